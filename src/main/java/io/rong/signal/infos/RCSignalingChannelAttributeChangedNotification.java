/*
 * Describes one channel attribute change: its QueryType, the member and channel involved, and the
 * names of the changed attributes. All four fields are set once in the constructor and afterwards
 * only read, through the getters and toString.
 */
package io.rong.signal.infos;

import io.rong.signal.enums.QueryType;

import java.util.List;

public class RCSignalingChannelAttributeChangedNotification {
    private QueryType type;
    private String memberId;
    private String channelId;
    private List<String> changedList;

    /**
     * The list reference is stored as passed in, not copied, so later changes the caller makes to
     * it show through getChangedList; a null list stays null.
     */
    public RCSignalingChannelAttributeChangedNotification(
            QueryType type, String memberId, String channelId, List<String> attributNames) {
        this.type = type;
        this.memberId = memberId;
        this.channelId = channelId;
        this.changedList = attributNames;
    }

    /**
     * 属性变化类型
     *
     * @return 属性变化类型
     */
    public QueryType getType() {
        return type;
    }

    /**
     * 发生变化的memberId
     *
     * @return 发生变化的memberId
     */
    public String getMemberId() {
        return memberId;
    }

    /**
     * 变化所在的channelId
     *
     * @return 变化所在的channelId
     */
    public String getChannelId() {
        return channelId;
    }

    /**
     * 发生变化的attributeName
     *
     * @return 发生变化的attributeName
     */
    public List<String> getChangedList() {
        return changedList;
    }

    /**
     * memberId and channelId are wrapped in single quotes, while type and the list use their own
     * toString output.
     */
    @Override
    public String toString() {
        return "RCSignalingChannelAttributeChangedNotification{"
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
