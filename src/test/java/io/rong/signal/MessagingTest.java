/*
 * Checks delivery of signaling, broadcasts and attribute notices between users of a fresh room,
 * and the registration of observers. Connecting switches the current user. What bob sends to alice
 * waits until SignalingExample.connect(alice) runs, and that call also idles the main looper so
 * the recorder sees the events before it returns. idle() alone runs observer calls already posted,
 * without switching user. Because alice is cached when bob joins, the recorder's first action in
 * such tests is bob's join.
 */
package io.rong.signal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Message;
import io.rong.imlib.rtc.RoomUserStateMessage;
import io.rong.imlib.rtc.UserState;
import io.rong.signal.core.RCSignalExtensionModule;
import io.rong.signal.core.RCSignalingChannelInfo;
import io.rong.signal.core.SignalMessageRouter;
import io.rong.signal.enums.QueryType;
import io.rong.signal.enums.RCSignalingErrorCode;
import io.rong.signal.enums.RCSignalingMessageFilterType;
import io.rong.signal.enums.RCSignalingType;
import io.rong.signal.infos.RCSignalingEventInfo;
import io.rong.signal.infos.RCSignalingMessageOption;
import io.rong.signal.messages.RCSignalingAcceptMessage;
import io.rong.signal.messages.RCSignalingCallMessage;
import io.rong.signal.messages.RCSignalingCancelInviteMessage;
import io.rong.signal.messages.RCSignalingCustomMessage;
import io.rong.signal.messages.RCSignalingHangupMessage;
import io.rong.signal.messages.RCSignalingInviteMessage;
import io.rong.signal.messages.RCSignalingMessage;
import io.rong.signal.messages.RCSignalingRejectMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Signaling and notices between users: what one user sends reaches the other's observer when the
 * other connects.
 */
public class MessagingTest extends SignalingTestBase {

    @Test
    public void loadedModuleRoutesMessagesAndConnectionChangesToObservers() {
        String room = fresh("room"), alice = fresh("alice");
        join(alice, room);
        // A message sent to the sender herself reaches the recorder on the next idle, without a
        // reconnect.
        client.sendSignalingMessage(new RCSignalingCallMessage("sig", room, "to myself", null),
                Collections.singletonList(alice), new Result());
        idle();
        assertEquals(1, recorder.actions.size());
        assertEquals(RCSignalingType.CALL, recorder.actions.get(0).getSignalingType());

        // Cleared because the connect inside join already recorded a CONNECTED status.
        recorder.statuses.clear();
        new RCSignalExtensionModule().onConnectStatusChanged(ConnectionStatus.CONNECTED);
        // The module posts the status change to the main looper instead of calling observers at
        // once, so nothing arrives until idle.
        assertTrue(recorder.statuses.isEmpty());
        idle();
        assertEquals(Collections.singletonList(ConnectionStatus.CONNECTED), recorder.statuses);
    }

    @Test
    public void observerAddedTwiceIsKeptOnceAndRemovedHearsNothing() {
        Recorder other = new Recorder();
        assertTrue(client.addEventObserver(other));
        // A second add of the same observer returns false. The single status recorded below shows
        // it is registered only once.
        assertFalse(client.addEventObserver(other));
        new RCSignalExtensionModule().onConnectStatusChanged(ConnectionStatus.CONNECTED);
        idle();
        assertEquals(1, other.statuses.size());

        assertTrue(client.removeEventObserver(other));
        // After removal the same change no longer reaches it, so its count stays at 1.
        new RCSignalExtensionModule().onConnectStatusChanged(ConnectionStatus.CONNECTED);
        idle();
        assertEquals(1, other.statuses.size());

        // Observers that remove themselves while they are called.
        List<Recorder> leaving = new ArrayList<>();
        // Two observers that each remove themselves while the status is being dispatched. Both
        // must still be called exactly once, so a removal during dispatch must neither skip the
        // next observer nor throw.
        for (int i = 0; i < 2; i++) {
            leaving.add(new Recorder() {
                @Override
                public void onConnectStatusChanged(ConnectionStatus connectionStatus) {
                    super.onConnectStatusChanged(connectionStatus);
                    client.removeEventObserver(this);
                }
            });
            client.addEventObserver(leaving.get(i));
        }
        new RCSignalExtensionModule().onConnectStatusChanged(ConnectionStatus.CONNECTED);
        idle();
        for (Recorder observer : leaving) {
            assertEquals(1, observer.statuses.size());
            // False because each one already removed itself during dispatch.
            assertFalse(client.removeEventObserver(observer));
        }
    }

