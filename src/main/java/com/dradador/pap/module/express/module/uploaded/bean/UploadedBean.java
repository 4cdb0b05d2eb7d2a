/*
 * Mutable bean for one row of the uploaded list, reached through UploadedData's nested data. Every
 * value is a string except the picture list, and nothing is parsed or checked here. The getters
 * hand back the stored references as they are, so a caller that changes the returned list changes
 * this bean.
 */
package com.dradador.pap.module.express.module.uploaded.bean;

import java.util.List;

/**
 * One registered consignment as the server lists it. isUploadPic is "1" once its pictures are
 * uploaded; goodsPicUrlFds holds the pictures' paths relative to the host.
 */
public class UploadedBean {
    /**
     * Stays a string, so callers compare it to "1" as text rather than as a number or boolean.
     */
    private String isUploadPic;
    private String senderName;
    private String senderAddress;
    private String orderNo;
    private String senderPhone;
    /**
     * Kept as the raw string from the reply; no date parsing happens in this class.
     */
    private String createTime;
    /**
     * May be null if it was never set; relative paths need the host prefixed before they can be
     * loaded.
     */
    private List<String> goodsPicUrlFds;

    public String getIsUploadPic() {
        return isUploadPic;
    }

    public void setIsUploadPic(String isUploadPic) {
        this.isUploadPic = isUploadPic;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public void setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSenderPhone() {
        return senderPhone;
    }

    public void setSenderPhone(String senderPhone) {
        this.senderPhone = senderPhone;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns the list itself, not a copy.
     */
    public List<String> getGoodsPicUrlFds() {
        return goodsPicUrlFds;
    }

    public void setGoodsPicUrlFds(List<String> goodsPicUrlFds) {
        this.goodsPicUrlFds = goodsPicUrlFds;
    }
}
