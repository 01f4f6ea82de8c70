/*
 * Screen for editing one time favorite: a name field, a horizontal list of favorite types, a
 * category row, a set of dimension rows rebuilt on demand, and a save button. Each user edit is
 * sent to the presenter (name, type, category, dimension values), and the presenter sends display
 * state back through the view methods here. Category and dimension choices open SearchListActivity
 * for a result, and onActivityResult routes the returned id and name back to the presenter by
 * request code. Dimension rows carry their DimensionConfig as the view tag, and their click
 * handlers read it.
 */
package com.ralrovio.android.transactions.time.favorite

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.collection.LongSparseArray
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.R
import com.ralrovio.android.model.objects.DimensionType
import com.ralrovio.android.model.objects.time.FavoriteCategoryType
import com.ralrovio.android.model.utils.DimensionUtils
import com.ralrovio.android.presenter.time.DimensionConfig
import com.ralrovio.android.transactions.time.favorite.adapter.FavoriteTypesAdapter
import com.ralrovio.android.transactions.time.favorite.adapter.FavoriteTypesAdapterListener
import com.ralrovio.android.view.base.BaseActivity
import com.ralrovio.android.view.search.BaseOptionsFragment
import com.ralrovio.android.view.search.SearchListActivity
import com.ralrovio.android.views.transaction.TransactionButtonsLayout
import com.ralrovio.android.views.transaction.TransactionInputLayout

