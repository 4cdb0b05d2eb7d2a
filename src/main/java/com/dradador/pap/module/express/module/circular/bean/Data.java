/*
 * Wraps a list of Circular items under one field named data.
 */
package com.dradador.pap.module.express.module.circular.bean;

import java.util.List;

public class Data {
    private List<Circular> data;

    public List<Circular> getData() {
        return data;
    }

    public void setData(List<Circular> data) {
        this.data = data;
    }
}
