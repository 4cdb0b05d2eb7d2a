package com.dradador.pap.module.gis.domain;

/**
 * @desc 图层服务定位回调接口
 */
public interface LocationCallback {
    /**
     * 定位结果回调方法<br>
     * <br>
     * 
     * @param result
     *            @see LocationResult
     */
    void onLocationResult(LocationResult result);
}
