/*
 * Carries two string identifiers, guid and recordid, with plain getters and setters and no other
 * logic.
 */
package com.dradador.pap.module.express.module.enregister.bean;

public class SaveData {
    private String guid;
    private String recordid;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }
}
