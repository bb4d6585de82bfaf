/*
 * Describes a member attribute change with the same shape as the channel attribute notification: a
 * QueryType, member and channel ids, and the names of the changed attributes. All four fields are
 * set by the constructor and read only through plain getters.
 */
package io.rong.signal.infos;

import io.rong.signal.enums.QueryType;

import java.util.List;

public class RCSignalingMemberAttributeChangedNotification {
    private QueryType type;
    private String memberId;
    private String channelId;
    private List<String> changedList;

    /**
     * Keeps the caller's list reference as it is, with no copy and no null check.
     */
    public RCSignalingMemberAttributeChangedNotification(
            QueryType type, String memberId, String channelId, List<String> attributNames) {
        this.type = type;
        this.memberId = memberId;
        this.channelId = channelId;
        this.changedList = attributNames;
    }

    public QueryType getType() {
        return type;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getChannelId() {
        return channelId;
    }

    public List<String> getChangedList() {
        return changedList;
    }

    /**
     * Same layout as the channel notification's string, with only the class name changed.
     */
    @Override
    public String toString() {
        return "RCSignalingMemberAttributeChangedNotification{"
                + "type="
                + type
                + ", memberId='"
                + memberId
                + '\''
                + ", channelId='"
                + channelId
                + '\''
                + ", changedList="
                + changedList
                + '}';
    }
}
