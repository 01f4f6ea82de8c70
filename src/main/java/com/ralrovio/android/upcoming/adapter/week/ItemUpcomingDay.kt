/*
 * Holds one day of the week strip. Only selected can change after creation, and the week adapter
 * toggles it on tap.
 */
package com.ralrovio.android.upcoming.adapter.week

class ItemUpcomingDay(val position: Int,
                      val fullDate: String,
                      val date: String,
                      val dayOfWeek: String,
                      val hasEvent: Boolean,
                      var selected: Boolean)
