/*
 * Holds one notice record as plain string fields with getters and setters and no logic of its own.
 * It implements Serializable because CircularAdapter puts an instance into a Bundle with
 * putSerializable to hand it to CircularDetailActivity. A field of a type that is not serializable
 * would make that hand-off fail. Data wraps a list of these records.
 */
package com.dradador.pap.module.express.module.circular.bean;

import java.io.Serializable;

/**
 * 通知对象实体类
 */
public class Circular  implements Serializable {
    /**
     * Times are kept as strings as they were set. Nothing here parses them or checks their format.
     */
    private String checkTime;
    private String content;
    /**
     * This is a string, not a boolean, so any test of it has to compare its text.
     */
    private String isChecked;
    private String noticeId;
    private String noticeReveiveRecordId;
    private String publishTime;
    private String publishUser;
    private String reveiveBranchName;
    private String reveiveBranchid;
    private String reveiveGridid;
    private String reveiverId;
    /**
     * The only field that CircularAdapter shows in a row, and the one a list row depends on.
     */
    private String title;

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getNoticeReveiveRecordId() {
        return noticeReveiveRecordId;
    }

    public void setNoticeReveiveRecordId(String noticeReveiveRecordId) {
        this.noticeReveiveRecordId = noticeReveiveRecordId;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getPublishUser() {
        return publishUser;
    }

    public void setPublishUser(String publishUser) {
        this.publishUser = publishUser;
    }

    public String getReveiveBranchName() {
        return reveiveBranchName;
    }

    public void setReveiveBranchName(String reveiveBranchName) {
        this.reveiveBranchName = reveiveBranchName;
    }

    public String getReveiveBranchid() {
        return reveiveBranchid;
    }

    public void setReveiveBranchid(String reveiveBranchid) {
        this.reveiveBranchid = reveiveBranchid;
    }

    public String getReveiveGridid() {
        return reveiveGridid;
    }

    public void setReveiveGridid(String reveiveGridid) {
        this.reveiveGridid = reveiveGridid;
    }

    public String getReveiverId() {
        return reveiverId;
    }

    public void setReveiverId(String reveiverId) {
        this.reveiverId = reveiverId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
