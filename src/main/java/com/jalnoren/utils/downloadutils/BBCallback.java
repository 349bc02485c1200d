/*
 * Adapts Retrofit's callback to two methods. Every HTTP answer, including error codes, goes to
 * onSuccess. Only failures to get an answer reach onFail, with the throwable's message, which may
 * be null.
 */
package com.jalnoren.utils.downloadutils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 有应答时onSuccess，请求失败时onFail
 */
public abstract class BBCallback<T> implements Callback<T> {

    public abstract void onSuccess(Call<T> call, Response<T> response);

    public abstract void onFail(String error);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onSuccess(call, response);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFail(t.getMessage());
    }
}
