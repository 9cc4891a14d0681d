/*
 * The app's server API, one method an endpoint. A Java interface, so that Kotlin callers may read
 * an endpoint without arguments as a property (createService().user).
 */
package com.bellevex.kxlapp.utils.http;

import com.bellevex.kxlapp.entity.MaterialBeans;
import com.bellevex.kxlapp.entity.RespBaseInfo;
import com.bellevex.kxlapp.entity.RespClassDetailBean;
import com.bellevex.kxlapp.entity.RespCourseLesperiodBean;
import com.bellevex.kxlapp.entity.RespKeyValBean;
import com.bellevex.kxlapp.entity.RespSpecialClassBean;
import com.bellevex.kxlapp.entity.RespGuideBean;
import com.bellevex.kxlapp.entity.RespUserBean;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    @GET("user/getUser")
    Observable<RespUserBean> getUser();

    @GET("tag/getGuideListPage")
    Observable<RespGuideBean> getGuideListPage(@Query("pid") String pid);

    @GET("user/updateAppUserTag")
    Observable<RespBaseInfo> updateAppUserTag(@Query("tag") String tag);

    // Media area: course downloads (the sku, its lessons and courseware)

    @GET("sku/getAppSkuDetail")
    Observable<RespClassDetailBean> getAppSkuDetail(@Query("skuId") String skuId);

    @GET("sku/getKvTexts")
    Observable<RespKeyValBean> getKvTexts(@Query("keyValJson") String keyValJson);

    @GET("lesperiod/listLesperiodBySkuIdAndUserId")
    Observable<RespSpecialClassBean> listLesperiodBySkuIdAndUserId(@Query("skuId") String skuId);

    @GET("lesperiod/getLesperiod")
    Observable<RespCourseLesperiodBean> getLesperiod(@Query("id") String id);

    @GET("material/listCourseMaterialBySkuId")
    Observable<MaterialBeans> listCourseMaterialBySkuId(@Query("skuId") String skuId);
}
