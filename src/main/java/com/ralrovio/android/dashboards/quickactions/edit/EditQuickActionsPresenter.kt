/*
 * Backs a screen for editing quick actions. When the view attaches, it builds one flat list: a
 * header row, the selected actions, a second header and the enabled actions, and hands that list
 * to the view. Saving walks the same list and keeps only the action rows. It refuses to save when
 * none of them is selected; otherwise it saves, detaches and finishes the view, while exit
 * detaches without saving. The items list is state shared by the loading and saving paths, so
 * saving before loading sees an empty list and shows the no-selection error.
 */
package com.ralrovio.android.dashboards.quickactions.edit

import android.content.Context

import com.ralrovio.android.R
import com.ralrovio.android.dashboards.quickactions.edit.adapter.EditQuickActionItem
import com.ralrovio.android.model.network.responses.data.User
import com.ralrovio.android.model.objects.dashboard.TabBarActionEntity
import com.ralrovio.android.model.objects.dashboard.TabBarActionState
import com.ralrovio.android.model.objects.dashboard.TabBarActionType
import com.ralrovio.android.presenter.CoroutineScopePresenter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditQuickActionsPresenter(context: Context): CoroutineScopePresenter<IEditQuickActionsView, EditQuickActionsState>(context) {

    /**
     * Rows in display order; the two header rows have a null quickAction and the ITEM rows carry
     * their action.
     */
    private val items: MutableList<EditQuickActionItem> = mutableListOf()
    private var user: User? = null

    init {
        // Read once at construction; its employeeId, null when there is no user, filters both
        // lookups in viewChanged.
        user = dataManager.user
    }

    /**
     * Several types share a title: TAKE_PHOTO and UPLOAD_PHOTO both give the expense string, and
     * MILEAGE_AUTO and MILEAGE_MANUAL both give mileage. The when has no else branch, so every
     * action type needs an entry here.
     */
    private fun titleFor(type: TabBarActionType): String {
        return when(type) {
            TabBarActionType.TAKE_PHOTO -> {
                getString(R.string.quick_actions_expense)
            }
            TabBarActionType.UPLOAD_PHOTO -> {
                getString(R.string.quick_actions_expense)
            }
            TabBarActionType.MILEAGE_AUTO -> {
                getString(R.string.quick_actions_mileage)
            }
            TabBarActionType.MILEAGE_MANUAL -> {
                getString(R.string.quick_actions_mileage)
            }
            TabBarActionType.ADD_TIME -> {
                getString(R.string.time)
            }
            TabBarActionType.ADD_NEW_TRIP -> {
                getString(R.string.per_diem)
            }
            TabBarActionType.GET_REPORT -> {
                getString(R.string.quick_actions_report)
            }
            TabBarActionType.EXPENSE_REPORT -> {
                getString(R.string.expense_report)
            }
            TabBarActionType.EXPORT -> {
                getString(R.string.export)
            }
            TabBarActionType.UNIT -> {
                getString(R.string.unit)
            }
            TabBarActionType.INVOICE -> {
                getString(R.string.invoice)
            }
        }
    }

    override fun createViewState(): EditQuickActionsState {
        return EditQuickActionsState()
    }

    /**
     * Discards any edits: detaches quick actions without saving anything, then closes the view.
     */
    fun exit() {
        dataManager.detachQuickActions()
        view()?.finish()
    }

    fun saveAndExit() {
        launch {
            showProgressFragment()
            withContext(Dispatchers.IO) {
                val actions = mutableListOf<TabBarActionEntity>()
                var selected = 0
                // Headers are skipped, and action rows are collected in list order, selected group
                // first. For example, header, A (selected), header, B (enabled) yields actions [A,
                // B] with selected = 1.
                items.forEach {
                    if (it.itemType == EditQuickActionItem.ItemType.ITEM && it.quickAction != null) {
                        actions.add(it.quickAction!!)
                        if (it.quickAction?.tabBarActionState == TabBarActionState.SELECTED) {
                            selected++
                        }
                    }
                }

                // At least one quick action has to stay selected before saving
                if (selected == 0) {
                    withContext(Dispatchers.Main) {
                        view()?.showError(getString(R.string.no_quick_action_error))
                    }
                    // Leaves only the IO block, so the progress indicator is still hidden below
                    // and the screen stays open for the user to select an action.
                    return@withContext
                }

                // Saves every action row, not just the selected ones, each with its current state.
                dataManager.saveQuickActions(actions)
                dataManager.detachQuickActions()
                withContext(Dispatchers.Main) {
                    view()?.finish()
                }
            }
            hideProgressFragment()
        }
    }

    override fun viewChanged() {
        super.viewChanged()
        launch {
            showProgressFragment()
            withContext(Dispatchers.IO) {
                // The rows are built on the IO dispatcher, and the view receives the list only
                // after this block completes.
                items.add(EditQuickActionItem(
                    applicationContext.getString(R.string.quick_actions_turned_on),
                    EditQuickActionItem.ItemType.GROUP_ENABLED,
                    null))
                // Selected actions form the first group under the turned-on header; enabled
                // actions follow under the turned-off header.
                dataManager.getQuickActionsWithState(TabBarActionState.SELECTED, user?.employeeId).forEach {
                    items.add(EditQuickActionItem(titleFor(it.actionType),
                        EditQuickActionItem.ItemType.ITEM,
                        it))
                }
                items.add(EditQuickActionItem(
                    applicationContext.getString(R.string.quick_actions_turned_off),
                    EditQuickActionItem.ItemType.GROUP_DISABLED,
                    null))
                dataManager.getQuickActionsWithState(TabBarActionState.ENABLED, user?.employeeId).forEach {
                    items.add(EditQuickActionItem(titleFor(it.actionType),
                        EditQuickActionItem.ItemType.ITEM,
                        it))
                }
            }
            view()?.updateQuickActions(items)
            hideProgressFragment()
        }
    }
}
