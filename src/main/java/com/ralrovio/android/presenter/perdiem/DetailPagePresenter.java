/*
 * Loads the per diem deductions a single trip day may choose from and turns each into an
 * AvailableDeductEntity for the page. The profile, length, travel kind and country are fixed when
 * the presenter is built. Every getDeducts call passes them, with the employee id of the base
 * presenter's user, to the data manager. The view state adds no fields.
 */
package com.ralrovio.android.presenter.perdiem;

import android.content.Context;

import com.ralrovio.android.model.objects.perdiem.AvailableDeductEntity;
import com.ralrovio.android.model.objects.perdiem.Deduct;
import com.ralrovio.android.view.perdiem.fragments.IDetailPageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of one day's page in the deductions step: the deductions the day may choose from,
 * for the trip's profile, length, kind of travel and country.
 */
public class DetailPagePresenter extends BaseAllowancePresenter<IDetailPageView, EmptyBaseStateThree> {

    private final String profileName;
    private final boolean moreThanOneDay;
    private final boolean domesticTravel;
    private final String country;

    public DetailPagePresenter(Context context, String profileName, boolean moreThanOneDay, boolean domesticTravel,
                               String country, String employeeId) {
        super(context, employeeId);
        this.profileName = profileName;
        this.moreThanOneDay = moreThanOneDay;
        this.domesticTravel = domesticTravel;
        this.country = country;
    }

    /**
     * The list is read again on each call, so every call builds fresh entities. Each entity starts
     * unchecked (false), so no earlier selection is carried over by this method.
     */
    public List<AvailableDeductEntity> getDeducts() {
        List<Deduct> deducts = dataManager.loadPerDiemList(profileName, moreThanOneDay, domesticTravel, country,
                user.getEmployeeId());
        List<AvailableDeductEntity> result = new ArrayList<>();
        for (Deduct deduct : deducts) {
            result.add(new AvailableDeductEntity(deduct.getKey(), deduct.getName(), false));
        }
        return result;
    }

    @Override
    protected EmptyBaseStateThree createViewState() {
        return new EmptyBaseStateThree();
    }
}
