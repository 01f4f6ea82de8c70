package com.ralrovio.android.model.network.requestbodies.professional.export;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;
import com.ralrovio.android.model.objects.export.ExportTransaction;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Asks for an export of the listed transactions. They are kept in an ArrayList, the declared type,
 * so no class attribute is written.
 */
@Order(elements = {"data/requesttype",
        "data/transactions",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class ExportBody extends AuthenticatedRequestBody {

    @ElementList(required = false, name = "transactions")
    @Path("data")
    private ArrayList<ExportTransaction> transactions;

    public ExportBody(String setupLastSyncDateTimeUtc, String sessionId, List<ExportTransaction> transactions) {
        super("export", setupLastSyncDateTimeUtc, sessionId);
        this.transactions = new ArrayList<>(transactions);
    }
}
