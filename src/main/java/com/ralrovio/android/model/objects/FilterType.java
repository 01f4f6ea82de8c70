package com.ralrovio.android.model.objects;

/**
 * List filters. Each carries the transaction type code it matches; ApproveOther and Unknown have
 * no code behind them.
 */
public enum FilterType {
    Cash(0),
    Card(1),
    Mileage(2),
    Time(3),
    PerDiem(4),
    Unit(5),
    Advance(6),
    ExpenseReport(7),
    Requisition(8),
    Unmatched(9),
    Invoice(11),
    ApproveOther(-2),
    Unknown(-1);

    private final int type;

    FilterType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * The filter of a transaction type code, Unknown for a code without one.
     */
    public static FilterType filterByType(int type) {
        for (FilterType filterType : values()) {
            if (filterType.type == type) {
                return filterType;
            }
        }
        return Unknown;
    }
}
