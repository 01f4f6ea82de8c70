/*
 * Maps a company element into one approval filter option, read by Simple XML with unmapped
 * elements ignored. Every int field comes from an optional element and stays 0 when that element
 * is absent, so a missing module flag reads the same as a module that is not offered. id and
 * employeeId are transient: parsing leaves them null, and they are filled through the full
 * constructor or the setters. getName lets companies share the IApproveOption lists with employees
 * and categories.
 */
package com.ralrovio.android.model.network.responses.data.approve;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * A company the user approves for. The module flags are 1 when the company offers that module;
 * noForApproval counts the transactions waiting for approval. employeeId is the owning user's
 * id, set before the list is stored.
 */
@Root(name = "company", strict = false)
public class Company implements IApproveOption {

    /**
     * Transient, so it stays null after parsing until the constructor or setId supplies it.
     */
    @Transient
    private Long id;

    /**
     * A primitive int, so an absent counter element leaves 0, not null.
     */
    @Element(name = "counter", required = false)
    private int counter;

    @Element(name = "name", required = false)
    private String name;

    @Element(name = "filepath", required = false)
    private String filePath;

    /**
     * Reads 0 both when nothing is waiting and when the element is missing, so this field cannot
     * tell the two cases apart.
     */
    @Element(name = "noforapproval", required = false)
    private int noForApproval;

    @Element(name = "expenses", required = false)
    private int expenses;

    @Element(name = "mileage", required = false)
    private int mileage;

    @Element(name = "perdiem", required = false)
    private int perdiem;

    @Element(name = "time", required = false)
    private int time;

    /**
     * Transient like id, so after parsing it is null until setEmployeeId is called.
     */
    @Transient
    private String employeeId;

    /**
     * The flags after employeeId are parsed the same way as those before it. Simple XML matches
     * fields by element name, so their order in the class does not affect parsing.
     */
    @Element(name = "unit", required = false)
    private int unit;

    @Element(name = "advance", required = false)
    private int advance;

    @Element(name = "expensereport", required = false)
    private int expenseReport;

    @Element(name = "requisition", required = false)
    private int requisition;

    @Element(name = "invoice", required = false)
    private int invoice;

    public Company() {
    }

    /**
     * Takes every field in declaration order, including the two transient ones, so a caller can
     * rebuild a fully filled Company without going through XML.
     */
    public Company(Long id, int counter, String name, String filePath, int noForApproval, int expenses, int mileage, int perdiem, int time, String employeeId, int unit, int advance, int expenseReport, int requisition, int invoice) {
        this.id = id;
        this.counter = counter;
        this.name = name;
        this.filePath = filePath;
        this.noForApproval = noForApproval;
        this.expenses = expenses;
        this.mileage = mileage;
        this.perdiem = perdiem;
        this.time = time;
        this.employeeId = employeeId;
        this.unit = unit;
        this.advance = advance;
        this.expenseReport = expenseReport;
        this.requisition = requisition;
        this.invoice = invoice;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    /**
     * The IApproveOption name for this option; null when the name element was missing.
     */
    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getNoForApproval() {
        return noForApproval;
    }

    public void setNoForApproval(int noForApproval) {
        this.noForApproval = noForApproval;
    }

    public int getExpenses() {
        return expenses;
    }

    public void setExpenses(int expenses) {
        this.expenses = expenses;
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public int getPerdiem() {
        return perdiem;
    }

    public void setPerdiem(int perdiem) {
        this.perdiem = perdiem;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getAdvance() {
        return advance;
    }

    public void setAdvance(int advance) {
        this.advance = advance;
    }

    public int getExpenseReport() {
        return expenseReport;
    }

    public void setExpenseReport(int expenseReport) {
        this.expenseReport = expenseReport;
    }

    public int getRequisition() {
        return requisition;
    }

    public void setRequisition(int requisition) {
        this.requisition = requisition;
    }

    public int getInvoice() {
        return invoice;
    }

    public void setInvoice(int invoice) {
        this.invoice = invoice;
    }
}
