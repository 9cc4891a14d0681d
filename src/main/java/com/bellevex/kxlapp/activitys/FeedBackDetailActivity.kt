/*
 * Shows one feedback entry, identified by id, with its category tag, send time, text, optional
 * contact line, photo grid and any reply, and lets the user rate the entry once it qualifies.
 * initView injects id and registers with EventBus, and initData then requests the details. The
 * response fills the views and pictureList, which backs the grid adapter. Tapping commentTv opens
 * ChooseFeedBackWindow. A CommentInfoEvent then drives updateZcyxQuestion, and when that succeeds
 * the activity posts CommentFeedBackEvent and hides commentTv.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import android.net.Uri
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.DeviceUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.RespQuestionBean
import com.bellevex.kxlapp.entity.requestbean.AppQuestionBean
import com.bellevex.kxlapp.event.CommentFeedBackEvent
import com.bellevex.kxlapp.event.CommentInfoEvent
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.GlideSimpleLoader
import com.bellevex.kxlapp.views.decoration.DividerGridItemDecoration
import com.bellevex.kxlapp.views.popwindow.ChooseFeedBackWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_feedback_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FeedBackDetailActivity : BaseActivity() {
    @JvmField var id: String = ""

    /**
     * Backs pictureAdapter, with one entry per comma-separated photo URL from the detail response.
     * The click handler also reads it to build the viewer's URI list.
     */
    private var pictureList = arrayListOf<String>()
    var iwHelper: ImageWatcherHelper? = null
    private var pictureAdapter: BaseRecyclerAdapter<String>? = null
    /**
     * Keeps the last rating window opened so updateZcyxQuestion can dismiss it. Each commentTv tap
     * creates a new window and replaces this reference.
     */
    private var chooseFeedBackWindow: ChooseFeedBackWindow? = null

    override fun getContentView(): Int {
        return R.layout.activity_feedback_detail
    }

    override fun initView() {
        setTitle("反馈详情")
        isVisibleBack(true, 0)
        // getZcyxQuestionDetail sends id, which stays empty until this inject copies the extra
        // in, so the inject has to come before that request.
        ARouter.getInstance().inject(this)
        // Registered here and unregistered in onDestroy, so onCommentInfoEvent only receives
        // events while the activity exists.
        EventBus.getDefault().register(this)

        iwHelper = ImageWatcherHelper.with(this, GlideSimpleLoader())

        // The grid adapter is bound to pictureList and reuses the add-picture item layout, hiding
        // its delete icon so the pictures are display-only.
        pictureAdapter = object : BaseRecyclerAdapter<String>(pictureList, R.layout.item_feedback_picture_add, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: String, position: Int) {
                val pictureIv = holder?.findViewById(R.id.pictureIv)
                val layoutParams = pictureIv?.getLayoutParams()
                // Three pictures per row, each at an 80:106 height-to-width ratio
                if (layoutParams != null) {
                    // Worked example: on a 1080 px wide screen where 42 dp is 126 px, (1080 − 126)
                    // × 80 / 106 / 3 = 240 px. Multiplying before dividing leaves integer
                    // truncation to the last steps.
                    layoutParams.height = (DeviceUtils.getScreenSize(this@FeedBackDetailActivity).x - ToolUtils.dip2px(this@FeedBackDetailActivity, 42f)) * 80 / 106 / 3
                }
                holder?.findViewById(R.id.pictureIv)?.setLayoutParams(layoutParams)

                val deleteIv = holder?.findViewById(R.id.deleteIv)
                // INVISIBLE rather than GONE keeps the icon's space in the item layout.
                deleteIv!!.setVisibility(View.INVISIBLE)

                GlideImageLoader().displayRoundedCornersTransformation(this@FeedBackDetailActivity, holder?.findViewById(R.id.pictureIv) as ImageView, model, 5f, RoundedCornersTransformation.CornerType.ALL)

                holder?.findViewById(R.id.pictureIv)!!.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Only the tapped ImageView is registered, keyed by its adapter position.
                        // The URI list below carries every picture except entries equal to
                        // "addIv", so the viewer receives the whole set and not just the tapped
                        // image.
                        val mViewArray = SparseArray<ImageView>()
                        var iv = holder?.findViewById(R.id.pictureIv) as ImageView
                        mViewArray.put(position, iv)

                        val uriList = arrayListOf<Uri>()
                        for(item in pictureList) {
                            if (item != "addIv") {
                                uriList.add(Uri.parse(item))
                            }
                        }

                        iwHelper!!.show(iv, mViewArray, uriList)
                    }
                })
            }
        }

        val context: Context = this
        // Three columns, matching the divide-by-3 used for the item height in onBindViewHolder.
        pictureRv.layoutManager = GridLayoutManager(context, 3)
        pictureRv.addItemDecoration(
                DividerGridItemDecoration.Builder(context)
                        .setHorizontalSpan(R.dimen.common_feedback_vew_column_padding)
                        .setVerticalSpan(R.dimen.common_feedback_vew_column_padding)
                        .setColorResource(R.color.white)
                        .setShowLastLine(true)
                        .build()
        )

        pictureRv.adapter = pictureAdapter
    }

    override fun initListener() {
        commentTv.setOnClickListener(this)
    }

    override fun initData() {
        getZcyxQuestionDetail()
    }

    override fun onClick(v: View?) {
        // Only commentTv is routed. Any other view id falls through and does nothing.
        when(v?.getId()) {
            R.id.commentTv -> {
                showFeedBackWindow()
            }

            else -> {}
        }
    }

    private fun getZcyxQuestionDetail() {
        // Fetches the entry for id on the IO scheduler and delivers it on the main thread,
        // because onSuccess writes straight to views. bindToLifecycle ties the subscription to
        // this activity's lifecycle.
        RetrofitFactory.getFactory().createService().getZcyxQuestionDetail(id)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespQuestionBean>(this) {
                    override fun onSuccess(data: RespQuestionBean?) {
                        if (data != null) {
                            // A null body leaves every view untouched. A non-zero code does the
                            // same and only toasts the server message when that message is
                            // non-blank.
                            if (data.code === 0) {
                                // Types 1 to 5 each get their own label, text color and pill
                                // background. Any other value, such as 0 or 6, falls to the final
                                // branch.
                                when (data.data.type) {
                                    1 -> {
                                        typeTv.setText("建议类")
                                        typeTv.setTextColor(ContextCompat.getColor(this@FeedBackDetailActivity, R.color.color_00c290))
                                        typeTv.setBackgroundResource(R.drawable.shape_ellipse_solid_eaf1ff_2)
                                    }
                                    2 -> {
                                        typeTv.setText("投诉类")
                                        typeTv.setTextColor(ContextCompat.getColor(this@FeedBackDetailActivity, R.color.color_2d72fe))
                                        typeTv.setBackgroundResource(R.drawable.shape_ellipse_solid_e9fff9_2)
                                    }
                                    3 -> {
                                        typeTv.setText("咨询类")
                                        typeTv.setTextColor(ContextCompat.getColor(this@FeedBackDetailActivity, R.color.color_f86734))
                                        typeTv.setBackgroundResource(R.drawable.shape_ellipse_solid_ffeee8_2)
                                    }
                                    4 -> {
                                        typeTv.setText("合作类")
                                        typeTv.setTextColor(ContextCompat.getColor(this@FeedBackDetailActivity, R.color.color_0ebbbd))
                                        typeTv.setBackgroundResource(R.drawable.shape_ellipse_solid_e9fdff_2)
                                    }
                                    5 -> {
                                        typeTv.setText("感谢类")
                                        typeTv.setTextColor(ContextCompat.getColor(this@FeedBackDetailActivity, R.color.color_fe2c2c))
                                        typeTv.setBackgroundResource(R.drawable.shape_ellipse_solid_ffe8e8_2)
                                    }
                                    else -> {
                                        typeTv.setText("其他")
                                        typeTv.setTextColor(ContextCompat.getColor(this@FeedBackDetailActivity, R.color.color_e9ae2f))
                                        typeTv.setBackgroundResource(R.drawable.shape_ellipse_solid_fff3df_2)
                                    }
                                }

                                timeTv.setText("发送时间："+ToolUtils.dateToYmd(data.data.timeQuestionStr))
                                contentTv.setText(data.data.questionContent)

                                // The contact line appears only when phoneZcyx has non-blank text.
                                // Null, empty or whitespace-only values hide it.
                                if (data.data.phoneZcyx.isNullOrBlank()) {
                                    phoneTv.setVisibility(View.GONE)
                                } else {
                                    phoneTv.setText("联系方式："+data.data.phoneZcyx)
                                    phoneTv.setVisibility(View.VISIBLE)
                                }

                                // A blank questionPhoto hides the grid and leaves pictureList as
                                // it was.
                                if (data.data.questionPhoto.isNullOrBlank()) {
                                    pictureRv.setVisibility(View.GONE)
                                } else {
                                    pictureRv.setVisibility(View.VISIBLE)
                                    // Clearing first means a repeated request replaces the
                                    // pictures instead of appending duplicates. For example,
                                    // "a.jpg,b.jpg" yields two cells and "a.jpg" yields one.
                                    pictureList.clear()
                                    if (data.data.questionPhoto!!.contains(",")) {
                                        pictureList.addAll(data.data.questionPhoto!!.split(","))
                                    } else {
                                        pictureList.add(data.data.questionPhoto!!)
                                    }
                                    pictureAdapter!!.refresh(pictureList)
                                }

                                feedTimeTv.setText(ToolUtils.dateToMDHS(data.data.timeQuestionStr))
                                // The reply block is shown only when replyOk is "2". Otherwise
                                // these views keep whatever visibility the layout gives them.
                                if (data.data.replyOk == "2") {
                                    lineView.setVisibility(View.VISIBLE)
                                    redView.setVisibility(View.VISIBLE)
                                    replyContentTv.setVisibility(View.VISIBLE)
                                    replyContentTimeTv.setVisibility(View.VISIBLE)
                                    replyContentTv.setText(data.data.replyContent)
                                    replyContentTimeTv.setText(ToolUtils.dateToMDHS(data.data.handleTimeStr))
                                }

                                // commentTv is shown only for handleState "40" while startOk is
                                // anything but "2". This branch never hides it; that is left to
                                // the layout default and to a successful updateZcyxQuestion.
                                if (data.data.handleState == "40" && data.data.startOk != "2") {
                                    commentTv.setVisibility(View.VISIBLE)
                                }
                            } else {
                                if (!data?.message.isNullOrBlank()) {
                                    toast(data?.message!!)
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * Sends the rating. The open rating window is dismissed first, so it closes whether or not the
     * request succeeds. On code 0 it hides commentTv so the entry can't be rated again from this
     * screen, and posts CommentFeedBackEvent for other subscribers.
     */
    private fun updateZcyxQuestion(appQuestionBean: AppQuestionBean) {
        if (chooseFeedBackWindow != null) {
            chooseFeedBackWindow!!.dismiss()
        }
        RetrofitFactory.getFactory().createService().updateZcyxQuestion(appQuestionBean)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(data: RespBaseInfo?) {
                        if (data != null) {
                            if (data.code === 0) {
                                commentTv.setVisibility(View.GONE)
                                toast("感谢您的反馈，祝您生活愉快。")

                                EventBus.getDefault().post(CommentFeedBackEvent())
                            } else {
                                if (!data?.message.isNullOrBlank()) {
                                    toast(data?.message!!)
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    private fun showFeedBackWindow() {
        chooseFeedBackWindow = ChooseFeedBackWindow(this)
        chooseFeedBackWindow?.let {
            // Centered over allLl, then moved up by the height from getNavigationBarHeightIfRoom
            // through the negative y offset.
            it.showAtLocation(allLl, Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(this))
        }
    }

    /**
     * Handled on the main thread because it hides the keyboard and the resulting request callbacks
     * update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentInfoEvent(event: CommentInfoEvent) {

        ToolUtils.HideKeyboard(allLl)
        // Only id and the rating fields are set, and every other argument is null. startNum goes
        // in as it is, startContent becomes null when blank, and the last argument is the fixed
        // "2".
        updateZcyxQuestion(AppQuestionBean(id, null, null, null, null, null, null, null, null, null, null, null, null, event.startNum, if (event.startContent.isNullOrBlank()) null else event.startContent.toString(), "2"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in initView so EventBus stops delivering to this activity once
        // it is destroyed.
        EventBus.getDefault().unregister(this)
    }
}
