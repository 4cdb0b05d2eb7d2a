/*
 * Plain holder for one text-and-picture reply. Title, content and picture url each have a getter
 * and setter, while the type is only written through setType.
 */
package com.dradador.pap.module.appmarket.entity;

/**
 * 菜单请求返回的一条图文消息（服务端 data 的 JSON），type 为发出请求的菜单类型
 */
public class Message {
    private String title;
    private String content;
    private String picUrl;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setType(int type) {
        this.type = type;
    }
}
