/*
 * Public entry point of the signaling API. It is a lazily created singleton that forwards every
 * call unchanged to the SignalingManager singleton. This covers joining and leaving channels,
 * sending and broadcasting messages, registering observers, and reading or writing channel and
 * member attributes. Arguments and callbacks pass straight through, and results come back through
 * those callbacks or as the manager's return value.
 */
package io.rong.signal.core;

import io.rong.signal.infos.RCSignalingMessageOption;
import io.rong.signal.interfaces.RCSignalingChannelQueryResult;
import io.rong.signal.interfaces.RCSignalingClientInterface;
import io.rong.signal.interfaces.RCSignalingEventObserver;
import io.rong.signal.interfaces.RCSignalingMemberQueryResult;
import io.rong.signal.interfaces.RCSignalingResultCallback;
import io.rong.signal.messages.RCSignalingMessage;

import java.util.List;
import java.util.Map;

public class RCSignalingClient implements RCSignalingClientInterface {
    /**
     * Captured once, when the single instance is built, so all calls share the manager obtained at
     * that moment.
     */
    private SignalingManager signalManager = SignalingManager.getInstance();

    /**
     * Initialization-on-demand holder: the JVM creates the instance only when getInstance first
     * touches this class, and class initialization makes that creation thread-safe.
     */
    private static class SingleHolder {
        static RCSignalingClient instance = new RCSignalingClient();
    }

    public static RCSignalingClient getInstance() {
        return SingleHolder.instance;
    }

    @Override
    public boolean addEventObserver(RCSignalingEventObserver eventObserver) {
        return signalManager.addEventObserver(eventObserver);
    }

    @Override
    public boolean removeEventObserver(RCSignalingEventObserver eventObserver) {
        return signalManager.removeEventObserver(eventObserver);
    }

    @Override
    public void joinChannel(String channelId, RCSignalingResultCallback resultCallback) {
        signalManager.joinChannel(channelId, resultCallback);
    }

    @Override
    public void leaveChannel(String channelId, RCSignalingResultCallback resultCallback) {
        signalManager.leaveChannel(channelId, resultCallback);
    }

    /**
     * Overload without a message option; the four-argument form below also passes an
     * RCSignalingMessageOption.
     */
    @Override
    public void sendSignalingMessage(RCSignalingMessage message, List<String> toMemberIds, RCSignalingResultCallback resultCallback) {
        signalManager.sendSignalingMessage(message, toMemberIds, resultCallback);
    }

    @Override
    public void sendSignalingMessage(RCSignalingMessage message, List<String> toMemberIds, RCSignalingMessageOption messageOption, RCSignalingResultCallback resultCallback) {
        signalManager.sendSignalingMessage(message, toMemberIds, messageOption, resultCallback);
    }

    /**
     * Returns whatever channel info the manager currently holds; no copy is made here.
     */
    @Override
    public RCSignalingChannelInfo getChannelInfo() {
        return signalManager.getChannelInfo();
    }

    @Override
    public void setChannelAttributes(Map<String, String> attributes, boolean notifyMembers, RCSignalingResultCallback resultCallback) {
        signalManager.setChannelAttributes(attributes, notifyMembers, resultCallback);
    }

    @Override
    public void deleteChannelAttributes(List<String> keys, boolean notifyMembers, RCSignalingResultCallback resultCallback) {
        signalManager.deleteChannelAttributes(keys, notifyMembers, resultCallback);
    }

    @Override
    public void getChannelAttributes(List<String> keys, RCSignalingChannelQueryResult channelQueryResult) {
        signalManager.getChannelAttributes(keys, channelQueryResult);
    }

    @Override
    public void getMembersAttributes(List<String> memberIds, RCSignalingMemberQueryResult memberQueryResult) {
        signalManager.getMembersAttributes(memberIds, memberQueryResult);
    }

    @Override
    public void getAllMembersAttributes(RCSignalingMemberQueryResult memberQueryResult) {
        signalManager.getAllMembersAttributes(memberQueryResult);
    }

    /**
     * Setting and deleting member attributes take no member id, so the manager alone decides whose
     * attributes change.
     */
    @Override
    public void setMemberAttributes(Map<String, String> attributes, boolean notifyMembers, RCSignalingResultCallback resultCallback) {
        signalManager.setMemberAttributes(attributes, notifyMembers, resultCallback);
    }

    @Override
    public void deleteMemberAttributes(List<String> keys, boolean notifyMembers, RCSignalingResultCallback resultCallback) {
        signalManager.deleteMemberAttributes(keys, notifyMembers, resultCallback);
    }

    @Override
    public void broadcastMessage(RCSignalingMessage message, RCSignalingResultCallback callback) {
        signalManager.broadcastMessage(message, callback);
    }

}
