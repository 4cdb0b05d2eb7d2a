package com.dradador.pap.module.express.module.recordvedio.bean;

/**
 * Reply of checkIdNum: succ tells whether the ID number was accepted.
 */
public class SfzBean {
    private boolean succ;

    public boolean isSucc() {
        return succ;
    }

    public void setSucc(boolean succ) {
        this.succ = succ;
    }
}
