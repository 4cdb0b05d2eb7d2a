/*
 * Plain holder for one push message. The five-argument constructor fixes every field except id,
 * which PushMessageDao sets later from the inserted or queried row.
 */
package com.dradador.pap.module.jpush.entity;

/**
 * 一条收到的推送消息。type 是 MessageType 的 code，time 是收到时的毫秒值
 */
public class PushMessage {

    /**
     * Row id in the local table. It is 0 until setId is called, and -1 if the insert failed.
     */
    private long id;
    private int type;
    private String title;
    private String content;
    private String extras;
    private long time;

    public PushMessage() {
    }

    public PushMessage(int type, String title, String content, String extras, long time) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.extras = extras;
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getExtras() {
        return extras;
    }

    public long getTime() {
        return time;
    }
}
