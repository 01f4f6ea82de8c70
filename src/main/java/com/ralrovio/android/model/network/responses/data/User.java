/*
 * Holds the user's profile and account settings, which the Simple XML framework reads from a user
 * element of a network response. These are mostly integer flags, plus default values, password
 * rules, a weekly schedule and several lists. Every mapped element is optional, so an element the
 * response leaves out keeps the field's initializer: 0, null, or -1 for the flags that isUserValid
 * inspects. Callers read the parsed state through getters. A few methods derive results from it:
 * isUserValid checks the sentinel flags, checkDayEnabled and checkTimeSettings read the weekly
 * schedule, getDimensionKeyById and getDimValuePath pick among stored values, and getProfileData
 * copies contact fields and dimension defaults into a SetProfileDataBody. The setters and the long
 * constructor let other code fill or change the same fields instead of, or after, parsing.
 */
package com.ralrovio.android.model.network.responses.data;

import com.ralrovio.android.model.network.converters.EmptyDimConverter;
import com.ralrovio.android.model.network.converters.FormDoubleToStringConverter;
import com.ralrovio.android.model.network.converters.NetworkSolutionConverter;
import com.ralrovio.android.model.network.requestbodies.settings.SetProfileDataBody;
import com.ralrovio.android.model.network.responses.data.approve.Company;
import com.ralrovio.android.model.network.responses.data.approve.Member;
import com.ralrovio.android.model.network.responses.data.mileage.TypesOfMileage;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.ImageLink;
import com.ralrovio.android.model.objects.mileage.Car;
import com.ralrovio.android.model.objects.perdiem.ExtraHours;
import com.ralrovio.android.model.objects.perdiem.PerDiem;
import com.ralrovio.android.model.objects.perdiem.PerDiemDayTrip;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;
import org.simpleframework.xml.convert.Convert;

/**
 * With strict = false, elements in the user response that match no field here are skipped instead
 * of failing the read. Every mapped field below also has required = false, so a missing element
 * leaves the Java initializer in place rather than raising an error.
 */
@Root(name = "user", strict = false)
public class User {
    /**
     * Marked transient, so the XML reader never reads or writes it. It gets a value only from the
     * long constructor or setId and stays null on a freshly parsed instance.
     */
    @Transient
    private Long id;

    /**
     * Read from the fullname element, whatever the field is called. getDimValuePath returns it
     * when enableFilteredDim is 1.
     */
    @Element(name = "fullname", required = false)                   private String employeeId;
    @Element(name = "name", required = false)                       private String name;
    /**
     * These three start at -1 rather than 0, so isUserValid can tell an absent element from a
     * value of 0 sent by the server. A parsed value replaces the -1.
     */
    @Element(name = "disablecash", required = false)                private int disableCash = -1;
    @Element(name = "disablecard", required = false)                private int disableCard = -1;
    @Element(name = "enforcedetails", required = false)             private int enforceDetails = -1;
    @Element(name = "currencydefault", required = false)            private String currencyDefault;
    @Element(name = "countrydefault", required = false)             private String countryDefault;
    @Element(name = "distanceunit", required = false)               private String distanceUnit;
    /**
     * The nine dimension defaults pass through EmptyDimConverter. Simple applies Convert
     * annotations only when its Persister is built with an AnnotationStrategy; otherwise the text
     * is read as a plain string. getDimensionKeyById indexes these as 1 to 9, and getProfileData
     * copies them as dim1 to dim9.
     */
    @Element(name = "dim1default", required = false) @Convert(EmptyDimConverter.class) private String dim1Default;
    @Element(name = "dim2default", required = false) @Convert(EmptyDimConverter.class) private String dim2Default;
    @Element(name = "dim3default", required = false) @Convert(EmptyDimConverter.class) private String dim3Default;
    @Element(name = "dim4default", required = false) @Convert(EmptyDimConverter.class) private String dim4Default;
    @Element(name = "dim5default", required = false) @Convert(EmptyDimConverter.class) private String dim5Default;
    @Element(name = "dim6default", required = false) @Convert(EmptyDimConverter.class) private String dim6Default;
    @Element(name = "dim7default", required = false) @Convert(EmptyDimConverter.class) private String dim7Default;
    @Element(name = "dim8default", required = false) @Convert(EmptyDimConverter.class) private String dim8Default;
    @Element(name = "dim9default", required = false) @Convert(EmptyDimConverter.class) private String dim9Default;
    /**
     * From here on most flags are plain ints with no initializer. An absent element therefore
     * reads as 0, which callers cannot tell apart from an explicit 0.
     */
    @Element(name = "jpgcompressionrate", required = false)        private int jpgCompressionRate;
    @Element(name = "enablemultpictures", required = false)        private int enableMultPictures;
    @Element(name = "enablehandleunprocessed", required = false)   private int enableHandleUnprocessed;
    @Element(name = "enabletripmeter", required = false)           private int enableTripmeter;
    @Element(name = "enabledecimals", required = false)            private int enableDecimals;
    @Element(name = "enableaddtoexpensereport", required = false)  private int enableAddToExpenseReport;
    @Element(name = "enabletime", required = false)                private int enableTime;
    @Element(name = "showreportsbalance", required = false)       private int showReportsBalance;
    @Element(name = "showreportstransactions", required = false)   private int showReportsTransactions;

    @Element(name = "enablepdextrahours", required = false)        private int enablePdExtraHours;
    /**
     * Each ElementList field stays null, not empty, when its list element is absent, so callers of
     * the matching getter have to handle null.
     */
    @ElementList(name = "perdiemlist", required = false)           private List<PerDiem> perDiemList;
    @ElementList(name = "perdiemlistdaytrip", required = false)    private List<PerDiemDayTrip> perDiemListDayTrip;
    @Element(name = "pdprofiledefault", required = false)          private String pdProfileDefault;
    @Element(name = "enablepdeditprofile", required = false)       private int enablePdEditProfile;
    @Element(name = "enablepdlines", required = false)             private int enablePdLines;
    @Element(name = "enabledaydeductions", required = false)       private int enableDaydeDuctions;
    @ElementList(name = "extrahourslist", required = false)        private List<ExtraHours> extraHoursList;
    @Element(name = "pdmandatoryrequired", required = false)       private int pdMandatoryRequired;

    /**
     * These five start at -1, as do enableModuleTravelPay, enableModuleTravelManagement and
     * enableModuleSecretary further down, and isUserValid checks all eight. Leaving any of them
     * out of the response makes that check fail.
     */
    @Element(name = "enablemoduleexpenses", required = false)      private int enableModuleExpenses = -1;
    @Element(name = "enablemodulemileage", required = false)       private int enableModuleMileage = -1;
    @Element(name = "enablemoduletime", required = false)          private int enableModuleTime = -1;
    @Element(name = "enablemoduleperdiem", required = false)       private int enableModulePerDiem = -1;
    @Element(name = "enablemoduleapprove", required = false)       private int enableModuleApprove = -1;
    /**
     * Boxed Double rather than an int, so an absent approvalmax element leaves it null instead of
     * 0. The text goes through FormDoubleToStringConverter, which takes effect only under an
     * AnnotationStrategy.
     */
    @Element(name = "approvalmax", required = false) @Convert(FormDoubleToStringConverter.class) private Double approvalMax;
    @Element(name = "enableedit", required = false)                private int enableEdit;
    /**
     * Nested object parsed from its own typesofmileage element; null when that element is missing.
     */
    @Element(name = "typesofmileage", required = false)            private TypesOfMileage typesOfMileage;
    @Element(name = "enabletypesofmileage", required = false)      private int enableTypesOfMileage;
    /**
     * Bound to the element name endableadditions exactly as written. Simple matches elements by
     * literal name, so the annotation string has to stay in step with what the server sends.
     */
    @Element(name = "endableadditions", required = false)          private int endableAdditions;
    /**
     * Read from the shorter enablepass element.
     */
    @Element(name = "enablepass", required = false)                private int enablePassengers;
    @Element(name = "vehicledefault", required = false)            private String vehicleDefault;
    @ElementList(name = "cars", required = false)                  private List<Car> cars;
    /**
     * Starts at -1 and is one of the flags isUserValid checks.
     */
    @Element(name = "enablemoduletravelpay", required = false)     private int enableModuleTravelPay = -1;

