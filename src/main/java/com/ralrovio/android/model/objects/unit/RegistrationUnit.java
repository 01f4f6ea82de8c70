/*
 * A unit registration that is stored as a greenDAO entity and written to or read from XML by
 * Simple XML as a "registration" element. It is built either in memory from a transaction Unit, or
 * by the persistence layer through the full-argument constructor, which leaves pictures unloaded.
 * getPictures loads the Pictures row by picturesId through the DaoSession, so __setDaoSession must
 * have run before it is called. The same applies to delete, refresh and update. Most setters
 * report changes through the inherited propertyChanged; setId, setPictures, addPictures and
 * updateDimensions do not, and imagesChanged exists to report picture edits explicitly.
 */
package com.ralrovio.android.model.objects.unit;

import android.text.TextUtils;

import com.ralrovio.android.model.database.DaoSession;
import com.ralrovio.android.model.database.RegistrationUnitDao;
import com.ralrovio.android.model.network.converters.FormDoubleToStringConverter;
import com.ralrovio.android.model.network.converters.LongToDateConverter;
import com.ralrovio.android.model.objects.BaseRegistration;
import com.ralrovio.android.model.objects.DimSplit;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.capture.Base64Picture;
import com.ralrovio.android.model.objects.capture.Pictures;
import com.ralrovio.android.model.objects.transaction.Unit;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;
import org.simpleframework.xml.convert.Convert;

/**
 * The order list fixes the sequence in which these child elements are written. strict=false lets
 * reading skip XML elements that have no matching field.
 */
@Order(elements = {"transactionid", "unittypekey", "date", "units", "rate", "country", "reqcomment", "comment", "dim1", "dim2", "dim3", "dim4", "dim5", "dim6", "dim7", "dim8", "dim9"} )@Root (name="registration", strict=false)
public class RegistrationUnit extends BaseRegistration
{
    // The picturesId value that the pictures field currently corresponds to. When it is null or
    // differs from picturesId, getPictures goes back to the DAO.
    private transient Long picturesIdCache;
	// Starts at -1 until a value is set or loaded. @Transient keeps it out of the XML.
	@Transient
	private int transactionStatus = -1;
	
	// Database key; it is marked @Transient, so it is never written to XML.
	@Transient
	private Long id;
	
	// Foreign key of the Pictures row that getPictures loads. As a primitive it reads 0 when never
	// set.
	@Transient
	private long picturesId;
	
	@Element (name = "transactionid", required = false)
	private String transactionId;
	
	@Transient
	private String employee;
	
	@Element (name = "authorizer", required = false)
	private String authorizer;
	
	@Element (name = "parentid", required = false)
	private String parentId;
	
	// Held as epoch milliseconds; LongToDateConverter turns it into the date element's text and
	// back.
	@Convert(LongToDateConverter.class) @Element (name="date",required=false)
	private Long date;
	
	@Element (name = "country", required = false)
	private String countryIso;
	
	@Element (name = "unittypekey", required = false)
	private String unitTypeKey;
	
	// Nullable number converted to and from element text by FormDoubleToStringConverter, as is
	// rate below.
	@Element (name = "units", required = false)
	@Convert(FormDoubleToStringConverter.class)
	private Double units;
	
	@Element (name = "rate", required = false)
	@Convert(FormDoubleToStringConverter.class)
	private Double rate;
	
	@Element (name = "reqcomment", required = false)
	private String reqComment;
	
	@Element (name = "comment", required = false)
	private String comment;
	
	@Element (name = "dim1", required = false)
	private String dim1;
	
	@Element (name = "dim2", required = false)
	private String dim2;
	
	@Element (name = "dim3", required = false)
	private String dim3;
	
	@Element (name = "dim4", required = false)
	private String dim4;
	
	@Element (name = "dim5", required = false)
	private String dim5;
	
	@Element (name = "dim6", required = false)
	private String dim6;
	
	@Element (name = "dim7", required = false)
	private String dim7;
	
	@Element (name = "dim8", required = false)
	private String dim8;
	
