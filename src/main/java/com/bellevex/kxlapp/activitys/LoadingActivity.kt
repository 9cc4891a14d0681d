/*
 * Splash screen that waits two seconds and then routes the user. With no cached user, or a user
 * whose tag is null or empty, it opens ChooseGuideActivity. Otherwise it fetches the user from the
 * server, stores it with the token, and opens GuideOneActivity or MainActivity. initView schedules
 * the delayed step on a MyHandler and onDestroy removes it, so a screen closed before the delay
 * never navigates. If launched with an alertBean extra, initData parses it into a PushBean and
 * posts it as a sticky EventBus event, so a subscriber that registers later still receives it.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.view.View
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils
import com.google.gson.Gson
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.PushBean
import com.bellevex.kxlapp.entity.RespUserBean
import com.bellevex.kxlapp.event.AlertFirstLiveEvent
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.MyHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.greenrobot.eventbus.EventBus

class LoadingActivity : BaseActivity() {

    private var runnable: Runnable? = null
    private var pushBean:PushBean?=null
    var singleThreadExecutor: ExecutorService? = null

    private var handler: MyHandler? = null
    override fun getContentView(): Int {
        return R.layout.activity_loading
    }

    override fun initView() {
        singleThreadExecutor = Executors.newSingleThreadExecutor()
        handler = MyHandler(this)
        runnable = Runnable {
            goToMain()
        }
        // The delay is 2000 ms. The runnable reference is kept in a field so onDestroy can cancel
        // exactly this callback.
        runnable?.let { handler?.postDelayed(it, 2000) }
    }

    override fun initListener() {
    }

    override fun initData() {
       if (intent.hasExtra("alertBean")){
           val json = intent.getStringExtra("alertBean")
           // Gson returns null for a null JSON string, so in that case the posted event carries a
           // null bean.
           pushBean = Gson().fromJson(json, PushBean::class.java)
           EventBus.getDefault().postSticky(AlertFirstLiveEvent(pushBean))
       }
    }

    override fun onClick(v: View?) {
    }

    private fun loadUser() {
        RetrofitFactory.getFactory().createService()
                .getUser().compose(this.bindToLifecycle<RespUserBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespUserBean>(this) {
                    override fun onSuccess(t: RespUserBean?) {
                        // Only a non-null response with code 0 counts as success. Any other code
                        // leaves this screen open without navigating.
                        if (t != null && t.code == 0) {
                            App.instance.user = t.data
                            // The fetched user is saved as JSON under key user in the jswApp
                            // preferences, and the in-memory token is saved under key token.
                            SPUtils.setStringPreferences(this@LoadingActivity, "jswApp", "user", Gson().toJson(t.data).toString())
                            SPUtils.setStringPreferences(this@LoadingActivity, "jswApp", "token", App.instance.token)

                            // A user without tags is sent through onboarding with isLogin true. A
                            // tagged user goes to MainActivity only when loginType is 0. In every
                            // case this screen finishes.
                            if (App.instance.user!!.tag==null||App.instance.user!!.tag.isEmpty()){
                                startActivity(Intent(this@LoadingActivity, GuideOneActivity::class.java).putExtra("isLogin",true))
                            }else{
                                if (App.instance.loginType==0) {
                                    startActivity(Intent(this@LoadingActivity, MainActivity::class.java))
                                }
                            }
                            finish()
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        // The failure path routes on the user already held in App.instance, which
                        // goToMain checked was non-null before it called loadUser.
                        if (App.instance.user!!.tag==null||App.instance.user!!.tag.isEmpty()){
                            startActivity(Intent(this@LoadingActivity, GuideOneActivity::class.java).putExtra("isLogin",true))
                        }else{
                            if (App.instance.loginType==0) {
                                startActivity(Intent(this@LoadingActivity, MainActivity::class.java))
                            }
                        }
                        finish()
                    }
                })
    }

    private fun goToMain() {
        // A missing user and a user whose tag is null or empty are treated alike and sent to
        // ChooseGuideActivity without a network call.
        if (App.instance.user==null||App.instance.user!!.tag==null||App.instance.user!!.tag.isEmpty()){
            startActivity(Intent(this@LoadingActivity, ChooseGuideActivity::class.java))
            finish()
        }else{
            loadUser()
        }

    }

    override fun onDestroy() {
        if (null != handler && null != runnable && null != handler)
            handler!!.removeCallbacks(runnable)
        super.onDestroy()
    }
}
