/*
 * Hosts a two-tab pager of course and courseware download fragments for one sku, built only when
 * the skuId intent extra is present. A detail request fills in the title and cover image. It then
 * chains a key-value request whose strings are joined into keyVal and pushed into both fragments.
 * The page field tracks the visible tab so the select-all button reaches the matching fragment,
 * and tab switches and select-all each log an analytics event carrying the sku id. Every resume
 * refreshes the storage bar and text from external storage figures.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.PagerFragmentAdapter

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespClassDetailBean
import com.bellevex.kxlapp.entity.RespKeyValBean
import com.bellevex.kxlapp.fragments.ChooseDownCourseFragment
import com.bellevex.kxlapp.fragments.ChooseDownCourseWareFragment
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_choose_download.*

class ChooseCourseDownLoadActivity :BaseActivity() {
    // Visible tab index: 0 is courses and 1 is courseware. It starts at 0 to match the pager's
    // first page and is changed only in onPageSelected.
    private var page=0
    // Label order must match the fragment order in fragmentList.
    private var tabList = arrayOf("课程", "课件")
    private var fragmentList: List<Fragment>? = null
    private var chooseDownCourseFragment: ChooseDownCourseFragment? = null
    private var chooseDownCourseWareFragment: ChooseDownCourseWareFragment? = null
    // These stay empty strings until the detail and key-value responses arrive, so select-all
    // pressed earlier forwards empty values.
    private var skuId = ""
    private var classTitle = ""
    private var classHeaderImg = ""
    private var keyVal = ""
    override fun initView() {
        title=""
        isVisibleBack(true)
    }

    override fun initListener() {
        // The activity handles both clicks in onClick by view id.
        tv_right.setOnClickListener(this)
        downFl.setOnClickListener(this)
        vp_downLoad.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(p0: Int) {
            }
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }
            override fun onPageSelected(p0: Int) {
                // Stored first so onClick later forwards select-all to this tab's fragment.
                page=p0
                when(page){
                    0->{
                        //切换到课程
                        val map= HashMap<String,String>()
                        map["skuid"]=skuId
                        MobclickAgent.onEvent(this@ChooseCourseDownLoadActivity,"event164",map)
                    }
                    1->{
                        //切换到课件
                        val map= HashMap<String,String>()
                        map["skuid"]=skuId
                        MobclickAgent.onEvent(this@ChooseCourseDownLoadActivity,"event165",map)
                    }
                }
            }
        })
    }

    override fun initData() {
        if (intent.hasExtra("skuId")) {
            skuId = intent.getStringExtra("skuId")
            getDetail(skuId)
            // Kept in fields so onClick and getKvTexts can call the fragments directly after the
            // pager owns them.
            chooseDownCourseFragment= ChooseDownCourseFragment().newInstance(skuId)
            chooseDownCourseWareFragment=ChooseDownCourseWareFragment().newInstance(skuId)
            fragmentList = mutableListOf<Fragment>(chooseDownCourseFragment!!, chooseDownCourseWareFragment!!)
            // Courses come first and courseware second, matching tabList and the 0/1 cases of
            // page.
            vp_downLoad.adapter = PagerFragmentAdapter(supportFragmentManager!!, fragmentList!!, tabList)
            // Links the tab strip to the pager so swipes and tab taps stay in step.
            tab_downLoad?.setupWithViewPager(vp_downLoad)
        }
    }

    override fun onClick(p0: View?) {
        when(p0?.id){
            R.id.tv_right->{
                //全选
                val map= HashMap<String,String>()
                map["skuid"]=skuId
                MobclickAgent.onEvent(this,"event163",map)
                when(page){
                    0->{
                        chooseDownCourseFragment?.checkAll(classTitle,classHeaderImg,skuId,keyVal)
                    }
                    1->{
                        chooseDownCourseWareFragment?.checkAll(classTitle,classHeaderImg,skuId,keyVal)
                    }
                }
            }
            R.id.downFl->{
                //跳转到已下载
                val intent=Intent(this,DownLoadActivity::class.java)
                startActivity(intent)
            }
        }
    }

    private fun getDetail(skuId: String) {
        // Calls are tied to the activity lifecycle, run on the io scheduler and deliver results on
        // the main thread, where views and the title may be touched.
        RetrofitFactory.getFactory().createService()
                .getAppSkuDetail(skuId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespClassDetailBean>(this) {
                    override fun onSuccess(respObj: RespClassDetailBean?) {
                        if (respObj != null) {
                            // Only code 0 is acted on; any other code is ignored without a
                            // message.
                            if (respObj.code == 0) {
                                if (respObj.data != null) {
                                    // A null name or image becomes an empty string, so later
                                    // setData and checkAll calls never get nulls from here.
                                    classTitle = if (respObj.data.skuName != null) respObj.data.skuName else ""
                                    classHeaderImg = if (respObj.data.image != null) respObj.data.image else ""
                                    setTitle(classTitle)
                                    //获取课程的key_val
                                    if(respObj.data.keyValJson!=null)getKvTexts(respObj.data.keyValJson)
                                } else {
                                    if (respObj.message != null) toast(respObj.message)
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    private fun getKvTexts(keyValJson:String){
        RetrofitFactory.getFactory().createService()
                .getKvTexts(keyValJson)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespKeyValBean>(this) {
                    override fun onSuccess(t: RespKeyValBean?) {
                        // Needs code 0 and a non-empty data list; otherwise neither fragment
                        // receives setData.
                        if(t!=null&&t.code==0&&t.data!=null&&t.data.isNotEmpty()){
                            for(item in t.data){
                                // Items are appended to the existing keyVal with no separator, so
                                // data of "a" and "b" gives "ab".
                                keyVal+=item
                            }
                            // Both fragments receive identical values whichever tab is showing.
                            chooseDownCourseFragment?.setData(classTitle,classHeaderImg,skuId,keyVal)
                            chooseDownCourseWareFragment?.setData(classTitle,classHeaderImg,skuId,keyVal)
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    override fun getContentView(): Int {
        return R.layout.activity_choose_download
    }

    override fun onResume() {
        super.onResume()
        //计算sd卡容量
        if (ToolUtils.isExternalStorageAvailable()) {
            // The bar shows the used share of storage as a percentage.
            pb_size.progress = ToolUtils.getUseMemoryPercentage(this)
            tv_size.text = "手机容量：${ToolUtils.getExternalMemorySize(this)}，剩余容量：${ToolUtils.getAvailableExternalMemorySize(this)}，离线中心 >"
        }
    }
}
