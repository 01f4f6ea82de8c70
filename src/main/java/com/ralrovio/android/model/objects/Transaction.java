/*
 * Transaction is a Simple XML mapping for a "transaction" element, with per-field converters for
 * dates, amounts, the favorite icon and the mileage type. Because the root is non-strict and every
 * element is optional, unknown XML elements are ignored and any absent element leaves its field at
 * the Java default: 0 for ints, null for objects, and -1 for origTransaction. An instance is built
 * in one of three ways: the no-argument constructor followed by setters or deserialization,
 * copying from an Enclosure, or the all-fields constructor. The id field is excluded from the XML,
 * so it only gets a value through setId or the all-fields constructor.
 */
package com.ralrovio.android.model.objects;

import com.ralrovio.android.model.network.converters.FavoriteTypeToStringConverter;
import com.ralrovio.android.model.network.converters.FormDoubleToStringConverter;
import com.ralrovio.android.model.network.converters.TransactionDateConverter;
import com.ralrovio.android.model.network.converters.TripTypeConverter;
import com.ralrovio.android.model.objects.mileage.TripType;
import com.ralrovio.android.model.objects.time.FavoriteCategoryType;
import com.ralrovio.android.model.objects.transaction.Enclosure;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;
import org.simpleframework.xml.convert.Convert;

@Root(name="transaction", strict=false)
public class Transaction {

    /**
     * These public int codes, TYPE_CASH through INVOICE, are shared constants and nothing in this
     * class reads them; changing a value changes it for every caller that compares against it.
     */
    @Transient
	public static final int TYPE_CASH = 0;
    @Transient
	public static final int TYPE_CARD = 1;
    @Transient
	public static final int TYPE_MILEAGE = 2;
    @Transient
	public static final int TYPE_TIME = 3;
    @Transient
	public static final int TYPE_PER_DIEM = 4;
    @Transient
	public static final int UNIT = 5;
    @Transient
	public static final int TYPE_ADVANCE = 6;
    @Transient
	public static final int TRAVEL_PAY = 7;
    @Transient
	public static final int REQUISITION = 8;
    @Transient
	public static final int UNMATCHED = 9;
    @Transient
	public static final int INVOICE = 11;
	
	/**
	 * A local identifier that is never read from or written to XML, so it stays null after
	 * deserialization until setId or the all-fields constructor supplies it.
	 */
	@Transient
	private Long id;
	
	/**
	 * The Enclosure constructor fills this from Enclosure.getNo(); when it is absent from XML it
	 * stays 0.
	 */
	@Element(name="counter", required=false)
	private int counter;

	@Element(name="employee", required = false)
	private String employee;
	
	@Element(name="approver", required=false)
	private String approver;
	
	@Element(name="transactionid", required = false)
	private String transactionId;
	
	@Element(name="transactiontype", required = false)
	private int transactionType;
	
	/**
	 * The field initializer makes -1 the value whenever the "origtransaction" element is missing,
	 * so -1 and a real 0 stay distinguishable; the all-fields constructor overwrites it with
	 * whatever value is passed in.
	 */
	@Element(name="origtransaction", required = false)
	private int origTransaction = -1;
	
	@Element(name="transactionname", required=false)
	private String transactionName;
	
	@Element(name="transactionheader", required = false)
	private String transactionHeader;
	
	@Element(name="transactionparentid", required = false)
	private String transactionParentId;
	
	/**
	 * The status and the flags below are plain ints with no range check here, so any integer in
	 * the XML is accepted as is.
	 */
	@Element(name="transactionstatus", required = false)
	private int transactionStatus;
	
	@Element(name="oktosubmit", required = false)
	private int okToSubmit;
	
	@Element(name="privatecard", required = false)
	private int privateCard;
	
	@Element(name="usesystemaccount", required = false)
	private int useSystemAccount;
	
	@Element(name="account", required=false)
	private String account;
	
	/**
	 * A nested ImageLinks element; it stays null when absent, but the Enclosure constructor always
	 * sets a non-null wrapper.
	 */
	@Element(name="imagelinks", required=false)
	private ImageLinks links;
	
	/**
	 * Every Date field, this one included, is parsed and written through TransactionDateConverter
	 * rather than Simple XML's default date handling, so the text format is whatever that
	 * converter defines.
	 */
	@Element(name="date", required=false)
	@Convert(TransactionDateConverter.class)
	private Date date;
	
