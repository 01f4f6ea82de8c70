package com.ralrovio.android.view.partners.detail;

import android.content.Intent;

import com.ralrovio.android.view.IView;

/**
 * Calls the presenter makes into the detail screen. showInstallBtn and showOpenBtn each switch
 * which of the two buttons is visible.
 */
public interface IPartnerDetailView extends IView {
    /**
     * Opens the MenuPay app.
     * @param loginIntent the intent that starts the app
     */
    void openMenuPayApp(final Intent loginIntent);

    /**
     * Opens the MenuPay app in store to install it.
     */
    void openMenuPayInStore();

    /**
     * Show the Install button.
     */
    void showInstallBtn();

    /**
     * Show the Open button.
     */
    void showOpenBtn();
}
