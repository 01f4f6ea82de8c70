/*
 * Lets the user choose a date range and transactions to export, then shows a preview of the
 * result. The view forwards clicks on the time frame, rows, icons and the generate button to the
 * presenter. The presenter calls back to fill the list, set the time-frame text, open a
 * transaction or push the preview fragment. Choosing dates takes two dialogs: the start date goes
 * to the presenter, which opens the end-date dialog with extras carrying the start, and the end
 * date returns together with that start.
 */
package com.ralrovio.android.view.export;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.presenter.export.ExportPresenter;
import com.ralrovio.android.view.base.BaseActivity;
import com.ralrovio.android.view.dashboard.myactions.entries.TransactionActionEntry;
import com.ralrovio.android.view.export.adapter.ExportTransactionsAdapter;
import com.ralrovio.android.view.progress.BaseProgressFragment;
import com.ralrovio.android.view.widgets.AnimatedProgressFragment;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

public class ExportActivity extends BaseActivity<ExportPresenter> implements IExportView, ExportTransactionsAdapter.OnItemClickListener {
    private TextView timeFrameView;
    private Button generateButton;
    private RecyclerView transactionsRecycler;

    private TextView titleView;
    private ExportTransactionsAdapter transactionsAdapter;

    /**
     * Progress fragment, with the export message, that the base activity uses.
     */
    @Override
    protected BaseProgressFragment createProgressFragment() {
        return AnimatedProgressFragment.newInstance(getString(R.string.export_progress_message));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export);
        titleView = findViewById(R.id.title_tv);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // The close icon marks the list screen; the back-stack listener below swaps it for a
            // back arrow while the preview is shown.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_delete_25dp);
        }

        // Uses the framework fragment manager, the same one openExportPreview pushes onto, so the
        // entry count shows whether the preview is open.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Any entry means the preview is on top, so the back arrow and the generate title
                // show. At zero, the close icon and the transaction-selection title return.
                boolean canGoBack = getFragmentManager().getBackStackEntryCount() > 0;

                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setHomeAsUpIndicator(canGoBack ? R.drawable.ic_arrow_back_24dp : R.drawable.ic_delete_25dp);
                }
                titleView.setText(canGoBack ? R.string.generate : R.string.select_transactions);
            }
        });

        timeFrameView = findViewById(R.id.frame_value);
        timeFrameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onFrameValueClick();
            }
        });

        transactionsRecycler = findViewById(R.id.transactions_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        transactionsRecycler.setLayoutManager(layoutManager);

        transactionsAdapter = new ExportTransactionsAdapter(this, this);
        transactionsRecycler.setAdapter(transactionsAdapter);

        generateButton = findViewById(R.id.generate_btn);
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.export();
            }
        });
    }

    @Override
    public void onItemSelected(TransactionActionEntry transaction) {
        presenter.onIconClicked(transaction);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Toolbar up goes through normal back handling, which pops the preview off the back stack
        // when it is shown.
        onBackPressed();
        return true;
    }

    @Override
    public void onTransactionClick(TransactionActionEntry entry) {
        presenter.loadTransactionInfo(entry);
    }

    @Override
    public void openExportPreview(Bundle extras) {
        // Replaces the container content and records the step under the preview tag, so back
        // returns to the list and fires the back-stack listener.
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, ExportPreviewFragment.newInstance(extras))
                .addToBackStack(ExportPreviewFragment.TAG)
                .commit();
    }

    @Override
    public void openTransaction(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void setTimeFrame(String timeFrame) {
        timeFrameView.setText(timeFrame);
    }

    @Override
    public void setTransactions(ArrayList<TransactionActionEntry> transactionActionEntries) {
        transactionsAdapter.setActionItems(transactionActionEntries);
    }

    @Override
    public void showEndDateDialog(Calendar startDate, Calendar endDate, Bundle extras) {
        // Passes the chosen end date and the start, read from the dialog's own arguments, to
        // setDates. Those arguments are the extras set below, so extras must hold extra_date_from.
        DatePickerDialog datePicker = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                Bundle extra = dialog.getArguments();
                presenter.setDates(extra.getLong("extra_date_from"), year, monthOfYear, dayOfMonth);
            }
        }, endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DATE));
        datePicker.setTitle(getString(R.string.date_to));
        // End dates before the start cannot be picked.
        datePicker.setMinDate(startDate);
        datePicker.setArguments(extras);
        // Date dialogs use the support fragment manager while the preview uses the framework one,
        // so the dialogs never change the back-stack listener's count.
        datePicker.show(getSupportFragmentManager(), "EndDatePicker");
    }

    @Override
    public void showStartDateDialog(long dateFrom) {
        Calendar calendar = Calendar.getInstance();
        // A value of 0 or less means no start has been chosen yet, so the dialog opens on today.
        if (dateFrom > 0) {
            calendar.setTimeInMillis(dateFrom);
        }
        DatePickerDialog datePicker = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                // Only passes the start date on; the presenter decides the end dialog's bounds and
                // extras.
                presenter.showEndDateDialog(year, monthOfYear, dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

        datePicker.setTitle(getString(R.string.date_from));

        datePicker.show(getSupportFragmentManager(), "StartDatePicker");
    }

    @Override
    protected ExportPresenter createPresenter() {
        return new ExportPresenter(getApplicationContext());
    }

    @Override
    protected String getViewTag() {
        return "ExportActivity";
    }
}
