/*
 * Plain XML bean for one split element. Every field is an optional string child, written in the
 * Order annotation's sequence. No Path annotation is used, so all children sit directly under
 * split. A caller creates it empty and fills it through the setters. It holds no logic: each
 * getter returns the stored value unchanged, and each setter stores its argument without checks.
 */
package com.ralrovio.android.model.network.requestbodies.invoice;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * One split line of an invoice being sent: its account, the account's explanation and the nine
 * dimension values.
 */
@Order(elements = {"invoiceaccountkey", "invoiceaccountexpl", "dim1", "dim2", "dim3", "dim4", "dim5", "dim6", "dim7", "dim8", "dim9"})
@Root(name = "split")
public class InvoiceSplit {

    // Unset fields stay null and are left out of the written split. A split can therefore carry
    // only the account and the dimensions it uses.
    @Element(required = false, name = "invoiceaccountkey")
    private String invoiceAccountKey;
    @Element(required = false, name = "invoiceaccountexpl")
    private String invoiceAccountExpl;
    // dim1 to dim9 map one to one onto the elements dim1 to dim9. Any non-null string set on them
    // is written as given.
    @Element(required = false, name = "dim1")
    private String dim1;
    @Element(required = false, name = "dim2")
    private String dim2;
    @Element(required = false, name = "dim3")
    private String dim3;
    @Element(required = false, name = "dim4")
    private String dim4;
    @Element(required = false, name = "dim5")
    private String dim5;
    @Element(required = false, name = "dim6")
    private String dim6;
    @Element(required = false, name = "dim7")
    private String dim7;
    @Element(required = false, name = "dim8")
    private String dim8;
    @Element(required = false, name = "dim9")
    private String dim9;

    // Builds an empty split. All eleven fields start null until their setters are called.
    public InvoiceSplit() {
    }

    public String getInvoiceAccountKey() {
        return invoiceAccountKey;
    }

    public void setInvoiceAccountKey(String invoiceAccountKey) {
        this.invoiceAccountKey = invoiceAccountKey;
    }

    public String getInvoiceAccountExpl() {
        return invoiceAccountExpl;
    }

    public void setInvoiceAccountExpl(String invoiceAccountExpl) {
        this.invoiceAccountExpl = invoiceAccountExpl;
    }

    public String getDim1() {
        return dim1;
    }

    public void setDim1(String dim1) {
        this.dim1 = dim1;
    }

    public String getDim2() {
        return dim2;
    }

    public void setDim2(String dim2) {
        this.dim2 = dim2;
    }

    public String getDim3() {
        return dim3;
    }

    public void setDim3(String dim3) {
        this.dim3 = dim3;
    }

    public String getDim4() {
        return dim4;
    }

    public void setDim4(String dim4) {
        this.dim4 = dim4;
    }

    public String getDim5() {
        return dim5;
    }

    public void setDim5(String dim5) {
        this.dim5 = dim5;
    }

    public String getDim6() {
        return dim6;
    }

    public void setDim6(String dim6) {
        this.dim6 = dim6;
    }

    public String getDim7() {
        return dim7;
    }

    public void setDim7(String dim7) {
        this.dim7 = dim7;
    }

    public String getDim8() {
        return dim8;
    }

    public void setDim8(String dim8) {
        this.dim8 = dim8;
    }

    public String getDim9() {
        return dim9;
    }

    public void setDim9(String dim9) {
        this.dim9 = dim9;
    }
}
