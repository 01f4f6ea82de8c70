/*
 * Maps the reply of the invoice account setup request: besides what BaseResponse maps, it reads an
 * account list and a dimension value list from under the data element. Either getter returns null
 * rather than an empty list when the reply lacks that element.
 */
package com.ralrovio.android.model.network.responses.ims;

import com.ralrovio.android.model.network.responses.BaseResponse;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.invoice.InvoiceAccount;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class SetupImsAccountsResponse extends BaseResponse {

    @ElementList(name = "accounts", required = false)
    @Path("data")
    private List<InvoiceAccount> accounts;

    /**
     * Shares the data parent with accounts; the two lists are told apart only by their element
     * names.
     */
    @ElementList(name = "dimensions", required = false)
    @Path("data")
    private List<DimensionValue> dimensions;

    public SetupImsAccountsResponse() {
    }

    public List<InvoiceAccount> getAccounts() {
        return accounts;
    }

    public List<DimensionValue> getDimensions() {
        return dimensions;
    }
}
