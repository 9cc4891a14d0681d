/*
 * Shows a dialog listing the comments for the item whose id arrives in the "id" argument, and lets
 * the user post a comment, praise or un-praise each comment, and delete their own comments.
 * initData reads the id and loads page 1, and the load-more listener fetches further pages of 20.
 * Every page is appended to sayCommentList, the single list the adapter is refreshed from. Praise
 * and delete calls change the affected record in place and redraw it by adapter position, while
 * posting reloads everything from page 1. All requests are bound to the fragment lifecycle, run on
 * the IO scheduler and deliver their results on the main thread.
 */
package com.bellevex.TVideos.fragments.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.RespSayCommentListBean
import com.bellevex.kxlapp.entity.requestbean.AddJsCommentBean
import com.bellevex.kxlapp.entity.requestbean.AddJsUserCommentBean
import com.bellevex.kxlapp.entity.requestbean.AppJsCommentListBean
import com.bellevex.kxlapp.entity.requestbean.DealJsCommentBean
import com.bellevex.kxlapp.event.SayCommentEvent
import com.bellevex.kxlapp.fragments.dialog.BaseDialogFragment
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.popwindow.ChooseDelSayCommentWindow
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.pop_say_comment.*
import org.greenrobot.eventbus.EventBus

class SayCommentPopFragment : BaseDialogFragment(), View.OnClickListener {

    // Built in initView over sayCommentList. Network callbacks dereference it with !!, so initView
    // must run before any response arrives.
    private var sayCommentAdapter: BaseRecyclerAdapter<RespSayCommentListBean.Data.Record>? = null
    // JvmName gives Java callers setId for the setter. initData fills it from the arguments, and
    // every list request and new comment is sent with it.
    @set:JvmName("setId")
    var jssContentId: String = ""
    // Replaced on each showdelCommentWindow call, so the confirm click dismisses the most recently
    // created popup.
    private var popWindow: ChooseDelSayCommentWindow? = null
    // Collects records across pages. Only a REFRESH load clears it, and a delete removes entries
    // from it by index.
    private var sayCommentList: MutableList<RespSayCommentListBean.Data.Record>? = ArrayList()
    // Holds the last requested page. A refresh resets it to 1 and each load-more increments it
    // before sending, so the first load-more asks for page 2.
    var mPage: Int = 1
    // Puts the id under the key "id", which initData reads back.
    fun newInstance(id: String): SayCommentPopFragment {
        val fragment = SayCommentPopFragment()
        val bundle = Bundle()
        bundle.putString("id", id)
        fragment.arguments = bundle
        return fragment
    }

    override fun getContentView(): Int {
        return R.layout.pop_say_comment
    }

