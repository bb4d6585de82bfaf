/*
 * Plugs the signaling feature into the IM library's module system. On creation it registers a
 * SignalMessageRouter so that incoming messages reach SignalingManager, and it passes every
 * connection-status change to SignalingManager. getMessageContentList declares the signaling and
 * query message classes the library should recognise, while the other lifecycle callbacks only
 * log. onReceiveMessage here always returns false, so message handling runs through the router
 * instead.
 */
package io.rong.signal.core;

import android.content.Context;
import android.util.Log;

import io.rong.imlib.IMLibExtensionModule;
import io.rong.imlib.ModuleManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.HardwareResource;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.signal.messages.RCSignalingAcceptInternalMessage;
import io.rong.signal.messages.RCSignalingCallInternalMessage;
import io.rong.signal.messages.RCSignalingCancelInviteInternalMessage;
import io.rong.signal.messages.RCSignalingCommonMessage;
import io.rong.signal.messages.RCSignalingCustomInternalMessage;
import io.rong.signal.messages.RCSignalingHangupInternalMessage;
import io.rong.signal.messages.RCSignalingInviteInternalMessage;
import io.rong.signal.messages.RCSignalingRejectInternalMessage;
import io.rong.signal.query.RCSignalingQueryDeleteMessage;
import io.rong.signal.query.RCSignalingQuerySetMessage;

import java.util.ArrayList;
import java.util.List;

public class RCSignalExtensionModule implements IMLibExtensionModule {
    private static String TAG = "RCSignalExtensionModule";

    private List<Class<? extends MessageContent>> messageContentList;

    @Override
    public void onCreate(Context context, String appKey) {
        Log.i(TAG, "onCreate()");
        // 增加MessageRouter处理本模块消息
        ModuleManager.addMessageRouter(new SignalMessageRouter());
    }

    @Override
    public void onLogin(String userId, String token) {
        Log.i(TAG, "onLogin()");
    }

    @Override
    public boolean onReceiveMessage(Message message, int left, boolean offline, int cmdLeft) {
        Log.i(TAG, "onReceiveMessage()");
        return false;
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageContentList() {
        // The list is built lazily on the first call, and the same instance is returned on every
        // later call, so it is never rebuilt.
        if (messageContentList == null) {
            messageContentList = new ArrayList<>();
            // Eight signaling message types are registered first, followed by the two query
            // message types.
            messageContentList.add(RCSignalingCommonMessage.class);
            messageContentList.add(RCSignalingCallInternalMessage.class);
            messageContentList.add(RCSignalingAcceptInternalMessage.class);
            messageContentList.add(RCSignalingRejectInternalMessage.class);
            messageContentList.add(RCSignalingCustomInternalMessage.class);
            messageContentList.add(RCSignalingInviteInternalMessage.class);
            messageContentList.add(RCSignalingHangupInternalMessage.class);
            messageContentList.add(RCSignalingCancelInviteInternalMessage.class);

            messageContentList.add(RCSignalingQuerySetMessage.class);
            messageContentList.add(RCSignalingQueryDeleteMessage.class);

        }
        return messageContentList;
    }

    @Override
    public List<Class<? extends MessageContent>> getCmdMessageContentList() {
        // Returns null rather than an empty list, so this module registers no command-only message
        // types.
        return null;
    }

    @Override
    public void onConnectStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        SignalingManager.getInstance().onConnectStatusChanged(connectionStatus);
    }

    @Override
    public void onLogout() {
        Log.i(TAG, "onLogout()");
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
    }

    @Override
    public boolean onRequestHardwareResource(HardwareResource.ResourceType type) {
        // Grants every requested hardware resource type without checking it.
        return true;
    }
}
