/*
 * Retrofit service interface for registration, new password and country solution requests. As in
 * AuthorizedApi, each method POSTs its body to a path taken wholly from requestType, so that
 * string selects the endpoint.
 */
package com.ralrovio.android.model.network.apis;

import com.ralrovio.android.model.network.requestbodies.GetNewPasswordBody;
import com.ralrovio.android.model.network.requestbodies.demo.GetCountrySolutionsBody;
import com.ralrovio.android.model.network.requestbodies.demo.RegisterDemoUserBody;
import com.ralrovio.android.model.network.requestbodies.ngo.RegisterNgoUserBody;
import com.ralrovio.android.model.network.requestbodies.professional.RegisterSingleUserBody;
import com.ralrovio.android.model.network.responses.NewPasswordResponse;
import com.ralrovio.android.model.network.responses.RegisterUserResponse;
import com.ralrovio.android.model.network.responses.demo.GetCountrySolutionsResponse;

import kotlinx.coroutines.Deferred;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface UnathorizedApi {

    /**
     * registerSingleUser, registerDemoUser and registerNgoUserAsync all parse
     * RegisterUserResponse, so one result handler can serve every registration path.
     */
    @POST("{requestType}")
    Call<RegisterUserResponse> registerSingleUser(@Body RegisterSingleUserBody body, @Path(value = "requestType") String requestType);

    @POST("{requestType}")
    Call<RegisterUserResponse> registerDemoUser(@Body RegisterDemoUserBody body, @Path(value = "requestType") String requestType);

    @POST("{requestType}")
    Call<NewPasswordResponse> getNewPassword(@Body GetNewPasswordBody body, @Path(value = "requestType") String requestType);

    @POST("{requestType}")
    Call<GetCountrySolutionsResponse> getCountrySolutions(@Body GetCountrySolutionsBody body, @Path(value = "requestType") String requestType);

    /**
     * The only coroutine method here: awaiting it gives a Response even on an error status, while
     * the Call methods need that status checked after execute or in the callback.
     */
    @POST("{requestType}")
    Deferred<Response<RegisterUserResponse>> registerNgoUserAsync(@Body RegisterNgoUserBody body, @Path(value = "requestType") String requestType);

}
