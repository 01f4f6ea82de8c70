package com.ralrovio.android.model.objects;

/**
 * A registration that can be sent to the server.
 */
public interface Registration {

    String getEmployee();

    void setEmployee(String employee);

    int getTransactionStatus();

    String getDimensionKeyById(long dimensionId);

    void setDimensionKeyById(long dimensionId, String dimensionKey);
}