	@Element (name = "dim9", required = false)
	private String dim9;
	
	@Transient
	private Status status;
	
	@Transient
	private String requestId;
	
	@Transient
	private long timestamp;
	
	@Element (name = "dimsplit", required = false)
	private DimSplit dimSplit;
	
	// Serialized inline as the pictures element; in the database it is reached through picturesId
	// instead.
	@Element (name = "pictures", required=false)
	private Pictures pictures;

	// no-argument constructor
	public RegistrationUnit ()
	{
		
	}
	
	// created in memory constructor
	public RegistrationUnit (String transactionId, Unit unit)
	{
		// The transaction id comes from the caller, not from the unit; every other field is copied
		// from the unit.
		this.transactionId = transactionId;
		employee = unit.getEmployeeName ();
		Date date = unit.getDate ();
		// A unit without a date gets the construction time, so date is never null on this path.
		this.date = date != null ? date.getTime () : System.currentTimeMillis ();
		countryIso = unit.getCountryIso ();
		unitTypeKey = unit.getUnitTypeKey ();
		units = unit.getUnits ();
		rate = unit.getRate ();
		reqComment = unit.getCommentReq ();
		comment = unit.getComment ();
				
		dim1 = unit.getDim1 ();
		dim2 = unit.getDim2 ();
		dim3 = unit.getDim3 ();
		dim4 = unit.getDim4 ();
		dim5 = unit.getDim5 ();
		dim6 = unit.getDim6 ();
		dim7 = unit.getDim7 ();
		dim8 = unit.getDim8 ();
		dim9 = unit.getDim9 ();
				
		// Each image link becomes a picture numbered from 1 with empty encoded data and action.
		// Its unid is the text before the first "/": "abc/p.jpg" gives "abc", while an empty or
		// null link gives "".
		List<Base64Picture> base64PictureList = new ArrayList<Base64Picture> ();
		ArrayList<String> imageLinks = unit.getImageLinks ();
		if (imageLinks != null)
		{
			for (int index = 0; index < imageLinks.size (); ++ index)
			{
				Base64Picture pictureObject = new Base64Picture ();
				pictureObject.setPicturEno (index + 1);
				pictureObject.setImageEncoded ("");
				String imageLink = imageLinks.get (index);
				pictureObject.setPictureUnId (! TextUtils.isEmpty (imageLink) ? imageLink.split ("/")[0] : "");
				pictureObject.setPictureAction ("");
				pictureObject.setImageUrl (imageLink);
				base64PictureList.add (pictureObject);
			}
		}
		
		// The total equals the number of links, 0 when there are none. picturesId and
		// picturesIdCache are left untouched here, so a later getPictures will try a DAO load.
		pictures = new Pictures ();
		pictures.setPictureTotal (base64PictureList.size ());
		pictures.setBase64PictureList (base64PictureList);
				
		// Every in-memory copy built from a Unit starts as TRANSFERRED.
		status = Status.TRANSFERRED;
		dimSplit = unit.getDimSplit ();
	}

	/** Used for active entity operations. */
    private transient RegistrationUnitDao myDao;
    // Needed by getPictures for the Pictures DAO; myDao is derived from it.
    private transient DaoSession daoSession;

    // Persistence constructor taking every column. pictures stays null here and is only filled by
    // getPictures or the picture setters.
    public RegistrationUnit(Long id, long picturesId, String transactionId,
            String employee, String authorizer, int transactionStatus, String parentId, Long date,
            String countryIso, String unitTypeKey, Double units, Double rate,
            String reqComment, String comment, String dim1, String dim2,
            String dim3, String dim4, String dim5, String dim6, String dim7,
            String dim8, String dim9, Status status, String requestId,
            long timestamp, DimSplit dimSplit) {
        this.id = id;
        this.picturesId = picturesId;
        this.transactionId = transactionId;
        this.employee = employee;
        this.authorizer = authorizer;
        this.transactionStatus = transactionStatus;
        this.parentId = parentId;
        this.date = date;
        this.countryIso = countryIso;
        this.unitTypeKey = unitTypeKey;
        this.units = units;
        this.rate = rate;
        this.reqComment = reqComment;
        this.comment = comment;
        this.dim1 = dim1;
        this.dim2 = dim2;
        this.dim3 = dim3;
        this.dim4 = dim4;
        this.dim5 = dim5;
        this.dim6 = dim6;
        this.dim7 = dim7;
        this.dim8 = dim8;
        this.dim9 = dim9;
        this.status = status;
        this.requestId = requestId;
        this.timestamp = timestamp;
        this.dimSplit = dimSplit;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, and delete, refresh and update
        // then throw.
        myDao = daoSession != null ? daoSession.getRegistrationUnitDao() : null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }


