/*
 * Walks the user down a tree of guide tags, one screen per level. Tags come from the "guideList"
 * extra, or from a request for the root level (pid "0") when an "isLogin" extra is present, and
 * setData binds them to the RecyclerView. Tapping a tag sends its id to getGuideListPage: if
 * children come back, a new instance of this same activity is started with them; if none come
 * back, the tag is the final choice. The final choice is saved as "guideId" (and sent through
 * updateAppUserTag for a logged-in user), then MainActivity starts and a GuideCloseEvent is
 * posted. Every open instance finishes on that event, so the whole stack of guide screens closes
 * at once.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.google.gson.Gson
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.RespGuideBean
import com.bellevex.kxlapp.event.GuideCloseEvent
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.decoration.DividerGridItemDecoration
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_guide_one.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GuideOneActivity : BaseActivity(), AdapterView.OnItemClickListener{
    /**
     * Buffer for the children of the tapped tag; it is cleared and refilled on each successful
     * getList before being passed to the next screen as "guideList".
     */
    private var nextList: ArrayList<RespGuideBean.DataBean>? = arrayListOf()
    private var customeDialog: CustomWaitDialog? = null
    private var list: ArrayList<RespGuideBean.DataBean>? = arrayListOf()
    private var adapter: BaseRecyclerAdapter<RespGuideBean.DataBean>? = null
    private var isLogin = false
    override fun initView() {
        // Must be paired with the unregister in onDestroy; without it the GuideCloseEvent posted
        // from a deeper level would not finish this screen.
        EventBus.getDefault().register(this)
        customeDialog = CustomWaitDialog(this, false)
    }

    override fun getContentView(): Int {
        return R.layout.activity_guide_one
    }

    override fun initListener() {
        ll_back.setOnClickListener(this)
    }

    override fun initData() {
        // A present but null list is skipped, leaving the RecyclerView without an adapter until
        // getFirstList fills one in.
        if (intent.hasExtra("guideList")) {
            list = intent.getParcelableArrayListExtra("guideList")
            if (list != null) {
                setData()
            }
        }
        // Only the presence of the key is checked, not its value.
        if(intent.hasExtra("isLogin")){
            getFirstList("0")
        }
    }

    fun setData() {
        // more than five tags are shown in two columns
        if (list!!.size>5){
            // For example 6 tags give three rows of two, while 5 tags stay in a single column.
            val gridLayoutManager = GridLayoutManager(this, 2)
            gridLayoutManager.orientation = LinearLayoutManager.VERTICAL
            guideRv.layoutManager = gridLayoutManager
            guideRv.addItemDecoration(
                DividerGridItemDecoration.Builder(this).setHorizontalSpan(R.dimen.guide_three_column)
                    .setVerticalSpan(R.dimen.guide_three_column)
                    .setColorResource(R.color.white)
                    .setShowLastLine(false)
                    .build()
            )

            // Both adapters bind only tagName into tv_order_status, showing an empty string when
            // it is null; they differ only in the item layout.
            adapter = object : BaseRecyclerAdapter<RespGuideBean.DataBean>(list, R.layout.item_guide_three, this) {
                override fun onBindViewHolder(holder: SmartViewHolder?, model: RespGuideBean.DataBean?, position: Int) {
                    holder?.text(R.id.tv_order_status, model!!.tagName ?: "")
                }
            }
        }else{
            guideRv.layoutManager = LinearLayoutManager(this)
            guideRv.setHasFixedSize(true)
            guideRv.isNestedScrollingEnabled = false
            adapter = object : BaseRecyclerAdapter<RespGuideBean.DataBean>(list, R.layout.item_guide_one, this) {
                override fun onBindViewHolder(holder: SmartViewHolder?, model: RespGuideBean.DataBean?, position: Int) {
                    holder?.text(R.id.tv_order_status, model!!.tagName ?: "")
                }
            }
        }
        guideRv.adapter = adapter
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_back -> {
                finish()
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        // Ignores a second tap that comes too quickly, so one tap cannot start two requests or
        // open two next screens.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        // The analytics event carries the tapped tag's name and id.
        val map = mutableMapOf<String,String>()
        map["tagName"] = list!![position].tagName
        map["mid"] = list!![position].id
        MobclickAgent.onEvent(this, "event016", map)
        getList(list!![position].tagName,list!![position].id)
    }

    /**
     * pid is the tapped tag's id, used as the parent id for the next level; tagName is only
     * carried along for the retry and for updateAppUserTag.
     */
    fun getList(tagName:String,pid: String) {
        customeDialog?.show()
        val call = RetrofitFactory.getFactory().createService().getGuideListPage(pid)
        call.compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespGuideBean?>(this) {
                override fun onSuccess(t: RespGuideBean?) {
                    // A non-zero code or null response does nothing beyond dismissing the dialog.
                    if (t != null && t.code == 0) {
                        if (t.data != null && t.data.isNotEmpty()) {
                            nextList!!.clear()
                            nextList!!.addAll(t.data)
                            startActivity(
                                Intent(
                                    this@GuideOneActivity,
                                    GuideOneActivity::class.java
                                ).putParcelableArrayListExtra("guideList", nextList)
                            )
                        } else {
                            // No children means this tag is the final choice; a logged-in user has
                            // it saved on the server first, while everyone else only keeps it
                            // locally.
                            if (App.instance.user != null) {
                                updateAppUserTag(tagName,pid)
                            } else {
                                SPUtils.setStringPreferences(this@GuideOneActivity, "jswApp", "guideId", pid)
                                startActivity(Intent(this@GuideOneActivity, MainActivity::class.java))
                                // Posted after MainActivity is started, so every guide screen,
                                // this one included, finishes and MainActivity is left on top.
                                EventBus.getDefault().post(GuideCloseEvent())
                            }
                        }
                    }
                     // Runs on both the child and the leaf branch.
                     customeDialog?.dismiss()
                }

                override fun onFail(e: ApiException?) {
                     customeDialog?.dismiss()
                    // The retry calls getList again with the same tag.
                    loadingLayout.showNoNetwork(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            getList(tagName,pid)
                        }
                    })
                }
            })
    }


    /**
     * s is the chosen tag id; titleThree is used only to rebuild the retry call.
     */
    fun updateAppUserTag(titleThree: String,s: String) {
        val call = RetrofitFactory.getFactory().createService().updateAppUserTag(s)
        call.compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo?>(this) {
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t != null && t.code == 0) {
                        // The in-memory user is updated first, then serialised to JSON under
                        // "user", so the stored copy matches it.
                        App.instance.user!!.tag = s
                        SPUtils.setStringPreferences(
                            this@GuideOneActivity,
                            "jswApp",
                            "user",
                            Gson().toJson(App.instance.user).toString()
                        )
                        // 回到主页页
                        SPUtils.setStringPreferences(this@GuideOneActivity, "jswApp", "guideId", s)
                        // MainActivity is started only when the server accepts the tag; a non-zero
                        // code leaves the user on this screen.
                        startActivity(Intent(this@GuideOneActivity, MainActivity::class.java))
                        EventBus.getDefault().post(GuideCloseEvent())
                    }

                }

                override fun onFail(e: ApiException?) {
                    loadingLayout.showNoNetwork(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // The retry goes through getList, which fetches the children of s
                            // again and, if there are still none, reaches this method again.
                            getList(titleThree ,s)
                        }
                    })
                }
            })
    }

    /**
     * Fetches the root level (pid "0") and replaces the contents of list with it.
     */
    private fun getFirstList(pid:String) {
        customeDialog?.show()
        val call = RetrofitFactory.getFactory().createService().getGuideListPage(pid)
        call.compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespGuideBean?>(this) {
                override fun onSuccess(t: RespGuideBean?) {
                    // An empty or failed response leaves list unchanged and shows no retry view.
                    if (t != null && t.code == 0 &&  t.data != null && t.data.isNotEmpty()) {
                        list!!.clear()
                        list!!.addAll(t.data)
                        if (list != null) {
                            setData()
                        }
                    }
                    customeDialog?.dismiss()

                }

                override fun onFail(e: ApiException?) {
                    customeDialog?.dismiss()
                }
            })
    }

    /**
     * MAIN thread mode makes finish run on the UI thread whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGuideCloseEvent(event: GuideCloseEvent) {
        finish()
    }
    override fun onDestroy() {
        // The dialog is dismissed before the activity goes away, and unregistering stops EventBus
        // from holding on to this finished instance.
        customeDialog?.dismiss()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
