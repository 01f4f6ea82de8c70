/*
 * Drives the invoice, advance, unit and expense-report screens under Robolectric as a signed-in
 * user, then reads each result back from the server through the RestClient. Before each test,
 * SetupLoaded restarts the server and loads the setup, and stores the dashboard in main; open()
 * uses main to start a transaction's detail screen. The helpers find views by their shown text and
 * lay out recycler views so their rows exist. They also pick options in SearchListActivity and
 * hand the result back. Saving and sending run in the background, so every step waits with
 * StandInApp.await, and ids are found by transaction type in the server's In Process list.
 */
package com.ralrovio.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.RalrovioApplication;
import com.ralrovio.android.dashboards.MainActivity;
import com.ralrovio.android.dashboards.SignedIn;
import com.ralrovio.android.model.objects.DimSplit;
import com.ralrovio.android.model.objects.DimSplitLine;
import com.ralrovio.android.model.objects.FilterType;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.Transaction;
import com.ralrovio.android.model.objects.expensereport.RegistrationExpenseReport;
import com.ralrovio.android.model.objects.transaction.TransactionEntry;
import com.ralrovio.android.model.objects.transaction.TravelPay;
import com.ralrovio.android.model.objects.transaction.Unit;
import com.ralrovio.android.model.objects.transaction.invoice.Invoice;
import com.ralrovio.android.presenter.DashboardTestAccess;
import com.ralrovio.android.presenter.SetupLoaded;
import com.ralrovio.android.presenter.StandInApp;
import com.ralrovio.android.view.advance.CreateAdvanceActivity;
import com.ralrovio.android.view.camera.details.TransferActivity;
import com.ralrovio.android.view.expensereport.CreateExpenseReportActivity;
import com.ralrovio.android.view.invoice.CreateInvoiceActivity;
import com.ralrovio.android.view.search.SearchListActivity;
import com.ralrovio.android.view.unit.CreateUnitActivity;
import com.ralrovio.android.view.widgets.SpinnerTimePickerDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Invoice, advance, unit and expense report, signed in at the stand-in server as a user who holds
 * an invoice with two splits, a travel advance and two expenses there.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceAdvanceUnitReportTest {

    /**
     * The dashboard that sign-in opened. It is set before each test and used only by open().
     */
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        // SetupLoaded stops the previous server and starts a new one, so each test begins from the
        // same seed data.
        main = SetupLoaded.signIn("nordic", "eva@nordic.example", "Eva-123");
        // Every screen started must be declared, as on a device.
        shadowOf(main.getApplication()).checkActivities(true);
    }

    /** The id of a transaction of that type at the server, once it is there (the app sends in the background). */
    private static String idOfType(int type) throws Exception {
        // A one-slot array, because the lambda can capture only effectively final locals but has
        // to record the id it finds.
        String[] id = new String[1];
        StandInApp.await(() -> {
            try {
                // Each poll fetches up to 100 In Process transactions from index 1. The id[0] ==
                // null check keeps the first transaction of the wanted type. The poll ends only
                // once such a transaction exists, since the app may still be sending it.
                for (Transaction t : DashboardTestAccess.restClient()
                        .getSynchronizedTransactionList(null, null, "In Process", 100, 1, "").body().getTransactionList()) {
                    if (t.getTransactionType() == type && id[0] == null) {
                        id[0] = t.getTransactionId();
                    }
                }
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so a failed request is rethrown
                // unchecked and ends the test.
                throw new IllegalStateException(e);
            }
            return id[0] != null;
        });
        return id[0];
    }

    private static TransactionEntry atServer(String id) throws Exception {
        // Gives the entry of the server's detail reply. Callers cast it to Invoice, Unit or
        // TravelPay to match the type they asked for.
        return DashboardTestAccess.restClient().synchronizedGetDetailTransaction(id, 0, null)
                .body().getTransaction().entry();
    }

    /** Opens a transaction as the dashboard's history row does, and returns the screen it starts. */
    private <T extends Activity> T open(String id, FilterType type, Class<T> screen) throws Exception {
        main.loadDetailTransaction(id, type, "nordic");
        StandInApp.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Comparing the started class name makes a wrong screen fail here, before the intent is
        // built into the expected activity type.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View find(View view, String text) {
        // Only shown views match, so a hidden view with the same text cannot be clicked by
        // mistake.
        return SignedIn.findText(view, t -> t.isShown() && text.contentEquals(t.getText()));
    }

    private static void click(Activity screen, String text) throws Exception {
        View root = screen.getWindow().getDecorView();
        // The lambda's result is not kept, so after the wait the view is looked up once more.
        StandInApp.await(() -> find(root, text) != null);
        View found = find(root, text);
        assertNotNull(text, found);
        found.performClick();
    }

    /** Taps Submit, confirms if the screen asks to, and waits until the screen closes. */
    private static void submit(Activity screen) throws Exception {
        click(screen, screen.getString(R.string.submit));
        // The && binds tighter than ||. The wait ends when the screen is finishing, or when a
        // dialog exists and is showing.
        StandInApp.await(() -> screen.isFinishing() || ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        // Only an AlertDialog is answered, with its positive button. If the screen is already
        // finishing, nothing is confirmed.
        if (!screen.isFinishing() && ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        StandInApp.await(screen::isFinishing);
    }

    private static void layOut(View view) {
        // Lays the view out at 1080 by 10000 so that a RecyclerView binds its rows, including
        // those below one screen height.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 10000);
    }

    /** Picks the named option in the list the screen opened and hands the result back. */
    private static void pick(Activity screen, String option) throws Exception {
        // Taking the next started intent removes it from the queue. pick must therefore follow
        // directly after the click that opened the list.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        SearchListActivity list = Robolectric.buildActivity(SearchListActivity.class, opened).setup().get();
        View root = list.getWindow().getDecorView();
        StandInApp.await(() -> {
            // Layout is repeated on each poll because the options may arrive after the first pass,
            // and rows bind only on layout.
            layOut(list.findViewById(R.id.search_list));
            return find(root, option) != null;
        });
        View row = find(root, option);
        // The match is the text view inside a row. Climbing until the parent is the RecyclerView
        // reaches the row itself, and the row is what is clicked.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        shadowOf(screen).receiveResult(opened, Activity.RESULT_OK, shadowOf(list).getResultIntent());
    }

    /** The invoice's split list once both its splits are laid out. */
    private static RecyclerView twoSplits(CreateInvoiceActivity screen) throws Exception {
        RecyclerView splits = screen.findViewById(R.id.splits_rv);
        StandInApp.await(() -> {
            layOut(splits);
            // Both splits must be in the adapter, and the second must have a bound view holder,
            // before a test can click into it.
            return splits.getAdapter().getItemCount() == 2 && splits.findViewHolderForAdapterPosition(1) != null;
        });
        return splits;
    }

    /** The user approves the invoice after moving its second split to another account. */
    @Test
    public void invoiceWithTwoSplitsArrivesWithItsAccounts() throws Exception {
        // The test takes the transaction of type 11 and opens it as an invoice.
        String id = idOfType(11);
        CreateInvoiceActivity screen = open(id, FilterType.Invoice, CreateInvoiceActivity.class);
        RecyclerView splits = twoSplits(screen);

        // Position 1 is the second split. Its account row opens the account list that pick
        // answers.
        splits.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.account_row).performClick();
        pick(screen, "Office supplies");
        submit(screen);

        Invoice invoice = (Invoice) atServer(id);
        assertEquals(25, invoice.getStatus());
        // The first split keeps 6300 and Dim1 100. The second gets 6800 from the picked option and
        // keeps Dim1 200, so only its account moved.
        assertEquals("6300", invoice.getSplits().get(0).getAccount());
        assertEquals("100", invoice.getSplits().get(0).getDim1());
        assertEquals("6800", invoice.getSplits().get(1).getAccount());
        assertEquals("200", invoice.getSplits().get(1).getDim1());
    }

    /** A department picked on the invoice's second split arrives with the approved invoice. */
    @Test
    public void departmentPickedOnTheSecondSplitArrives() throws Exception {
        String id = idOfType(11);
        CreateInvoiceActivity screen = open(id, FilterType.Invoice, CreateInvoiceActivity.class);
        RecyclerView splits = twoSplits(screen);

        ((ViewGroup) splits.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.dimensions_container)).getChildAt(0).performClick();
        pick(screen, "Sales");
        submit(screen);

        // The second split's Dim1 changes from 200 to 100, the same value the first split holds,
        // after Sales was picked on it.
        assertEquals("100", ((Invoice) atServer(id)).getSplits().get(1).getDim1());
    }

    /** The user sends the travel advance the server holds for approval. */
    @Test
    public void advanceIsSentForApproval() throws Exception {
        // The test takes the transaction of type 6 and opens it as an advance.
        String id = idOfType(6);
        CreateAdvanceActivity screen = open(id, FilterType.Advance, CreateAdvanceActivity.class);

        submit(screen);

        TransactionEntry advance = atServer(id);
        assertEquals(3, advance.getStatus());
        // The amount comes back unchanged at 2000. Only the status is expected to move on submit.
        assertEquals(2000.0, advance.getAmount(), 0.001);
    }

    /** Three night shifts, typed on the unit screen, arrive at the server. */
    @Test
    public void unitRegistrationArrivesWithItsQuantity() throws Exception {
        // The editable extra opens a blank unit form for a new registration.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateUnitActivity.class).putExtra("editable", true);
        CreateUnitActivity screen = Robolectric.buildActivity(CreateUnitActivity.class, intent).setup().get();
        screen.findViewById(R.id.unit_type_row).performClick();
        pick(screen, "Night shift");
        ((EditText) screen.findViewById(R.id.unit_amount_row).findViewById(R.id.value_et)).setText("3");

        submit(screen);

        // The unit is sent in the background, so its id is polled from the server by type 5 after
        // the screen closes.
        Unit unit = (Unit) atServer(idOfType(5));
        assertEquals("NIGHT", unit.getUnitTypeKey());
        assertEquals(3.0, unit.getUnits(), 0.001);
    }

    private static DatePickerDialog datePicker(CreateExpenseReportActivity screen) {
        // The picker is found by its fragment tag. It counts only while its dialog is showing, so
        // the same helper lets callers wait for it to open and to close.
        DatePickerDialog dpd = (DatePickerDialog) screen.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        return dpd != null && dpd.getDialog() != null && dpd.getDialog().isShowing() ? dpd : null;
    }

    /** A new expense report with its purpose, from 08:00 on one December day to 18:00 on another. */
    private static CreateExpenseReportActivity newReport(String purpose, int fromDay, int toDay) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateExpenseReportActivity.class).putExtra("editable", true);
        CreateExpenseReportActivity screen = Robolectric.buildActivity(CreateExpenseReportActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.comment_et)).setText(purpose);
        // The from time is set to 08:00 on fromDay and the to time to 18:00 on toDay, each by
        // going through the date dialog and then the time dialog.
        pickTime(screen, R.id.date_from_group, fromDay, 8);
        pickTime(screen, R.id.date_to_group, toDay, 18);
        return screen;
    }

    /** Saves a report over 1 to 4 December with its two expenses inserted; gives its id. */
    private static String savedReportWithTwoEnclosures() throws Exception {
        CreateExpenseReportActivity draft = newReport("Fair in Stockholm", 1, 4);
        // The empty-enclosure button offers Insert. Inserting adds the expenses that fall within
        // the report's dates, which should be 2 for 1 to 4 December.
        draft.findViewById(R.id.empty_enclosure_btn).performClick();
        click(draft, draft.getString(R.string.insert));
        StandInApp.await(() -> "2".contentEquals(((TextView) draft.findViewById(R.id.enclosures_count)).getText()));
        click(draft, draft.getString(R.string.save));
        StandInApp.await(draft::isFinishing);
        // The report is saved rather than submitted, and its id is then found on the server as
        // type 7.
        return idOfType(7);
    }

    private static void pickTime(CreateExpenseReportActivity screen, int field, int day, int hour) throws Exception {
        screen.findViewById(field).performClick();
        StandInApp.await(() -> datePicker(screen) != null);
        DatePickerDialog dpd = datePicker(screen);
        // The month is zero-based in this picker, so 11 is December and the date is, for example,
        // 2026-12-01 for day 1.
        dpd.onDayOfMonthSelected(2026, 11, day);
        // Confirming the date opens the time dialog that the next wait looks for.
        dpd.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        StandInApp.await(() -> ShadowDialog.getLatestDialog() instanceof SpinnerTimePickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        SpinnerTimePickerDialog tpd = (SpinnerTimePickerDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = tpd.findViewById(R.id.spinner_time_picker);
        picker.setHour(hour);
        picker.setMinute(0);
        tpd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The time dialog is dismissed as well, so that a later pickTime waiting for a showing
        // time dialog cannot match this one.
        tpd.dismiss();
        // Waiting until the date picker is gone keeps the next field's click from landing while it
        // is still open.
        StandInApp.await(() -> datePicker(screen) == null);
    }

    /**
     * A report over 1 to 4 December takes the two expenses of those days as its enclosures and
     * arrives with them; opened again once sent, it offers to pull it back.
     */
    @Test
    public void expenseReportArrivesWithTwoEnclosures() throws Exception {
        CreateExpenseReportActivity screen = newReport("Fair in Stockholm", 1, 4);

        screen.findViewById(R.id.empty_enclosure_btn).performClick();
        // Insert is offered only once the options have appeared after the button click.
        StandInApp.await(() -> find(screen.getWindow().getDecorView(), screen.getString(R.string.insert)) != null);
        click(screen, screen.getString(R.string.insert));
        StandInApp.await(() -> "2".contentEquals(((TextView) screen.findViewById(R.id.enclosures_count)).getText()));
        // The list of the report's enclosures offers to insert a further one.
        screen.findViewById(R.id.non_empty_enclosure_group).performClick();
        // The options container is laid out on each poll so that its Insert enclosure entry
        // becomes shown and findable.
        StandInApp.await(() -> {
            layOut(screen.findViewById(R.id.options_container));
            return find(screen.getWindow().getDecorView(), screen.getString(R.string.insert_enclosure)) != null;
        });
        // Back leaves the enclosure list and returns to the report form, where Submit is.
        screen.onBackPressed();
        submit(screen);

        TravelPay report = (TravelPay) atServer(idOfType(7));
        assertEquals("Fair in Stockholm", report.getPurpose());
        // The dates come back as dd-MM-yyyy, taken from the days picked at 08:00 and 18:00.
        assertEquals("01-12-2026", report.getDateFrom());
        assertEquals("04-12-2026", report.getDateTo());
        assertEquals(2, report.getEnclosures().getEnclosures().size());
        CreateExpenseReportActivity sent = open(idOfType(7), FilterType.ExpenseReport, CreateExpenseReportActivity.class);
        // Once sent, the report opened again must show its pull-back menu item. The menu is filled
        // in the background, so the test waits for it.
        StandInApp.await(() -> shadowOf(sent).getOptionsMenu().findItem(R.id.pull_back_transaction).isVisible());
    }

    /**
     * An expense made from the report's create dialog is sent on its own; its new id comes back
     * into the report, which arrives with it as its enclosure.
     */
    @Test
    public void expenseCreatedInTheReportIsEnclosed() throws Exception {
        CreateExpenseReportActivity screen = newReport("Visit in Bergen", 7, 8);
        screen.findViewById(R.id.empty_enclosure_btn).performClick();
        StandInApp.await(() -> find(screen.getWindow().getDecorView(), screen.getString(R.string.create_enclosure)) != null);
        View create = find(screen.getWindow().getDecorView(), screen.getString(R.string.create_enclosure));
        // Climbs from the text to the row the RecyclerView holds, since the row is what is
        // clicked.
        while (!(create.getParent() instanceof RecyclerView)) {
            create = (View) create.getParent();
        }
        create.performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Dialog entry 0 starts TransferActivity, the expense screen.
        TransferActivity expense = Robolectric.buildActivity(TransferActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        EditText amount = expense.findViewById(R.id.amount_et);
        // Focus is given to the field before setText and taken away after it, as typing and
        // leaving the field would do.
        amount.requestFocus();
        amount.setText("120");
        amount.clearFocus();
        click(expense, expense.getString(R.string.save));
        // Waiting for sendingTransaction to drop, and not only for the screen to finish, lets the
        // new expense's id reach the report before it is submitted.
        StandInApp.await(() -> expense.isFinishing() && !RalrovioApplication.sendingTransaction);
        screen.onBackPressed();
        submit(screen);

        TravelPay report = (TravelPay) atServer(idOfType(7));
        assertEquals(1, report.getEnclosures().getEnclosures().size());
        // The report holds exactly the one expense made from it, with the 120 typed.
        assertEquals(120.0, report.getEnclosures().getEnclosures().get(0).getValue(), 0.001);
    }

    /** A report kept on the device whose department is split half and half between Sales and Support. */
    private static CreateExpenseReportActivity splitReport() throws Exception {
        // Two lines of 50 each, values 100 and 200, split Dim1 of the report.
        DimSplitLine sales = new DimSplitLine();
        sales.setSplitDimValue("100");
        sales.setSplitProc(50);
        DimSplitLine support = new DimSplitLine();
        support.setSplitDimValue("200");
        support.setSplitProc(50);
        DimSplit split = new DimSplit();
        split.setDim("Dim1");
        split.setSplitCount(2);
        split.setSplit(new ArrayList<>(List.of(sales, support)));
        RegistrationExpenseReport report = new RegistrationExpenseReport();
        report.setStatus(Status.UNTRANSFERRED);
        report.setDescription("Visit in Bergen");
        report.setCountry("NO");
        report.setDateFrom("07-12-2026");
        report.setTimeFrom("08:00");
        report.setDateTo("08-12-2026");
        report.setTimeTo("18:00");
        // Dim1 holds the split marker, and the values themselves sit in the DimSplit set next.
        report.setDim1("@splitThisDimension");
        report.setDimSplit(split);
        // The report is stored on the device only and opened by its local id through
        // extra_untransferred_id.
        StandInApp.data().saveExpenseReport(report);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateExpenseReportActivity.class)
                .putExtra("extra_untransferred_id", report.getId());
        return Robolectric.buildActivity(CreateExpenseReportActivity.class, intent).setup().get();
    }

    /** Starts the new enclosure of that dialog entry from the report's create dialog. */
    private static Intent createEnclosure(CreateExpenseReportActivity screen, int entry) throws Exception {
        // Shows the options that contain Create enclosure. The row is found and clicked, and entry
        // picks which item of the create dialog is chosen.
        screen.findViewById(R.id.empty_enclosure_btn).performClick();
        StandInApp.await(() -> find(screen.getWindow().getDecorView(), screen.getString(R.string.create_enclosure)) != null);
        View create = find(screen.getWindow().getDecorView(), screen.getString(R.string.create_enclosure));
        while (!(create.getParent() instanceof RecyclerView)) {
            create = (View) create.getParent();
        }
        create.performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, entry);
        // Gives the intent of the screen the dialog entry started, for the caller to build.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** A unit made in a report whose department is split arrives with the report's split. */
    @Test
    public void unitCreatedInASplitReportTakesItsSplit() throws Exception {
        // Dialog entry 3 starts the unit screen.
        Intent opened = createEnclosure(splitReport(), 3);
        CreateUnitActivity unit = Robolectric.buildActivity(CreateUnitActivity.class, opened).setup().get();
        unit.findViewById(R.id.unit_type_row).performClick();
        pick(unit, "Night shift");
        ((EditText) unit.findViewById(R.id.unit_amount_row).findViewById(R.id.value_et)).setText("3");
        click(unit, unit.getString(R.string.save));
        StandInApp.await(() -> unit.isFinishing() && !RalrovioApplication.sendingTransaction);

        // The unit is found on the server by type 5 and must carry the report's split. The second
        // line must keep the value 200.
        DimSplit split = atServer(idOfType(5)).getDimSplit();
        assertNotNull(split);
        assertEquals("Dim1", split.getDim());
        assertEquals(2, split.getSplit().size());
        assertEquals("200", split.getSplit().get(1).getSplitDimValue());
    }

    /** An expense made in a report whose department is split arrives with the report's split. */
    @Test
    public void expenseCreatedInASplitReportTakesItsSplit() throws Exception {
        CreateExpenseReportActivity screen = splitReport();
        // Dialog entry 0 starts the expense screen.
        TransferActivity expense = Robolectric.buildActivity(TransferActivity.class, createEnclosure(screen, 0)).setup().get();
        EditText amount = expense.findViewById(R.id.amount_et);
        amount.requestFocus();
        amount.setText("120");
        amount.clearFocus();
        click(expense, expense.getString(R.string.save));
        StandInApp.await(() -> expense.isFinishing() && !RalrovioApplication.sendingTransaction);
        screen.onBackPressed();
        submit(screen);

        TravelPay report = (TravelPay) atServer(idOfType(7));
        // The split is checked on the enclosed expense itself, fetched by the transaction id the
        // report's enclosure names.
        DimSplit split = atServer(report.getEnclosures().getEnclosures().get(0).getTransactionId()).getDimSplit();
        assertNotNull(split);
        assertEquals("Dim1", split.getDim());
        assertEquals(2, split.getSplit().size());
        assertEquals("200", split.getSplit().get(1).getSplitDimValue());
    }

    /**
     * An enclosure opened from a saved report's enclosure list and deleted in its own screen
     * leaves the report, which arrives with only the other one.
     */
    @Test
    public void enclosureDeletedFromTheReportLeavesIt() throws Exception {
        String id = savedReportWithTwoEnclosures();
        CreateExpenseReportActivity screen = open(id, FilterType.ExpenseReport, CreateExpenseReportActivity.class);
        screen.findViewById(R.id.non_empty_enclosure_group).performClick();
        StandInApp.await(() -> {
            layOut(screen.findViewById(R.id.options_container));
            // The enclosure rows appear only after layout and loading, so the test waits for the
            // second row's view holder.
            return ((RecyclerView) screen.findViewById(R.id.transaction_recycler)).findViewHolderForAdapterPosition(1) != null;
        });
        ((RecyclerView) screen.findViewById(R.id.transaction_recycler)).findViewHolderForAdapterPosition(1).itemView.performClick();
        StandInApp.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        TransferActivity enclosure = Robolectric.buildActivity(TransferActivity.class, opened).setup().get();
        // The delete item appears only once the menu is ready, so the test waits before clicking
        // it.
        StandInApp.await(() -> shadowOf(enclosure).getOptionsMenu().findItem(R.id.delete).isVisible());
        shadowOf(enclosure).clickMenuItem(R.id.delete);
        StandInApp.await(enclosure::isFinishing);
        screen.onBackPressed();
        // Save, not Submit, keeps the report saved while its shortened enclosure list is written
        // to the server.
        click(screen, screen.getString(R.string.save));
        StandInApp.await(screen::isFinishing);

        TravelPay report = (TravelPay) atServer(id);
        assertEquals(1, report.getEnclosures().getEnclosures().size());
        // The one enclosure left must not be the deleted one, whose id is read from the intent
        // that opened it.
        assertNotEquals(opened.getStringExtra("extra_transaction_id"), report.getEnclosures().getEnclosures().get(0).getTransactionId());
    }

    /** A saved report offers its delete again once its enclosure list is opened and left. */
    @Test
    public void savedReportOffersDeleteAfterItsEnclosureList() throws Exception {
        CreateExpenseReportActivity screen = open(savedReportWithTwoEnclosures(), FilterType.ExpenseReport, CreateExpenseReportActivity.class);
        // The delete item shows on the saved report, is hidden while the enclosure list is open,
        // and must show again after back.
        StandInApp.await(() -> shadowOf(screen).getOptionsMenu().findItem(R.id.delete_btn).isVisible());
        screen.findViewById(R.id.non_empty_enclosure_group).performClick();
        StandInApp.await(() -> !shadowOf(screen).getOptionsMenu().findItem(R.id.delete_btn).isVisible());
        screen.onBackPressed();

        // The wait ends only once the options fragment has left the container. The menu is checked
        // after that point.
        StandInApp.await(() -> screen.getFragmentManager().findFragmentById(R.id.options_container) == null);
        assertTrue(shadowOf(screen).getOptionsMenu().findItem(R.id.delete_btn).isVisible());
    }
}
