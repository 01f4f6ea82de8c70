package com.ralrovio.android.presenter.perdiem;

import android.content.Context;
import android.text.TextUtils;

import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.SysAccount;
import com.ralrovio.android.model.objects.UserType;
import com.ralrovio.android.model.objects.capture.Country;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.presenter.BaseState;
import com.ralrovio.android.view.IView;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.Serializer;

/**
 * Common part of the per-diem presenters: the user the trip is registered for (the given
 * employee id, or the default user when it is empty), the XML serializer, and the lookups they
 * share.
 */
public abstract class BaseAllowancePresenter<V extends IView, S extends BaseState> extends BasePresenter<V, S> {

    protected User user;
    protected final Serializer serializer;
    protected UserType userType = UserType.user;
    /**
     * The account whose dimension styles and explanation text the trip follows. No per-diem
     * account is known, so the visible dimensions are used.
     */
    protected SysAccount account;

    public BaseAllowancePresenter(Context context, String employeeId) {
        super(context);
        if (TextUtils.isEmpty(employeeId)) {
            user = dataManager.getUser();
        } else {
            user = dataManager.getUser(employeeId);
        }
        serializer = new Persister(new AnnotationStrategy());
    }

    public User getUser() {
        return user;
    }

    /**
     * The Swedish rules apply to users whose default country is Sweden.
     */
    public boolean isSweden() {
        return "SE".equals(user.getCountryDefault());
    }

    protected Country loadCountryWithIso(String iso) {
        return dataManager.loadCountryWithIso(iso, user.getHomeEms());
    }

    protected String getFilePath() {
        return user.getHomeEms();
    }

    protected DimensionValue loadDimensionValueWithKey(String key) {
        return dataManager.getDimensionValueWithKey(key, getDimFilePath());
    }

    protected String getDimFilePath() {
        return user.getEnableFilteredDim() == 1 ? user.getEmployeeId() : user.getHomeEms();
    }

    protected String getSelectedUser() {
        return dataManager.isUserSelected() ? user.getEmployeeId() : null;
    }

    protected String getSelectedUserFilePath() {
        return (userType == UserType.approver || dataManager.isUserSelected()) ?
                user.getHomeEms() : null;
    }
}
