/*
 * Shows a paged, pull-to-refresh list of asked questions from the server, each row with text,
 * date, nickname, avatar and up to three image thumbnails that open a full-screen viewer. initView
 * builds the row adapter over the shared qaList, initListener connects the refresh layout to
 * pageHome, and initData loads the first page. pageHome resets or advances mPage before each
 * request, then on the main thread appends the returned records, refreshes the adapter and settles
 * the refresh indicators and the empty or content state. An EventBus event, registered in initView
 * and unregistered in onDestroy, forces a full reload; tapping a row routes to the question screen
 * with that question's id.
 */
package com.bellevex.kxlapp.activitys

import android.net.Uri
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.MineAskMsgBean
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.event.AskRefreshHallListEvent
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.GlideSimpleLoader
import com.bellevex.kxlapp.views.MultipleStatusView
import com.bellevex.kxlapp.views.smartRefreshLayout.SmartRefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AskStudentHallActivity :BaseActivity(){
    /**
     * Created in initView and used by the thumbnail click handlers, so those clicks depend on
     * initView having run first.
     */
    var iwHelper: ImageWatcherHelper?=null//图片预览
    var qaAdapter: BaseRecyclerAdapter<MineAskMsgBean.Data.Record>? = null
    //图片预览
    var imageList = ArrayList<Uri>()
    /**
     * Backing list shared by the adapter and pageHome: the adapter binds from it, the last-row
     * check reads its size, and each page's records are appended to it.
     */
    var qaList: MutableList<MineAskMsgBean.Data.Record> = mutableListOf()
    /**
     * One-based page number sent to the server; a refresh resets it to 1 and each load-more adds
     * one before the request.
     */
    private var mPage=1

    override fun getContentView(): Int {
        return R.layout.activity_gather_hall
    }

    override fun initView() {
        // Registered before any data loads so a reload event cannot be missed; onDestroy must
        // unregister to match.
        EventBus.getDefault().register(this)
        iwHelper = ImageWatcherHelper.with(this, GlideSimpleLoader())

        qaAdapter = object : BaseRecyclerAdapter<MineAskMsgBean.Data.Record>(qaList,R.layout.item_gather_hall_qa,null){
            override fun onBindViewHolder(holder: SmartViewHolder?, model: MineAskMsgBean.Data.Record, position: Int) {
                // Shows the content only when askMsgOldText exists and its content is non-blank,
                // otherwise an empty string, so a content of "   " displays as blank.
                holder?.text(R.id.contentTv, if (null != model.askMsgOldText) if (null != model.askMsgOldText.content &&
                                !model.askMsgOldText.content.isBlank()) model.askMsgOldText.content else "" else "")
                holder?.text(R.id.dateTv,model.lastUpdateDate?:"")
                holder?.text(R.id.nicknameTv,model.askNickname?:"")
                // Uses icon_jstx both when askPhotoUrl is null and as the fallback image.
                GlideImageLoader().displayCircleCropWithDefault(this@AskStudentHallActivity, if (null == model.askPhotoUrl
                ) R.drawable.icon_jstx else model.askPhotoUrl, R.drawable.icon_jstx, holder?.findViewById<View>(R.id.photoIv) as ImageView)

                (holder.findViewById<View>(R.id.stateIv) as ImageView).setImageResource(R.drawable.icon_djdh)
                holder.text(R.id.answerTv,"回答")

                // The divider is shown only under the final row, for example row 9 of a 10-item
                // list.
                if (position == qaList.size - 1) {
                    holder.findViewById<View>(R.id.lineView).visibility= View.VISIBLE
                } else {
                    holder.findViewById<View>(R.id.lineView).visibility= View.GONE
                }

                if(!model.askMsgOldImgs.isNullOrEmpty()){
                    holder.findViewById<RecyclerView>(R.id.imageRv).visibility= View.VISIBLE
                    // A fresh three-column grid is set on every bind because the nested
                    // RecyclerView is reused across rows; with at most three thumbnails this gives
                    // a single row.
                    val layoutManger: GridLayoutManager = GridLayoutManager(this@AskStudentHallActivity,3)
                    layoutManger.orientation = GridLayoutManager.VERTICAL
                    holder.findViewById<RecyclerView>(R.id.imageRv).layoutManager = layoutManger
                    // Only the first three images are bound, so a question with 5 images shows
                    // thumbnails 0 to 2.
                    holder.findViewById<RecyclerView>(R.id.imageRv).adapter=object :BaseRecyclerAdapter<MineAskMsgBean.Data.Record.AskMsgOldText>(if(model.askMsgOldImgs.size>3)model.askMsgOldImgs.subList(0,3) else model.askMsgOldImgs,R.layout.item_gather_hall_qa_image_lesson,null){
                        override fun onBindViewHolder(holder: SmartViewHolder?, imageModel: MineAskMsgBean.Data.Record.AskMsgOldText?, position: Int) {
                            GlideImageLoader().displayImageView(this@AskStudentHallActivity,imageModel!!.content,holder?.findViewById<View>(R.id.photoIv) as ImageView)
                            holder.findViewById<View>(R.id.photoIv).setOnClickListener(object : View.OnClickListener{
                                override fun onClick(v: View?) {
                                    val photoIv: ImageView = holder.findViewById<View>(R.id.photoIv) as ImageView
                                    // The sparse array holds only the tapped view, keyed by its
                                    // position in the grid, so the viewer can animate from that
                                    // thumbnail.
                                    val imageViewSparseArray = SparseArray<ImageView>()
                                    imageViewSparseArray.put(position, photoIv)
                                    // The URI list is rebuilt from the same first-three subset as
                                    // the grid so that list indices line up with thumbnail
                                    // positions.
                                    imageList.clear()
                                    (if(model.askMsgOldImgs.size >3)model.askMsgOldImgs.subList(0,3) else model.askMsgOldImgs).forEach { mAskMsgOldList ->
                                        imageList.add(Uri.parse(mAskMsgOldList.content))
                                    }

                                    iwHelper!!.show(photoIv, imageViewSparseArray, imageList)
                                }
                            })
                        }
                    }

                }else{
                    holder.findViewById<RecyclerView>(R.id.imageRv).visibility= View.GONE
                    // Clearing the adapter stops a recycled row from showing the previous
                    // question's thumbnails.
                    holder.findViewById<RecyclerView>(R.id.imageRv).adapter=null
                }

                holder.findViewById<View>(R.id.itemLl).setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Ignores a second tap arriving too soon after the first, so the detail
                        // screen is not opened twice.
                        if(ButtonUtils.isFastDoubleClick()){
                            return
                        }
                        // Opens the question screen with askIntentType set to 2 and the row's
                        // question id as mAskId.
                        ARouter.getInstance()
                                .build("/app/gather/AskQuestionActivity")
                                .withInt("askIntentType",2)
                                .withString("mAskId",model.id)
                                .navigation()
                    }
                })
            }
        }

        findViewById<RecyclerView>(R.id.qaRv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.qaRv).adapter = qaAdapter
        // Starts in the content state; pageHome later switches to empty when no records arrive.
        findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_right).setOnClickListener(this)
        // Pull-down reloads from page one, and pull-up requests the next page.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageHome(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageHome(RefreshState.LOADMORE)
            }
        })
    }

    override fun initData() {
        pageHome(RefreshState.REFRESH)
    }

    /**
     * Shared click handler for the back and right header buttons, which are also guarded against
     * fast double taps.
     */
    override fun onClick(v: View?) {
        if(ButtonUtils.isFastDoubleClick()){
            return
        }
        when(v?.id){
            R.id.ll_back->{
                finish()
            }
            R.id.ll_right->{
                ARouter.getInstance()
                        .build("/app/gather/AskStudentRecordActivity")
                        .navigation()
            }
        }

    }

    /**
     * The list is cleared and the page number is reset before the request, so a refresh replaces
     * rows rather than appending duplicates.
     */
    private fun pageHome(refreshState: RefreshState) {
        if (refreshState === RefreshState.REFRESH) {
            qaList.clear()
            mPage = 1
        } else {
            mPage++
        }
        // Requests pages of 10 items; the subscription is tied to the activity lifecycle, runs on
        // the io scheduler and delivers on the main thread.
        RetrofitFactory.getFactory()
                .createService()
                .pageHome("10",mPage.toString())
                .compose(this.bindToLifecycle<MineAskMsgBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<MineAskMsgBean>(this@AskStudentHallActivity) {
                    override fun onSuccess(t: MineAskMsgBean?) {
                        // A page counts as loaded only when code is 0, data is non-null and
                        // records is non-empty; anything else leaves qaList unchanged.
                        if (null != t && t.code==0 && null != t.data && !t.data.records.isNullOrEmpty()) {
                            qaList.addAll(t.data.records)
                            qaAdapter!!.refresh(qaList)
                            findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                        } else {
                            // An unsuccessful page shows the empty view only when the list holds
                            // nothing, so a failed third page keeps the rows already loaded.
                            if(qaList.isEmpty()){
                                findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                            }else{
                                findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                            }
                        }
                        qaAdapter!!.refresh(qaList)
                        // For load-more, an empty or unsuccessful page ends paging with the
                        // no-more-data footer, for example when page 4 of a 35-item list returns
                        // no records.
                        if (refreshState === RefreshState.REFRESH) {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        } else {
                            if (null != t && t.code==0 && null != t.data && !t.data.records.isNullOrEmpty()) {
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                            } else {
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                            }
                        }
                    }

                    // Only a refresh failure with an empty list shows the empty view; a load-more
                    // failure just stops the footer spinner.
                    override fun onFail(e: ApiException?) {
                        if (refreshState === RefreshState.REFRESH) {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            if(qaList.isEmpty()){
                                findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                            }
                        } else {
                            mPage--
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }
                    }
                })

    }

    /**
     * 刷新问答大厅列表
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAskRefreshHallListEvent(event: AskRefreshHallListEvent) {
        // Any AskRefreshHallListEvent reloads the list from page one on the main thread.
        pageHome(RefreshState.REFRESH)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration in initView so the destroyed activity no longer receives
        // reload events.
        EventBus.getDefault().unregister(this)
    }
}
