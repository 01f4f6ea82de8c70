/*
 * Exercises DatabaseManager against the Robolectric application's database: each test builds model
 * objects, stores them through the manager's save methods, then reads them back through its
 * per-employee queries or listens for the local broadcast a save sends. A new manager is created
 * before every test in setUp. The single helper asserts that a list holds exactly one element
 * before returning it, so every read also checks that no extra rows came back. The split helper
 * builds a one-line dimension split so the capture's nested objects can be checked after storage.
 */
package com.ralrovio.android.model.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrovio.android.model.network.responses.data.perdiem.LineDetail;
import com.ralrovio.android.model.objects.DimSplit;
import com.ralrovio.android.model.objects.DimSplitLine;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.capture.RegistrationCapture;
import com.ralrovio.android.model.objects.expensereport.Enclosures;
import com.ralrovio.android.model.objects.expensereport.RegistrationExpenseReport;
import com.ralrovio.android.model.objects.mileage.Trip;
import com.ralrovio.android.model.objects.perdiem.RegistrationPerDiem;
import com.ralrovio.android.model.objects.time.RegistrationTime;
import com.ralrovio.android.model.objects.unit.RegistrationUnit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Registrations of each kind go through DatabaseManager into a real SQLite database and come back
 * from the untransferred queries, which select on the stored status name.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerRegistrationsTest {

    /**
     * Employee id that the rows in the first two tests are saved under; the untransferred queries
     * filter on it, which the second test relies on.
     */
    private static final String EMPLOYEE = "emp-1";

    private DatabaseManager database;

    @Before
    public void setUp() {
        // Recreated before each test, so every test works through its own manager instance.
        database = new DatabaseManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void eachKindIsSavedAndReadBackAsUntransferred() {
        RegistrationCapture capture = new RegistrationCapture();
        capture.setEmployee(EMPLOYEE);
        capture.setReceiptType(1);
        capture.setComment("taxi");
        capture.setStatus(Status.UNTRANSFERRED);
        // The capture carries a nested dimension split with one line; the reads at the end check
        // both its dim and that line's value after storage.
        capture.setDimSplit(split("Dim3"));
        database.saveRegistrationCapture(capture);

        Trip trip = new Trip();
        trip.setEmployee(EMPLOYEE);
        trip.setTripName("to the client");
        trip.setStatus(Status.UNTRANSFERRED);
        database.saveTrip(trip);

        RegistrationTime time = new RegistrationTime();
        time.setEmployee(EMPLOYEE);
        time.setComment("meeting");
        time.setStatus(Status.UNTRANSFERRED);
        database.saveRegistrationTime(time);

        RegistrationPerDiem perDiem = new RegistrationPerDiem();
        perDiem.setEmployee(EMPLOYEE);
        perDiem.setStatus(Status.UNTRANSFERRED);
        LineDetail day = new LineDetail();
        day.setIdDay(2L);
        day.setAddDeduct("B");
        // Per diem rows hold a list of line details; the add/deduct flag "B" is read back from the
        // first line to show the nested list was stored.
        perDiem.setLineDetails(new ArrayList<>(Arrays.asList(day)));
        database.saveRegistrationPerDiem(perDiem);

        RegistrationUnit unit = new RegistrationUnit();
        unit.setEmployee(EMPLOYEE);
        unit.setComment("3 boxes");
        unit.setStatus(Status.UNTRANSFERRED);
        database.saveRegistrationUnit(unit);

        RegistrationExpenseReport report = new RegistrationExpenseReport();
        report.setEmployee(EMPLOYEE);
        report.setDescription("fair");
        report.setStatus(Status.UNTRANSFERRED);
        Enclosures enclosures = new Enclosures();
        // Two note ids and a count of 2; after reading, the list must be equal in content and
        // order, and the count must still be 2.
        enclosures.setNoteId(new ArrayList<>(Arrays.asList("T1", "T2")));
        enclosures.setEnclosureNum(2);
        report.setEnclosures(enclosures);
        database.saveExpenseReport(report);

        // Each kind has its own untransferred query, and single asserts each returns exactly one
        // row, so the six saves landed one per kind rather than mixing into one another's results.
        RegistrationCapture readCapture = single(database.getUntransferredCards(EMPLOYEE));
        assertEquals("taxi", readCapture.getComment());
        assertEquals("Dim3", readCapture.getDimSplit().getDim());
        assertEquals("P1", readCapture.getDimSplit().getSplit().get(0).getSplitDimValue());
        assertEquals("to the client", single(database.getUntransferredTrips(EMPLOYEE)).getTripName());
        assertEquals("meeting", single(database.getUntransferredTimes(EMPLOYEE)).getComment());
        RegistrationPerDiem readPerDiem = single(database.getUntransferredPerDiem(EMPLOYEE));
        assertEquals("B", readPerDiem.getLineDetails().get(0).getAddDeduct());
        assertEquals("3 boxes", single(database.getUntransferredUnits(EMPLOYEE)).getComment());
        RegistrationExpenseReport readReport = single(database.getUntransferredExpenseReports(EMPLOYEE));
        assertEquals("fair", readReport.getDescription());
        assertEquals(Arrays.asList("T1", "T2"), readReport.getEnclosures().getNoteId());
        assertEquals(2, readReport.getEnclosures().getEnclosureNum());

        // Loaded by id, the same rows come back.
        assertEquals(readCapture.getComment(), database.loadRegistrationCapture(readCapture.getId()).getComment());
        // Loading by the id the query returned gives the same row, with its status still
        // UNTRANSFERRED.
        assertEquals(Status.UNTRANSFERRED, database.loadRegistrationPerDiem(readPerDiem.getId()).getStatus());
    }

    @Test
    public void onlyUntransferredRowsOfTheEmployeeAreListed() {
        RegistrationTime sent = new RegistrationTime();
        sent.setEmployee(EMPLOYEE);
        // Same employee but TRANSFERRED, so the untransferred query must skip this row.
        sent.setStatus(Status.TRANSFERRED);
        database.saveRegistrationTime(sent);
        RegistrationTime other = new RegistrationTime();
        other.setEmployee("emp-2");
        // Untransferred but saved for another employee, so it must appear only under "emp-2".
        other.setStatus(Status.UNTRANSFERRED);
        database.saveRegistrationTime(other);

        // Neither row matches both employee and status, so the list for EMPLOYEE is empty, while
        // "emp-2" gets exactly its one row.
        assertTrue(database.getUntransferredTimes(EMPLOYEE).isEmpty());
        assertEquals(1, database.getUntransferredTimes("emp-2").size());
    }

    @Test
    public void savingATransferredRegistrationAnnouncesItsIdAndType() {
        final List<Intent> received = new ArrayList<>();
        Context context = RuntimeEnvironment.getApplication();
        // Collects every local broadcast with the registration update action so the test can count
        // them after the saves.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("action_registration_update"));

        Trip trip = new Trip();
        trip.setEmployee(EMPLOYEE);
        // IS_TRANSFERRED is the status expected to trigger the broadcast; the time entry saved
        // next with UNTRANSFERRED must not, which the count of one checks.
        trip.setStatus(Status.IS_TRANSFERRED);
        database.saveTrip(trip);
        RegistrationTime time = new RegistrationTime();
        time.setStatus(Status.UNTRANSFERRED);
        database.saveRegistrationTime(time);
        // Local broadcasts are delivered through the main looper, so it is run until idle before
        // the received intents are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        // The id extra must equal the id the trip received when saved; the default of -1 would
        // show that the extra was missing.
        assertEquals((long) trip.getId(), received.get(0).getLongExtra("registration_id", -1));
        // The type extra for a trip is expected to be 2.
        assertEquals(2, received.get(0).getIntExtra("registration_type", -1));
    }

    /**
     * Builds a dimension split with the given dim and one line for value "P1" at 100 percent,
     * matching a split count of 1.
     */
    private static DimSplit split(String dim) {
        DimSplitLine line = new DimSplitLine();
        line.setSplitDimValue("P1");
        line.setSplitProc(100);
        DimSplit split = new DimSplit();
        split.setDim(dim);
        split.setSplitCount(1);
        split.setSplit(new ArrayList<>(Arrays.asList(line)));
        return split;
    }

    /**
     * Fails the test unless the list has exactly one element, then returns that element.
     */
    private static <T> T single(List<T> list) {
        assertEquals(1, list.size());
        return list.get(0);
    }
}
