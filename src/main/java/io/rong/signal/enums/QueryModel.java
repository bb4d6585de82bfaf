/*
 * Maps query scope codes to constants, with 1 as ROOM and 2 as USER. getType falls back to ROOM
 * for any unknown code, so 5 yields ROOM.
 */
package io.rong.signal.enums;

public enum QueryModel {
    ROOM(1),
    USER(2);

    int value;

    QueryModel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static QueryModel getType(int value) {
        for (QueryModel type : QueryModel.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return ROOM;
    }
}
