/*
 * Wraps a reply whose data is left untyped, so Gson yields generic maps or lists there and callers
 * must convert it themselves.
 */
package com.dradador.pap.module.profile.domain;

/**
 * 合并登录的应答：data 为合并后登录的账号资料（AppUser 的属性）
 */
public class MergeLoginPwdBean {
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
