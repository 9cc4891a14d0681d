/*
 * Stand-in for the WeChat app's entry that the WeChat SDK sends a request to (WeChat is a sign-in
 * service that is not rebuilt here). To a sign-in request (SendAuth) it answers at once, as a user
 * who confirms would: a new auth code with the request's state, sent back through the SDK's
 * channel to the asking app's wxapi.WXEntryActivity. Host.installWeChat puts WeChat on the device.
 */
package com.tencent.mm.plugin.base.stub;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getInt("_wxapi_command_type") == 1) {
            SendAuth.Req req = new SendAuth.Req(extras);
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.code = "wx-" + UUID.randomUUID().toString().substring(0, 8);
            resp.state = req.state;
            Bundle answer = new Bundle();
            resp.toBundle(answer);
            answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
            MMessageActV2.Args args = new MMessageActV2.Args();
            args.targetPkgName = extras.getString("_mmessage_appPackage");
            args.bundle = answer;
            System.out.println("[wechat] signed in, auth code " + resp.code);
            MMessageActV2.send(this, args);
        }
        finish();
    }
}
