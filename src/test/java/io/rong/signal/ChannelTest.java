/*
 * Checks channel membership and attributes through the shared client. Each test connects a user
 * and joins a fresh room through join, so later calls act as the last user connected. The tests
 * cover what joining puts into the cached channel info, how channel and member attributes are set,
 * queried and deleted in both the cache and the query results, and which error codes come back.
 * Assertions read each Result right after its call, so they rely on the callbacks having run
 * before the call returns.
 */
package io.rong.signal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.rong.imlib.RongIMClient;
import io.rong.signal.core.RCSignalingChannelInfo;
import io.rong.signal.core.SignalingManager;
import io.rong.signal.enums.RCSignalingErrorCode;
import io.rong.signal.infos.RCSignalingChannelMember;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Joining and leaving a channel, and its channel and member attributes.
 */
public class ChannelTest extends SignalingTestBase {
    /**
     * Kept as Integer so that the comparison with Result.failure, which stays null when no failure
     * arrived, is made between objects.
     */
    private static final Integer PARAM_ILLEGAL = RCSignalingErrorCode.RCSignalingErrorCodeParamIllegal.getValue();
    private static final Integer NOT_IN_CHANNEL = RCSignalingErrorCode.RCSignalingErrorCodeNotInChannel.getValue();

    @Test
    public void joinFillsChannelInfoWithMembersAndAttributes() {
        String room = fresh("room"), alice = fresh("alice"), bob = fresh("bob");
        // Alice joins alone and sets both attributes without notice, so bob can only learn them
        // from what his own join returns.
        join(alice, room);
        client.setChannelAttributes(Collections.singletonMap("topic", "demo"), false, new Result());
        client.setMemberAttributes(Collections.singletonMap("mic", "on"), false, new Result());

        // Bob's join must fill the info with the attributes already in the channel and with both
        // members. Bob has set nothing, so his attribute map is empty rather than missing.
        assertTrue(join(bob, room).succeeded);
        RCSignalingChannelInfo info = client.getChannelInfo();
        assertEquals(room, info.getChannelId());
        assertEquals(Collections.singletonMap("topic", "demo"), info.getChannelAttribute());
        // Compared as sets, so the order of the member map does not matter.
        assertEquals(new HashSet<>(Arrays.asList(alice, bob)), info.getMembersAttributeMap().keySet());
        assertEquals(Collections.singletonMap("mic", "on"), info.getMembersAttributeMap().get(alice).getAttribute());
        assertTrue(info.getMembersAttributeMap().get(bob).getAttribute().isEmpty());
    }

    @Test
    public void joinAndLeaveRefusedByTheServerReachTheCallback() {
        // Alice is connected but has joined nothing. The leave is refused with the IM library's
        // NOT_IN_ROOM code, passed on as it is, not with the signaling NOT_IN_CHANNEL code.
        SignalingExample.connect(fresh("alice"));
        Result left = new Result();
        client.leaveChannel(fresh("room"), left);
        assertEquals(Integer.valueOf(RongIMClient.ErrorCode.NOT_IN_ROOM.getValue()), left.failure);

        // After a connect with a null user, joining fails with the IM library's NOT_CONNECTED
        // code.
        RongIMClient.connect(null);
        Result joined = new Result();
        client.joinChannel(fresh("room"), joined);
        assertEquals(Integer.valueOf(RongIMClient.ErrorCode.NOT_CONNECTED.getValue()), joined.failure);
    }

    @Test
    public void attributeCallsFailNotInChannelAfterLeaving() {
        String room = fresh("room");
        join(fresh("alice"), room);
        Result left = new Result();
        client.leaveChannel(room, left);
        // The leave must succeed first, so the failures below come from having left and not from a
        // failed leave.
        assertTrue(left.succeeded);

        // Each of the seven calls gets its own Result so every failure is checked separately. A
        // shared Result would keep only the last code.
        Result[] results = new Result[7];
        for (int i = 0; i < results.length; i++) {
            results[i] = new Result();
        }
        List<String> keys = Collections.singletonList("topic");
        // The calls cover setting, deleting and querying both kinds of attribute, with or without
        // notice and with null or named keys. All of them must fail with NOT_IN_CHANNEL.
        client.setChannelAttributes(Collections.singletonMap("topic", "demo"), true, results[0]);
        client.deleteChannelAttributes(keys, true, results[1]);
        client.getChannelAttributes(null, results[2]);
        client.setMemberAttributes(Collections.singletonMap("mic", "on"), true, results[3]);
        client.deleteMemberAttributes(keys, true, results[4]);
        client.getMembersAttributes(keys, results[5]);
        client.getAllMembersAttributes(results[6]);
        for (Result result : results) {
            assertEquals(NOT_IN_CHANNEL, result.failure);
        }
    }

