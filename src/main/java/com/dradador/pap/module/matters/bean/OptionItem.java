/*
 * Plain holder pairing the ID sent with a query and the name shown in an OptionAdapter row.
 */
package com.dradador.pap.module.matters.bean;

/**
 * 筛选菜单的一项（保管部门、下属部门、事项分类、事项类型）：ID 为查询时发送的值，name 为显示的名称
 */
public class OptionItem {
    private String ID;
    private String name;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
