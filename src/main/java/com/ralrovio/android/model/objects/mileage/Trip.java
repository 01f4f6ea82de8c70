/*
 * Models one mileage trip as an object that the Simple XML framework can read and write and that
 * greenDAO stores. It holds start and end points, odometer readings, distances, nine dimension
 * codes, a list of GPS coordinates and attached pictures. A trip is built from a Mileage, from the
 * all-fields constructor, or by copying another trip. The copy can be a repeat (copy) or a return
 * journey (copyReturn), and both build on copyFields. Many setters call the inherited
 * propertyChanged hook after assigning. The GPS legs and pictures are loaded lazily through the
 * DAO session given to __setDaoSession, so those getters, delete, refresh and update throw
 * DaoException when they need a session and none is attached.
 */
package com.ralrovio.android.model.objects.mileage;

import android.text.TextUtils;

import com.ralrovio.android.model.database.DaoSession;
import com.ralrovio.android.model.database.TripDao;
import com.ralrovio.android.model.network.converters.EmptyStringConverter;
import com.ralrovio.android.model.network.converters.FormDoubleToStringConverter;
import com.ralrovio.android.model.network.converters.LongToDateConverter;
import com.ralrovio.android.model.network.converters.MileageLongToTimeConverter;
import com.ralrovio.android.model.network.converters.NullableDoubleToStringConverter;
import com.ralrovio.android.model.network.converters.TripTypeConverter;
import com.ralrovio.android.model.objects.BaseRegistration;
import com.ralrovio.android.model.objects.DimSplit;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.capture.Base64Picture;
import com.ralrovio.android.model.objects.capture.Pictures;
import com.ralrovio.android.model.objects.transaction.Mileage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;
import org.simpleframework.xml.convert.Convert;

/**
 * The order list fixes the sequence in which the listed elements are written. strict = false on
 * the root lets reading skip XML elements that have no matching field.
 */
@Order(elements={
        "tripmileagetype", "authorizer", "tripid", "tripleg", "tripregno", "tripvehicletype", "trippass",
        "tripadditions", "tripstartdate", "tripstarttime", "tripstartdescription", "tripstarttripmeter",
        "tripenddate", "tripendtime", "tripenddescription", "tripendtripmeter", "tripdistancetotal",
        "tripname", "tripcomment", "triptype", "dim1", "dim2", "dim3", "dim4", "dim5", "dim6", "dim7",
        "dim8", "dim9", "gpspoints"
})
@Root(name = "trip", strict = false)
public class Trip extends BaseRegistration {
    // Local database key, kept out of XML. legs() switches to lazy loading through getLegs only
    // once this is non-null.
    @Transient
    private Long id;

    // Kept out of XML, and copyFields leaves it unset, so copies start without a transaction.
    @Transient
    private String transactionId;

    // Kept out of XML. The Mileage-based constructor fills it from the employee name, while copies
    // leave it unset.
    @Transient
    private String employee;

    @Element(name = "authorizer", required = false)
    private String authorizer;

    // Starts at -1 and stays there unless a setter or the all-fields constructor assigns it. The
    // Mileage-based constructor does not touch it.
    @Transient
    private int transactionStatus = -1;

    @Element(name = "parentid", required = false)
    private String parentId;

    // Defaults to "Company" on every new instance, and copyFields carries the current value over
    // to copies.
    @Element(name = "triptype", required = false)
    private String tripType = "Company";

    @Element(name = "tripregno", required = false)
    private String regno;

    @Element(name = "tripvehicletype", required = false)
    private String tripVehicleType;

    @Element(name = "trippass", required = false)
    private int tripPass;

    @Element(name = "tripadditions", required = false)
    @Convert(EmptyStringConverter.class)
    private String tripAdditions;

    //Start
    @Element(name = "tripstartdate", required = false)
    @Convert(LongToDateConverter.class)
    private Long tripStartDate;

