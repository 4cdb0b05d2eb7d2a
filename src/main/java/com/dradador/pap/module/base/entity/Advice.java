/*
 * Feedback payload holding the sender's account id, the message body and a contact detail. Each
 * has a getter and setter, and the class has no logic.
 */
package com.dradador.pap.module.base.entity;

/**
 * 意见反馈（econsole/api/advice/add）
 */
public class Advice {
    /** 反馈人账号，未登录时为空串 */
    private String loginId;
    private String content;
    /** 联系方式 */
    private String contact;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
