/*
 * An immutable value: all five fields are final, set once in the constructor, and exposed only
 * through getters.
 */
package com.ralrovio.android.model.objects.partners;

/**
 * A partner card: its type and the resources of its logo, company name, description and
 * background.
 */
public class Partner {

    /**
     * There is no null check, so a null type is kept as given.
     */
    private final PartnerType partnerType;
    /**
     * Callers pass these ints in and get them back unchanged. This class does not check that they
     * refer to real resources.
     */
    private final int logoId;
    private final int companyNameId;
    private final int descriptionId;
    private final int backgroundId;

    public Partner(PartnerType partnerType, int logoId, int companyNameId, int descriptionId, int backgroundId) {
        this.partnerType = partnerType;
        this.logoId = logoId;
        this.companyNameId = companyNameId;
        this.descriptionId = descriptionId;
        this.backgroundId = backgroundId;
    }

    public PartnerType getPartnerType() {
        return partnerType;
    }

    public int getLogoId() {
        return logoId;
    }

    public int getCompanyNameId() {
        return companyNameId;
    }

    public int getDescriptionId() {
        return descriptionId;
    }

    public int getBackgroundId() {
        return backgroundId;
    }
}
