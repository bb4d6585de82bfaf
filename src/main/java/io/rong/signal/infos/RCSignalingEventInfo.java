package io.rong.signal.infos;

import io.rong.signal.enums.RCSignalingType;

/**
 * 信令事件信息封装类
 * <br><br>
 * signaling event info class.
 */
public class RCSignalingEventInfo {

    /**
     * There are no setters, so every value a caller reads comes from the constructor.
     */
    private String signalingId;
    private RCSignalingType signalingType;
    private String signalingContent;
    private String fromUserId;
    private String channelId;
    private long sendTime;
    private boolean offline;
    private int left;

    public RCSignalingEventInfo(
            String signalingId,
            RCSignalingType signalingType,
            String signalingContent,
            String fromUserId,
            String channelId,
            long sendTime) {
        // Values are stored as given, with no null checks. sendTime is kept exactly as the caller
        // supplied it.
        this.signalingId = signalingId;
        this.signalingType = signalingType;
        this.signalingContent = signalingContent;
        this.fromUserId = fromUserId;
        this.channelId = channelId;
        this.sendTime = sendTime;
    }

    /**
     * 获取信令ID
     * <br><br>
     * get the signalingId.
     *
     * @return 信令ID
     */
    public String getSignalingId() {
        return signalingId;
    }

    /**
     * 获取信令事件类型
     * <br><br>
     * get the signaling event type.
     *
     * @return 信令事件类型
     */
    public RCSignalingType getSignalingType() {
        return signalingType;
    }

    /**
     * 获取信令的消息内容
     * <br><br>
     * get the content of the signaling message.
     *
     * @return 消息内容
     */
    public String getSignalingContent() {
        return signalingContent;
    }

    /**
     * 获取该信令事件的发送用户ID
     * <br><br>
     * get the sender userId of the signaling event
     *
     * @return 用户ID
     */
    public String getFromUserId() {
        return fromUserId;
    }


    /**
     * 获取信令事件相关的房间号
     * <br><br>
     * get the channelId of the signaling event.
     *
     * @return 房间号
     */
    public String getChannelId() {
        return channelId;
    }

    /**
     * 获取该信令事件的发送时间
     * <br><br>
     * get the send time of the signaling event.
     *
     * @return 发送时间
     */
    public long getSendTime() {
        return sendTime;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and signalingType is printed bare. sendTime
        // is not part of this text.
        return "RCSignalingEventInfo{"
                + "signalingId='"
                + signalingId
                + '\''
                + ", signalingType="
                + signalingType
                + ", singllinContent='"
                + signalingContent
                + '\''
                + ", fromUserId='"
                + fromUserId
                + '\''
                + ", channelId='"
                + channelId
                + '\''
                + '}';
    }
}
