/*
 * Builds the screen for composing a report: module filters, time frame, sort order, balance,
 * category, cost type and per-dimension values. Generating, saving, deleting and leaving are
 * handed to CreateReportPresenter. User input flows from view listeners and adapter callbacks into
 * the presenter, and the presenter pushes state back through the ICreateReportView methods, which
 * fill the adapters, text views and dimensions container. Option pickers open as fragments in
 * report_container on tablets, or as SearchListActivity for result on phones, whose OK results
 * come back through onActivityResult into processData keyed by request code. The generated report
 * is a back-stack fragment, so Up and back first pop it and only then ask the presenter to exit.
 */
package com.ralrovio.android.view.report;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.collection.LongSparseArray;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.DimensionType;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.report.Report;
import com.ralrovio.android.model.objects.report.ReportInfo;
import com.ralrovio.android.model.utils.AnimationUtils;
import com.ralrovio.android.model.utils.DimensionUtils;
import com.ralrovio.android.model.utils.MetricsUtils;
import com.ralrovio.android.presenter.report.CreateReportPresenter;
import com.ralrovio.android.presenter.report.ReportType;
import com.ralrovio.android.presenter.time.DimensionConfig;
import com.ralrovio.android.view.base.BaseActivity;
import com.ralrovio.android.view.report.adapter.filter.ReportFilterAdapter;
import com.ralrovio.android.view.report.adapter.sort.ReportSortAdapter;
import com.ralrovio.android.view.report.adapter.sort.ReportSortItem;
import com.ralrovio.android.view.report.adapter.sort.ReportSortType;
import com.ralrovio.android.view.report.adapter.timeframe.ReportTimeFrameAdapter;
import com.ralrovio.android.view.report.adapter.timeframe.TimeFrame;
import com.ralrovio.android.view.search.BaseOptionsFragment;
import com.ralrovio.android.view.search.FilterFragmentListener;
import com.ralrovio.android.view.search.SearchListActivity;
import com.ralrovio.android.view.search.impl.DependIdDimValFragment;
import com.ralrovio.android.view.search.impl.DependLvlDimValFragment;
import com.ralrovio.android.view.search.impl.TimeCategoriesFragment;
import com.ralrovio.android.view.search.impl.TypesOfCostFragment;
import com.ralrovio.android.view.widgets.ProgressFragment;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

/**
 * Serves as the report form view and as listener for the progress fragment, the generated report
 * fragment, the filter fragments and the three adapters; the adapter callbacks pass each change
 * straight to the presenter.
 */
