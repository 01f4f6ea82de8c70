/*
 * Drives the screen for creating, viewing or editing an expense report: country, date range,
 * purpose comment, dimensions and a pager of enclosed transactions. Nearly every user action is
 * handed to a CreateExpenseReportPresenter, which answers through the view methods here, such as
 * setupViews, configureEnclosures and setMenuVisibility. createPresenter picks the presenter
 * constructor from the intent extras. Side screens (enclosure list, insert enclosure, the country
 * search on tablets) are placed in options_container; while one is there, back and up remove it
 * through showMainView instead of leaving. A global layout listener is registered in onResume and
 * removed in onPause, and it scrolls the focused field into view when the content area shrinks.
 */
package com.ralrovio.android.view.expensereport;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.Transaction;
import com.ralrovio.android.model.utils.MetricsUtils;
import com.ralrovio.android.model.utils.ScrollUtils;
import com.ralrovio.android.presenter.expensereport.CreateExpenseReportPresenter;
import com.ralrovio.android.view.BaseTransferActivity;
import com.ralrovio.android.view.UpdateDataListener;
import com.ralrovio.android.view.advance.CreateAdvanceActivity;
import com.ralrovio.android.view.camera.details.TransferActivity;
import com.ralrovio.android.view.expensereport.addenclosure.InsertEnclosureFragment;
import com.ralrovio.android.view.expensereport.enclosurelist.EnclosureListFragment;
import com.ralrovio.android.view.main.map.MileageManuallyActivity;
import com.ralrovio.android.view.perdiem.CreateNewTripActivity;
import com.ralrovio.android.view.search.BaseOptionsFragment;
import com.ralrovio.android.view.search.SearchListActivity;
import com.ralrovio.android.view.search.impl.CountriesFragment;
import com.ralrovio.android.view.unit.CreateUnitActivity;
import com.ralrovio.android.view.widgets.ProgressFragment;
import com.ralrovio.android.view.widgets.SpinnerTimePickerDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.List;

/**
 * Besides being the presenter's view, the activity serves as listener for the progress fragment,
 * the enclosure list and insert fragments, and the enclosure pager adapter.
 */
