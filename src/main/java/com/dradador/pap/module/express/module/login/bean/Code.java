package com.dradador.pap.module.express.module.login.bean;

/**
 * Reply of getCode (sending the SMS code): succ tells whether it was sent, desc is the server's
 * message.
 */
public class Code {
    private String desc;
    private boolean succ;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isSucc() {
        return succ;
    }

    public void setSucc(boolean succ) {
        this.succ = succ;
    }
}
