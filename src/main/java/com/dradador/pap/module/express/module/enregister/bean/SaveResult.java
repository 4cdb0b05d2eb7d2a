package com.dradador.pap.module.express.module.enregister.bean;

/**
 * Reply of commitEnReg. data holds the saved record's ids.
 */
public class SaveResult {
    private SaveData data;

    public SaveData getData() {
        return data;
    }

    public void setData(SaveData data) {
        this.data = data;
    }
}
