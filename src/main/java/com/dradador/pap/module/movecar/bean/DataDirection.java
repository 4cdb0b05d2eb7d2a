package com.dradador.pap.module.movecar.bean;

public enum DataDirection {
    FROM_SERVER,// 从服务器来的数据
    TO_SERVER,// 发往服务器的数据
    FROM_MOBILE,// 从手机来的数据
    TO_MOBILE // 发往手机的数据
}
