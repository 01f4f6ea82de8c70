/*
 * Builds the expense form for one receipt and forwards every edit to TransferPresenter.
 * createPresenter picks the presenter's constructor from how the screen was launched. onCreate
 * binds the views and wires each field to a presenter setter, and the ICashoutDetails methods fill
 * and reconfigure the form afterwards. Number fields report only when they lose focus, so the cash
 * and card buttons force that first. The camera opened to add a page answers in onActivityResult.
 * deleteVisible and splitCurrency keep values between calls because the menu and the split rows
 * may be built after the call that set them.
 */
package com.ralrovio.android.view.camera.details;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import com.ralrovio.android.model.objects.transaction.expense.SplitCostDetail;
import com.ralrovio.android.model.utils.AttachmentUtils;
import com.ralrovio.android.presenter.camera.details.TransferPresenter;
import com.ralrovio.android.presenter.camera.preview.ImagePreviewPresenter;
import com.ralrovio.android.view.BaseTransferActivity;
import com.ralrovio.android.view.attachment.adapter.AttachmentAdapter;
import com.ralrovio.android.view.camera.CameraActivity;
import com.ralrovio.android.view.search.BaseOptionsFragment;
import com.ralrovio.android.view.search.SearchListActivity;
import com.ralrovio.android.view.widgets.AmountFocusChangeListener;
import com.ralrovio.android.view.widgets.rows.SelectRowLayout;
import com.ralrovio.android.view.widgets.rows.TypeRowLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Receipt details: the expense form TransferPresenter drives. It opens for a new capture (with
 * the receipt image and the OCR values the camera hands over), for shared images, for a stored
 * draft and for a transferred transaction. Pickers come back through processData under their
 * request codes.
 */
