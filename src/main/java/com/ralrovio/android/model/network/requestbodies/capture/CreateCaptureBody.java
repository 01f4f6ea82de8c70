/*
 * Builds the createcapture request. It derives the shared create fields from its arguments and
 * nests the capture itself as a registration element, all under root/data in the @Order sequence.
 */
package com.ralrovio.android.model.network.requestbodies.capture;

import com.ralrovio.android.model.network.requestbodies.base.BaseCreateTransactionBody;
import com.ralrovio.android.model.objects.UserType;
import com.ralrovio.android.model.objects.capture.RegistrationCapture;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Sends an expense (receipt capture). The apprequestid is the registration's own request id, so a
 * resend is recognised.
 */
@Order(elements = {"data/requesttype",
        "data/apprequestid",
        "data/filepath",
        "data/employee",
        "data/usertype",
        "data/transactionstatus",
        "data/registration",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class CreateCaptureBody extends BaseCreateTransactionBody {

    // Written as a nested element whose contents come from RegistrationCapture's own Simple XML
    // mappings.
    @Element(required = false, name = "registration")
    @Path("data")
    private RegistrationCapture registration;

    public CreateCaptureBody(String setupLastSyncDateTimeUtc, String sessionId, RegistrationCapture registration, int transactionStatus, UserType userType, String filePath, String employee) {
        // registration and userType are dereferenced here, so a null for either throws
        // NullPointerException before the object exists. userType is sent as the string its name()
        // returns.
        super("createcapture", filePath, employee, registration.getRequestId(), userType.name(), sessionId, setupLastSyncDateTimeUtc, transactionStatus);
        this.registration = registration;
    }
}
