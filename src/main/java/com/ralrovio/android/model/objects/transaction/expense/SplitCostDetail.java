/*
 * Describes one split line of an expense, mapped from a splitcostdetail element. Account, amount,
 * unit amount, violation flag, violation reason and comment come from XML. The four @Transient
 * fields are ignored by Simple XML and only ever receive values through the setters or the full
 * constructor.
 */
package com.ralrovio.android.model.objects.transaction.expense;

import com.ralrovio.android.model.network.converters.FormDoubleToStringConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;
import org.simpleframework.xml.convert.Convert;

@Root(name = "splitcostdetail", strict = false)
public class SplitCostDetail {
    /**
     * An int flag rather than a boolean; an absent element reads as 0.
     */
    @Element(name = "showviolation", required = false)
    private int showViolation;

    @Element(name = "account", required = false)
    private String account;

    /**
     * The amount text passes through the same converter used for the expense vat. A missing
     * element leaves it null, not zero.
     */
    @Element(name = "amount", required = false)
    @Convert(FormDoubleToStringConverter.class)
    private Double amount;

    /**
     * An absent unitamount element gives 0, which cannot be told apart from an explicit zero.
     */
    @Element(name = "unitamount", required = false)
    private int unitAmount;

    @Element(name = "violationreason", required = false)
    private String violationReason;

    @Element(name = "comment", required = false)
    private String comment;

    @Transient
    private String policyUnitType;

    @Transient
    private String accountName;

    @Transient
    private String explText;

    /**
     * Starts false under the no-argument constructor. Only the full constructor or setExpanded can
     * make it true.
     */
    @Transient
    private boolean expanded = false;

    public String getAccount() {
        return account;
    }

    public String getAccountName() {
        return accountName;
    }

    public Double getAmount() {
        return amount;
    }

    public String getComment() {
        return comment;
    }

    public String getExplText() {
        return explText;
    }

    public String getPolicyUnitType() {
        return policyUnitType;
    }

    public int getShowViolation() {
        return showViolation;
    }

    public int getUnitAmount() {
        return unitAmount;
    }

    public String getViolationReason() {
        return violationReason;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setExplText(String explText) {
        this.explText = explText;
    }

    public void setPolicyUnitType(String policyUnitType) {
        this.policyUnitType = policyUnitType;
    }

    public void setShowViolation(int showViolation) {
        this.showViolation = showViolation;
    }

    public void setUnitAmount(int unitAmount) {
        this.unitAmount = unitAmount;
    }

    public void setViolationReason(String violationReason) {
        this.violationReason = violationReason;
    }

    public SplitCostDetail() {
    }

    /**
     * The parameter order mixes XML and transient fields and differs from the declaration order:
     * accountName is third, policyUnitType sixth and explText eighth. Positional calls must follow
     * this signature, not the field list.
     */
    public SplitCostDetail(int showViolation, String account, String accountName, Double amount, int unitAmount,
                           String policyUnitType, String violationReason, String explText, String comment,
                           boolean expanded) {
        this.showViolation = showViolation;
        this.account = account;
        this.accountName = accountName;
        this.amount = amount;
        this.unitAmount = unitAmount;
        this.policyUnitType = policyUnitType;
        this.violationReason = violationReason;
        this.explText = explText;
        this.comment = comment;
        this.expanded = expanded;
    }
}
