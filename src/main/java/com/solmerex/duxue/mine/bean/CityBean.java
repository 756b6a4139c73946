/*
 * Middle level of the address tree: a city's name and pinyin plus its counties. Plain getters and
 * setters store and return the list reference as given, which may be null.
 */
package com.solmerex.duxue.mine.bean;

import java.util.List;

/**
 * 城市（assets/address.txt），也用于学校、工作单位列表
 */
public class CityBean {

    private String areaName;
    private String pinyin;
    private List<CountyBean> counties;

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

    public List<CountyBean> getCounties() {
        return counties;
    }

    public void setCounties(List<CountyBean> counties) {
        this.counties = counties;
    }
}
