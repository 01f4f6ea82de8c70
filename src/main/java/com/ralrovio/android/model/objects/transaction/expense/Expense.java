/*
 * Expense entries are read from and written to XML through Simple XML annotations. They add cost
 * type, policy-unit data, image links, an exchange rate and an optional SplitCost breakdown of
 * SplitCostDetail rows to the shared TransactionEntry fields. Five of these fields (costType,
 * policyUnits, policyUnitViolationExplanation, redirectUrl and imageLinks) also travel as JSON in
 * the inherited extras string. prepareExtras packs them into extras and parseExtras unpacks them,
 * so extras only matches the fields after the matching call has run. The other fields, including
 * vat and splitCost, are carried only by the XML mapping and the constructors.
 */
package com.ralrovio.android.model.objects.transaction.expense;

import android.text.TextUtils;
import android.util.Log;

import com.ralrovio.android.model.network.converters.CurrencyRateConverter;
import com.ralrovio.android.model.network.converters.FormDoubleToStringConverter;
import com.ralrovio.android.model.objects.transaction.TransactionEntry;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * strict=false lets parsing skip XML elements with no matching field. Every element here is
 * required=false, so a missing element leaves its field at the Java default: null for objects and
 * 0 for the int flags and counts.
 */
@Root(name = "expense", strict = false)
public class Expense extends TransactionEntry {
    /**
     * Unlike the other fields, vat is protected. No constructor parameter sets it, so it stays
     * null unless the XML supplies it or a subclass assigns it.
     */
    @Element(name = "vat", required = false)
    @Convert(FormDoubleToStringConverter.class)
    protected Double vat;

    @Element(name = "costtype", required = false)
    private String costType;

    @Element(name = "policyunits", required = false)
    private int policyUnits;

    @Element(name = "policyunitviolationreason", required = false)
    private String policyUnitViolationReason;

    @Element(name = "policyunitviolationexplanation", required = false)
    private String policyUnitViolationExplanation;

    @Element(name = "redirecturl", required = false)
    private String redirectUrl;

    /**
     * With empty=false, an empty list is left out when writing. When reading, a missing imagelinks
     * element leaves the field null rather than an empty list.
     */
    @ElementList(name = "imagelinks", entry = "imagelink", required = false, empty = false)
    private ArrayList<String> imageLinks;

    @Element(name = "usesystemaccount", required = false)
    private int useSystemAccount;

    @Element(name = "privatecard", required = false)
    private int privateCard;

    @Element(name = "exchangerate", required = false)
    @Convert(CurrencyRateConverter.class)
    private Double exchangeRate;

    @Element(name = "origtransaction", required = false)
    private int origTransaction;

    /**
     * A nested splitcost element is parsed into its own SplitCost object, which has its own count
     * and detail rows.
     */
    @Element(name = "splitcost", required = false)
    private SplitCost splitCost;

    public String getCostType() {
        return costType;
    }

    public Double getExchangeRate() {
        return exchangeRate;
    }

    public ArrayList<String> getImageLinks() {
        return imageLinks;
    }

    public int getOrigTransaction() {
        return origTransaction;
    }

    public String getPolicyUnitViolationExplanation() {
        return policyUnitViolationExplanation;
    }

    public String getPolicyUnitViolationReason() {
        return policyUnitViolationReason;
    }

    public int getPolicyUnits() {
        return policyUnits;
    }