    /**
     * Returned by getDimValuePath whenever enableFilteredDim is anything other than 1.
     */
    @Element(name = "homeems", required = false) private String homeEms;

    @Element(name = "enableforcedim", required = false)            private int enableForceDim;
    @Element(name = "enableforcedimyn", required = false)          private int enableForceDimYn;
    @Element(name = "enabledimonadvance", required = false)        private int enableDimOnAdvance;

    /**
     * Each password rule is a child of passwordsetting that holds a value and a text element. The
     * Path annotation flattens both into this class, so each rule fills one int/String pair. A
     * rule left out of the response leaves 0 and null.
     */
    @Element(name = "value", required = false) @Path("passwordsetting/minlength")     private int minLengthValue;
    @Element(name = "text", required = false)  @Path("passwordsetting/minlength")     private String minLengthText;
    @Element(name = "value", required = false) @Path("passwordsetting/usenumber")     private int useNumberValue;
    @Element(name = "text", required = false)  @Path("passwordsetting/usenumber")     private String useNumberText;
    @Element(name = "value", required = false) @Path("passwordsetting/useucase")      private int useUCaseValue;
    @Element(name = "text", required = false)  @Path("passwordsetting/useucase")      private String useUCaseText;
    @Element(name = "value", required = false) @Path("passwordsetting/uselcase")      private int useLCaseValue;
    @Element(name = "text", required = false)  @Path("passwordsetting/uselcase")      private String useLCaseText;
    @Element(name = "value", required = false) @Path("passwordsetting/usespecial")    private int useSpecialValue;
    @Element(name = "text", required = false)  @Path("passwordsetting/usespecial")    private String useSpecialText;

    @Element(name = "enablesubmit", required = false)              private int enableSubmit;
    /**
     * Same -1 start as the module switches above; isUserValid checks it.
     */
    @Element(name = "enablemoduletravelmanagement", required = false) private int enableModuleTravelManagement = -1;
    @Element(name = "travelmanagementlink", required = false)      private String travelManagementLink;
    /**
     * Starts at -1 like the module switches, but isUserValid does not check it. An absent element
     * keeps -1 without failing validation, so code reading it should not assume the value is only
     * 0 or 1.
     */
    @Element(name = "enablemoduleadvance", required = false)       private int enableModuleAdvance = -1;
    @Element(name = "enablemoduleauthorizeredit", required = false)private int enableModuleAuthorizerEdit;
    @Element(name = "singleexpense", required = false)             private int singleExpense;
    @Element(name = "singlemileage", required = false)             private int singleMileage;
    @Element(name = "singleperdiem", required = false)             private int singlePerDiem;
    @Element(name = "singleunit", required = false)                private int singleUnit;
    /**
     * Last of the -1 flags that isUserValid checks; its absence from the response makes that
     * method return false.
     */
    @Element(name = "enablemodulesecretary", required = false)     private int enableModuleSecretary = -1;
    @Element(name = "enablesplitondims", required = false)               private int enableSplitOnDims;
    /**
     * The dimswithsplit wrapper holds splitdim entries, each read as a String. The field's
     * concrete ArrayList type matches its getter, its setter and the constructor parameter.
     */
    @ElementList(entry = "splitdim", name = "dimswithsplit", required = false) private ArrayList<String> dimsWithSplit;
    @Element(name = "dimsplitmax", required = false)               private int dimSplitMax;
    /**
     * These four are children of one newversion element, flattened here by the Path annotation.
     * unsupportedVersion reads 0 when absent, and the three strings read null.
     */
    @Element(name = "appversion", required = false) @Path("newversion") private String appVersion;
    @Element(name = "unsupportedversion", required = false) @Path("newversion") private int unsupportedVersion;
    @Element(name = "latestandroid", required = false) @Path("newversion") private String latestAndroid;
    @Element(name = "news", required = false) @Path("newversion")   private String news;
    @Element(name = "imagesize", required = false)                 private int imageSize;

    /**
     * The ooo values are likewise nested under one ooo element. The dates stay strings exactly as
     * received; nothing in this class parses them.
     */
    @Element(name = "oooactive", required = false) @Path("ooo")       private int oooActive;
    @Element(name = "ooodatefrom", required = false) @Path("ooo")     private String oooDateFrom;
    @Element(name = "ooodateto", required = false) @Path("ooo")       private String oooDateTo;
    @Element(name = "oooapprover", required = false) @Path("ooo")     private String oooApprover;
    @Element(name = "regnodefault", required = false)              private String regNoDefault;
    @Element(name = "enablemodulereports", required = false)       private int enableModuleReports;
    @Element(name = "enableapproverforward", required = false)     private int enableApproverForward;
    @Element(name = "enableapproverchange", required = false)      private int enableApproverChange;
    @Element(name = "enableaccountattachreq", required = false)    private int enableAccountAttachReq;
    @Element(name = "enablefiltereddim", required = false)         private int enableFilteredDim;
    /**
     * Turned into a Solution by NetworkSolutionConverter under an AnnotationStrategy; null when
     * the element is absent.
     */
    @Element(name = "solution", required = false) @Convert(NetworkSolutionConverter.class) private Solution solution;
    @Element(name = "authorizer", required = false)                private String authorizer;
    @ElementList(name = "approverempllist", required = false)      private List<Member> approverEmplList;
    @Element(name = "platform", required = false)                  private String platform;
    @ElementList(name = "companies", required = false)             private List<Company> companies;
    @Element(name = "subscription", required = false)              private int subscription;
    /**
     * Both counters read 0 when their element is absent.
     */
    @Element(name = "transcount", required = false)                private int transCount;
    @Element(name = "transcountfree", required = false)            private int transCountFree;
    @Element(name = "accountcreated", required = false)            private String accountCreated;
    @Element(name = "singleadvance", required = false)             private int singleAdvance;

    @Element(name = "enablecashratechange", required = false)      private int enableCashRateChange;
    @Element(name = "enablemoduleunit", required = false)          private int enableModuleUnit;
    @Element(name = "enablemoduleinvoices", required = false)      private int enableModuleInvoices;
    @Element(name = "enablemodulepartnerpage", required = false)   private int enableModulePartnerPage;
    /**
     * Both partner page values sit under a single partnerpage element.
     */
    @Element(name = "partnermenupay", required = false) @Path("partnerpage")  private String partnerMenuPay;
    @Element(name = "receiptpath", required = false) @Path("partnerpage")     private String receiptPath;
    @Element(name = "enableimagedata", required = false)           private int enableImageData;
    @Element(name = "ngo", required = false)                       private int ngo;
    /**
     * The contact and bank fields from phone through swift, together with workHome, are the ones
     * getProfileData copies into its request body.
     */
    @Element(name = "phone", required = false)                     private String phone;
    @Element(name = "email", required = false)                     private String email;
    @Element(name = "membership", required = false)                private String membership;
    @Element(name = "personalid", required = false)                private String personalid;
    @Element(name = "bankaccount", required = false)               private String bankAccount;
    @Element(name = "swift", required = false)                     private String swift;
    /**
     * Read as a Double through FormDoubleToStringConverter. Unlike the string fields,
     * getProfileData passes it on without replacing null.
     */
    @Element(name = "workhome", required = false) @Convert(FormDoubleToStringConverter.class) private Double workHome;

