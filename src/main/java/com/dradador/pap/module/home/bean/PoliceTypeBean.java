/*
 * Holds a police type's name, fixed at construction, and a selected flag that starts false and
 * changes only through setSelectStatus.
 */
package com.dradador.pap.module.home.bean;

/**
 * 首页左侧的警种，selectStatus 为当前选中的一项
 */
public class PoliceTypeBean {
    private String name;
    private boolean selectStatus;

    public PoliceTypeBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(boolean selectStatus) {
        this.selectStatus = selectStatus;
    }
}
