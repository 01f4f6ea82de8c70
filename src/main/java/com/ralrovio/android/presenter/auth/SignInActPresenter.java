/*
 * Whenever the view changes, fetches demo solutions and the free transaction count for the default
 * locale. The solutions are stored through dataManager and the count in a preference file, and
 * then both are handed to the view. onDestroy wipes both stores, so they last only as long as this
 * presenter.
 */
package com.ralrovio.android.presenter.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.responses.demo.GetCountrySolutionsResponse;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.presenter.BaseState;
import com.ralrovio.android.presenter.auth.demo.DemoSolution;
import com.ralrovio.android.view.auth.ISignInActView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SignInActPresenter extends BasePresenter<ISignInActView,BaseState> {

    private SharedPreferences preferences;
    private Locale locale;

    public SignInActPresenter(Context applicationContext) {
        super(applicationContext);
        // The file name is the package name plus a suffix, so package com.x gives
        // com.x_sign_in_preferences; MODE_PRIVATE limits it to this app.
        preferences = applicationContext.getSharedPreferences(applicationContext.getPackageName()+"_sign_in_preferences", Context.MODE_PRIVATE);
        locale = Locale.getDefault();
    }

    @Override
    protected BaseState createViewState() {
        return new SignInViewState();
    }

    @Override
    protected void viewChanged() {
        super.viewChanged();
        fetchCountrySolutions();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing both here ties the saved solutions and the free count to this presenter's
        // lifetime.
        dataManager.deleteDemoSolutions();
        preferences.edit().remove("pref_free_trans_count").apply();
    }

    private void fetchCountrySolutions() {
        restClient.getCountrySolutions(locale.toString(), new BaseCallback<GetCountrySolutionsResponse>() {
            @Override
            protected void onRequestSuccess(GetCountrySolutionsResponse response) {
                int transCount = response.getTransCountFree();
                preferences.edit().putInt("pref_free_trans_count", transCount).apply();
                List<DemoSolution> demoSolutions = response.getDemoSolutions();
                // A null list from the server is replaced by an empty one, so saveDemoSolutions
                // and the view never receive null.
                if (demoSolutions == null) {
                    demoSolutions = new ArrayList<>();
                }
                dataManager.saveDemoSolutions(demoSolutions);
                if (isViewBinded()) {
                    view().onSolutionsLoaded(demoSolutions, transCount);
                }
            }

            @Override
            protected void onRequestFailed(Throwable t) {
                handleRequestFailed(t);
            }
        },"");
    }

}
