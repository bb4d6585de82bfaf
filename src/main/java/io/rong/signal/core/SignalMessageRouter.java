/*
 * Receives each message routed by the IM library, logs it and lets SignalingManager handle it,
 * passing the manager's boolean result back to the library unchanged.
 */
package io.rong.signal.core;

import io.rong.common.RLog;
import io.rong.imlib.ModuleManager;
import io.rong.imlib.model.Message;

public class SignalMessageRouter implements ModuleManager.MessageRouter {
    private static final String TAG = "SignalMessageRouter";

    @Override
    public boolean onReceived(Message message, int left, boolean offline, int cmdLeft) {
        RLog.i(TAG, "onReceived:" + message);
        return SignalingManager.getInstance().onReceiveMessage(message, left, offline, cmdLeft);
    }
}