    /**
     * Weekly schedule: sww holds one child per weekday, each with a status and an hrs element.
     * Status is an int that stays 0 when absent, but hrs is a Double that stays null.
     * checkDayEnabled and checkTimeSettings unbox hrs whenever status is nonzero, so for those
     * days hrs must be present.
     */
    @Element(name = "status", required = false) @Path("sww/mon")   private int monStatus;
    @Element(name = "hrs", required = false) @Path("sww/mon") @Convert(FormDoubleToStringConverter.class)    private Double monHrs;
    @Element(name = "status", required = false) @Path("sww/tue")   private int tueStatus;
    @Element(name = "hrs", required = false) @Path("sww/tue") @Convert(FormDoubleToStringConverter.class)    private Double tueHrs;
    @Element(name = "status", required = false) @Path("sww/wed")   private int wedStatus;
    @Element(name = "hrs", required = false) @Path("sww/wed") @Convert(FormDoubleToStringConverter.class)    private Double wedHrs;
    @Element(name = "status", required = false) @Path("sww/thu")   private int thuStatus;
    @Element(name = "hrs", required = false) @Path("sww/thu") @Convert(FormDoubleToStringConverter.class)    private Double thuHrs;
    @Element(name = "status", required = false) @Path("sww/fri")   private int friStatus;
    @Element(name = "hrs", required = false) @Path("sww/fri") @Convert(FormDoubleToStringConverter.class)    private Double friHrs;
    @Element(name = "status", required = false) @Path("sww/sat")   private int satStatus;
    @Element(name = "hrs", required = false) @Path("sww/sat") @Convert(FormDoubleToStringConverter.class)    private Double satHrs;
    @Element(name = "status", required = false) @Path("sww/sun")   private int sunStatus;
    @Element(name = "hrs", required = false) @Path("sww/sun") @Convert(FormDoubleToStringConverter.class)    private Double sunHrs;
    /**
     * Gate for checkTimeSettings. When it is 0, that method returns false without reading the
     * schedule.
     */
    @Element(name = "enableweeklytimereport", required = false)    private int enableWeeklyTimeReport;
    @Element(name = "accountfirst", required = false)              private int accountFirst;
    @Element(name = "enablepasscode", required = false)            private int enablePasscode;
    @Element(name = "privacypolicy", required = false)             private String privacyPolicy;
    @Element(name = "termsconditions", required = false)           private String termsConditions;

    @Element(name = "enablepoolcars", required = false)            private int enablePoolCars;
    @Element(name = "poolcarsdim", required = false)               private int poolCarsDim;
    /**
     * Separate default outside the 1 to 9 range. getDimensionKeyById returns null for 99, and
     * getProfileData does not copy this value.
     */
    @Element(name = "dim99default", required = false) @Convert(EmptyDimConverter.class) private String dim99Default;
    @Element(name = "enablevatocr", required = false)              private int enableVatOcr;
    @Element(name = "enableimsaccounting", required = false)       private int enableImsAccounting;
    @Element(name = "enableworkhome", required = false)            private int enableWorkHome;
    @Element(name = "enablepdlineslite", required = false)         private int enablePDLinesLite;
    @Element(name = "enablepasscodefacetouchid", required = false) private int enablePasscodeFaceTouchId;

    /**
     * Like the other lists, these stay null when their element is absent, so getImageLinks and
     * getDimensionValues can return null.
     */
    @ElementList(empty = false, required = false, name = "imagelinks") private List<ImageLink> imageLinks;
    @ElementList(empty = false, required = false, name = "dimensions") private List<DimensionValue> dimensionValues;

    /**
     * Entries are SecretaryUser objects from this same package; the field is null when the element
     * is absent.
     */
    @ElementList(name = "secretaryempllist", required = false) private List<SecretaryUser> secretaryEmplList;

    /**
     * The Persister creates instances through this no-arg constructor. Every field initializer,
     * including the -1 sentinels, is therefore in place before parsed elements overwrite them.
     */
    public User() {
    }

