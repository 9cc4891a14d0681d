/*
 * Handles the result of a rob request: a successful reply opens a timed confirmation dialog stored
 * in the activity's startQueuingDialogFragment, and any other reply shows a failure toast. The
 * stored dialog also acts as a guard, so a second success that arrives while it is visible is
 * ignored. Confirming posts RobSuccessEvent on the EventBus and then calls loginToCcRoom with the
 * activity's room, user, teacher and lesperiod ids; declining only dismisses the dialog.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import android.widget.TextView
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.event.RobSuccessEvent
import com.bellevex.kxlapp.entity.RespQueuingBean
import com.bellevex.kxlapp.fragments.dialog.BaseSureAndCancelTimerFragment
import com.bellevex.kxlapp.fragments.dialog.OnDialogClickListener
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException
import org.greenrobot.eventbus.EventBus

class LiveActivityUserRobObserver(
        private val activity:LiveActivity,
        context: Context,
) : BaseObserver<RespQueuingBean>(context) {

    override fun onSuccess(teacherBean: RespQueuingBean?) {
        if(teacherBean!=null&&teacherBean.code==0&& teacherBean.isData){ //补位成功
            activity.runOnUiThread {
                if(activity.startQueuingDialogFragment!=null&&activity.startQueuingDialogFragment!!.isVisible){ //正在弹窗 则不在处理补位成功
                   return@runOnUiThread
                }
                activity.startQueuingDialogFragment = BaseSureAndCancelTimerFragment().newInstance("恭喜您成功补位\n身份即将切换为互动者", "", "", "立刻切换", "", R.color.color_ff4e00, R.color.color_ff4e00, true, 10, 1)
                // The dialog is not cancelable, so back or an outside tap cannot close it; only
                // the two listener callbacks dismiss it.
                activity.startQueuingDialogFragment!!.isCancelable = false
                activity.startQueuingDialogFragment!!.setDialogListener(object : OnDialogClickListener {
                    override fun onLeftClickListener() {
                        EventBus.getDefault().post(RobSuccessEvent())
                        // The event is posted before the login starts, and the title passed in is
                        // read from titleTv's current text.
                        activity.loginToCcRoom(activity.roomId,activity.getUserId_2(),activity.teacherId,activity.lesperiodId,activity.findViewById<TextView>(R.id.titleTv).text.toString())
                        activity.startQueuingDialogFragment!!.dismiss()
                    }
                    override fun onRightClickListener() {
                        activity.startQueuingDialogFragment!!.dismiss()


                    }
                })

                activity.startQueuingDialogFragment!!.show(activity.supportFragmentManager, "startQueuing")
            }

        }else{ //补位失败
            // This branch runs for a null reply, a non-zero code and a false isData alike.
            activity.toast("很抱歉，您参与补位失败")

        }

    }

    override fun onFail(e: ApiException?) {


    }
}
