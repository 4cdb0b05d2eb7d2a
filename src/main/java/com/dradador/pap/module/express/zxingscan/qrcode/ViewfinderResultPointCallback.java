/*
 * Relays each candidate point that ZXing reports during decoding to the scan view given at
 * construction, which is held for the callback's whole lifetime.
 */
package com.dradador.pap.module.express.zxingscan.qrcode;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.dradador.pap.module.express.zxingscan.widget.ErcodeScanView;

/**
 * 获取到的扫描结果
 */
public final class ViewfinderResultPointCallback implements ResultPointCallback {

		private final ErcodeScanView viewfinderView;

		public ViewfinderResultPointCallback(ErcodeScanView viewfinderView) {
			this.viewfinderView = viewfinderView;
		}

		@Override
		public void foundPossibleResultPoint(ResultPoint point) {
			viewfinderView.addPossibleResultPoint(point);
		}

	}
