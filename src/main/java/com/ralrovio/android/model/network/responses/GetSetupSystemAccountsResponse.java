/*
 * Reads the sysaccounts list from under data. getSysAccounts and getSystemAccounts return the very
 * same field, so either may be used, and both give null when the list is absent.
 */
package com.ralrovio.android.model.network.responses;

import com.ralrovio.android.model.objects.SysAccount;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class GetSetupSystemAccountsResponse extends BaseResponse {

    @ElementList(name = "sysaccounts", required = false)
    @Path("data")
    private List<SysAccount> sysAccounts;

    public GetSetupSystemAccountsResponse() {
    }

    public List<SysAccount> getSysAccounts() {
        return sysAccounts;
    }

    public List<SysAccount> getSystemAccounts() {
        return sysAccounts;
    }
}
