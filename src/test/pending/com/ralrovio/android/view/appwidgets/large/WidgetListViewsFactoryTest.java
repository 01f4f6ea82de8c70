package com.ralrovio.android.view.appwidgets.large;

import android.content.Context;
import android.widget.RemoteViews;

import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.network.responses.data.widgets.GetWidgetTransactionResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import static org.junit.Assert.assertEquals;

/**
 * A widget update stores the server's widget figures; the large widget's factory then builds its
 * rows from what was stored: my-actions header and modules, then the approvals header and
 * companies for a user allowed to approve.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetListViewsFactoryTest {

    private static final String WIDGET_REPLY = "<root><errorcode>OK</errorcode>"
            + "<myaction><totalcount>3</totalcount><modules>"
            + "<module><transactiontypecode>1</transactiontypecode><transactionname>Expenses</transactionname><count>2</count></module>"
            + "<module><transactiontypecode>3</transactiontypecode><transactionname>Time</transactionname><count>1</count></module>"
            + "</modules></myaction>"
            + "<approvals><totalcount>4</totalcount><companies>"
            + "<company><name>Nordic</name><noforapproval>4</noforapproval></company>"
            + "</companies></approvals></root>";

    @Test
    public void updateFillsRowsFromStoredWidgetData() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WidgetListViewsFactory factory = new WidgetListViewsFactory(context);

        User user = new User();
        user.setEmployeeId("E1001");
        user.setEnableModuleApprove(1);
        factory.dataManager.saveUser(user);
        factory.dataManager.setLoggedInUser("E1001");
        factory.dataManager.setUserLoggedIn();
        factory.dataManager.updateAppWidgetsData(new Persister(new AnnotationStrategy())
                .read(GetWidgetTransactionResponse.class, WIDGET_REPLY));

        factory.onDataSetChanged();

        // header + 2 modules + header + 1 company
        assertEquals(5, factory.getCount());
        RemoteViews first = factory.getViewAt(0);
        assertEquals(context.getPackageName(), first.getPackage());
    }
}
