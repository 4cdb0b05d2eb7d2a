package com.dradador.pap.module.express.module.circular.bean;

/**
 * EventBus message sent after a notice is signed. position is the row of that notice in the list
 * it was opened from.
 */
public class MessageEvent {
    private int position;

    public MessageEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
