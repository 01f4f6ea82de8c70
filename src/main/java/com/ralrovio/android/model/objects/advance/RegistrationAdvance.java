/*
 * Holds one advance registration as a mutable model that the Simple XML framework reads from and
 * writes to a registration element, along with local state that never appears in the XML. An
 * instance comes from deserialization, from the all-field constructor, or from an Advance plus a
 * transaction id; the last copies the entry fields and marks the result as transferred. Most
 * setters that change registration data call the inherited propertyChanged hook, while bookkeeping
 * setters only assign. The nine dimension keys can also be reached by number through the
 * overridden by-id accessors.
 */
package com.ralrovio.android.model.objects.advance;

import com.ralrovio.android.model.network.converters.FormDoubleToStringConverter;
import com.ralrovio.android.model.network.converters.LongToDateConverter;
import com.ralrovio.android.model.objects.BaseRegistration;
import com.ralrovio.android.model.objects.DimSplit;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.transaction.Advance;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;
import org.simpleframework.xml.convert.Convert;

/**
 * With strict = false, unknown child elements are skipped when reading. Every element here is
 * required = false, so any of them may be absent, which leaves that field at its initial value.
 */
@Root(name = "registration", strict = false)
public class RegistrationAdvance extends BaseRegistration {

    @Element(name = "authorizer", required = false)
    private String authorizer;
    @Transient
    private int transactionStatus = -1;

    /**
     * Local id that is not part of the XML, so it is null after deserialization and after the
     * Advance-based constructor.
     */
    @Transient
    private Long id;

    @Element(name = "transactionid", required = false)
    private String transactionId;

    /**
     * Transient like id; only the all-field constructor and setEmployee fill it.
     */
    @Transient
    private String employee;

    @Element(name = "parentid", required = false)
    private String parentId;

    /**
     * Epoch timestamp in milliseconds
     */
    @Element(name = "date", required = false)
    @Convert(LongToDateConverter.class)
    private Long date;
    /**
     * countryIso and currencyIso are copied straight from the Advance in the conversion
     * constructor, with no checks on their form.
     */
    @Element(name = "countryiso", required = false)
    private String countryIso;
    @Element(name = "currencyiso", required = false)
    private String currencyIso;
    @Element(name = "amount", required = false)
    @Convert(FormDoubleToStringConverter.class)
    private Double amount;
    @Element(name = "comment", required = false)
    private String comment;

    /**
     * dim1 to dim9 are the nine dimension keys that getDimensionKeyById and setDimensionKeyById
     * address by number, and that updateDimensions replaces together.
     */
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

    /**
     * Copied from the Advance in the conversion constructor; setDimSplit replaces it without
     * calling propertyChanged.
     */
    @Element(name = "dimsplit", required = false)
    private DimSplit dimSplit;

    /**
     * Status and requestId are transient, so they are lost on an XML round trip and must be set
     * locally.
     */
    @Transient
    private Status status;

    @Transient
    private String requestId;

    public RegistrationAdvance() {
    }

    /**
     * Assigns every field except authorizer, which stays null here and is filled only from XML or
     * setAuthorizer. No argument is checked, and nulls are stored as given.
     */
    public RegistrationAdvance(
            Long id,
            String transactionId,
            String employee,
            int transactionStatus,
            String parentId,
            Long date,
            String countryIso,
            String currencyIso,
            Double amount,
            String comment,
            String dim1,
            String dim2,
            String dim3,
            String dim4,
            String dim5,
            String dim6,
            String dim7,
            String dim8,
            String dim9,
            DimSplit dimSplit,
            Status status,
            String requestId) {
        this.id = id;
        this.transactionId = transactionId;
        this.employee = employee;
        this.transactionStatus = transactionStatus;
        this.parentId = parentId;
        this.date = date;
        this.countryIso = countryIso;
        this.currencyIso = currencyIso;
        this.amount = amount;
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
        this.dimSplit = dimSplit;
        this.status = status;
        this.requestId = requestId;
    }

