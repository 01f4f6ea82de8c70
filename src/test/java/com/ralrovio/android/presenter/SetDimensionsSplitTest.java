/*
 * Runs the split-dimension flow end to end under Robolectric against the server that SetupLoaded
 * starts. A user allowed to split Dim1 sends an expense, opens SetDimensionsActivity for it, picks
 * two values in SearchListActivity and transfers. The test then fetches the transaction back
 * through the RestClient. It checks that Dim1 holds the split marker and that the DimSplit has two
 * lines of 50 percent. Each started screen is taken from the shadow's started-activity queue and
 * built by hand, and its result is passed back with receiveResult.
 */
package com.ralrovio.android.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.ralrovio.android.R;
import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.network.TransferTransactionHelper;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.objects.DimSplit;
import com.ralrovio.android.model.objects.capture.RegistrationCapture;
import com.ralrovio.android.model.objects.transaction.TransactionEntry;


import com.ralrovio.android.presenter.dimensions.TransactionParams;
import com.ralrovio.android.presenter.dimensions.UntranferredParams;
import com.ralrovio.android.view.dimensions.SetDimensionsActivity;
import com.ralrovio.android.view.search.SearchListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Setting the dimensions of a sent expense, split over two values picked in the value list.
 */
@RunWith(RobolectricTestRunner.class)
public class SetDimensionsSplitTest {

    /**
     * Finds a list row by its shown text. The RecyclerView is measured and laid out at 1080 by
     * 10000 first, so that its adapter has bound child rows to search. The tall height lets rows
     * past the first screen bind as well.
     */
    private static View row(Activity list, String name) {
        RecyclerView rows = list.findViewById(R.id.search_list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 10000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.option_value_tv);
            if (text != null && name.contentEquals(text.getText())) {
                return rows.getChildAt(i);
            }
        }
        // This is an AssertionError so that the await in the test can catch it and poll again
        // until the values have loaded.
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void splitDimensionIsSavedOnTheTransaction() throws Exception {
        SetupLoaded.signIn("nordic", "anna@nordic.example", "Anna-123");
        DataApi data = StandInApp.data();
        User user = data.getUser();
        // The user is changed to allow splitting Dim1, up to 5 values, and then saved back through
        // data. The screens read the user from there, not from this object.
        user.setEnableSplitOnDims(1);
        user.setDimsWithSplit(new ArrayList<>(List.of("Dim1")));
        user.setDimSplitMax(5);
        data.saveUser(user);

        RegistrationCapture expense = new RegistrationCapture();
        expense.setCostType("MEAL");
        expense.setCountryIso("NO");
        expense.setCurrencyIso("NOK");
        expense.setAmount(300.0);
        expense.setDate(System.currentTimeMillis());
        expense.setTransactionStatus(1);
        // sendRegistration gives back the transaction's id. The test uses that id both to open the
        // dimension screen and to fetch the result from the server.
        String id = new TransferTransactionHelper(RuntimeEnvironment.getApplication())
                .sendRegistration(expense, null, null);

        ArrayList<TransactionParams> sent = new ArrayList<>(List.of(new TransactionParams(id, 0)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetDimensionsActivity.class)
                .putParcelableArrayListExtra("transaction_ids", sent)
                .putParcelableArrayListExtra("untransferred_ids", new ArrayList<UntranferredParams>());
        // The first row in dimensions_container is clicked. The assertions expect the split on
        // Dim1, so that row must be the Dim1 row.
        SetDimensionsActivity activity = Robolectric.buildActivity(SetDimensionsActivity.class, intent).setup().get();
        ((LinearLayout) activity.findViewById(R.id.dimensions_container)).getChildAt(0).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        SearchListActivity list = Robolectric.buildActivity(SearchListActivity.class, opened).setup().get();
        // The value list fills in the background, so the test polls until Support is listed before
        // clicking rows.
        StandInApp.await(() -> {
            try {
                row(list, "Support");
                return true;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        row(list, "Sales").performClick();
        row(list, "Support").performClick();
        list.findViewById(R.id.back_ib).performClick();
        // A result is not delivered from one separately built activity to another, so the list's
        // result intent is handed to the dimension screen by hand.
        shadowOf(activity).receiveResult(opened, Activity.RESULT_OK, shadowOf(list).getResultIntent());

        activity.findViewById(R.id.transfer_all_btn).performClick();
        // The screen finishes once the transfer is done, which is the point at which the server
        // can be asked for the result.
        StandInApp.await(activity::isFinishing);

        TransactionEntry saved = new BasePresenter.InjectorHelper().getRestClient()
                .synchronizedGetDetailTransaction(id, 0, null).body().getTransaction().entry();
        // The dimension field holds only the split marker. The picked values live in the DimSplit.
        assertEquals("@splitThisDimension", saved.getDim1());
        DimSplit split = saved.getDimSplit();
        assertEquals("Dim1", split.getDim());
        assertEquals(2, split.getSplit().size());
        // No percentages were typed, so the two picked values share the amount evenly: 100 / 2 =
        // 50 each.
        assertEquals(50.0, split.getSplit().get(0).getSplitProc(), 0.001);
        assertEquals(50.0, split.getSplit().get(1).getSplitProc(), 0.001);
    }
}
