/* Stand-in for the CC replay SDK (not served): receives the outcome of a replay login. */
package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer;

public abstract class DWLiveReplayLoginListener {
    public void onLogin(TemplateInfo templateInfo) {
    }

    public void onLogin(TemplateInfo templateInfo, Viewer viewer) {
        onLogin(templateInfo);
    }

    public abstract void onException(DWLiveException exception);
}
