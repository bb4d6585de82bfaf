package io.rong.signal.interfaces;

import io.rong.signal.core.RCSignalingChannelInfo;
import io.rong.signal.infos.RCSignalingMessageOption;
import io.rong.signal.messages.RCSignalingMessage;

import java.util.List;
import java.util.Map;

/**
 * Entry point of the signaling client. Only the two observer methods and getChannelInfo return a
 * value. Every other call reports through a callback, with a failure given as an int code. The two
 * sendSignalingMessage overloads differ only in the RCSignalingMessageOption. The attribute set
 * and delete calls each take an autoDelete flag. Channel key queries answer through
 * RCSignalingChannelQueryResult, and member queries through RCSignalingMemberQueryResult.
 */
public interface RCSignalingClientInterface {
    /**
     * 添加信令事件的监听回调
     *
     * @param observer 监听回调
     */
    boolean addEventObserver(RCSignalingEventObserver observer);

    /**
     * 移除信令事件的监听回调
     *
     * @param observer 监听回调
     */
    boolean removeEventObserver(RCSignalingEventObserver observer);

    /**
     * 进入房间
     *
     * @param channelId 房间号
     * @param callback 回调
     */
    void joinChannel(String channelId, RCSignalingResultCallback callback);

    /**
     * 离开房间
     *
     * @param channelId 房间号
     * @param callback 回调
     */
    void leaveChannel(String channelId, RCSignalingResultCallback callback);

    /**
     * 点对点发送信令
     *
     * @param message 信令消息
     * @param toUserIds 目标用户ID
     * @param callback 回调
     */
    void sendSignalingMessage(
            RCSignalingMessage message,
            List<String> toUserIds,
            RCSignalingResultCallback callback);

    /**
     * 点对点发送信令、带参数
     * <br><br>
     * Point-to-point signaling, with parameters.
     *
     * @param message 信令消息
     * @param toUserIds 目标用户ID
     * @param option 消息选项
     * @param callback 回调
     */
    void sendSignalingMessage(
            RCSignalingMessage message,
            List<String> toUserIds,
            RCSignalingMessageOption option,
            RCSignalingResultCallback callback);

    /**
     * 设置当前成员的Key-Value对
     * <br><br>
     * Set the Key-Value pair of the current member.
     *
     * @param attribute 设置的属性
     * @param autoDelete 是否自动删除
     * @param callback 回调
     */
    void setMemberAttributes(
            Map<String, String> attribute, boolean autoDelete, RCSignalingResultCallback callback);

    /**
     * 删除对应Key的属性
     * <br><br>
     * Delete the properties corresponding to key.
     *
     * @param keys key
     * @param autoDelete 是否自动删除
     * @param callback 回调
     */
    void deleteMemberAttributes(
            List<String> keys, boolean autoDelete, RCSignalingResultCallback callback);

    /**
     * 广播
     *
     * @param message 广播的信令消息
     * @param callback 回调
     */
    void broadcastMessage(RCSignalingMessage message, RCSignalingResultCallback callback);

    /**
     * 获取当前的channel信息
     * <br><br>
     * Get current channel information.
     *
     * @return 当前的channel信息
     */
    RCSignalingChannelInfo getChannelInfo();

    /**
     * 添加/修改当前channel内的信息
     * <br><br>
     * Add/Modify information in the current channel.
     *
     * @param attribute 添加内容
     * @param autoDelete 是否自动删除
     * @param callback 回调
     */
    void setChannelAttributes(
            Map<String, String> attribute,
            boolean autoDelete,
            RCSignalingResultCallback callback);

    /**
     * 删除当前channel内的信息
     * <br><br>
     * Delete the information in current channel.
     *
     * @param keys 删除对应keys
     * @param autoDelete 是否自动删除
     * @param callback 回调
     */
    void deleteChannelAttributes(
            List<String> keys, boolean autoDelete, RCSignalingResultCallback callback);

    /**
     * 查询当前channel内对应key的属性
     * <br><br>
     * Query the attributes corresponding to the key in the current channel.
     *
     * @param keys 对应key
     * @param callback 回调
     */
    void getChannelAttributes(List<String> keys, RCSignalingChannelQueryResult callback);

    /**
     * 查询当前channel内对应成员的属性
     * <br><br>
     * Query the attributes of the given members in the current channel.
     *
     * @param userIds 成员ID
     * @param callback 回调
     */
    void getMembersAttributes(List<String> userIds, RCSignalingMemberQueryResult callback);

    /**
     * 查询当前channel内所有成员的属性
     * <br><br>
     * Query the attributes of all members in the current channel.
     *
     * @param callback 回调
     */
    void getAllMembersAttributes(RCSignalingMemberQueryResult callback);
}