	@Element(name="datecreated", required=false)
	@Convert(TransactionDateConverter.class)
	private Date dateCreated;
	
	@Element(name="countryiso", required=false)
	private String countryIso;
	
	@Element(name="currencyiso", required=false)
	private String currencyIso;
	
	/**
	 * A boxed Double, unlike the int fields, so a missing "amount" element leaves null rather than
	 * 0; callers unboxing it must handle null.
	 */
	@Element(name="amount", required=false)
	@Convert(FormDoubleToStringConverter.class)
	private Double amount;
	
	/**
	 * amountHrs goes through the same converter as amount and is also null when absent; the
	 * Enclosure constructor never sets it.
	 */
	@Element(name="amounthrs", required=false)
	@Convert(FormDoubleToStringConverter.class)
	private Double amountHrs;
	
	@Element(name="unit", required=false)
	private String unit;
	
	@Element(name="description1", required=false)
	private String description1;
	
	@Element(name="description2", required=false)
	private String description2;
	
	/**
	 * dim1 through dim9 are read back in order by getDimensionsArray, so adding or renaming one
	 * means updating that method too.
	 */
	@Element(name="dim1", required=false)
	private String dim1;
	
	@Element(name="dim2", required=false)
	private String dim2;
	
	@Element(name="dim3", required=false)
	private String dim3;
	
	@Element(name="dim4", required=false)
	private String dim4;
	
	@Element(name="dim5", required=false)
	private String dim5;
	
	@Element(name="dim6", required=false)
	private String dim6;
	
	@Element(name="dim7", required=false)
	private String dim7;
	
	@Element(name="dim8", required=false)
	private String dim8;
	
	@Element(name="dim9", required=false)
	private String dim9;
	
	@Element(name="dateend", required=false)
	@Convert(TransactionDateConverter.class)
	private Date dateEnd;
	
	@Element(name="path", required=false)
	private String path;
	
	/**
	 * Stored in XML as the "favoriteicon" element, with the enum-like type translated to and from
	 * text by FavoriteTypeToStringConverter.
	 */
	@Element(name="favoriteicon", required=false)
	@Convert(FavoriteTypeToStringConverter.class)
	private FavoriteCategoryType favoriteCategoryType;
	
	@Element(name="favoritename", required=false)
	private String favoriteName;
	
	@Element(name="bundleid", required=false)
	private String bundleId;
	
	/**
	 * The Java field is named type, but the XML element is "mileagetype", converted through
	 * TripTypeConverter.
	 */
	@Element(name="mileagetype", required=false)
	@Convert(TripTypeConverter.class)
	private TripType type;
	
	/**
	 * Copies an Enclosure's values into a transaction. Fields with no counterpart keep their
	 * defaults: id is null, origTransaction is -1, status and flags are 0, and countryIso,
	 * amountHrs, dateEnd, path, the favorite fields and bundleId are null.
	 */
	public Transaction(Enclosure enclosure) {
		counter = enclosure.getNo();
		transactionId = enclosure.getTransactionId();
		transactionType = enclosure.getTransactionType();
		transactionName = enclosure.getTransactionName();
		transactionHeader = enclosure.getHeader();
		date = enclosure.getTransactionDate();
		// dateCreated is deliberately given the same Enclosure transaction date as date, so a
		// copied transaction has both dates equal.
		dateCreated = enclosure.getTransactionDate();
		// The explicit null matches the field default; no Enclosure value is copied into
		// countryIso.
		countryIso = null;
		currencyIso = enclosure.getCurrencyIso();
		amount = enclosure.getValue();
		unit = enclosure.getUnit();
		description1 = enclosure.getDescription1();
		description2 = enclosure.getDescription2();
		account = enclosure.getAccount();
		okToSubmit = enclosure.getOkToSubmit();
		dim1 = enclosure.getDim1();
		dim2 = enclosure.getDim2();
		dim3 = enclosure.getDim3();
		dim4 = enclosure.getDim4();
		dim5 = enclosure.getDim5();
		dim6 = enclosure.getDim6();
		dim7 = enclosure.getDim7();
		dim8 = enclosure.getDim8();
		dim9 = enclosure.getDim9();
		// A new ImageLinks is built for each copy and handed the enclosure's links through
		// setLinks, so this transaction never shares the enclosure's own wrapper object.
		ImageLinks links = new ImageLinks();
		links.setLinks(enclosure.getImageLinks());
		this.links = links;
		// The mileage trip type is copied straight across; for an enclosure without one it is
		// whatever getMileageType returns.
		type = enclosure.getMileageType();
	}

