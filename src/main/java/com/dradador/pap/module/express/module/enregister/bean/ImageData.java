package com.dradador.pap.module.express.module.enregister.bean;

/**
 * Reply of uploadImage: succ tells whether the picture was stored, msg is the server's message.
 */
public class ImageData {
    private boolean succ;
    private String msg;

    public boolean isSucc() {
        return succ;
    }

    public void setSucc(boolean succ) {
        this.succ = succ;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