	public String getParentId()
	{
		return parentId;
	}
	
	@Override
	public int getTransactionStatus()
	{
		return transactionStatus;
	}

	// Reloads whenever the cache does not match picturesId; for example, after setPicturesId(5)
	// with a cached 3, the row with id 5 is loaded. On a detached entity with no matching cache it
	// throws even if pictures is already set in memory, as for instances built from a Unit. The
	// load runs outside the lock, and only the field and cache assignment is synchronized.
	public Pictures getPictures () {
	    long __key = this.picturesId;
        if (picturesIdCache == null || !picturesIdCache.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Pictures picturesNew = daoSession.getPicturesDao().load(__key);
            synchronized (this) {
                pictures = picturesNew;
                picturesIdCache = __key;
            }
        }
        return pictures;
	}

	// Returns the field without any DAO access, so it works on detached, in-memory instances.
	public Pictures pictures() {
		return pictures;
	}
	
	// Replaces only the field. picturesId and the cache are unchanged, so a later getPictures may
	// overwrite this object with a database load.
	public void addPictures(Pictures pictures) {
		this.pictures = pictures;
	}
	
	@Override
	public String getEmployee() {
		return employee;
	}

	public String getAuthorizer() {
		return authorizer;
	}

	public String getCountryIso() {
		return countryIso;
	}

	public String getUnitTypeKey() {
		return unitTypeKey;
	}

	public Double getUnits() {
		return units;
	}

	public Double getRate() {
		return rate;
	}

	public String getReqComment() {
		return reqComment;
	}

	public String getComment() {
		return comment;
	}

	public Status getStatus() {
		return status;
	}

	public String getRequestId() {
		return requestId;
	}

	public long getTimestamp() {
		return timestamp;
	}
	
	public DimSplit getDimSplit ()
	{
		return dimSplit;
	}

	@Override
	public void setEmployee(String employee) {
		this.employee = employee;
		// Each of these setters marks the registration as changed after assigning the field.
		propertyChanged();
	}

	public void setAuthorizer(String authorizer) {
		this.authorizer = authorizer;
		propertyChanged();
	}

    public void setParentId(String parentId) {
        this.parentId = parentId;
        propertyChanged();
    }

	public void setCountryIso(String countryIso) {
		this.countryIso = countryIso;
		propertyChanged();
	}

	public void setUnitTypeKey(String unitTypeKey) {
		this.unitTypeKey = unitTypeKey;
		propertyChanged();
	}

	public void setUnits(Double units) {
		this.units = units;
		propertyChanged();
	}

	public void setRate(Double rate) {
		this.rate = rate;
		propertyChanged();
	}

	public void setReqComment(String reqComment) {
		this.reqComment = reqComment;
		propertyChanged();
	}

	public void setComment(String comment) {
		this.comment = comment;
		propertyChanged();
	}

	public void setStatus(Status status) {
		this.status = status;
		propertyChanged();
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
		propertyChanged();
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
		propertyChanged();
	}
	
	public void setDimSplit (DimSplit dimSplit)
	{
		this.dimSplit = dimSplit;
		propertyChanged();
	}
	
