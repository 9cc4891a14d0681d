/*
 * Shows the logistics for one order as a pager of LogisticsFragment pages, one per express record
 * returned for the orderId extra. The layout starts in its empty state and switches to content
 * only when at least one record arrives. Without an orderId, no request is made. The previous and
 * next arrows move through pages using the position field, and the pager's listener keeps the page
 * counter text in step.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.PagerFragmentAdapter
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespLogisticsListBean
import com.bellevex.kxlapp.fragments.LogisticsFragment
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_logistics.*

class LogisticsActivity : BaseActivity() {
    // The arrow buttons change this field. Swiping updates the counter text and this field
    // through onPageSelected.
    private var position = 0

    override fun getContentView(): Int {
        return R.layout.activity_logistics
    }

    override fun initView() {
        setTitle("物流详情")
        isVisibleBack(true)
        // Empty is the default state. A failed request or an empty record list leaves it showing.
        loadingLayout.showEmpty("暂无物流信息")
    }

    override fun initListener() {
        topIv.setOnClickListener(this)
        nextIv.setOnClickListener(this)
        logisticsVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The pager index starts at zero and the counter starts at one, so page 0 shows 1.
                nowTv.setText((position+1).toString())
                this@LogisticsActivity.position = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }

    override fun initData() {
        if (intent.hasExtra("orderId")){
            orderId = intent.getStringExtra("orderId")
            findListPage()
        }
    }

    /**
     * 快递物流列表
     */
    fun findListPage() {
        RetrofitFactory.getFactory().createService()
                .findListPage("-1",orderId,"10")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespLogisticsListBean>(this) {
                    override fun onSuccess(t: RespLogisticsListBean?) {
                        if (t?.data!=null && t?.data?.records!=null && !t?.data?.records!!.isEmpty()){
                            for (i in 0 until t?.data?.records!!.size){
                                // A null expressCode or expressType is passed as an empty string.
                                // The record index i is passed as the third argument.
                                fragmentList.add(LogisticsFragment().newInstance(if (t?.data.records[i].expressCode == null) "" else t?.data.records[i].expressCode,if (t?.data.records[i].expressType == null) "" else t?.data.records[i].expressType,i))
                            }
                            // The adapter is built only once, after every fragment has been added.
                            logisticsVp.adapter = PagerFragmentAdapter(supportFragmentManager,fragmentList,null)
                            // The counter bar is made visible only with two or more pages. With a
                            // single page it keeps the visibility set in the layout.
                            if (fragmentList.size>1){
                                bottomLl.visibility = View.VISIBLE
                                nowTv.setText("1")
                                allTv.setText(fragmentList.size.toString())
                            }
                            loadingLayout.showContent()
                        }

                    }
                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.topIv->{
                //上一页
                if (position-1<0){
                    position=0
                }else{
                    position--
                }
                logisticsVp.currentItem = position
            }
            R.id.nextIv->{
                //下一页
                if (position+1<fragmentList.size){
                    position+=1
                }else{
                    position = fragmentList.size-1
                }
                logisticsVp.currentItem = position
            }
        }
    }

    private var orderId = ""

    private var fragmentList = ArrayList<Fragment>()
}
