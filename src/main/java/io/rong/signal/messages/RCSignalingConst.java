/*
 * Holds the tag prefix that the Custom, Hangup and Invite wrapper tags are built on.
 */
package io.rong.signal.messages;

public class RCSignalingConst {
    public static final String MsgTagPrefix = "RC:SignallingSDK_";
}
