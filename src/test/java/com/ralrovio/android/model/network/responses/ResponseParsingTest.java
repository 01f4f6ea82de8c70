/*
 * Parses fixed server XML strings into the app's response and model classes with the same Simple
 * XML setup the network layer uses, then checks the fields the app reads. One Serializer is shared
 * by every test, and each test builds its own input, so the tests do not depend on their order.
 * The cases cover a success reply, an error reply with no data element, a repeated list, a
 * directions reply full of elements the classes do not map, a write-then-read round trip, and a
 * Transaction built from a parsed Enclosure.
 */
package com.ralrovio.android.model.network.responses;

import com.ralrovio.android.model.network.responses.approve.ApproveTransactionResponse;
import com.ralrovio.android.model.network.responses.capture.SessionIdResponse;
import com.ralrovio.android.model.network.responses.data.mileage.MileageType;
import com.ralrovio.android.model.network.responses.data.mileage.TypesOfMileage;
import com.ralrovio.android.model.network.responses.google.DirectionsResponse;
import com.ralrovio.android.model.objects.Transaction;
import com.ralrovio.android.model.objects.transaction.Enclosure;

import org.junit.Test;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Server replies parsed the way RetrofitClient's converter parses them: one Persister with an
 * AnnotationStrategy.
 */
public class ResponseParsingTest {

    private final Serializer serializer = new Persister(new AnnotationStrategy());

    @Test
    public void setupReplyCarriesTheSessionAndItsUpdateFlags() throws Exception {
        // The input has no doforcesync element. That is why the assertion on getDoForceSync
        // expects 0: an absent element leaves the field at its default and does not fail the
        // parse.
        SessionIdResponse response = serializer.read(SessionIdResponse.class,
                "<root><errorcode>OK</errorcode><errormsg/><errorlist/>"
                        + "<data><session><sessionid>s-1</sessionid><updategetuserinfo>1</updategetuserinfo>"
                        + "<updategetsetupinvoiceaccounts>1</updategetsetupinvoiceaccounts></session></data></root>");

        assertEquals("OK", response.getErrorCode());
        assertEquals("s-1", response.getSession().getSessionId());
        assertEquals(1, response.getSession().getUpdateGetUserInfo());
        // The element read here is updategetsetupinvoiceaccounts, reached through
        // getUpdateGetSetupImsAccount. The getter name does not match the element, so this line
        // pins that mapping.
        assertEquals(1, response.getSession().getUpdateGetSetupImsAccount());
        assertEquals(0, response.getSession().getDoForceSync());
    }

    /**
     * An error reply has no data element, yet it must still parse into the typed response the
     * call expects, or its code never reaches the caller.
     */
    @Test
    public void errorReplyParsesIntoATypedResponseWithoutData() throws Exception {
        SessionIdResponse response = serializer.read(SessionIdResponse.class,
                "<root><errorcode>2048</errorcode><errormsg>No access</errormsg>"
                        + "<errorlist>2046 , 9400</errorlist></root>");

        assertEquals("2048", response.getErrorCode());
        assertEquals("No access", response.getErrorMsg());
        // The errorlist text comes back verbatim, spaces and comma included. It is not split into
        // separate codes.
        assertEquals("2046 , 9400", response.getErrorList());
        assertNull(response.getSession());
    }

    @Test
    public void listReplyKeepsEveryEntryInOrder() throws Exception {
        // The first transaction has no status element and the second has one. Both entries must
        // still parse, so status is optional on each entry.
        ApproveTransactionResponse response = serializer.read(ApproveTransactionResponse.class,
                "<root><errorcode>OK</errorcode><data><doapprove>"
                        + "<transaction><transactionid>T1</transactionid></transaction>"
                        + "<transaction><transactionid>T2</transactionid><status>1</status></transaction>"
                        + "</doapprove></data></root>");

        // The size of 2 and the ids at index 0 and 1 show that the doapprove entries keep their
        // document order.
        assertEquals(2, response.getDoApprove().size());
        assertEquals("T1", response.getDoApprove().get(0).getTransactionId());
        assertEquals("T2", response.getDoApprove().get(1).getTransactionId());
    }

