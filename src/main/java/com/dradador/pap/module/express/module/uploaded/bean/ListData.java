/*
 * Holds one list of UploadedBean records behind a getter and a setter, with no other logic.
 */
package com.dradador.pap.module.express.module.uploaded.bean;

import java.util.List;

public class ListData {

    private List<UploadedBean> data;

    public List<UploadedBean> getData() {
        return data;
    }

    public void setData(List<UploadedBean> data) {
        this.data = data;
    }

}
