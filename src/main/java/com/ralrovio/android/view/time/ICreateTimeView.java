/*
 * Contract the time registration presenter drives. It sets the text values and switches the layout
 * between the default, from/to time, hours and days forms. It prepares the screen for a new,
 * transferred or read-only registration and builds the menu. It opens the time, hours and days
 * pickers, the search list and the exit dialog.
 */
package com.ralrovio.android.view.time;

import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.time.FavoriteCategoryType;
import com.ralrovio.android.view.BaseTransferView;

import java.util.Date;

/**
 * Time registration screen (CreateTimePresenter): category, dates, hours or from/to times,
 * favourite marker, the pickers and the menu.
 */
public interface ICreateTimeView extends BaseTransferView {

    void setFavorite(boolean isFavorite);

    void setExplText(String explReqText);

    void setCategoryName(String name);

    void showFavoriteView(FavoriteCategoryType favoriteCategoryType, String name);

    void hideFavoriteView();

    void setHours(String timeValue);

    void setDateFrom(String dateFrom);

    void setDateTo(String dateTo);

    void configureDefViews();

    void configureTimeViews(String timeFrom, String timeTo);

    void configureHourViews(int dateReq, String timeValue);

    void configureDayViews(int dateReq, String timeValue);

    void setTimeFromTo(String timeFrom, String timeTo);

    void setTime(String timeValue);

    void setupNewTransactionView();

    void setupTransferredTransactionView();

    void setupNotEditableView();

    /**
     * Every menu flag arrives in one call, so a single call sets all menu items at once.
     */
    void setupMenu(boolean isFavorite, Status status, boolean showTrashIcon, boolean hasParentTransaction,
                   boolean enclosure, boolean changeApproveVisibility, boolean pullBackVisibility);

    void showTimeFromPicker(Date timeFrom);

    void showTimeToPicker(Date timeTo);

    void showHoursPicker(int amountOfDays);

    void showDaysPicker(int amountOfDays);

    void openSearchActivity(int requestCode, String selectedValue, String employeeId);

    void showExitConfirmationDialog();

    void setResult(int resultCode);
}
