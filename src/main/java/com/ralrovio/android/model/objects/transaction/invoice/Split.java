/*
 * Maps one accounting line of an invoice from a split element: account, amount, description, VAT
 * code and nine dimension values, plus a transient expanded flag that is never read or written by
 * XML. The two position-based methods treat the nine dimensions as a zero-based array over dim1 to
 * dim9. This lets callers loop over them instead of naming each getter or setter.
 */
package com.ralrovio.android.model.objects.transaction.invoice;

import com.ralrovio.android.model.network.converters.FormDoubleToStringConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;
import org.simpleframework.xml.convert.Convert;

/**
 * Every element is optional, so a missing one leaves its String or Double field null.
 */
@Root(name = "split", strict = false)
public class Split {
    @Element(name = "account", required = false)
    private String account;

    @Element(name = "amount", required = false)
    @Convert(FormDoubleToStringConverter.class)
    private Double amount;

    @Element(name = "description", required = false)
    private String description;

    @Element(name = "vatcode", required = false)
    private String vatCode;

    /**
     * The XML names begin with a capital D, and XML element names are case-sensitive, so an
     * element written as dim1 would not fill this field.
     */
    @Element(name = "Dim1", required = false)
    private String dim1;

    @Element(name = "Dim2", required = false)
    private String dim2;

    @Element(name = "Dim3", required = false)
    private String dim3;

    @Element(name = "Dim4", required = false)
    private String dim4;

    @Element(name = "Dim5", required = false)
    private String dim5;

    @Element(name = "Dim6", required = false)
    private String dim6;

    @Element(name = "Dim7", required = false)
    private String dim7;

    @Element(name = "Dim8", required = false)
    private String dim8;

    @Element(name = "Dim9", required = false)
    private String dim9;

    // ---- Transient attributes ----
    @Transient
    private boolean expanded = false;

    public String getAccount() {
        return account;
    }

    public Double getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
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
     * Position is zero-based: 0 returns dim1 and 8 returns dim9. Any other value, negative or
     * above 8, returns null, the same result as an unset dimension.
     */
    public String getDimByPosition(int position) {
        switch (position) {
            case 0:
                return dim1;
            case 1:
                return dim2;
            case 2:
                return dim3;
            case 3:
                return dim4;
            case 4:
                return dim5;
            case 5:
                return dim6;
            case 6:
                return dim7;
            case 7:
                return dim8;
            case 8:
                return dim9;
            default:
                return null;
        }
    }

    public String getVatCode() {
        return vatCode;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setDescription(String description) {
        this.description = description;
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

    /**
     * Uses the same zero-based mapping as getDimByPosition. For example, setDimByPosition(2,
     * "CC10") sets dim3, after which getDimByPosition(2) and getDim3 both return "CC10". A
     * position outside 0 to 8 matches no case and is ignored without error.
     */
    public void setDimByPosition(int position, String attr) {
        switch (position) {
            case 0:
                this.dim1 = attr;
                break;
            case 1:
                this.dim2 = attr;
                break;
            case 2:
                this.dim3 = attr;
                break;
            case 3:
                this.dim4 = attr;
                break;
            case 4:
                this.dim5 = attr;
                break;
            case 5:
                this.dim6 = attr;
                break;
            case 6:
                this.dim7 = attr;
                break;
            case 7:
                this.dim8 = attr;
                break;
            case 8:
                this.dim9 = attr;
                break;
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setVatCode(String vatCode) {
        this.vatCode = vatCode;
    }

    public Split(){

    }
    /**
     * Stores each argument in its field in order. This is the only constructor that can start
     * expanded as true.
     */
    public Split(String account, Double amount, String description, String vatCode, String dim1,
                 String dim2, String dim3, String dim4, String dim5, String dim6, String dim7,
                 String dim8, String dim9, boolean expanded) {
        this.account = account;
        this.amount = amount;
        this.description = description;
        this.vatCode = vatCode;
        this.dim1 = dim1;
        this.dim2 = dim2;
        this.dim3 = dim3;
        this.dim4 = dim4;
        this.dim5 = dim5;
        this.dim6 = dim6;
        this.dim7 = dim7;
        this.dim8 = dim8;
        this.dim9 = dim9;
        this.expanded = expanded;
    }
}
