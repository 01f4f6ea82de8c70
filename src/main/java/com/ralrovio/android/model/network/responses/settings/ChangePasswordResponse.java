/*
 * Adds no fields to BaseResponse; with strict off, any other element under root is skipped.
 */
package com.ralrovio.android.model.network.responses.settings;

import com.ralrovio.android.model.network.responses.BaseResponse;

import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class ChangePasswordResponse extends BaseResponse {

    public ChangePasswordResponse() {
    }
}
