/*
 * Reads the currencies list under data into capture Currency objects. Elements the class does not
 * map are skipped, and getCurrencies returns null when the list is missing.
 */
package com.ralrovio.android.model.network.responses.capture;

import com.ralrovio.android.model.network.responses.BaseResponse;
import com.ralrovio.android.model.objects.capture.Currency;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class SetupCurrenciesResponse extends BaseResponse {

    @ElementList(name = "currencies", required = false)
    @Path("data")
    private List<Currency> currencies;

    public SetupCurrenciesResponse() {
    }

    public List<Currency> getCurrencies() {
        return currencies;
    }
}
