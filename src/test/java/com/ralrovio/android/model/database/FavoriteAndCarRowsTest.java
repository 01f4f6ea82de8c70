/*
 * Saves favorites, cars, secretary users and day-trip per diem rates through DatabaseManager and
 * reads them back, checking how each save replaces or merges rows already stored. Every test
 * starts from a new manager created in setUp. The favorite helper fixes the employee and the type
 * to COUNTRY, so each test varies only the key and the flag.
 */
package com.ralrovio.android.model.database;

import android.app.Application;

import com.ralrovio.android.model.objects.favorite.Favorite;
import com.ralrovio.android.model.objects.favorite.FavoriteType;
import com.ralrovio.android.model.network.responses.data.SecretaryUser;
import com.ralrovio.android.model.objects.mileage.Car;
import com.ralrovio.android.model.objects.perdiem.PerDiemDayTrip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rows the favorite and car tables keep per employee: one favorite per key and type, one car
 * per licence plate; and the secretary users and day-trip per diem rates stored per employee.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteAndCarRowsTest {

    private DatabaseManager database;

    @Before
    public void setUp() {
        database = new DatabaseManager(RuntimeEnvironment.getApplication());
    }

    /**
     * All favorites built here share employee "emp/1" and type COUNTRY; only key and flag differ.
     */
    private static Favorite favorite(String key, boolean isFavorite) {
        Favorite favorite = new Favorite();
        favorite.setEmployeeId("emp/1");
        favorite.setFavoriteKey(key);
        favorite.setFavoriteType(FavoriteType.COUNTRY);
        favorite.setIsFavorite(isFavorite);
        return favorite;
    }

    @Test
    public void savingAFavoriteAgainKeepsOnlyTheLatestFlag() {
        // SE is saved as true and then as false, and NO as true; two rows are expected, with only
        // NO still flagged, so the second SE save replaced the first.
        database.saveFavorite(favorite("SE", true));
        database.saveFavorite(favorite("SE", false));
        database.saveFavorite(favorite("NO", true));

        List<Favorite> favorites = database.getFavoritesWithType(FavoriteType.COUNTRY, "emp/1");
        assertEquals(2, favorites.size());
        for (Favorite f : favorites) {
            assertEquals("NO".equals(f.getFavoriteKey()), f.getIsFavorite());
        }
        // The query filters on type, so asking for CURRENCY finds none of the COUNTRY rows.
        assertTrue(database.getFavoritesWithType(FavoriteType.CURRENCY, "emp/1").isEmpty());
    }

    @Test
    public void serverCarsReplaceTheLocalCarWithTheSamePlate() {
        // Updating the odometer of two plates leaves two cars for the employee, neither of them a
        // server car, as the later checks on XYZ999 show.
        database.updateCarOdometer("ABC123", 1200.5, "emp/1");
        database.updateCarOdometer("XYZ999", 80.0, "emp/1");

        Car serverCar = new Car();
        serverCar.setEmployeeId("emp/1");
        serverCar.setLicensePlate("ABC123");
        serverCar.setName("Pool car");
        serverCar.setServerCar(true);
        // Saving one server car whose plate matches ABC123 leaves two cars in total: ABC123 now
        // has the server name and flag, and XYZ999 stays a local car.
        database.saveCars(new ArrayList<>(Collections.singletonList(serverCar)), "emp/1");

        assertEquals(2, database.loadCars("emp/1").size());
        Car abc = database.loadCar("ABC123", "emp/1");
        assertEquals("Pool car", abc.getName());
        assertTrue(abc.getServerCar());
        assertFalse(database.loadCar("XYZ999", "emp/1").getServerCar());
    }

    @Test
    public void secretaryUsersAreReplacedForTheirEmployeeOnly() {
        // Each call passes its own employee id; after the emp/2 call, emp/1 still has "anna", so
        // the replacement touched only the given employee's rows.
        database.deleteAndSaveSecretaryUsers(new ArrayList<>(Collections.singletonList(new SecretaryUser(null, "emp/1", "anna", null, null))), "emp/1");
        database.deleteAndSaveSecretaryUsers(new ArrayList<>(Collections.singletonList(new SecretaryUser(null, "emp/2", "bjorn", null, null))), "emp/2");

        assertEquals("anna", database.loadSecretaryUsers("emp/1").get(0).getUsername());
        assertEquals("bjorn", database.loadSecretaryUsers("emp/2").get(0).getUsername());
    }

    @Test
    public void dayTripRatesOfACountryComeWithTheCountryLessOnes() {
        // One rate has no country and one is for SE; loading type PD for SE returns both, so the
        // count is 2.
        database.deleteAndSavePerDiemListDT(Arrays.asList(
                new PerDiemDayTrip(null, 1L, "LUNCH", "Lunch", "deduct", "PD", 0, 1, null, "emp/1"),
                new PerDiemDayTrip(null, 2L, "LUNCH-SE", "Lunch", "deduct", "PD", 0, 2, "SE", "emp/1")), "emp/1");

        assertEquals(2, database.loadPerDiemListDT("PD", "SE", "emp/1").size());
    }
}