public class CreateExpenseReportActivity extends BaseTransferActivity<CreateExpenseReportPresenter>
        implements ICreateExpenseReportView,
        ProgressFragment.ProgressFragmentListener,
        UpdateDataListener,
        EnclosureListFragment.EnclosureListViewListener,
        EnclosuresListener, InsertEnclosureFragment.InsertEnclosureListener {
    /**
     * Used both as the view tag returned by getViewTag and as the log tag.
     */
    public static final String TAG = "CreateExpenseReportAct";
    /**
     * Stays null until configureOptionsMenu inflates the menu, so setMenuVisibility checks it
     * before use.
     */
    private MenuItem deleteMenuItem;
    /**
     * Last delete visibility computed by setMenuVisibility, kept so showMainView can restore it
     * after showBackNavigation hides the item.
     */
    private boolean deleteVisibleOnMain;
    /**
     * Starts true and is overwritten from the "editable" extra in createPresenter (transaction-id
     * branch) and in onCreate when that extra is present.
     */
    private boolean expenseReportEditable = true;
    private TextView countryTv;
    private TextView dateFromTv;
    private TextView dateToTv;
    private RelativeLayout countryGroup;
    private RelativeLayout dateFromGroup;
    private RelativeLayout dateToGroup;
    private ImageView countryArrow;
    protected NestedScrollView scrollView;
    private FrameLayout emptyEnclosureBtn;
    private LinearLayout nonEmptyEnclosureGroup;
    private TextView enclosuresCountTv;
    private ImageView expandButton;
    private ViewPager approvalEnclosuresPager;
    /**
     * Feeds approvalEnclosuresPager; its items are replaced by configureEnclosures only when the
     * list is non-empty.
     */
    private TransactionPagerAdapter enclosuresAdapter;

    /**
     * The checks run in a fixed priority: "transaction_ids" first, then "extra_untransferred_id",
     * then "extra_transaction_id". An intent carrying both "transaction_ids" and
     * "extra_transaction_id" therefore takes the first branch, and the editable flag is not read
     * here. With none of the three keys, the presenter gets an empty Bundle.
     */
    @Override
    protected CreateExpenseReportPresenter createPresenter() {
        if (getIntent().hasExtra("transaction_ids")) {
            return new CreateExpenseReportPresenter(getApplicationContext(), getIntent().getExtras());
        } else if (getIntent().hasExtra("extra_untransferred_id")) {
            Bundle bundle = getIntent().getExtras();
            // -1 is the getLong fallback, used only if the stored value cannot be read as a long.
            return new CreateExpenseReportPresenter(
                    getApplicationContext(),
                    bundle.getLong("extra_untransferred_id", -1));
        } else if (getIntent().hasExtra("extra_transaction_id")) {
            String transactionId = getIntent().getExtras().getString("extra_transaction_id");
            // Defaults to false here, while onCreate assigns the flag only when the key exists, so
            // a missing key leaves it false on this path.
            expenseReportEditable = getIntent().getExtras().getBoolean("editable", false);
            int transactionStatus = getIntent().getExtras().getInt("extra_transaction_status", 0);
            return new CreateExpenseReportPresenter(getApplicationContext(), transactionId, transactionStatus, expenseReportEditable);
        } else {
            return new CreateExpenseReportPresenter(getApplicationContext(), new Bundle());
        }
    }

    /**
     * The delete item is cached because the visibility methods below toggle it after the menu
     * exists.
     */
    @Override
    protected void configureOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_create_expense_report, menu);
        deleteMenuItem = menu.findItem(R.id.delete_btn);
    }

    @Override
    protected String getViewTag() {
        return TAG;
    }

    /**
     * The presenter's bundle is passed to TransferActivity unchanged; createMileage, createPerDiem
     * and createUnit below follow the same pattern for their own activities.
     */
    @Override
    public void createExpenses(Bundle bundle) {
        Intent intent = new Intent(this, TransferActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public boolean isExpenseReportEditable() {
        return expenseReportEditable;
    }

    /**
     * The presenter builds the list of choices and calls back into showCreateTransactionDialog.
     */
    @Override
    public void onCreateClick() {
        presenter.showCreateTransactionDialog();
    }

    @Override
    public void createMileage(Bundle bundle) {
        Intent intent = new Intent(this, MileageManuallyActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void createPerDiem(Bundle bundle) {
        Intent intent = new Intent(this, CreateNewTripActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void createUnit(Bundle bundle) {
        Intent intent = new Intent(this, CreateUnitActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * Both overloads only delegate; the presenter decides from either an enclosure id or a
     * Transaction.
     */
    @Override
    public boolean needToShowEnclosureDimsError(String enclosureId) {
        return presenter.needToShowEnclosureDimsError(enclosureId);
    }

    @Override
    public boolean needToShowEnclosureDimsError(Transaction transaction) {
        return presenter.needToShowEnclosureDimsError(transaction);
    }

    /**
     * On tablets the result list is shown in place as a CountriesFragment for every search type,
     * replacing whatever occupies options_container. On phones SearchListActivity is started with
     * searchType as the request code, so the code returned with the result names the search that
     * produced it.
     */
    @Override
    public void openSearchActivity(int searchType, String value) {
        Bundle args = BaseOptionsFragment.getBaseArguments(searchType, value, null);

        if (getResources().getBoolean(R.bool.isTablet)) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.options_container, CountriesFragment.newInstance(args), "CountriesFragment")
                    .commit();
        } else {
            startActivityForResult(SearchListActivity.getSettingsActivityIntent(this, args), searchType);
        }
    }

    /**
     * Both the shown name and the selected id come from the same bundle, whichever search produced
     * it.
     */
    @Override
    public void processData(int searchType, Bundle bundle) {
        final String name = bundle.getString("selected_item_name");
        final String id = bundle.getString("selected_item_value");

        switch (searchType) {
            case 6:
            case 7:
                long dimPosition = bundle.getLong("dimPosition", -1);
                String fullName = bundle.getString("split_items_value");
                // A missing "dimPosition" gives -1, and only positive positions are forwarded. For
                // example, 3 updates that dimension, while a missing key is ignored.
                if (dimPosition > 0) {
                    presenter.updateDimension(dimPosition, id, name, fullName);
                }
                break;
            case 2:
                // The label is set at once, before the presenter records the same country.
                countryTv.setText(name);
                presenter.setCountry(id, name);
                break;
            case 23:
                presenter.changeApprover(name, id);
                break;
            case 22:
                // showMainView runs first, so the insert screen is removed before the presenter
                // refreshes the enclosures with the new ids.
                if (bundle.containsKey("inserted_ids")) {
                    showMainView();
                    presenter.updateEnclosures(bundle.getStringArrayList("inserted_ids"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Non-editable wins over status: editable=false with Status.TRANSFERRED still gets the
     * read-only setup. Only editable reports branch on TRANSFERRED.
     */
    @Override
    public void setupViews(boolean editable, Status status) {
        if (!editable) {
            setupNotEditableView();
        } else if (status == Status.TRANSFERRED) {
            setupTransferredTransactionView();
        } else {
            setupNewTransactionView();
        }
    }

    /**
     * Enables the comment and wires the country and date rows to the presenter, which replies with
     * openSearchActivity or one of the date picker dialogs.
     */
    @Override
    public void setupNewTransactionView() {
        commentEt.setEnabled(true);
        // The same commentWatcher instance is added here and removed in updateComment; a different
        // instance would not be found for removal.
        commentEt.addTextChangedListener(commentWatcher);
        dateFromTv.setGravity(Gravity.START);
        dateToTv.setGravity(Gravity.START);
        countryGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openCountriesScreen();
            }
        });
        dateFromGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openDateFromDialog();
            }
        });
        dateToGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openDateToDialog();
            }
        });
        emptyEnclosureBtn.setOnClickListener(openInsertListener);
        countryArrow.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the country and empty-enclosure click listeners, hides the country arrow and
     * right-aligns the value texts, then hides the transfer button.
     */
    @Override
    public void setupNotEditableView() {
        countryGroup.setOnClickListener(null);
        countryArrow.setVisibility(View.GONE);
        commentEt.setEnabled(false);
        countryTv.setGravity(Gravity.END);
        dateFromTv.setGravity(Gravity.END);
        dateToTv.setGravity(Gravity.END);
        emptyEnclosureBtn.setOnClickListener(null);
        hideTransferButton();
    }

    /**
     * Performs the same wiring as setupNewTransactionView for a transferred report that is still
     * editable.
     */
    @Override
    public void setupTransferredTransactionView() {
        commentEt.setEnabled(true);
        commentEt.addTextChangedListener(commentWatcher);
        dateFromTv.setGravity(Gravity.START);
        dateToTv.setGravity(Gravity.START);
        countryGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openCountriesScreen();
            }
        });
        dateFromGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openDateFromDialog();
            }
        });
        dateToGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openDateToDialog();
            }
        });
        emptyEnclosureBtn.setOnClickListener(openInsertListener);
        countryArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCountryName(String name) {
        countryTv.setText(name);
    }

    @Override
    public void setDateFrom(String date) {
        dateFromTv.setText(date);
    }

    @Override
    public void setDateTo(String date) {
        dateToTv.setText(date);
    }

    @Override
    public void setExplText(String expl) {
        explTextTv.setText(expl);
    }

    /**
     * Delete shows only when the status is not NEW and the presenter allows it. For example, NEW
     * with deleteVisible=true stays hidden. When the change-approver item is shown, delete moves
     * to the overflow menu.
     */
    @Override
    public void setMenuVisibility(Status status, boolean deleteVisible, boolean showChangeApprover, boolean pullBackVisible) {
        deleteVisibleOnMain = status != Status.NEW && deleteVisible;
        if (deleteMenuItem != null) {
            deleteMenuItem.setVisible(deleteVisibleOnMain);
            deleteMenuItem.setShowAsAction(showChangeApprover ? MenuItem.SHOW_AS_ACTION_NEVER : MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        // Each inherited menu field is checked for null because this can run before the menu has
        // been created.
        if (changeAuthorizerMenu != null) {
            changeAuthorizerMenu.setVisible(showChangeApprover);
        }
        if (pullBackMenu != null) {
            pullBackMenu.setVisible(pullBackVisible);
        }
        // The edit item follows the same flag as pull-back.
        if (editTransactionMenu != null) {
            editTransactionMenu.setVisible(pullBackVisible);
        }
    }

    /**
     * Any fragment in options_container counts, whether it is the enclosure list, the insert
     * screen or the country list.
     */
    private boolean hasOptionsFragment() {
        FragmentManager fm = getFragmentManager();
        Fragment detailsFragment = fm.findFragmentById(R.id.options_container);
        return detailsFragment != null;
    }

    /**
     * The dialog is not cancelable, so the user must choose; only "yes" lets the presenter leave
     * the screen.
     */
    @Override
    public void showExitConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.leave_transferScreen)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.exitFromScreen();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public void showError(String message) {
        showErrorDialog(null, message);
    }

    /**
     * The dialog keeps the given transaction so the save button can pass it, with false as the
     * second argument, to the presenter.
     */
    @Override
    public void showSaveExpenseReportDialog(final Transaction transaction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.save_changes)
                .setCancelable(false)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.saveExpenseReportChanges(transaction, false);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * The ids reach the insert screen only when it is the fragment currently in options_container;
     * otherwise the call does nothing.
     */
    @Override
    public void updateEnclosureIds(List<String> list) {
        Fragment insertFragment = getFragmentManager().findFragmentById(R.id.options_container);
        if (insertFragment instanceof InsertEnclosureFragment) {
            ((InsertEnclosureFragment) insertFragment).updateEnclosureIds(list);
        }
    }

    @Override
    public void showCreateTransactionDialog(String[] strArr) {
        buildCreateTransactionDialog(strArr).show();
    }

    /**
     * The tapped row index is passed as is, so the presenter must read indices in the order of
     * strArr.
     */
    private AlertDialog buildCreateTransactionDialog(String[] strArr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setItems(strArr, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.createNewTransaction(which);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        return builder.create();
    }

    /**
     * Maps a transaction type to its editor screen; types 0, 1 and 9 share TransferActivity. Types
     * with no case, such as 3 or 8, leave intent null, and nothing starts. Type 7 opens another
     * instance of this activity.
     */
    @Override
    public void openTransaction(int type, Bundle bundle) {
        Intent intent = null;
        switch (type) {
            case 0:
            case 1:
            case 9:
                intent = new Intent(this, TransferActivity.class);
                break;
            case 2:
                intent = new Intent(this, MileageManuallyActivity.class);
                break;
            case 5:
                intent = new Intent(this, CreateUnitActivity.class);
                break;
            case 4:
                intent = new Intent(this, CreateNewTripActivity.class);
                break;
            case 6:
                intent = new Intent(this, CreateAdvanceActivity.class);
                break;
            case 7:
                intent = new Intent(this, CreateExpenseReportActivity.class);
                break;
        }

        if (intent != null) {
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Two-step picker: the chosen date opens a spinner time picker seeded with the calendar's hour
     * and minute. Seconds are always passed as 0. The month is passed back in the convention of
     * the Calendar.MONTH value that seeded the picker.
     */
    @Override
    public void showToDatePickerDialog(final Calendar calendar) {
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog datePickerDialog, final int year, final int monthOfYear, final int dayOfMonth) {
                        SpinnerTimePickerDialog timePickerDialog = new SpinnerTimePickerDialog(
                                CreateExpenseReportActivity.this,
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                                        // year, monthOfYear and dayOfMonth are final captures from
                                        // the date callback, so the time callback can combine them
                                        // with the chosen time.
                                        presenter.setDateTo(year, monthOfYear, dayOfMonth, hourOfDay, minute, 0);
                                    }
                                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                                DateFormat.is24HourFormat(CreateExpenseReportActivity.this));
                        timePickerDialog.show();
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // The date picker is a support-library dialog fragment, so it needs the support fragment
        // manager, unlike the side screens, which use getFragmentManager.
        datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * Same flow as showToDatePickerDialog, but it reports to presenter.setDateFrom.
     */
    @Override
    public void showFromDatePickerDialog(final Calendar calendar) {
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog datePickerDialog, final int year, final int monthOfYear, final int dayOfMonth) {
                        SpinnerTimePickerDialog timePickerDialog = new SpinnerTimePickerDialog(
                                CreateExpenseReportActivity.this,
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                                        presenter.setDateFrom(year, monthOfYear, dayOfMonth, hourOfDay, minute, 0);
                                    }
                                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                                DateFormat.is24HourFormat(CreateExpenseReportActivity.this));
                        timePickerDialog.show();
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * Closing is left to the presenter after the progress fragment reports that its success
     * animation has ended.
     */
    @Override
    public void successAnimationFinished() {
        presenter.closeActivity();
    }

    /**
     * The watcher is detached around setText so the text set by code is not reported as a user
     * edit, then attached again.
     */
    @Override
    public void updateComment(String comment) {
        commentEt.removeTextChangedListener(commentWatcher);
        commentEt.setText(comment);
        commentEt.addTextChangedListener(commentWatcher);
    }

    /**
     * With a side screen open, back only removes it and restores the main view; with none, the
     * presenter handles leaving, for example through showExitConfirmationDialog.
     */
    @Override
    public void onBackPressed() {
        final FragmentManager fm = getFragmentManager();
        final Fragment insertFragment = fm.findFragmentById(R.id.options_container);

        if (insertFragment instanceof InsertEnclosureFragment) {
            transactionTitle.setText(R.string.insert_enclosure);
        }
        if (!hasOptionsFragment()) {
            presenter.exit();
        } else {
            showMainView();
        }
    }

    /**
     * Mirrors onBackPressed for the toolbar's home button and always reports the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        if (!hasOptionsFragment()) {
            presenter.exit();
            return true;
        } else {
            showMainView();
            return true;
        }
    }

    /**
     * Used when a side screen opens: the home icon becomes a back arrow, and delete is hidden
     * without changing deleteVisibleOnMain.
     */
    private void showBackNavigation() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_24dp);
        }
        deleteMenuItem.setVisible(false);
    }

    /**
     * Undoes showBackNavigation and removes the single fragment found in options_container. If
     * fragments were added on top of each other, each call removes only the current one.
     */
    private void showMainView() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_delete_25dp);
        }
        transactionTitle.setText(R.string.expense_report);
        final FragmentManager fm = getFragmentManager();
        final Fragment removedFragment = fm.findFragmentById(R.id.options_container);
        if (removedFragment != null) {
            fm.beginTransaction().remove(removedFragment).commit();
        }
        // Restores the value last computed by setMenuVisibility instead of forcing the item
        // visible.
        deleteMenuItem.setVisible(deleteVisibleOnMain);
    }

    /**
     * Reads the editable flag before binding views, because the country arrow's starting
     * visibility depends on it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_expense_report);
        if (getIntent().hasExtra("editable")) {
            expenseReportEditable = getIntent().getExtras().getBoolean("editable");
        }

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_delete_25dp);
        }

        // transactionTitle, the transfer button views, cardRoot, explTextTv, commentEt and
        // dimensionsContainer are inherited fields, bound here from this layout.
        transactionTitle = (TextView) findViewById(R.id.title_tv);
        transfersBtnRoot = (FrameLayout) findViewById(R.id.transfer_btn_root);
        transfersButtonLl = (LinearLayout) findViewById(R.id.transfer_btn_layout);
        cardRoot = (LinearLayout) findViewById(R.id.card_layout_root);

        countryTv = (TextView) findViewById(R.id.country);
        dateFromTv = (TextView) findViewById(R.id.date_from);
        dateToTv = (TextView) findViewById(R.id.date_to);

        explTextTv = (TextView) findViewById(R.id.expl_text);
        explTextTv.setText(R.string.purpose);
        // Tapping the purpose label moves focus to the comment field below it.
        explTextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentEt.requestFocus();
            }
        });

        commentEt = (EditText) findViewById(R.id.comment_et);

        dimensionsContainer = (LinearLayout) findViewById(R.id.dimensions_container);

        countryGroup = (RelativeLayout) findViewById(R.id.country_group);
        dateFromGroup = (RelativeLayout) findViewById(R.id.date_from_group);
        dateToGroup = (RelativeLayout) findViewById(R.id.date_to_group);
        countryArrow = (ImageView) findViewById(R.id.iv_arrow_country);
        // This is only the starting state; setupViews later shows or hides the arrow again.
        countryArrow.setVisibility(expenseReportEditable ? View.VISIBLE : View.GONE);

        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        emptyEnclosureBtn = (FrameLayout) findViewById(R.id.empty_enclosure_btn);
        nonEmptyEnclosureGroup = (LinearLayout) findViewById(R.id.non_empty_enclosure_group);
        // Tapping the enclosure summary lets the presenter open the list, which comes back through
        // openEnclosureListView.
        nonEmptyEnclosureGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openEnclosureList();
            }
        });
        enclosuresCountTv = (TextView) findViewById(R.id.enclosures_count);
        expandButton = (ImageView) findViewById(R.id.expand_button);
        // Toggles the enclosure pager. Rotation 0 marks collapsed and -180 expanded, so the arrow
        // flips on each tap.
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (approvalEnclosuresPager.getVisibility() == View.VISIBLE) {
                    approvalEnclosuresPager.setVisibility(View.GONE);
                    expandButton.animate().rotation(0).start();
                } else {
                    approvalEnclosuresPager.setVisibility(View.VISIBLE);
                    expandButton.animate().rotation(-180).start();
                }
            }
        });
        // The pager is bound after the toggle listener is created; that is enough because the
        // listener only reads the field when clicked.
        approvalEnclosuresPager = (ViewPager) findViewById(R.id.approval_enclosures_pager);

        enclosuresAdapter = new TransactionPagerAdapter(this, this);
        approvalEnclosuresPager.setAdapter(enclosuresAdapter);
        // 12 dp of side padding lets neighbouring pages peek in, and the margin is a sixth of it.
        // For example, at density 2 the padding is 24 px and the margin is 24 / 6 = 4 px; at
        // density 3 they are 36 and 6 px.
        int padding = (int) MetricsUtils.convertDpToPixel(12);
        approvalEnclosuresPager.setPadding(padding, 0, padding, 0);
        approvalEnclosuresPager.setPageMargin(padding / 6);
        // Approval history setup runs after all views and the pager adapter are bound.
        initApprovalHistory();
    }

    /**
     * A non-empty list shows the summary row, fills the adapter and shows the count; for example,
     * three items show "3". An empty list shows the insert button, hides the pager and does not
     * clear the adapter.
     */
    @Override
    public void configureEnclosures(List<Transaction> list, String redirectUrl) {
        if (list.size() > 0) {
            emptyEnclosureBtn.setVisibility(View.GONE);
            nonEmptyEnclosureGroup.setVisibility(View.VISIBLE);

            enclosuresAdapter.setItems(list);
            enclosuresAdapter.setRedirectedUrl(redirectUrl);
            enclosuresCountTv.setText(String.valueOf(list.size()));
        } else {
            emptyEnclosureBtn.setVisibility(View.VISIBLE);
            nonEmptyEnclosureGroup.setVisibility(View.GONE);
            approvalEnclosuresPager.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEnclosureClick(Transaction transaction) {
        presenter.loadTransactionInfo(transaction);
    }

    @Override
    public void removeTransaction(Transaction transaction) {
        presenter.removeTransaction(transaction);
    }

    @Override
    public List<Transaction> getTransactions() {
        return presenter.getTransactions();
    }

    /**
     * The list fragment is added, not replaced, and it receives CAN_INSERT so it knows whether
     * inserting is allowed.
     */
    @Override
    public void openEnclosureListView(Bundle bundle, boolean isExpenseReportEditable) {
        showBackNavigation();
        transactionTitle.setText(R.string.enclosures);
        bundle.putBoolean(EnclosureListFragment.CAN_INSERT, isExpenseReportEditable);
        getFragmentManager().beginTransaction()
                .add(R.id.options_container,
                        EnclosureListFragment.newInstance(bundle), "EnclosureListFragment")
                .commit();
    }

    /**
     * Always asks for the replacing form of the insert screen.
     */
    @Override
    public void openInsertFragment() {
        presenter.openInsertView(true);
    }

    /**
     * With isFab the insert screen replaces whatever is in options_container; otherwise it is
     * added on top of it.
     */
    @Override
    public void openInsertView(Bundle bundle, boolean isFab) {
        showBackNavigation();
        transactionTitle.setText(R.string.insert_enclosure);
        if (isFab) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.options_container,
                            InsertEnclosureFragment.newInstance(bundle), "InsertEnclosureFragment")
                    .commit();
        } else {
            getFragmentManager().beginTransaction()
                    .add(R.id.options_container,
                            InsertEnclosureFragment.newInstance(bundle), "InsertEnclosureFragment")
                    .commit();
        }
    }

    /**
     * One listener shared by both editable setups for the empty-enclosure button.
     */
    private View.OnClickListener openInsertListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.openInsertView(true);
        }
    };

    /**
     * The delete item goes to presenter.deleteTime; every other item falls through to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete_btn) {
            presenter.deleteTime();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Information only: the single button just dismisses the dialog.
     */
    @Override
    public void showUpdateEnclosuresDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.info)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Removes the listener added in onResume so it does not run while paused. SDK 16 and later use
     * the newer method name, older devices the earlier one, and any failure is logged rather than
     * thrown.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            View view = getWindow().getDecorView().findViewById(android.R.id.content);
            if (Build.VERSION.SDK_INT >= 16) {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            } else {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
            }
        } catch (Exception e) {
            Log.e(TAG, "onGlobalLayout: " + e.toString(), e);
        }
    }

    /**
     * Pairs with onPause, so each resume adds the listener once after the pause removed it.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            View view = getWindow().getDecorView().findViewById(android.R.id.content);
            view.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        } catch (Exception e) {
            Log.e(TAG, "onGlobalLayout: " + e.toString(), e);
        }
    }

    // Scrolls the focused field into view when the soft keyboard is shown
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Compares the window root's height with the content view's height. A difference above 100
        // px is taken as the keyboard being open; for example, 1920 - 1100 = 820 passes the check.
        @Override
        public void onGlobalLayout() {
            try {
                final View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                if (heightDiff > 100) {
                    View v = rootView.findFocus();
                    Point p = new Point();
                    // When the comment has focus, the view scrolls to the purpose label above it
                    // so the label stays visible with the field.
                    if (v != null && v.getId() == commentEt.getId()) {
                        ScrollUtils.getDeepChildOffset(scrollView, explTextTv.getParent(), explTextTv, p);
                    } else if (v != null) {
                        ScrollUtils.getDeepChildOffset(scrollView, v.getParent(), v, p);
                    }
                    // If nothing has focus, p stays at 0 and the view scrolls to the top.
                    scrollView.smoothScrollTo(0, p.y);
                }
            } catch (Exception e) {
                Log.e(TAG, "onGlobalLayout: " + e.toString(), e);
            }
        }
    };
}
