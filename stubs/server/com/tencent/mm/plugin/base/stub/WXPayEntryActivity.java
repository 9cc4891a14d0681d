/*
 * Stand-in for the WeChat app's payment entry that the WeChat SDK sends a pay request (PayReq) to
 * (WeChat Pay is a billing service that is not rebuilt here). It answers unpaid, as a user who
 * cancels would (errCode -2), or paid (0) where a test has set PayStandIn.paid, through the SDK's
 * channel to the asking app's wxapi.WXPayEntryActivity. Host.installWeChat names it in WeChat's
 * package as the pay entry.
 */
package com.tencent.mm.plugin.base.stub;

import android.app.Activity;
import android.os.Bundle;

import com.bellevex.kxlapp.standin.PayStandIn;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getInt("_wxapi_command_type") == 5) {
            PayReq req = new PayReq();
            req.fromBundle(extras);
            PayResp resp = new PayResp();
            resp.errCode = PayStandIn.paid ? 0 : -2;
            resp.prepayId = req.prepayId;
            resp.extData = req.extData;
            Bundle answer = new Bundle();
            resp.toBundle(answer);
            answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
            MMessageActV2.Args args = new MMessageActV2.Args();
            args.targetPkgName = extras.getString("_mmessage_appPackage");
            args.targetClassName = args.targetPkgName + ".wxapi.WXPayEntryActivity";
            args.bundle = answer;
            System.out.println("[wechat] pay " + req.prepayId + ": " + (PayStandIn.paid ? "paid" : "not paid (cancelled)"));
            MMessageActV2.send(this, args);
        }
        finish();
    }
}
