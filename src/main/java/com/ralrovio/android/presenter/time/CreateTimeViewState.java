/*
 * Holds what the time registration screen displays, as a plain set of getters and setters. Every
 * form value is kept as text, as shown on screen, so nothing is parsed or validated here.
 */
package com.ralrovio.android.presenter.time;

import com.ralrovio.android.presenter.BaseState;

/**
 * View state of the time registration screen, replayed onto a newly bound view by
 * CreateTimePresenter.updateView. When finish is set, the view is closed and nothing else is restored.
 */
public class CreateTimeViewState extends BaseState {
    /**
     * Defaults to false, so a fresh state replays all of the fields below.
     */
    private boolean finish;
    private boolean favorite;
    private String categoryName;
    /**
     * The amount is text rather than a number, so formatting and parsing happen outside this
     * class.
     */
    private String amount;
    private String comment;
    private String explText;
    /**
     * A from or to moment is the pair of its date and time strings. Any of the four may be null
     * until it is set.
     */
    private String dateFrom;
    private String dateTo;
    private String timeFrom;
    private String timeTo;

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getExplText() {
        return explText;
    }

    public void setExplText(String explText) {
        this.explText = explText;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public String getTimeFrom() {
        return timeFrom;
    }

    public void setTimeFrom(String timeFrom) {
        this.timeFrom = timeFrom;
    }

    public String getTimeTo() {
        return timeTo;
    }

    public void setTimeTo(String timeTo) {
        this.timeTo = timeTo;
    }
}
