/*
 * Base of the lesson screens (live, replay, recorded lesson, classroom): the points card, scoreLl,
 * slides in from the right, and slides back out once its points are taken (doScare), after
 * the 1.5 seconds the card listeners wait. A share from a lesson screen says when it is done.
 */
package com.bellevex.kxlapp.activitys

import android.animation.Animator
import android.view.View
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

abstract class LessonPlayerActivity : BaseActivity(), UMShareListener {
    var doScare = false

    fun cardSlideToLeft(view: View, listener: Animator.AnimatorListener) {
        view.translationX = view.width.toFloat()
        view.visibility = View.VISIBLE
        view.animate().translationX(0f).setDuration(300).setListener(listener).start()
    }

    /** Asks for the lesson's watch points, unless they were taken; the screen's observer shows the answer. */
    fun gainWatchPoint(lesperiodId: String, skuId: String, observer: BaseObserver<RespBaseInfo>) {
        if (doScare) return
        RetrofitFactory.getFactory().createService().gainAppWatchPoint(lesperiodId, skuId)
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun cardSlideToRight(view: View) {
        view.animate().translationX(view.width.toFloat()).setDuration(300).setListener(null).start()
    }

    override fun onStart(platform: SHARE_MEDIA?) {
    }

    override fun onResult(platform: SHARE_MEDIA?) {
        toast("分享成功")
    }

    override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
    }

    override fun onCancel(platform: SHARE_MEDIA?) {
    }
}