    @Test
    public void sentSignalingArrivesAtRecipientWithItsFields() {
        String room = fresh("room"), alice = fresh("alice"), bob = fresh("bob");
        join(alice, room);
        join(bob, room);
        // One message of each kind, sent by bob (the current user) to alice alone.
        List<RCSignalingMessage> direct = Arrays.asList(
                new RCSignalingInviteMessage("sig-invite", room, "invite", "push"),
                new RCSignalingCancelInviteMessage("sig-cancel", room, "cancel"),
                new RCSignalingAcceptMessage("sig-accept", room, "accept"),
                new RCSignalingRejectMessage("sig-reject", room, "reject"),
                new RCSignalingCallMessage("sig-call", room, "call", "push"),
                new RCSignalingHangupMessage("sig-hangup", room, "hangup"),
                new RCSignalingCustomMessage("sig-custom", room, "custom", null));
        for (RCSignalingMessage message : direct) {
            Result result = new Result();
            // Each send reports success at once, before alice has received anything.
            client.sendSignalingMessage(message, Collections.singletonList(alice), result);
            assertTrue(result.succeeded);
        }
        RCSignalingMessage withOption = new RCSignalingCallMessage("sig-option", room, "filtered", null);
        // A message sent with a filter option is still delivered, in order after the others.
        client.sendSignalingMessage(withOption, Collections.singletonList(alice),
                new RCSignalingMessageOption(RCSignalingMessageFilterType.RCMessageFilterTypeBlackWhitelist), new Result());
        RCSignalingMessage toRoom = new RCSignalingCustomMessage("sig-room", room, "to the room", null);
        // A custom message with a channel and no recipients is accepted and reaches alice as a
        // member of the room, unlike the empty-recipient sends refused at 446.
        client.sendSignalingMessage(toRoom, Collections.<String>emptyList(), new Result());

        SignalingExample.connect(alice);
        List<RCSignalingMessage> sent = new ArrayList<>(direct);
        sent.add(withOption);
        sent.add(toRoom);
        // The first action is bob's join.
        assertEquals(sent.size() + 1, recorder.actions.size());
        // Events are offset by one to skip bob's join, and they follow the order of sending. Each
        // must keep the type, id and content it was sent with, from bob, in the room.
        for (int i = 0; i < sent.size(); i++) {
            RCSignalingEventInfo event = recorder.actions.get(i + 1);
            assertEquals(sent.get(i).getSignalingType(), event.getSignalingType());
            assertEquals(sent.get(i).getSignalingId(), event.getSignalingId());
            assertEquals(sent.get(i).getSignalingContent(), event.getSignalingContent());
            assertEquals(bob, event.getFromUserId());
            assertEquals(room, event.getChannelId());
        }
    }

    @Test
    public void broadcastReachesOtherMembers() {
        String room = fresh("room"), alice = fresh("alice"), bob = fresh("bob");
        join(alice, room);
        join(bob, room);
        Result result = new Result();
        // Bob broadcasts to the room.
        client.broadcastMessage(new RCSignalingHangupMessage("sig-hangup", room, "bye"), result);
        assertTrue(result.succeeded);
        // A type without a wrapper of its own goes out as the common message.
        client.broadcastMessage(new RCSignalingMessage("sig-notify", room, "note", RCSignalingType.SERVERNOTIFY), new Result());
        idle();
        // Bob, the sender, hears nothing of his own broadcasts.
        assertEquals(0, recorder.actions.size());

        SignalingExample.connect(alice);
        // Three actions: bob's join, then both broadcasts in the order they were sent.
        assertEquals(3, recorder.actions.size());
        assertEquals(RCSignalingType.HANGUP, recorder.actions.get(1).getSignalingType());
        assertEquals("sig-hangup", recorder.actions.get(1).getSignalingId());
        assertEquals(RCSignalingType.SERVERNOTIFY, recorder.actions.get(2).getSignalingType());
        assertEquals(bob, recorder.actions.get(2).getFromUserId());
    }

