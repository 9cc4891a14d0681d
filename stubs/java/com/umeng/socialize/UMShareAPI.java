/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, not served here): the entry that hears
 * the results of the platform screens a share started. The stand-in's ShareAction reports to its
 * listener itself, so there is nothing left to hand on.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
