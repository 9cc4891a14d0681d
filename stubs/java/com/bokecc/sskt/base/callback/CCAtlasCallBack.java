/* Stand-in for the CC classroom SDK (not served): the outcome of a classroom call. */
package com.bokecc.sskt.base.callback;

public interface CCAtlasCallBack<T> {
    void onSuccess(T t);

    void onFailure(int errCode, String errMsg);
}
