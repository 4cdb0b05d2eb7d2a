/*
 * Plain holder for one bookable matter: its type, guid, handling unit guid and name, each with a
 * getter and a setter. MatterAppointAdapter shows caseName for each row.
 */
package com.dradador.pap.module.matters.bean;

/**
 * 可预约的事项：YYType 为预约类型（1 户籍、2 出入境、3 特警），projectCaseDepGuid 为办理单位
 */
public class AppointmentMatter {
    /**
     * A string, so the type codes are compared as text, not as numbers.
     */
    private String YYType;
    private String guid;
    private String projectCaseDepGuid;
    private String caseName;

    public String getYYType() {
        return YYType;
    }

    public void setYYType(String YYType) {
        this.YYType = YYType;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getProjectCaseDepGuid() {
        return projectCaseDepGuid;
    }

    public void setProjectCaseDepGuid(String projectCaseDepGuid) {
        this.projectCaseDepGuid = projectCaseDepGuid;
    }

    public String getCaseName() {
        return caseName;
    }

    public void setCaseName(String caseName) {
        this.caseName = caseName;
    }
}
