/*
 * Builds the generatereport request by copying a ReportInfo into the nested Info class, which
 * carries the XML mapping. It adds filepath and employee under data. The copy is made once, in the
 * constructor, so later changes to the ReportInfo do not reach the body. The Order annotation
 * places reportinfo right after requesttype.
 */
package com.ralrovio.android.model.network.requestbodies.report;

import com.ralrovio.android.model.network.converters.LongToDateConverter;
import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;
import com.ralrovio.android.model.objects.report.ReportInfo;
import com.ralrovio.android.presenter.report.ReportType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * Asks for a report built from reportInfo.
 */
@Order(elements = {"data/requesttype",
        "data/reportinfo",
        "data/filepath",
        "data/employee",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class GenerateReportBody extends AuthenticatedRequestBody {

    // Holds the Info copy rather than the ReportInfo, so Info's annotated fields decide what is
    // written.
    @Element(required = false, name = "reportinfo")
    @Path("data")
    private Info reportInfo;

    @Element(required = false, name = "filepath")
    @Path("data")
    private String filePath;

    @Element(required = false, name = "employee")
    @Path("data")
    private String employee;

    public GenerateReportBody(String setupLastSyncDateTimeUtc, String sessionId, ReportInfo reportInfo, String filePath, String employee) {
        super("generatereport", setupLastSyncDateTimeUtc, sessionId);
        this.reportInfo = new Info(reportInfo);
        this.filePath = filePath;
        this.employee = employee;
    }

    /**
     * ReportInfo carries no XML annotations: its period (dd-MM-yyyy), the transaction types of the
     * kinds chosen ("0;1;9;" style, empty for all), category, cost type, balance flag and
     * dimension values go out as these elements.
     */
    @Root(name = "reportinfo")
    static class Info {
        /**
         * LongToDateConverter produces the written text from the stored Long.
         */
        @Element(required = false, name = "datefrom")
        @Convert(LongToDateConverter.class)
        private Long dateFrom;

        @Element(required = false, name = "dateto")
        @Convert(LongToDateConverter.class)
        private Long dateTo;

        /**
         * Starts as an empty string so the constructor can append codes with +=. Without this
         * initialiser, the first append would yield a string starting with "null".
         */
        @Element(required = false, name = "types")
        private String types = "";

        @Element(required = false, name = "categorykey")
        private String categoryKey;

        @Element(required = false, name = "costtype")
        private String costType;

        /**
         * A primitive, so the budget element is always present in the output.
         */
        @Element(required = false, name = "budget")
        private int budget;

        @Element(required = false, name = "dim1")
        private String dim1;
        @Element(required = false, name = "dim2")
        private String dim2;
        @Element(required = false, name = "dim3")
        private String dim3;
        @Element(required = false, name = "dim4")
        private String dim4;
        @Element(required = false, name = "dim5")
        private String dim5;
        @Element(required = false, name = "dim6")
        private String dim6;
        @Element(required = false, name = "dim7")
        private String dim7;
        @Element(required = false, name = "dim8")
        private String dim8;
        @Element(required = false, name = "dim9")
        private String dim9;

        /**
         * Copies every value from info. Only types is transformed: the chosen report types become
         * one semicolon-terminated code string.
         */
        Info(ReportInfo info) {
            dateFrom = info.getDateFrom();
            dateTo = info.getDateTo();
            // A null types collection is skipped, which leaves types at its initial value.
            if (info.getTypes() != null) {
                for (ReportType type : info.getTypes()) {
                    // Appends codes in iteration order. Choosing EXPENSES then TIME gives
                    // "0;1;9;3;". Any other value, including a null entry, fails every comparison
                    // and adds "11;". A repeated type appends its codes again.
                    types += type == ReportType.EXPENSES ? "0;1;9;" : type == ReportType.MILEAGE ? "2;"
                            : type == ReportType.TIME ? "3;" : type == ReportType.PER_DIEM ? "4;"
                            : type == ReportType.UNIT ? "5;" : "11;";
                }
            }
            // The remaining strings are copied as returned, and any that are null drop their
            // element.
            categoryKey = info.getCategoryKey();
            costType = info.getCosttype();
            budget = info.getBudget();
            dim1 = info.getDim1();
            dim2 = info.getDim2();
            dim3 = info.getDim3();
            dim4 = info.getDim4();
            dim5 = info.getDim5();
            dim6 = info.getDim6();
            dim7 = info.getDim7();
            dim8 = info.getDim8();
            dim9 = info.getDim9();
        }
    }
}
