/*
 * Hosts one options list fragment, chosen by the integer requestCode extra of the launching
 * intent, and returns the user's pick to the caller as the activity result. On the first creation,
 * showFragmentForRequest copies the extras that fragment needs into an arguments Bundle and places
 * the fragment in fragment_container; on recreation the restored fragment is kept. Back presses go
 * to the shown fragment's saveAndExit, and processData turns a returned Bundle into RESULT_OK
 * extras and finishes. A touch outside a focused split_value_tv field clears its focus and hides
 * the soft keyboard.
 */
package com.ralrovio.android.view.search;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralrovio.android.R;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.presenter.BaseState;
import com.ralrovio.android.view.base.BaseActivity;
import com.ralrovio.android.view.search.approver.ApproverFragment;
import com.ralrovio.android.view.search.impl.CarTypeFragment;
import com.ralrovio.android.view.search.impl.CarsFragment;
import com.ralrovio.android.view.search.impl.CountriesFragment;
import com.ralrovio.android.view.search.impl.CurrenciesFragment;
import com.ralrovio.android.view.search.impl.DependIdDimValFragment;
import com.ralrovio.android.view.search.impl.DependLvlDimValFragment;
import com.ralrovio.android.view.search.impl.ExpensesDependIdDimValFragment;
import com.ralrovio.android.view.search.impl.ExpensesDependLvlDimValFragment;
import com.ralrovio.android.view.search.impl.InvoiceAccountsFragment;
import com.ralrovio.android.view.search.impl.InvoiceDimensionFragment;
import com.ralrovio.android.view.search.impl.MileageAdditionsFragment;
import com.ralrovio.android.view.search.impl.MileageCountriesFragment;
import com.ralrovio.android.view.search.impl.MileageTypesFragment;
import com.ralrovio.android.view.search.impl.MultiDependIdDimValFragment;
import com.ralrovio.android.view.search.impl.MultiDependLvlDimValFragment;
import com.ralrovio.android.view.search.impl.PerDiemExtraHoursFragment;
import com.ralrovio.android.view.search.impl.PerDiemProfileNameFragment;
import com.ralrovio.android.view.search.impl.PerDiemTravelDetailCountryFragment;
import com.ralrovio.android.view.search.impl.RestrictedTypesOfCostFragment;
import com.ralrovio.android.view.search.impl.TimeCategoriesFragment;
import com.ralrovio.android.view.search.impl.TypesOfCostFragment;
import com.ralrovio.android.view.search.impl.UnitTypesFragment;

import java.util.ArrayList;

/**
 * A list of items (or one single item) to choose from
 * this Activity is for searching purposes
 */
