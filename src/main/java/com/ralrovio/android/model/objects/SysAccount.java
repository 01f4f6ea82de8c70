/*
 * Holds one system account parsed from a sysaccount element by Simple XML, plus two local-only
 * fields that the parser skips: the database id and the company file path. The nine dimNReq and
 * nine dimNStyle integers arrive as separate elements. getDimentionStyle picks a style by its
 * 1-based number, and getDimStylesArray returns all nine in order, so callers can reach a style
 * either way. Because strict is false, unknown elements are ignored. An absent optional int
 * element leaves its field at 0.
 */
package com.ralrovio.android.model.objects;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * A system account of the company setup, stored per company file path. The XML "id" is the server's
 * account id; the local id is separate.
 */
@Root(name = "sysaccount", strict = false)
public class SysAccount {

    @Transient
    private Long id;

    /**
     * The server's account id, read from the id element. It is a primitive long, so it is 0 when
     * the element is missing and never equal to the local id by design.
     */
    @Element(name = "id", required = false)
    private long sysAccountId;

    @Element(name = "key", required = false)
    private String key;

    @Element(name = "name", required = false)
    private String name;

    /**
     * Like every int element here, sort reads as 0 when the element is absent, which cannot be
     * told apart from a sent 0.
     */
    @Element(name = "sort", required = false)
    private int sort;

    /**
     * explreq and explreqtext are two independent optional elements, so one can be present without
     * the other.
     */
    @Element(name = "explreq", required = false)
    private int explReq;

    @Element(name = "explreqtext", required = false)
    private String explReqText;

    /**
     * dim1Req to dim9Req each have their own element and getter. Nothing in this class indexes
     * them by number, so a caller that needs the Nth one must pick the matching getter itself.
     */
    @Element(name = "dim1req", required = false)
    private int dim1Req;

    @Element(name = "dim2req", required = false)
    private int dim2Req;

    @Element(name = "dim3req", required = false)
    private int dim3Req;

    @Element(name = "dim4req", required = false)
    private int dim4Req;

    @Element(name = "dim5req", required = false)
    private int dim5Req;

    @Element(name = "dim6req", required = false)
    private int dim6Req;

    @Element(name = "dim7req", required = false)
    private int dim7Req;

    @Element(name = "dim8req", required = false)
    private int dim8Req;

    @Element(name = "dim9req", required = false)
    private int dim9Req;

    /**
     * The nine style values are reachable three ways: the single getters, getDimentionStyle by
     * 1-based number, and getDimStylesArray by 0-based index. Adding a dimension means updating
     * all three.
     */
    @Element(name = "dim1style", required = false)
    private int dim1Style;

    @Element(name = "dim2style", required = false)
    private int dim2Style;

    @Element(name = "dim3style", required = false)
    private int dim3Style;

    @Element(name = "dim4style", required = false)
    private int dim4Style;

    @Element(name = "dim5style", required = false)
    private int dim5Style;

    @Element(name = "dim6style", required = false)
    private int dim6Style;

    @Element(name = "dim7style", required = false)
    private int dim7Style;

    @Element(name = "dim8style", required = false)
    private int dim8Style;

    @Element(name = "dim9style", required = false)
    private int dim9Style;

    /**
     * Local-only company file path the account is stored under. The XML carries none, so it stays
     * null after parsing until a caller sets it.
     */
    @Transient
    private String filePath;

    @Element(name = "policyunitviolationtext", required = false)
    private String policyUnitViolationText;

    /**
     * Optional like the other int elements, so attachReq is 0 when the server leaves it out.
     */
    @Element(name = "attachreq", required = false)
    private int attachReq;

    public SysAccount() {
    }

