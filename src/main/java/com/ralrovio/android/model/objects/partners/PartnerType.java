/*
 * Enumerates partner kinds; MenuPay is the only constant declared here.
 */
package com.ralrovio.android.model.objects.partners;

public enum PartnerType {
    MenuPay,
}
