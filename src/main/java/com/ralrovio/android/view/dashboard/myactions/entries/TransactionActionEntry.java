/*
 * An entry for a transaction on the my-actions pager. Besides the base fields it carries the image
 * link list and the image path, which the adapter uses to rewrite the viewer URL. It also holds
 * the transaction id, a status code, the system-account flag and the private-card flag. equals and
 * hashCode define identity over type, date, value, description, status and transaction id only.
 */
package com.ralrovio.android.view.dashboard.myactions.entries;

import com.ralrovio.android.model.objects.FilterType;

import java.util.ArrayList;
import java.util.Date;

public class TransactionActionEntry extends MyActionEntry {

    /**
     * Stored by reference from the constructor or setter. The adapter uses its size as the image
     * count and treats null as no images.
     */
    private ArrayList<String> imageLinks;
    private String transactionId;
    private String imagePath;
    /**
     * The adapter shows the attention icon when this is 0.
     */
    private int status;
    private int useSystemAccount;
    private boolean privateCard;

    public TransactionActionEntry() {
    }

    /**
     * The full form, including the dimension settings key and the system-account flag.
     */
    public TransactionActionEntry(FilterType type, Date date, String value, String description,
                                  String dimensionSettingsKey, boolean okToSubmit, ArrayList<String> imageLinks,
                                  String transactionId, int status, int useSystemAccount, boolean privateCard, String imagePath) {
        super(type, date, value, description, dimensionSettingsKey, okToSubmit);
        this.imageLinks = imageLinks;
        this.transactionId = transactionId;
        this.status = status;
        this.useSystemAccount = useSystemAccount;
        this.privateCard = privateCard;
        this.imagePath = imagePath;
    }

    /**
     * Leaves dimensionSettingsKey null and useSystemAccount at 0.
     */
    public TransactionActionEntry(FilterType type, Date date, String value, String description,
                           boolean okToSubmit, ArrayList<String> imageLinks, String transactionId, int status, boolean privateCard, String imagePath) {
        super(type, date, value, description, okToSubmit);
        this.imageLinks = imageLinks;
        this.transactionId = transactionId;
        this.status = status;
        this.privateCard = privateCard;
        this.imagePath = imagePath;
    }

    public ArrayList<String> getImageLinks() {
        return imageLinks;
    }

    public void setImageLinks(ArrayList<String> imageLinks) {
        this.imageLinks = imageLinks;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getUseSystemAccount() {
        return useSystemAccount;
    }

    public void setUseSystemAccount(int useSystemAccount) {
        this.useSystemAccount = useSystemAccount;
    }

    public boolean isPrivateCard() {
        return privateCard;
    }

    public void setPrivateCard(boolean privateCard) {
        this.privateCard = privateCard;
    }

    /**
     * Image links, image path, the system-account and private-card flags, submit state and the
     * remaining base fields do not affect equality. Two entries that differ only in those count as
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TransactionActionEntry)) return false;

        TransactionActionEntry that = (TransactionActionEntry) o;

        if (type != that.type) return false;
        if (date != null ? !date.equals(that.date) : that.date != null)
            return false;
        if (value != null ? !value.equals(that.value) : that.value != null)
            return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        if (status != that.status) return false;
        return transactionId != null ? transactionId.equals(that.transactionId) :
                that.transactionId == null;
    }

    /**
     * Hashes exactly the fields that equals compares, so equal entries get equal hashes. The
     * transaction id hash is added without the 31 multiplier, and then status is folded in. With
     * every field null or 0 the result is 0.
     */
    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result += transactionId != null ? transactionId.hashCode() : 0;
        result = 31 * result + status;
        return result;
    }
}