    @Test
    public void noticesOfAnotherMemberReachObserversAndCache() {
        String room = fresh("room"), alice = fresh("alice"), bob = fresh("bob");
        join(alice, room);
        join(bob, room);
        Map<String, String> channelAttributes = new HashMap<>();
        channelAttributes.put("topic", "demo");
        channelAttributes.put("mode", "open");
        // All three changes are made with notice, so alice should get two channel notices and one
        // member notice.
        client.setChannelAttributes(channelAttributes, true, new Result());
        client.deleteChannelAttributes(Collections.singletonList("mode"), true, new Result());
        client.setMemberAttributes(Collections.singletonMap("mic", "on"), true, new Result());
        // Empty the cache, so that only the notices can fill it again.
        RCSignalingChannelInfo info = client.getChannelInfo();
        info.getChannelAttribute().clear();
        info.getMembersAttributeMap().clear();

        SignalingExample.connect(alice);
        assertEquals(RCSignalingType.JOIN, recorder.actions.get(0).getSignalingType());
        assertEquals(bob, recorder.actions.get(0).getFromUserId());
        // Two channel notices, in the order of the calls: first the add of both keys, then the
        // delete.
        assertEquals(2, recorder.channelChanges.size());
        assertEquals(QueryType.ADD, recorder.channelChanges.get(0).getType());
        // Compared as sets because the changed list follows map order, not insertion order.
        assertEquals(new HashSet<>(Arrays.asList("topic", "mode")), new HashSet<>(recorder.channelChanges.get(0).getChangedList()));
        assertEquals(QueryType.DELETE, recorder.channelChanges.get(1).getType());
        assertEquals(Collections.singletonList("mic"), recorder.memberChanges.get(0).getChangedList());
        assertEquals(bob, recorder.memberChanges.get(0).getMemberId());
        // The same info object read before the reconnect now holds only "topic", so the notices
        // both update the cache and apply the delete.
        assertEquals(Collections.singletonMap("topic", "demo"), info.getChannelAttribute());
        assertEquals(Collections.singletonMap("mic", "on"), info.getMembersAttributeMap().get(bob).getAttribute());

        // Bob reconnects to leave. Alice's next connect then reports the leave and drops bob from
        // her cached members.
        SignalingExample.connect(bob);
        client.leaveChannel(room, new Result());
        SignalingExample.connect(alice);
        assertEquals(RCSignalingType.LEAVE, recorder.actions.get(1).getSignalingType());
        assertFalse(info.getMembersAttributeMap().containsKey(bob));
    }

    @Test
    public void settingsWithoutNoticeReachNobody() {
        String room = fresh("room"), alice = fresh("alice");
        join(alice, room);
        join(fresh("bob"), room);
        client.setChannelAttributes(Collections.singletonMap("topic", "quiet"), false, new Result());
        client.setMemberAttributes(Collections.singletonMap("mic", "off"), false, new Result());
        SignalingExample.connect(alice);
        assertTrue(recorder.channelChanges.isEmpty());
        assertTrue(recorder.memberChanges.isEmpty());
    }

    @Test
    public void leaveIsReportedOnlyForCachedMembers() {
        String room = fresh("room"), alice = fresh("alice"), bob = fresh("bob");
        // Bob joins first, so he is in alice's cache when she joins.
        join(bob, room);
        join(alice, room);
        SignalingExample.connect(bob);
        client.leaveChannel(room, new Result());
        // Bob is taken out of the cache by hand and old actions are cleared, so the next connect
        // can show whether an uncached leave is reported.
        client.getChannelInfo().getMembersAttributeMap().remove(bob);
        recorder.actions.clear();

        SignalingExample.connect(alice);
        // The leave of a member who is not cached produces no action.
        assertTrue(recorder.actions.isEmpty());

        // One notice: a user joins, then a user who is not cached leaves.
        String carol = fresh("carol");
        // The router is fed one user-state notice by hand: carol's join is reported, bob's leave
        // is not, because he is not cached.
        RoomUserStateMessage states = new RoomUserStateMessage(Arrays.asList(
                new UserState(carol, UserState.State.JOIN), new UserState(bob, UserState.State.LEFT)));
        new SignalMessageRouter().onReceived(new Message(carol, "StandIn:RoomUserState", states, 0), 0, false, 0);
        idle();
        assertEquals(1, recorder.actions.size());
        assertEquals(carol, recorder.actions.get(0).getFromUserId());
    }

    @Test
    public void sendingWithoutRecipientsIsParamIllegal() {
        String room = fresh("room");
        join(fresh("alice"), room);
        // Each of these with no recipients is refused with PARAM_ILLEGAL, including a custom
        // message with no channel to fall back to.
        for (RCSignalingMessage message : Arrays.asList(new RCSignalingCallMessage("sig", room, "nobody", null),
                new RCSignalingInviteMessage("sig", room, "nobody", null), new RCSignalingRejectMessage("sig", room, "nobody"),
                new RCSignalingCustomMessage("sig", null, "no channel either", null))) {
            Result result = new Result();
            client.sendSignalingMessage(message, Collections.<String>emptyList(), result);
            assertEquals(Integer.valueOf(RCSignalingErrorCode.RCSignalingErrorCodeParamIllegal.getValue()), result.failure);
        }
    }
}
