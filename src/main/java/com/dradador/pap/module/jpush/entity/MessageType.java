package com.dradador.pap.module.jpush.entity;

/**
 * 推送消息的类别。订阅开关以 toString()（即常量名）为键存在 SharePrefManager 里，
 * code 是本地消息表里记录的类别值
 */
public enum MessageType {
    /** 办件进度 */
    CASE_PROCESS(1),
    /** 最新资讯 */
    LATEST_NEWS(2),
    /** 系统通知 */
    SYSTEM_NOTI(3),
    /** 更新提示 */
    UPDATE_INFO(4),
    /** 公告 */
    ANNOUNCEMENT(5);

    private final int code;

    MessageType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
