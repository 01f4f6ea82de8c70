/*
 * Maps one traveldetail element of a per diem trip through Simple XML, with unmapped elements
 * ignored. Each date and time element becomes a Long through the converter named in its @Convert
 * annotation rather than being read as a plain number. Simple XML applies @Convert only when the
 * Serializer is built with an AnnotationStrategy. All six fields are boxed and optional, so an
 * absent element leaves null.
 */
package com.ralrovio.android.model.network.responses.data.perdiem;

import com.ralrovio.android.model.network.converters.LongToDateConverter;
import com.ralrovio.android.model.network.converters.LongToTimeConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * One stretch of a foreign per diem trip: the country and when it was entered and left. Each date
 * and time is its own Long and goes through its own converter, as in PerDiem.
 */
@Root(name = "traveldetail", strict = false)
public class TravelDetails {

    @Element(name = "idtravel", required = false)
    private Long idTravel;

    @Element(name = "country", required = false)
    private String country;

    /**
     * Departure date and time are held apart, so a single departure moment takes both this field
     * and departedTime.
     */
    @Element(name = "departeddate", required = false)
    @Convert(LongToDateConverter.class)
    private Long departedDate;

    @Element(name = "departedtime", required = false)
    @Convert(LongToTimeConverter.class)
    private Long departedTime;

    /**
     * Arrival is split the same way, into arrivedDate and arrivedTime, each with its own
     * converter.
     */
    @Element(name = "arriveddate", required = false)
    @Convert(LongToDateConverter.class)
    private Long arrivedDate;

    @Element(name = "arrivedtime", required = false)
    @Convert(LongToTimeConverter.class)
    private Long arrivedTime;

    public TravelDetails() {
    }

    /**
     * Takes the fields in declaration order. The Long values are stored as given, because the
     * converters act only while XML is read or written.
     */
    public TravelDetails(Long idTravel, String country, Long departedDate, Long departedTime, Long arrivedDate, Long arrivedTime) {
        this.idTravel = idTravel;
        this.country = country;
        this.departedDate = departedDate;
        this.departedTime = departedTime;
        this.arrivedDate = arrivedDate;
        this.arrivedTime = arrivedTime;
    }

    public Long getIdTravel() {
        return idTravel;
    }

    public void setIdTravel(Long idTravel) {
        this.idTravel = idTravel;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Long getDepartedDate() {
        return departedDate;
    }

    public void setDepartedDate(Long departedDate) {
        this.departedDate = departedDate;
    }

    public Long getDepartedTime() {
        return departedTime;
    }

    public void setDepartedTime(Long departedTime) {
        this.departedTime = departedTime;
    }

    public Long getArrivedDate() {
        return arrivedDate;
    }

    public void setArrivedDate(Long arrivedDate) {
        this.arrivedDate = arrivedDate;
    }

    public Long getArrivedTime() {
        return arrivedTime;
    }

    public void setArrivedTime(Long arrivedTime) {
        this.arrivedTime = arrivedTime;
    }
}
