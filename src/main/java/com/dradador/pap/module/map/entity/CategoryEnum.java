/*
 * Lists three police point categories, each pairing a fixed category code with a Chinese display
 * name.
 */
package com.dradador.pap.module.map.entity;

/**
 * 警务信息点类别：code 为地理服务 poi/category 接口的 categoryId
 */
public enum CategoryEnum {
    POLICE_FENJU("1001", "公安分局"),
    POLICE_PAICHUSUO("1002", "派出所"),
    POLICE_OFFICE("1003", "公安局");

    /**
     * Carried as text, not as a number, so it can be sent exactly as declared (for example "1002"
     * for 派出所).
     */
    private final String code;
    private final String desc;

    CategoryEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
