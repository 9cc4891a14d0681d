/*
 * The lessons tab of ChooseCourseDownLoadActivity: the sku's recorded lessons, each downloaded as
 * its video in the best quality the lesson offers (source, high, then standard).
 */
package com.bellevex.kxlapp.fragments

import com.bellevex.kxlapp.entity.RespCourseLesperiodBean
import com.bellevex.kxlapp.entity.RespSpecialClassBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.trello.rxlifecycle2.android.FragmentEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Provides the two steps that ChooseDownFragment leaves open: the rows to list for the sku, and
 * the video address of each chosen row.
 */
class ChooseDownCourseFragment : ChooseDownFragment() {

    /**
     * Is called on an instance and returns that same instance with skuId stored in its arguments.
     * initData reads the value back from there.
     */
    fun newInstance(skuId: String): ChooseDownCourseFragment = apply { withSku(skuId) }

    override fun loadRows() {
        RetrofitFactory.getFactory().createService().listLesperiodBySkuIdAndUserId(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespSpecialClassBean>(requireActivity()) {
                override fun onSuccess(t: RespSpecialClassBean?) {
                    if (t != null && t.code == 0 && t.data != null) {
                        // Only entries whose type is "2" become rows, and a null name becomes an
                        // empty title. A null reply, a nonzero code or a failure never reaches
                        // showRows, so the list keeps what it showed before.
                        showRows(t.data.filter { it.type == "2" }.map { Row(it.id, it.name ?: "") })
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    override fun fetch(row: Row, start: (url: String, type: Int) -> Unit) {
        // bindUntilEvent(DESTROY) is used instead of bindToLifecycle. A fetch started by the
        // button after RESUME would otherwise be disposed at PAUSE, and no download would start.
        RetrofitFactory.getFactory().createService().getLesperiod(row.id)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespCourseLesperiodBean>(requireActivity()) {
                override fun onSuccess(t: RespCourseLesperiodBean?) {
                    val data = t?.data ?: return
                    // The first non-empty address wins. For example, with source null, high "" and
                    // standard "b.mp4", the standard address is used. When all three are empty, no
                    // download starts.
                    val url = listOf(data.urlVideoSource, data.urlVideoHd, data.urlVideoBd).firstOrNull { !it.isNullOrEmpty() }
                    if (url != null) start(url, 2)
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }
}
