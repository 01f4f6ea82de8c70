package com.ralrovio.android.model.network.responses.data.approve;

/**
 * An entry of the approval filter lists (company, employee, category), shown by its name.
 */
public interface IApproveOption {

    String getName();
}
