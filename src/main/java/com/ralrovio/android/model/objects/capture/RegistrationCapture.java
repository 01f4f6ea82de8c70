/*
 * Models one expense registration that is both a greenDAO entity and a Simple XML document. The
 * @Element fields listed in @Order are written in that sequence, while @Transient fields such as
 * the local ids, status, request id, timestamp and OCR readings stay on the device. Most setters
 * call propertyChanged from BaseRegistration after storing their value; setId, addPictures,
 * setPictures and updateDimensions do not. Pictures are linked by picturesId, and getPictures
 * loads them lazily through the DaoSession that __setDaoSession attaches. As a result, delete,
 * refresh, update and getPictures all need an attached session first. The second constructor turns
 * a downloaded Expense into a TRANSFERRED registration whose pictures hold only URLs.
 */
package com.ralrovio.android.model.objects.capture;

import android.text.TextUtils;

import com.ralrovio.android.model.database.DaoSession;
import com.ralrovio.android.model.database.RegistrationCaptureDao;
import com.ralrovio.android.model.network.converters.FormDoubleToStringConverter;
import com.ralrovio.android.model.network.converters.LongToDateConverter;
import com.ralrovio.android.model.objects.BaseRegistration;
import com.ralrovio.android.model.objects.DimSplit;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.transaction.expense.Expense;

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
 * An expense (receipt) registration: the local draft of a captured receipt, its OCR readings and
 * the pictures attached to it. The OCR values stay local; the rest is sent as the "registration".
 */
@Order(elements = {"transactionid", "reciepttype", "recieptname", "date", "countryiso", "currencyiso", "amount", "vat", "exchangerate", "costtype", "policyunits", "policyunitviolationexplanation", "usesystemaccount", "comment", "dim1", "dim2", "dim3", "dim4", "dim5", "dim6", "dim7", "dim8", "dim9"})
@Root(name = "registration", strict = false)
public class RegistrationCapture extends BaseRegistration {

    // Records which picturesId the pictures field was last loaded for.
    private transient Long picturesIdCache;

    // Local database key. It is null until the row is stored and never appears in the XML.
    @Transient
    private Long id;

    // Foreign key of the Pictures row. As a primitive long it holds 0 when unlinked. getPictures
    // compares it with picturesIdCache to decide whether to reload.
    @Transient
    private long picturesId;

    @Element(name = "transactionid", required = false)
    private String transactionId;

    // Kept for the Registration interface and in the database, but @Transient keeps it out of the
    // XML.
    @Transient
    private String employee;

    // authorizer and parentid are elements but are not in the @Order list, unlike transactionid
    // and the fields that follow.
    @Element(name = "authorizer", required = false)
    private String authorizer;

    // Starts at -1. Neither the no-arg nor the Expense constructor changes it, and it is never
    // sent in the XML.
    @Transient
    private int transactionStatus = -1;

    @Element(name = "parentid", required = false)
    private String parentId;

    // The element names use the spelling "reciept", and the @Order list repeats that spelling, so
    // the annotation text and the list must change together.
    @Element(name = "reciepttype", required = false)
    private int receiptType;

    @Element(name = "recieptname", required = false)
    private String recieptName;

    // Held as epoch milliseconds; LongToDateConverter maps it to and from the XML date text.
    @Convert(LongToDateConverter.class) @Element(name = "date", required = false)
    private Long date;

    @Element(name = "countryiso", required = false)
    private String countryIso;

    @Element(name = "currencyiso", required = false)
    private String currencyIso;

    // FormDoubleToStringConverter handles the amount text. vat uses the same converter, while
    // exchangerate has none.
    @Element(name = "amount", required = false)
    @Convert(FormDoubleToStringConverter.class)
    private Double amount;

    // amountOcr, dateOcr, currencyIsoOcr and vatOcr hold the OCR readings. They sit beside amount,
    // date, currencyIso and vat, which are the values written into the XML.
    @Transient
    private Double amountOcr;

    @Transient
    private int enabledOcr;

    @Element(name = "costtype", required = false)
    private String costType;

    @Element(name = "comment", required = false)
    private String comment;

    // A primitive int, so it reads as 0 when the policyunits element is absent.
    @Element(name = "policyunits", required = false)
    private int policyUnits;

    @Element(name = "policyunitviolationexplanation", required = false)
    private String policyUnitViolationExplanation;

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

