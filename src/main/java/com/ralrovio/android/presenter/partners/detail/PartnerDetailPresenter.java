/*
 * Drives the partner detail screen by asking the package manager whether the app in
 * MENUPAY_PACKAGE can be launched. updateView picks the Open or Install button from that answer.
 * openMenuPay either sends the user to the store or launches the app, adding the main user's
 * partner value as intent data when it has one. The launch intent is looked up again on each call,
 * so installing or removing the app shows on the next update or tap.
 */
package com.ralrovio.android.presenter.partners.detail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.presenter.BaseState;
import com.ralrovio.android.view.partners.detail.IPartnerDetailView;

/**
 * Presentation layer for the partner detail screen: shows Open when the MenuPay app is installed,
 * Install otherwise, and opens the app with the user's MenuPay partner value.
 */
public class PartnerDetailPresenter extends BasePresenter<IPartnerDetailView, BaseState> {
    private static final String MENUPAY_PACKAGE = "com.menucard.dk";

    public PartnerDetailPresenter(Context context) {
        super(context);
    }

    @Override
    protected BaseState createViewState() {
        return new BaseState();
    }

    @Override
    protected void updateView(BaseState viewState) {
        super.updateView(viewState);
        if (getLaunchIntent() != null) {
            view().showOpenBtn();
        } else {
            view().showInstallBtn();
        }
    }

    public void openMenuPay() {
        final Intent loginIntent = getLaunchIntent();
        // The intent is looked up first, but nothing happens unless a view is bound.
        if (!isViewBinded()) {
            return;
        }
        if (loginIntent == null) {
            view().openMenuPayInStore();
            return;
        }
        final User user = dataManager.getMainUser();
        // Without a non-empty value, the app gets its plain launch intent.
        if (user != null && !TextUtils.isEmpty(user.getPartnerMenuPay())) {
            loginIntent.setData(Uri.parse(user.getPartnerMenuPay()));
        }
        view().openMenuPayApp(loginIntent);
    }

    private Intent getLaunchIntent() {
        final PackageManager packageManager = applicationContext.getPackageManager();
        return packageManager.getLaunchIntentForPackage(MENUPAY_PACKAGE);
    }
}