    /**
     * The Google reply repeats route, leg and step elements side by side, among elements the app
     * does not read.
     */
    @Test
    public void directionsReplyGivesEachRouteItsLegAndSteps() throws Exception {
        // The template takes the step distance (%d) and an optional extra element (%s). The first
        // step passes an empty string and the second adds a maneuver, so steps both with and
        // without it are parsed.
        String step = "<step><travel_mode>DRIVING</travel_mode><duration><value>60</value><text>1 min</text></duration>"
                + "<distance><value>%d</value><text>x</text></distance>%s</step>";
        // travel_mode, the text elements, summary, start_address and geocoded_waypoint sit in the
        // input with no field to receive them. The read succeeding shows they are skipped.
        DirectionsResponse response = serializer.read(DirectionsResponse.class,
                "<DirectionsResponse><status>OK</status>"
                        + "<route><summary>A</summary><leg>"
                        + String.format(step, 1200, "")
                        + String.format(step, 16090, "<maneuver>ferry</maneuver>")
                        + "<duration><value>5400</value><text>1 h 30 min</text></duration>"
                        + "<distance><value>17290</value><text>17 km</text></distance>"
                        + "<start_address>a</start_address></leg>"
                        + "<overview_polyline><points>_p~iF~ps|U</points></overview_polyline></route>"
                        + "<route><summary>B</summary><leg><distance><value>5</value></distance></leg>"
                        + "<overview_polyline><points>abc</points></overview_polyline></route>"
                        + "<geocoded_waypoint><geocoder_status>OK</geocoder_status></geocoded_waypoint>"
                        + "</DirectionsResponse>");

        assertEquals("OK", response.getStatus());
        assertEquals(2, response.getRoutes().size());
        assertEquals(2, response.getRoutes().get(0).getLeg().getSteps().size());
        // Step index 1 is the one built with 16090 and the ferry maneuver. These two lines check
        // that the second step keeps its own values and not the first's.
        assertEquals("ferry", response.getRoutes().get(0).getLeg().getSteps().get(1).getManeuver());
        assertEquals(16090, response.getRoutes().get(0).getLeg().getSteps().get(1).getDistance().getValue());
        // 17290 is 1200 + 16090, the sum of the two step distances. The value is still read from
        // the leg's own distance element, not summed by the code.
        assertEquals(17290, response.getRoutes().get(0).getLeg().getDistance().getValue());
        assertEquals(5400, response.getRoutes().get(0).getLeg().getDuration().getValue());
        // The polyline points are compared as an opaque string, special characters included.
        assertEquals("_p~iF~ps|U", response.getRoutes().get(0).getOverviewPolyline().getPoints());
        // The second route's leg holds only a distance with no text, steps or duration, so a
        // sparse leg still parses.
        assertEquals(5, response.getRoutes().get(1).getLeg().getDistance().getValue());
    }

    /**
     * The user's mileage types are stored in the database as the XML the serializer writes, and
     * read back from it.
     */
    @Test
    public void mileageTypesSurviveWritingAndReadingBack() throws Exception {
        // The first read builds the object from the literal. The next lines write it with the same
        // serializer and read that output back, so the assertions test the written form and not
        // just the literal.
        TypesOfMileage read = serializer.read(TypesOfMileage.class,
                "<typesofmileage><mileagecountries><mileagecountry><country>SE</country><mileagetypes>"
                        + "<mileagetype><type>car</type><typename>Car</typename><mileageadditions>"
                        + "<mileageaddition><key>passenger</key><name>Passenger</name></mileageaddition>"
                        + "</mileageadditions></mileagetype></mileagetypes></mileagecountry></mileagecountries>"
                        + "</typesofmileage>");
        java.io.StringWriter out = new java.io.StringWriter();
        serializer.write(read, out);
        TypesOfMileage again = serializer.read(TypesOfMileage.class, out.toString());

        assertEquals("SE", again.getMileageCountries().get(0).getCountry());
        // Each level, country to type to addition, is taken at index 0. This checks that the
        // nested lists survive three levels deep.
        MileageType type = again.getMileageCountries().get(0).getMileageTypes().get(0);
        assertEquals("Car", type.getTypeName());
        assertEquals("passenger", type.getMileageAdditions().get(0).getKey());
    }

    /**
     * An expense report's enclosure names its currency and no country; the transaction made from
     * it keeps that currency and has no country.
     */
    @Test
    public void transactionFromAnEnclosureKeepsItsCurrencyAndNoCountry() throws Exception {
        // The enclosure carries currencyiso and has no countryiso element.
        Enclosure enclosure = serializer.read(Enclosure.class,
                "<enclosure><no>1</no><transactionid>T1</transactionid><transactiontype>0</transactiontype>"
                        + "<currencyiso>SEK</currencyiso><value>120.00</value></enclosure>");

        Transaction transaction = new Transaction(enclosure);

        assertEquals("SEK", transaction.getCurrencyIso());
        assertNull(transaction.getCountryIso());
    }
}
