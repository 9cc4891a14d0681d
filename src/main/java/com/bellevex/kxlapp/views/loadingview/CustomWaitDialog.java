/*
 * The modal "loading" dialog shown while a call runs; the flag says whether back may cancel it.
 */
package com.bellevex.kxlapp.views.loadingview;

import android.app.Dialog;
import android.content.Context;

import com.bellevex.kxlapp.R;

public class CustomWaitDialog extends Dialog {

    public CustomWaitDialog(Context context) {
        this(context, true);
    }

    public CustomWaitDialog(Context context, boolean cancelable) {
        super(context, R.style.CustomWaitDialog);
        setContentView(R.layout.dialog_wait);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }
}
