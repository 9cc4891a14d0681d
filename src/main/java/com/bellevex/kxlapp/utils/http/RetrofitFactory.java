/*
 * Builds the one ApiService of the app. The server's address is the setting api_base_url (a
 * string resource), which the system property api.base.url overrides; each request carries the
 * logged-in token, and an answer whose code says the session has ended fails with ApiException.
 */
package com.bellevex.kxlapp.utils.http;

import com.bellevex.kxlapp.App;
import com.bellevex.kxlapp.R;
import com.bellevex.kxlapp.utils.http.exception.ApiException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One instance per process, made on the first getFactory call; its OkHttpClient and ApiService are
 * built once in the constructor and shared by every caller.
 */
public class RetrofitFactory {
    private static RetrofitFactory factory;
    private final ApiService service;

    private RetrofitFactory() {
        // Read only when the factory is first built, so a later change to the property or the
        // resource does not reach this instance; the string resource is used only when the
        // property is unset.
        String baseUrl = System.getProperty("api.base.url", App.getInstance().getString(R.string.api_base_url));
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    // Read on each request rather than at build time, so a token saved after login
                    // is sent from the next call on; a null or empty token sends no Authorization
                    // header at all.
                    String token = App.getInstance().getToken();
                    if (token != null && !token.isEmpty()) request.header("Authorization", "Bearer " + token);
                    Response response = chain.proceed(request.build());
                    // Runs after the answer arrives and before Retrofit converts it; an
                    // IOException thrown here reaches the Rx stream as onError.
                    checkLoggedOut(response);
                    return response;
                })
                .build();
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    private static void checkLoggedOut(Response response) throws IOException {
        int code = response.code();
        if (code != ApiException.LOGGED_OUT) {
            try {
                // peekBody copies up to 1 << 20 = 1048576 bytes without consuming the body, so
                // Gson can still read it afterwards; a plain-text or malformed body throws from
                // the parser and the answer passes through untouched.
                JsonElement body = JsonParser.parseString(response.peekBody(1 << 20).string());
                if (body.isJsonObject() && body.getAsJsonObject().has("code")) {
                    // The body's own code wins over the HTTP status: a 200 answer with
                    // {"code":401} counts as logged out, while a code that can't be read as an int
                    // throws and the answer is let through.
                    code = body.getAsJsonObject().get("code").getAsInt();
                }
            } catch (RuntimeException notJson) {
                return;
            }
        }
        if (code == ApiException.LOGGED_OUT) {
            // Closed here because the caller never receives this response to close it; the
            // ApiException travels as the IOException's cause, which BaseObserver.onError takes
            // out with getCause.
            response.close();
            throw new IOException(new ApiException(code, "logged out", null));
        }
    }

    /**
     * synchronized so two threads calling at once can't build two factories.
     */
    public static synchronized RetrofitFactory getFactory() {
        if (factory == null) factory = new RetrofitFactory();
        return factory;
    }

    public ApiService createService() {
        return service;
    }

    /** A request bean as the JSON body of a call. */
    public static RequestBody getBody(Object bean) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(bean));
    }
}
