/*
 * Keeps a list of demo solutions for the view and tracks which one is selected. Each time the view
 * changes, the list is reloaded from dataManager. The server is asked for solutions by the default
 * locale only when that list comes back empty. A default is then picked by matching the locale's
 * language. The list and selectedDemoSolution are shared by the default pick, setSelectedCountry
 * and the popup, so setSelectedCountry can only select something once the list has been filled.
 */
package com.ralrovio.android.presenter.auth;

import android.content.Context;

import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.responses.demo.GetCountrySolutionsResponse;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.presenter.BaseState;
import com.ralrovio.android.presenter.auth.demo.DemoSolution;
import com.ralrovio.android.view.auth.IOperationCountryView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class OperationCountryPresenter<V extends IOperationCountryView, S extends BaseState>
        extends BasePresenter<V, S> {

    /**
     * Stays null until selectDefaultSolution or setSelectedCountry sets it; once set, a later
     * default pick keeps it unless a language match replaces it.
     */
    protected DemoSolution selectedDemoSolution;

    /**
     * Captured at construction: its full form (for example en_US) is sent as the request key, and
     * its language (en) drives the default pick.
     */
    protected Locale defLocale;
    private List<DemoSolution> demoSolutions = new ArrayList<>();
    public OperationCountryPresenter(Context applicationContext) {
        super(applicationContext);
        defLocale = Locale.getDefault();
    }

    @Override
    protected void viewChanged() {
        super.viewChanged();
        // Cleared before refilling so that repeated view changes don't duplicate entries.
        demoSolutions.clear();
        demoSolutions.addAll(dataManager.loadDemoSolutions());
        if (demoSolutions.isEmpty()) {
            loadCountrySolutions();
        } else {
            selectDefaultSolution();
        }
    }


    private void loadCountrySolutions() {
        restClient.getCountrySolutions(defLocale.toString(), new BaseCallback<GetCountrySolutionsResponse>() {
            @Override
            protected void onRequestSuccess(GetCountrySolutionsResponse response) {
                // The server list replaces whatever was held; a null list leaves it empty, so
                // nothing new can be selected.
                demoSolutions.clear();
                if (response.getDemoSolutions() != null) {
                    demoSolutions.addAll(response.getDemoSolutions());
                }
                selectDefaultSolution();
            }

            @Override
            protected void onRequestFailed(Throwable t) {
                handleRequestFailed(t);
            }
        }, "");
    }

    private void selectDefaultSolution() {
        String defLang = defLocale.getLanguage();
        // There is no break, so if several items match the language the last one wins. Example:
        // with locale en_US, defLang is en, and an item whose value is EN matches because the
        // comparison ignores case.
        for (DemoSolution item : demoSolutions) {
            if (item.getSolutionValue().equalsIgnoreCase(defLang)) {
                selectedDemoSolution = item;
            }
        }

        // With no language match and nothing chosen earlier, the first item becomes the default;
        // an empty list leaves the selection null and the view untouched.
        if (selectedDemoSolution == null) {
            if ((demoSolutions != null) && (!demoSolutions.isEmpty()))
                selectedDemoSolution = demoSolutions.get(0);
        }

        if (selectedDemoSolution != null && isViewBinded()) {
            view().setDemoSolution(selectedDemoSolution.getSolutionName());
        }

    }

    public void setSelectedCountry(int position) {
        // Out-of-range positions, including any given before the list has loaded, are ignored
        // silently.
        if (position >= 0 && position < demoSolutions.size()) {
            selectedDemoSolution = demoSolutions.get(position);
            if (isViewBinded()) {
                view().setDemoSolution(selectedDemoSolution.getSolutionName());
            }
        }
    }


    public void showDemoSolutionPopup() {
        if (isViewBinded()) {
            view().showDemoSolutionPopup(demoSolutions);
        }
    }

}