    @Element(name = "tripstarttime", required = false)
    @Convert(MileageLongToTimeConverter.class)
    private Long tripStartTime;

    @Element(name = "tripstartdescription", required = false)
    private String tripStartDescription;

    @Element(name = "tripstarttripmeter", required = false)
    @Convert(FormDoubleToStringConverter.class)
    private Double tripStartOdometer;

    //End
    @Element(name = "tripenddate", required = false)
    @Convert(LongToDateConverter.class)
    private Long tripEndDate;

    @Element(name = "tripendtime", required = false)
    @Convert(MileageLongToTimeConverter.class)
    private Long tripEndTime;

    @Element(name = "tripenddescription", required = false)
    private String tripEndDescription;

    @Element(name = "tripendtripmeter", required = false)
    @Convert(FormDoubleToStringConverter.class)
    private Double tripEndOdometer;

    //Distance
    @Element(name = "tripdistancetotal", required = false)
    @Convert(FormDoubleToStringConverter.class)
    private Double tripDistanceTotal;

    @Element(name = "tripdistanceferry", required = false)
    @Convert(FormDoubleToStringConverter.class)
    private Double tripDistanceFerry;

    @Element(name = "tripname", required = false)
    private String tripName;

    @Element(name = "tripcomment", required = false)
    private String tripComment;

    @Element(name = "dim1", required = false)
    private String dim1;

    @Element(name = "dim2", required = false)
    private String dim2;

    @Element(name = "dim3", required = false)
    private String dim3;

    @Element(name = "dim4", required = false)
    private String dim4;

    @Element(name = "dim5", required = false)
    private String dim5;

    @Element(name = "dim6", required = false)
    private String dim6;

    @Element(name = "dim7", required = false)
    private String dim7;

    @Element(name = "dim8", required = false)
    private String dim8;

    @Element(name = "dim9", required = false)
    private String dim9;

    // tripId and tripLeg are copied unchanged by copyFields, so a repeat or return trip keeps the
    // same pair.
    @Element(name = "tripid", required = false)
    private long tripId;

    @Element(name = "tripleg", required = false)
    private long tripLeg;

    // Separate from the string tripType. The Mileage-based constructor sets it to MANUAL, and it
    // is written as tripmileagetype through TripTypeConverter.
    @Element(name = "tripmileagetype", required = false)
    @Convert(TripTypeConverter.class)
    private TripType type;

    @Element(name = "dimsplit", required = false)
    private DimSplit dimSplit;

    // Kept out of XML. Copies start as NEW, while Mileage-built trips start as TRANSFERRED.
    @Transient
    private Status status;

    @Transient
    private String requestId;

    // Kept out of XML, and neither copy method carries it over.
    @Transient
    private boolean roundTrip;

    @Element(name = "tripdistancehome", required = false)
    @Convert(NullableDoubleToStringConverter.class)
    private Double tripDistanceHome;

    @Element(name = "permission", required = false)
    private int permission;

    @Element(name = "tripdistancecalc", required = false)
    @Convert(FormDoubleToStringConverter.class)
    private Double tripDistanceCalc;

    @Element(name = "violation", required = false)
    private int violation;

    @Element(name = "violationexpl", required = false)
    private String violationExpl;

    @Element(name = "tripdurationtotal", required = false)
    @Convert(FormDoubleToStringConverter.class)
    private Double tripDurationTotal;

    @Element(name = "tripvehiclename", required = false)
    private String tripVehicleName;

    @Transient
    private Long startTimestamp;

    // Coordinates are written inline under a gpspoints path. Null here means not yet loaded:
    // getLegs, addLeg, hasRoute and legsCount take it as a cue to query the DAO.
    @ElementList(inline = true, name = "gpspoints", required = false)
    @Path("gpspoints")
    private List<TripCoordinate> legs;

