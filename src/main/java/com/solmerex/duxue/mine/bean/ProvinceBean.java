/*
 * Top of the address tree: a province's name and pinyin plus its cities. Each city holds its own
 * counties, and the getter returns the stored list itself.
 */
package com.solmerex.duxue.mine.bean;

import java.util.List;

/**
 * 省份（assets/address.txt），也用于学校、工作单位所在省
 */
public class ProvinceBean {

    private String areaName;
    private String pinyin;
    private List<CityBean> cities;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public List<CityBean> getCities() {
        return cities;
    }

    public void setCities(List<CityBean> cities) {
        this.cities = cities;
    }
}
