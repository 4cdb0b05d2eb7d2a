/*
 * Plain bean for a news channel; id defaults to 0 and title and remark to null until set.
 */
package com.dradador.pap.module.news.entity;

/**
 * 新闻栏目
 */
public class Channel {

    private int id;
    private String title;
    private String remark;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
