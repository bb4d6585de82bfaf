// Stand-in for the IM library, not the real one: hands each received message to every router
// that a module added.
package io.rong.imlib;

import io.rong.imlib.model.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ModuleManager {
    private static final List<MessageRouter> routers = new CopyOnWriteArrayList<>();

    public interface MessageRouter {
        boolean onReceived(Message message, int left, boolean offline, int cmdLeft);
    }

    public static void addMessageRouter(MessageRouter router) {
        routers.add(router);
    }

    static void route(Message message, int left, boolean offline) {
        for (MessageRouter router : routers) {
            router.onReceived(message, left, offline, 0);
        }
    }
}
