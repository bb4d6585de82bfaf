/*
 * Pairs signaling error constants with the integer codes 2 through 6. getType searches the
 * constants in order and returns RCSignalingErrorCodeParamIllegal (3) when nothing matches, so an
 * unlisted code such as 0 or 1 reads as an illegal-parameter error.
 */
package io.rong.signal.enums;

public enum RCSignalingErrorCode {
    RCSignalingErrorCodeTypeNotMatch(2),
    RCSignalingErrorCodeParamIllegal(3),
    RCSignalingErrorCodeChannelExist(4),
    RCSignalingErrorCodeNotInChannel(5),
    RCSignalingErrorCodeOverload(6);

    private int value;

    RCSignalingErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static RCSignalingErrorCode getType(int value) {
        for (RCSignalingErrorCode type : RCSignalingErrorCode.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return RCSignalingErrorCodeParamIllegal;
    }
}
