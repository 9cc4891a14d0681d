/*
 * Receives WeChat SDK callbacks that are launched into this activity. When the callback is a
 * payment result, it forwards the result code to EventBus subscribers as a WeChatPayEvent, then
 * closes itself. onCreate hands the launching intent to the SDK, which then calls back onReq or
 * onResp.
 */
package com.bellevex.kxlapp.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.bellevex.kxlapp.event.WeChatPayEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
    private IWXAPI iwxapi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // 把收到的微信回调交给本页面处理
        iwxapi.handleIntent(getIntent(),this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onReq(BaseReq baseReq) {
	}

	public void onResp(BaseResp baseResp) {

		// Only payment responses are posted. Other response types fall through, but the activity
		// still closes below.
		if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            int errCode = baseResp.errCode;
            // Subscribers receive the SDK's error code unchanged.
            EventBus.getDefault().post(new WeChatPayEvent(errCode));

		}
		finish();
	}

}
