/*
 * Drives the screen for entering or viewing one unit entry, where a CreateUnitPresenter decides
 * what is shown and this activity only binds widgets and forwards user actions. The presenter is
 * built from the launching intent: one or more shared attachment URIs, or else the intent's
 * extras. It then calls back through ICreateUnitView to fill rows, show or hide optional ones, and
 * pick an editable or read-only mode. Results from the camera (request code 5) and from the search
 * screens (codes 2, 6, 7, 23, 24) come back through onActivityResult and processData. On tablets,
 * search runs as a fragment inside this screen instead of a separate activity.
 */
package com.ralrovio.android.view.unit;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.utils.AttachmentUtils;
import com.ralrovio.android.presenter.unit.CreateUnitPresenter;
import com.ralrovio.android.view.BaseTransferActivity;
import com.ralrovio.android.view.attachment.adapter.AttachmentAdapter;
import com.ralrovio.android.view.camera.CameraActivity;
import com.ralrovio.android.view.camera.details.CaptureImage;
import com.ralrovio.android.view.search.BaseOptionsFragment;
import com.ralrovio.android.view.search.SearchListActivity;
import com.ralrovio.android.view.search.impl.CountriesFragment;
import com.ralrovio.android.view.search.impl.UnitTypesFragment;
import com.ralrovio.android.view.widgets.rows.SelectRowLayout;
import com.ralrovio.android.view.widgets.rows.TypeRowLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Also acts as the attachment list's action listener, so add and remove taps in the adapter reach
 * the presenter.
 */
