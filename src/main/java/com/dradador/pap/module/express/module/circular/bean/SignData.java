package com.dradador.pap.module.express.module.circular.bean;

/**
 * Reply of getExpNoticeSign. desc is the server's message, shown to the user as it is.
 */
public class SignData {
    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
