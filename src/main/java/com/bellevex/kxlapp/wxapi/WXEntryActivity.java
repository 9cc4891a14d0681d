/*
 * Receives WeChat's answer to a sign-in request (WxUtils.wxLogin): hands the auth code, or an
 * error text, to the login screens as MessageEvent(200, 201, code) / (200, errCode, text), then
 * closes itself.
 */
package com.bellevex.kxlapp.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.bellevex.kxlapp.event.MessageEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(new MessageEvent<>(200, 201, ((SendAuth.Resp) baseResp).code));
            } else {
                EventBus.getDefault().post(new MessageEvent<>(200, baseResp.errCode, "微信登录未完成"));
            }
        }
        finish();
    }
}
