package com.dradador.pap.module.express.module.circular.bean;

/**
 * Reply of getExpNoticeList: the notice page sits in data, whose own data field is the Circular
 * list.
 */
public class CircularData {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
