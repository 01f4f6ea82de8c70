/*
 * XML-mapped demo solution: the name and value come from child elements, both optional, and other
 * elements are ignored because strict is false.
 */
package com.ralrovio.android.presenter.auth.demo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * A demo country solution offered on sign-in: the name shown and the value matched to the locale.
 */
@Root(name = "solution", strict = false)
public class DemoSolution {

    /**
     * Not part of the XML; set only through the constructor or the setter, so an object read from
     * XML has it null.
     */
    @Transient
    private Long id;

    @Element(name = "name", required = false)
    private String solutionName;

    @Element(name = "value", required = false)
    private String solutionValue;

    /**
     * Leaves all three fields null.
     */
    public DemoSolution() {
    }

    public DemoSolution(Long id, String solutionName, String solutionValue) {
        this.id = id;
        this.solutionName = solutionName;
        this.solutionValue = solutionValue;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSolutionName() {
        return solutionName;
    }

    public void setSolutionName(String solutionName) {
        this.solutionName = solutionName;
    }

    public String getSolutionValue() {
        return solutionValue;
    }

    public void setSolutionValue(String solutionValue) {
        this.solutionValue = solutionValue;
    }
}
