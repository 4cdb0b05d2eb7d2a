/*
 * Holds one car as a serializable value so it can be carried in a Bundle or an Intent. Every field
 * is fixed at construction except carId, which setCar_id can change.
 */
package com.dradador.pap.module.pubsrv.bean;

import java.io.Serializable;

/**
 * 本地保存的车辆（表 CarInfo，由 CarManager 读写）。carId 是绑定时服务端给的编号，只查询过未绑定的车为 0
 */
public class CarInfo implements Serializable {

    private String name;
    private String carPlate;
    private String carFrameNum;
    private String img;
    private long time;
    private int carId;

    public CarInfo(String name, String carPlate, String carFrameNum, String img, long time, int carId) {
        this.name = name;
        this.carPlate = carPlate;
        this.carFrameNum = carFrameNum;
        this.img = img;
        this.time = time;
        this.carId = carId;
    }

    public String getName() {
        return name;
    }

    public String getCarPlate() {
        return carPlate;
    }

    /**
     * Getter names differ from the field names: carFrameNum is read through getCar_Frame_Num, and
     * carId through getCar_id.
     */
    public String getCar_Frame_Num() {
        return carFrameNum;
    }

    public String getImg() {
        return img;
    }

    public long getTime() {
        return time;
    }

    public int getCar_id() {
        return carId;
    }

    public void setCar_id(int carId) {
        this.carId = carId;
    }
}
