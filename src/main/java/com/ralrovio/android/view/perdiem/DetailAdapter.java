package com.ralrovio.android.view.perdiem;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import androidx.legacy.app.FragmentStatePagerAdapter;

import com.ralrovio.android.view.perdiem.fragments.DetailPageFragment;
import com.ralrovio.android.view.perdiem.fragments.PerDiemSecondStepFragment;

import java.util.List;

/**
 * Pages of the deductions step on a phone: one DetailPageFragment per day of the trip.
 */
public class DetailAdapter extends FragmentStatePagerAdapter {

    private final Context context;
    private final List<PerDiemEntryPage> pages;
    private final String profileName;
    private final boolean moreThanOneDay;
    private final boolean domesticTravel;
    private final PerDiemSecondStepFragment.OnDeductSet deductListener;
    private final String country;
    private final String employeeId;

    public DetailAdapter(Context context, FragmentManager fm, List<PerDiemEntryPage> pages, String profileName,
                         boolean moreThanOneDay, boolean domesticTravel,
                         PerDiemSecondStepFragment.OnDeductSet deductListener, String country, String employeeId) {
        super(fm);
        this.context = context;
        this.pages = pages;
        this.profileName = profileName;
        this.moreThanOneDay = moreThanOneDay;
        this.domesticTravel = domesticTravel;
        this.deductListener = deductListener;
        this.country = country;
        this.employeeId = employeeId;
    }

    @Override
    public Fragment getItem(int position) {
        PerDiemEntryPage page = pages.get(position);
        return DetailPageFragment.instantiateWithArgs(context, page.getDayName(), page.getDate(), profileName,
                page.getLineDetail(), moreThanOneDay, domesticTravel, deductListener, country, employeeId);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