    // KEEP METHODS - put your custom methods here
	// propertyChanged() is not called here
	public void setPictures(Pictures pictures)
	{
		if (pictures == null) {
            throw new DaoException("To-one property 'picturesId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.pictures = pictures;
            picturesId = pictures.getId();
            picturesIdCache = picturesId;
        }
	}
	
	// call this method when pictures have changed for update
	public void imagesChanged()
	{
		propertyChanged();
	}

	public Long getId() {
		return id;
	}

	// Assigns the key without propertyChanged.
	public void setId(Long id) {
		this.id = id;
	}

	public long getPicturesId() {
		return picturesId;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionStatus(int transactionStatus) {
		this.transactionStatus = transactionStatus;
		propertyChanged();
	}

	// Does not update picturesIdCache, so the next getPictures loads the row for the new id.
	public void setPicturesId(long picturesId) {
		this.picturesId = picturesId;
		propertyChanged();
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
		propertyChanged();
	}

	public Long getDate() {
		return date;
	}

	public void setDate(Long date) {
		this.date = date;
		propertyChanged();
	}

	public String getDim1() {
		return dim1;
	}

	public void setDim1(String dim1) {
		this.dim1 = dim1;
		propertyChanged();
	}

	public String getDim2() {
		return dim2;
	}

	public void setDim2(String dim2) {
		this.dim2 = dim2;
		propertyChanged();
	}

	public String getDim3() {
		return dim3;
	}

	public void setDim3(String dim3) {
		this.dim3 = dim3;
		propertyChanged();
	}

	public String getDim4() {
		return dim4;
	}

	public void setDim4(String dim4) {
		this.dim4 = dim4;
		propertyChanged();
	}

	public String getDim5() {
		return dim5;
	}

	public void setDim5(String dim5) {
		this.dim5 = dim5;
		propertyChanged();
	}

	public String getDim6() {
		return dim6;
	}

	public void setDim6(String dim6) {
		this.dim6 = dim6;
		propertyChanged();
	}

	public String getDim7() {
		return dim7;
	}

	public void setDim7(String dim7) {
		this.dim7 = dim7;
		propertyChanged();
	}

	public String getDim8() {
		return dim8;
	}

	public void setDim8(String dim8) {
		this.dim8 = dim8;
		propertyChanged();
	}

	public String getDim9() {
		return dim9;
	}

	public void setDim9(String dim9) {
		this.dim9 = dim9;
		propertyChanged();
	}

	@Override
	public String getDimensionKeyById(long dimensionId) {
		if (dimensionId == 1)
			return dim1;

		if (dimensionId == 2)
			return dim2;
		
		if (dimensionId == 3)
			return dim3;
		
		if (dimensionId == 4)
			return dim4;

		if (dimensionId == 5)
			return dim5;

		if (dimensionId == 6)
			return dim6;

		if (dimensionId == 7)
			return dim7;

		if (dimensionId == 8)
			return dim8;

		if (dimensionId == 9)
			return dim9;
		
		return null;
	}

	@Override
	public void setDimensionKeyById(long dimensionId, String dimensionKey) {
		if (dimensionId == 1)
			this.dim1 = dimensionKey;
		
		else if (dimensionId == 2)
			this.dim2 = dimensionKey;
		
		else if (dimensionId == 3)
			this.dim3 = dimensionKey;
		
		else if (dimensionId == 4)
			this.dim4 = dimensionKey;
			
		else if (dimensionId == 5)
			this.dim5 = dimensionKey;
			
		else if (dimensionId == 6)
			this.dim6 = dimensionKey;
			
		else if (dimensionId == 7)
			this.dim7 = dimensionKey;
			
		else if (dimensionId == 8)
			this.dim8 = dimensionKey;
		
		else if (dimensionId == 9)
			this.dim9 = dimensionKey;
		
		// Reached for every id, matched or not.
		propertyChanged();
	}

	@Override
	public void updateDimensions(String d1, String d2, String d3, String d4,
			String d5, String d6, String d7, String d8, String d9) {
		this.dim1 = d1;
		this.dim2 = d2;
		this.dim3 = d3;
		this.dim4 = d4;
		this.dim5 = d5;
		this.dim6 = d6;
		this.dim7 = d7;
		this.dim8 = d8;
		this.dim9 = d9;
	}
    
    // KEEP METHODS END
    
}
