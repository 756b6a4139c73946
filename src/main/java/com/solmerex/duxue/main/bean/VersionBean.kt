package com.solmerex.duxue.main.bean

/**
 * Immutable, non-serializable release record whose isMandatory flag is a real Boolean.
 */
data class VersionBean(
    val apkUrl: String,
    val isMandatory: Boolean,
    val updateContent: String,
    val updateTitle: String,
    val versionCode: Int,
    val versionName: String
)
