/*
 * Wraps a list of weekly time report entries as a registrations element. Because the list is
 * inline, each entry is written as a registration element directly inside it, with no extra list
 * wrapper. The list is held as passed, not copied.
 */
package com.ralrovio.android.model.network.requestbodies.wtr;

import com.ralrovio.android.model.objects.wtr.WeeklyTimeReportEntry;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The registrations element of CreateWTREntryBody: one registration element per entry.
 */
@Root(name = "registrations")
public class WTRRegistrations {

    @ElementList(inline = true, required = false, entry = "registration")
    private List<WeeklyTimeReportEntry> registrations;

    public WTRRegistrations(List<WeeklyTimeReportEntry> registrations) {
        this.registrations = registrations;
    }

    public List<WeeklyTimeReportEntry> getRegistrations() {
        return registrations;
    }
}