    // Local state only. The Expense constructor sets TRANSFERRED, and the no-arg constructor
    // leaves it null.
    @Transient
    private Status status;

    @Transient
    private String requestId;

    // A local primitive long, so it is 0 until a caller sets it.
    @Transient
    private long timestamp;

    // Boxed, so an absent usesystemaccount element leaves it null rather than 0.
    @Element(name = "usesystemaccount", required = false)
    private Integer useSystemAccount;

    // Written as a nested element. Like pictures, it is not in the @Order list.
    @Element(name = "dimsplit", required = false)
    private DimSplit dimSplit;

    // Boxed and without a converter, unlike amount and vat.
    @Element(name = "exchangerate", required = false)
    private Double exchangeRate;

    @Transient
    private Long dateOcr;

    @Transient
    private String currencyIsoOcr;

    @Element(name = "vat", required = false)
    @Convert(FormDoubleToStringConverter.class)
    private Double vat;

    @Transient
    private Double vatOcr;

    // Sent as a nested pictures element, but in the database it is a to-one link through
    // picturesId. The field is filled by getPictures, setPictures, addPictures or the Expense
    // constructor.
    @Element(name = "pictures", required = false)
    private Pictures pictures;

    /** Used for active entity operations. */
    private transient RegistrationCaptureDao myDao;
    // Both transient fields are null until __setDaoSession runs. Until then, the active-entity
    // methods and getPictures throw DaoException.
    private transient DaoSession daoSession;

    // Used by the XML parser and for building by hand. transactionStatus stays -1 and status stays
    // null.
    public RegistrationCapture() {
    }

    // Built from a downloaded expense; its image links become pictures to be fetched by URL.
    public RegistrationCapture(String transactionId, Expense expense) {
        this.transactionId = transactionId;
        // The employee comes from the expense's employee name, although this field is not written
        // back to the XML.
        employee = expense.getEmployeeName();
        authorizer = expense.getAuthorizer();
        parentId = expense.getParentId();
        Date date = expense.getDate();
        // A missing expense date falls back to the current time, so date is never null on this
        // path.
        this.date = date != null ? date.getTime() : System.currentTimeMillis();
        receiptType = expense.getRecieptType();
        recieptName = expense.getRecieptName();
        countryIso = expense.getCountryIso();
        currencyIso = expense.getCurrencyIso();
        amount = expense.getAmount();
        costType = expense.getCostType();
        comment = expense.getComment();
        policyUnits = expense.getPolicyUnits();
        policyUnitViolationExplanation = expense.getPolicyUnitViolationExplanation();
        useSystemAccount = expense.getUseSystemAccount();
        exchangeRate = expense.getExchangeRate();
        vat = expense.getVat();

        dim1 = expense.getDim1();
        dim2 = expense.getDim2();
        dim3 = expense.getDim3();
        dim4 = expense.getDim4();
        dim5 = expense.getDim5();
        dim6 = expense.getDim6();
        dim7 = expense.getDim7();
        dim8 = expense.getDim8();
        dim9 = expense.getDim9();

        // Each image link becomes one placeholder picture, numbered from 1 in link order, with an
        // empty encoded image and action and the URL kept for a later download. A null list gives
        // an empty one.
        List<Base64Picture> base64PictureList = new ArrayList<>();
        ArrayList<String> imageLinks = expense.getImageLinks();
        if (imageLinks != null) {
            for (int index = 0; index < imageLinks.size(); ++index) {
                Base64Picture pictureObject = new Base64Picture();
                pictureObject.setPicturEno(index + 1);
                pictureObject.setImageEncoded("");
                String imageLink = imageLinks.get(index);
                // The unique id is the text before the first slash. For example, "u1/photo.png"
                // gives "u1", a link without a slash gives the whole link, and a null or empty
                // link gives an empty string.
                pictureObject.setPictureUnId(!TextUtils.isEmpty(imageLink) ? imageLink.split("/")[0] : "");
                pictureObject.setPictureAction("");
                pictureObject.setImageUrl(imageLink);
                base64PictureList.add(pictureObject);
            }
        }

        // Built in memory without an id, and picturesId is left unset, so read it through
        // pictures(). A call to getPictures would replace it with whatever the database holds for
        // key 0.
        pictures = new Pictures();
        // pictureTotal equals the number of links, and is 0 when the expense had none.
        pictures.setPictureTotal(base64PictureList.size());
        pictures.setBase64PictureList(base64PictureList);

        // A registration built from a downloaded expense starts as TRANSFERRED, whereas the no-arg
        // constructor leaves status null.
        status = Status.TRANSFERRED;
        dimSplit = expense.getDimSplit();
    }

