// Stand-in for the IM library, not the real one: the hooks of a module that the IM library loads.
package io.rong.imlib;

import android.content.Context;

import io.rong.imlib.model.HardwareResource;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public interface IMLibExtensionModule {
    void onCreate(Context context, String appKey);

    void onLogin(String userId, String token);

    boolean onReceiveMessage(Message message, int left, boolean offline, int cmdLeft);

    List<Class<? extends MessageContent>> getMessageContentList();

    List<Class<? extends MessageContent>> getCmdMessageContentList();

    void onConnectStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus);

    void onLogout();

    void onDestroy();

    boolean onRequestHardwareResource(HardwareResource.ResourceType type);
}
