/*
 * Builds OkHttp clients for the network layer and keeps one process-wide Picasso that downloads
 * images through such a client. Every createOkHttpClient overload ends in the three-argument form.
 * That form adds optional 30-second timeouts, the given interceptors and a fresh cookie jar, then
 * builds the client.
 */
package com.ralrovio.android.model.network;

import android.content.Context;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

@SuppressWarnings("WeakerAccess")
public class OkHttpClientHelper {

    private static Picasso sharedPicasso;

    /**
     * One Picasso for the image lists, loading through a client of this helper with logging off,
     * so each list does not start its own.
     */
    public static synchronized Picasso getSharedPicasso(Context context) {
        // Created on the first call only; because the method is synchronized, two concurrent first
        // calls cannot build two instances.
        if (sharedPicasso == null) {
            OkHttp3Downloader downloader = new OkHttp3Downloader(createOkHttpClient());
            // The application context keeps the shared instance from holding on to the caller's
            // own context.
            sharedPicasso = new Picasso.Builder(context.getApplicationContext()).downloader(downloader).build();
            sharedPicasso.setLoggingEnabled(false);
        }
        return sharedPicasso;
    }

    public static OkHttpClient createOkHttpClient() {
        return createOkHttpClient(false, new ArrayList<>());
    }

    public static OkHttpClient createOkHttpClient(boolean withTimeouts) {
        return createOkHttpClient(withTimeouts, new ArrayList<>());
    }

    public static OkHttpClient createOkHttpClient(boolean withTimeouts, List<Interceptor> interceptors) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Without timeouts, the builder's default timeouts apply.
        if(withTimeouts) {
            builder.connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS);
        }

        // Interceptors are added as application interceptors in list order; an empty list adds
        // none.
        for(Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }

        // Each client gets its own CookieManager, so cookies are not shared between clients;
        // ACCEPT_ALL stores cookies from every host.
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        builder.cookieJar(new JavaNetCookieJar(cookieManager));

        return builder.build();
    }

}
