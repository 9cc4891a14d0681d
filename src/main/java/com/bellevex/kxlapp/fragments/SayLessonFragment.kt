/*
 * Shows a paged, pull-to-refresh feed of content records filtered by a label id and a tag id, with
 * praise and collection actions that call the server and then update the matching row in place.
 * initView reads the filter arguments and connects sayRv to sayAdapter. initData then loads page
 * 1, and the refresh layout loads further pages through getjssContentList. Server responses and
 * EventBus events both write into the shared sayList on the main thread and then tell the adapter
 * which row changed. Registering with EventBus in initView is paired with unregistering in
 * onDestroy.
 */
package com.bellevex.kxlapp.fragments

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.jzvd.Jzvd
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.SayRecyclerAdapter
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.RespJsContentRecordBean
import com.bellevex.kxlapp.entity.requestbean.AppJsContentListBean
import com.bellevex.kxlapp.entity.requestbean.AppJsContentPraiseBean
import com.bellevex.kxlapp.event.LoginSuccessEvent
import com.bellevex.kxlapp.event.SayCollectEvent
import com.bellevex.kxlapp.event.SayCommentEvent
import com.bellevex.kxlapp.event.SayPraiseEvent
import com.bellevex.kxlapp.event.SayUnCollectEvent
import com.bellevex.kxlapp.event.SayUnPraiseEvent
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.GlideSimpleLoader
import com.bellevex.kxlapp.views.decoration.DividerGridItemDecoration
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_say_lesson.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SayLessonFragment : BaseFragment() {
    /**
     * Page number sent with each list request. It is reset to 1 on refresh and raised by one
     * before each load-more, so after two load-mores the request asks for page 3.
     */
    var mPage = 1

    /**
     * List shared with sayAdapter. Every change this class makes to it happens in place.
     */
    internal var sayList: MutableList<RespJsContentRecordBean>? = ArrayList()

    private var mLayoutManager: LinearLayoutManager? = null // 视频列表layout

    internal var sayAdapter: SayRecyclerAdapter<RespJsContentRecordBean>? = null

    override fun getContentView(): Int {
        return R.layout.fragment_say_lesson
    }

    var jssLabelId = ""
    var tagId = ""
    override fun initView() {
        // tagId is read only when jssLabelId is present, so a bundle that holds only tagId leaves
        // both filters empty.
        if (arguments?.get("jssLabelId") != null) {
            jssLabelId = arguments?.get("jssLabelId") as String
            tagId = arguments?.get("tagId") as String
        }
        // Registered here so the Subscribe handlers below receive events; onDestroy unregisters.
        EventBus.getDefault().register(this)

        mLayoutManager = LinearLayoutManager(activity)
        // Stored in iwHelper, and the decoration below in its own field; neither is attached to
        // sayRv in this method.
        iwHelper = ImageWatcherHelper.with(activity!!, GlideSimpleLoader())


        dividerGridItemDecoration = DividerGridItemDecoration.Builder(activity!!)
            .setHorizontalSpan(R.dimen.common_feedback_vew_column_padding)
            .setVerticalSpan(R.dimen.common_feedback_vew_column_padding)
            .setColorResource(R.color.white).setShowLastLine(true)
            .build()

        // Built over sayList, with item_say_lesson as the row layout.
        sayAdapter = SayLessonAdapter(this, sayList, R.layout.item_say_lesson, null)

        sayRv.layoutManager = mLayoutManager
        sayRv.adapter = sayAdapter
        loadingLayout.showContent()
    }

    override fun initListener() {
        // sayChildAttachStateChangeListener is told as rows attach to and detach from sayRv.
        sayRv.addOnChildAttachStateChangeListener(ChildAttachStateListener())
        // Pulling down starts a fresh load from page 1; pulling up asks for the next page.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getjssContentList(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getjssContentList(RefreshState.LOADMORE)
            }
        })
    }

    override fun initImmersionBar() {
    }

    override fun initData() {
        getjssContentList(RefreshState.REFRESH)
    }

    /**
     * Shared loader for the first load, refresh, load-more and re-login. The response goes to the
     * observer from jssContentObserver together with refreshState.
     */
    private fun getjssContentList(refreshState: RefreshState) {
        // Refresh empties sayList before the request is sent, so the list stays empty until the
        // response arrives.
        if (refreshState == RefreshState.REFRESH) {
            sayList?.clear()
            sayAdapter?.notifyDataSetChanged()
            mPage = 1
        } else {
            mPage += 1
        }


        // The request carries the page and a fixed size of 20. A jssLabelId of "-1" and a blank
        // tagId are both sent as null, so ("-1", "") sends no filters.
        RetrofitFactory.getFactory().createService().getjssContentList(
            AppJsContentListBean(
                mPage.toString(), "20",
                if (jssLabelId == "-1") null else jssLabelId, if (tagId.isNullOrBlank()) null else tagId
            )
        )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetJssContentListObserver(this, refreshState, activity!!))
    }

    /**
     * Praises one record on the server. position is the row in sayList that is updated when the
     * call succeeds.
     */
    internal fun addJssUserPraise(jssContentId: String, position: Int) {
        RetrofitFactory.getFactory().createService().addJssUserPraise(
            AppJsContentPraiseBean(
                jssContentId
            )
        )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(activity) {
                override fun onSuccess(resp: RespBaseInfo?) {
                    // Code 0 is the only success. Other codes show the server message as a toast
                    // when it is not blank.
                    if (resp?.code == 0) {
                        sayList?.let {
                            if (position in it.indices && it[position] != null) {
                                it[position]?.okPraise = "2"
                                // The count is kept as a string, so it is parsed, incremented and
                                // written back: "7" becomes "8".
                                it[position]?.numPraiseReal = (it[position]?.numPraiseReal!!.toInt() + 1).toString()
                                // Two partial updates for the same row, each with its own payload,
                                // so the adapter can rebind those parts rather than the whole
                                // item.
                                sayAdapter!!.notifyItemChanged(position, 2131297648)
                                sayAdapter!!.notifyItemChanged(position, 2131297650)
                            }
                        }
                    } else {
                        if (!resp?.message.isNullOrBlank()) {
                            ToastUtil.showShort(activity!!, resp?.message)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }

            })
    }

    /**
     * Cancels a praise; the observer from jssPraiseCancelObserver handles the result for the row
     * at position.
     */
    internal fun delJssUserPraise(jssContentId: String, position: Int) {
        RetrofitFactory.getFactory().createService().delJssUserPraise(
            AppJsContentPraiseBean(
                jssContentId
            )
        )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DelJssUserPraiseObserver(this, position, activity!!))
    }

    /**
     * Same flow as addJssUserPraise, but it sets okCollection and increments numCollectionReal.
     */
    internal fun addJssUserCollection(jssContentId: String, position: Int) {
        RetrofitFactory.getFactory().createService().addJssUserCollection(
            AppJsContentPraiseBean(
                jssContentId
            )
        )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(activity) {
                override fun onSuccess(resp: RespBaseInfo?) {
                    if (resp?.code == 0) {
                        sayList?.let {
                            if (position in it.indices && it[position] != null) {
                                it[position]?.okCollection = "2"
                                it[position]?.numCollectionReal = (it[position]?.numCollectionReal!!.toInt() + 1).toString()
                                sayAdapter!!.notifyItemChanged(position, 2131296627)
                                sayAdapter!!.notifyItemChanged(position, 2131296631)
                            }
                        }
                    } else {
                        if (!resp?.message.isNullOrBlank()) {
                            ToastUtil.showShort(activity!!, resp?.message)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }

            })
    }

    /**
     * Cancels a collection; the observer from jssCollectionCancelObserver updates the row.
     */
    internal fun delJssUserCollection(jssContentId: String, position: Int) {
        RetrofitFactory.getFactory().createService().delJssUserCollection(
            AppJsContentPraiseBean(
                jssContentId
            )
        )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DelJssUserCollectionObserver(this, position, activity!!))
    }

    /**
     * Events carry a record id, so every row with that id is updated, not just the first. Here the
     * collected flag goes back to "1" and the count is left unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSayUnCollectEvent(sayUnCollectEvent: SayUnCollectEvent) {
        for (i in 0 until sayList!!.size) {
            if (sayList!![i].id == sayUnCollectEvent.id) {
                sayList!![i].okCollection = "1"
                sayAdapter!!.notifyItemChanged(i)
            }
        }
    }

    /**
     * Marks matching rows with "2", the same value written after a successful
     * addJssUserCollection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSayCollectEvent(sayCollectEvent: SayCollectEvent) {
        for (i in 0 until sayList!!.size) {
            if (sayList!![i].id == sayCollectEvent.id) {
                sayList!![i].okCollection = "2"
                sayAdapter!!.notifyItemChanged(i)
            }
        }
    }

    /**
     * Unlike the collect events, praise events carry the new count, which replaces the row's count
     * as given rather than being incremented here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSayPraiseEvent(sayPraiseEvent: SayPraiseEvent) {
        for (i in 0 until sayList!!.size) {
            if (sayList!![i].id == sayPraiseEvent.id) {
                sayList!![i].okPraise = "2"
                sayList!![i].numPraiseReal = sayPraiseEvent.numPraiseReal
                sayAdapter!!.notifyItemChanged(i)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSayUnPraiseEvent(sayUnPraiseEvent: SayUnPraiseEvent) {
        for (i in 0 until sayList!!.size) {
            if (sayList!![i].id == sayUnPraiseEvent.id) {
                sayList!![i].okPraise = "1"
                sayList!![i].numPraiseReal = sayUnPraiseEvent.numPraiseReal
                sayAdapter!!.notifyItemChanged(i)
            }
        }
    }

    /**
     * Only the comment count changes; the praise and collection flags stay as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSayCommentEvent(sayCommentEvent: SayCommentEvent) {
        for (i in 0 until sayList!!.size) {
            if (sayList!![i].id == sayCommentEvent.id) {
                sayList!![i].numComment = sayCommentEvent.numComment
                sayAdapter!!.notifyItemChanged(i)
            }
        }
    }

    /**
     * A login reloads the whole list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(loginSuccessEvent: LoginSuccessEvent) {
        getjssContentList(RefreshState.REFRESH)
    }

    override fun onPause() {
        super.onPause()
        // Stops every Jzvd player when the fragment is paused.
        Jzvd.releaseAllVideos()
    }

    override fun onClick(v: View) {

    }

    internal var dividerGridItemDecoration: DividerGridItemDecoration? = null
    internal var iwHelper: ImageWatcherHelper? = null

    /**
     * Unregisters before super.onDestroy, ending the EventBus delivery that initView started.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    // 创建实例对象
    fun newInstance(jssLabelId: String, tagId: String): SayLessonFragment {
        // Creates a separate fragment that carries both filter values under the keys initView
        // reads. The instance this is called on is not changed.
        val newFragment = SayLessonFragment()
        val args = Bundle()
        args.putString("jssLabelId", jssLabelId)
        args.putString("tagId", tagId)
        newFragment.arguments = args
        return newFragment
    }
}
