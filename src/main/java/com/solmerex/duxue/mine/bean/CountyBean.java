/*
 * Leaf of the address tree: a county's name and pinyin only, with no nested list.
 */
package com.solmerex.duxue.mine.bean;

/**
 * 区县（assets/address.txt）
 */
public class CountyBean {

    private String areaName;
    private String pinyin;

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
}
