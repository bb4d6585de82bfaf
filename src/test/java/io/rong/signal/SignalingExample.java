/*
 * Runs the client as an app would. Alice joins a room and sets a member attribute. Bob then
 * connects, joins, prints the channel info his join filled in, sets a channel attribute with
 * notice and invites alice. Alice reconnects, and the PrintingObserver that bob added prints what
 * is delivered to her. connect is also the tests' way to switch users, so the static module set up
 * here is shared with them.
 */
package io.rong.signal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.signal.core.RCSignalExtensionModule;
import io.rong.signal.core.RCSignalingChannelInfo;
import io.rong.signal.core.RCSignalingClient;
import io.rong.signal.infos.RCSignalingChannelAttributeChangedNotification;
import io.rong.signal.infos.RCSignalingChannelMember;
import io.rong.signal.infos.RCSignalingEventInfo;
import io.rong.signal.infos.RCSignalingMemberAttributeChangedNotification;
import io.rong.signal.interfaces.RCSignalingEventObserver;
import io.rong.signal.interfaces.RCSignalingResultCallback;
import io.rong.signal.messages.RCSignalingInviteMessage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/**
 * The example, run by the README's second command. The IM library is the host that loads the
 * signaling module; connect does that host's part, on the stand-in in stubs/. The run then uses
 * the client as an app would, with two users taking turns: connecting switches the user.
 */
@RunWith(RobolectricTestRunner.class)
public class SignalingExample {
    /**
     * Static and created once per test JVM, shared by every caller of connect.
     */
    private static RCSignalExtensionModule module;

    /**
     * The host's part: loads the module once, then connects the user, tells the module and runs
     * what the module posted to the main looper.
     */
    public static void connect(String userId) {
        // Guard so onCreate and message type registration happen once, however many users connect.
        if (module == null) {
            module = new RCSignalExtensionModule();
            module.onCreate(RuntimeEnvironment.getApplication(), "example-app-key");
            // Registers the module's message content classes with the IM client so received
            // messages can be built as them.
            RongIMClient.registerMessageType(module.getMessageContentList());
        }
        // The order matters: the IM client switches user first, then the module is told of the
        // login and the CONNECTED status, and only then is the main looper idled.
        RongIMClient.connect(userId);
        module.onLogin(userId, userId);
        module.onConnectStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        // Runs the observer calls the module posted. Without it, the tests' assertions made right
        // after connect would see nothing delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() {
        RCSignalingClient client = RCSignalingClient.getInstance();
        String room = "example-room";

        connect("alice");
        client.joinChannel(room, print("alice joins " + room));
        // Sent with notice, so members who join later or are connected can be told of the change.
        client.setMemberAttributes(Collections.singletonMap("mic", "on"), true, print("alice sets her attribute mic=on"));

        connect("bob");
        client.addEventObserver(new PrintingObserver());
        client.joinChannel(room, print("bob joins " + room));
        // Read after bob's join, so it holds alice's mic attribute and bob with no attributes.
        RCSignalingChannelInfo info = client.getChannelInfo();
        System.out.println("channel " + info.getChannelId() + ", attributes " + info.getChannelAttribute());
        for (RCSignalingChannelMember member : info.getMembersAttributeMap().values()) {
            System.out.println("  member " + member.getMemberId() + ", attributes " + member.getAttribute());
        }
        client.setChannelAttributes(Collections.singletonMap("topic", "demo"), true, print("bob sets topic=demo, with notice"));
        // The invite goes to alice alone and waits until she connects.
        client.sendSignalingMessage(new RCSignalingInviteMessage("sig-1", room, "join the call", "incoming call"),
                Collections.singletonList("alice"), print("bob invites alice"));

        System.out.println("alice connects again; the observer prints what arrives:");
        connect("alice");
    }

    /**
     * Returns a callback that prints the outcome. On failure it prints the numeric code passed to
     * onFailed.
     */
    private static RCSignalingResultCallback print(final String what) {
        return new RCSignalingResultCallback() {
            @Override
            public void onSuccess() {
                System.out.println(what + ": done");
            }

            @Override
            public void onFailed(int code) {
                System.out.println(what + ": failed with " + code);
            }
        };
    }

    /**
     * Registered once and never removed, so it prints whatever reaches the singleton client from
     * then on.
     */
    private static class PrintingObserver implements RCSignalingEventObserver {
        @Override
        public void onReceiveSignalingAction(RCSignalingEventInfo signalingEventInfo) {
            System.out.println("  observer: " + signalingEventInfo);
        }

        @Override
        public void onReceiveChannelAttributeChanged(RCSignalingChannelAttributeChangedNotification notification) {
            System.out.println("  observer: " + notification);
        }

        @Override
        public void onReceiveMemberAttributeChanged(RCSignalingMemberAttributeChangedNotification notification) {
            System.out.println("  observer: " + notification);
        }

        @Override
        public void onConnectStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
            System.out.println("  observer: connection " + connectionStatus);
        }
    }
}
