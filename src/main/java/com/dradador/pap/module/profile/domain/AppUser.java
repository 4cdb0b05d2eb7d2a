/*
 * Data holder used both for the parsed account response and as the request body for login and
 * profile changes. Some fields matter in only one direction: vercodeGuid and captcha for login,
 * validateCode for profile changes. Missing keys leave int fields at 0 and String or Date fields
 * at null. Parsing matches JSON keys to these property names, so renaming a field or accessor
 * changes which key it reads, such as smxx or uidTw.
 */
package com.dradador.pap.module.profile.domain;

import java.util.Date;

/**
 * 登录用户：服务端返回的账号资料（fastjson/Gson 按属性名解析），登录和修改资料时也用它带参数
 */
public class AppUser {
    /** 用户编号 */
    private int id;
    /** 全局唯一标识 */
    private String guid;
    /** 登录名 */
    private String loginId;
    /** 密码 */
    private String password;
    /** 账号类型 */
    private int type;
    /** 登录方式："gr" 个人、"qy" 企业 */
    private String loginType;
    /** 账号主体：个人或企业（见 ProfileSettingUI 的 COMPANY/RERSONAL） */
    private int unit;
    /** 注册来源，1 时显示绑定手机一栏 */
    private int userSrc;
    /** 真实姓名或企业名称 */
    private String realName;
    /** 身份证号或信用代码 */
    private String idCard;
    /** 护照号 */
    private String passport;
    /** 台胞证号 */
    private String uidTw;
    /** 法人 */
    private String corporate;
    /** 组织机构代码 */
    private String orgId;
    /** 手机号 */
    private String mobile;
    /** 邮箱 */
    private String email;
    /** 联系地址 */
    private String address;
    /** 联系人 */
    private String contacts;
    /** 实名状态，"2" 为已实名 */
    private String smxx;
    /** 注册时间 */
    private Date regTime;
    /** 图形验证码编号（登录时提交） */
    private String vercodeGuid;
    /** 图形验证码（登录时提交） */
    private String captcha;
    /** 短信验证码（修改资料时提交） */
    private String validateCode;

    /**
     * 0 when the response carries no id.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    /**
     * Defaults to 0 when absent; callers compare it with the COMPANY and RERSONAL values in
     * ProfileSettingUI.
     */
    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    /**
     * Any value other than 1, including the default 0, hides the bound-phone row.
     */
    public int getUserSrc() {
        return userSrc;
    }

    public void setUserSrc(int userSrc) {
        this.userSrc = userSrc;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public String getUidTw() {
        return uidTw;
    }

    public void setUidTw(String uidTw) {
        this.uidTw = uidTw;
    }

    public String getCorporate() {
        return corporate;
    }

    public void setCorporate(String corporate) {
        this.corporate = corporate;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    /**
     * Kept as a String, so compare it with equals against "2", not as a number.
     */
    public String getSmxx() {
        return smxx;
    }

    public void setSmxx(String smxx) {
        this.smxx = smxx;
    }

    /**
     * Null when the response has no registration time; check before formatting.
     */
    public Date getRegTime() {
        return regTime;
    }

    public void setRegTime(Date regTime) {
        this.regTime = regTime;
    }

    public String getVercodeGuid() {
        return vercodeGuid;
    }

    public void setVercodeGuid(String vercodeGuid) {
        this.vercodeGuid = vercodeGuid;
    }

    /**
     * Filled only for a login request; it stays null in parsed responses that do not carry it.
     */
    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    /**
     * Filled only for profile changes; login requests leave it null.
     */
    public String getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }
}
