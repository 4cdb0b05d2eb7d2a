/*
 * Plain bean for notice details; createTime is kept as text, not parsed into a Date like
 * NewsBean.pubTime.
 */
package com.dradador.pap.module.news.entity;

/**
 * 公告详情
 */
public class Notify {

    private String createTime;
    private String createUserName;
    private String content;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
