package com.ralrovio.android.model.network;

import android.text.TextUtils;

import com.ralrovio.android.RalrovioApplication;
import com.ralrovio.android.model.DataApi;

import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Keeps the session id, company uid and employee uid in memory, backed by DataApi. A getter
 * reloads from DataApi whenever its cached value is null or empty.
 */
public class AuthManager {

    @Inject
    DataApi dataApi;

    private String sessionId;
    private String companyUid;
    private String employeeUid;

    public AuthManager() {
        // Injection must run before anything else here, because every getter and setter uses
        // dataApi.
        RalrovioApplication.getAppComponent().inject(this);
        new SimpleDateFormat("dd-MM-yyyy HH-mm-ss", Locale.getDefault());
    }

    /**
     * Clears only the in-memory copies. DataApi keeps its values, so the next getter reads them
     * back from there.
     */
    void clear() {
        sessionId = null;
        companyUid = null;
        employeeUid = null;
    }

    /**
     * Only "apiTest" and "apiDev" pick the test or dev path, and a URL is used as it is. Any other
     * server type, null included, gets the default host.
     */
    String getBaseUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append("https://");

        String serverType = dataApi.getServerType();
        if (isServerUrl(serverType)) {
            return serverType;
        }

        if (TextUtils.equals(serverType, "apiTest")) {
            builder.append("test")
                    .append(".app.expenses.example/ExpenseServices/APITEST/ExpenseAPI.nsf/");
        } else if (TextUtils.equals(serverType, "apiDev")) {
            builder.append("dev")
                    .append(".app.expenses.example/ExpenseServices/APIUDV/ExpenseAPI.nsf/");
        } else {
            builder.append("defaultapi")
                    .append(".app.expenses.example/ExpenseServices/ExpenseAPI.nsf/");
        }

        return builder.toString();
    }

    String getBaseUrl(String environmentString) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://");

        String serverType = dataApi.getServerType();
        if (isServerUrl(serverType)) {
            return serverType;
        }

        if (TextUtils.equals(serverType, "apiTest")) {
            builder.append("test")
                    .append(".app.expenses.example/ExpenseServices/APITEST/ExpenseAPI.nsf/");
        } else if (TextUtils.equals(serverType, "apiDev")) {
            builder.append("dev")
                    .append(".app.expenses.example/ExpenseServices/APIUDV/ExpenseAPI.nsf/");
        } else {
            builder.append(environmentString)
                    .append(".app.expenses.example/ExpenseServices/ExpenseAPI.nsf/");
        }

        return builder.toString();
    }

    /**
     * The directions host. A server type that is a whole URL (the stand-in server on this machine)
     * answers the directions requests too.
     */
    String getMapsBaseUrl() {
        String serverType = dataApi.getServerType();
        return isServerUrl(serverType) ? serverType : "https://maps.googleapis.com";
    }

    /**
     * A server type that is a whole URL (such as the stand-in server on this machine,
     * "http://127.0.0.1:<port>/") is itself the base URL, for the company too.
     */
    private static boolean isServerUrl(String serverType) {
        return serverType != null && (serverType.startsWith("http://") || serverType.startsWith("https://"));
    }

    /**
     * An empty value counts as missing, so DataApi is asked again on every call while it also
     * returns empty.
     */
    String getSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = dataApi.getSessionId();
        }
        return sessionId;
    }

    public String getCompanyUid() {
        if (TextUtils.isEmpty(companyUid)) {
            companyUid = dataApi.getCompanyUid();
        }
        return companyUid;
    }

    public String getEmployeeUid() {
        if (TextUtils.isEmpty(employeeUid)) {
            employeeUid = dataApi.getEmployeeUid();
        }
        return employeeUid;
    }

    /**
     * Writes memory and DataApi together, so a later clear() and getter still return this value.
     */
    public void setCompanyUid(String companyUid) {
        this.companyUid = companyUid;
        dataApi.setCompanyUid(companyUid);
    }

    public void setEmployeeUid(String employeeUid) {
        this.employeeUid = employeeUid;
        dataApi.setEmployeeUid(employeeUid);
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        dataApi.setSessionId(sessionId);
    }
}
