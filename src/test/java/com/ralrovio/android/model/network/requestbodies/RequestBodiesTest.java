package com.ralrovio.android.model.network.requestbodies;

import com.ralrovio.android.model.network.requestbodies.base.BaseCreateTransactionBody;
import com.ralrovio.android.model.network.requestbodies.settings.SetSTDWorkWeekBody;
import com.ralrovio.android.model.network.requestbodies.transaction.GetTransactionListBody;
import com.ralrovio.android.model.network.requestbodies.wtr.SubmitWTREntryBody;

import org.junit.Test;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import java.io.StringWriter;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * Request bodies written the way RetrofitClient's converter writes them: one Persister with an
 * AnnotationStrategy. Each must give the <root><data> document its annotations promise, elements
 * in their @Order.
 */
public class RequestBodiesTest {

    private final Serializer serializer = new Persister(new AnnotationStrategy());

    private String write(Object body) throws Exception {
        StringWriter writer = new StringWriter();
        serializer.write(body, writer);
        return writer.toString().replaceAll(">\\s+<", "><");
    }

    /**
     * The create envelope: request type first, session and sync time last, and the company file
     * path and employee the registration is made for in between.
     */
    @Test
    public void createEnvelopeCarriesRequestIdPathEmployeeAndStatus() throws Exception {
        BaseCreateTransactionBody body = new BaseCreateTransactionBody("createtime", "ems/c1", "E7", "req-1",
                "user", "s-1", "", 3);

        assertEquals("<root><data><requesttype>createtime</requesttype><sessionid>s-1</sessionid>"
                        + "<setuplastsyncdatetimeutc></setuplastsyncdatetimeutc><apprequestid>req-1</apprequestid>"
                        + "<filepath>ems/c1</filepath><employee>E7</employee><usertype>user</usertype>"
                        + "<transactionstatus>3</transactionstatus></data></root>",
                write(body));
    }

    @Test
    public void transactionListPageIsWrittenInOrderUnderData() throws Exception {
        GetTransactionListBody body = new GetTransactionListBody("", "s-1", "ems/c1", "E7", "In Process", 10, 1, "3;");

        assertEquals("<root><data><requesttype>gettransactionlist</requesttype><filepath>ems/c1</filepath>"
                        + "<employee>E7</employee><status>In Process</status><pagesize>10</pagesize>"
                        + "<startindex>1</startindex><filter>3;</filter><sessionid>s-1</sessionid>"
                        + "<setuplastsyncdatetimeutc></setuplastsyncdatetimeutc></data></root>",
                write(body));
    }

    /**
     * A null value is left out rather than written empty, and a list is written as one wrapper
     * with an entry per item.
     */
    @Test
    public void submitLeavesOutNullsAndWrapsTheIds() throws Exception {
        SubmitWTREntryBody body = new SubmitWTREntryBody("R1", 4, Arrays.asList("a", "b"), "s-1", null,
                "ems/c1", "E7", "late");

        assertEquals("<root><data><requesttype>submitwtr</requesttype><reportid>R1</reportid>"
                        + "<transactionstatus>4</transactionstatus><ids><id>a</id><id>b</id></ids>"
                        + "<filepath>ems/c1</filepath><employee>E7</employee><reason>late</reason>"
                        + "<sessionid>s-1</sessionid><setuplastsyncdatetimeutc></setuplastsyncdatetimeutc>"
                        + "</data></root>",
                write(body));
    }

    /**
     * Each weekday sits under sww with its status and its hours, the hours going through their
     * converter (two decimals); a day whose hours were never set has no hrs element.
     */
    @Test
    public void workWeekNestsEachDayUnderSwwWithConvertedHours() throws Exception {
        SetSTDWorkWeekBody body = new SetSTDWorkWeekBody("s-1");
        body.setMonHrs(7.5);
        body.setMonStatus(1);
        body.setFilePath("ems/c1");
        body.setEmployee("E7");

        String xml = write(body);

        assertEquals("<root><data><requesttype>setstdworkweek</requesttype><filepath>ems/c1</filepath>"
                        + "<employee>E7</employee><sww><mon><status>1</status><hrs>7.50</hrs></mon>"
                        + "<tue><status>0</status></tue><wed><status>0</status></wed><thu><status>0</status></thu>"
                        + "<fri><status>0</status></fri><sat><status>0</status></sat><sun><status>0</status></sun>"
                        + "</sww><sessionid>s-1</sessionid><setuplastsyncdatetimeutc></setuplastsyncdatetimeutc>"
                        + "</data></root>",
                xml);
    }
}
