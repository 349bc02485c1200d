/*
 * Retrofit interface that makes form-encoded POSTs to a URL given on each call. Two methods send
 * data, token and aeskey fields and return the raw body as a String. The third sends platform,
 * channel and lang, and has the body converted to WelcomeReBean.
 */
package com.jalnoren.plugin.babybusad.dl;

import com.jalnoren.plugin.babybusad.bean.WelcomeReBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface BBADService {
      @FormUrlEncoded
      @POST
      Call<String> postADListing(@Url String url, @Field("data") String data, @Field("token") String token, @Field("aeskey") String aeskey);
     
      @FormUrlEncoded
      @POST
      Call<String> postADDetail(@Url String url, @Field("data") String data, @Field("token") String token, @Field("aeskey") String aeskey);
      
      @FormUrlEncoded
	  @POST
	  Call<WelcomeReBean> postADDetailOld(@Url String url, @Field("platform") String platform, @Field("channel") String channel, @Field("lang") String lang);
}
