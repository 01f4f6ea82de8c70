/*
 * Builds the navigation drawer's item list from the current user's enabled modules and saved
 * favorites, and picks which screen opens when time is added. prepareMenu starts a coroutine that
 * first builds the whole list and posts it to menuLiveData, then posts whether the partner page is
 * enabled. openAddTime either signals that time settings need attention or posts one Intent for
 * the weekly or the single time entry screen, optionally carrying a favorite category id. The user
 * is read from dataManager once, when the view model is created, and that copy drives the menu and
 * the settings check, while the weekly flag is read from a fresh user.
 */
package com.ralrovio.android.dashboards.menu

import android.app.Application
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ralrovio.android.R
import com.ralrovio.android.model.network.responses.data.Solution
import com.ralrovio.android.model.network.responses.data.User
import com.ralrovio.android.model.objects.UnitType
import com.ralrovio.android.model.objects.report.ReportInfo
import com.ralrovio.android.transactions.time.TransactionTimeActivity
import com.ralrovio.android.transactions.weeklyreport.add.CreateWeeklyReportEntryActivity
import com.ralrovio.android.view.base.SingleLiveEvent
import com.ralrovio.android.view.main.drawer.DrawerItem
import com.ralrovio.android.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

class MenuViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Captured once at construction and never reassigned in this class, so later changes to
     * dataManager.user do not reach buildMenu or the settings check.
     */
    private var currentUser: User = dataManager.user

    /**
     * Receives a brand new list on every buildMenu call rather than an edited one.
     */
    val menuLiveData = MutableLiveData<ArrayList<DrawerItem>>()
    /**
     * Holds true only when enableModulePartnerPage equals exactly 1; any other value posts false.
     */
    val partnerPageLiveData = MutableLiveData<Boolean>()
    /**
     * Single event: each Intent is delivered once and not again to a new observer.
     */
    val openTimeLiveData = SingleLiveEvent<Intent>()
    /**
     * Only ever posts true, and only when openAddTime stops early because checkTimeSettings
     * returned true.
     */
    val timeSettingsLiveData = SingleLiveEvent<Boolean>()

    /**
     * Favorite unit types are counted by the user's homeEms, not by employeeId; a count of zero or
     * less means none.
     */
    private fun hasFavoriteUnitTypes(): Boolean {
        return dataManager.getFavUnitTypesCount(currentUser.homeEms) > 0
    }

    private fun hasFavoriteCategories(): Boolean {
        return dataManager.getFavoriteCategoriesCount(currentUser.employeeId) > 0
    }

    private fun hasSavedReports(): Boolean {
        return dataManager.getSaveReportsCount(currentUser.employeeId) > 0
    }

    /**
     * Sections are appended in a fixed order, each gated by its own module flag equal to 1, and
     * Help is always appended last. The third DrawerItem argument is 1 for a section header and 2
     * for a row under it. A header's action flag is false exactly when child rows follow it;
     * headers without children pass true.
     */
    private fun buildMenu() {
        val drawerItems = arrayListOf<DrawerItem>()

        //Expenses
        if (currentUser.enableModuleExpenses == 1) {
            // The Expenses header always comes with the same two child rows, take photo and upload
            // photo.
            drawerItems.add(
                DrawerItem(
                    getString(R.string.expenses),
                    DrawerItem.DrawerItemAction(
                        DrawerItem.DrawerItemType.EXPENSES,
                        false
                    ),
                    1,
                    true
                )
            )

            drawerItems.add(
                DrawerItem(
                    getString(R.string.take_photo),
                    DrawerItem.DrawerItemAction(
                        DrawerItem.DrawerItemType.TAKE_PHOTO,
                        true
                    ),
                    2,
                    true
                )
            )

            drawerItems.add(
                DrawerItem(
                    getString(R.string.upload_photo),
                    DrawerItem.DrawerItemAction(
                        DrawerItem.DrawerItemType.UPLOAD_PHOTO,
                        true
                    ),
                    2,
                    true
                )
            )
        }

        //Mileage
        if (currentUser.enableModuleMileage == 1) {
            drawerItems.add(
                DrawerItem(
                    getString(R.string.mileage),
                    DrawerItem.DrawerItemAction(
                        DrawerItem.DrawerItemType.MILEAGE,
                        false
                    ),
                    1,
                    true
                )
            )

            drawerItems.add(
                DrawerItem(
                    getString(R.string.track_mileage),
                    DrawerItem.DrawerItemAction(
                        DrawerItem.DrawerItemType.MILEAGE_AUTO,
                        true
                    ),
                    2,
                    true
                )
            )

            drawerItems.add(
                DrawerItem(
                    getString(R.string.enter_mileage),
                    DrawerItem.DrawerItemAction(
                        DrawerItem.DrawerItemType.MILEAGE_MANUAL,
                        true
                    ),
                    2,
                    true
                )
            )
        }

        //Time
        if (currentUser.enableModuleTime == 1) {
            // Computed once and used twice, for the header flag and for whether child rows are
            // added. For example, with three favorite categories the header flag is false and four
            // child rows follow: one generic row plus three favorites.
            val hasFavoriteCategories = hasFavoriteCategories()

            drawerItems.add(
                DrawerItem(
                    getString(R.string.time),
                    DrawerItem.DrawerItemAction(
                        DrawerItem.DrawerItemType.TIME,
                        !hasFavoriteCategories
                    ),
                    1,
                    true
                )
            )

            if (hasFavoriteCategories) {
                // This generic time row has no parameter, so openAddTime gets no favorite category
                // id from it.
                drawerItems.add(
                    DrawerItem(
                        getString(R.string.time),
                        DrawerItem.DrawerItemAction(
                            DrawerItem.DrawerItemType.ADD_TIME,
                            true
                        ),
                        2,
                        true
                    )
                )

                // The count and the list come from separate queries; if the count is positive but
                // the list is empty, only the generic row is added.
                val categories = dataManager.getFavoriteCategories(currentUser.employeeId)

                for (category in categories) {
                    // Each favorite passes its numeric id as text, the form openAddTime converts
                    // back with toLong.
                    drawerItems.add(
                        DrawerItem(
                            category.favoriteName,
                            DrawerItem.DrawerItemAction(
                                DrawerItem.DrawerItemType.ADD_TIME,
                                category.id.toString(),
                                true
                            ),
                            2,
                            true
                        )
                    )
                }
            }
        }

        //Per diem
        if (currentUser.enableModulePerDiem == 1) {
            drawerItems.add(
                DrawerItem(
                    getString(R.string.per_diem),
                    DrawerItem.DrawerItemAction(
                        DrawerItem.DrawerItemType.PER_DIEM,
                        true
                    ),
                    1,
                    true
                )
            )
        }

        //Expense report
        if (currentUser.enableModuleTravelPay == 1) {
            drawerItems.add(
                DrawerItem(
                    getString(R.string.expense_report),
                    DrawerItem.DrawerItemAction(
                        DrawerItem.DrawerItemType.EXPENSE_REPORT,
                        true
                    ),
                    1,
                    true
                )
            )
        }

        //Unit
        if (currentUser.enableModuleUnit == 1) {
            // Checked once, like the time favorites, to decide both the header flag and the child
            // rows.
            val hasFavoriteUnitTypes = hasFavoriteUnitTypes()

            drawerItems.add(
                DrawerItem(
                    getString(R.string.unit),
                    DrawerItem.DrawerItemAction(
                        DrawerItem.DrawerItemType.UNIT,
                        !hasFavoriteUnitTypes
                    ),
                    1,
                    true
                )
            )

            if (hasFavoriteUnitTypes) {
                drawerItems.add(
                    DrawerItem(
                        getString(R.string.unit),
                        DrawerItem.DrawerItemAction(
                            DrawerItem.DrawerItemType.ADD_UNIT,
                            true
                        ),
                        2,
                        true
                    )
                )

                val units = dataManager.loadFavUnitTypes(currentUser.homeEms)

                for (unit: UnitType in units) {
                    // Each favorite unit type passes its key as the action parameter and its name
                    // as the label.
                    drawerItems.add(
                        DrawerItem(
                            unit.name,
                            DrawerItem.DrawerItemAction(
                                DrawerItem.DrawerItemType.ADD_UNIT,
                                unit.key,
                                true
                            ),
                            2,
                            true
                        )
                    )

                }
            }

        }

        //Reports
        if (currentUser.enableModuleReports == 1) {

            // Saved reports are counted by employeeId; zero means the Reports header has no child
            // rows and its flag is true.
            val hasSavedReports = hasSavedReports()

            drawerItems.add(
                DrawerItem(
                    getString(R.string.reports),
                    DrawerItem.DrawerItemAction(
                        DrawerItem.DrawerItemType.REPORT,
                        !hasSavedReports
                    ),
                    1,
                    true
                )
            )

            if (hasSavedReports) {
                drawerItems.add(
                    DrawerItem(
                        getString(R.string.create_report),
                        DrawerItem.DrawerItemAction(
                            DrawerItem.DrawerItemType.GET_REPORT,
                            true
                        ),
                        2,
                        true
                    )
                )

                val reports = dataManager.loadReports(currentUser.employeeId)

                for (report: ReportInfo in reports) {
                    // The report name is both the label and the parameter, so two reports with the
                    // same name give identical rows.
                    drawerItems.add(
                        DrawerItem(
                            report.name,
                            DrawerItem.DrawerItemAction(
                                DrawerItem.DrawerItemType.GET_REPORT,
                                report.name,
                                true
                            ),
                            2,
                            true
                        )
                    )
                }
            }
        }

        //Export report
        if (currentUser.solution == Solution.professional) {
            // Unlike the other sections, this one depends on the solution being professional
            // rather than on a module flag.
            drawerItems.add(
                DrawerItem(
                    getString(R.string.share_report),
                    DrawerItem.DrawerItemAction(
                        DrawerItem.DrawerItemType.EXPORT,
                        true
                    ),
                    1,
                    true
                )
            )
        }

        //Travel management
        if (currentUser.enableModuleTravelManagement == 1) {
            // The user's travel management link is carried as the action parameter and is passed
            // as is, even when empty.
            drawerItems.add(
                DrawerItem(
                    getString(R.string.travel_management),
                    DrawerItem.DrawerItemAction(
                        DrawerItem.DrawerItemType.TRAVEL_MANAGEMENT,
                        currentUser.travelManagementLink,
                        true
                    ),
                    1,
                    true
                )
            )
        }


        //Help
        drawerItems.add(
            DrawerItem(
                getString(R.string.help),
                DrawerItem.DrawerItemAction(
                    DrawerItem.DrawerItemType.HELP,
                    true
                ),
                1,
                true
            )
        )

        // The finished list is posted in one piece; with LiveData, if several posts happen before
        // the main thread runs, observers get only the last.
        menuLiveData.postValue(drawerItems)
    }

    /**
     * Contains no suspension point; it only posts the partner page flag from the cached user.
     */
    private suspend fun updatePartnerPage() {
        partnerPageLiveData.postValue(currentUser.enableModulePartnerPage == 1)
    }

    /**
     * A null or empty params means no favorite category; otherwise it must be a numeric string.
     */
    fun openAddTime(params: String?) {
        // Uses the cached user, so settings changed after construction are not seen here.
        if (currentUser.checkTimeSettings()) {
            timeSettingsLiveData.postValue(true)
            return
        }

        // Reads a fresh user from dataManager, so the weekly report choice reflects the current
        // stored value.
        val user: User = dataManager.user

        val intent = when {
            // A weekly flag of exactly 1 opens the weekly entry screen; any other value opens the
            // single time entry screen.
            user.enableWeeklyTimeReport == 1 ->
                Intent(getApplication<Application>(), CreateWeeklyReportEntryActivity::class.java)
            else ->
                Intent(getApplication<Application>(), TransactionTimeActivity::class.java)
        }

        if (!TextUtils.isEmpty(params)) {
            // isEmpty covers null, so toLong runs only on a non-empty string; a non-numeric one
            // such as "abc" throws NumberFormatException.
            intent.putExtra("extra_favorite_category_id", params?.toLong())
        }

        // Delivered once through the single event, so a re-subscribing observer does not reopen
        // the screen.
        openTimeLiveData.postValue(intent)
    }

    /**
     * Runs in viewModelScope, so the work is cancelled when the view model is cleared; the menu is
     * always posted before the partner page flag.
     */
    fun prepareMenu() {
        viewModelScope.launch {
            buildMenu()
            updatePartnerPage()
        }
    }
}