public class CreateReportActivity extends BaseActivity<CreateReportPresenter> implements ICreateReportView,
		ProgressFragment.ProgressFragmentListener,
		GeneratedReportFragment.GeneratedReportFragmentListener,
		FilterFragmentListener, ReportFilterAdapter.ReportModuleListener,
		ReportTimeFrameAdapter.ReportTimeFrameListener, ReportSortAdapter.ReportSortListener
{
	public static final String TAG = "CreateReportActivity";

	/**
	 * Report title; while showTitleArrow(true) is in effect, tapping it opens the saved report
	 * list.
	 */
	private TextView titleView;

	/**
	 * Parent of the module filter list; its measured width, minus 32 dp, is given to the filter
	 * adapter in onCreate.
	 */
	private RelativeLayout filterLayout;
	private RecyclerView filtersRecyclerView;
	private ReportFilterAdapter filterAdapter;
	private RecyclerView timeFrameRecyclerView;
	private ReportTimeFrameAdapter timeFrameAdapter;
	private RecyclerView sortRecyclerView;
	private ReportSortAdapter sortAdapter;

	private MenuItem saveMenuItem;
	private MenuItem deleteMenuItem;
	private LinearLayout transferButtonLayout;
	/**
	 * Holds the rows built by setupDimensions, one per displayable dimension config; every call
	 * clears it and rebuilds it.
	 */
	protected LinearLayout dimensionsContainer;
	private RelativeLayout balanceGroup;
	private Switch balanceSwitch;
	private RelativeLayout categoryGroup;
	private TextView categoryView;
	private RelativeLayout costTypeGroup;
	private TextView costTypeView;

	/**
	 * Latest dialog created by showSaveDialog. showIncorrectNameError and hideNameDialog act on
	 * it, and its Save handler reads the name field from it.
	 */
	private AlertDialog saveDialog;

	@Override
	protected String getViewTag()
	{
		return TAG;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_report);

		// Set up the toolbar.
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null)
		{
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_delete_25dp);
		}

		titleView = findViewById(R.id.report_title);

		filterLayout = findViewById(R.id.filter_rl);

		// Posted so it runs after the first layout pass, when getWidth returns the measured width
		// rather than 0, and after filterAdapter below is assigned. For example, a 1080 px layout
		// at density 3 gives 1080 - 96 = 984 px for the adapter.
		filterLayout.post(new Runnable()
		{
			@Override
			public void run()
			{
				filterAdapter.setRecyclerWidth((int)(filterLayout.getWidth() - MetricsUtils.convertDpToPixel(16 * 2)));
			}
		});

		filtersRecyclerView = findViewById(R.id.filters_rv);

		filtersRecyclerView.setNestedScrollingEnabled(false);

		LinearLayoutManager filterLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

		filtersRecyclerView.setLayoutManager(filterLayoutManager);

		filterAdapter = new ReportFilterAdapter(this, this);

		filtersRecyclerView.setAdapter(filterAdapter);

		timeFrameRecyclerView = findViewById(R.id.time_frame_rv);

		timeFrameRecyclerView.setNestedScrollingEnabled(false);

		GridLayoutManager timeLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);

		// Two-column grid in which position 0 spans both columns and every later item takes one
		// column. With five items, row one holds item 0, row two holds items 1 and 2, and row
		// three holds items 3 and 4.
		timeLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
		{
			@Override
			public int getSpanSize(int position)
			{
				if (position == 0)
				{
					return 2;
				}
				else
				{
					return 1;
				}
			}
		});

		timeFrameRecyclerView.setLayoutManager(timeLayoutManager);

		timeFrameAdapter = new ReportTimeFrameAdapter(this, this);

		timeFrameRecyclerView.setAdapter(timeFrameAdapter);

		sortRecyclerView = findViewById(R.id.sort_rv);

		sortRecyclerView.setNestedScrollingEnabled(false);

		LinearLayoutManager sortLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

		sortRecyclerView.setLayoutManager(sortLayoutManager);

		sortAdapter = new ReportSortAdapter(this, this);

		sortRecyclerView.setAdapter(sortAdapter);

		transferButtonLayout = findViewById(R.id.transfer_btn_layout);

		dimensionsContainer = findViewById(R.id.dimensions_container);

		balanceGroup = findViewById(R.id.balance_group);

		balanceSwitch = findViewById(R.id.balance_switch);

		// Reports every toggle to the presenter. setBalance on this view calls setChecked, which
		// fires this listener again whenever the checked state actually changes.
		balanceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b)
			{
				presenter.setBalance(b);
			}
		});

		categoryView = findViewById(R.id.category);

		categoryGroup = findViewById(R.id.category_group);

		categoryGroup.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				presenter.openCategoryScreen();
			}
		});

		costTypeView = findViewById(R.id.cost_type);

		costTypeGroup = findViewById(R.id.cost_type_group);

		costTypeGroup.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				presenter.openCostTypeScreen();
			}
		});

		CardView specificDataTypesCard = findViewById(R.id.specific_data_types_card);

		// The bar is rebuilt from scratch here and holds a single Generate button.
		transferButtonLayout.removeAllViews();

		// set the layout param's width at 0dp and set the weight at 1 so that
		// the relative with other layouts will be good
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f / 1);

		// Inflated without a parent, so the lp passed to addView below are the only layout params
		// the button gets.
		final FrameLayout layout = (FrameLayout) getLayoutInflater().inflate(R.layout.transfer_button,
				null, false);

		final TextView doneTextView = layout.findViewById(R.id.label);

		doneTextView.setText(R.string.generate);

		// Only the label carries a click listener; the frame around it has none.
		doneTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				presenter.generateReport();
			}
		});

		layout.setBackgroundResource(R.drawable.transfer_button_back);

		transferButtonLayout.addView(layout, lp);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_create_report, menu);

		saveMenuItem = menu.findItem(R.id.save_menu);
		deleteMenuItem = menu.findItem(R.id.delete_menu);

		// Runs after both items are looked up, so presenter callbacks such as showDelete find them
		// set.
		presenter.checkMenu();

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// R ids are not constants in this build, so the ids are compared with if/else.
		if (item.getItemId() == R.id.save_menu)
		{
			presenter.checkAndSaveReportInfo();
			return true;
		}
		else if (item.getItemId() == R.id.delete_menu)
		{
			presenter.deleteReport();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onSupportNavigateUp()
	{
		// popBackStackImmediate pops synchronously. If there is nothing to pop, leaving the screen
		// is handed to presenter.exit. Otherwise a fragment such as the generated report was just
		// removed, and the close icon and title are restored to their form state.
		if (getFragmentManager().popBackStackImmediate() == false)
		{
			presenter.exit();

			return true;
		}

		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null)
		{
			actionBar.setHomeAsUpIndicator(R.drawable.ic_delete_25dp);
		}

		presenter.updateTitle();

		return true;
	}

	@Override
	public void onBackPressed()
	{
		// Same handling as onSupportNavigateUp: exit through the presenter when the back stack is
		// empty, otherwise restore the close icon and title after the pop.
		if (getFragmentManager().popBackStackImmediate() == false)
		{
			presenter.exit();
		}
		else
		{
			ActionBar actionBar = getSupportActionBar();

			if (actionBar != null)
			{
				actionBar.setHomeAsUpIndicator(R.drawable.ic_delete_25dp);
			}

			presenter.updateTitle();
		}
	}

	@Override
	protected CreateReportPresenter createPresenter()
	{
		// When the intent carries extra_report_id, that string is passed to the presenter; without
		// it the presenter receives null.
		if (getIntent().hasExtra("extra_report_id"))
		{
			return new CreateReportPresenter(getApplicationContext(), getIntent().getExtras().getString(
					"extra_report_id"));
		}
		else
		{
			return new CreateReportPresenter(getApplicationContext(), null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK results are processed; any other result code goes to the superclass and
		// changes nothing on this screen.
		if (resultCode == Activity.RESULT_OK)
		{
			final Bundle extras = data.getExtras();

			processData(requestCode, extras);
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void processData(int requestCode, Bundle extras)
	{
		// Every request code reads the same two extras: the name is display text, and the value is
		// passed to the presenter together with it.
		final String name = extras.getString("selected_item_name");
		final String value = extras.getString("selected_item_value");

		switch (requestCode)
		{
			// time categories
			case 5:
			{
				// For time categories the text view is updated here directly, whereas for types of
				// cost (case 4) only the presenter is told.
				categoryView.setText(name);

				presenter.setCategory(value, name);

				break;
			}
			// types of cost
			case 4:
			{
				presenter.setCostType(value, name);

				break;
			}
			// dimensions and dependent dimensions
			case 6:
			case 7:
			{
				// Defaults to -1 when absent, so the positive check drops results that have no
				// position as well as those with position 0.
				long dimPosition = extras.getLong("dimPosition", -1L);

				if (dimPosition > 0L)
				{
					presenter.updateDimension(dimPosition, value, name);
				}

				break;
			}
		}
	}

	@Override
	public void setTitle(String titleText)
	{
		titleView.setText(titleText);
	}

	@Override
	public void showTitleArrow(boolean show)
	{
		// Showing the arrow makes the title tappable with 3 dp of drawable padding; hiding it
		// removes both the listener and the padding.
		if (show)
		{
			titleView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					presenter.openSavedReportList();
				}
			});

			titleView.setCompoundDrawablePadding((int)MetricsUtils.convertDpToPixel(3));
		}
		else
		{
			titleView.setOnClickListener(null);

			titleView.setCompoundDrawablePadding(0);
		}

		// The down arrow is drawn at the end of the title only when show is true; passing null
		// removes it.
		titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, show ? ContextCompat.getDrawable(CreateReportActivity.this, R.drawable.ic_arrow_down) : null, null);
	}

	@Override
	public void createFilters(ArrayList<ReportType> filtersData)
	{
		filterAdapter.setAvailableModules(filtersData);
	}

	@Override
	public void setSelectedModules(HashSet<ReportType> selectedModules)
	{
		filterAdapter.setSelectedModules(selectedModules);
	}

	@Override
	public void onModulePress(ReportType moduleType, boolean checked)
	{
		presenter.onModuleChanged(moduleType, checked);
	}

	@Override
	public void setSelectedTimeFrame(TimeFrame selectedTimeFrame)
	{
		timeFrameAdapter.setSelectedTimeFrame(selectedTimeFrame);
	}

	@Override
	public void setupManualFrame(TimeFrame manualTimeFrame, String nameValue)
	{
		timeFrameAdapter.setManualTimeFrame(manualTimeFrame, nameValue);
	}

	@Override
	public void setBalance(boolean isBalance)
	{
		balanceSwitch.setChecked(isBalance);
	}

	@Override
	public void setCategoryName(String category)
	{
		categoryView.setText(category);
	}

	@Override
	public void setCostTypeName(String costType)
	{
		costTypeView.setText(costType);
	}

	@Override
	public void createSortSection(ArrayList<ReportSortItem> filterData)
	{
		sortAdapter.setAvailableSorts(filterData);
	}

	@Override
	public void setSelectedSortSection(ArrayList<ReportSortType> filterData, boolean showBalance)
	{
		sortAdapter.setSelectedSortSection(filterData, showBalance);
	}

	@Override
	public void onTimeFramePress(TimeFrame period)
	{
		presenter.onTimeFrameChanged(period);
	}

	@Override
	public void onSortPress(ArrayList<ReportSortItem> selectedSorts)
	{
		presenter.setSelectedSorts(selectedSorts);
	}

	@Override
	public void setupDimensions(LongSparseArray<DimensionConfig> dimensionConfigs)
	{
		// Existing rows are removed first, so repeated calls never leave duplicate rows behind.
		if (dimensionsContainer.getChildCount() > 0)
		{
			dimensionsContainer.removeAllViews();
		}

		// LongSparseArray keeps its keys sorted, so index order here is ascending key order and
		// the rows appear sorted by key.
		for (int index = 0; index < dimensionConfigs.size(); index++)
		{
			final DimensionConfig dimConfig = dimensionConfigs.valueAt(index);
			RelativeLayout dimensionLayout = null;

			// Styles 2 and 3 give an interactive row and styles 4 and 5 a read-only row. Any other
			// style, or style 2 or 3 with a type other than SELECT, LIVE_SEARCH or ENTER, leaves
			// dimensionLayout null, and no row is added.
			switch (dimConfig.getDimensionStyle())
			{
				// styles with a selectable or editable value
				case 2:
				case 3:
				{
					if (dimConfig.getDimensionType().oneOf(DimensionType.SELECT, DimensionType.LIVE_SEARCH))
					{
						dimensionLayout = DimensionUtils.prepareDropdownDimLayout(CreateReportActivity.this,
								dimConfig, new View.OnClickListener()
								{
									@Override
									public void onClick(View view)
									{
										// The config is read back from the clicked view's tag
										// rather than taken from the loop's dimConfig.
										final DimensionConfig config = (DimensionConfig)view.getTag();
										final DimensionValue dimensionValue = config.getDimensionValue();
										final long dimPosition = config.getDimensionId();
										final long dependOfPosition = config.getDependantOf();
										String dependValue = null;

										final int requestCode;

										// A positive dependantOf marks a dependent dimension. The
										// presenter's value for the parent dimension is then put
										// in the arguments as dependValue; for an independent
										// dimension dependValue stays null.
										if (dependOfPosition > 0L)
										{
											// dependent dimension
											requestCode = 7;
											dependValue = presenter.getDependValue(config.getDependantOf());
										}
										else
										{
											// independent dimension
											requestCode = 6;
										}

										// Arguments are the request code, the id of the currently
										// chosen value (null when none is chosen yet) and the
										// employee id of the config.
										final Bundle bundle = BaseOptionsFragment.getBaseArguments
												(
														requestCode,
														(dimensionValue != null) ? dimensionValue.getDimensionValueId() : null,
														config.getEmployeeId()
												);

										bundle.putString("dependValue", dependValue);
										// processData later reads dimPosition from the result
										// extras and acts only when it is positive.
										bundle.putLong("dimPosition", dimPosition);

										// Tablets show the picker in report_container:
										// DependIdDimValFragment for dependent dimensions and
										// DependLvlDimValFragment for independent ones. Phones
										// start SearchListActivity for result with the same
										// request code.
										if (getResources().getBoolean(R.bool.isTablet))
										{
											if (config.getDependantOf() > 0L)
											{
												getFragmentManager().beginTransaction()
														.replace(R.id.report_container,
																DependIdDimValFragment.newInstance(bundle),
																"DpdIdDimValFragment")
														.commit();
											}
											else
											{
												getFragmentManager().beginTransaction()
														.replace(R.id.report_container,
																DependLvlDimValFragment.newInstance(bundle),
																"DpdLvlDimValFragment")
														.commit();
											}
										}
										else
										{
											final Intent intent = SearchListActivity.getSettingsActivityIntent(CreateReportActivity.this, bundle);

											startActivityForResult(intent, requestCode);
										}
									}
								}
						);
					}
					else if (dimConfig.getDimensionType() == DimensionType.ENTER)
					{
						// Each edit sends the full current text to the presenter, along with the
						// watcher's dimPosition, which was set from the dimension id when the
						// watcher was built.
						dimensionLayout = DimensionUtils.prepareEditTextDimLayout(this,
								dimConfig, new DimensionUtils.DimensionTextWatcher(dimConfig.getDimensionId())
								{
									@Override
									public void afterTextChanged(Editable editable)
									{
										presenter.updateEditableDimension(dimPosition, editable.toString());
									}
								}
						);
					}

					break;
				}
				// styles shown as not editable text
				case 4:
				case 5:
				{
					dimensionLayout = DimensionUtils.prepareNotEditableDimLayout(CreateReportActivity.this,
							dimConfig);

					break;
				}
			}

			if (dimensionLayout != null)
			{
				// Every row is full width and 50 dp tall.
				final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
						(RelativeLayout.LayoutParams.MATCH_PARENT,
								(int)MetricsUtils.convertDpToPixel(50));

				dimensionsContainer.addView(dimensionLayout, layoutParams);
			}
		}
	}

	@Override
	public void showIncorrectNameError()
	{
		// Does nothing unless the save dialog is currently shown, because the name field is looked
		// up inside that dialog.
		if (saveDialog == null || !saveDialog.isShowing())
		{
			return;
		}

		final EditText reportNameInput = saveDialog.findViewById(R.id.report_name_et);

		// Feedback combines a shake of the name field, an error bar with name_is_used, and a 200
		// ms vibration when a vibrator service is available.
		AnimationUtils.shakeView(this, reportNameInput, true, null);

		showErrorBar(getString(R.string.name_is_used));

		final Vibrator v = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

		if (v != null)
		{
			v.vibrate(200);
		}
	}

	@Override
	public void successAnimationFinished()
	{
		// Once the progress fragment reports that its success animation has ended, the presenter
		// decides how the screen closes.
		presenter.closeActivity();
	}

	@Override
	public void hideNameDialog()
	{
		// The Save button never dismisses the dialog itself, so apart from Cancel, it closes only
		// through this call.
		saveDialog.dismiss();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Every new touch anywhere first removes an open tooltip of the generated report. The
		// event is then dispatched normally, so it still reaches its target.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			final Fragment frag = getFragmentManager().findFragmentById(R.id.report_container);

			if (frag != null && frag instanceof GeneratedReportFragment)
			{
				((GeneratedReportFragment)frag).removeTooltip();
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void finishActivity()
	{
		finish();
	}

	@Override
	public void openGeneratedReport()
	{
		titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		titleView.setOnClickListener(null);

		// Phones hide save and delete while the generated report is shown, and tablets keep both;
		// showDelete later makes save visible again.
		if (!isTablet())
		{
			saveMenuItem.setVisible(false);
			deleteMenuItem.setVisible(false);
		}

		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null)
		{
			// The back arrow stays until the fragment is popped, when onSupportNavigateUp or
			// onBackPressed restores the close icon.
			actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_24dp);
		}

		// Added to the back stack so that Up and back pop this fragment before exiting the screen.
		getFragmentManager().beginTransaction()
				.replace(R.id.report_container, GeneratedReportFragment.newInstance(), "GeneratedReportFragment")
				.addToBackStack("GeneratedReportFragment")
				.commit();
	}

	@Override
	public void openCategoryActivity(int requestCode, String employeeId, String defCategoryId)
	{
		// Tablets replace report_container with the category picker, without a back stack entry.
		// Phones start SearchListActivity, and an OK result returns through onActivityResult to
		// processData with this request code.
		final Bundle bundle = BaseOptionsFragment.getBaseArguments(requestCode, employeeId, defCategoryId);

		if (getResources().getBoolean(R.bool.isTablet))
		{
			getFragmentManager().beginTransaction()
					.replace(R.id.report_container, TimeCategoriesFragment.newInstance(bundle), "TimeCategoriesFragment")
					.commit();
		}
		else
		{
			final Intent intent = SearchListActivity.getSettingsActivityIntent(this, bundle);

			startActivityForResult(intent, requestCode);
		}
	}

	@Override
	public void openCostTypeActivity(int requestCode, String employeeId, String defTypeOfCostId)
	{
		// Same routing as openCategoryActivity, but using the cost type picker.
		final Bundle bundle = BaseOptionsFragment.getBaseArguments(requestCode, employeeId, defTypeOfCostId);

		if (getResources().getBoolean(R.bool.isTablet))
		{
			final TypesOfCostFragment fragment = TypesOfCostFragment.newInstance(bundle);

			// If newInstance returns null, the tablet branch shows nothing.
			if (fragment != null)
			{
				getFragmentManager().beginTransaction()
						.replace(R.id.report_container, fragment, "TypesOfCostFragment")
						.commit();
			}
		}
		else
		{
			final Intent intent = SearchListActivity.getSettingsActivityIntent(this, bundle);

			startActivityForResult(intent, requestCode);
		}
	}

	public AlertDialog createDialogSingleChoice(String[] stringArray, int selectedItemInd, String title)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		int checkedItem = selectedItemInd;

		builder.setTitle(title);

		// Clicking an item only moves the list's checked position; the choice is read when OK is
		// pressed.
		builder.setSingleChoiceItems(stringArray, checkedItem, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				AlertDialog alertDialog = (AlertDialog)dialog;
				ListView listView = alertDialog.getListView();
				ListAdapter adapter = listView.getAdapter();
				// OK reads the checked position from the list and opens that entry by its display
				// string. With nothing checked (-1) or a position out of range, it just closes.
				int checkedPos = listView.getCheckedItemPosition();

				if (checkedPos >= 0 && checkedPos < adapter.getCount())
				{
					String selected = (String)adapter.getItem(checkedPos);

					presenter.openSavedReport(selected);
				}

				dialog.dismiss();
			}
		});

		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		return builder.create();
	}

	@Override
	public void openSavedReportsList(String[] stringArray, int selectedItemInd, String title)
	{
		AlertDialog dialog = createDialogSingleChoice(stringArray, selectedItemInd, title);
		dialog.show();
	}

	@Override
	public Report getReport()
	{
		return presenter.getReport();
	}

	@Override
	public ReportInfo getReportInfo()
	{
		return presenter.getReportInfo();
	}

	@Override
	public void showStartDateDialog(Long minDateInMillis)
	{
		final Calendar myCalendar = Calendar.getInstance();

		// The start picker defaults to today; a positive minDateInMillis preselects that day
		// instead.
		if (minDateInMillis != null && minDateInMillis > 0L)
		{
			myCalendar.setTimeInMillis(minDateInMillis);
		}

		final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
				new DatePickerDialog.OnDateSetListener()
				{
					@Override
					public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth)
					{
						// Picking a start date hands year, zero-based month and day to the
						// presenter, which leads on to the end date picker. Cancelling either
						// picker calls onManualCanceled.
						presenter.showEndDateDialog(year, monthOfYear, dayOfMonth);
					}
				}, myCalendar.get(Calendar.YEAR),
				myCalendar.get(Calendar.MONTH),
				myCalendar.get(Calendar.DAY_OF_MONTH)
		);

		datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialogInterface)
			{
				presenter.onManualCanceled();
			}
		});

		datePickerDialog.setTitle(getString(R.string.date_from));

		datePickerDialog.show(getSupportFragmentManager(), "StartDatePicker");
	}

	@Override
	public void showEndDateDialog(Calendar minDate, Calendar defEndDate, Bundle args)
	{
		final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
				new DatePickerDialog.OnDateSetListener()
				{
					@Override
					public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth)
					{
						// The start date is read as extra_date_from from the args bundle attached
						// below, so args must carry it; getLong returns 0 if it is missing.
						final Bundle bundle = view.getArguments();

						final long startDateTime = bundle.getLong("extra_date_from");

						presenter.setDates(startDateTime, year, monthOfYear, dayOfMonth);
					}
				}, defEndDate.get(Calendar.YEAR),
				defEndDate.get(Calendar.MONTH),
				defEndDate.get(Calendar.DAY_OF_MONTH)
		);

		datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialogInterface)
			{
				presenter.onManualCanceled();
			}
		});

		datePickerDialog.setTitle(getString(R.string.date_to));

		// Days before minDate cannot be chosen, so the end date cannot precede it.
		datePickerDialog.setMinDate(minDate);

		datePickerDialog.setArguments(args);

		datePickerDialog.show(getSupportFragmentManager(), "EndDatePicker");
	}

	@Override
	public void showTimeDependentFields(boolean isShow)
	{
		// Balance and category are shown or hidden together; cost type is controlled separately by
		// showCostType.
		balanceGroup.setVisibility(isShow ? View.VISIBLE : View.GONE);
		categoryGroup.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showDelete(boolean show)
	{
		// The menu items stay null until onCreateOptionsMenu has run, so an earlier call changes
		// nothing.
		if (deleteMenuItem != null)
		{
			deleteMenuItem.setVisible(show);
		}

		if (saveMenuItem != null)
		{
			// Save is always made visible here, which undoes the hiding done by
			// openGeneratedReport on phones.
			saveMenuItem.setVisible(true);
		}
	}

	@Override
	public void showCostType(boolean show)
	{
		costTypeGroup.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showExitConfirmationDialog()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CreateReportActivity.this);
		alertDialogBuilder.setMessage(R.string.leave_transferScreen);
		// Not cancelable, so outside taps and back do not dismiss it; only Yes (which calls
		// exitFromScreen) or No closes it.
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setPositiveButton(
				R.string.yes,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						presenter.exitFromScreen();
					}
				});

		alertDialogBuilder.setNegativeButton(
				R.string.no,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.dismiss();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}

	@Override
	public void showSpecificDatatypesGroup(boolean shouldShow)
	{

	}

	@Override
	public void showError(String errorMessage)
	{
		// Shown as an error dialog with no title.
		showErrorDialog(null, errorMessage);
	}

	@Override
	public void showErrorDialog(String title, String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(CreateReportActivity.this);

		// TextUtils.isEmpty is true for both null and "", so a missing title gives a dialog with
		// only a message.
		if (!TextUtils.isEmpty(title))
		{
			builder.setTitle(title);
		}

		builder.setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.dismiss();
					}
				});

		final AlertDialog alertDialog = builder.create();

		alertDialog.show();
	}

	@Override
	public void showSaveDialog()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CreateReportActivity.this);

		alertDialogBuilder.setView(R.layout.dialog_save_report);

		// The Save button gets a null listener here and its real handler in onShow. A listener set
		// on the button view replaces the dialog's own, so a click no longer dismisses the dialog,
		// and it stays open when a name is rejected.
		alertDialogBuilder.setPositiveButton(R.string.save, null)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});

		saveDialog = alertDialogBuilder.create();

		saveDialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialogInterface)
			{
				// The button only exists once the dialog is shown, which is why its handler is
				// attached here and not at build time.
				if (saveDialog != null)
				{
					Button b = saveDialog.getButton(AlertDialog.BUTTON_POSITIVE);
					b.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							final EditText reportNameInput = saveDialog.findViewById(R.id.report_name_et);

							// The typed name is sent untrimmed, exactly as entered.
							presenter.saveReportInfo(reportNameInput.getText().toString());
						}
					});

					final EditText reportNameInput = saveDialog.findViewById(R.id.report_name_et);

					final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

					// SHOW_IMPLICIT asks for the soft keyboard on the name field as soon as the
					// dialog appears.
					imm.showSoftInput(reportNameInput, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});

		saveDialog.show();
	}
}