	public String getAccount() {
		return account;
	}

	public Double getAmount() {
		return amount;
	}
	
	public Double getAmountHrs() {
		return amountHrs;
	}
	
	public String getApprover() {
		return approver;
	}

	public String getBundleId() {
		return bundleId;
	}

	public int getCounter() {
		return counter;
	}
	
	public String getCountryIso() {
		return countryIso;
	}
	
	public String getCurrencyIso() {
		return currencyIso;
	}

	public Date getDate() {
		return date;
	}
	
	public Date getDateCreated() {
		return dateCreated;
	}

	public Date getDateEnd() {
		return dateEnd;
	}
	
	public String getDescription1() {
		return description1;
	}
	
	public String getDescription2() {
		return description2;
	}
	
	public String getDim1() {
		return dim1;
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
	
	/**
	 * Builds a fresh nine-slot array on each call, with slot k holding dim(k+1), e.g. dims[0] is
	 * dim1 and dims[8] is dim9; null fields stay null in their slots, and writing into the array
	 * never changes the fields.
	 */
	public String[] getDimensionsArray() {
		String[] dims = new String[9];
		dims[0] = dim1;
		dims[1] = dim2;
		dims[2] = dim3;
		dims[3] = dim4;
		dims[4] = dim5;
		dims[5] = dim6;
		dims[6] = dim7;
		dims[7] = dim8;
		dims[8] = dim9;
		return dims;
	}
	
	public String getEmployee() {
		return employee;
	}

	public FavoriteCategoryType getFavoriteCategoryType() {
		return favoriteCategoryType;
	}

	public String getFavoriteName() {
		return favoriteName;
	}

	/**
	 * Returns null for any instance built by deserialization, by the Enclosure constructor or by
	 * the empty constructor, unless setId has been called.
	 */
	public Long getId() {
		return id;
	}

	public ImageLinks getLinks() {
		return links;
	}
	
	public int getOkToSubmit() {
		return okToSubmit;
	}
	
	/**
	 * Returns -1 when the value came from neither XML nor a setter, because of the field
	 * initializer.
	 */
	public int getOrigTransaction() {
		return origTransaction;
	}

	public String getPath() {
		return path;
	}
	
	public int getPrivateCard() {
		return privateCard;
	}
	
	public String getTransactionHeader() {
		return transactionHeader;
	}
	
	public String getTransactionId() {
		return transactionId;
	}

	public String getTransactionName() {
		return transactionName;
	}

	public String getTransactionParentId() {
		return transactionParentId;
	}
	public int getTransactionStatus() {
		return transactionStatus;
	}
	
	public int getTransactionType() {
		return transactionType;
	}

	
	public TripType getType() {
		return type;
	}
	
	public String getUnit() {
		return unit;
	}

	public int getUseSystemAccount() {
		return useSystemAccount;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}
	
	public void setAmountHrs(Double amountHrs) {
		this.amountHrs = amountHrs;
	}

	public void setApprover(String approver) {
		this.approver = approver;
	}

	public void setBundleId(String bundleId) {
		this.bundleId = bundleId;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	public void setCountryIso(String countryIso) {
		this.countryIso = countryIso;
	}

	public void setCurrencyIso(String currencyIso) {
		this.currencyIso = currencyIso;
	}

	public void setDate(Date date) {
		this.date = date;
	}
	
	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public void setDateEnd(Date dateEnd) {
		this.dateEnd = dateEnd;
	}

	public void setDescription1(String description1) {
		this.description1 = description1;
	}

	public void setDescription2(String description2) {
		this.description2 = description2;
	}

	public void setDim1(String dim1) {
		this.dim1 = dim1;
	}

	public void setDim2(String dim2) {
		this.dim2 = dim2;
	}

	public void setDim3(String dim3) {
		this.dim3 = dim3;
	}

	public void setDim4(String dim4) {
		this.dim4 = dim4;
	}

	public void setDim5(String dim5) {
		this.dim5 = dim5;
	}
	
	public void setDim6(String dim6) {
		this.dim6 = dim6;
	}

	public void setDim7(String dim7) {
		this.dim7 = dim7;
	}

	public void setDim8(String dim8) {
		this.dim8 = dim8;
	}

	public void setDim9(String dim9) {
		this.dim9 = dim9;
	}

	public void setEmployee(String employee) {
		this.employee = employee;
	}

	public void setFavoriteCategoryType(FavoriteCategoryType favoriteCategoryType) {
		this.favoriteCategoryType = favoriteCategoryType;
	}

	public void setFavoriteName(String favoriteName) {
		this.favoriteName = favoriteName;
	}

	public void setId(Long id) {
		this.id = id;
	}
	
	public void setLinks(ImageLinks links) {
		this.links = links;
	}
	
	public void setOkToSubmit(int okToSubmit) {
		this.okToSubmit = okToSubmit;
	}

	public void setOrigTransaction(int origTransaction) {
		this.origTransaction = origTransaction;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPrivateCard(int privateCard) {
		this.privateCard = privateCard;
	}
	
	public void setTransactionHeader(String transactionHeader) {
		this.transactionHeader = transactionHeader;
	}
	
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public void setTransactionName(String transactionName) {
		this.transactionName = transactionName;
	}

	public void setTransactionParentId(String transactionParentId) {
		this.transactionParentId = transactionParentId;
	}

	public void setTransactionStatus(int transactionStatus) {
		this.transactionStatus = transactionStatus;
	}
	
	public void setTransactionType(int transactionType) {
		this.transactionType = transactionType;
	}

	public void setType(TripType type) {
		this.type = type;
	}

	public void setUnit(String unit) {this.unit = unit;}
	
	public void setUseSystemAccount(int useSystemAccount) {
		this.useSystemAccount = useSystemAccount;
	}

	/**
	 * Assigns every field, including the transient id, straight from the arguments with no
	 * defaults applied, so passing 0 for origTransaction stores 0, not -1.
	 */
	public Transaction(Long id, int counter, String employee, String approver, String transactionId, int transactionType, int origTransaction, String transactionName, String transactionHeader, String transactionParentId, int transactionStatus, int okToSubmit, int privateCard, int useSystemAccount, String account, ImageLinks links, Date date, Date dateCreated, String countryIso, String currencyIso, Double amount, Double amountHrs, String unit, String description1, String description2, String dim1, String dim2, String dim3, String dim4, String dim5, String dim6, String dim7, String dim8, String dim9, Date dateEnd, String path, FavoriteCategoryType favoriteCategoryType, String favoriteName, String bundleId, TripType type) {
		this.id = id;
		this.counter = counter;
		this.employee = employee;
		this.approver = approver;
		this.transactionId = transactionId;
		this.transactionType = transactionType;
		this.origTransaction = origTransaction;
		this.transactionName = transactionName;
		this.transactionHeader = transactionHeader;
		this.transactionParentId = transactionParentId;
		this.transactionStatus = transactionStatus;
		this.okToSubmit = okToSubmit;
		this.privateCard = privateCard;
		this.useSystemAccount = useSystemAccount;
		this.account = account;
		this.links = links;
		this.date = date;
		this.dateCreated = dateCreated;
		this.countryIso = countryIso;
		this.currencyIso = currencyIso;
		this.amount = amount;
		this.amountHrs = amountHrs;
		this.unit = unit;
		this.description1 = description1;
		this.description2 = description2;
		this.dim1 = dim1;
		this.dim2 = dim2;
		this.dim3 = dim3;
		this.dim4 = dim4;
		this.dim5 = dim5;
		this.dim6 = dim6;
		this.dim7 = dim7;
		this.dim8 = dim8;
		this.dim9 = dim9;
		this.dateEnd = dateEnd;
		this.path = path;
		this.favoriteCategoryType = favoriteCategoryType;
		this.favoriteName = favoriteName;
		this.bundleId = bundleId;
		this.type = type;
	}

	/**
	 * Leaves every field at its default, with origTransaction at -1; Simple XML can create the
	 * instance through this constructor and then fill in whichever elements are present.
	 */
	public Transaction() {
	}

}
