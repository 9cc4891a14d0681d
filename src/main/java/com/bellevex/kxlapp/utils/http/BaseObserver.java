/*
 * Observer of one API call: hands the answer to onSuccess, and any failure, as an ApiException,
 * to onFail. When the answer says the session has ended, it opens LoginOutDialogActivity with that
 * code instead, and goes no further.
 */
package com.bellevex.kxlapp.utils.http;

import android.content.Context;
import android.content.Intent;

import com.bellevex.kxlapp.utils.http.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

public abstract class BaseObserver<T> implements Observer<T> {
    private final Context context;

    public BaseObserver(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(T t);

    public abstract void onFail(ApiException e);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        ApiException apiException;
        if (e.getCause() instanceof ApiException) {
            apiException = (ApiException) e.getCause();
        } else if (e instanceof ApiException) {
            apiException = (ApiException) e;
        } else if (e instanceof HttpException) {
            apiException = new ApiException(((HttpException) e).code(), e.getMessage(), e);
        } else {
            apiException = new ApiException(-1, e.getMessage(), e);
        }
        if (apiException.getCode() == ApiException.LOGGED_OUT && context != null) {
            context.startActivity(new Intent()
                    .setClassName(context, "com.bellevex.kxlapp.activitys.LoginOutDialogActivity")
                    .putExtra("code", apiException.getCode())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        onFail(apiException);
    }

    @Override
    public void onComplete() {
    }
}
