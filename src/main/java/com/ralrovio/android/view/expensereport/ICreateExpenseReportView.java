/*
 * Contract a presenter uses to drive the expense report create/edit screen. It fills the header
 * fields (name, country, date range, comment), sets menu items, shows dialogs and date pickers,
 * opens child screens for new or existing transactions and enclosures, and closes the screen.
 * Because it extends BaseTransferView, implementers must also meet that contract.
 */
package com.ralrovio.android.view.expensereport;

import android.os.Bundle;

import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.Transaction;
import com.ralrovio.android.view.BaseTransferView;

import java.util.Calendar;
import java.util.List;

public interface ICreateExpenseReportView extends BaseTransferView {
    void setupViews(boolean isAdd, Status status);

    void setMenuVisibility(Status status, boolean isProcessable, boolean isSaveVisible, boolean isDeleteVisible);

    void updateEnclosureIds(List<String> enclosureFileIds);

    /**
     * Gives the view the transactions to show as enclosures, together with a redirect URL.
     */
    void configureEnclosures(List<Transaction> transactions, String redirectUrl);

    void updateComment(String comment);

    /**
     * The types array holds the choices the dialog offers for a new transaction.
     */
    void showCreateTransactionDialog(String[] types);

    void createMileage(Bundle extras);

    void createPerDiem(Bundle extras);

    void createExpenses(Bundle extras);

    void createUnit(Bundle extras);

    /**
     * The readonly flag tells the opened screen whether it may be edited.
     */
    void openInsertView(Bundle extras, boolean readonly);

    void openSearchActivity(int resultCodeCountry, String url);

    /**
     * The pos argument is the position of the chosen transaction; extras carries what the opened
     * screen needs.
     */
    void openTransaction(int pos, Bundle extras);

    void openEnclosureListView(Bundle bundle, boolean isEditable);

    void setExplText(String expenseReportName);

    void setCountryName(String expenseReportCountry);

    void setDateFrom(String expenseReportDateFromText);

    void setDateTo(String expenseReportDateToText);

    void finishActivity();

    void showFromDatePickerDialog(Calendar c);

    void showToDatePickerDialog(Calendar c);

    void showUpdateEnclosuresDialog(String formattedLastOcrDate);

    void showSaveExpenseReportDialog(Transaction tr);

    void showExitConfirmationDialog();

    void setupNewTransactionView();

    void setupNotEditableView();

    void setupTransferredTransactionView();


}
