/*
 * Holds one string setting, uploadDataMode, with a plain getter and setter.
 */
package com.dradador.pap.module.express.module.login.bean;

public class Status {
    private String uploadDataMode;

    public String getUploadDataMode() {
        return uploadDataMode;
    }

    public void setUploadDataMode(String uploadDataMode) {
        this.uploadDataMode = uploadDataMode;
    }
}
