/*
 * The check-in pop-up that the courses tab closes when it goes (it opens it no more).
 */
package com.bellevex.kxlapp.views.popwindow;

import android.widget.PopupWindow;

public class ChooseSignInWindow extends PopupWindow {
}
