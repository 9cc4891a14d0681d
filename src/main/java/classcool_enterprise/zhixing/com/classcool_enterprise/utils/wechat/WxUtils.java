/*
 * Asks WeChat to sign the user in: WeChat answers through wxapi.WXEntryActivity.
 */
package classcool_enterprise.zhixing.com.classcool_enterprise.utils.wechat;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WxUtils {

    public static void wxLogin(IWXAPI api) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "kxlapp_login";
        api.sendReq(req);
    }
}