    // Cached to-one picture set. It is tied to picturesId through pictures2__resolvedKey, and
    // getPictures replaces it whenever the two keys differ.
    @Element(name = "pictures", required = false)
    private Pictures pictures;

    // Key of the Pictures row, kept out of XML. As a primitive long it reads 0 until something
    // assigns it.
    @Transient
    private long picturesId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TripDao myDao;

    // Key that pictures was last loaded or set for. Null means pictures has never been resolved,
    // so the next getPictures call loads it.
    private transient Long pictures2__resolvedKey;

    // Leaves tripType at "Company", transactionStatus at -1, and legs and pictures null.
    public Trip() {
    }

    // Builds a fresh trip with the fields shared by copy and copyReturn: names, dimensions, ids,
    // odometers, distances, vehicle data, authorizer and violation data, with status reset to NEW.
    // Dates, times and start/end descriptions are left for the two callers to set. The local id,
    // transactionId, employee, pictures and the transient DAO links are not copied, so the result
    // is a new, detached entity.
    private Trip copyFields() {
        Trip trip = new Trip();

        trip.regno = this.regno;
        trip.tripName = this.tripName;
        trip.tripComment = this.tripComment;

        trip.tripType = this.tripType;
        trip.dim1 = this.dim1;
        trip.dim2 = this.dim2;
        trip.dim3 = this.dim3;
        trip.dim4 = this.dim4;
        trip.dim5 = this.dim5;
        trip.dim6 = this.dim6;
        trip.dim7 = this.dim7;
        trip.dim8 = this.dim8;
        trip.dim9 = this.dim9;

        trip.tripId = this.tripId;
        trip.tripLeg = this.tripLeg;
        trip.type = this.type;
        trip.status = Status.NEW;

        trip.tripStartOdometer = this.tripStartOdometer;
        trip.tripEndOdometer = this.tripEndOdometer;

        trip.dimSplit = this.dimSplit;

        trip.authorizer = this.authorizer;

        trip.tripVehicleType = this.tripVehicleType;
        trip.tripPass = this.tripPass;
        trip.tripAdditions = this.tripAdditions;

        trip.tripDurationTotal = this.tripDurationTotal;

        //Distance
        trip.tripDistanceTotal = this.tripDistanceTotal;
        trip.tripDistanceCalc = this.tripDistanceCalc;
        trip.tripDistanceFerry = this.tripDistanceFerry;

        //Legs
        if (legs == null) {
            trip.legs = new ArrayList<>();
        } else {
            trip.legs = new ArrayList<>(legs);
        }

        trip.tripDistanceHome = this.tripDistanceHome;
        trip.permission = this.permission;

        trip.violation = this.violation;
        trip.violationExpl = this.violationExpl;

        return trip;
    }

