package com.ralrovio.android.model.network.callback;

import com.ralrovio.android.model.network.exceptions.CancelledException;
import com.ralrovio.android.model.network.exceptions.ServerException;
import com.ralrovio.android.model.network.responses.IResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Turns a Retrofit result into one of two calls. onRequestSuccess gets the body when the HTTP
 * status is 2xx and the body's error code is "OK". Everything else reaches onRequestFailed: a
 * non-2xx status as HttpException, an empty body as IOException, another error code as
 * ServerException, a cancelled call as CancelledException, and any transport error as it is.
 */
public abstract class BaseCallback<T extends IResponse> implements Callback<T> {

    protected abstract void onRequestSuccess(T body);

    protected abstract void onRequestFailed(Throwable throwable);

    /** Called first on either outcome, before onRequestSuccess or onRequestFailed. */
    protected void hideProgressDialog() {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        hideProgressDialog();
        if (!response.isSuccessful()) {
            onRequestFailed(new HttpException(response));
            return;
        }
        T body = response.body();
        if (body == null) {
            onRequestFailed(new IOException());
        } else if ("OK".equals(body.getErrorCode())) {
            onRequestSuccess(body);
        } else {
            List<String> errorList = new ArrayList<>();
            if (!TextUtils.isEmpty(body.getErrorList())) {
                errorList.addAll(Arrays.asList(body.getErrorList().split("\\s*,\\s*")));
            }
            onRequestFailed(new ServerException(Integer.parseInt(body.getErrorCode()), errorList, body.getErrorMsg()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        hideProgressDialog();
        if (call.isCanceled()) {
            onRequestFailed(new CancelledException());
        } else {
            onRequestFailed(t);
        }
    }
}
