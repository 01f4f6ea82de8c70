/*
 * Maps a category element of the approval filter data through Simple XML, ignoring elements it
 * does not map. It joins the IApproveOption lists next to companies and employees. Only transCatId
 * and name come from the XML; id is transient and is set by the constructor or setter.
 */
package com.ralrovio.android.model.network.responses.data.approve;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * A category the approvals list can be filtered by. An empty transCatId stands for all categories.
 */
@Root(name = "category", strict = false)
public class ApproveCategory implements IApproveOption {

    @Transient
    private Long id;

    @Element(name = "transcatid", required = false)
    private String transCatId;

    @Element(name = "name", required = false)
    private String name;

    public ApproveCategory() {
    }

    public ApproveCategory(Long id, String transCatId, String name) {
        this.id = id;
        this.transCatId = transCatId;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTransCatId() {
        return transCatId;
    }

    public void setTransCatId(String transCatId) {
        this.transCatId = transCatId;
    }

    /**
     * Satisfies IApproveOption and returns null when the name element was missing.
     */
    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
