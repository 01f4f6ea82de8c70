/*
 * Reply to an authorizer update, read only for the inherited error fields.
 */
package com.ralrovio.android.model.network.responses;

import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class UpdateAuthorizerResponse extends BaseResponse {

    public UpdateAuthorizerResponse() {
    }
}