    public int getPrivateCard() {
        return privateCard;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public SplitCost getSplitCost() {
        return splitCost;
    }

    public int getUseSystemAccount() {
        return useSystemAccount;
    }

    public Double getVat() {
        return vat;
    }

    /**
     * Any JSONException is logged and swallowed, so a call never fails outward but can leave the
     * fields only partly refreshed.
     */
    @Override
    public void parseExtras() {
        //parse json in extras
        try {
            // If extras is not valid JSON, this throws before any field is touched.
            JSONObject jsonObject = new JSONObject(extras);
            // With a null fallback, an absent key reads as null rather than an empty string. This
            // matches prepareExtras, where a null value makes the key disappear.
            costType = jsonObject.optString("costType", null);

            // Unlike the optional reads around it, getInt throws when the key is absent or not
            // numeric. costType has already been set at that point, so a failure here updates
            // costType but leaves the explanation, redirectUrl and imageLinks unchanged.
            policyUnits = jsonObject.getInt("policyUnits");

            // policyUnitViolationReason is not part of this JSON and keeps whatever value the XML
            // or a setter gave it.
            policyUnitViolationExplanation = jsonObject.optString("policyUnitViolationExplanation", null);
            redirectUrl = jsonObject.optString("redirectUrl", null);


            // optJSONArray returns null when the key is missing or holds something other than an
            // array. In that case the loop is skipped.
            JSONArray imageArray = jsonObject.optJSONArray("imageLinks");
            // Links are gathered into a local list and assigned to the field only at the end,
            // after every earlier read has succeeded. When the key is absent, the field still
            // becomes an empty list, not null.
            ArrayList<String> imageLinks = new ArrayList<>();
            if (imageArray != null) {
                for (int i = 0; i < imageArray.length(); i++) {
                    String imageLink = imageArray.optString(i);
                    // Empty entries are dropped, so ["a.jpg", "", "b.jpg"] yields a two-element
                    // list.
                    if (!TextUtils.isEmpty(imageLink)) {
                        imageLinks.add(imageLink);
                    }
                }
            }
            this.imageLinks = imageLinks;
        } catch (JSONException e) {
            Log.e("Expense", "parseExtras: " + e, e);
        }
    }

    /**
     * Builds a fresh JSON object from the same five fields and overwrites extras with it. Because
     * that assignment is the last step, a JSONException leaves extras at its previous value.
     */
    @Override
    public void prepareExtras() {
        //create json in extras
        JSONObject extrasJson = new JSONObject();

        try {
            // In Android's org.json, put with a null value removes the key, so null strings are
            // omitted here and read back as null by parseExtras.
            extrasJson.put("costType", costType);
            // policyUnits is always written as an int, so output from this method satisfies the
            // strict getInt in parseExtras.
            extrasJson.put("policyUnits", policyUnits);
            extrasJson.put("policyUnitViolationExplanation", policyUnitViolationExplanation);
            extrasJson.put("redirectUrl", redirectUrl);

            JSONArray imageArray = new JSONArray();

            // A null list is written as an empty array, so a round trip through both methods turns
            // null imageLinks into an empty list.
            if (imageLinks != null) {
                for (String imageLink : imageLinks) {
                    imageArray.put(imageLink);
                }
            }

            extrasJson.put("imageLinks", imageArray);

            extras = extrasJson.toString();
        } catch (JSONException e) {
            Log.e("Expense", "prepareExtras: " + e, e);
        }
    }

    public void setCostType(String costType) {
        this.costType = costType;
    }

    public void setExchangeRate(Double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setImageLinks(ArrayList<String> imageLinks) {
        this.imageLinks = imageLinks;
    }

    public void setOrigTransaction(int origTransaction) {
        this.origTransaction = origTransaction;
    }

    public void setPolicyUnitViolationExplanation(String policyUnitViolationExplanation) {
        this.policyUnitViolationExplanation = policyUnitViolationExplanation;
    }

    public void setPolicyUnits(int policyUnits) {
        this.policyUnits = policyUnits;
    }

    public void setPrivateCard(int privateCard) {
        this.privateCard = privateCard;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setSplitCost(SplitCost splitCost) {
        this.splitCost = splitCost;
    }

    public void setUseSystemAccount(int useSystemAccount) {
        this.useSystemAccount = useSystemAccount;
    }

    public Expense() {
    }

    /**
     * The first 23 arguments go unchanged to TransactionEntry. The rest are stored as given, and
     * the imageLinks list and splitCost object are kept by reference. vat has no parameter and
     * stays null.
     */
    public Expense(Long id, String transactionId, int transactionType, String title, String description, Date date,
                   String referenceCurrency, String referenceCurrencyCode, Double amount, String employee,
                   String employeeName, String approver, String approverName, String department, String project,
                   String costCentre, String location, String category, String reference, String note,
                   String attachment, int isReconciled, int veritaxStatus, String costType, int policyUnits,
                   String policyUnitViolationReason, String policyUnitViolationExplanation, String redirectUrl,
                   ArrayList<String> imageLinks, int useSystemAccount, int privateCard, Double exchangeRate,
                   int origTransaction, SplitCost splitCost) {
        super(id, transactionId, transactionType, title, description, date, referenceCurrency, referenceCurrencyCode,
              amount, employee, employeeName, approver, approverName, department, project, costCentre, location,
              category, reference, note, attachment, isReconciled, veritaxStatus);
        this.costType = costType;
        this.policyUnits = policyUnits;
        this.policyUnitViolationReason = policyUnitViolationReason;
        this.policyUnitViolationExplanation = policyUnitViolationExplanation;
        this.redirectUrl = redirectUrl;
        this.imageLinks = imageLinks;
        this.useSystemAccount = useSystemAccount;
        this.privateCard = privateCard;
        this.exchangeRate = exchangeRate;
        this.origTransaction = origTransaction;
        this.splitCost = splitCost;
    }
}