    @Test
    public void beforeAnyJoinThereIsNoChannel() {
        // A new manager instead of the shared client, so no earlier test's join can leak in. It
        // has no channel info before any join, and its calls fail with NOT_IN_CHANNEL.
        SignalingManager manager = new SignalingManager();
        assertNull(manager.getChannelInfo());
        Result result = new Result();
        manager.getAllMembersAttributes(result);
        assertEquals(NOT_IN_CHANNEL, result.failure);
    }

    @Test
    public void channelAttributesAreSetQueriedAndDeleted() {
        String room = fresh("room");
        join(fresh("alice"), room);
        Map<String, String> attributes = new HashMap<>();
        attributes.put("topic", "demo");
        attributes.put("mode", "open");
        Result set = new Result();
        // Without notice, the set must still update the cached channel info right away, as the
        // next assertion checks.
        client.setChannelAttributes(attributes, false, set);
        assertTrue(set.succeeded);
        assertEquals(attributes, client.getChannelInfo().getChannelAttribute());

        Result all = new Result();
        // Null keys return every channel attribute. The list at 149 narrows the result to the
        // named keys only.
        client.getChannelAttributes(null, all);
        assertEquals(attributes, all.attributes);
        Result named = new Result();
        client.getChannelAttributes(Collections.singletonList("mode"), named);
        assertEquals(Collections.singletonMap("mode", "open"), named.attributes);

        Result deleted = new Result();
        // Deleting "mode" must remove it from both the cache and the next query, leaving only
        // "topic".
        client.deleteChannelAttributes(Collections.singletonList("mode"), false, deleted);
        assertTrue(deleted.succeeded);
        assertEquals(Collections.singletonMap("topic", "demo"), client.getChannelInfo().getChannelAttribute());
        Result afterDelete = new Result();
        client.getChannelAttributes(null, afterDelete);
        assertEquals(Collections.singletonMap("topic", "demo"), afterDelete.attributes);
    }

    @Test
    public void memberAttributesAreSetQueriedAndDeleted() {
        String room = fresh("room"), alice = fresh("alice"), bob = fresh("bob");
        join(alice, room);
        Map<String, String> aliceAttributes = new HashMap<>();
        aliceAttributes.put("mic", "on");
        aliceAttributes.put("camera", "off");
        client.setMemberAttributes(aliceAttributes, false, new Result());
        // Alice's two attributes were set while she was the current user. After bob joins, the set
        // below acts as bob's, so his map holds only mic=off and alice's map is untouched.
        join(bob, room);
        Result set = new Result();
        client.setMemberAttributes(Collections.singletonMap("mic", "off"), false, set);
        assertTrue(set.succeeded);
        assertEquals(Collections.singletonMap("mic", "off"), client.getChannelInfo().getMembersAttributeMap().get(bob).getAttribute());

        Result query = new Result();
        // The list names members by id, and the result holds exactly that one member with all of
        // her attributes.
        client.getMembersAttributes(Collections.singletonList(alice), query);
        assertEquals(1, query.members.size());
        assertEquals(alice, query.members.get(0).getMemberId());
        assertEquals(aliceAttributes, query.members.get(0).getAttribute());

        Result deleted = new Result();
        // Deleting "mic" removes bob's only attribute, which leaves his map empty but keeps him in
        // the cache.
        client.deleteMemberAttributes(Collections.singletonList("mic"), false, deleted);
        assertTrue(deleted.succeeded);
        assertTrue(client.getChannelInfo().getMembersAttributeMap().get(bob).getAttribute().isEmpty());

        Result all = new Result();
        client.getAllMembersAttributes(all);
        // Keyed by member id so the checks do not depend on the order of the returned list.
        Map<String, Map<String, String>> byMember = new HashMap<>();
        for (RCSignalingChannelMember member : all.members) {
            byMember.put(member.getMemberId(), member.getAttribute());
        }
        assertEquals(aliceAttributes, byMember.get(alice));
        // Bob is still reported, with an empty map, rather than left out.
        assertEquals(Collections.emptyMap(), byMember.get(bob));
    }

    @Test
    public void emptyChannelIdOrListsAreParamIllegal() {
        Result emptyChannel = new Result();
        // An empty channel id is refused with PARAM_ILLEGAL.
        client.joinChannel("", emptyChannel);
        assertEquals(PARAM_ILLEGAL, emptyChannel.failure);

        join(fresh("alice"), fresh("room"));
        Result emptyDeletes = new Result();
        // An empty key or member list is refused with PARAM_ILLEGAL, whereas null keys in
        // getChannelAttributes mean all keys.
        client.deleteChannelAttributes(Collections.<String>emptyList(), true, emptyDeletes);
        assertEquals(PARAM_ILLEGAL, emptyDeletes.failure);
        Result emptyMembers = new Result();
        client.getMembersAttributes(Collections.<String>emptyList(), emptyMembers);
        assertEquals(PARAM_ILLEGAL, emptyMembers.failure);
    }
}