    // Builds a trip from a Mileage with status TRANSFERRED and type MANUAL. The mileage's purpose
    // becomes the trip name, and its from and to values become the start and end descriptions.
    public Trip(String transactionId, Mileage mileage) {
        this.transactionId = transactionId;
        this.employee = mileage.getEmployeeName();
        this.status = Status.TRANSFERRED;
        this.type = TripType.MANUAL;

        this.tripName = mileage.getPurpose();

        this.tripStartDescription = mileage.getFrom();
        this.tripEndDescription = mileage.getTo();

        this.regno = mileage.getRegno();
        this.tripVehicleType = mileage.getVehicleType();
        this.tripPass = mileage.getPass();
        this.tripAdditions = mileage.getAdditions();
        this.tripDistanceTotal = mileage.getDistance();

        // The mileage's leg list is taken as the trip's legs. If it is null, legs stays null and
        // is later loaded from the DAO.
        this.legs = mileage.getLegs();
        this.tripComment = mileage.getComment();

        // A Mileage carries a single date, so start date, start time, end date and end time all
        // receive the same millisecond value. For a date of 1000000 ms, all four fields become
        // 1000000.
        long time = mileage.getDate().getTime();
        this.tripStartDate = time;
        this.tripStartTime = time;
        this.tripEndDate = time;
        this.tripEndTime = time;

        this.dim1 = mileage.getDim1();
        this.dim2 = mileage.getDim2();
        this.dim3 = mileage.getDim3();
        this.dim4 = mileage.getDim4();
        this.dim5 = mileage.getDim5();
        this.dim6 = mileage.getDim6();
        this.dim7 = mileage.getDim7();
        this.dim8 = mileage.getDim8();
        this.dim9 = mileage.getDim9();

        this.dimSplit = mileage.getDimSplit();

        // Each image link becomes a Base64Picture with empty encoded data and an empty action,
        // numbered from 1 in list order. With no links, the Pictures object still exists, with a
        // total of 0 and an empty list.
        List<Base64Picture> base64Pictures = new ArrayList<>();
        ArrayList<String> imageLinks = mileage.getImageLinks();
        if (imageLinks != null) {
            for (int i = 0; i < imageLinks.size(); i++) {
                Base64Picture base64Picture = new Base64Picture();
                base64Picture.setPicturEno(i + 1);
                base64Picture.setImageEncoded("");
                String imageLink = imageLinks.get(i);
                String pictureUnId = "";
                // The picture id is the text before the first slash. A link "abc/photo.jpg" gives
                // "abc", a link with no slash gives the whole link, and an empty or null link
                // gives an empty id.
                if (!TextUtils.isEmpty(imageLink)) {
                    String[] split = imageLink.split("/");
                    pictureUnId = split[0];
                }
                base64Picture.setPictureUnId(pictureUnId);
                base64Picture.setPictureAction("");
                base64Picture.setImageUrl(imageLink);
                base64Pictures.add(base64Picture);
            }
        }

        // The pictures field is set directly without picturesId or the resolved key. A later
        // getPictures call on an attached trip therefore loads by picturesId and replaces this
        // object.
        pictures = new Pictures();
        pictures.setPictureTotal(base64Pictures.size());
        pictures.setBase64PictureList(base64Pictures);
    }

    // Duplicates the trip for a new journey in the same direction. Start and end date and time are
    // all set to the current moment, while the descriptions keep their original start and end
    // order.
    public Trip copy() {
        Trip trip = copyFields();

        //set default values to certain fields
        final Date date = new Date();
        trip.tripStartDate = date.getTime();
        trip.tripStartTime = date.getTime();
        trip.tripEndDate = date.getTime();
        trip.tripEndTime = date.getTime();

        trip.tripStartDescription = this.tripStartDescription;
        trip.tripEndDescription = this.tripEndDescription;
        trip.tripEndOdometer = this.tripEndOdometer;

        return trip;
    }

    // Builds the return journey. Dates and times are kept from this trip, start and end
    // descriptions are swapped, and the leg list is reversed. The reversal acts on the copy's own
    // list, so this trip's leg order is unchanged. Odometer readings come from copyFields
    // unswapped.
    public Trip copyReturn() {
        Trip trip = copyFields();

        trip.tripStartDate = this.tripStartDate;
        trip.tripStartTime = this.tripStartTime;
        trip.tripEndDate = this.tripEndDate;
        trip.tripEndTime = this.tripEndTime;

        //flip start and end description
        trip.tripStartDescription = this.tripEndDescription;
        trip.tripEndDescription = this.tripStartDescription;

        //reverse the copied legs so the destination of this trip becomes the starting point of the return trip
        Collections.reverse(trip.legs);

        return trip;
    }

    // Lets code that changes the pictures from outside call the inherited propertyChanged hook, as
    // the setters do.
    public void imagesChanged() {
        propertyChanged();
    }

    @Override
    public String getEmployee() {
        return employee;
    }

    @Override
    public void setEmployee(String employee) {
        this.employee = employee;
    }

    public String getDim1() {
        return dim1;
    }

