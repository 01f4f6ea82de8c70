package com.ralrovio.android.model.network.responses.data.perdiem;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One day of a per diem trip: its number, the deducts chosen for it as keys joined by ";", and the
 * amount and hours the server worked out for it.
 */
@Root(name = "linedetail", strict = false)
public class LineDetail {

    @Element(name = "idday", required = false)
    private Long idDay;

    @Element(name = "adddeduct", required = false)
    private String addDeduct;

    @Element(name = "dayamount", required = false)
    private Double dayAmount;

    @Element(name = "hours", required = false)
    private Double hours;

    public LineDetail() {
    }

    public Long getIdDay() {
        return idDay;
    }

    public void setIdDay(Long idDay) {
        this.idDay = idDay;
    }

    public String getAddDeduct() {
        return addDeduct;
    }

    public void setAddDeduct(String addDeduct) {
        this.addDeduct = addDeduct;
    }

    public Double getDayAmount() {
        return dayAmount;
    }

    public void setDayAmount(Double dayAmount) {
        this.dayAmount = dayAmount;
    }

    public Double getHours() {
        return hours;
    }

    public void setHours(Double hours) {
        this.hours = hours;
    }
}
