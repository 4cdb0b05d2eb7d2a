/*
 * Plain holder for one guide list entry with a type string, an appCase flag and a name.
 * MatterListAdapter shows only the name.
 */
package com.dradador.pap.module.matters.bean;

/**
 * 办事指南列表中的一个事项：type 为 "-1" 表示市局事项，appCase 为 1 表示可在手机上办理
 */
public class MatterItem {
    private String type;
    /**
     * A primitive int, so a value that was never set reads as 0, meaning it cannot be handled on
     * the phone.
     */
    private int appCase;
    private String projectCaseName;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAppCase() {
        return appCase;
    }

    public void setAppCase(int appCase) {
        this.appCase = appCase;
    }

    public String getProjectCaseName() {
        return projectCaseName;
    }

    public void setProjectCaseName(String projectCaseName) {
        this.projectCaseName = projectCaseName;
    }
}
