package com.ralrovio.android.model.network.apis;

import com.ralrovio.android.model.network.responses.sso.ExchangeTokenResponse;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The single-sign-on service: exchanges the identity provider's access token for the app's
 * credentials. The token travels in the Authorization header as it is given.
 */
public interface SSOApi {

    @POST("exchangetoken")
    Call<ExchangeTokenResponse> ssoLogin(@Header("Authorization") String token);
}
