/*
 * Builds the create-invoice request. The shared transaction fields come from
 * BaseCreateTransactionBody. This class adds the invoice registration and an optional decline
 * reason under data, in the sequence the Order annotation gives.
 */
package com.ralrovio.android.model.network.requestbodies.invoice;

import com.ralrovio.android.model.network.requestbodies.base.BaseCreateTransactionBody;
import com.ralrovio.android.model.objects.UserType;
import com.ralrovio.android.model.objects.invoice.RegistrationInvoice;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Sends an invoice, with the decline reason when the invoice is declined. The apprequestid is the
 * registration's own request id.
 */
@Order(elements = {"data/requesttype",
        "data/apprequestid",
        "data/filepath",
        "data/employee",
        "data/usertype",
        "data/transactionstatus",
        "data/registration",
        "data/declinereason",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class CreateInvoiceBody extends BaseCreateTransactionBody {

    @Element(required = false, name = "registration")
    @Path("data")
    private RegistrationInvoice registration;

    // Optional. When it is null, no declinereason element is written, so an invoice that is not
    // declined can be sent with null here.
    @Element(required = false, name = "declinereason")
    @Path("data")
    private String declineReason;

    public CreateInvoiceBody(String setupLastSyncDateTimeUtc, String sessionId, RegistrationInvoice registration, String declineReason, int transactionStatus, UserType userType, String filePath, String employee) {
        // registration.getRequestId() and userType.name() are evaluated before anything is stored,
        // so a null registration or userType throws. The user type goes out as the enum constant's
        // name.
        super("createinvoice", filePath, employee, registration.getRequestId(), userType.name(), sessionId, setupLastSyncDateTimeUtc, transactionStatus);
        this.registration = registration;
        this.declineReason = declineReason;
    }
}
