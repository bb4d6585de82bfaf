/*
 * Maps attribute operation codes to constants: 0 is ADD, 1 is DELETE and 2 is QUERY. getType
 * returns QUERY for any unmatched code, so an unknown value such as 7 is treated as a query.
 */
package io.rong.signal.enums;

public enum QueryType {
    ADD(0),
    DELETE(1),
    QUERY(2);

    int value;

    QueryType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static QueryType getType(int value) {
        for (QueryType type : QueryType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return QUERY;
    }
}
