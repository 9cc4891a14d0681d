/*
 * Shows a tabbed list of lessons for one skuId, with one ClassLiveListFragment per enabled lesson
 * kind, and sends a chosen lesson into a live room, an interactive classroom or a replay. initView
 * runs ARouter injection before it reads skuId and the has* flags, so the tabs follow the
 * launching Intent. Lesson counts arrive over EventBus, and editTitleTag writes them into each
 * tab's badge. getLesperiod fetches lesson details and picks a route from type, status, role and
 * start time. It then calls loginToCcLive, loginToCcRoom or loginToCcReplay, each of which shows
 * customeDialog, logs in through the CC SDK and opens the matching screen on success.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.ClassDetailPagerAdapter

import com.alibaba.android.arouter.launcher.ARouter
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.bokecc.sskt.base.bean.CCInteractBean
import com.bokecc.sskt.base.callback.CCAtlasCallBack
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.CcSessionBean
import com.bellevex.kxlapp.entity.QualityBean
import com.bellevex.kxlapp.entity.RespCourseLesperiodBean
import com.bellevex.kxlapp.event.InterViewLiveNumEvent
import com.bellevex.kxlapp.fragments.ClassLiveListFragment
import com.bellevex.kxlapp.fragments.dialog.AlertMiniFragment
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.bellevex.kxlapp.views.tabLayout.XTabLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_course_live_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveListActivity : BaseActivity(){



    /**
     * Filled from the Intent extra "skuId" by injection; it is handed to every tab fragment and
     * forwarded to every player screen this activity opens.
     */
    @JvmField
    var skuId : String = ""
    /**
     * Each has* flag decides whether its tab exists; all default to false, so an Intent carrying
     * none of them produces no tabs at all.
     */
    @JvmField
    var hasWritten : Boolean = false
    @JvmField
    var hasMeet : Boolean = false
    @JvmField
    var hasInterveiw : Boolean = false

    private var interveiwFragment: ClassLiveListFragment?=null
    /**
     * Badge counts start at 0, so every badge stays hidden until an InterViewLiveNumEvent sets a
     * positive number.
     */
    private var interveiwNum=0
    private var writtenFragment: ClassLiveListFragment?=null
    private var writtenNum=0
    private var meetFragment:ClassLiveListFragment?=null
    private var meetNum=0

    /**
     * A single wait dialog shared by all three login paths: each shows it before its request and
     * dismisses it in its success or failure callback.
     */
    private var customeDialog: CustomWaitDialog?=null

    /**
     * tabList and fragmentList are filled together, so one index means the same lesson kind in
     * both; editTitleTag finds tabs by the labels stored here.
     */
    private val tabList: MutableList<String> = ArrayList()
    private val fragmentList: MutableList<Fragment> = run { ArrayList() }


    override fun initView(){

        // Registered here and unregistered in onDestroy, so count events reach
        // onInterViewLiveNumEvent only while the activity is alive.
        EventBus.getDefault().register(this)

        // Injection must come before the has* checks below; without it the flags stay false and no
        // tab is built.
        ARouter.getInstance().inject(this)

        setTitle("正在直播")
        isVisibleBack(true,0)
        customeDialog = CustomWaitDialog(this, true)
        // Tabs are added in a fixed order: written, meet, interview. For example, hasWritten false
        // with the other two true gives meet at index 0 and interview at index 1.
        if (hasWritten){
            tabList.add("笔试课程")
            // The second argument uses the same "1"/"2"/"3" codes that onInterViewLiveNumEvent
            // maps to writtenNum, meetNum and interveiwNum.
            writtenFragment = ClassLiveListFragment().newInstance(skuId,"1")
            fragmentList.add(writtenFragment!!)
        }
        if (hasMeet){
            tabList.add("面试课程")
            meetFragment = ClassLiveListFragment().newInstance(skuId,"2")
            fragmentList.add(meetFragment!!)
        }
        if (hasInterveiw){
            tabList.add("面试1v1")
            interveiwFragment = ClassLiveListFragment().newInstance(skuId,"3")
            fragmentList.add(interveiwFragment!!)
        }
        // setupWithViewPager builds one tab per adapter page, so getTabAt(index) below has a tab
        // for every tabList entry, and each tab's text is read back as its title.
        courseVp.adapter = ClassDetailPagerAdapter(supportFragmentManager, fragmentList, tabList)
        courseTab.setupWithViewPager(courseVp)
        //设置自定义的tab布局
        if (tabList.size > 0) {
            // Each tab gets the custom layout whose xTabNumTv is the badge. Index 0 gets the
            // selected style (16sp, dark) because the pager starts on page 0; the rest get 14sp
            // grey, the same two styles the selection listener switches between.
            tabList.forEachIndexed { index: Int, _: String ->
                val tab = courseTab.getTabAt(index)!!
                tab.customView = null
                val customView = LayoutInflater.from(this).inflate(R.layout.item_class_live_tablayout_textview, null)
                val xTabTitleTv = customView.findViewById(R.id.xTabTitleTv) as TextView
                val xTabNumTv = customView.findViewById(R.id.xTabNumTv) as TextView
                if (index == 0) {
                    xTabTitleTv.textSize = 16.0F
                    xTabTitleTv.setTextColor(ContextCompat.getColor(this, R.color.color_1A1A1A))
                    xTabTitleTv.isSingleLine = true
                    xTabTitleTv.text = tab.text
                } else {
                    xTabTitleTv.textSize = 14.0F
                    xTabTitleTv.setTextColor(ContextCompat.getColor(this, R.color.color_666666))
                    xTabTitleTv.text = tab.text
                    xTabTitleTv.isSingleLine = true
                }
                tab.customView = customView
            }
        }
    }

    override fun initData(){

    }

    override fun initListener(){
        // Selection changes only swap the title style between the selected and unselected looks
        // set in initView; reselecting a tab does nothing.
        courseTab.addOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {
                // Relies on every tab having had its custom view set in initView; a tab without
                // one would throw at the !!.
                val customView = tab!!.customView!!
                val xTabTitleTv = customView.findViewById(R.id.xTabTitleTv) as TextView
                val xTabNumTv = customView.findViewById(R.id.xTabNumTv) as TextView
                xTabTitleTv.textSize = 14.0F
                xTabTitleTv.setTextColor(ContextCompat.getColor(this@LiveListActivity, R.color.color_666666))
                xTabTitleTv.text = tab.text
                xTabTitleTv.isSingleLine = true
                tab.customView = customView
            }

            override fun onTabSelected(tab: XTabLayout.Tab?) {
                val customView = tab!!.customView!!
                val xTabTitleTv = customView.findViewById(R.id.xTabTitleTv) as TextView
                val xTabNumTv = customView.findViewById(R.id.xTabNumTv) as TextView
                xTabTitleTv.textSize = 16.0F
                xTabTitleTv.setTextColor(ContextCompat.getColor(this@LiveListActivity, R.color.color_1A1A1A))
                xTabTitleTv.isSingleLine = true
                xTabTitleTv.text = tab.text
                tab.customView = customView
            }
        })
    }

    override fun onClick(v: View?){

    }

    override fun getContentView() = R.layout.activity_course_live_list

    //修改tab标题，加角标tag
    private fun editTitleTag(){
        // Tabs are matched by label text, not by position, so each count reaches the right badge
        // whichever tabs exist; a count for an absent tab is never shown.
        tabList.forEachIndexed { index: Int, _: String ->
            val tab = courseTab.getTabAt(index)!!
            val customView = tab!!.customView!!
            val xTabNumTv = customView.findViewById(R.id.xTabNumTv) as TextView
            if (tabList[index] =="笔试课程"){
                // A positive count shows as the badge text, and zero or a negative count hides the
                // badge. For example, writtenNum 5 shows "5", and a later 0 hides it again.
                if(writtenNum>0) {
                    xTabNumTv.text = writtenNum.toString()
                    xTabNumTv.visibility = View.VISIBLE
                }else{
                    xTabNumTv.visibility = View.GONE
                }
            }
            if (tabList[index] =="面试课程"){
                if(meetNum>0) {
                    xTabNumTv.text = meetNum.toString()
                    xTabNumTv.visibility = View.VISIBLE
                }else{
                    xTabNumTv.visibility = View.GONE
                }
            }
            if (tabList[index] =="面试1v1"){
                if(interveiwNum>0) {
                    xTabNumTv.text = interveiwNum.toString()
                    xTabNumTv.visibility = View.VISIBLE
                }else{
                    xTabNumTv.visibility = View.GONE
                }
            }
            tab.customView = customView
        }
    }

    //获取课时信息，按类型和状态进入直播、连麦或回放
    fun getLesperiod(id:String,skuId: String){
        // The request runs on the io scheduler and results come back on the main thread;
        // bindToLifecycle ties the subscription to this activity's lifecycle.
        RetrofitFactory.getFactory().createService()
                .getLesperiod(id)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespCourseLesperiodBean>(this) {
                    override fun onSuccess(t: RespCourseLesperiodBean?) {
                        //成功拿到数据所执行的操作
                        if (t != null) {
                            // Work continues only for code 0 with non-null data; any other
                            // response ends here without a message.
                            if (t.code == 0) {
                                if (t.data != null) {
                                    //当它的type为1、5、4、6时，进入直播区间, 当它的type为2时，则进入回放区间
                                    if (t.data!!.type=="1"||t.data!!.type=="5"||t.data!!.type=="4"||t.data!!.type=="6"){
                                        // Room and user ids come from the roomid and userid query
                                        // parameters of urlLiveStudent; a missing parameter is
                                        // passed on as "".
                                        var uri = Uri.parse(t.data?.urlLiveStudent)
                                        when(t.data?.status){
                                            "30" -> {
                                                // Status "30" only shows a toast and opens nothing.
                                                ToastUtil.showShort(this@LiveListActivity,"回放生成中,请稍后重试")
                                            }
                                            "40" ->{
                                                // Status "40" needs a non-empty playback URL. With
                                                // no logged-in user, it sets loginType to 1 and
                                                // opens SmsLoginActivity instead of the replay.
                                                if (t.data?.urlLivePlayback!=null&&t.data!!.urlLivePlayback!!.isNotEmpty()){
                                                    //判断用户是否登录
                                                    if (App.getInstance().user==null){
                                                        App.getInstance().loginType = 1
                                                        startActivity(Intent(this@LiveListActivity, SmsLoginActivity::class.java))
                                                    }else {
                                                        val uriPlayBackUrl = Uri.parse(t.data!!.urlLivePlayback)
                                                        // Replay credentials are read from the playback
                                                        // URL's userid, roomid, liveid and recordid
                                                        // parameters. The last argument becomes examType:
                                                        // "1" for types 1 and 5, "2" for types 4 and 6.
                                                        loginToCcReplay(
                                                                uriPlayBackUrl.getQueryParameter("userid") ?: "",
                                                                uriPlayBackUrl.getQueryParameter("roomid") ?: "",
                                                                uriPlayBackUrl.getQueryParameter("liveid") ?: "",
                                                                uriPlayBackUrl.getQueryParameter("recordid") ?: "",
                                                                App.getInstance().ccToken ?: "",
                                                                if (t.data!!.teacherId != null) t.data!!.teacherId!! else "",
                                                                t.data!!.id!!,
                                                                skuId,
                                                                t.data!!.name!!,
                                                                if (t.data!!.type == "1" || t.data!!.type == "5") "1" else "2"
                                                        )
                                                    }
                                                }else{
                                                    ToastUtil.showShort(this@LiveListActivity,"回放生成中,请稍后重试")
                                                }
                                            }
                                            "20" ->{
                                                //type为4或6时按角色进入，否则进入大班课直播
                                                if (t.data!!.type == "4" || t.data!!.type == "6"){
                                                    //role为1时进入课堂连麦，否则进入直播
                                                    if (t.data!!.role =="1") {
                                                        // Only types 4/6 with role "1" join the interactive
                                                        // classroom; its ids come from the live URL rather
                                                        // than the playback URL.
                                                        loginToCcRoom(
                                                                uri?.getQueryParameter("roomid") ?: "",
                                                                uri?.getQueryParameter("userid") ?: "",
                                                                if (t.data!!.teacherId != null) t.data!!.teacherId!! else "",
                                                                t.data!!.id!!,
                                                                t.data!!.name!!
                                                        )
                                                    }else{
                                                        //判断是否允许看直播
                                                        if (t.data!!.watchType!=null&& t.data!!.watchType =="2"){
                                                            // watchType "2" blocks watching, so only
                                                            // AlertMiniFragment is shown and no login happens.
                                                            AlertMiniFragment().newInstance()!!.show(supportFragmentManager!!,"AlertMiniFragment")
                                                        }else {
                                                            // Types 4/6 without role "1" watch the live stream
                                                            // with isMiniClass true.
                                                            loginToCcLive(
                                                                    uri?.getQueryParameter("roomid") ?: "",
                                                                    uri?.getQueryParameter("userid") ?: "",
                                                                    App.getInstance().ccToken ?: "",
                                                                    if (t.data!!.teacherId != null) t.data!!.teacherId!! else "",
                                                                    t.data!!.id!!,
                                                                    skuId, true
                                                            )
                                                        }
                                                    }
                                                }else{
                                                    // Types 1 and 5 go straight to the live stream with
                                                    // isMiniClass false; watchType is not checked on
                                                    // this path.
                                                    loginToCcLive(
                                                            uri?.getQueryParameter("roomid") ?: "",
                                                            uri?.getQueryParameter("userid") ?: "",
                                                            App.getInstance().ccToken ?: "",
                                                            if (t.data!!.teacherId != null) t.data!!.teacherId!! else "",
                                                            t.data!!.id!!,
                                                            skuId,false)
                                                }
                                            }
                                            else->{
                                                //获取当前时间
                                                var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                                //获取当前时间
                                                var currentTimes = Date(App.getInstance().time)
                                                //格式化当前时间
                                                var currentTime = simpleDateFormat.parse(simpleDateFormat.format(currentTimes))
                                                //将获取的beginTime转换成Time格式
                                                var liveBeginTime = simpleDateFormat.parse(t.data!!.beginDate!!)!!
                                                //当前时间加10分钟
                                                var liveWarning= currentTime.time+60000*10
                                                // Any other status is allowed in only from 10
                                                // minutes (600000 ms) before beginDate. For example,
                                                // now 09:56 plus 10 minutes is 10:06, which is at or
                                                // past a 10:05 start, so the lesson opens; at 09:50
                                                // the sum is 10:00 and the toast below is shown.
                                                // Formatting and reparsing now drops its
                                                // milliseconds, and beginDate must use the same
                                                // pattern to parse.
                                                if(liveWarning>=liveBeginTime.time){
                                                    if (t.data!!.type=="1"||t.data!!.type=="5"||t.data!!.type=="4"||t.data!!.type=="6"){
                                                        // This repeats the status "20" routing, so any
                                                        // change there must be mirrored here.
                                                        var uri = Uri.parse(t.data?.urlLiveStudent)
                                                        //type为4或6时按角色进入，否则进入大班课直播
                                                        if (t.data!!.type == "4" || t.data!!.type == "6"){
                                                            //role为1时进入课堂连麦，否则进入直播
                                                            if (t.data!!.role =="1") {
                                                                loginToCcRoom(
                                                                        uri?.getQueryParameter("roomid") ?: "",
                                                                        uri?.getQueryParameter("userid") ?: "",
                                                                        if (t.data!!.teacherId != null) t.data!!.teacherId!! else "",
                                                                        t.data!!.id!!,
                                                                        t.data!!.name!!
                                                                )
                                                            }else{
                                                                //判断是否允许看直播
                                                                if (t.data!!.watchType!=null&& t.data!!.watchType =="2"){
                                                                    AlertMiniFragment().newInstance()!!.show(supportFragmentManager!!,"AlertMiniFragment")
                                                                }else {
                                                                    loginToCcLive(
                                                                            uri?.getQueryParameter("roomid") ?: "",
                                                                            uri?.getQueryParameter("userid") ?: "",
                                                                            App.getInstance().ccToken ?: "",
                                                                            if (t.data!!.teacherId != null) t.data!!.teacherId!! else "",
                                                                            t.data!!.id!!,
                                                                            skuId, true
                                                                    )
                                                                }
                                                            }
                                                        }else{
                                                            loginToCcLive(
                                                                    uri?.getQueryParameter("roomid") ?: "",
                                                                    uri?.getQueryParameter("userid") ?: "",
                                                                    App.getInstance().ccToken ?: "",
                                                                    if (t.data!!.teacherId != null) t.data!!.teacherId!! else "",
                                                                    t.data!!.id!!,
                                                                    skuId,false)
                                                        }
                                                    }
                                                }else {
                                                    // Shown when more than 10 minutes remain before
                                                    // beginDate.
                                                    ToastUtil.showShort(this@LiveListActivity,"老师还未开课，请等待")
                                                }
                                            }
                                        }
                                    }else if(t.data?.type=="2"){
                                        //获取清晰度数据列表
                                        var listQuality1 = mutableListOf<QualityBean>()
                                        // Qualities are added in the order standard, high, source,
                                        // and null or empty URLs are skipped. For example, only hd
                                        // and source URLs give two entries with hd first.
                                        if (t.data!!.urlVideoBd!=null&&t.data!!.urlVideoBd!!.isNotEmpty()){
                                            var quality1 = QualityBean()
                                            quality1.url = t.data!!.urlVideoBd
                                            quality1.title = "标清"
                                            listQuality1.add(quality1)
                                        }
                                        if (t.data!!.urlVideoHd!=null&&t.data!!.urlVideoHd!!.isNotEmpty()){
                                            var quality1 = QualityBean()
                                            quality1.url = t.data!!.urlVideoHd
                                            quality1.title = "高清"
                                            listQuality1.add(quality1)
                                        }
                                        if (t.data!!.urlVideoSource!=null&&t.data!!.urlVideoSource!!.isNotEmpty()){
                                            var quality1 = QualityBean()
                                            quality1.url = t.data!!.urlVideoSource
                                            quality1.title = "原画"
                                            listQuality1.add(quality1)
                                        }
                                        //是否有回放
                                        if (listQuality1.isNotEmpty()) {
                                            // If no quality URL exists, nothing opens. The list
                                            // goes through the Intent as Serializable, and
                                            // examType is always "1" on this path.
                                            startActivity(
                                                    Intent(this@LiveListActivity, RePlayRecordingActivity::class.java)
                                                            .putExtra("url", listQuality1 as Serializable)
                                                            .putExtra("relationId", t.data!!.id)
                                                            .putExtra("title", t.data!!.name)
                                                            .putExtra("examType", "1")
                                                            .putExtra("skuId",skuId)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    override fun onFail(e: ApiException) {

                    }
                })
    }

    /**
     * Builds LoginInfo from the given ids and token, with the viewer name taken from user's
     * nickname or "" when either is null. On a successful login it opens LiveActivity with the
     * same ids, skuId and isMiniClass.
     */
    fun loginToCcLive(roomId: String, userId: String, viewerToken: String,teacherId:String,lesperiodId: String,skuId: String,isMiniClass:Boolean) {
        if (customeDialog!=null){
            customeDialog!!.show()
        }
        var loginInfo = LoginInfo()
        loginInfo.setRoomId(roomId);
        loginInfo.setUserId(userId);
        loginInfo.setViewerName(if (App.getInstance().user != null && App.getInstance().user!!.nickname!=null) App.getInstance().user!!.nickname!! else "");
        loginInfo.setViewerToken(viewerToken);
        //开始登录
        DWLive.getInstance().startLogin(loginInfo, object : DWLiveLoginListener {

            override fun onException(e: DWLiveException) {
                // The dialog and toast are handled through runOnUiThread, so they run on the main
                // thread whatever thread the SDK calls back on.
                runOnUiThread {
                    if (customeDialog!=null) {
                        customeDialog!!.dismiss()
                    }
                    toast(e.localizedMessage)
                }
            }

            override fun onLogin(
                    templateInfo: TemplateInfo,
                    viewer: Viewer,
                    roomInfo: RoomInfo,
                    publishInfo: PublishInfo
            ) {
                // isMiniClass is true only for the type 4/6 paths in getLesperiod, which lets
                // LiveActivity tell those lessons apart from types 1/5.
                startActivity(Intent(this@LiveListActivity, LiveActivity::class.java)
                        .putExtra("teacherId", teacherId)
                        .putExtra("roomId",roomId)
                        .putExtra("userId",userId)
                        .putExtra("lesperiodId",lesperiodId)
                        .putExtra("isMiniClass",isMiniClass)
                        .putExtra("skuId",skuId))
                if (customeDialog!=null) {
                    customeDialog!!.dismiss()
                }
            }
        });
    }

    //登录回放
    fun loginToCcReplay(
            userId: String,
            roomId: String,
            liveId: String,
            recordId: String,
            viewerToken: String,
            teacherId: String,
            relationId: String,
            skuId: String,
            title: String,
            examType: String
    ){
        if (customeDialog!=null){
            customeDialog!!.show()
        }
        // All four ids come from the playback URL's query parameters, and any missing one arrives
        // here as "". The viewer name follows the same nickname-or-"" rule as the live login.
        var loginInfo = ReplayLoginInfo()
        //用户ID
        loginInfo.setUserId(userId)
        //房间ID
        loginInfo.setRoomId(roomId)
        //直播ID
        loginInfo.setLiveId(liveId)
        //录制ID
        loginInfo.setRecordId(recordId)
        //校验ID
        loginInfo.setViewerToken(viewerToken)
        //用户昵称
        loginInfo.setViewerName(if (App.getInstance().user != null && App.getInstance().user!!.nickname!=null) App.getInstance().user!!.nickname!! else "")

        // On success it opens RePlayActivity with the lesson id as relationId, plus title,
        // examType and skuId; on failure it dismisses the dialog and toasts the message only when
        // one exists.
        DWLiveReplay.getInstance().startLogin(loginInfo, object : DWLiveReplayLoginListener() {
            override fun onException(exception: DWLiveException) {
                runOnUiThread {
                    //加载失败
                    if (customeDialog!=null) {
                        customeDialog!!.dismiss()
                    }
                    if (exception?.message!=null){
                        toast(exception?.message?:"")
                    }
                    //异常处理
                    exception.printStackTrace()
                }
            }

            override fun onLogin(templateInfo: TemplateInfo) {
                runOnUiThread {
                    startActivity(Intent(this@LiveListActivity, RePlayActivity::class.java)
                            .putExtra("teacherId",teacherId)
                            .putExtra("relationId", relationId)
                            .putExtra("title", title)
                            .putExtra("examType", examType)
                            .putExtra("skuId",skuId)
                    )
                    if (customeDialog!=null) {
                        customeDialog!!.dismiss()
                    }
                }
            }
        })
    }


    //进入课堂连麦
    fun loginToCcRoom(roomId:String,userAcount:String,teacherId:String,lesperiodId:String,classTitle:String){
        if (customeDialog!=null) {
            customeDialog!!.show()
        }

        // Entering the classroom takes two steps: the server first issues a session id for this
        // roomId, built from the nickname and ccToken, and only then does the CC client join with
        // that session id.
        RetrofitFactory.getFactory().createService()
                .yunCreateSessionid("1", if (App.getInstance().user != null && App.getInstance().user!!.nickname!=null) App.getInstance().user!!.nickname!! else "", App.getInstance().ccToken, "1",roomId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<CcSessionBean>(this) {
                    override fun onSuccess(t: CcSessionBean?) {
                        //成功拿到数据所执行的操作
                        if (t == null || t.code != 0 || t.data == null || getMCCAtlasClient() == null) {
                            customeDialog?.dismiss()
                        }
                        if (t != null) {
                            // The join proceeds only on code 0 with non-null data.
                            if (t.code == 0) {
                                if (t.data != null) {
                                    runOnUiThread {
                                        // The safe call skips the join entirely when
                                        // getMCCAtlasClient returns null.
                                        getMCCAtlasClient()?.join(
                                                roomId,
                                                t.data!!.sessionid,
                                                userAcount,
                                                "HB",
                                                false,
                                                object : CCAtlasCallBack<CCInteractBean> {
                                                    // ClassRoomActivity opens only after the join
                                                    // succeeds, carrying teacherId, classTitle,
                                                    // lesperiodId and skuId.
                                                    override fun onSuccess(data: CCInteractBean?) {
                                                        //成功进入课堂
                                                        startActivity(Intent(this@LiveListActivity, ClassRoomActivity::class.java)
                                                                .putExtra("teacherId", teacherId)
                                                                .putExtra("classTitle", classTitle)
                                                                .putExtra("lesperiodId", lesperiodId)
                                                                .putExtra("skuId",skuId)
                                                        )
                                                        if (customeDialog!=null) {
                                                            customeDialog!!.dismiss()
                                                        }
                                                    }

                                                    // errCode is not used; the dialog is dismissed, and
                                                    // a toast appears only when errMsg is non-null.
                                                    override fun onFailure(errCode: Int, errMsg: String?) {
                                                        if (customeDialog!=null) {
                                                            customeDialog!!.dismiss()
                                                        }
                                                       if ( errMsg!=null){
                                                           this@LiveListActivity. toast(errMsg)
                                                        }
                                                       }
                                                })
                                    }
                                }
                            }
                        }
                    }

                    // A failed session request only dismisses the dialog, without a message.
                    override fun onFail(e: ApiException) {
                        if (customeDialog!=null) {
                            customeDialog!!.dismiss()
                        }

                    }
                })
    }

    /**
     * Runs on the main thread, so it can touch the tab views directly. For example, liveType "2"
     * with num 3 sets meetNum to 3, and the meet tab's badge then shows "3".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInterViewLiveNumEvent(event: InterViewLiveNumEvent) {
        // An unknown liveType changes no count, but editTitleTag still redraws every badge from
        // the current counts.
        when (event.liveType) {
            "1"->{
                writtenNum = event.num
            }
            "2"->{
                meetNum = event.num
            }

            "3"->{
                interveiwNum = event.num
            }
        }
        editTitleTag()
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops count events from reaching a destroyed
        // activity, matching the register call in initView.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
