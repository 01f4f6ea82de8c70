/*
 * Editing screen for a single advance, driven by a CreateAdvancePresenter built from the launching
 * intent's extras. The presenter picks one of three setup methods (new, not editable,
 * transferred), which decide which inputs stay enabled and which listeners are attached. User
 * actions such as taps, menu items, back navigation and dialog buttons are forwarded to the
 * presenter. The presenter pushes values back through the setters, and updateAmount does this
 * without re-triggering the amount watcher. Country and currency pickers appear as a fragment on
 * tablets and as a separate activity on phones, and processData hands the chosen values to the
 * presenter.
 */
package com.ralrovio.android.view.advance;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.utils.MetricsUtils;
import com.ralrovio.android.model.utils.ScrollUtils;
import com.ralrovio.android.presenter.advance.CreateAdvancePresenter;
import com.ralrovio.android.view.BaseTransferActivity;
import com.ralrovio.android.view.search.BaseOptionsFragment;
import com.ralrovio.android.view.search.SearchListActivity;
import com.ralrovio.android.view.search.impl.CountriesFragment;
import com.ralrovio.android.view.search.impl.CurrenciesFragment;

import java.util.Calendar;

public class CreateAdvanceActivity extends BaseTransferActivity<CreateAdvancePresenter>
    implements ICreateAdvanceView {

  public static final String TAG = "CreateAdvanceActivity";

  private TextView dateTv;
  private TextView countryTv;
  private EditText amountEt;
  private TextView currencyTv;
  private RelativeLayout dateGroup;
  private RelativeLayout countryGroup;
  protected NestedScrollView scrollView;
  private RelativeLayout currencyGroup;
  private LinearLayout currencyValueGroup;
  private ImageView dateArrowIv;
  private ImageView countryArrowIv;
  private ImageView amountArrowIv;

  /**
   * Whether amount edits are forwarded to the presenter.
   */
  private boolean amountListenerEnabled = false;
  /**
   * Forwards the typed amount to the presenter after each change, but only when
   * amountListenerEnabled is true; the other two callbacks are intentionally empty.
   */
  private TextWatcher amountWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
        int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      // The flag starts false and is set true only in setupNewTransactionView, so the watcher
      // stays silent until that setup has run.
      if (amountListenerEnabled) {
        presenter.amountChanged(s.toString());
      }
    }
  };

  @Override
  protected String getViewTag() {
    return TAG;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_create_advance);
    final Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowTitleEnabled(false);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.setHomeAsUpIndicator(R.drawable.ic_delete_25dp);
    }

    // Several of these views are fields inherited from BaseTransferActivity; they must be bound
    // here before any setup method or listener touches them.
    transactionTitle = findViewById(R.id.title_tv);
    amountEt = findViewById(R.id.amount_et);
    transfersBtnRoot = findViewById(R.id.transfer_btn_root);
    transfersButtonLl = findViewById(R.id.transfer_btn_layout);
    cardRoot = findViewById(R.id.card_layout_root);

    dateTv = findViewById(R.id.date);
    countryTv = findViewById(R.id.country);
    currencyTv = findViewById(R.id.currency);
    explTextTv = findViewById(R.id.expl_text);
    commentEt = findViewById(R.id.comment_et);
    dimensionsContainer = findViewById(R.id.dimensions_container);

    dateGroup = findViewById(R.id.date_group);
    countryGroup = findViewById(R.id.country_group);
    currencyGroup = findViewById(R.id.currency_group);
    currencyValueGroup = findViewById(R.id.currency_value_group);
    dateArrowIv = findViewById(R.id.arrow_date_iv);
    countryArrowIv = findViewById(R.id.arrow_country_iv);
    amountArrowIv = findViewById(R.id.arrow_amount_iv);
    scrollView = findViewById(R.id.scroll_view);

    explTextTv.setText(R.string.comment);

    initApprovalHistory();
  }

  @Override
  protected CreateAdvancePresenter createPresenter() {
    // Both the id and the transaction status are read from the intent. The id may be null when the
    // key is absent, and the status falls back to 0.
    Bundle extras = getIntent().getExtras();
    if (extras == null) {
      extras = Bundle.EMPTY;
    }
    // Missing extras are read as an empty bundle. The status defaults to 0, and the
    // "editable" flag is passed on as isApprover.
    boolean isEnclosure = extras != null && extras.getBoolean("enclosure", false);
    String id = extras.getString("extra_transaction_id");
    boolean isApprover = extras.getBoolean("editable",
        false);
    int status = extras.getInt("extra_transaction_status",
        0);

    return new CreateAdvancePresenter(getApplicationContext(), id, status, isApprover, isEnclosure
    );
  }

  @Override
  public void setDate(String value) {
    dateTv.setText(value);
  }

  @Override
  public void setCountry(String value) {
    countryTv.setText(value);
  }

  @Override
  public void setCurrency(String value) {
    currencyTv.setText(value);
  }

  @Override
  public void setExplText(String value) {
    explTextTv.setText(value);
  }

  @Override
  public void updateAmount(String value) {
    // Detaching the watcher around setText keeps a value that came from the presenter from being
    // sent back through amountChanged, which would otherwise loop presenter → view → presenter.
    amountEt.removeTextChangedListener(amountWatcher);
    amountEt.setText(value);
    amountEt.addTextChangedListener(amountWatcher);
  }

  @Override
  public String getAmount() {
    return amountEt.getText().toString();
  }

  @Override
  protected void configureOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_create_new_trip, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the delete and parent-transaction items are handled here; every other id, including
    // home, goes to the superclass.
    int i = item.getItemId();
    if (i == R.id.delete_btn) {
      presenter.deleteAdvance();
      return true;
    } else if (i == R.id.parent_transaction) {
      presenter.openParentTransaction();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onSupportNavigateUp() {
    // Both the toolbar up arrow and the back key go through presenter.exit(), so the presenter
    // decides whether to confirm or close. onBackPressed deliberately skips super, which would
    // finish the activity directly.
    presenter.exit();
    return true;
  }

  @Override
  public void onBackPressed() {
    presenter.exit();
  }

 @Override
  public void showExitConfirmationDialog() {
    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    // Because the dialog is not cancelable, it closes only through its buttons. "Yes" hands
    // control to presenter.exitFromScreen, while "No" just dismisses and keeps the screen open.
    dialog.setMessage(R.string.leave_transferScreen)
        .setCancelable(false)
        .setPositiveButton(R.string.yes,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                presenter.exitFromScreen();
              }
            })
        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int i) {
            dialog.dismiss();
          }
        });
    dialog.create().show();
  }

  @Override
  public void setupMenu(Status status, boolean isApprover,
      boolean wasTransferred, boolean isPerDiem, boolean hasAuthorizer,
      boolean draftVersionExist) {
    // menu and the other two menu fields are inherited and stay null until the options menu
    // exists, so each call is guarded and changes nothing before then.
    if (menu != null) {
      MenuItem deleteBtn = menu.findItem(R.id.delete_btn);
      if (deleteBtn != null) {
        // For example, status NEW hides delete regardless of the other flags. An approver on a
        // transferred, non-per-diem advance also sees no delete, while a per-diem one keeps it
        // even after transfer.
        deleteBtn.setVisible(
            status != Status.NEW && isApprover && (!wasTransferred || isPerDiem));
        deleteBtn.setTitle(
            isPerDiem ? R.string.per_diem_remove_travel_detail
                : R.string.mileage_menu_delete);
        // Delete sits in the overflow when the advance was transferred or has an authorizer, and
        // otherwise shows directly in the toolbar.
        deleteBtn.setShowAsAction(wasTransferred || hasAuthorizer ?
            MenuItem.SHOW_AS_ACTION_NEVER : MenuItem.SHOW_AS_ACTION_ALWAYS);
      }

      MenuItem parentTr = menu.findItem(R.id.parent_transaction);
      if (parentTr != null) {
        // The parent-transaction item shows only for transferred advances that are not per diem,
        // which is the reverse of the per-diem case that keeps delete visible.
        parentTr.setVisible(!isPerDiem && wasTransferred);
      }

      if (changeAuthorizerMenu != null) {
        changeAuthorizerMenu.setVisible(hasAuthorizer);
      }
      if (pullBackMenu != null) {
        pullBackMenu.setVisible(draftVersionExist);
      }
    }
  }

  @Override
  public void successAnimationFinished() {
    presenter.closeActivity();
  }

  /**
   * Runs on every layout pass of the content view while the activity is resumed and scrolls the
   * focused field into view. Any exception is logged rather than thrown from layout.
   */
  private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener =
      new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          try {
            final View activityRootView = getWindow().getDecorView().findViewById(
                android.R.id.content);
            // This is the root view's height minus the content view's height; it grows when
            // something, such as an on-screen keyboard, shrinks the content area.
            int heightDiff = activityRootView.getRootView().getHeight()
                - activityRootView.getHeight();
            // At 100 px or less no scroll happens, so ordinary layout passes leave the scroll
            // position untouched.
            if (heightDiff > 100) {
              View view = activityRootView.findFocus();
              // When the comment field has focus, the scroll targets the explTextTv label's offset
              // plus 10 dp instead of the field itself.
              if (view != null && view.getId() == commentEt.getId()) {
                Point point = new Point();
                ScrollUtils
                    .getDeepChildOffset(scrollView, explTextTv.getParent(),
                        explTextTv, point);
                scrollView.smoothScrollTo(0, (int)(point.y + MetricsUtils.convertDpToPixel(
                    10.0F)));
              } else if (view != null) {
                Point point = new Point();
                ScrollUtils
                    .getDeepChildOffset(scrollView, view.getParent(), view,
                        point);
                // Any other focused view is scrolled so its offset, as filled into the point by
                // getDeepChildOffset, lands at the top of the scroll view.
                scrollView.smoothScrollTo(0, point.y);
              }
            }
          } catch (Exception e) {
            Log.e(TAG, "onGlobalLayout: " + e.toString(), e);
          }
        }
      };

  @Override
  public void onResume() {
    super.onResume();
    try {
      final View activityRootView = getWindow().getDecorView().findViewById(
          android.R.id.content);
      // The listener is registered here and removed in onPause, so each resume adds it exactly
      // once and no layout callbacks run while the activity is paused.
      activityRootView.getViewTreeObserver()
          .addOnGlobalLayoutListener(keyboardLayoutListener);
    } catch (Exception e) {
      Log.e(TAG, "onGlobalLayout: " + e.toString(), e);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    try {
      final View activityRootView = getWindow().getDecorView().findViewById(
          android.R.id.content);
      // On API 16 and later the current removal method is used. Older versions only provide the
      // earlier-named removeGlobalOnLayoutListener.
      if (Build.VERSION.SDK_INT >= 16) {
        activityRootView.getViewTreeObserver()
            .removeOnGlobalLayoutListener(keyboardLayoutListener);
      } else {
        activityRootView.getViewTreeObserver()
            .removeGlobalOnLayoutListener(keyboardLayoutListener);
      }
    } catch (Exception e) {
      Log.e(TAG, "onGlobalLayout: " + e.toString(), e);
    }
  }

  @Override
  public void processData(int requestCode, Bundle resultData) {
    // Every result carries a display name and a key. Currency (3) and country (2) update the label
    // immediately and pass both values to the presenter.
    String value = resultData.getString("selected_item_name");
    String key = resultData.getString("selected_item_value");
    switch (requestCode) {
      case 3:
        currencyTv.setText(value);
        presenter.setCurrency(key, value);
        break;
      case 2:
        countryTv.setText(value);
        presenter.setCountry(key, value);
        break;
      case 6:
      case 7:
        long position =
            resultData.getLong("dimPosition",
                -1L);
        String itemsKey =
            resultData.getString("split_items_value");
        // Codes 6 and 7 are handled alike. A missing dimPosition reads as -1, and only positive
        // positions reach updateDimension, so both -1 and 0 are dropped.
        if (position > 0) {
          presenter.updateDimension(position, key, value, itemsKey);
        }
        break;
      case 23:
        // For code 23 the arguments go in the order name then key, the reverse of the other cases.
        presenter.changeApprover(value, key);
        break;
      default:
    }
  }

  @Override
  public void openSearchActivity(int searchRequestCode, String searchQuery) {
    Bundle args = BaseOptionsFragment
        .getBaseArguments(searchRequestCode, searchQuery, null);

    // Tablets get the picker as an inline fragment inside options_container. Phones get a
    // SearchListActivity started for a result, using the same request code.
    if (getResources().getBoolean(R.bool.isTablet)) {
      BaseOptionsFragment fragment =
          createOptionsFragment(searchRequestCode, args);
      if (fragment != null) {
        final FragmentManager fm = getFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        // replace rather than add means opening one picker swaps out any picker already in the
        // container.
        ft.replace(R.id.options_container, fragment,
            getFragmentTag(searchRequestCode));
        ft.commit();
      }
    } else {
      startActivityForResult(
          SearchListActivity.getSettingsActivityIntent(this, args),
          searchRequestCode);
    }
  }

  private BaseOptionsFragment createOptionsFragment(int searchRequestCode,
      Bundle args) {
    BaseOptionsFragment fragment = null;
    // Only codes 2 (countries) and 3 (currencies) produce a fragment; any other code returns null,
    // and on tablets nothing is shown.
    switch (searchRequestCode) {
      case 2:
        fragment = CountriesFragment
            .newInstance(args);
        break;
      case 3:
        fragment = CurrenciesFragment
            .newInstance(args);
        break;
      default:
    }
    return fragment;
  }

  private String getFragmentTag(int searchRequestCode) {
    // The tag mirrors createOptionsFragment and is null for codes it does not handle.
    switch (searchRequestCode) {
      case 2:
        return "CountriesFragment";

      case 3:
        return "CurrenciesFragment";

      default:
    }
    return null;
  }

  @Override
  public void openCalendarDialog(Calendar calendar) {
    LayoutInflater inflater = LayoutInflater.from(this);
    View dialogView = inflater.inflate(R.layout.dialog_calendar_view, null);
    final CalendarView calendarView = dialogView
        .findViewById(R.id.calendar_view);
    // The calendar starts at the presenter's date. Nothing reaches the presenter until OK is
    // pressed, so Cancel discards the pick.
    calendarView.setDate(calendar.getTimeInMillis());

    calendarView
        .setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
          @Override
          public void onSelectedDayChange(@NonNull CalendarView view, int year,
              int month, int dayOfMonth) {
            // A new Calendar keeps the current time of day and replaces only the date.
            // CalendarView months are 0-based, matching Calendar.set.
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, dayOfMonth);
            calendarView.setDate(calendar.getTimeInMillis());
          }
        });

    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
    alertDialogBuilder.setView(dialogView)
        .setPositiveButton(R.string.ok,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                // Reads the date back from the view, which the change listener keeps in step with
                // the last tapped day.
                presenter.setDate(calendarView.getDate());
                dialog.dismiss();
              }
            })
        .setNegativeButton(R.string.cancel,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
              }
            });
    AlertDialog alertDialog = alertDialogBuilder.create();
    alertDialog.show();
  }

  @Override
  public void setupNotEditableView() {
    // Read-only mode removes both watchers, so edits stop reaching the presenter. It also hides
    // the arrows and the transfer button, and right-aligns the values.
    amountEt.setGravity(Gravity.END);
    amountEt.setEnabled(false);
    amountEt.removeTextChangedListener(amountWatcher);

    commentEt.setEnabled(false);
    commentEt.removeTextChangedListener(commentWatcher);

    dateTv.setGravity(Gravity.END);
    countryTv.setGravity(Gravity.END);
    currencyTv.setGravity(Gravity.END);
    dateArrowIv.setVisibility(View.GONE);
    countryArrowIv.setVisibility(View.GONE);
    amountArrowIv.setVisibility(View.GONE);
    hideTransferButton();
  }

  @Override
  public void setupNewTransactionView() {
    commentEt.setEnabled(true);
    // Removing before adding keeps the comment watcher from being registered twice if this setup
    // runs more than once; the amount watcher is handled the same way.
    commentEt.removeTextChangedListener(commentWatcher);
    commentEt.addTextChangedListener(commentWatcher);

    amountEt.setGravity(Gravity.START);
    amountEt.setEnabled(true);
    amountEt.removeTextChangedListener(amountWatcher);
    amountEt.addTextChangedListener(amountWatcher);
    // Enabling the flag is what makes amountWatcher start forwarding changes to the presenter.
    amountListenerEnabled = true;
    amountEt.setSelectAllOnFocus(true);
    amountEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // The amount is normalized only when focus leaves the field. For example, "12,5" becomes
        // 12.5 before formatting, and text that fails to parse is formatted as 0.
        if (!hasFocus) {
          final String curAmount = amountEt.getText().toString();
          double value = 0d;
          try {
            value = Double.valueOf(curAmount.replace(",", "."));
          } catch (NumberFormatException e) {
            Log.e(TAG, "createCapture: " + e.toString(), e);
          }
          // With the watcher attached and enabled, this setText also sends the formatted text to
          // presenter.amountChanged.
          amountEt.setText(getFormattedNumber(value, 2));
          // fix position
          amountEt.setSelection(amountEt.getText().length());
        }
      }
    });

    // Tapping the comment label focuses the comment field and requests the soft keyboard for it.
    explTextTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        commentEt.requestFocus();
        InputMethodManager imm =
            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentEt, 0);
      }
    });

    dateGroup.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        presenter.openCalendarDialog();
      }
    });

    countryGroup.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        presenter.openCountiesScreen();
      }
    });

    currencyGroup.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A tap on the currency row focuses the amount field, while only the inner value group
        // opens the currency picker.
        amountEt.requestFocus();
      }
    });

    currencyValueGroup.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        presenter.openCurrenciesScreen();
      }
    });
  }

  @Override
  public void setupTransferredTransactionView() {
    // Transferred advances lock the amount but keep the comment editable. Unlike the read-only
    // mode, the transfer button is left as it is.
    amountEt.setGravity(Gravity.END);
    amountEt.setEnabled(false);
    amountEt.removeTextChangedListener(amountWatcher);

    commentEt.setEnabled(true);
    commentEt.removeTextChangedListener(commentWatcher);
    commentEt.addTextChangedListener(commentWatcher);

    dateTv.setGravity(Gravity.END);
    countryTv.setGravity(Gravity.END);
    currencyTv.setGravity(Gravity.END);
    dateArrowIv.setVisibility(View.GONE);
    countryArrowIv.setVisibility(View.GONE);
    amountArrowIv.setVisibility(View.GONE);
  }
}