    /**
     * Full constructor covering every field, the two local ones included. The arguments are
     * positional, so the Req group and the Style group must each be passed in order from 1 to 9,
     * or the values land in the wrong dimension.
     */
    public SysAccount(Long id, long sysAccountId, String key, String name, int sort, int explReq, String explReqText, int dim1Req, int dim2Req, int dim3Req, int dim4Req, int dim5Req, int dim6Req, int dim7Req, int dim8Req, int dim9Req, int dim1Style, int dim2Style, int dim3Style, int dim4Style, int dim5Style, int dim6Style, int dim7Style, int dim8Style, int dim9Style, String filePath, String policyUnitViolationText, int attachReq) {
        this.id = id;
        this.sysAccountId = sysAccountId;
        this.key = key;
        this.name = name;
        this.sort = sort;
        this.explReq = explReq;
        this.explReqText = explReqText;
        this.dim1Req = dim1Req;
        this.dim2Req = dim2Req;
        this.dim3Req = dim3Req;
        this.dim4Req = dim4Req;
        this.dim5Req = dim5Req;
        this.dim6Req = dim6Req;
        this.dim7Req = dim7Req;
        this.dim8Req = dim8Req;
        this.dim9Req = dim9Req;
        this.dim1Style = dim1Style;
        this.dim2Style = dim2Style;
        this.dim3Style = dim3Style;
        this.dim4Style = dim4Style;
        this.dim5Style = dim5Style;
        this.dim6Style = dim6Style;
        this.dim7Style = dim7Style;
        this.dim8Style = dim8Style;
        this.dim9Style = dim9Style;
        this.filePath = filePath;
        this.policyUnitViolationText = policyUnitViolationText;
        this.attachReq = attachReq;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getSysAccountId() {
        return sysAccountId;
    }

    public void setSysAccountId(long sysAccountId) {
        this.sysAccountId = sysAccountId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getExplReq() {
        return explReq;
    }

    public void setExplReq(int explReq) {
        this.explReq = explReq;
    }

    public String getExplReqText() {
        return explReqText;
    }

    public void setExplReqText(String explReqText) {
        this.explReqText = explReqText;
    }

    public int getDim1Req() {
        return dim1Req;
    }

    public void setDim1Req(int dim1Req) {
        this.dim1Req = dim1Req;
    }

    public int getDim2Req() {
        return dim2Req;
    }

    public void setDim2Req(int dim2Req) {
        this.dim2Req = dim2Req;
    }

    public int getDim3Req() {
        return dim3Req;
    }

    public void setDim3Req(int dim3Req) {
        this.dim3Req = dim3Req;
    }

    public int getDim4Req() {
        return dim4Req;
    }

    public void setDim4Req(int dim4Req) {
        this.dim4Req = dim4Req;
    }

    public int getDim5Req() {
        return dim5Req;
    }

    public void setDim5Req(int dim5Req) {
        this.dim5Req = dim5Req;
    }

    public int getDim6Req() {
        return dim6Req;
    }

    public void setDim6Req(int dim6Req) {
        this.dim6Req = dim6Req;
    }

    public int getDim7Req() {
        return dim7Req;
    }

    public void setDim7Req(int dim7Req) {
        this.dim7Req = dim7Req;
    }

    public int getDim8Req() {
        return dim8Req;
    }

    public void setDim8Req(int dim8Req) {
        this.dim8Req = dim8Req;
    }

    public int getDim9Req() {
        return dim9Req;
    }

    public void setDim9Req(int dim9Req) {
        this.dim9Req = dim9Req;
    }

    public int getDim1Style() {
        return dim1Style;
    }

    public void setDim1Style(int dim1Style) {
        this.dim1Style = dim1Style;
    }

    public int getDim2Style() {
        return dim2Style;
    }

    public void setDim2Style(int dim2Style) {
        this.dim2Style = dim2Style;
    }

    public int getDim3Style() {
        return dim3Style;
    }

    public void setDim3Style(int dim3Style) {
        this.dim3Style = dim3Style;
    }

    public int getDim4Style() {
        return dim4Style;
    }

    public void setDim4Style(int dim4Style) {
        this.dim4Style = dim4Style;
    }

    public int getDim5Style() {
        return dim5Style;
    }

    public void setDim5Style(int dim5Style) {
        this.dim5Style = dim5Style;
    }

    public int getDim6Style() {
        return dim6Style;
    }

    public void setDim6Style(int dim6Style) {
        this.dim6Style = dim6Style;
    }

    public int getDim7Style() {
        return dim7Style;
    }

    public void setDim7Style(int dim7Style) {
        this.dim7Style = dim7Style;
    }

    public int getDim8Style() {
        return dim8Style;
    }

    public void setDim8Style(int dim8Style) {
        this.dim8Style = dim8Style;
    }

    public int getDim9Style() {
        return dim9Style;
    }

    public void setDim9Style(int dim9Style) {
        this.dim9Style = dim9Style;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getPolicyUnitViolationText() {
        return policyUnitViolationText;
    }

    public void setPolicyUnitViolationText(String policyUnitViolationText) {
        this.policyUnitViolationText = policyUnitViolationText;
    }

    public int getAttachReq() {
        return attachReq;
    }

    public void setAttachReq(int attachReq) {
        this.attachReq = attachReq;
    }

    /**
     * The dimension number is 1-based, so getDimentionStyle(3) is dim3Style. A number outside 1 to 9
     * gives 0.
     */
    public int getDimentionStyle(long dimensionNumber) {
        // Chained equality tests rather than an array lookup. For example, 7 fails six tests and
        // returns dim7Style, while 0, 10 or a negative number falls through to the final return.
        if (dimensionNumber == 1) {
            return dim1Style;
        } else if (dimensionNumber == 2) {
            return dim2Style;
        } else if (dimensionNumber == 3) {
            return dim3Style;
        } else if (dimensionNumber == 4) {
            return dim4Style;
        } else if (dimensionNumber == 5) {
            return dim5Style;
        } else if (dimensionNumber == 6) {
            return dim6Style;
        } else if (dimensionNumber == 7) {
            return dim7Style;
        } else if (dimensionNumber == 8) {
            return dim8Style;
        } else if (dimensionNumber == 9) {
            return dim9Style;
        }
        // An out-of-range number gives 0, the same value an absent style element leaves, so a
        // caller cannot tell the two cases apart.
        return 0;
    }

    /**
     * 0-based: getDimStylesArray()[2] is dim3Style.
     */
    public int[] getDimStylesArray() {
        // Builds a new array on each call, so writing into it does not change the fields. The
        // index is the dimension number minus 1.
        return new int[]{dim1Style, dim2Style, dim3Style, dim4Style, dim5Style, dim6Style, dim7Style, dim8Style, dim9Style};
    }
}
