/*
 * Lets callers get the wrapped signaling message from any wrapper type.
 */
package io.rong.signal.messages;

public interface ActionSupport {
    RCSignalingMessage getAction();
}