    /**
     * Copies entry data from an Advance under the given transaction id. Example: an Advance whose
     * date is null gets the current system time in milliseconds, while a set date is stored as its
     * getTime() value. id, employee, parentId, requestId and authorizer stay null, and
     * transactionStatus stays -1.
     */
    public RegistrationAdvance(String transactionId, Advance advance) {
        this.transactionId = transactionId;
        Date mdate = advance.getDate();
        this.date = mdate != null ? mdate.getTime() : System.currentTimeMillis();
        this.countryIso = advance.getCountryIso();
        this.currencyIso = advance.getCurrencyIso();
        this.amount = advance.getAmount();
        this.comment = advance.getComment();
        this.dim1 = advance.getDim1();
        this.dim2 = advance.getDim2();
        this.dim3 = advance.getDim3();
        this.dim4 = advance.getDim4();
        this.dim5 = advance.getDim5();
        this.dim6 = advance.getDim6();
        this.dim7 = advance.getDim7();
        this.dim8 = advance.getDim8();
        this.dim9 = advance.getDim9();
        // Every registration built this way starts in the TRANSFERRED status.
        this.status = Status.TRANSFERRED;
        this.dimSplit = advance.getDimSplit();
    }

    public Double getAmount() {
        return amount;
    }

    public String getAuthorizer() {
        return authorizer;
    }

    public String getComment() {
        return comment;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public String getCurrencyIso() {
        return currencyIso;
    }

    public DimSplit getDimSplit() {
        return dimSplit;
    }

    public Long getDate() {
        return date;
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
     * Maps a dimension number to its key: 1 returns dim1, up through 9 returning dim9. Any other
     * id, such as 0, 10 or a negative number, returns null rather than throwing.
     */
    @Override
    public String getDimensionKeyById(long id) {
        if (id == 1) {
            return dim1;
        } else if (id == 2) {
            return dim2;
        } else if (id == 3) {
            return dim3;
        } else if (id == 4) {
            return dim4;
        } else if (id == 5) {
            return dim5;
        } else if (id == 6) {
            return dim6;
        } else if (id == 7) {
            return dim7;
        } else if (id == 8) {
            return dim8;
        } else if (id == 9) {
            return dim9;
        } else {
            return null;
        }
    }

    @Override
    public String getEmployee() {
        return employee;
    }

    public Long getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getRequestId() {
        return requestId;
    }

    public Status getStatus() {
        return status;
    }

    public String getTransactionId() {
        return transactionId;
    }

    /**
     * Returns -1 for instances whose status was never set, including deserialized ones, since the
     * field is transient.
     */
    @Override
    public int getTransactionStatus() {
        return transactionStatus;
    }

    /**
     * Data setters such as this one call the inherited propertyChanged after assigning. The
     * setters for authorizer, dimSplit, employee, parentId, requestId, status and
     * transactionStatus only assign.
     */
    public void setAmount(Double amount) {
        this.amount = amount;
        propertyChanged();
    }

    public void setAuthorizer(String authorizer) {
        this.authorizer = authorizer;
    }

    public void setComment(String comment) {
        this.comment = comment;
        propertyChanged();
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
        propertyChanged();
    }

    public void setCurrencyIso(String currencyIso) {
        this.currencyIso = currencyIso;
        propertyChanged();
    }

    public void setDate(Long date) {
        this.date = date;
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

    public void setDimSplit(DimSplit dimSplit) {
        this.dimSplit = dimSplit;
    }

    /**
     * Writes key into the dimension with the given number, using the same 1 to 9 mapping as
     * getDimensionKeyById. An id outside that range changes no field, but propertyChanged is still
     * called.
     */
    @Override
    public void setDimensionKeyById(long id, String key) {
        if (id == 1) {
            this.dim1 = key;
        } else if (id == 2) {
            this.dim2 = key;
        } else if (id == 3) {
            this.dim3 = key;
        } else if (id == 4) {
            this.dim4 = key;
        } else if (id == 5) {
            this.dim5 = key;
        } else if (id == 6) {
            this.dim6 = key;
        } else if (id == 7) {
            this.dim7 = key;
        } else if (id == 8) {
            this.dim8 = key;
        } else if (id == 9) {
            this.dim9 = key;
        }
        propertyChanged();
    }

    @Override
    public void setEmployee(String employee) {
        this.employee = employee;
    }

    /**
     * Calls propertyChanged even though id itself is transient and never reaches the XML.
     */
    public void setId(Long id) {
        this.id = id;
        propertyChanged();
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Calls propertyChanged, unlike setParentId just above, which only assigns.
     */
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
        propertyChanged();
    }

    public void setTransactionStatus(int transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    /**
     * Replaces all nine dimension keys at once, nulls included. Unlike setDimensionKeyById and
     * setDim1 through setDim9, it does not call propertyChanged.
     */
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
}
