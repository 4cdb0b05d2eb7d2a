package com.dradador.pap.module.express.module.enregister.bean;

/**
 * EventBus message carrying an ID card's number and name, as read by NFC or OCR. An idNum of "0"
 * means idName holds a prompt instead of a name.
 */
public class IdMessage {
    private String idNum;
    private String idName;

    public IdMessage(String idNum, String idName) {
        this.idNum = idNum;
        this.idName = idName;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getIdName() {
        return idName;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }
}
