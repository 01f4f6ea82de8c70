/*
 * Holds a company name as a view state built on BaseState, with a package-private getter and
 * setter for presenters in this package.
 */
package com.ralrovio.android.presenter.dashboard.myactions;

import com.ralrovio.android.presenter.BaseState;

class CompanyState extends BaseState {
    private String companyName;

    //region Getter / Setter

    String getCompanyName() {
        return companyName;
    }

    void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    //endregion Getter / Setter
}
