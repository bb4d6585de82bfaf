// Stand-in for the IM library, not the real one.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        RTC_ROOM
    }
}
