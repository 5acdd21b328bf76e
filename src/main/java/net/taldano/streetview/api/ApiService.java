/*
 * Retrofit description of the backend's HTTP endpoints, plus one shared client that is created on
 * first use. GET endpoints send their arguments as query parameters and POST endpoints as form
 * fields. Gson parses every JSON reply into the matching model class.
 */
package net.taldano.streetview.api;

import android.os.Handler;
import android.os.Looper;

import net.taldano.streetview.AppConfig;
import net.taldano.streetview.model.BaseResp;
import net.taldano.streetview.model.ConfigResp;
import net.taldano.streetview.model.OrderResp;
import net.taldano.streetview.model.PayStatusResp;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * The reply's config holds the ad switch and the menu text that BaseApplication.config keeps.
     */
    @GET("config")
    Call<ConfigResp> getConfig(@Query("uid") String uid, @Query("version") String version,
                               @Query("channel") String channel);

    @GET("payStatus")
    Call<PayStatusResp> getPayStatus(@Query("uid") String uid);

    /**
     * Form-encoded POST. Retrofit leaves out any field whose argument is null.
     */
    @FormUrlEncoded
    @POST("addUser")
    Call<BaseResp> addUser(@Field("uid") String uid, @Field("nickname") String nickname,
                           @Field("userName") String userName);

    @FormUrlEncoded
    @POST("updateUser")
    Call<BaseResp> updateUser(@Field("uid") String uid, @Field("nickname") String nickname,
                              @Field("phone") String phone);

    // 微信支付下单
    @FormUrlEncoded
    @POST("createOrder")
    Call<OrderResp> createOrder(@Field("uid") String uid);

    /**
     * Every caller shares one Retrofit-generated implementation.
     */
    static ApiService getInstance() {
        return Holder.INSTANCE;
    }

    // 首次使用时创建；回调在主线程执行
    class Holder {
        /**
         * Relative paths such as config resolve against AppConfig.BASE_URL. Retrofit's builder
         * requires that base URL to end in a slash.
         */
        static final ApiService INSTANCE = new Retrofit.Builder()
                .baseUrl(AppConfig.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(ApiService.class);
    }
}
