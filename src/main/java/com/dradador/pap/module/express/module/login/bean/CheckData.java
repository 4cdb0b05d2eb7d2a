package com.dradador.pap.module.express.module.login.bean;

/**
 * Reply of checkStatus: succ tells whether the query worked, data holds the upload mode.
 */
public class CheckData {
    private boolean succ;
    private Status data;

    public boolean isSucc() {
        return succ;
    }

    public void setSucc(boolean succ) {
        this.succ = succ;
    }

    public Status getData() {
        return data;
    }

    public void setData(Status data) {
        this.data = data;
    }
}
