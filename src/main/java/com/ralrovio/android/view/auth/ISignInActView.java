package com.ralrovio.android.view.auth;

import com.ralrovio.android.presenter.auth.demo.DemoSolution;
import com.ralrovio.android.view.IView;

import java.util.List;

/**
 * The sign-in activity: told when the demo solutions and the free transaction count have come.
 */
public interface ISignInActView extends IView {

    void onSolutionsLoaded(List<DemoSolution> demoSolutions, int freeTrans);
}
