/*
 * Represents an advance transaction entry that Simple XML maps from an advance element, ignoring
 * unknown child elements because strict is false. It adds no fields or behaviour of its own: the
 * full constructor only forwards every argument to TransactionEntry, and the empty one allows
 * reflective creation.
 */
package com.ralrovio.android.model.objects.transaction;

import java.util.Date;

import org.simpleframework.xml.Root;

@Root(name = "advance", strict = false)
public class Advance extends TransactionEntry {

    public Advance(Long id, String name, int type, String pathPictureBill, String billNo, Date billDate, String policy, String currency, Double amount, String reference, String chargeTo, String description, String note, String mergeReference, String receiptNote, String receiptComment, String receiptPostcode, String receiptLocation, String receiptCurrency, String receiptCountry, String extras, int approvalState, int paymentState) {
        super(id, name, type, pathPictureBill, billNo, billDate, policy, currency, amount, reference, chargeTo, description, note, mergeReference, receiptNote, receiptComment, receiptPostcode, receiptLocation, receiptCurrency, receiptCountry, extras, approvalState, paymentState);
    }

    public Advance() {}
}