public class CreateUnitActivity extends BaseTransferActivity<CreateUnitPresenter>
        implements ICreateUnitView, AttachmentAdapter.CapturesAdapterActionListener {
    /**
     * Read-only row: disabled in onCreate and only filled through showAmount.
     */
    private SelectRowLayout amountRow;
    private SelectRowLayout unitTypeRow;
    private SelectRowLayout dateRow;
    private SelectRowLayout countryRow;
    /**
     * Numeric row whose label is set later by showUnitAmount; the presenter reads its raw text
     * through getUnits.
     */
    private TypeRowLayout unitAmountRow;
    private TypeRowLayout unitRateRow;
    /**
     * Shown or hidden as a whole by the presenter; the text typed into reqCommentEt is reported
     * through reqCommentWatcher and read by getReqComment.
     */
    private LinearLayout reqCommentGroup;
    private TextView reqCommentTv;
    private EditText reqCommentEt;

    private RecyclerView attachmentsRv;
    private AttachmentAdapter attachmentAdapter;

    /**
     * Null until configureOptionsMenu runs, so setFavorite and setMenuVisibility check it and skip
     * the icon update until the menu exists.
     */
    private MenuItem favoriteMenuItem;

    /**
     * Chooses one of three presenter constructors. A single-item share wraps the one EXTRA_STREAM
     * Uri in a list, and a multi-item share passes the Uri list. Any other launch hands over the
     * whole extras bundle. If a share carries no EXTRA_STREAM, an empty list is passed.
     */
    @Override
    protected CreateUnitPresenter createPresenter() {
        getIntent().getBooleanExtra("editable", false);

        String action = getIntent().getAction();
        String type = getIntent().getType();

        if (AttachmentUtils.hasSingleAttach(action, type)) {
            ArrayList<Uri> parcelableExtra = new ArrayList<>();
            if (getIntent().hasExtra(Intent.EXTRA_STREAM)) {
                Uri data = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                parcelableExtra.add(data);
            }

            return new CreateUnitPresenter(getApplicationContext(), parcelableExtra);
        } else if (AttachmentUtils.hasMultiAttach(action, type)) {
            ArrayList<Uri> parcelableExtra = new ArrayList<>();
            if (getIntent().hasExtra(Intent.EXTRA_STREAM)) {
                // Replaces the empty default list with the shared URIs.
                parcelableExtra = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            }

            return new CreateUnitPresenter(getApplicationContext(), parcelableExtra);
        }

        // Intent.getExtras returns null when the intent has no extras, so the presenter can
        // receive null here.
        return new CreateUnitPresenter(getApplicationContext(), getIntent().getExtras());
    }

    /**
     * Only binds views and sets fixed labels. The rows stay non-editable until the presenter calls
     * one of the setup methods.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_unit);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();

        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
            // The up button shows a delete icon; pressing it goes through onSupportNavigateUp to
            // presenter.exit, not straight back.
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_delete_25dp);
        }

        transactionTitle = findViewById(R.id.title_tv);

        attachmentsRv = findViewById(R.id.attachments_rv);
        // Attachments scroll horizontally, and fillImageAdapter scrolls to the newest one at the
        // end.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        attachmentsRv.setLayoutManager(layoutManager);
        // The activity is passed both as context and as the CapturesAdapterActionListener.
        attachmentAdapter = new AttachmentAdapter(this, this);
        attachmentsRv.setAdapter(attachmentAdapter);

        transfersBtnRoot = findViewById(R.id.transfer_btn_root);
        transfersButtonLl = findViewById(R.id.transfer_btn_layout);

        cardRoot = findViewById(R.id.card_layout_root);

        amountRow = findViewById(R.id.amount_row);
        amountRow.setName(getString(R.string.amount));
        amountRow.disableEdit();

        unitTypeRow = findViewById(R.id.unit_type_row);
        unitTypeRow.setName(getString(R.string.unit_type));

        dateRow = findViewById(R.id.date_row);
        dateRow.setName(getString(R.string.date));

        countryRow = findViewById(R.id.country_row);
        countryRow.setName(getString(R.string.country));

        unitAmountRow = findViewById(R.id.unit_amount_row);
        // Both typed rows accept numbers only. The rate row's label is fixed here, while the unit
        // amount label comes from showUnitAmount.
        unitAmountRow.setNumberInputType();

        unitRateRow = findViewById(R.id.unit_rate_row);
        unitRateRow.setNumberInputType();
        unitRateRow.setName(getString(R.string.unit_rate));

        explTextTv = findViewById(R.id.comment_tv);
        commentEt = findViewById(R.id.comment_et);

        dimensionsContainer = findViewById(R.id.dimensions_container);

        // request comment
        reqCommentGroup = findViewById(R.id.req_comment_group);
        reqCommentTv = findViewById(R.id.req_comment_tv);
        reqCommentEt = findViewById(R.id.req_comment_et);

        initApprovalHistory();
    }

    /**
     * Successful results with code 5 come from the camera started in addImage; every other
     * successful code is treated as a search result and its extras go to processData. Cancelled or
     * failed results are left to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 5) {
                if (intent.hasExtra("receiptBitmapPath")) {
                    String receiptBitmapPath = intent.getStringExtra("receiptBitmapPath");
                    // The new path is added before imagesChanged is called, so the presenter sees
                    // the updated image set.
                    presenter.addNewBitmap(receiptBitmapPath);
                    presenter.imagesChanged();
                } else if (intent.hasExtra("image_paths")) {
                    // The whole intent is passed on so the presenter can read the list of paths
                    // itself.
                    presenter.addMultipleImages(intent);
                }
            } else {
                processData(requestCode, intent.getExtras());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onAddButtonClickListener() {
        presenter.addImageClicked();
    }

    /**
     * Only tells the presenter that the attachment set changed.
     */
    @Override
    public void onRemoveButtonClickListener() {
        presenter.imagesChanged();
    }

    /**
     * Request code 5 must match the check in onActivityResult. It is also put in the extras, and
     * OCR is turned off for these captures.
     */
    @Override
    public void addImage() {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("requestCode", 5);
        intent.putExtra("extra_need_ocr", false);
        startActivityForResult(intent, 5);
    }

    @Override
    protected String getViewTag() {
        return "CreateUnitActivity";
    }

    @Override
    protected void configureOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_unit, menu);
        // Kept so the star icon can be switched later without looking the item up again.
        favoriteMenuItem = menu.findItem(R.id.unit_favorite);
    }

    /**
     * Leaving the screen is left to the presenter. Returning true stops the default up navigation.
     */
    @Override
    public boolean onSupportNavigateUp() {
        presenter.exit();
        return true;
    }

    /**
     * Menu ids are routed to presenter actions; any other item falls through to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.delete) {
            presenter.deleteUnit();
            return true;
        } else if (id == R.id.parent_transaction) {
            presenter.openParentTransaction();
            return true;
        } else if (id == R.id.unit_favorite) {
            presenter.onFavoriteClick();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns every input row into an editable one. Tapping a picker row sends the presenter to the
     * matching selector, and tapping a comment label focuses its field and opens the keyboard.
     * This can run more than once, for example through setupTransferredTransactionView.
     */
    @Override
    public void setupNewTransactionView() {
        unitTypeRow.enableEdit(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openUnitTypeScreen();
            }
        });
        dateRow.enableEdit(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openCalendarDialog();
            }
        });
        countryRow.enableEdit(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openCountiesScreen();
            }
        });
        unitAmountRow.setEnabled(true);
        unitAmountRow.enableEdit();
        unitRateRow.setEnabled(true);
        unitRateRow.enableEdit();

        reqCommentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reqCommentEt.requestFocus();
                showKeyboard(reqCommentEt);
            }
        });
        reqCommentEt.setEnabled(true);
        // Removing before adding keeps repeated setup calls from attaching the same watcher twice,
        // which would report each edit to the presenter twice.
        reqCommentEt.removeTextChangedListener(reqCommentWatcher);
        reqCommentEt.addTextChangedListener(reqCommentWatcher);

        explTextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentEt.requestFocus();
                showKeyboard(commentEt);
            }
        });
        commentEt.setEnabled(true);
        commentEt.removeTextChangedListener(commentWatcher);
        commentEt.addTextChangedListener(commentWatcher);
    }

    @Override
    public void setupTransferredTransactionView() {
        // A transferred entry gets exactly the same editable setup as a new one.
        setupNewTransactionView();
    }

    /**
     * Locks every input and hides the transfer button. The click listeners and watchers attached
     * earlier are not removed here.
     */
    @Override
    public void setupNotEditableView() {
        unitTypeRow.disableEdit();
        dateRow.disableEdit();
        countryRow.disableEdit();
        unitAmountRow.setEnabled(false);
        unitAmountRow.disableEdit();
        unitRateRow.setEnabled(false);
        unitRateRow.disableEdit();
        reqCommentEt.setEnabled(false);
        commentEt.setEnabled(false);

        hideTransferButton();
    }

    @Override
    public void setUnitType(String unitType) {
        unitTypeRow.setValue(unitType);
    }

    @Override
    public void setDate(String date) {
        dateRow.setValue(date);
    }

    @Override
    public void setCountry(String countryName) {
        countryRow.setValue(countryName);
    }

    @Override
    public void setUnits(String units) {
        unitAmountRow.setValue(units);
    }

    /**
     * When editable, losing focus parses the typed text with a comma accepted as the decimal
     * separator, for example "1,5" becomes 1.5. It rewrites the row with two decimals and sends
     * the number to the presenter. Text that cannot be parsed is logged and treated as 0.
     */
    @Override
    public void showUnitRate(boolean isEditable, final String rate) {
        unitRateRow.setVisibility(View.VISIBLE);
        if (isEditable) {
            unitRateRow.enableEdit();
            unitRateRow.setOnFocusUpdatedListener(new TypeRowLayout.OnFocusUpdatedListener() {
                @Override
                public void onFocusLost() {
                    String text = unitRateRow.getValue();
                    double number = 0;
                    try {
                        number = Double.valueOf(text.replace(",", "."));
                    } catch (NumberFormatException e) {
                        Log.e(getViewTag(), "showUnitRate: " + e.toString(),e);
                    }

                    unitRateRow.setValue(getFormattedNumber(number, 2));
                    presenter.setRate(number);
                }
            });
        } else {
            unitRateRow.disableEdit();
        }
        // Runs in both branches, so the given rate replaces whatever the row showed.
        unitRateRow.setValue(rate);
    }

    @Override
    public void hideUnitRate() {
        unitRateRow.setVisibility(View.GONE);
        unitRateRow.disableEdit();
        // Dropping the listener stops a hidden row from pushing a rate to the presenter when it
        // loses focus.
        unitRateRow.setOnFocusUpdatedListener(null);
    }

    @Override
    public void showAmount(String amount) {
        amountRow.setVisibility(View.VISIBLE);
        amountRow.setValue(amount);
    }

    /**
     * Uses the same parsing and two-decimal reformatting as the rate row, but the value is not
     * sent to the presenter. The presenter reads the text later through getUnits.
     */
    @Override
    public void showUnitAmount(boolean isEditable, String name) {
        unitAmountRow.setName(name);
        unitAmountRow.setVisibility(View.VISIBLE);
        if (isEditable) {
            unitAmountRow.enableEdit();
            unitAmountRow.setOnFocusUpdatedListener(new TypeRowLayout.OnFocusUpdatedListener() {
                @Override
                public void onFocusLost() {
                    String number = unitAmountRow.getValue();

                    double value = 0;
                    try {
                        value = Double.valueOf(number.replace(",", "."));
                    } catch (NumberFormatException e) {
                        Log.e(getViewTag(), "createCapture: " + e.toString(),e);
                    }
                    unitAmountRow.setValue(getFormattedNumber(value, 2));
                }
            });
        } else {
            unitAmountRow.disableEdit();
        }

    }

    @Override
    public void hideUnitAmount() {
        unitAmountRow.setVisibility(View.GONE);
        unitAmountRow.disableEdit();
        unitAmountRow.setOnFocusUpdatedListener(null);
    }

    @Override
    public void showCommentReq(String commentReq) {
        reqCommentGroup.setVisibility(View.VISIBLE);
        reqCommentTv.setText(commentReq);
    }

    /**
     * If reqCommentWatcher is attached, clearing the text also reports an empty comment to the
     * presenter.
     */
    @Override
    public void hideCommentReq() {
        reqCommentGroup.setVisibility(View.GONE);
        reqCommentEt.setText("");
    }

    /**
     * The dialog starts on currentDate. Each tap stores the chosen day back into the CalendarView,
     * so getDate on OK returns that day. Cancel discards the choice.
     */
    @Override
    public void openCalendarDialog(Calendar currentDate) {
        View dialogLayout = LayoutInflater.from(CreateUnitActivity.this).inflate(R.layout.dialog_calendar_view, null);
        final CalendarView calendarView = dialogLayout.findViewById(R.id.calendar_view);
        calendarView.setDate(currentDate.getTimeInMillis());
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                // The Calendar keeps the current time of day; only year, month and day are
                // replaced. The month stays 0-based, as both CalendarView and Calendar use it.
                Calendar dateCal = Calendar.getInstance();
                dateCal.set(year, month, dayOfMonth);
                calendarView.setDate(dateCal.getTimeInMillis());
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(CreateUnitActivity.this);
        builder.setView(dialogLayout)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        presenter.setDate(calendarView.getDate());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * The isTablet resource flag picks the layout. On tablets the search fragment replaces the
     * content of options_container, but only codes 2 and 24 have a fragment, so other codes do
     * nothing there. On phones, SearchListActivity is started with searchCode as the request code,
     * so its result reaches processData.
     */
    @Override
    public void openSearchActivity(int searchCode, String title, String hint) {
        Bundle bundle = BaseOptionsFragment.getBaseArguments(searchCode, title, hint);
        boolean isTwoPanelLayout = getResources().getBoolean(R.bool.isTablet);
        if (isTwoPanelLayout) {
            BaseOptionsFragment baseOptionsFragment = getOptionsFragment(searchCode, bundle);
            if (baseOptionsFragment != null) {
                getFragmentManager().beginTransaction()
                        .replace(R.id.options_container, baseOptionsFragment, getOptionsFragmentTag(searchCode))
                        .commit();
            }
        } else {
            Intent intent = SearchListActivity.getSettingsActivityIntent(CreateUnitActivity.this, bundle);
            startActivityForResult(intent, searchCode);
        }
    }

    /**
     * Tag names match the fragments built by getOptionsFragment for the same codes; null for any
     * other code.
     */
    private String getOptionsFragmentTag(int searchCode) {
        switch (searchCode) {
            case 2:
                return "CountriesFragment";
            case 24:
                return "UnitTypesFragment";
            default:
                return null;
        }
    }

    private BaseOptionsFragment getOptionsFragment(int searchCode, Bundle bundle) {
        switch (searchCode) {
            case 2:
                return CountriesFragment.newInstance(bundle);
            case 24:
                return UnitTypesFragment.newInstance(bundle);
            default:
                return null;
        }
    }

    /**
     * The password is handed to the adapter before the paths. The scroll is posted so it runs
     * after the list has laid out the new items, bringing the last attachment into view.
     */
    @Override
    public void fillImageAdapter(List<CaptureImage> captureImages, boolean shouldRemoveOldData, String userPassword) {
        attachmentAdapter.setUserPassword(userPassword);
        attachmentAdapter.setBitmapsPath(captureImages, shouldRemoveOldData);
        attachmentsRv.post(new Runnable() {
            @Override
            public void run() {
                attachmentsRv.getLayoutManager().scrollToPosition(attachmentAdapter.getItemCount() - 1);
            }
        });
    }

    /**
     * Closing is left to the presenter once the success animation ends.
     */
    @Override
    public void successAnimationFinished() {
        presenter.closeActivity();
    }

    /**
     * Cannot be dismissed by tapping outside. Yes lets the presenter leave the screen; No only
     * closes the dialog.
     */
    @Override
    public void showExitConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.leave_transferScreen)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        presenter.exitFromScreen();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Returns the raw row text, which may still use a comma as the decimal separator.
     */
    @Override
    public String getUnits() {
        return unitAmountRow.getValue();
    }

    @Override
    public String getReqComment() {
        return reqCommentEt.getText().toString();
    }

    /**
     * A touch outside the focused EditText hides the keyboard and clears its focus. Raw screen
     * coordinates are compared with the global visible rect, so both are in screen space. The
     * event is still passed on, so the touched view receives it as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    hideKeyboard();
                    v.clearFocus();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Each search screen returns the chosen item's display name and value under fixed keys. Code 2
     * sets the country, 6 and 7 update a dimension, 23 changes the approver, and 24 sets the unit
     * type. Any other code is ignored. For country and unit type, the row text is updated here as
     * well as in the presenter.
     */
    @Override
    public void processData(int requestCode, Bundle data) {
        String itemName = data.getString("selected_item_name");
        String id = data.getString("selected_item_value");

        switch (requestCode) {
            case 2:
                countryRow.setValue(itemName);
                presenter.setCountry(id, itemName);
                break;
            case 6:
            case 7:
                // A missing dimPosition reads as -1, which fails the check below, so no dimension
                // is updated.
                long dimensionPosition = data.getLong("dimPosition", -1);
                String childCode = data.getString("split_items_value");
                if (dimensionPosition > 0)
                    presenter.updateDimension(dimensionPosition, id, itemName, childCode);
                break;
            case 23:
                presenter.changeApprover(itemName, id);
                break;
            case 24:
                unitTypeRow.setValue(itemName);
                presenter.setUnitType(id, itemName);
                break;
        }
    }

    /**
     * Does nothing until the options menu exists. Delete is shown only when the status is not NEW,
     * deletion is allowed, and the entry is either unlinked or per-diem; a linked non-per-diem
     * entry hides it. Delete moves to the overflow when a link or change-authorizer action is
     * shown. The parent-transaction item appears only for linked non-per-diem entries.
     */
    @Override
    public void setMenuVisibility(boolean isFavoriteVisible, Status transactionStatus, boolean isDeleteActionVisible, boolean isLinkVisible, boolean isPerDiemTransaction, boolean isChangeAuthorizerActionVisible, boolean isEditActionVisible) {
        if (menu != null) {
            if (favoriteMenuItem != null) {
                favoriteMenuItem.setIcon(isFavoriteVisible ? R.drawable.ic_star_white_24dp : R.drawable.ic_star_border_white_24dp);
            }
            MenuItem deleteItem = menu.findItem(R.id.delete);
            deleteItem.setVisible(transactionStatus != Status.NEW && isDeleteActionVisible
                    && (!isLinkVisible || isPerDiemTransaction));
            deleteItem.setTitle(isPerDiemTransaction
                    ? R.string.per_diem_remove_travel_detail
                    : R.string.mileage_menu_delete);

            deleteItem.setShowAsAction(isLinkVisible || isChangeAuthorizerActionVisible
                    ? MenuItem.SHOW_AS_ACTION_NEVER
                    : MenuItem.SHOW_AS_ACTION_ALWAYS);

            MenuItem parentMenu = menu.findItem(R.id.parent_transaction);
            if (parentMenu != null) {
                parentMenu.setVisible(!isPerDiemTransaction && isLinkVisible);
            }

            if (changeAuthorizerMenu != null) {
                changeAuthorizerMenu.setVisible(isChangeAuthorizerActionVisible);
            }

            if (pullBackMenu != null) {
                pullBackMenu.setVisible(isEditActionVisible);
            }

            if (editTransactionMenu != null) {
                editTransactionMenu.setVisible(isEditActionVisible);
            }
        }
    }

    @Override
    public void setFavorite(boolean isFavorite) {
        if (favoriteMenuItem != null)
            favoriteMenuItem.setIcon(isFavorite ? R.drawable.ic_star_white_24dp : R.drawable.ic_star_border_white_24dp);
    }

    /**
     * Only afterTextChanged is used: it sends the full text to the presenter after every edit.
     */
    protected TextWatcher reqCommentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            presenter.reqCommentChanged(editable.toString());
        }
    };

    /**
     * The watcher is detached while the text is set, so filling in a comment from code is not
     * echoed back to the presenter.
     */
    @Override
    public void setReqComment(String comment) {
        reqCommentEt.removeTextChangedListener(reqCommentWatcher);
        reqCommentEt.setText(comment);
        reqCommentEt.addTextChangedListener(reqCommentWatcher);
    }
}
