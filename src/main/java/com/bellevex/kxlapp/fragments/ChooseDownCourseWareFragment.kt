/*
 * The courseware tab of ChooseCourseDownLoadActivity: the sku's teaching materials, every file of
 * every material group, each downloaded from its own address.
 */
package com.bellevex.kxlapp.fragments

import com.bellevex.kxlapp.entity.MaterialBeans
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChooseDownCourseWareFragment : ChooseDownFragment() {

    fun newInstance(skuId: String): ChooseDownCourseWareFragment = apply { withSku(skuId) }

    override fun loadRows() {
        RetrofitFactory.getFactory().createService().listCourseMaterialBySkuId(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MaterialBeans>(requireActivity()) {
                override fun onSuccess(t: MaterialBeans?) {
                    // The answer is read by Gson, which leaves what the server omits null.
                    if (t != null && t.code == 0 && t.data != null) {
                        showRows(t.data.flatMap { it.skuTeacherMaterialList ?: emptyList() }.map { Row(it.id, it.name ?: "", it.url) })
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    override fun fetch(row: Row, start: (url: String, type: Int) -> Unit) {
        start(row.url ?: return, 3)
    }
}
