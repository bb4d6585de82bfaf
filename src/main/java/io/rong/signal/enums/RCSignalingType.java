/*
 * Pairs signaling message kinds with integer codes, leaving code 3 unassigned. Unlike the other
 * enums here, getType returns null for any unmatched value, such as 3 or 12, so callers must check
 * for null.
 */
package io.rong.signal.enums;

public enum RCSignalingType {
    JOIN(1),
    LEAVE(2),

    INVITE(4),
    CANCELINVITE(5),
    ACCEPT(6),
    REJECT(7),
    CALL(8),
    HANGUP(9),
    CUSTOM(10),
    SERVERNOTIFY(11);

    private int value;

    RCSignalingType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static RCSignalingType getType(int value) {
        for (RCSignalingType type : RCSignalingType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }

}
