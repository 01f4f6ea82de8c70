/*
 * Holds the fields shared by the create requests on top of the authenticated envelope. A subclass
 * such as CreateCaptureBody adds its payload and supplies the @Order list, since this class
 * declares none. The fields are set once in the constructor and read only through getters.
 */
package com.ralrovio.android.model.network.requestbodies.base;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * The envelope of the create requests: besides the shared elements it carries the app's request
 * id, the company file path and employee the registration is made for, the user type and the
 * transaction status.
 */
@Root(name = "root")
public class BaseCreateTransactionBody extends AuthenticatedRequestBody {

    @Element(required = false, name = "apprequestid")
    @Path("data")
    private String appRequestId;

    @Element(required = false, name = "filepath")
    @Path("data")
    private String filePath;

    @Element(required = false, name = "employee")
    @Path("data")
    private String employee;

    @Element(required = false, name = "usertype")
    @Path("data")
    private String userType;

    /**
     * An int, so it is always serialised, as 0 when the no-argument constructor is used.
     */
    @Element(required = false, name = "transactionstatus")
    @Path("data")
    private int transactionStatus;

    /**
     * Leaves every field unset: the Strings stay null and transactionStatus stays 0.
     */
    public BaseCreateTransactionBody() {
    }

    public BaseCreateTransactionBody(String requestType, String filePath, String employee, String appRequestId,
                                     String userType, String sessionId, String setupLastSyncDateTimeUtc,
                                     int transactionStatus) {
        // The base constructor takes setupLastSyncDateTimeUtc before sessionId, the reverse of
        // this constructor's parameter order.
        super(requestType, setupLastSyncDateTimeUtc, sessionId);
        this.filePath = filePath;
        this.employee = employee;
        this.appRequestId = appRequestId;
        this.userType = userType;
        this.transactionStatus = transactionStatus;
    }

    /**
     * Only getters are offered, so once built these fields cannot be changed through this class.
     */
    public String getAppRequestId() {
        return appRequestId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getEmployee() {
        return employee;
    }

    public String getUserType() {
        return userType;
    }

    public int getTransactionStatus() {
        return transactionStatus;
    }
}
