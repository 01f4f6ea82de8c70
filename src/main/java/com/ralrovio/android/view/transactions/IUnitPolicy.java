package com.ralrovio.android.view.transactions;

/**
 * A transaction screen that shows a unit policy violation and asks for its explanation.
 */
public interface IUnitPolicy {

    void setupUnitPolicy(boolean violation, String violationText, String explanation);

    void showPolicyExplanationDialog(String violationText, String explanation);
}