    // Takes every stored column but leaves pictures null. The to-one is loaded later through
    // picturesId by getPictures.
    public RegistrationCapture(Long id, long picturesId, String transactionId, String employee, String authorizer, int transactionStatus, String parentId, int receiptType, String recieptName, Long date, String countryIso, String currencyIso, Double amount, Double amountOcr, int enabledOcr, String costType, String comment, int policyUnits, String policyUnitViolationExplanation, String dim1, String dim2, String dim3, String dim4, String dim5, String dim6, String dim7, String dim8, String dim9, Status status, String requestId, long timestamp, Integer useSystemAccount, DimSplit dimSplit, Double exchangeRate, Long dateOcr, String currencyIsoOcr, Double vat, Double vatOcr) {
        this.id = id;
        this.picturesId = picturesId;
        this.transactionId = transactionId;
        this.employee = employee;
        this.authorizer = authorizer;
        this.transactionStatus = transactionStatus;
        this.parentId = parentId;
        this.receiptType = receiptType;
        this.recieptName = recieptName;
        this.date = date;
        this.countryIso = countryIso;
        this.currencyIso = currencyIso;
        this.amount = amount;
        this.amountOcr = amountOcr;
        this.enabledOcr = enabledOcr;
        this.costType = costType;
        this.comment = comment;
        this.policyUnits = policyUnits;
        this.policyUnitViolationExplanation = policyUnitViolationExplanation;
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
        this.useSystemAccount = useSystemAccount;
        this.dimSplit = dimSplit;
        this.exchangeRate = exchangeRate;
        this.dateOcr = dateOcr;
        this.currencyIsoOcr = currencyIsoOcr;
        this.vat = vat;
        this.vatOcr = vatOcr;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Keeping the session lets getPictures resolve the to-one. Passing null clears myDao too,
        // which detaches the entity.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getRegistrationCaptureDao() : null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // delete, refresh and update share this guard: each throws DaoException unless a session
        // is attached.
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

    /** To-one relationship, resolved on first access. */
    public Pictures getPictures() {
        // A reload happens when nothing is cached yet or picturesId has changed since the last
        // load. For example, after setPicturesId(5) with a cache of 3, the next call loads row 5.
        long __key = this.picturesId;
        if (picturesIdCache == null || !picturesIdCache.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock and only the two assignments are synchronized. Two
            // concurrent calls may each query, and the last one to enter the block sets the field.
            Pictures picturesNew = daoSession.getPicturesDao().load(__key);
            synchronized (this) {
                // pictures becomes null when no row has that key, even if an in-memory object was
                // held before.
                pictures = picturesNew;
                picturesIdCache = __key;
            }
        }
        return pictures;
    }

    // Returns the field as it stands, with no database access.
    public Pictures pictures() {
        return pictures;
    }

    // Stores the object only. picturesId and the cache are left as they were, so a later
    // getPictures may replace it with the database row.
    public void addPictures(Pictures pictures) {
        this.pictures = pictures;
    }

    // propertyChanged() is not called here; call imagesChanged when the change must be tracked.
    public void setPictures(Pictures pictures) {
        // A null argument throws, because picturesId is a primitive column that cannot hold null.
        if (pictures == null) {
            throw new DaoException("To-one property 'picturesId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.pictures = pictures;
            // getId() is unboxed into the long picturesId, so the Pictures must already have an
            // id; a null id throws NullPointerException here.
            picturesId = pictures.getId();
            // Setting the cache to the same key stops the next getPictures from reloading over
            // this object.
            picturesIdCache = picturesId;
        }
    }

    // call this method when pictures have changed for update
    public void imagesChanged() {
        propertyChanged();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        // Unlike the field setters, this does not call propertyChanged.
        this.id = id;
    }

    public long getPicturesId() {
        return picturesId;
    }

    public void setPicturesId(long picturesId) {
        // Changing the key makes the next getPictures reload, because the cache no longer matches.
        this.picturesId = picturesId;
        propertyChanged();
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
        propertyChanged();
    }

    @Override
    public String getEmployee() {
        return employee;
    }

    @Override
    public void setEmployee(String employee) {
        this.employee = employee;
        propertyChanged();
    }

    public String getAuthorizer() {
        return authorizer;
    }

    public void setAuthorizer(String authorizer) {
        this.authorizer = authorizer;
        propertyChanged();
    }

    @Override
    public int getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(int transactionStatus) {
        this.transactionStatus = transactionStatus;
        propertyChanged();
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
        propertyChanged();
    }

    public int getReceiptType() {
        return receiptType;
    }

    public void setReceiptType(int receiptType) {
        this.receiptType = receiptType;
        propertyChanged();
    }

    public String getRecieptName() {
        return recieptName;
    }

    public void setRecieptName(String recieptName) {
        this.recieptName = recieptName;
        propertyChanged();
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
        propertyChanged();
    }

    public String getCountryIso() {
        return countryIso;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
        propertyChanged();
    }

    public String getCurrencyIso() {
        return currencyIso;
    }

    public void setCurrencyIso(String currencyIso) {
        this.currencyIso = currencyIso;
        propertyChanged();
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
        propertyChanged();
    }

    public Double getAmountOcr() {
        return amountOcr;
    }

    public void setAmountOcr(Double amountOcr) {
        this.amountOcr = amountOcr;
        propertyChanged();
    }

    public int getEnabledOcr() {
        return enabledOcr;
    }

    public void setEnabledOcr(int enabledOcr) {
        this.enabledOcr = enabledOcr;
        propertyChanged();
    }

    public String getCostType() {
        return costType;
    }

    public void setCostType(String costType) {
        this.costType = costType;
        propertyChanged();
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
        propertyChanged();
    }

    public int getPolicyUnits() {
        return policyUnits;
    }

    public void setPolicyUnits(int policyUnits) {
        this.policyUnits = policyUnits;
        propertyChanged();
    }

    public String getPolicyUnitViolationExplanation() {
        return policyUnitViolationExplanation;
    }

    public void setPolicyUnitViolationExplanation(String policyUnitViolationExplanation) {
        this.policyUnitViolationExplanation = policyUnitViolationExplanation;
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

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
        propertyChanged();
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
        propertyChanged();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        propertyChanged();
    }

    public Integer getUseSystemAccount() {
        return useSystemAccount;
    }

    public void setUseSystemAccount(Integer useSystemAccount) {
        this.useSystemAccount = useSystemAccount;
        propertyChanged();
    }

    public DimSplit getDimSplit() {
        return dimSplit;
    }

    public void setDimSplit(DimSplit dimSplit) {
        this.dimSplit = dimSplit;
        propertyChanged();
    }

    public Double getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(Double exchangeRate) {
        this.exchangeRate = exchangeRate;
        propertyChanged();
    }

    public Long getDateOcr() {
        return dateOcr;
    }

    public void setDateOcr(Long dateOcr) {
        this.dateOcr = dateOcr;
        propertyChanged();
    }

    public String getCurrencyIsoOcr() {
        return currencyIsoOcr;
    }

    public void setCurrencyIsoOcr(String currencyIsoOcr) {
        this.currencyIsoOcr = currencyIsoOcr;
        propertyChanged();
    }

    public Double getVat() {
        return vat;
    }

    public void setVat(Double vat) {
        this.vat = vat;
        propertyChanged();
    }

    public Double getVatOcr() {
        return vatOcr;
    }

    public void setVatOcr(Double vatOcr) {
        this.vatOcr = vatOcr;
        propertyChanged();
    }

    @Override
    public String getDimensionKeyById(long dimensionId) {
        // Dimensions are numbered from 1, as in SysAccount.getDimentionStyle. For example, 4
        // returns dim4, and any id outside 1 to 9 returns null.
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
        // An out-of-range id changes no field but still reaches propertyChanged.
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
        propertyChanged();
    }

    // Unlike setDimensionKeyById, this does not call propertyChanged.
    @Override
    public void updateDimensions(String d1, String d2, String d3, String d4,
            String d5, String d6, String d7, String d8, String d9) {
        // All nine dimensions are replaced at once, nulls included, so a null argument clears that
        // dimension.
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
}
