/*
 * Declares the Retrofit endpoints. BasePresenter builds them through ApiClient. Each call returns
 * an RxJava Observable of a BaseBean whose data is a raw String. Password login sends a
 * URL-encoded form field, and code login sends multipart parts.
 */
package com.telnevio.zen.base;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface ApiService {

    @GET("/banner/list")
    Observable<BaseBean<String>> getBannerList(@Query("fieldId") int fieldId);


    @POST("/order/getCount")
    Observable<BaseBean<String>> getMineDate();


    @FormUrlEncoded
    @POST("/login/passwordLogin")
    Observable<BaseBean<String>> userLogin(@Field("phoneNumber") String phoneNumber);

    @Multipart
    @POST("/login/codeLogin")
    Observable<BaseBean<String>> codeLogin(@PartMap Map<String, String> body);

}
