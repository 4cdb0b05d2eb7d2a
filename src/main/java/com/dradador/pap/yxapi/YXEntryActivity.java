/*
 * Receives Yixin share callbacks through YixinHandlerActivity and ignores every incoming message.
 */
package com.dradador.pap.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity{

	@Override
	public void onReceiveMessageFromYX(YXMessage msg) {
	}
	
}
