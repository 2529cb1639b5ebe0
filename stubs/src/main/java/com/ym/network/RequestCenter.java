// Stand-in for the app's request client (outside code, not served by any registry): hands on to
// Retrofit 2 with Gson and RxJava 2. The system property "ym.network.host" (host:port) points every
// base URL at that host over http, so that runs and tests reach a local server only.
package com.ym.network;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RequestCenter {
    public static final String HOST_PROPERTY = "ym.network.host";
    private static final RequestCenter INSTANCE = new RequestCenter();
    private final Scheduler main = Schedulers.from(new Handler(Looper.getMainLooper())::post);

    public static RequestCenter getInstance() {
        return INSTANCE;
    }

    public <T> T create(String baseUrl, Class<T> service) {
        HttpUrl url = HttpUrl.get(baseUrl);
        String host = System.getProperty(HOST_PROPERTY);
        if (host != null && !host.isEmpty()) {
            HttpUrl local = HttpUrl.get("http://" + host + "/");
            url = url.newBuilder().scheme("http").host(local.host()).port(local.port()).build();
        }
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    /**
     * Runs the request on an io thread and delivers its result on the main thread.
     */
    public <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(main);
    }
}
