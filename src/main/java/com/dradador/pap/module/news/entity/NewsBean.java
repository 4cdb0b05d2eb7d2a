/*
 * Data holder that NewsDetailUI fills through fastjson with its accessors, so property names such
 * as orginalUrl must match the JSON keys as spelled. pubTime may be null; NotifyListAdapter and
 * NewsDetailUI both check for that before formatting. The numeric fields default to 0 when a key
 * is absent.
 */
package com.dradador.pap.module.news.entity;

import java.util.Date;

/**
 * 一条资讯（新闻列表、图片新闻、公告共用）。content 只在详情接口里有
 */
public class NewsBean {

    private long id;
    private int channelId;
    private String title;
    private String summary;
    private String imgUrl;
    private Date pubTime;
    private String pubDept;
    private String orginalUrl;
    private String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Date getPubTime() {
        return pubTime;
    }

    public void setPubTime(Date pubTime) {
        this.pubTime = pubTime;
    }

    public String getPubDept() {
        return pubDept;
    }

    public void setPubDept(String pubDept) {
        this.pubDept = pubDept;
    }

    /** 原文地址 */
    public String getOrginalUrl() {
        return orginalUrl;
    }

    public void setOrginalUrl(String orginalUrl) {
        this.orginalUrl = orginalUrl;
    }

    /** 正文（HTML） */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