    @Override
    public String getDimensionKeyById(long dimension) {
        if (dimension == 1) return dim1;
        if (dimension == 2) return dim2;
        if (dimension == 3) return dim3;
        if (dimension == 4) return dim4;
        if (dimension == 5) return dim5;
        if (dimension == 6) return dim6;
        if (dimension == 7) return dim7;
        if (dimension == 8) return dim8;
        if (dimension == 9) return dim9;
        return null;
    }


    @Override
    public void setDimensionKeyById(long dimension, String value) {
        if (dimension == 1) dim1 = value;
        else if(dimension==2) dim2 = value;
        else if(dimension==3) dim3 = value;
        else if(dimension ==4) dim4 = value;
        else if(dimension ==5) dim5 = value;
        else if(dimension ==6) dim6 = value;
        else if(dimension ==7) dim7 = value;
        else if(dimension ==8) dim8 = value;
        else if(dimension ==9) dim9 = value;
        propertyChanged();
    }

    @Override
    public void updateDimensions(String dim1, String dim2, String dim3, String dim4, String dim5, String dim6, String dim7, String dim8, String dim9) {
        this.dim1 = dim1;
        this.dim2 = dim2;
        this.dim3 = dim3;
        this.dim4 = dim4;
        this.dim5 = dim5;
        this.dim6 = dim6;
        this.dim7 = dim7;
        this.dim8 = dim8;
        this.dim9 = dim9;
    }

    public String getDim2() {
        return dim2;
    }

    public String getDim3() {
        return dim3;
    }

    public String getDim4() {
        return dim4;
    }

    public String getDim5() {
        return dim5;
    }

    public String getDim6() {
        return dim6;
    }

    public String getDim7() {
        return dim7;
    }

    public String getDim8() {
        return dim8;
    }

    public String getDim9() {
        return dim9;
    }

    public String getRegno() {
        return regno;
    }

    public void setRegno(String regno) {
        this.regno = regno;
        propertyChanged();
    }

    public void setDim1(String dim1) {
        this.dim1 = dim1;
        propertyChanged();
    }

    public void setDim2(String dim2) {
        this.dim2 = dim2;
        propertyChanged();
    }

    public void setDim3(String dim3) {
        this.dim3 = dim3;
        propertyChanged();
    }

    public void setDim4(String dim4) {
        this.dim4 = dim4;
        propertyChanged();
    }

    public void setDim5(String dim5) {
        this.dim5 = dim5;
        propertyChanged();
    }

    public void setDim6(String dim6) {
        this.dim6 = dim6;
        propertyChanged();
    }

    public void setDim7(String dim7) {
        this.dim7 = dim7;
        propertyChanged();
    }

    public void setDim8(String dim8) {
        this.dim8 = dim8;
        propertyChanged();
    }

    public void setDim9(String dim9) {
        this.dim9 = dim9;
        propertyChanged();
    }

    public long getTripId() {
        return tripId;
    }

    public void setTripId(long tripId) {
        this.tripId = tripId;
        propertyChanged();
    }

    public TripType getType() {
        return type;
    }

    public void setType(TripType type) {
        this.type = type;
    }

    public long getTripLeg() {
        return tripLeg;
    }