class TimeFavoriteActivity : BaseActivity<TimeFavoritePresenter>(), ITimeFavoriteView,
        FavoriteTypesAdapterListener{


    private lateinit var activityTitleTv: TextView
    private lateinit var nameRow: TransactionInputLayout
    private lateinit var nameTextWatcher: TextWatcher
    private lateinit var favoriteTypesRv: RecyclerView
    private lateinit var favoriteTypesAdapter: FavoriteTypesAdapter
    private lateinit var categoryRow: TransactionInputLayout
    private lateinit var dimensionsContainer: LinearLayout
    private lateinit var transactionButtonsLayout: TransactionButtonsLayout

    /**
     * Only RESULT_OK results are handled here and are not passed to super; cancelled or failed
     * results go to the base class. Both extras may be null, and they are sent to the presenter as
     * they are.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK)
        {
            val itemName: String? = data?.getStringExtra("selected_item_name")
            val itemId:String? = data?.getStringExtra("selected_item_value")
            var dimPosition:Long = -1
            // 5: category selection, 6 and 7: dimension selection (7 for dependent dimensions)
            when(requestCode) {
                5 -> presenter.setCategory(itemId, itemName)
                6,7 -> {
                    // A missing "dimPosition" extra gives -1. The check below skips it, and it
                    // also skips a position of 0, so no update is made for either.
                    dimPosition = data?.getLongExtra("dimPosition", -1) ?: -1
                    if (dimPosition > 0) {
                        presenter.updateDimension(dimPosition, itemId, itemName)
                    }

                }
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun createPresenter(): TimeFavoritePresenter {
        // The presenter is built from the launching intent's extras, so whatever favorite data the
        // caller passed in reaches it before any view method runs.
        return TimeFavoritePresenter(applicationContext, intent.extras)
    }

    override fun getViewTag(): String = TAG


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_time_favorite)
        setSupportActionBar(findViewById(R.id.toolbar))
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_delete_25dp)
        }

        activityTitleTv = findViewById(R.id.title_tv)
        activityTitleTv.text = getString(R.string.menu_time_favorite)

        nameRow = findViewById(R.id.name_row)
        // Sentence capitalisation plus plain text input, with Done as the IME action, so the name
        // is entered on one line.
        nameRow.enableEditable(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_CLASS_TEXT)
        nameRow.setImeAction(EditorInfo.IME_ACTION_DONE)
        nameTextWatcher = object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            // Each edit pushes the whole current text to the presenter. There is no debounce, so
            // the presenter sees every keystroke.
            override fun afterTextChanged(editable: Editable?) {
                presenter.setName(editable.toString())
            }
        }
        nameRow.addTextChangedListener(nameTextWatcher)

        favoriteTypesRv = findViewById(R.id.favorite_types_rv)
        // The adapter gets this activity as its listener, so type selections come back through the
        // listener callbacks below.
        favoriteTypesAdapter = FavoriteTypesAdapter(this)
        favoriteTypesRv.adapter = favoriteTypesAdapter
        favoriteTypesRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        categoryRow = findViewById(R.id.category_row)
        categoryRow.enableClick(View.OnClickListener {
            presenter.openTimeCategoriesScreen()
        })

        dimensionsContainer = findViewById(R.id.dimensions_container)

        val transfetButtonView = findViewById<FrameLayout>(R.id.transfer_btn_root)
        transactionButtonsLayout = findViewById(R.id.transaction_buttons_layout)
        // The layout is cleared first so that only the single Save button added below is present.
        transactionButtonsLayout.removeAllViews()
        val title = getString(R.string.save)
        transactionButtonsLayout.addButton(title, R.color.white,
                R.color.buttonPrimary, View.OnClickListener {
            presenter.saveFavorite()
        })

    }

    /**
     * The same requestCode is used as the fragment argument and as the activity request code, so
     * onActivityResult can match the reply by that code.
     */
    override fun openSearchActivity(requestCode: Int, selectedValue: String?, employeeId: String) {
        val arguments = BaseOptionsFragment.getBaseArguments(requestCode, selectedValue, employeeId)
        val intent = SearchListActivity.getSettingsActivityIntent(this, arguments)
        startActivityForResult(intent, requestCode)
    }

    override fun setCategoryName(name: String?) {
        categoryRow.setValue(name)
    }

    override fun setFavoriteName(favoriteName: String?) {
        // The watcher is detached while the value is set in code. Otherwise afterTextChanged would
        // fire and send presenter.setName back for text the presenter itself supplied.
        nameRow.removeTextChangedListener(nameTextWatcher)
        nameRow.setValue(favoriteName)
        nameRow.addTextChangedListener(nameTextWatcher)

    }

    /**
     * Forwards a type choice from the list to the presenter. The highlight changes only when
     * setSelectedType is called.
     */
    override fun setFavoriteType(favoriteCategoryType: FavoriteCategoryType) {
        presenter.setFavoriteType(favoriteCategoryType)
    }

    override fun setSelectedType(favoriteCategoryType: FavoriteCategoryType?) {
        favoriteTypesAdapter.selectType(favoriteCategoryType)
    }

    /**
     * Rebuilds every dimension row from scratch. The container is emptied first, so repeated calls
     * never stack duplicate rows.
     */
    override fun setupDimensions(visibleDimConfArray: LongSparseArray<DimensionConfig>, employeeId: String) {
        if (dimensionsContainer.childCount > 0){
            dimensionsContainer.removeAllViews()
        }
        for (i in 0 until visibleDimConfArray.size()) {
            var dimView: TransactionInputLayout? = null
            val dimConf = visibleDimConfArray.valueAt(i)
            // Styles 2 and 3 give an interactive row (clickable for SELECT or LIVE_SEARCH,
            // editable for ENTER). Styles 4 and 5 give a disabled row. Any other style, or style 2
            // or 3 with another type, leaves dimView null, and no row is added.
            when(dimConf.dimensionStyle) {
                2, 3 ->
                    if (dimConf.dimensionType.oneOf(DimensionType.SELECT, DimensionType.LIVE_SEARCH))
                    {
                        dimView = DimensionUtils.getClickableDimView(this, dimConf,
                                View.OnClickListener { dim ->
                                    val tag = dim.tag as DimensionConfig
                                    val dimensionValue = tag.dimensionValue
                                    val dimId = tag.dimensionId
                                    var actionId = 6
                                    var ancestorValueId: String? = null
                                    // A dimension with dependantOf > 0 depends on another one. For
                                    // example, dependantOf = 3 switches the request code to 7 and
                                    // passes the presenter's current value for dimension 3 as
                                    // "dependValue", so the search can be narrowed by it.
                                    if (tag.dependantOf > 0) {
                                        actionId = 7
                                        ancestorValueId = presenter.getDependValue(tag.dependantOf)
                                    }
                                    val dimValue = dimensionValue?.dimensionValueId
                                    val hasAccess = tag.employeeId
                                    // The third argument is the config's employeeId, passed on as
                                    // the fragment's employee id.
                                    val arguments = BaseOptionsFragment.getBaseArguments(actionId, dimValue, hasAccess)
                                    arguments.putString("dependValue", ancestorValueId)
                                    // The dimension id goes out as "dimPosition" and is expected
                                    // back under the same key in onActivityResult. That is how the
                                    // reply is tied to this row.
                                    arguments.putLong("dimPosition", dimId)
                                    arguments.putBoolean("split_restricted", true)
                                    val intent = SearchListActivity.getSettingsActivityIntent(this@TimeFavoriteActivity, arguments)
                                    // The request code is 6 or 7 to match the when branch in
                                    // onActivityResult. Both codes are handled the same way there.
                                    startActivityForResult(intent, actionId)
                                })
                    }
                    else if (dimConf.dimensionType == DimensionType.ENTER) {
                        dimView = DimensionUtils.getEditableDimView(this, dimConf,
                                object : DimensionUtils.DimensionTextWatcher(dimConf.dimensionId) {
                                    override fun afterTextChanged(editable: Editable) {
                                        presenter.updateEditableDimension(dimPosition, editable.toString())
                                    }
                                })
                    }
                4, 5 -> dimView = DimensionUtils.getDisabledDimView(this, dimConf)
            }
            // Rows are added in the array's index order, which for a LongSparseArray is ascending
            // key order.
            if (dimView != null) {
                val params: LinearLayout.LayoutParams
                if (dimConf.dimSplit != null) {
                    params = LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                } else {
                    params = LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                }
                dimensionsContainer.addView(dimView, params)
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar's up arrow (shown with a delete icon) acts like the back button.
        onBackPressed()
        return true
    }

    /**
     * Shows an error with an empty title and a single OK button that only closes the dialog.
     */
    override fun showError(message: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("").setMessage(message)
                .setPositiveButton(android.R.string.ok, DismissClickListener.instance).create().show()
    }

    /**
     * Has no state, so one shared instance below serves every error dialog.
     */
    private class DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, id: Int) {
            dialog.dismiss()
        }

        companion object {
            val instance = DismissClickListener()
        }
    }

    companion object {
        const val TAG = "TimeFavoriteActivity"
    }

}