    /**
     * Sets every scalar field plus typesOfMileage, solution and dimsWithSplit. It leaves
     * perDiemList, perDiemListDayTrip, extraHoursList, cars, approverEmplList, companies,
     * imageLinks, dimensionValues and secretaryEmplList null until their setters run. The -1
     * sentinels are replaced by whatever is passed, so isUserValid then reflects the arguments
     * rather than parse state. Many parameters are consecutive ints, so two swapped arguments
     * still compile.
     */
    public User(Long id, String employeeId, String name, int disableCash, int disableCard, int enforceDetails,
                String currencyDefault, String countryDefault, String distanceUnit,
                String dim1Default, String dim2Default, String dim3Default, String dim4Default,
                String dim5Default, String dim6Default, String dim7Default, String dim8Default,
                String dim9Default, int jpgCompressionRate,
                int enableMultPictures, int enableHandleUnprocessed, int enableTripmeter,
                int enableDecimals, int enableAddToExpenseReport, int enableTime,
                int showReportsBalance, int showReportsTransactions,
                int enablePdExtraHours, String pdProfileDefault, int enablePdEditProfile,
                int enablePdLines, int enableDaydeDuctions, int pdMandatoryRequired,
                int enableModuleExpenses, int enableModuleMileage, int enableModuleTime,
                int enableModulePerDiem, int enableModuleApprove, Double approvalMax,
                int enableEdit, TypesOfMileage typesOfMileage, int enableTypesOfMileage,
                int endableAdditions, int enablePassengers, String vehicleDefault, int enableModuleTravelPay,
                String homeEms, int enableForceDim, int enableForceDimYn, int enableDimOnAdvance,
                int minLengthValue, String minLengthText, int useNumberValue, String useNumberText, int useUCaseValue,
                String useUCaseText, int useLCaseValue, String useLCaseText, int useSpecialValue, String useSpecialText,
                int enableSubmit, int enableModuleTravelManagement, String travelManagementLink,
                int enableModuleAdvance, int enableModuleAuthorizerEdit, int singleExpense, int singleMileage,
                int singlePerDiem, int singleUnit, int enableModuleSecretary, int enableSplitOnDims,
                ArrayList<String> dimsWithSplit, int dimSplitMax,
                String appVersion, int unsupportedVersion, String latestAndroid, String news, int imageSize,
                int oooActive, String oooDateFrom, String oooDateTo, String oooApprover, String regNoDefault,
                int enableModuleReports, int enableApproverForward, int enableApproverChange, int enableAccountAttachReq,
                int enableFilteredDim, Solution solution, String authorizer, String platform, int subscription,
                int transCount, int transCountFree, String accountCreated, int singleAdvance, int enableCashRateChange,
                int enableModuleUnit, int enableModuleInvoices,
                int enableModulePartnerPage, String partnerMenuPay, String receiptPath, int enableImageData,
                int ngo, String phone, String email, String membership, String personalid, String bankAccount,
                String swift, Double workHome, int monStatus, Double monHrs, int tueStatus, Double tueHrs, int wedStatus,
                Double wedHrs, int thuStatus, Double thuHrs, int friStatus, Double friHrs, int satStatus, Double satHrs,
                int sunStatus, Double sunHrs, int enableWeeklyTimeReport, int accountFirst, int enablePasscode,
                String privacyPolicy, String termsConditions, int enablePoolCars, int poolCarsDim, String dim99Default,
                int enableVatOcr, int enableImsAccounting, int enableWorkHome, int enablePDLinesLite,
                int enablePasscodeFaceTouchId) {
        // id is set here because XML parsing never fills it.
        this.id = id;
        this.employeeId = employeeId;
        this.name = name;
        // Passing -1 for this or any other flag that isUserValid checks makes that method return
        // false afterwards.
        this.disableCash = disableCash;
        this.disableCard = disableCard;
        this.enforceDetails = enforceDetails;
        this.currencyDefault = currencyDefault;
        this.countryDefault = countryDefault;
        this.distanceUnit = distanceUnit;
        this.dim1Default = dim1Default;
        this.dim2Default = dim2Default;
        this.dim3Default = dim3Default;
        this.dim4Default = dim4Default;
        this.dim5Default = dim5Default;
        this.dim6Default = dim6Default;
        this.dim7Default = dim7Default;
        this.dim8Default = dim8Default;
        this.dim9Default = dim9Default;
        this.jpgCompressionRate = jpgCompressionRate;
        this.enableMultPictures = enableMultPictures;
        this.enableHandleUnprocessed = enableHandleUnprocessed;
        this.enableTripmeter = enableTripmeter;
        this.enableDecimals = enableDecimals;
        this.enableAddToExpenseReport = enableAddToExpenseReport;
        this.enableTime = enableTime;
        this.showReportsBalance = showReportsBalance;
        this.showReportsTransactions = showReportsTransactions;
        this.enablePdExtraHours = enablePdExtraHours;
        this.pdProfileDefault = pdProfileDefault;
        this.enablePdEditProfile = enablePdEditProfile;
        this.enablePdLines = enablePdLines;
        this.enableDaydeDuctions = enableDaydeDuctions;
        this.pdMandatoryRequired = pdMandatoryRequired;
        this.enableModuleExpenses = enableModuleExpenses;
        this.enableModuleMileage = enableModuleMileage;
        this.enableModuleTime = enableModuleTime;
        this.enableModulePerDiem = enableModulePerDiem;
        this.enableModuleApprove = enableModuleApprove;
        this.approvalMax = approvalMax;
        this.enableEdit = enableEdit;
        this.typesOfMileage = typesOfMileage;
        this.enableTypesOfMileage = enableTypesOfMileage;
        this.endableAdditions = endableAdditions;
        this.enablePassengers = enablePassengers;
        this.vehicleDefault = vehicleDefault;
        this.enableModuleTravelPay = enableModuleTravelPay;
        this.homeEms = homeEms;
        this.enableForceDim = enableForceDim;
        this.enableForceDimYn = enableForceDimYn;
        this.enableDimOnAdvance = enableDimOnAdvance;
        this.minLengthValue = minLengthValue;
        this.minLengthText = minLengthText;
        this.useNumberValue = useNumberValue;
        this.useNumberText = useNumberText;
        this.useUCaseValue = useUCaseValue;
        this.useUCaseText = useUCaseText;
        this.useLCaseValue = useLCaseValue;
        this.useLCaseText = useLCaseText;
        this.useSpecialValue = useSpecialValue;
        this.useSpecialText = useSpecialText;
        this.enableSubmit = enableSubmit;
        this.enableModuleTravelManagement = enableModuleTravelManagement;
        this.travelManagementLink = travelManagementLink;
        this.enableModuleAdvance = enableModuleAdvance;
        this.enableModuleAuthorizerEdit = enableModuleAuthorizerEdit;
        this.singleExpense = singleExpense;
        this.singleMileage = singleMileage;
        this.singlePerDiem = singlePerDiem;
        this.singleUnit = singleUnit;
        this.enableModuleSecretary = enableModuleSecretary;
        this.enableSplitOnDims = enableSplitOnDims;
        // The list reference is stored as passed, so later changes made through the caller's
        // reference show up in this object.
        this.dimsWithSplit = dimsWithSplit;
        this.dimSplitMax = dimSplitMax;
        this.appVersion = appVersion;
        this.unsupportedVersion = unsupportedVersion;
        this.latestAndroid = latestAndroid;
        this.news = news;
        this.imageSize = imageSize;
        this.oooActive = oooActive;
        this.oooDateFrom = oooDateFrom;
        this.oooDateTo = oooDateTo;
        this.oooApprover = oooApprover;
        this.regNoDefault = regNoDefault;
        this.enableModuleReports = enableModuleReports;
        this.enableApproverForward = enableApproverForward;
        this.enableApproverChange = enableApproverChange;
        this.enableAccountAttachReq = enableAccountAttachReq;
        this.enableFilteredDim = enableFilteredDim;
        this.solution = solution;
        this.authorizer = authorizer;
        this.platform = platform;
        this.subscription = subscription;
        this.transCount = transCount;
        this.transCountFree = transCountFree;
        this.accountCreated = accountCreated;
        this.singleAdvance = singleAdvance;
        this.enableCashRateChange = enableCashRateChange;
        this.enableModuleUnit = enableModuleUnit;
        this.enableModuleInvoices = enableModuleInvoices;
        this.enableModulePartnerPage = enableModulePartnerPage;
        this.partnerMenuPay = partnerMenuPay;
        this.receiptPath = receiptPath;
        this.enableImageData = enableImageData;
        this.ngo = ngo;
        this.phone = phone;
        this.email = email;
        this.membership = membership;
        this.personalid = personalid;
        this.bankAccount = bankAccount;
        this.swift = swift;
        this.workHome = workHome;
        // These values feed checkDayEnabled and checkTimeSettings. Pass a non-null hrs for any day
        // whose status is nonzero, because those methods unbox it in that case.
        this.monStatus = monStatus;
        this.monHrs = monHrs;
        this.tueStatus = tueStatus;
        this.tueHrs = tueHrs;
        this.wedStatus = wedStatus;
        this.wedHrs = wedHrs;
        this.thuStatus = thuStatus;
        this.thuHrs = thuHrs;
        this.friStatus = friStatus;
        this.friHrs = friHrs;
        this.satStatus = satStatus;
        this.satHrs = satHrs;
        this.sunStatus = sunStatus;
        this.sunHrs = sunHrs;
        this.enableWeeklyTimeReport = enableWeeklyTimeReport;
        this.accountFirst = accountFirst;
        this.enablePasscode = enablePasscode;
        this.privacyPolicy = privacyPolicy;
        this.termsConditions = termsConditions;
        this.enablePoolCars = enablePoolCars;
        this.poolCarsDim = poolCarsDim;
        this.dim99Default = dim99Default;
        this.enableVatOcr = enableVatOcr;
        this.enableImsAccounting = enableImsAccounting;
        this.enableWorkHome = enableWorkHome;
        this.enablePDLinesLite = enablePDLinesLite;
        this.enablePasscodeFaceTouchId = enablePasscodeFaceTouchId;
    }

    /**
     * Day numbers follow java.util.Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday. A
     * day counts as enabled only when its status is exactly 1 and its hours are above zero. For
     * example, dow 2 with monStatus 1 and monHrs 7.5 gives true, while monHrs 0.0 or -1.0 gives
     * false. Any dow outside 1 to 7, such as 0 or 8, falls to the default and returns false.
     */
    public boolean checkDayEnabled(int dow) {
        switch (dow) {
            // The && short-circuits, so hours are unboxed only when the status is 1. A day with
            // status 0 and null hours returns false without touching the hours.
            case 1: return sunStatus == 1 && sunHrs > 0;
            case 2: return monStatus == 1 && monHrs > 0;
            case 3: return tueStatus == 1 && tueHrs > 0;
            case 4: return wedStatus == 1 && wedHrs > 0;
            case 5: return thuStatus == 1 && thuHrs > 0;
            case 6: return friStatus == 1 && friHrs > 0;
            case 7: return satStatus == 1 && satHrs > 0;
            default: return false;
        }
    }

    /**
     * Returns true when weekly time reporting is on but no weekday has both a nonzero status and
     * nonzero hours. Example: with enableWeeklyTimeReport 1 and every status 0, the result is
     * true. Setting monStatus 1 and monHrs 8.0 makes the Monday clause false, so the result
     * becomes false. Unlike checkDayEnabled, a status of 2 with hours 8.0 also gives false here,
     * because only status 0 or hours 0 clear a day.
     */
    public boolean checkTimeSettings() {
        // A day's hours are read only when its status is nonzero, so null hours are tolerated for
        // days with status 0. With enableWeeklyTimeReport 0 the first test fails and no schedule
        // field is read at all.
        return enableWeeklyTimeReport != 0 && (monStatus == 0 || monHrs.doubleValue() == 0)
                && (tueStatus == 0 || tueHrs.doubleValue() == 0) && (wedStatus == 0 || wedHrs.doubleValue() == 0)
                && (thuStatus == 0 || thuHrs.doubleValue() == 0) && (friStatus == 0 || friHrs.doubleValue() == 0)
                && (satStatus == 0 || satHrs.doubleValue() == 0) && (sunStatus == 0 || sunHrs.doubleValue() == 0);
    }

    public String getAccountCreated() {
        return accountCreated;
    }