    public void setTripLeg(long tripLeg) {
        this.tripLeg = tripLeg;
        propertyChanged();
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
        propertyChanged();
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    @Override
    public int getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(int transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public void setStartTimestamp(Long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public Long getStartTimestamp() {
        return startTimestamp;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public boolean getRoundTrip() {
        return this.roundTrip;
    }

    public void setRoundTrip(boolean roundTrip) {
        this.roundTrip = roundTrip;
    }

    public DimSplit getDimSplit() {
        return dimSplit;
    }

    public void setDimSplit(DimSplit dimSplit) {
        this.dimSplit = dimSplit;
        propertyChanged();
    }

    public String getTripVehicleType() {
        return tripVehicleType;
    }

    public void setTripVehicleType(String tripVehicleType) {
        this.tripVehicleType = tripVehicleType;
        propertyChanged();
    }

    public int getTripPass() {
        return tripPass;
    }

    public void setTripPass(int tripPass) {
        this.tripPass = tripPass;
        propertyChanged();
    }

    public String getTripAdditions() {
        return tripAdditions;
    }

    public void setTripAdditions(String tripAdditions) {
        this.tripAdditions = tripAdditions;
        propertyChanged();
    }

    public String getTripName() {
        return tripName;
    }

    public void setTripName(String tripName) {
        this.tripName = tripName;
        propertyChanged();
    }

    public Double getTripDistanceTotal() {
        return tripDistanceTotal;
    }

    public void setTripDistanceTotal(Double tripDistanceTotal) {
        this.tripDistanceTotal = tripDistanceTotal;
        propertyChanged();
    }

    public Long getTripStartDate() {
        return tripStartDate;
    }

    public void setTripStartDate(Long tripStartDate) {
        this.tripStartDate = tripStartDate;
        propertyChanged();
    }

    public Long getTripEndDate() {
        return tripEndDate;
    }

    public void setTripEndDate(Long tripEndDate) {
        this.tripEndDate = tripEndDate;
        propertyChanged();
    }

    public String getTripComment() {
        return tripComment;
    }

    public void setTripComment(String tripComment) {
        this.tripComment = tripComment;
        propertyChanged();
    }

    public String getTripStartDescription() {
        return tripStartDescription;
    }

    public void setTripStartDescription(String tripStartDescription) {
        this.tripStartDescription = tripStartDescription;
        propertyChanged();
    }

    public String getTripEndDescription() {
        return tripEndDescription;
    }

    public void setTripEndDescription(String tripEndDescription) {
        this.tripEndDescription = tripEndDescription;
        propertyChanged();
    }

    public Double getTripStartOdometer() {
        return tripStartOdometer;
    }

    // Assigns without calling propertyChanged. updateTripStartOdometer makes the same assignment
    // and also calls the hook.
    public void setTripStartOdometer(Double tripStartOdometer) {
        this.tripStartOdometer = tripStartOdometer;
    }

    public void updateTripStartOdometer(Double tripStartOdometer) {
        this.tripStartOdometer = tripStartOdometer;
        propertyChanged();
    }

    public Double getTripEndOdometer() {
        return tripEndOdometer;
    }

    // Assigns without calling propertyChanged. updateTripEndOdometer makes the same assignment and
    // also calls the hook.
    public void setTripEndOdometer(Double tripEndOdometer) {
        this.tripEndOdometer = tripEndOdometer;
    }

    public void updateTripEndOdometer(Double tripEndOdometer) {
        this.tripEndOdometer = tripEndOdometer;
        propertyChanged();
    }

    public Long getTripStartTime() {
        return tripStartTime;
    }

    public void setTripStartTime(Long tripStartTime) {
        this.tripStartTime = tripStartTime;
        propertyChanged();
    }

    public Long getTripEndTime() {
        return tripEndTime;
    }

    public void setTripEndTime(Long tripEndTime) {
        this.tripEndTime = tripEndTime;
        propertyChanged();
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getAuthorizer() {
        return authorizer;
    }

    public void setAuthorizer(String authorizer) {
        this.authorizer = authorizer;
        propertyChanged();
    }

    public String getTripType() {
        return tripType;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
        propertyChanged();
    }

    public Double getTripDurationTotal() {
        return tripDurationTotal;
    }

    public void setTripDurationTotal(Double tripDurationTotal) {
        this.tripDurationTotal = tripDurationTotal;
    }

    public Double getTripDistanceCalc() {
        return tripDistanceCalc;
    }

    public void setTripDistanceCalc(Double tripDistanceCalc) {
        this.tripDistanceCalc = tripDistanceCalc;
    }

    public Double getTripDistanceFerry() {
        return tripDistanceFerry;
    }

    public void setTripDistanceFerry(Double tripDistanceFerry) {
        this.tripDistanceFerry = tripDistanceFerry;
    }

    public String getTripVehicleName() {
        return tripVehicleName;
    }

    public void setTripVehicleName(String tripVehicleName) {
        this.tripVehicleName = tripVehicleName;
    }

    public Double getTripDistanceHome() {
        return tripDistanceHome;
    }

    public void setTripDistanceHome(Double tripDistanceHome) {
        this.tripDistanceHome = tripDistanceHome;
        propertyChanged();
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public int getViolation() {
        return violation;
    }

    public void setViolation(int violation) {
        this.violation = violation;
    }

    public String getViolationExpl() {
        return violationExpl;
    }

    public void setViolationExpl(String violationExpl) {
        this.violationExpl = violationExpl;
    }

    // Appends a coordinate. If the list is still null, it is first loaded through getLegs, which
    // throws DaoException when the trip has no session.
    public void addLeg(TripCoordinate tripCoordinate) {
        if (this.legs == null) {
            getLegs();
        }
        this.legs.add(tripCoordinate);
        propertyChanged();
    }

    // Replaces the cached pictures without touching picturesId or the resolved key, unlike
    // setPictures. A later getPictures call may therefore reload from the DAO and drop this
    // object.
    public void addPictures(Pictures pictures) {
        this.pictures = pictures;
    }

    // True when at least one coordinate exists. The list is loaded through getLegs first if it is
    // still null.
    public boolean hasRoute() {
        if (this.legs == null) {
            getLegs();
        }
        return !this.legs.isEmpty();
    }

    // A trip with no local id gets the field as it is, which may be null. A stored trip goes
    // through getLegs, so an unloaded list is queried.
    public List<TripCoordinate> legs() {
        if (id != null) {
            return getLegs();
        } else {
            return legs;
        }
    }

    // Counts coordinates, loading the list through getLegs first when it is null. Like getLegs, it
    // throws DaoException if no session is attached.
    public int legsCount() {
        if (this.legs == null) {
            getLegs();
        }
        return legs.size();
    }

    public Pictures pictures() {
        return this.pictures;
    }

    // Replaces the list reference directly. Passing null makes the next getLegs call query the DAO
    // again, the same effect resetLegs has.
    public void setLegs(List<TripCoordinate> legs) {
        this.legs = legs;
    }


/** To-many relationship, resolved on first access (and after reset). */
    public List<TripCoordinate> getLegs() {
        // The query runs outside the lock, and its result is stored only if no other thread filled
        // the list meanwhile, so the first stored list wins. A list that is already cached is
        // returned without needing a session at all.
        if (legs == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<TripCoordinate> legsNew = daoSession.getTripCoordinateDao()._queryTrip_Legs(id);
            synchronized (this) {
                if(legs == null) {
                    legs = legsNew;
                }
            }
        }
        return legs;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLegs() {
        legs = null;
    }

    /** Attaches this entity to a DAO session, or detaches it when the session is null. */
    public void __setDaoSession(DaoSession daoSession) {
        // Setting a session also picks up its TripDao. Passing null clears both, after which
        // delete, refresh and update throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getTripDao() : null;
    }

    // Removes this entity through the attached TripDao, and throws DaoException when no session
    // has been set.
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public void setPictures(Pictures pictures) {
        // Rejects null with DaoException. Otherwise it stores the object and sets both picturesId
        // and the resolved key to its id, so the next getPictures call returns it without loading.
        if (pictures == null) {
            throw new DaoException(
                    "To-one property 'picturesId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.pictures = pictures;
            picturesId = pictures.getId();
            pictures2__resolvedKey = picturesId;
        }
    }

    public Pictures getPictures() {
        // Reloads only when the resolved key is missing or differs from picturesId. For example,
        // after setPicturesId(7) on a trip resolved for 5, the next call loads row 7 and records 7
        // as resolved. Unlike getLegs, the loaded value always overwrites the cache.
        long __key = this.picturesId;
        if (pictures2__resolvedKey == null || !pictures2__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // greenDAO's load returns null when no row has this key, and that null is then cached
            // for the key.
            Pictures pictures2New = daoSession.getPicturesDao().load(__key);
            synchronized (this) {
                pictures = pictures2New;
                pictures2__resolvedKey = __key;
            }
        }
        return pictures;
    }

    public long getPicturesId() {
        return picturesId;
    }

    // Changing the key without changing pictures makes the next getPictures call reload, because
    // the resolved key no longer matches.
    public void setPicturesId(long picturesId) {
        this.picturesId = picturesId;
        propertyChanged();
    }

// Sets each passed field directly and never calls propertyChanged. Legs and pictures are not
// parameters and stay null, so they are filled later through getLegs and getPictures or through
// their setters.
public Trip(Long id, String transactionId, String employee, String authorizer,
        int transactionStatus, String parentId, String regno, String tripVehicleType,
        int tripPass, String tripAdditions, Long tripStartDate, Long tripStartTime,
        String tripStartDescription, Double tripStartOdometer, Long tripEndDate,
        Long tripEndTime, String tripEndDescription, Double tripEndOdometer,
        Double tripDistanceTotal, Double tripDistanceFerry, String tripName,
        String tripComment, String tripType, String dim1, String dim2, String dim3,
        String dim4, String dim5, String dim6, String dim7, String dim8, String dim9,
        long tripId, long tripLeg, TripType type, DimSplit dimSplit, Status status,
        String requestId, boolean roundTrip, Double tripDistanceHome, int permission,
        Double tripDistanceCalc, int violation, String violationExpl,
        Double tripDurationTotal, String tripVehicleName, Long startTimestamp,
        long picturesId) {
    this.id = id;
    this.transactionId = transactionId;
    this.employee = employee;
    this.authorizer = authorizer;
    this.transactionStatus = transactionStatus;
    this.parentId = parentId;
    this.regno = regno;
    this.tripVehicleType = tripVehicleType;
    this.tripPass = tripPass;
    this.tripAdditions = tripAdditions;
    this.tripStartDate = tripStartDate;
    this.tripStartTime = tripStartTime;
    this.tripStartDescription = tripStartDescription;
    this.tripStartOdometer = tripStartOdometer;
    this.tripEndDate = tripEndDate;
    this.tripEndTime = tripEndTime;
    this.tripEndDescription = tripEndDescription;
    this.tripEndOdometer = tripEndOdometer;
    this.tripDistanceTotal = tripDistanceTotal;
    this.tripDistanceFerry = tripDistanceFerry;
    this.tripName = tripName;
    this.tripComment = tripComment;
    this.tripType = tripType;
    this.dim1 = dim1;
    this.dim2 = dim2;
    this.dim3 = dim3;
    this.dim4 = dim4;
    this.dim5 = dim5;
    this.dim6 = dim6;
    this.dim7 = dim7;
    this.dim8 = dim8;
    this.dim9 = dim9;
    this.tripId = tripId;
    this.tripLeg = tripLeg;
    this.type = type;
    this.dimSplit = dimSplit;
    this.status = status;
    this.requestId = requestId;
    this.roundTrip = roundTrip;
    this.tripDistanceHome = tripDistanceHome;
    this.permission = permission;
    this.tripDistanceCalc = tripDistanceCalc;
    this.violation = violation;
    this.violationExpl = violationExpl;
    this.tripDurationTotal = tripDurationTotal;
    this.tripVehicleName = tripVehicleName;
    this.startTimestamp = startTimestamp;
    this.picturesId = picturesId;
}

}
