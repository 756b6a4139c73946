/*
 * Serializable bundle of choice lists for form fields, plus maps from a key to its list of
 * choices. It nests ProjectBean items and FieldsTwoRegionInfo records.
 */
package com.solmerex.duxue.main.bean

import java.io.Serializable

/**
 * Java serialization of this object succeeds only if ProjectBean and the runtime List and Map
 * instances are serializable too.
 */
data class FormListBean(
    val examNames: List<String>,
    val examCitys: List<String>,
    val educations: List<String>,
    val graduateShooles: Map<String,List<String>>,
    val majors: List<String>,
    val departments: List<String>,
    val identitys: List<String>,
    val systemFieldsUnitInfoMaps: Map<String, List<String>>,
    val companys: List<String>,
    val hospitalLevelList: List<String>,
    val professionalList: List<String>,
    val itemList: List<ProjectBean>,
    val examAreaList: List<String>,
    val systemFieldsTwoRegionInfo: List<FieldsTwoRegionInfo>,
    val erExamAreaList: List<String>
):Serializable