public class TransferActivity extends BaseTransferActivity<TransferPresenter>
        implements ICashoutDetails, AttachmentAdapter.CapturesAdapterActionListener {

    /**
     * Returned by getViewTag as this screen's tag.
     */
    public static final String TAG = "TransferActivity";

    /**
     * Request code of the camera opened to add an attachment.
     */
    private static final int ADD_IMAGE_REQUEST_CODE = 5;

    private RecyclerView attachmentsRv;
    private AttachmentAdapter attachmentAdapter;

    private View typeSelector;
    private TextView cashTypeBtn;
    private TextView cardTypeBtn;
    private EditText amountEt;
    private SelectRowLayout dateRow;
    private SelectRowLayout currencyRow;
    private SelectRowLayout countryRow;
    private SelectRowLayout costTypeRow;
    private TypeRowLayout exchangeRateRow;
    private TypeRowLayout localAmountRow;
    private TypeRowLayout vatRow;
    private TypeRowLayout policyUnitRow;
    private TextView policyViolationTv;
    private LinearLayout splitsContainer;
    private View cardCashButtons;

    /**
     * Set by showDeleteButton, so a later setMenuVisibility keeps the delete item shown whatever
     * its other inputs say.
     */
    private boolean deleteVisible;
    /**
     * Currency stored by configureSplitAdapter and appended to each row setSplits builds; while
     * null, rows carry no currency.
     */
    private String splitCurrency;

    /**
     * Three launch shapes give three constructors: a single share becomes a list of zero or one
     * Uri, a multiple share becomes the stream list from the extras, and any other intent passes
     * its whole extras Bundle.
     */
    @Override
    protected TransferPresenter createPresenter() {
        String action = getIntent().getAction();
        String type = getIntent().getType();

        // Shared attachments come in as one stream or a list of streams; any other launch hands
        // its extras to the presenter.
        if (AttachmentUtils.hasSingleAttach(action, type)) {
            // The list stays empty when the share carries no EXTRA_STREAM.
            ArrayList<Uri> uris = new ArrayList<>();
            if (getIntent().hasExtra(Intent.EXTRA_STREAM)) {
                Uri data = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                uris.add(data);
            }
            return new TransferPresenter(getApplicationContext(), uris);
        } else if (AttachmentUtils.hasMultiAttach(action, type)) {
            ArrayList<Uri> uris = new ArrayList<>();
            if (getIntent().hasExtra(Intent.EXTRA_STREAM)) {
                // The extras list replaces the empty one; without EXTRA_STREAM the presenter gets
                // an empty list.
                uris = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            }
            return new TransferPresenter(getApplicationContext(), uris);
        }

        // Camera, draft and transferred-transaction launches all end here; getExtras gives null
        // when the intent has no extras.
        return new TransferPresenter(getApplicationContext(), getIntent().getExtras());
    }

    /**
     * Fields assigned here without a declaration, such as transactionTitle, commentEt and
     * cardRoot, are inherited. Captured values are applied only on a first creation, never after a
     * recreation.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // The home button shows a delete icon; pressing it goes through onSupportNavigateUp to
            // presenter.exit, not plain back navigation.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_delete_25dp);
        }

        transactionTitle = findViewById(R.id.title_tv);

        attachmentsRv = findViewById(R.id.attachments_rv);
        // Attachments scroll sideways; fillImageAdapter then scrolls to the last one.
        attachmentsRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The activity serves both as the adapter's context and as its listener for add and remove
        // clicks.
        attachmentAdapter = new AttachmentAdapter(this, this);
        attachmentsRv.setAdapter(attachmentAdapter);

        transfersBtnRoot = findViewById(R.id.transfer_btn_root);
        transfersButtonLl = findViewById(R.id.transfer_btn_layout);
        cardRoot = findViewById(R.id.card_layout_root);

        typeSelector = findViewById(R.id.type_selector_ll);
        cashTypeBtn = findViewById(R.id.cash_type_btn);
        cardTypeBtn = findViewById(R.id.card_type_btn);
        cashTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 stands for cash and 1 for card, the codes selectType forwards.
                selectType(0);
            }
        });
        cardTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectType(1);
            }
        });

        amountEt = findViewById(R.id.amount_et);
        // The typed amount reaches the presenter only when the field loses focus, already as a
        // double.
        amountEt.setOnFocusChangeListener(new AmountFocusChangeListener(2, true) {
            @Override
            public void focusLost(double value) {
                presenter.setAmount(value);
            }
        });

        dateRow = findViewById(R.id.date_row);
        dateRow.setName(getString(R.string.date));
        currencyRow = findViewById(R.id.currency_row);
        currencyRow.setName(getString(R.string.currency));
        countryRow = findViewById(R.id.country_row);
        countryRow.setName(getString(R.string.country));
        costTypeRow = findViewById(R.id.cost_type_row);
        costTypeRow.setName(getString(R.string.type_of_cost));

        exchangeRateRow = findViewById(R.id.exchange_rate_row);
        exchangeRateRow.setName(getString(R.string.exchange_rate));
        exchangeRateRow.setNumberInputType();
        exchangeRateRow.setOnFocusUpdatedListener(new TypeRowLayout.OnFocusUpdatedListener() {
            @Override
            public void onFocusLost() {
                // Each number row parses its text with parseRowNumber on focus loss, so 1,5
                // arrives as 1.5 and unreadable text as 0.
                presenter.setExchangeRate(parseRowNumber(exchangeRateRow.getValue()));
            }
        });
        localAmountRow = findViewById(R.id.local_amount_row);
        localAmountRow.setName(getString(R.string.local_amount));
        localAmountRow.setNumberInputType();
        localAmountRow.setOnFocusUpdatedListener(new TypeRowLayout.OnFocusUpdatedListener() {
            @Override
            public void onFocusLost() {
                presenter.setLocalAmount(parseRowNumber(localAmountRow.getValue()));
            }
        });

        vatRow = findViewById(R.id.vat_row);
        vatRow.setName(getString(R.string.vat));
        vatRow.setNumberInputType();
        vatRow.setOnFocusUpdatedListener(new TypeRowLayout.OnFocusUpdatedListener() {
            @Override
            public void onFocusLost() {
                presenter.updateVat(parseRowNumber(vatRow.getValue()));
            }
        });

        policyUnitRow = findViewById(R.id.policy_unit_row);
        policyUnitRow.setNumberInputType();
        policyUnitRow.setOnFocusUpdatedListener(new TypeRowLayout.OnFocusUpdatedListener() {
            @Override
            public void onFocusLost() {
                // The policy-unit text is passed as typed, not through parseRowNumber.
                presenter.policyUnitChanged(policyUnitRow.getValue());
            }
        });
        policyViolationTv = findViewById(R.id.policy_violation_tv);
        policyViolationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onUnitPolicyViolationClick();
            }
        });

        splitsContainer = findViewById(R.id.splits_container);

        explTextTv = findViewById(R.id.comment_tv);
        commentEt = findViewById(R.id.comment_et);
        commentEt.addTextChangedListener(commentWatcher);

        dimensionsContainer = findViewById(R.id.dimensions_container);

        cardCashButtons = findViewById(R.id.card_cash_buttons_ll);
        findViewById(R.id.cash_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: without commitAmount the expense would be built from the amount
                // last committed, not the one still being typed.
                commitAmount();
                presenter.createCashExpenses();
            }
        });
        findViewById(R.id.card_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitAmount();
                presenter.createCardExpenses();
            }
        });

        initApprovalHistory();

        // The picture and the values read off it come from the camera once; a recreated screen
        // keeps them in its presenter.
        if (savedInstanceState == null) {
            // A launch without extras has nothing to apply.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                applyCapturedReceipt(extras);
            }
        }
    }

    /**
     * Each value is applied only when its key is present. The image path is added first and
     * imagesChanged follows, so the presenter sees the new list. For example, extras with an
     * amount of 12.5 and a VAT of 0 call setExtractedAmount(12.5) and skip setExtractedVat, while
     * currency and date pass on as given.
     */
    private void applyCapturedReceipt(Bundle extras) {
        String receiptBitmapPath = extras.getString("receiptBitmapPath");
        if (!TextUtils.isEmpty(receiptBitmapPath)) {
            presenter.addNewBitmap(receiptBitmapPath);
            presenter.imagesChanged();
        }
        if (extras.containsKey(ImagePreviewPresenter.EXTRACTED_AMOUNT)) {
            double amount = extras.getDouble(ImagePreviewPresenter.EXTRACTED_AMOUNT, 0);
            // An amount of 0 means nothing was read.
            if (amount != 0) {
                presenter.setExtractedAmount(amount);
            }
        }
        if (extras.containsKey(ImagePreviewPresenter.EXTRACTED_CURRENCY)) {
            presenter.setExtractedCurrency(extras.getString(ImagePreviewPresenter.EXTRACTED_CURRENCY));
        }
        if (extras.containsKey(ImagePreviewPresenter.EXTRACTED_DATE)) {
            presenter.setExtractedDate(extras.getLong(ImagePreviewPresenter.EXTRACTED_DATE));
        }
        if (extras.containsKey(ImagePreviewPresenter.EXTRACTED_VAT)) {
            double vat = extras.getDouble(ImagePreviewPresenter.EXTRACTED_VAT, 0);
            // VAT follows the amount's rule: 0 is treated as not read.
            if (vat != 0) {
                presenter.setExtractedVat(vat);
            }
        }
    }

    /**
     * Text that is not a number counts as 0; a decimal comma is accepted.
     */
    private double parseRowNumber(String text) {
        try {
            // Commas become dots and spaces vanish before parsing: "1 234,5" becomes 1234.5, while
            // "1,234.5" turns into "1.234.5" and counts as 0.
            return Double.valueOf(text.replace(",", ".").replace(" ", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The amount reaches the presenter when its field loses focus; a button pressed while the
     * field still has it sends the typed amount first.
     */
    private void commitAmount() {
        // clearFocus fires the field's focus listener at once, which calls presenter.setAmount; a
        // field without focus has already sent its value.
        if (amountEt.hasFocus()) {
            amountEt.clearFocus();
        }
    }

    /**
     * Exactly one button is selected for 0 or 1; any other value clears both but still reaches the
     * presenter.
     */
    private void selectType(int cashType) {
        cashTypeBtn.setSelected(cashType == 0);
        cardTypeBtn.setSelected(cashType == 1);
        presenter.setExpenseType(cashType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful add-image result with data is handled here; every other result,
        // including picker results under other codes, goes to the base class.
        if (resultCode == RESULT_OK && requestCode == ADD_IMAGE_REQUEST_CODE && intent != null) {
            // A single captured path wins over a list: it is added, the presenter is told the
            // images changed and the adapter redraws, while a list of paths goes to the presenter
            // in the whole intent.
            if (intent.hasExtra("receiptBitmapPath")) {
                presenter.addNewBitmap(intent.getStringExtra("receiptBitmapPath"));
                presenter.imagesChanged();
                attachmentAdapter.notifyDataSetChanged();
            } else if (intent.hasExtra("image_paths")) {
                presenter.addMultipleImages(intent);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected String getViewTag() {
        return TAG;
    }

    @Override
    protected void configureOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_transfer, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each handled item returns true to consume the click; others fall through to the base
        // class.
        if (id == R.id.delete) {
            presenter.deleteCapture();
            return true;
        } else if (id == R.id.change_rate) {
            presenter.editExchangeRate();
            return true;
        } else if (id == R.id.parent_transaction) {
            presenter.openParentTransaction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        presenter.exit();
        return true;
    }

    /**
     * Maps picker results by request code: 2 country, 3 currency, 4 and 13 cost type, 6, 7, 14 and
     * 15 a dimension, 23 the approver; any other code is ignored. For country, currency and cost
     * type the row text is set before the presenter hears of the choice.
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
            case 3:
                currencyRow.setValue(itemName);
                presenter.setCurrency(id, itemName);
                break;
            case 4:
            case 13:
                costTypeRow.setValue(itemName);
                presenter.setCostType(id, itemName);
                break;
            case 6:
            case 7:
            case 14:
            case 15:
                // A missing dimPosition gives -1, and only positions above 0 reach
                // updateDimension, so both 0 and -1 are dropped.
                long dimensionPosition = data.getLong("dimPosition", -1);
                String childCode = data.getString("split_items_value");
                if (dimensionPosition > 0) {
                    presenter.updateDimension(dimensionPosition, id, itemName, childCode);
                }
                break;
            case 23:
                // changeApprover takes the name first and the id second, the reverse of the other
                // setters.
                presenter.changeApprover(itemName, id);
                break;
        }
    }

    @Override
    public void onAddButtonClickListener() {
        presenter.addImageClicked();
    }

    @Override
    public void onRemoveButtonClickListener() {
        presenter.imagesChanged();
    }

    /**
     * Opens the camera with OCR turned off, using ADD_IMAGE_REQUEST_CODE both as extra and as
     * request code, so its result lands in the add-image branch of onActivityResult.
     */
    @Override
    public void addImage() {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("requestCode", ADD_IMAGE_REQUEST_CODE);
        intent.putExtra("extra_need_ocr", false);
        startActivityForResult(intent, ADD_IMAGE_REQUEST_CODE);
    }

    @Override
    public void successAnimationFinished() {
        presenter.closeActivity();
    }

    @Override
    public void showExitConfirmationDialog() {
        // The dialog cannot be cancelled, so the user must answer: yes leaves through
        // exitFromScreen, no just closes the dialog and keeps the form.
        new AlertDialog.Builder(this)
                .setMessage(R.string.leave_transferScreen)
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
                })
                .create()
                .show();
    }

    /**
     * A transferred expense is read-only; card expenses keep the amount the bank gave.
     */
    @Override
    public void setupViews(boolean newCapture, TransferPresenter.ExpensesType expensesType,
                           int disableCash, int disableCard) {
        // For example, TRANSACTION_CARD stays editable but locks the amount, while TRANSFERRED
        // locks every field and hides the transfer button.
        boolean editable = expensesType != TransferPresenter.ExpensesType.TRANSFERRED;
        boolean amountEditable = editable
                && expensesType != TransferPresenter.ExpensesType.TRANSACTION_CARD
                && expensesType != TransferPresenter.ExpensesType.TRANSFERRED_CARD;
        amountEt.setEnabled(amountEditable);

        // Only the value 1 hides a type button; 0 or any other value shows it.
        cashTypeBtn.setVisibility(disableCash == 1 ? View.GONE : View.VISIBLE);
        cardTypeBtn.setVisibility(disableCard == 1 ? View.GONE : View.VISIBLE);

        if (editable) {
            // Picker rows get click handlers that ask the presenter to open the matching picker;
            // the number rows and the comment only become editable.
            dateRow.enableEdit(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openCalendarDialog();
                }
            });
            currencyRow.enableEdit(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openCurrenciesScreen();
                }
            });
            countryRow.enableEdit(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openCountiesScreen();
                }
            });
            costTypeRow.enableEdit(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openTypesOfCostScreen();
                }
            });
            vatRow.enableEdit();
            policyUnitRow.enableEdit();
            commentEt.setEnabled(true);
        } else {
            // The exchange-rate and local-amount rows are not touched here; setupChangeRateViews
            // handles them.
            dateRow.disableEdit();
            currencyRow.disableEdit();
            countryRow.disableEdit();
            costTypeRow.disableEdit();
            vatRow.disableEdit();
            policyUnitRow.disableEdit();
            commentEt.setEnabled(false);
            hideTransferButton();
        }
    }

    @Override
    public void setupChangeRateViews(boolean visible) {
        // Both rows show or hide together; hiding leaves their edit state as it was, showing
        // enables them for input.
        exchangeRateRow.setVisibility(visible ? View.VISIBLE : View.GONE);
        localAmountRow.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            exchangeRateRow.enableEdit();
            localAmountRow.enableEdit();
        }
    }

    @Override
    public void setupVatViews(boolean visible) {
        vatRow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void disableCostTypeEditing() {
        costTypeRow.disableEdit();
    }

    @Override
    public void setCostType(String costType) {
        costTypeRow.setValue(costType);
    }

    @Override
    public void setCurrency(String currency) {
        currencyRow.setValue(currency);
    }

    @Override
    public void setCountry(String country) {
        countryRow.setValue(country);
    }

    @Override
    public void setExchangeRate(String exchangeRate) {
        exchangeRateRow.setValue(exchangeRate);
    }

    @Override
    public void setLocalAmount(String localAmount) {
        localAmountRow.setValue(localAmount);
    }

    @Override
    public void setChangeRateMenuVisibility(boolean visible) {
        // Does nothing until the menu exists; unlike showDeleteButton, nothing is kept for later.
        if (menu != null) {
            MenuItem changeRate = menu.findItem(R.id.change_rate);
            if (changeRate != null) {
                changeRate.setVisible(visible);
            }
        }
    }

    @Override
    public void setExplText(String text) {
        explTextTv.setText(text);
    }

    @Override
    public void setDate(String date) {
        dateRow.setValue(date);
    }

    @Override
    public void setMenuVisibility(Status status, TransferPresenter.ExpensesType expensesType,
                                  boolean showTrashIcon, boolean hasParentTransaction, boolean enclosure,
                                  boolean changeApproveVisible, boolean changeRateEnabled, boolean pullBackVisible) {
        if (menu == null) {
            return;
        }
        MenuItem delete = menu.findItem(R.id.delete);
        if (delete != null) {
            // Delete shows when showDeleteButton ran, or when the trash icon is wanted and the
            // status is not NEW; a NEW capture without showDeleteButton keeps it hidden.
            delete.setVisible(deleteVisible || (showTrashIcon && status != Status.NEW));
        }
        MenuItem parent = menu.findItem(R.id.parent_transaction);
        if (parent != null) {
            // For an enclosure the parent link stays hidden even when a parent exists.
            parent.setVisible(hasParentTransaction && !enclosure);
        }
        MenuItem changeRate = menu.findItem(R.id.change_rate);
        if (changeRate != null) {
            changeRate.setVisible(changeRateEnabled);
        }
        MenuItem changeAuthorizer = menu.findItem(R.id.change_authorizer);
        if (changeAuthorizer != null) {
            changeAuthorizer.setVisible(changeApproveVisible);
        }
        MenuItem pullBack = menu.findItem(R.id.pull_back_transaction);
        if (pullBack != null) {
            pullBack.setVisible(pullBackVisible);
        }
    }

    @Override
    public void fillImageAdapter(List<CaptureImage> images, TransferPresenter.ExpensesType type, String password) {
        // The password reaches the adapter before the images; the second argument of
        // setBitmapsPath is false only for TRANSFERRED.
        attachmentAdapter.setUserPassword(password);
        attachmentAdapter.setBitmapsPath(images, type != TransferPresenter.ExpensesType.TRANSFERRED);
        // The scroll is posted so it runs after the RecyclerView has taken the new items, bringing
        // the last attachment into view.
        attachmentsRv.post(new Runnable() {
            @Override
            public void run() {
                attachmentsRv.getLayoutManager().scrollToPosition(attachmentAdapter.getItemCount() - 1);
            }
        });
    }

    @Override
    public void openDimensionsScreen(Bundle bundle, boolean locked, int requestCode) {
        // processData treats request codes 6, 7, 14 and 15 as dimension results.
        Intent intent = SearchListActivity.getSettingsActivityIntent(this, bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Splits are listed with their account and amount in the expense's currency.
     */
    @Override
    public void configureSplitAdapter(String currency, String costTypeName) {
        // Must run before setSplits for the currency to appear on the split rows.
        splitCurrency = currency;
        costTypeRow.setValue(costTypeName);
    }

    @Override
    public void setSplits(List<SplitCostDetail> splitCostDetailsList) {
        // Rows are rebuilt from scratch on each call; null hides the block, while an empty list
        // leaves it visible with no rows.
        splitsContainer.removeAllViews();
        if (splitCostDetailsList == null) {
            splitsContainer.setVisibility(View.GONE);
            return;
        }
        splitsContainer.setVisibility(View.VISIBLE);
        for (SplitCostDetail split : splitCostDetailsList) {
            TextView row = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.item_split_cost, splitsContainer, false);
            // A null amount is shown as 0.
            double amount = split.getAmount() != null ? split.getAmount() : 0;
            // Each row reads: account name, two spaces, the formatted amount, then a space and the
            // currency if one was stored.
            row.setText(split.getAccountName() + "  " + getFormattedNumber(amount, 2)
                    + (splitCurrency != null ? " " + splitCurrency : ""));
            splitsContainer.addView(row);
        }
    }

    @Override
    public void openRestrictedCostTypes(Bundle bundle) {
        Intent intent = SearchListActivity.getSettingsActivityIntent(this, bundle);
        // Code 13 is handled in processData the same way as 4, setting the cost type.
        startActivityForResult(intent, 13);
    }

    @Override
    public void openSearchActivity(int requestCode, String selectedValue, String employeeId) {
        // The same request code goes into the picker's arguments and into startActivityForResult.
        Bundle bundle = BaseOptionsFragment.getBaseArguments(requestCode, selectedValue, employeeId);
        Intent intent = SearchListActivity.getSettingsActivityIntent(this, bundle);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void openCalendarDialog(Calendar currentDate) {
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_calendar_view, null);
        final CalendarView calendarView = dialogLayout.findViewById(R.id.calendar_view);
        // The calendar opens on the presenter's current date.
        calendarView.setDate(currentDate.getTimeInMillis());
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                Calendar dateCal = Calendar.getInstance();
                dateCal.set(year, month, dayOfMonth);
                // Writing the picked day back into the view makes getDate, read when OK is
                // pressed, return it; year, month and day come from the listener, while the time
                // of day is the current one from Calendar.getInstance.
                calendarView.setDate(dateCal.getTimeInMillis());
            }
        });

        new AlertDialog.Builder(this)
                .setView(dialogLayout)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only OK sends the date, in milliseconds; cancel drops the pick.
                        presenter.setDate(calendarView.getDate());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void updateVat(String vat, String currency, boolean negativeAmount) {
        // Only the VAT text is shown; the other arguments are not used here.
        vatRow.setValue(vat);
    }

    @Override
    public void updateAmount(String amount) {
        amountEt.setText(amount);
    }

    @Override
    public void showPolicyUnit(String policyUnitType, String policyUnits) {
        policyUnitRow.setVisibility(View.VISIBLE);
        // The row's label comes from the unit type and its value from the units.
        policyUnitRow.setName(policyUnitType);
        policyUnitRow.setValue(policyUnits);
    }

    @Override
    public void hidePolicyUnit() {
        policyUnitRow.setVisibility(View.GONE);
        // The violation line is hidden together with the unit row.
        policyViolationTv.setVisibility(View.GONE);
    }

    /**
     * The violation line shows the reason while the limit is exceeded; an explained violation is
     * marked as such.
     */
    @Override
    public void setupUnitPolicy(boolean explained, String violationText, String explanation) {
        // For example, "Over limit" with explanation "Client visit" and explained true shows "Over
        // limit: Client visit" with the line selected; with explained false it shows only "Over
        // limit".
        if (TextUtils.isEmpty(violationText)) {
            policyViolationTv.setVisibility(View.GONE);
            return;
        }
        policyViolationTv.setVisibility(View.VISIBLE);
        policyViolationTv.setText(explained ? violationText + ": " + explanation : violationText);
        policyViolationTv.setSelected(explained);
    }

    @Override
    public void showPolicyExplanationDialog(String violationText, String explanation) {
        // The field starts with the current explanation so it can be edited; only OK sends the
        // text, and cancel keeps the old one.
        final EditText explanationEt = new EditText(this);
        explanationEt.setText(explanation);
        new AlertDialog.Builder(this)
                .setMessage(violationText)
                .setView(explanationEt)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        presenter.policyUnitExplanationEntered(explanationEt.getText().toString());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void addCostTypeView(boolean accountFirst) {
        costTypeRow.setVisibility(View.VISIBLE);
        // Account-first users pick the cost type before anything else, so its row leads the form.
        if (accountFirst) {
            // The row's parent must be a LinearLayout for this cast; a second call leaves the row
            // first.
            LinearLayout form = (LinearLayout) costTypeRow.getParent();
            form.removeView(costTypeRow);
            form.addView(costTypeRow, 0);
        }
    }

    @Override
    public void showDeleteButton() {
        // Kept so a later setMenuVisibility keeps delete visible; if the menu is not built yet,
        // only the flag changes.
        deleteVisible = true;
        if (menu != null) {
            MenuItem delete = menu.findItem(R.id.delete);
            if (delete != null) {
                delete.setVisible(true);
            }
        }
    }

    @Override
    public void hideTypeSelector() {
        typeSelector.setVisibility(View.GONE);
    }

    @Override
    public void showExchangeRateDiffDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.exchange_rate_differs)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * The payment method is picked when the expense is saved or sent: the two buttons take the
     * place of the transfer buttons.
     */
    @Override
    public void showCardCashButtons() {
        transfersBtnRoot.setVisibility(View.GONE);
        cardCashButtons.setVisibility(View.VISIBLE);
    }
}
