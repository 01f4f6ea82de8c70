/*
 * One weekly report row: display text, hours and bundle id.
 */
package com.ralrovio.android.transactions.weeklyreport.workitem

data class WorkItem(val date: String, val title:String, val subTitle:String, var hours: String, var hoursValue:Double, val bundleId:String)
