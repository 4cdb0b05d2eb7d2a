package com.dradador.pap.module.express.module.enregister.bean;

import java.util.List;

/**
 * Reply of getProductList: the goods types, each with its name and id.
 */
public class ListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One goods type. dbId is what a saved record sends as its product type.
     */
    public static class DataBean {
        private String name;
        private String dbId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDbId() {
            return dbId;
        }

        public void setDbId(String dbId) {
            this.dbId = dbId;
        }
    }
}
