/*
 * Supplies one Retrofit client for the whole app, built on the first call and reused after. The
 * base URL is read from the application's manifest meta-data. Gson parses the responses, and the
 * call adapter lets service interfaces return RxJava 3 types. The method is synchronized, so two
 * threads making the first call at once still build only one instance.
 */
package com.telnevio.zen.network;

import android.content.Context;
import android.content.pm.PackageManager;

import com.telnevio.zen.base.BaseApplication;
import com.telnevio.zen.constant.MetaDataKey;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instance once. The base URL is the manifest meta-data named by
 * MetaDataKey.META_DATA_CONFIG_URL.
 */
public class ApiClient {
    private static Retrofit retrofit;

    public static synchronized Retrofit retrofit() {
        if (retrofit == null) {
            // Retrofit rejects a base URL whose path does not end in a slash, so the configured
            // meta-data value must end with one.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    private static String baseUrl() {
        Context context = BaseApplication.getApplication();
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(MetaDataKey.META_DATA_CONFIG_URL);
        } catch (PackageManager.NameNotFoundException e) {
            // The package looked up is this app's own, so a missing package is not an expected
            // case; wrapping it unchecked keeps callers free of checked handling.
            throw new IllegalStateException(e);
        }
    }
}
