/*
 * Holds one editable row of the weekly schedule: day indexes, name, hours and flag.
 */
package com.ralrovio.android.dashboards.settings.time

class WorkingDay(var position: Int,
                 var dayPosition: Int,
                 var dayName: String,
                 var workingHours: String?,
                 var enabled: Boolean)
