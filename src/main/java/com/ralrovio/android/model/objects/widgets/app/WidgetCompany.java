package com.ralrovio.android.model.objects.widgets.app;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "company", strict = false)
public class WidgetCompany {

    @Element(name = "name", required = false)
    private String name;

    @Element(name = "noforapproval", required = false)
    private int noForApproval;

    public WidgetCompany() {
    }

    public WidgetCompany(String name, int noForApproval) {
        this.name = name;
        this.noForApproval = noForApproval;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNoForApproval() {
        return noForApproval;
    }

    public void setNoForApproval(int noForApproval) {
        this.noForApproval = noForApproval;
    }
}
