/*
 * Each method opens one screen or link for a menu entry. params and link may be null: MenuFragment
 * passes null for unit and report entries, and the travel management entry's params as the link.
 */
package com.ralrovio.android.dashboards.menu

import android.content.Intent
import com.ralrovio.android.view.main.drawer.DrawerItem

/**
 * The activity that opens what a menu entry names.
 */
interface MenuFragmentListener {
    fun handleDrawerClick(action: DrawerItem.DrawerItemAction)
    fun openAddNewTrip()
    fun openUnitActivity(params: String?)
    fun openReportActivity(params: String?)
    fun openExpenseReportActivity()
    fun openExportActivity()
    fun openAddTimeAction(intent: Intent)
    fun openTimeSettings(intent: Intent)
    fun openHelpLink()
    fun openLink(link: String?)
}
