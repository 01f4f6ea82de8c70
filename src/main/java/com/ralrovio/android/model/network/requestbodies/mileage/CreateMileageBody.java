/*
 * Builds the XML request body for creating mileage, with a trips element nested under data. The
 * first constructor numbers the trips and works out a date description from their times. The
 * second takes the description as given. Both hand the trips to TripsBody, which also picks up the
 * transaction id.
 */
package com.ralrovio.android.model.network.requestbodies.mileage;

import com.ralrovio.android.model.network.requestbodies.base.BaseCreateTransactionBody;
import com.ralrovio.android.model.objects.UserType;
import com.ralrovio.android.model.objects.mileage.Trip;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Order(elements = {"data/requesttype",
		"data/apprequestid",
		"data/usertype",
		"data/transactionstatus",
		"data/trips",
		"data/sessionid",
		"data/setuplastsyncdatetimeutc"})
@Root(name = "root", strict = false)
public class CreateMileageBody extends BaseCreateTransactionBody {
	// One shared formatter for trip descriptions, using the device's default locale, so the text
	// is month-day-year with dashes.
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
	// Serialized as data/trips, placed after transactionstatus and before sessionid by the
	// class-level order.
	@Path("data")
	@Element(name = "trips", required = false)
	private TripsBody trip;

	public TripsBody getTrip() {
		return trip;
	}

	public void setTrip(TripsBody trip) {
		this.trip = trip;
	}

	public CreateMileageBody(){}

	public CreateMileageBody(String appRequestId, String transactionStatus,
							 List<Trip> trip, String sessionId, int year, UserType userType,
							 String setupLastSyncDateTimeUtc, String lang) {
		// The request type is always "createmileage", and userType is sent by its enum name; a
		// null userType throws a NullPointerException here.
		super("createmileage", appRequestId, transactionStatus, sessionId,
				userType.name(), setupLastSyncDateTimeUtc, lang, year);
		// An empty trip list leaves the description empty; a null list throws at the size check.
		String descriptionoftrips = "";
		// Several trips get a date-range description; one trip gets its start date; no trips get
		// nothing.
		if (trip.size() > 1) {
			long idx = 0;
			long minDate = Long.MAX_VALUE;
			long maxDate = -1;
			for (Trip t : trip) {
				idx++;
				// Trip id and leg are both set to the position in the list, starting at 1 and
				// overwriting any value the caller set, so the caller's Trip objects are changed.
				// For three trips they become 1, 2 and 3.
				t.setTripId(idx);
				t.setTripLeg(idx);
				Long tripStartTime = t.getTripStartTime();
				Long tripEndTime = t.getTripEndTime();
				if (tripEndTime < minDate) {
					minDate = tripStartTime;
				}
				if (tripStartTime < minDate) {
					minDate = tripStartTime;
				}
				if (tripStartTime > maxDate) {
					maxDate = tripStartTime;
				}
				if (tripEndTime > maxDate) {
					maxDate = tripEndTime;
				}
			}
			// Both ends use the same format, so the result reads as the earliest date, a spaced
			// dash, then the latest date.
			descriptionoftrips = dateFormat.format(new Date(minDate)) + " - " + dateFormat.format(new Date(maxDate));
		} else if (trip.size() == 1) {
			Trip singleTrip = trip.get(0);
			singleTrip.setTripId(1L);
			singleTrip.setTripLeg(1L);
			// A single trip is described by getTripStartDate, not by the start and end times used
			// for several trips.
			descriptionoftrips = dateFormat.format(singleTrip.getTripStartDate());
		}
		this.trip = new TripsBody(descriptionoftrips, trip);
	}

	public CreateMileageBody(String appRequestId, String transactionStatus,
							 List<Trip> trip, String descriptionoftrips, String sessionId, int year,
							 UserType userType, String setupLastSyncDateTimeUtc, String lang) {
		super("createmileage", appRequestId, transactionStatus, sessionId,
				userType.name(), setupLastSyncDateTimeUtc, lang, year);
		// Neither the trips nor the description are altered here, so ids and legs stay as the
		// caller set them.
		this.trip = new TripsBody(descriptionoftrips, trip);
	}
}