public class SearchListActivity extends BaseActivity<BasePresenter<SearchListActivity, BaseState>>
        implements FilterFragmentListener {

    /**
     * Returned by getViewTag, so the activity identifies itself with its class name.
     */
    public static final String TAG = "SearchListActivity";

    @Override
    protected String getViewTag() {
        return TAG;
    }

    /**
     * The presenter is an anonymous BasePresenter whose only addition is an empty BaseState; all
     * list logic lives in the hosted fragments.
     */
    @Override
    protected BasePresenter<SearchListActivity, BaseState> createPresenter() {
        return new BasePresenter<SearchListActivity, BaseState>(getApplicationContext()) {
            @Override
            protected BaseState createViewState() {
                return new BaseState();
            }
        };
    }

    /**
     * Only ACTION_DOWN is inspected, and only when the focused view is the split value field;
     * every other touch is dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null && v.getId() == R.id.split_value_tv) {
                Rect outRect = new Rect();
                // getGlobalVisibleRect gives screen coordinates, matching getRawX/getRawY. For a
                // rect (100,200)-(300,260), a tap at (50,220) is outside, so focus is cleared; a
                // tap at (150,220) is inside and passes through.
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Returning true consumes this down event, so the tap that closed the keyboard
                    // is not also delivered to the views under it.
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * On tablets the list hands its pick here; it goes back to the caller as on phones.
     */
    @Override
    public void processData(int requestCode, Bundle data) {
        // The requestCode argument is not used; whatever the fragment put into data becomes the
        // result intent's extras as is.
        setResult(RESULT_OK, new Intent().putExtras(data));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Both known fragment types get a chance to save their choice before leaving; each is cast
        // separately because saveAndExit is called on that type. An empty container or any other
        // fragment falls back to the default back handling.
        Fragment currentFragment = getFragmentManager().findFragmentById(R.id.fragment_container);
        if (currentFragment instanceof AsyncOptionsFragment) {
            ((AsyncOptionsFragment) currentFragment).saveAndExit();
        } else if (currentFragment instanceof BaseOptionsFragment) {
            ((BaseOptionsFragment) currentFragment).saveAndExit();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * split_items_value is copied only when the intent has it, so the fragment sees an absent key
     * rather than a null value. split_restricted is always written and defaults to false.
     */
    private void addSplitExtras(Bundle b) {
        if (getIntent().hasExtra("split_items_value")) {
            b.putString("split_items_value", getIntent().getStringExtra("split_items_value"));
        }
        b.putBoolean("split_restricted", getIntent().getBooleanExtra("split_restricted", false));
    }

    /**
     * Reads the launching intent's extras and commits exactly one fragment replacement, or none
     * for an unknown code.
     */
    private void showFragmentForRequest() {
        Intent intent = getIntent();

        // A missing requestCode reads as 0, which matches no case and ends in the default branch.
        int requestCode = intent.getIntExtra("requestCode", 0);

        String selectedItemValue = intent.getStringExtra("selected_item_value");
        int extraPage = intent.getIntExtra("extraPage", 0);
        String filepath = intent.getStringExtra("extra_filepath_key");
        // Common arguments shared by most cases; individual cases add their own keys to this
        // bundle before creating the fragment.
        Bundle myBundle = BaseOptionsFragment.getBaseArguments(requestCode, selectedItemValue, filepath);
        // the request code selects which options fragment is shown
        switch (requestCode) {
            // Cases 2 to 5 need only the common arguments.
            case 2:
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, CountriesFragment.newInstance(myBundle), "CountriesFragment")
                        .commit();
                break;
            case 3:
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, CurrenciesFragment.newInstance(myBundle), "CurrenciesFragment")
                        .commit();
                break;
            case 4:
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, TypesOfCostFragment.newInstance(myBundle), "TypesOfCostFragment")
                        .commit();
                break;
            case 5:
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, TimeCategoriesFragment.newInstance(myBundle), "TimeCategoriesFragment")
                        .commit();
                break;
            // The two dependent dimension cases add dependValue, dimPosition (0 when absent) and
            // the split extras.
            case 6:
                String dependValue1 = intent.getStringExtra("dependValue");
                long dimPosition1 = intent.getLongExtra("dimPosition", 0);
                myBundle.putString("dependValue", dependValue1);
                myBundle.putLong("dimPosition", dimPosition1);
                addSplitExtras(myBundle);
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, DependLvlDimValFragment.newInstance(myBundle), "DpdLvlDimValFragment")
                        .commit();
                break;
            case 7:
                String dependValue2 = intent.getStringExtra("dependValue");
                long dimPosition2 = intent.getLongExtra("dimPosition", 0);
                myBundle.putString("dependValue", dependValue2);
                myBundle.putLong("dimPosition", dimPosition2);
                addSplitExtras(myBundle);
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, DependIdDimValFragment.newInstance(myBundle), "DpdIdDimValFragment")
                        .commit();
                break;
            case 8:
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, CarsFragment.newInstance(myBundle), "CarsFragment")
                        .commit();
                break;
            // Cases 10 to 12 tag the fragment with the fragment class's own TAG constant.
            case 10:
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, PerDiemExtraHoursFragment.newInstance(myBundle), PerDiemExtraHoursFragment.TAG)
                        .commit();
                break;
            case 11:
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, PerDiemProfileNameFragment.newInstance(myBundle), PerDiemProfileNameFragment.TAG)
                        .commit();
                break;
            case 12:
                // extraPage defaults to 0 when the caller did not send it.
                myBundle.putInt("extraPage", extraPage);
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, PerDiemTravelDetailCountryFragment.newInstance(myBundle), PerDiemTravelDetailCountryFragment.TAG)
                        .commit();
                break;
            case 13:
                // The account restriction list and its flag are passed through unchanged; a
                // missing list is stored as null and a missing flag as false.
                ArrayList<String> restrictedToAccounts = intent.getStringArrayListExtra("restrictedToAccounts");
                boolean hasRestrictedToAccounts = intent.getBooleanExtra("hasRestrictedToAccounts", false);
                myBundle.putStringArrayList("restrictedToAccounts", restrictedToAccounts);
                myBundle.putBoolean("hasRestrictedToAccounts", hasRestrictedToAccounts);

                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, RestrictedTypesOfCostFragment.newInstance(myBundle), "TypesOfCostFragment")
                        .commit();
                break;
            // The expense variants of the dependent dimension cases also carry the chosen cost
            // type key and the currency code and amount, with the amount defaulting to 0.
            case 14:
                String dependValue3 = intent.getStringExtra("dependValue");
                long dimPosition3 = intent.getLongExtra("dimPosition", 0);
                String selectedCostTypeKey = intent.getStringExtra("selectedCostTypeKey");
                myBundle.putString("dependValue", dependValue3);
                myBundle.putLong("dimPosition", dimPosition3);
                addSplitExtras(myBundle);
                myBundle.putString("selectedCostTypeKey", selectedCostTypeKey);
                myBundle.putString("currency_iso", intent.getStringExtra("currency_iso"));
                myBundle.putDouble("currency_amount", intent.getDoubleExtra("currency_amount", 0));
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, ExpensesDependLvlDimValFragment.newInstance(myBundle), "ExpDpdLvlDimValFragment")
                        .commit();
                break;
            case 15:
                String dependValue4 = intent.getStringExtra("dependValue");
                long dimPosition4 = intent.getLongExtra("dimPosition", 0);
                String selectedCostTypeKey2 = intent.getStringExtra("selectedCostTypeKey");
                myBundle.putString("dependValue", dependValue4);
                myBundle.putLong("dimPosition", dimPosition4);
                myBundle.putString("selectedCostTypeKey", selectedCostTypeKey2);
                addSplitExtras(myBundle);
                myBundle.putString("currency_iso", intent.getStringExtra("currency_iso"));
                myBundle.putDouble("currency_amount", intent.getDoubleExtra("currency_amount", 0));
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, ExpensesDependIdDimValFragment.newInstance(myBundle), "ExpDpdIdDimValFragment")
                        .commit();
                break;
            // For the multi-select dimension cases the selectedCostTypeKeys list is put only when
            // it is non-null and non-empty, so an empty list and a missing one both reach the
            // fragment as an absent key.
            case 16:
                String dependValue5 = intent.getStringExtra("dependValue");
                long dimPosition5 = intent.getLongExtra("dimPosition", 0);
                ArrayList<String> selectedCostTypeKeys5 = intent.getStringArrayListExtra("selectedCostTypeKeys");
                myBundle.putString("dependValue", dependValue5);
                myBundle.putLong("dimPosition", dimPosition5);
                if (selectedCostTypeKeys5 != null && !selectedCostTypeKeys5.isEmpty()) {
                    myBundle.putStringArrayList("selectedCostTypeKeys", selectedCostTypeKeys5);
                }
                addSplitExtras(myBundle);
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, MultiDependLvlDimValFragment.newInstance(myBundle), "MultiDependLvlDimValFragment")
                        .commit();
                break;
            case 17:
                String dependValue6 = intent.getStringExtra("dependValue");
                long dimPosition6 = intent.getLongExtra("dimPosition", 0);
                ArrayList<String> selectedCostTypeKeys6 = intent.getStringArrayListExtra("selectedCostTypeKeys");
                myBundle.putString("dependValue", dependValue6);
                myBundle.putLong("dimPosition", dimPosition6);
                if (selectedCostTypeKeys6 != null && !selectedCostTypeKeys6.isEmpty()) {
                    myBundle.putStringArrayList("selectedCostTypeKeys", selectedCostTypeKeys6);
                }
                addSplitExtras(myBundle);
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, MultiDependIdDimValFragment.newInstance(myBundle), "MultiDependIdDimValFragment")
                        .commit();
                break;

            case 18:
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, MileageCountriesFragment.newInstance(myBundle), "MileageCountriesFragment")
                        .commit();
                break;

            case 19:
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, MileageTypesFragment.newInstance(myBundle), "MileageTypesFragment")
                        .commit();
                break;

            case 20:
                // The selected mileage type is forwarded so the additions list can depend on it.
                String selectedMileageTypeKey = intent.getStringExtra("selectedMileageType");
                myBundle.putString("selectedMileageType", selectedMileageTypeKey);
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, MileageAdditionsFragment.newInstance(myBundle), "MileageCountriesFragment")
                        .commit();
                break;
            case 23:
                // The approver case builds its own arguments with
                // ApproverFragment.getBaseArguments, which also takes the username; the common
                // bundle is not used here.
                String selectedApprover = intent.getStringExtra("selected_item_value");
                String filePathApprover = intent.getStringExtra("extra_filepath_key");
                String username = intent.getStringExtra("extra_username");
                // The literal 23 equals requestCode in this branch, so the code stored in the
                // arguments is the same as the launch code.
                Bundle approverBundle = ApproverFragment.getBaseArguments(23, selectedApprover, filePathApprover, username);
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, ApproverFragment.newInstance(approverBundle), "ApproverFragment")
                        .commit();
                break;
            case 24:
                // Unit types and car types also rebuild their arguments from the same extras with
                // the literal request code, giving the same inputs the common bundle was built
                // from.
                String unitType = intent.getStringExtra("selected_item_value");
                String filepathUnitTypes = intent.getStringExtra("extra_filepath_key");
                Bundle unitTypesBundle = BaseOptionsFragment.getBaseArguments(24, unitType, filepathUnitTypes);
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, UnitTypesFragment.newInstance(unitTypesBundle), "UnitTypesFragment")
                        .commit();
                break;
            case 25:
                String carType = intent.getStringExtra("selected_item_value");
                String filepathCarType = intent.getStringExtra("extra_filepath_key");
                Bundle carTypeBundle = BaseOptionsFragment.getBaseArguments(25, carType, filepathCarType);
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, CarTypeFragment.newInstance(carTypeBundle), "CarTypeFragment")
                        .commit();
                break;
            case 26:
                // invoice_split_position defaults to -1 when absent; extra_invoice_path is added
                // only when the intent has it.
                boolean invoiceSplitAccountRestricted = intent.getBooleanExtra("invoice_split_account_restricted", false);
                ArrayList<String> restToAccounts = intent.getStringArrayListExtra("restrictedToAccounts");
                boolean hasRestToAccounts = intent.getBooleanExtra("hasRestrictedToAccounts", false);
                myBundle.putBoolean("invoice_split_account_restricted", invoiceSplitAccountRestricted);
                myBundle.putStringArrayList("restrictedToAccounts", restToAccounts);
                myBundle.putBoolean("hasRestrictedToAccounts", hasRestToAccounts);
                if (intent.hasExtra("extra_invoice_path")) {
                    myBundle.putString("extra_invoice_path", intent.getStringExtra("extra_invoice_path"));
                }
                myBundle.putInt("invoice_split_position", intent.getIntExtra("invoice_split_position", -1));

                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, InvoiceAccountsFragment.newInstance(myBundle), "InvoiceAccountsFragment")
                        .commit();
                break;
            case 27:
                String dependValue7 = intent.getStringExtra("dependValue");
                long dimPosition7 = intent.getLongExtra("dimPosition", 0);
                String splitAccount = intent.getStringExtra("split_selected_account");
                int invoiceSplitPostion = intent.getIntExtra("invoice_split_position", -1);
                // The invoice dimension arguments come from AsyncOptionsFragment.getBaseArguments
                // rather than the common bundle, then get the dependency, selected split account
                // and split position (-1 when absent).
                Bundle invoiceDimensionBundle = AsyncOptionsFragment.getBaseArguments(27, selectedItemValue, filepath);
                invoiceDimensionBundle.putString("dependValue", dependValue7);
                invoiceDimensionBundle.putLong("dimPosition", dimPosition7);
                invoiceDimensionBundle.putString("split_selected_account", splitAccount);
                invoiceDimensionBundle.putInt("invoice_split_position", invoiceSplitPostion);
                if (intent.hasExtra("extra_invoice_path")) {
                    invoiceDimensionBundle.putString("extra_invoice_path", intent.getStringExtra("extra_invoice_path"));
                }
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, InvoiceDimensionFragment.newInstance(invoiceDimensionBundle), "ExpDpdLvlDimValFragment")
                        .commit();
                break;
            // Codes with no case, such as 0, 1, 9, 21 or 22, show no fragment and mark the result
            // as canceled.
            default:
                setResult(RESULT_CANCELED);
        }
    }

    /**
     * Builds an explicit intent carrying every key of the bundle, so the bundle must hold
     * requestCode and whatever extras the chosen case reads.
     */
    public static Intent getSettingsActivityIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SearchListActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide fragment_container, which every case and onBackPressed use.
        setContentView(R.layout.activity_search_list);

        // This runs only on the first create; on recreation the fragment restored from
        // savedInstanceState is kept.
        if (savedInstanceState == null) {
            showFragmentForRequest();
        }
    }


}
