package com.ralrovio.android.view.auth;

import com.ralrovio.android.presenter.auth.demo.DemoSolution;
import com.ralrovio.android.view.IView;

import java.util.List;

/**
 * A screen with the operation-country picker.
 */
public interface IOperationCountryView extends IView {

    void setDemoSolution(String solutionName);

    void showDemoSolutionPopup(List<DemoSolution> list);
}
