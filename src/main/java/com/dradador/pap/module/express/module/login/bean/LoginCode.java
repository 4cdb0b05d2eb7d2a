package com.dradador.pap.module.express.module.login.bean;

/**
 * Reply of login: desc is the server's message, data holds the result text and, on success, the
 * courier's User.
 */
public class LoginCode {
    private String desc;
    private DataBean data;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * result is the outcome as text ("登陆成功" on success); user is the logged-in courier.
     */
    public static class DataBean {
        private String result;
        private User user;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }
    }
}