    public int getAccountFirst() {
        return accountFirst;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Null when the response had no approvalmax element.
     */
    public Double getApprovalMax() {
        return approvalMax;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes to it change this User.
     * Null when the element was absent.
     */
    public List<Member> getApproverEmplList() {
        return approverEmplList;
    }

    public String getAuthorizer() {
        return authorizer;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    /**
     * Same ownership as getApproverEmplList: the live list, or null.
     */
    public List<Car> getCars() {
        return cars;
    }

    public List<Company> getCompanies() {
        return companies;
    }

    public String getCountryDefault() {
        return countryDefault;
    }

    public String getCurrencyDefault() {
        return currencyDefault;
    }

    /**
     * The value produced by EmptyDimConverter when parsed; null if the element was absent. The
     * other dimension default getters behave the same way.
     */
    public String getDim1Default() {
        return dim1Default;
    }

    public String getDim2Default() {
        return dim2Default;
    }

    public String getDim3Default() {
        return dim3Default;
    }

    public String getDim4Default() {
        return dim4Default;
    }

    public String getDim5Default() {
        return dim5Default;
    }

    public String getDim6Default() {
        return dim6Default;
    }

    public String getDim7Default() {
        return dim7Default;
    }

    public String getDim8Default() {
        return dim8Default;
    }

    public String getDim99Default() {
        return dim99Default;
    }

    public String getDim9Default() {
        return dim9Default;
    }

    public int getDimSplitMax() {
        return dimSplitMax;
    }

    /**
     * Picks which stored value to return. When enableFilteredDim is exactly 1 it returns
     * employeeId, which was read from the fullname element. For 0, -1 or any other value it
     * returns homeEms. Either result can be null if its element was missing.
     */
    public String getDimValuePath() {
        if (enableFilteredDim == 1) {
            return employeeId;
        }
        return homeEms;
    }

    /**
     * Maps dimension numbers 1 to 9 onto dim1Default through dim9Default; for example, dimId 4
     * returns dim4Default. Any other id, including 0 and 99, returns null, so dim99Default is
     * reachable only through its own getter. A null result also appears when the matching default
     * was never received, so null alone does not show whether the id was out of range.
     */
    public String getDimensionKeyById(long dimId) {
        if (dimId == 1) {
            return dim1Default;
        } else if (dimId == 2) {
            return dim2Default;
        } else if (dimId == 3) {
            return dim3Default;
        } else if (dimId == 4) {
            return dim4Default;
        } else if (dimId == 5) {
            return dim5Default;
        } else if (dimId == 6) {
            return dim6Default;
        } else if (dimId == 7) {
            return dim7Default;
        } else if (dimId == 8) {
            return dim8Default;
        } else if (dimId == 9) {
            return dim9Default;
        }

        return null;
    }

    /**
     * Null if the dimensions element was absent.
     */
    public List<DimensionValue> getDimensionValues() {
        return dimensionValues;
    }

    /**
     * Returns the stored ArrayList itself, or null when no dimswithsplit element was parsed.
     */
    public ArrayList<String> getDimsWithSplit() {
        return dimsWithSplit;
    }

    public int getDisableCard() {
        return disableCard;
    }

    public int getDisableCash() {
        return disableCash;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Holds the value of the fullname element, as mapped on the field.
     */
    public String getEmployeeId() {
        return employeeId;
    }

    public int getEnableAccountAttachReq() {
        return enableAccountAttachReq;
    }

    public int getEnableAddToExpenseReport() {
        return enableAddToExpenseReport;
    }

    public int getEnableApproverChange() {
        return enableApproverChange;
    }

    public int getEnableApproverForward() {
        return enableApproverForward;
    }

    public int getEnableCashRateChange() {
        return enableCashRateChange;
    }

    public int getEnableDaydeDuctions() {
        return enableDaydeDuctions;
    }

    public int getEnableDecimals() {
        return enableDecimals;
    }

    public int getEnableDimOnAdvance() {
        return enableDimOnAdvance;
    }

    public int getEnableEdit() {
        return enableEdit;
    }

    /**
     * Only the value 1 makes getDimValuePath return employeeId.
     */
    public int getEnableFilteredDim() {
        return enableFilteredDim;
    }

    public int getEnableForceDim() {
        return enableForceDim;
    }

    public int getEnableForceDimYn() {
        return enableForceDimYn;
    }

    public int getEnableHandleUnprocessed() {
        return enableHandleUnprocessed;
    }

    public int getEnableImageData() {
        return enableImageData;
    }

    public int getEnableImsAccounting() {
        return enableImsAccounting;
    }

    public int getEnableModuleAdvance() {
        return enableModuleAdvance;
    }

    public int getEnableModuleApprove() {
        return enableModuleApprove;
    }

    public int getEnableModuleAuthorizerEdit() {
        return enableModuleAuthorizerEdit;
    }

    public int getEnableModuleExpenses() {
        return enableModuleExpenses;
    }

    public int getEnableModuleInvoices() {
        return enableModuleInvoices;
    }

    public int getEnableModuleMileage() {
        return enableModuleMileage;
    }

    public int getEnableModulePartnerPage() {
        return enableModulePartnerPage;
    }

    public int getEnableModulePerDiem() {
        return enableModulePerDiem;
    }

    public int getEnableModuleReports() {
        return enableModuleReports;
    }

    public int getEnableModuleSecretary() {
        return enableModuleSecretary;
    }

    public int getEnableModuleTime() {
        return enableModuleTime;
    }

    public int getEnableModuleTravelManagement() {
        return enableModuleTravelManagement;
    }

    public int getEnableModuleTravelPay() {
        return enableModuleTravelPay;
    }

    public int getEnableModuleUnit() {
        return enableModuleUnit;
    }

    public int getEnableMultPictures() {
        return enableMultPictures;
    }

    public int getEnablePDLinesLite() {
        return enablePDLinesLite;
    }

    public int getEnablePasscode() {
        return enablePasscode;
    }

    public int getEnablePasscodeFaceTouchId() {
        return enablePasscodeFaceTouchId;
    }

    public int getEnablePassengers() {
        return enablePassengers;
    }

    public int getEnablePdEditProfile() {
        return enablePdEditProfile;
    }

    public int getEnablePdExtraHours() {
        return enablePdExtraHours;
    }

    public int getEnablePdLines() {
        return enablePdLines;
    }

    public int getEnablePoolCars() {
        return enablePoolCars;
    }

    public int getEnableSplitOnDims() {
        return enableSplitOnDims;
    }

    public int getEnableSubmit() {
        return enableSubmit;
    }

    public int getEnableTime() {
        return enableTime;
    }

    public int getEnableTripmeter() {
        return enableTripmeter;
    }

    public int getEnableTypesOfMileage() {
        return enableTypesOfMileage;
    }

    public int getEnableVatOcr() {
        return enableVatOcr;
    }

    /**
     * When this is 0, checkTimeSettings returns false whatever the schedule holds.
     */
    public int getEnableWeeklyTimeReport() {
        return enableWeeklyTimeReport;
    }

    public int getEnableWorkHome() {
        return enableWorkHome;
    }

    public int getEndableAdditions() {
        return endableAdditions;
    }

    public int getEnforceDetails() {
        return enforceDetails;
    }

    public List<ExtraHours> getExtraHoursList() {
        return extraHoursList;
    }

    public Double getFriHrs() {
        return friHrs;
    }

    public int getFriStatus() {
        return friStatus;
    }

    public String getHomeEms() {
        return homeEms;
    }

    /**
     * Null on a parsed instance until setId or the long constructor supplies it.
     */
    public Long getId() {
        return id;
    }

    public List<ImageLink> getImageLinks() {
        return imageLinks;
    }

    public int getImageSize() {
        return imageSize;
    }

    public int getJpgCompressionRate() {
        return jpgCompressionRate;
    }

    public String getLatestAndroid() {
        return latestAndroid;
    }

    public String getMembership() {
        return membership;
    }

    public String getMinLengthText() {
        return minLengthText;
    }

    public int getMinLengthValue() {
        return minLengthValue;
    }

    /**
     * Null if no hrs child was sent for Monday, so callers that unbox it need a null check.
     */
    public Double getMonHrs() {
        return monHrs;
    }

    public int getMonStatus() {
        return monStatus;
    }

    public String getName() {
        return name;
    }

    public String getNews() {
        return news;
    }

    public int getNgo() {
        return ngo;
    }

    public int getOooActive() {
        return oooActive;
    }

    public String getOooApprover() {
        return oooApprover;
    }

    public String getOooDateFrom() {
        return oooDateFrom;
    }

    public String getOooDateTo() {
        return oooDateTo;
    }

    public String getPartnerMenuPay() {
        return partnerMenuPay;
    }

    public int getPdMandatoryRequired() {
        return pdMandatoryRequired;
    }

    public String getPdProfileDefault() {
        return pdProfileDefault;
    }

    /**
     * Null when the perdiemlist element was absent, and also after the long constructor, which
     * never sets this list.
     */
    public List<PerDiem> getPerDiemList() {
        return perDiemList;
    }

    public List<PerDiemDayTrip> getPerDiemListDayTrip() {
        return perDiemListDayTrip;
    }

    public String getPersonalid() {
        return personalid;
    }

    public String getPhone() {
        return phone;
    }

    public String getPlatform() {
        return platform;
    }

    public int getPoolCarsDim() {
        return poolCarsDim;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    /**
     * Builds a new SetProfileDataBody on every call from the contact fields and the dim1 to dim9
     * defaults. Each of these strings that is null here becomes "" in the body, so the body never
     * carries null for them. For example, a User with email null and phone set produces a body
     * with email "" and the phone unchanged. dim99Default is not included.
     */
    public SetProfileDataBody getProfileData() {
        SetProfileDataBody result = new SetProfileDataBody();

        result.setPhone(phone == null ? "" : phone);
        result.setEmail(email == null ? "" : email);
        result.setMembership(membership == null ? "" : membership);
        result.setPersonalId(personalid == null ? "" : personalid);
        result.setBankAccount(bankAccount == null ? "" : bankAccount);
        result.setSwift(swift == null ? "" : swift);
        result.setDim1(dim1Default == null ? "" : dim1Default);
        result.setDim2(dim2Default == null ? "" : dim2Default);
        result.setDim3(dim3Default == null ? "" : dim3Default);
        result.setDim4(dim4Default == null ? "" : dim4Default);
        result.setDim5(dim5Default == null ? "" : dim5Default);
        result.setDim6(dim6Default == null ? "" : dim6Default);
        result.setDim7(dim7Default == null ? "" : dim7Default);
        result.setDim8(dim8Default == null ? "" : dim8Default);
        result.setDim9(dim9Default == null ? "" : dim9Default);
        // workHome is copied as is, so the body can receive null here, unlike the string fields
        // above.
        result.setWorkHome(workHome);

        return result;
    }

    public String getReceiptPath() {
        return receiptPath;
    }

    public String getRegNoDefault() {
        return regNoDefault;
    }

    public Double getSatHrs() {
        return satHrs;
    }

    public int getSatStatus() {
        return satStatus;
    }

    /**
     * Null when the secretaryempllist element was absent or the User came from the long
     * constructor without a later setter call.
     */
    public List<SecretaryUser> getSecretaryEmplList() {
        return secretaryEmplList;
    }

    public int getShowReportsBalance() {
        return showReportsBalance;
    }

    public int getShowReportsTransactions() {
        return showReportsTransactions;
    }

    public int getSingleAdvance() {
        return singleAdvance;
    }

    public int getSingleExpense() {
        return singleExpense;
    }

    public int getSingleMileage() {
        return singleMileage;
    }

    public int getSinglePerDiem() {
        return singlePerDiem;
    }

    public int getSingleUnit() {
        return singleUnit;
    }

    /**
     * Null when the solution element was absent.
     */
    public Solution getSolution() {
        return solution;
    }

    public int getSubscription() {
        return subscription;
    }

    public Double getSunHrs() {
        return sunHrs;
    }

    public int getSunStatus() {
        return sunStatus;
    }

    public String getSwift() {
        return swift;
    }

    public String getTermsConditions() {
        return termsConditions;
    }

    public Double getThuHrs() {
        return thuHrs;
    }

    public int getThuStatus() {
        return thuStatus;
    }

    public int getTransCount() {
        return transCount;
    }

    public int getTransCountFree() {
        return transCountFree;
    }

    public String getTravelManagementLink() {
        return travelManagementLink;
    }

    public Double getTueHrs() {
        return tueHrs;
    }

    public int getTueStatus() {
        return tueStatus;
    }

    /**
     * Returns the stored nested object, or null when the typesofmileage element was absent.
     */
    public TypesOfMileage getTypesOfMileage() {
        return typesOfMileage;
    }

    public int getUnsupportedVersion() {
        return unsupportedVersion;
    }

    public String getUseLCaseText() {
        return useLCaseText;
    }

    public int getUseLCaseValue() {
        return useLCaseValue;
    }

    public String getUseNumberText() {
        return useNumberText;
    }

    public int getUseNumberValue() {
        return useNumberValue;
    }

    public String getUseSpecialText() {
        return useSpecialText;
    }

    public int getUseSpecialValue() {
        return useSpecialValue;
    }

    public String getUseUCaseText() {
        return useUCaseText;
    }

    public int getUseUCaseValue() {
        return useUCaseValue;
    }

    public String getVehicleDefault() {
        return vehicleDefault;
    }

    public Double getWedHrs() {
        return wedHrs;
    }

    public int getWedStatus() {
        return wedStatus;
    }

    public Double getWorkHome() {
        return workHome;
    }

    /**
     * True only when none of the checked flags still holds -1. disableCash, disableCard,
     * enforceDetails and these module flags start at -1. They only change when their
     * element is parsed or a setter or the constructor assigns them. So false usually means the
     * response left out one of these elements. A server value of -1 is rejected the same way. A
     * flag added to this check needs a -1 initializer, or an absent element will pass as 0.
     */
    public boolean isUserValid() {
        // Evaluation stops at the first flag still at -1. enableModuleAdvance also starts at -1
        // but is not part of this chain.
        return disableCash != -1
                && disableCard != -1
                && enforceDetails != -1
                && enableModuleExpenses != -1
                && enableModuleMileage != -1
                && enableModuleTime != -1
                && enableModulePerDiem != -1
                && enableModuleApprove != -1
                && enableModuleTravelPay != -1
                && enableModuleTravelManagement != -1
                && enableModuleSecretary != -1;
    }

    public void setAccountCreated(String accountCreated) {
        this.accountCreated = accountCreated;
    }

    public void setAccountFirst(int accountFirst) {
        this.accountFirst = accountFirst;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setApprovalMax(Double approvalMax) {
        this.approvalMax = approvalMax;
    }

    public void setApproverEmplList(List<Member> approverEmplList) {
        this.approverEmplList = approverEmplList;
    }

    public void setAuthorizer(String authorizer) {
        this.authorizer = authorizer;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    /**
     * Stores the caller's list without copying. Outside parsing, this setter is the only way to
     * fill cars, because the long constructor leaves it null.
     */
    public void setCars(List<Car> cars) {
        this.cars = cars;
    }

    public void setCompanies(List<Company> companies) {
        this.companies = companies;
    }

    public void setCountryDefault(String countryDefault) {
        this.countryDefault = countryDefault;
    }

    public void setCurrencyDefault(String currencyDefault) {
        this.currencyDefault = currencyDefault;
    }

    /**
     * Changes what getDimensionKeyById returns for id 1 and what getProfileData sends as dim1. The
     * other numbered dimension setters work the same way for their own index.
     */
    public void setDim1Default(String dim1Default) {
        this.dim1Default = dim1Default;
    }

    public void setDim2Default(String dim2Default) {
        this.dim2Default = dim2Default;
    }

    public void setDim3Default(String dim3Default) {
        this.dim3Default = dim3Default;
    }

    public void setDim4Default(String dim4Default) {
        this.dim4Default = dim4Default;
    }

    public void setDim5Default(String dim5Default) {
        this.dim5Default = dim5Default;
    }

    public void setDim6Default(String dim6Default) {
        this.dim6Default = dim6Default;
    }

    public void setDim7Default(String dim7Default) {
        this.dim7Default = dim7Default;
    }

    public void setDim8Default(String dim8Default) {
        this.dim8Default = dim8Default;
    }

    /**
     * Affects only getDim99Default; neither getDimensionKeyById nor getProfileData reads this
     * field.
     */
    public void setDim99Default(String dim99Default) {
        this.dim99Default = dim99Default;
    }

    public void setDim9Default(String dim9Default) {
        this.dim9Default = dim9Default;
    }

    public void setDimSplitMax(int dimSplitMax) {
        this.dimSplitMax = dimSplitMax;
    }

    public void setDimensionValues(List<DimensionValue> dimensionValues) {
        this.dimensionValues = dimensionValues;
    }

    /**
     * Stores the caller's list reference without copying it.
     */
    public void setDimsWithSplit(ArrayList<String> dimsWithSplit) {
        this.dimsWithSplit = dimsWithSplit;
    }

    /**
     * Setting -1 makes isUserValid return false; any other value passes that check.
     */
    public void setDisableCard(int disableCard) {
        this.disableCard = disableCard;
    }

    public void setDisableCash(int disableCash) {
        this.disableCash = disableCash;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Also changes what getDimValuePath returns while enableFilteredDim is 1.
     */
    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setEnableAccountAttachReq(int enableAccountAttachReq) {
        this.enableAccountAttachReq = enableAccountAttachReq;
    }

    public void setEnableAddToExpenseReport(int enableAddToExpenseReport) {
        this.enableAddToExpenseReport = enableAddToExpenseReport;
    }

    public void setEnableApproverChange(int enableApproverChange) {
        this.enableApproverChange = enableApproverChange;
    }

    public void setEnableApproverForward(int enableApproverForward) {
        this.enableApproverForward = enableApproverForward;
    }

    public void setEnableCashRateChange(int enableCashRateChange) {
        this.enableCashRateChange = enableCashRateChange;
    }

    public void setEnableDaydeDuctions(int enableDaydeDuctions) {
        this.enableDaydeDuctions = enableDaydeDuctions;
    }

    public void setEnableDecimals(int enableDecimals) {
        this.enableDecimals = enableDecimals;
    }

    public void setEnableDimOnAdvance(int enableDimOnAdvance) {
        this.enableDimOnAdvance = enableDimOnAdvance;
    }

    public void setEnableEdit(int enableEdit) {
        this.enableEdit = enableEdit;
    }

    /**
     * Switches getDimValuePath between employeeId (value 1) and homeEms (any other value).
     */
    public void setEnableFilteredDim(int enableFilteredDim) {
        this.enableFilteredDim = enableFilteredDim;
    }

    public void setEnableForceDim(int enableForceDim) {
        this.enableForceDim = enableForceDim;
    }

    public void setEnableForceDimYn(int enableForceDimYn) {
        this.enableForceDimYn = enableForceDimYn;
    }

    public void setEnableHandleUnprocessed(int enableHandleUnprocessed) {
        this.enableHandleUnprocessed = enableHandleUnprocessed;
    }

    public void setEnableImageData(int enableImageData) {
        this.enableImageData = enableImageData;
    }

    public void setEnableImsAccounting(int enableImsAccounting) {
        this.enableImsAccounting = enableImsAccounting;
    }

    /**
     * isUserValid does not check this field, so -1 here has no effect on that method.
     */
    public void setEnableModuleAdvance(int enableModuleAdvance) {
        this.enableModuleAdvance = enableModuleAdvance;
    }

    /**
     * As with setDisableCard, -1 makes isUserValid fail. The same holds for each module setter
     * whose field that method checks.
     */
    public void setEnableModuleApprove(int enableModuleApprove) {
        this.enableModuleApprove = enableModuleApprove;
    }

    public void setEnableModuleAuthorizerEdit(int enableModuleAuthorizerEdit) {
        this.enableModuleAuthorizerEdit = enableModuleAuthorizerEdit;
    }

    public void setEnableModuleExpenses(int enableModuleExpenses) {
        this.enableModuleExpenses = enableModuleExpenses;
    }

    public void setEnableModuleInvoices(int enableModuleInvoices) {
        this.enableModuleInvoices = enableModuleInvoices;
    }

    public void setEnableModuleMileage(int enableModuleMileage) {
        this.enableModuleMileage = enableModuleMileage;
    }

    public void setEnableModulePartnerPage(int enableModulePartnerPage) {
        this.enableModulePartnerPage = enableModulePartnerPage;
    }

    public void setEnableModulePerDiem(int enableModulePerDiem) {
        this.enableModulePerDiem = enableModulePerDiem;
    }

    public void setEnableModuleReports(int enableModuleReports) {
        this.enableModuleReports = enableModuleReports;
    }

    public void setEnableModuleSecretary(int enableModuleSecretary) {
        this.enableModuleSecretary = enableModuleSecretary;
    }

    public void setEnableModuleTime(int enableModuleTime) {
        this.enableModuleTime = enableModuleTime;
    }

    public void setEnableModuleTravelManagement(int enableModuleTravelManagement) {
        this.enableModuleTravelManagement = enableModuleTravelManagement;
    }

    public void setEnableModuleTravelPay(int enableModuleTravelPay) {
        this.enableModuleTravelPay = enableModuleTravelPay;
    }

    public void setEnableModuleUnit(int enableModuleUnit) {
        this.enableModuleUnit = enableModuleUnit;
    }

    public void setEnableMultPictures(int enableMultPictures) {
        this.enableMultPictures = enableMultPictures;
    }

    public void setEnablePDLinesLite(int enablePDLinesLite) {
        this.enablePDLinesLite = enablePDLinesLite;
    }

    public void setEnablePasscode(int enablePasscode) {
        this.enablePasscode = enablePasscode;
    }

    public void setEnablePasscodeFaceTouchId(int enablePasscodeFaceTouchId) {
        this.enablePasscodeFaceTouchId = enablePasscodeFaceTouchId;
    }

    public void setEnablePassengers(int enablePassengers) {
        this.enablePassengers = enablePassengers;
    }

    public void setEnablePdEditProfile(int enablePdEditProfile) {
        this.enablePdEditProfile = enablePdEditProfile;
    }

    public void setEnablePdExtraHours(int enablePdExtraHours) {
        this.enablePdExtraHours = enablePdExtraHours;
    }

    public void setEnablePdLines(int enablePdLines) {
        this.enablePdLines = enablePdLines;
    }

    public void setEnablePoolCars(int enablePoolCars) {
        this.enablePoolCars = enablePoolCars;
    }

    public void setEnableSplitOnDims(int enableSplitOnDims) {
        this.enableSplitOnDims = enableSplitOnDims;
    }

    public void setEnableSubmit(int enableSubmit) {
        this.enableSubmit = enableSubmit;
    }

    public void setEnableTime(int enableTime) {
        this.enableTime = enableTime;
    }

    public void setEnableTripmeter(int enableTripmeter) {
        this.enableTripmeter = enableTripmeter;
    }

    public void setEnableTypesOfMileage(int enableTypesOfMileage) {
        this.enableTypesOfMileage = enableTypesOfMileage;
    }

    public void setEnableVatOcr(int enableVatOcr) {
        this.enableVatOcr = enableVatOcr;
    }

    /**
     * Setting 0 makes checkTimeSettings always return false.
     */
    public void setEnableWeeklyTimeReport(int enableWeeklyTimeReport) {
        this.enableWeeklyTimeReport = enableWeeklyTimeReport;
    }

    public void setEnableWorkHome(int enableWorkHome) {
        this.enableWorkHome = enableWorkHome;
    }

    public void setEndableAdditions(int endableAdditions) {
        this.endableAdditions = endableAdditions;
    }

    public void setEnforceDetails(int enforceDetails) {
        this.enforceDetails = enforceDetails;
    }

    public void setExtraHoursList(List<ExtraHours> extraHoursList) {
        this.extraHoursList = extraHoursList;
    }

    public void setFriHrs(Double friHrs) {
        this.friHrs = friHrs;
    }

    public void setFriStatus(int friStatus) {
        this.friStatus = friStatus;
    }

    /**
     * Changes what getDimValuePath returns whenever enableFilteredDim is not 1.
     */
    public void setHomeEms(String homeEms) {
        this.homeEms = homeEms;
    }

    /**
     * Besides the long constructor, this is the only way to give a parsed instance an id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setImageLinks(List<ImageLink> imageLinks) {
        this.imageLinks = imageLinks;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public void setJpgCompressionRate(int jpgCompressionRate) {
        this.jpgCompressionRate = jpgCompressionRate;
    }

    public void setLatestAndroid(String latestAndroid) {
        this.latestAndroid = latestAndroid;
    }

    public void setMembership(String membership) {
        this.membership = membership;
    }

    public void setMinLengthText(String minLengthText) {
        this.minLengthText = minLengthText;
    }

    public void setMinLengthValue(int minLengthValue) {
        this.minLengthValue = minLengthValue;
    }

    /**
     * Keep this non-null while monStatus is nonzero, because checkDayEnabled(2) and
     * checkTimeSettings unbox it in that case.
     */
    public void setMonHrs(Double monHrs) {
        this.monHrs = monHrs;
    }

    /**
     * Only 1 marks Monday as enabled in checkDayEnabled, but checkTimeSettings treats any nonzero
     * status as a set day.
     */
    public void setMonStatus(int monStatus) {
        this.monStatus = monStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public void setNgo(int ngo) {
        this.ngo = ngo;
    }

    public void setOooActive(int oooActive) {
        this.oooActive = oooActive;
    }

    public void setOooApprover(String oooApprover) {
        this.oooApprover = oooApprover;
    }

    public void setOooDateFrom(String oooDateFrom) {
        this.oooDateFrom = oooDateFrom;
    }

    public void setOooDateTo(String oooDateTo) {
        this.oooDateTo = oooDateTo;
    }

    public void setPartnerMenuPay(String partnerMenuPay) {
        this.partnerMenuPay = partnerMenuPay;
    }

    public void setPdMandatoryRequired(int pdMandatoryRequired) {
        this.pdMandatoryRequired = pdMandatoryRequired;
    }

    public void setPdProfileDefault(String pdProfileDefault) {
        this.pdProfileDefault = pdProfileDefault;
    }

    /**
     * Stores the caller's list. Outside parsing, this is the only way to fill it, since the long
     * constructor leaves it null.
     */
    public void setPerDiemList(List<PerDiem> perDiemList) {
        this.perDiemList = perDiemList;
    }

    public void setPerDiemListDayTrip(List<PerDiemDayTrip> perDiemListDayTrip) {
        this.perDiemListDayTrip = perDiemListDayTrip;
    }

    public void setPersonalid(String personalid) {
        this.personalid = personalid;
    }

    /**
     * Feeds getProfileData, which sends "" if this is set to null.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPoolCarsDim(int poolCarsDim) {
        this.poolCarsDim = poolCarsDim;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public void setReceiptPath(String receiptPath) {
        this.receiptPath = receiptPath;
    }

    public void setRegNoDefault(String regNoDefault) {
        this.regNoDefault = regNoDefault;
    }

    /**
     * Saturday counterpart, read by checkDayEnabled(7) and by checkTimeSettings when satStatus is
     * nonzero.
     */
    public void setSatHrs(Double satHrs) {
        this.satHrs = satHrs;
    }

    public void setSatStatus(int satStatus) {
        this.satStatus = satStatus;
    }

    /**
     * Stores the caller's list without copying; the long constructor never sets this list.
     */
    public void setSecretaryEmplList(List<SecretaryUser> secretaryEmplList) {
        this.secretaryEmplList = secretaryEmplList;
    }

    public void setShowReportsBalance(int showReportsBalance) {
        this.showReportsBalance = showReportsBalance;
    }

    public void setShowReportsTransactions(int showReportsTransactions) {
        this.showReportsTransactions = showReportsTransactions;
    }

    public void setSingleAdvance(int singleAdvance) {
        this.singleAdvance = singleAdvance;
    }

    public void setSingleExpense(int singleExpense) {
        this.singleExpense = singleExpense;
    }

    public void setSingleMileage(int singleMileage) {
        this.singleMileage = singleMileage;
    }

    public void setSinglePerDiem(int singlePerDiem) {
        this.singlePerDiem = singlePerDiem;
    }

    public void setSingleUnit(int singleUnit) {
        this.singleUnit = singleUnit;
    }

    public void setSolution(Solution solution) {
        this.solution = solution;
    }

    public void setSubscription(int subscription) {
        this.subscription = subscription;
    }

    /**
     * Sunday is day 1 in checkDayEnabled, following the Calendar numbering; keep it non-null while
     * sunStatus is nonzero.
     */
    public void setSunHrs(Double sunHrs) {
        this.sunHrs = sunHrs;
    }

    public void setSunStatus(int sunStatus) {
        this.sunStatus = sunStatus;
    }

    public void setSwift(String swift) {
        this.swift = swift;
    }

    public void setTermsConditions(String termsConditions) {
        this.termsConditions = termsConditions;
    }

    public void setThuHrs(Double thuHrs) {
        this.thuHrs = thuHrs;
    }

    public void setThuStatus(int thuStatus) {
        this.thuStatus = thuStatus;
    }

    public void setTransCount(int transCount) {
        this.transCount = transCount;
    }

    public void setTransCountFree(int transCountFree) {
        this.transCountFree = transCountFree;
    }

    public void setTravelManagementLink(String travelManagementLink) {
        this.travelManagementLink = travelManagementLink;
    }

    public void setTueHrs(Double tueHrs) {
        this.tueHrs = tueHrs;
    }

    public void setTueStatus(int tueStatus) {
        this.tueStatus = tueStatus;
    }

    /**
     * Stores the given object reference as is.
     */
    public void setTypesOfMileage(TypesOfMileage typesOfMileage) {
        this.typesOfMileage = typesOfMileage;
    }

    public void setUnsupportedVersion(int unsupportedVersion) {
        this.unsupportedVersion = unsupportedVersion;
    }

    public void setUseLCaseText(String useLCaseText) {
        this.useLCaseText = useLCaseText;
    }

    public void setUseLCaseValue(int useLCaseValue) {
        this.useLCaseValue = useLCaseValue;
    }

    public void setUseNumberText(String useNumberText) {
        this.useNumberText = useNumberText;
    }

    public void setUseNumberValue(int useNumberValue) {
        this.useNumberValue = useNumberValue;
    }

    public void setUseSpecialText(String useSpecialText) {
        this.useSpecialText = useSpecialText;
    }

    public void setUseSpecialValue(int useSpecialValue) {
        this.useSpecialValue = useSpecialValue;
    }

    public void setUseUCaseText(String useUCaseText) {
        this.useUCaseText = useUCaseText;
    }

    public void setUseUCaseValue(int useUCaseValue) {
        this.useUCaseValue = useUCaseValue;
    }

    public void setVehicleDefault(String vehicleDefault) {
        this.vehicleDefault = vehicleDefault;
    }

    /**
     * Wednesday is day 4 in checkDayEnabled; the same non-null rule applies while wedStatus is
     * nonzero.
     */
    public void setWedHrs(Double wedHrs) {
        this.wedHrs = wedHrs;
    }

    public void setWedStatus(int wedStatus) {
        this.wedStatus = wedStatus;
    }

    /**
     * Passed unchanged, null included, into the body that getProfileData builds.
     */
    public void setWorkHome(Double workHome) {
        this.workHome = workHome;
    }

}