    override fun initView() {
        // With adjust-resize the layout shrinks above the soft keyboard, so the comment input and
        // send button stay visible while typing.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        sayCommentAdapter = object :
            BaseRecyclerAdapter<RespSayCommentListBean.Data.Record>(sayCommentList, R.layout.item_say_comment, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespSayCommentListBean.Data.Record, position: Int) {

                // Only the first row shows topView, so that strip appears once above the list.
                if (position == 0) {
                    holder?.findViewById(R.id.topView)!!.visibility = View.VISIBLE
                } else {
                    holder?.findViewById(R.id.topView)!!.visibility = View.GONE
                }
                GlideImageLoader().displayCircleCrop(
                    activity,
                    model.userPhoto,
                    holder?.findViewById(R.id.userPhotoCiv) as ImageView
                )
                // A missing name, content or time falls back to empty text, and a missing praise
                // count falls back to "0".
                holder?.text(R.id.userNameTv, model.userName ?: "")
                holder?.text(R.id.praiseNumTv, model.numPraiseReal ?: "0")

                // "2" marks a comment the user has praised. Any other value, including null, shows
                // the unchecked icon.
                if (model.okPraise != null && model.okPraise == "2") {
                    holder?.image(R.id.pariseIv, R.drawable.icon_say_comment_praise_check)
                } else {
                    holder?.image(R.id.pariseIv, R.drawable.icon_say_comment_praise_un_check)
                }
                holder?.text(R.id.contentTv, model.content ?: "")
                holder?.text(R.id.timeTv, model.commentTimeStr ?: "")

                holder?.findViewById(R.id.praiseLl)!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        ToolUtils.HideKeyboard(holder?.findViewById(R.id.praiseLl))
                        // The branch is chosen from the record's current okPraise, so each
                        // successful request flips what the next tap will do.
                        if (model.okPraise != null && model.okPraise == "2") {//取消点赞
                            delJssUserCommentPraise(model, position)
                        } else {//点赞
                            addJssUserCommentPraise(model, position)
                        }
                    }
                })
                holder?.findViewById(R.id.contentTv)!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // only the comment's own author may delete it
                        if (App.instance.user != null) {
                            // The record's userId is compared with the logged-in user's id. When
                            // no user is logged in, the tap does nothing.
                            if (model.userId == App.instance.user!!.id) {
                                showdelCommentWindow(model.id!!, position)
                            }
                        }
                    }
                })
            }
        }

        commentRv.layoutManager = LinearLayoutManager(activity)
        commentRv.adapter = sayCommentAdapter
        // The list area is shown at once. The list response later decides whether the empty state
        // replaces it.
        loadingLayout.showContent()

    }

    override fun initListener() {
        closeIv.setOnClickListener(this)
        sendTv.setOnClickListener(this)
        // Pull-to-refresh is disabled, so onRefresh stays empty. Full reloads come only from
        // initData and after a successful post.
        refreshLayout.setEnableRefresh(false)//是否启用下拉刷新功能
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                jssUserCommentList(RefreshState.LOADMORE)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
            }
        })
    }

    override fun initData() {
        if (arguments != null) {
            // Read before the first load so the request carries the id. Without arguments, jssContentId
            // stays empty.
            jssContentId = arguments!!.getString("id") as String
        }
        jssUserCommentList(RefreshState.REFRESH)
    }

    override fun onClick(v: View?) {
        // Taps that arrive in quick succession are dropped, so one comment is not sent twice.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        ToolUtils.HideKeyboard(v)
        when (v?.id) {
            R.id.closeIv -> {
                dismiss()
            }
            R.id.sendTv -> {
                val content: String = commentEt.text.toString()
                // Blank or whitespace-only text triggers a toast and nothing is sent. Other text
                // is sent untrimmed.
                if (content.isBlank()) {
                    ToastUtil.showShort(activity, "评论不能为空")
                    return
                }
                addJssUserComment(commentEt.text.toString())
            }
        }
    }

    // On code 0 the record is marked praised and its count goes up locally, for example "4"
    // becomes "5", and only that row is redrawn. A non-zero code shows the server message if there
    // is one. A network failure is ignored and leaves the row unchanged.
    internal fun addJssUserCommentPraise(model: RespSayCommentListBean.Data.Record, position: Int) {
        RetrofitFactory.getFactory().createService().addJssUserCommentPraise(AddJsUserCommentBean(model.id))
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<RespBaseInfo?>(activity) {
                override fun onSuccess(info: RespBaseInfo?) {
                    if (null != info && info.code == 0) {
                        model.okPraise = "2"
                        // Parses numPraiseReal as an Int, so this step relies on it holding a
                        // numeric string.
                        model.numPraiseReal = ((model.numPraiseReal ?: "0").toInt() + 1).toString()
                        sayCommentAdapter!!.notifyItemChanged(position)
                    } else {
                        if (info?.message.isNullOrBlank()) {

                        } else {
                            ToastUtil.showShort(activity, info?.message)
                        }

                    }
                }

                override fun onFail(e: ApiException?) {
                }

            })
    }

    // On success the record is set to "1" and its count drops by one, for example "5" becomes "4",
    // followed by a redraw of that row.
    internal fun delJssUserCommentPraise(model: RespSayCommentListBean.Data.Record, position: Int) {
        RetrofitFactory.getFactory().createService().delJssUserCommentPraise(AddJsUserCommentBean(model.id))
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<RespBaseInfo?>(activity) {
                override fun onSuccess(info: RespBaseInfo?) {
                    if (null != info && info.code == 0) {
                        model.okPraise = "1"
                        model.numPraiseReal = (model.numPraiseReal!!.toInt() - 1).toString()
                        sayCommentAdapter!!.notifyItemChanged(position)
                    } else {
                        if (info?.message.isNullOrBlank()) {

                        } else {
                            ToastUtil.showShort(activity, info?.message)
                        }

                    }
                }

                override fun onFail(e: ApiException?) {
                }

            })
    }

    // Loads one page of 20 comments. Records from a successful page are appended and the adapter
    // is refreshed with the whole accumulated list. Afterwards the empty state is picked from the
    // accumulated list, and the refresh or load-more indicator is always finished.
    private fun jssUserCommentList(refreshState: RefreshState) {
        if (refreshState == RefreshState.REFRESH) {
            sayCommentList?.clear()
            mPage = 1
        } else {
            mPage++
        }
        RetrofitFactory.getFactory().createService()
            .jssUserCommentList(AppJsCommentListBean(mPage.toString(), "20", jssContentId))
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespSayCommentListBean?>(activity) {
                override fun onSuccess(info: RespSayCommentListBean?) {
                    if (info != null && info.code == 0) {
                        // The lists that show the post take the count read back.
                        EventBus.getDefault().post(SayCommentEvent(jssContentId, info.data?.total ?: "0"))
                        if (info.data?.total != null) {
                            // The total string is joined with the label suffix, so "12" is shown
                            // as 12 followed by the comments label.
                            commentNumTv.text = info.data.total + "条评论"
                        }
                        if (info.data != null) {
                            if (info.data.records != null && info.data.records.isNotEmpty()) {
                                sayCommentList!!.addAll(info.data.records)
                                sayCommentAdapter!!.refresh(sayCommentList)
                            }
                        }
                    }
                    // The check uses the accumulated list rather than this page, so an empty later
                    // page keeps the earlier rows visible.
                    if (sayCommentList.isNullOrEmpty()) {
                        loadingLayout.showEmpty("暂无评论")
                    } else {
                        loadingLayout.showContent()
                    }
                    if (refreshState == RefreshState.REFRESH) {
                        refreshLayout.finishRefresh()
                    } else {
                        // A failed or empty load-more page finishes with the no-more-data state
                        // instead of a normal finish.
                        if (info != null && info.code == 0 && info.data != null && info.data.records != null && info.data.records.isNotEmpty()) {
                            refreshLayout.finishLoadMore()
                        } else {
                            //提示没有更多了
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    }
                }

                // On a network failure the rows already loaded are kept and redrawn. The indicator
                // is closed without the no-more-data state.
                override fun onFail(e: ApiException?) {
                    if (sayCommentList.isNullOrEmpty()) {
                        loadingLayout.showEmpty("暂无评论")
                    } else {
                        loadingLayout.showContent()
                    }
                    sayCommentAdapter!!.refresh(sayCommentList)
                    if (refreshState == RefreshState.REFRESH) {
                        refreshLayout.finishRefresh()
                    } else {
                        mPage--
                        refreshLayout.finishLoadMore()
                    }
                }

            })
    }


    // On code 0 the entry at the given adapter position is removed from sayCommentList and the
    // list is redrawn. The total is then fetched again so the header count matches. A non-zero
    // code only shows the server message.
    private fun delJssUserComment(id: String, position: Int) {
        RetrofitFactory.getFactory().createService()
            .delJssUserComment(DealJsCommentBean(id))
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(object : BaseObserver<RespBaseInfo?>(activity) {
                override fun onSuccess(info: RespBaseInfo?) {
                    if (info != null && info.code == 0) {
                        if (sayCommentList!![position] != null) {
                            sayCommentList!!.removeAt(position)//清除
                            sayCommentAdapter!!.refresh(sayCommentList)
                            // The count is re-read from the server rather than decremented
                            // locally.
                            getCommentTotal()
                        }
                    } else {
                        if (info?.message.isNullOrBlank()) {

                        } else {
                            ToastUtil.showShort(activity, info?.message)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }

            })
    }

    // The input is cleared before the request, so the typed text is gone even if the post fails.
    // On success the list reloads from page 1, which also updates the header total.
    private fun addJssUserComment(content: String) {
        commentEt.setText("")
        RetrofitFactory.getFactory().createService()
            .addJssUserComment(AddJsCommentBean(content, jssContentId))
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(object : BaseObserver<RespBaseInfo?>(activity) {
                override fun onSuccess(info: RespBaseInfo?) {
                    if (info != null && info.code == 0) {
                        jssUserCommentList(RefreshState.REFRESH)
                    } else {
                        if (info?.message.isNullOrBlank()) {

                        } else {
                            ToastUtil.showShort(activity, info?.message)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }

            })
    }

    // Requests page 1 only to read the total; the returned records are ignored and the loaded list
    // is left as it is. A null total shows 0 comments and switches to the empty view.
    internal fun getCommentTotal() {
        RetrofitFactory.getFactory().createService()
            .jssUserCommentList(AppJsCommentListBean("1", "20", jssContentId))
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespSayCommentListBean?>(activity) {
                override fun onSuccess(info: RespSayCommentListBean?) {
                    if (info != null && info.code == 0) {
                        // The lists that show the post take the count read back.
                        EventBus.getDefault().post(SayCommentEvent(jssContentId, info.data.total ?: "0"))
                        if (info.data.total != null) {
                            commentNumTv.text = info.data.total + "条评论"
                            loadingLayout.showContent()
                        } else {
                            commentNumTv.text = "0" + "条评论"
                            loadingLayout.showEmpty("暂无评论")
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }

            })
    }

    // Opens a full-screen confirmation popup. Only a click on the confirm view deletes the comment
    // at the given position and closes the popup; other clicks do nothing.
    internal fun showdelCommentWindow(id: String, position: Int) {
        popWindow = ChooseDelSayCommentWindow(activity, object : View.OnClickListener {
            override fun onClick(view: View?) {
                when (view!!.id) {
                    R.id.tv_confirm_del -> {
                        delJssUserComment(id, position)
                        popWindow!!.dismiss()
                    }
                }
            }
        })
        popWindow!!.width = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow!!.height = ViewGroup.LayoutParams.MATCH_PARENT
        // The popup is shifted up by the navigation bar height that ToolUtils reports, so the
        // centred popup is not covered by that bar.
        popWindow?.showAtLocation(
            sayCommentLl,
            Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(activity)
        )
    }
}
