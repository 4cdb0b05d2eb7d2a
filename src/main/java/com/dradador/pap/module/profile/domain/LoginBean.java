/*
 * Data shape that Gson fills from a JSON reply: a list of account records, each holding an id, a
 * login name, a verification status, a phone and two timestamps, all kept as strings.
 */
package com.dradador.pap.module.profile.domain;

import java.util.List;

/**
 * 同一身份证号下的多个账号（合并登录时供用户选择），Gson 按属性名解析
 */
public class LoginBean {
    /**
     * Stays null when the reply has no "data" key, so callers should null-check it before
     * iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 一个账号
     */
    public static class DataBean {
        private String guid;
        private String loginName;
        /** "1" 为已实名 */
        private String status;
        private String telephone;
        private String createTime;
        private String lastLoginTime;

        public String getGuid() {
            return guid;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getStatus() {
            return status;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getLastLoginTime() {
            return lastLoginTime;
        }
    }
}
