/*
 * Holds the trips element of a mileage request: a description, an optional transaction id and the
 * trip list, each written as its own trip child element. The two-argument constructor takes the
 * transaction id from the first trip that has one, and the three-argument constructor takes it as
 * given.
 */
package com.ralrovio.android.model.network.requestbodies.mileage;

import android.text.TextUtils;

import com.ralrovio.android.model.objects.mileage.Trip;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Order(elements = {"descriptionoftrips",
		"transactionid",
		"trip"})
@Root(name = "trips", strict = false)
public class TripsBody {
	@Element(name = "descriptionoftrips", required = false)
	private String descriptionoftrips = "undefined";
	@Element(name = "transactionid", required = false)
	private String transactionId = null;
	// Inline means each Trip is written straight inside trips as a repeated trip element, with no
	// extra wrapper.
	@ElementList(inline = true, name = "trip", required = false)
	private List<Trip> trip;

	public TripsBody(){}

	public String getDescriptionoftrips() {
		return descriptionoftrips;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public List<Trip> getTrip() {
		return trip;
	}

	public void setDescriptionoftrips(String descriptionoftrips) {
		this.descriptionoftrips = descriptionoftrips;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public void setTrip(List<Trip> trip) {
		this.trip = trip;
	}

	public TripsBody(String descriptionoftrips, List<Trip> trip) {
		this.descriptionoftrips = descriptionoftrips;
		this.trip = trip;
		// The loop stops at the first trip whose transaction id is non-empty. If none has one, the
		// id stays null. A null list throws here.
		for (Trip t : trip) {
			if (TextUtils.isEmpty(this.transactionId) && !TextUtils.isEmpty(t.getTransactionId())) {
				this.transactionId = t.getTransactionId();
				break;
			}
		}
	}

	// No scan of the trips; the given transaction id is used even if it is null or empty.
	public TripsBody(String descriptionoftrips, String transactionId, List<Trip> trip) {
		this.descriptionoftrips = descriptionoftrips;
		this.transactionId = transactionId;
		this.trip = trip;
	}
}
