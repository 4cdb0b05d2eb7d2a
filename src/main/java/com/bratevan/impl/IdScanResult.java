/*
 * Callback that receives the IDInfo produced by a finished ID card scan.
 */
package com.bratevan.impl;

import com.bratevan.base.IDInfo;

/**
 * 获取二代证扫描结果接口
 */
public interface IdScanResult {
	void getScanResult(IDInfo mIDInfo);
}
