package com.dradador.pap.application;

/**
 * 附加功能的ID
 */
public class AppInfoId {
    /**
     * 警务咨询
     */
    public static int POLICE_CONSULT_ID = 21;
    /**
     * 警务微博
     */
    public static int POLICE_WEIBO_ID = 23;
    /**
     * 警务微信
     */
    public static int POLICE_WEIXIN_ID = 25;

    /**
     * 车辆违章
     */
    public static int VEHICLE_VIOLATION_ID = 27;

    /**
     * 地图服务
     */
    public static int MAP_SERVICE_ID = 29;

    /**
     * 路况广播
     */
    public static int ROAD_BROCAST_ID = 31;

    /**
     * 快速支付
     */
    public static int QUICK_PAY_ID = 33;

    /**
     * 挪车助手
     */
    public static int MOVE_CAR_ID = 35;

    /**
     * 网上办事
     */
    public static int Matter = 41;

    /**
     * 在线咨询
     */
    public static int CONSULT = 43;

    /**
     * 业务预约
     */
    public static int MAtter_APPOINTMENT = 45;

    /**
     * 应用启动
     */
    public static int APP_START = 1000;
}
