/* Stand-in for the CC co-host (barley) library (not served): the outcome of a co-host call. */
package com.example.ccbarleylibrary;

public interface CCBarLeyCallBack<T> {
    void onSuccess(T t);

    void onFailure(String err);
}
