/*
 * Mutable holder of a single string message, which stays null until setMessage is called.
 */
package com.dradador.pap.module.sys.bean;

/**
 * EventBus 消息，例如升级包下载校验完成时的 "downloadSucc"
 */
public class EventMsg {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
