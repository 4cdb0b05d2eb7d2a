package com.dradador.pap.module.express.module.uploaded.bean;

/**
 * Reply of getUploaded: the page sits in data, whose own data field is the UploadedBean list.
 */
public class UploadedData {
    private ListData data;

    public ListData getData() {
        return data;
    }

    public void setData(ListData data) {
        this.data = data;
    }
}
