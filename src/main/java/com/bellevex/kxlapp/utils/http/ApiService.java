/*
 * The app's server API, one method an endpoint. A Java interface, so that Kotlin callers may read
 * an endpoint without arguments as a property (createService().user).
 */
package com.bellevex.kxlapp.utils.http;

import com.bellevex.kxlapp.entity.RespBaseInfo;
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
}
