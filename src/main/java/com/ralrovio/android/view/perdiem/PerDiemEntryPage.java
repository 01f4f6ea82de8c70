package com.ralrovio.android.view.perdiem;

import com.ralrovio.android.model.network.responses.data.perdiem.LineDetail;

/**
 * One day of a trip in the deductions step: its title (weekday or "day n"), its date hint (none
 * for day-numbered trips) and its line with the chosen deductions.
 */
public class PerDiemEntryPage {

    private final String dayName;
    private final String date;
    private final LineDetail lineDetail;

    public PerDiemEntryPage(String dayName, String date, LineDetail lineDetail) {
        this.dayName = dayName;
        this.date = date;
        this.lineDetail = lineDetail;
    }

    public String getDayName() {
        return dayName;
    }

    public String getDate() {
        return date;
    }

    public LineDetail getLineDetail() {
        return lineDetail;
    }
}
