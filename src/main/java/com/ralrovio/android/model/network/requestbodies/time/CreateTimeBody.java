/*
 * Builds the XML request body for one time registration under the "createtime" request type. The
 * constructor passes the shared transaction fields to the base class and keeps the registration,
 * which Simple XML then writes inside root/data.
 */
package com.ralrovio.android.model.network.requestbodies.time;

import com.ralrovio.android.model.network.requestbodies.base.BaseCreateTransactionBody;
import com.ralrovio.android.model.objects.UserType;
import com.ralrovio.android.model.objects.time.RegistrationTime;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Simple XML writes the data children in this order. Only registration is declared in this class;
 * the other paths name elements it inherits.
 */
@Order(elements = {
        "data/requesttype",
        "data/apprequestid",
        "data/usertype",
        "data/transactionstatus",
        "data/registration",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"
})

@Root(name = "root")
public class CreateTimeBody extends BaseCreateTransactionBody {

    @Element(required = false, name = "registration")
    @Path("data")
    private RegistrationTime registration;

    // Gives the XML library an instance it can create without arguments and then fill field by
    // field.
    public CreateTimeBody() {
    }

    public RegistrationTime getRegistration() {
        return registration;
    }

    public void setRegistration(RegistrationTime registration) {
        this.registration = registration;
    }

    public CreateTimeBody(String filePath,
                          String employee,
                          RegistrationTime registration,
                          int transactionStatus,
                          UserType userType,
                          String sessionId,
                          String setupLastSyncDateTimeUtc) {
        // Both registration and userType must be non-null, because this call reads the request id
        // from the registration and the enum constant name from userType.
        super("createtime", filePath, employee, registration.getRequestId(), userType.name(), sessionId, setupLastSyncDateTimeUtc, transactionStatus);
        this.registration = registration;
    }
}
