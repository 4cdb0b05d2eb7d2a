/*
 * Plain holder for one consult entry: a guid, the text and the time string, each with a getter and
 * a setter.
 */
package com.dradador.pap.module.matters.bean;

/**
 * 一条咨询问题或它的回复：context 为内容，createTime 为提交时间
 */
public class ConsultMatter {
    private String guid;
    private String context;
    /**
     * Kept as text, so no date parsing or time zone is applied here.
     */
    private String createTime;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
