/*
 * Shared fixture for the channel and messaging tests. Every test uses the singleton client and a
 * Recorder of its own, added before the test and removed after it. Helpers build unique names, run
 * the main looper, and connect a user and join a room. Result gathers the outcome of all three
 * callback kinds so a test can pass a new one to each call and read it afterwards.
 */
package io.rong.signal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.signal.core.RCSignalingClient;
import io.rong.signal.infos.RCSignalingChannelAttributeChangedNotification;
import io.rong.signal.infos.RCSignalingChannelMember;
import io.rong.signal.infos.RCSignalingEventInfo;
import io.rong.signal.infos.RCSignalingMemberAttributeChangedNotification;
import io.rong.signal.interfaces.RCSignalingChannelQueryResult;
import io.rong.signal.interfaces.RCSignalingEventObserver;
import io.rong.signal.interfaces.RCSignalingMemberQueryResult;
import io.rong.signal.interfaces.RCSignalingResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

/**
 * The tests' helper: the host's part comes from the example. Singletons live on between tests, so
 * each test takes fresh room and user names, and its observer is removed after it.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public abstract class SignalingTestBase {
    /**
     * Counter shared by all tests in the JVM, so names stay unique across test classes.
     */
    private static int names;
    protected final RCSignalingClient client = RCSignalingClient.getInstance();
    /**
     * JUnit makes a new test instance for each test, so each test starts with an empty Recorder.
     */
    protected final Recorder recorder = new Recorder();

    @Before
    public void addRecorder() {
        client.addEventObserver(recorder);
    }

    @After
    public void removeRecorder() {
        // Without removal, recorders of finished tests would stay registered on the singleton and
        // keep collecting events.
        client.removeEventObserver(recorder);
    }

    protected static String fresh(String name) {
        // The counter is incremented before use: the first call fresh("room") gives "room-1", and
        // the next call fresh("alice") gives "alice-2".
        return name + "-" + ++names;
    }

    protected static void idle() {
        // Runs every task waiting on the main looper, which is where the module posts observer
        // calls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Connects the user, which hands it what waited for it, and joins the room.
     */
    protected Result join(String userId, String room) {
        // After connect the client acts as userId, so the join is made by that user. The Result is
        // returned unchecked; callers assert on it where it matters.
        SignalingExample.connect(userId);
        Result result = new Result();
        client.joinChannel(room, result);
        return result;
    }

    /**
     * succeeded and failure are kept apart, so a Result that was never called back shows false and
     * null.
     */
    protected static class Result implements RCSignalingResultCallback, RCSignalingChannelQueryResult, RCSignalingMemberQueryResult {
        public boolean succeeded;
        public Integer failure;
        public Map<String, String> attributes;
        public List<RCSignalingChannelMember> members;

        @Override
        public void onSuccess() {
            succeeded = true;
        }

        /**
         * Channel queries deliver their map here. Member queries deliver their list through the
         * overload below.
         */
        @Override
        public void onSuccess(Map<String, String> attributes) {
            this.attributes = attributes;
            succeeded = true;
        }

        @Override
        public void onSuccess(List<RCSignalingChannelMember> members) {
            this.members = members;
            succeeded = true;
        }

        @Override
        public void onFailed(int code) {
            failure = code;
        }
    }

    /**
     * Each list keeps events in the order they arrived, which the tests index into.
     */
    protected static class Recorder implements RCSignalingEventObserver {
        public final List<RCSignalingEventInfo> actions = new ArrayList<>();
        public final List<RCSignalingChannelAttributeChangedNotification> channelChanges = new ArrayList<>();
        public final List<RCSignalingMemberAttributeChangedNotification> memberChanges = new ArrayList<>();
        public final List<RongIMClient.ConnectionStatusListener.ConnectionStatus> statuses = new ArrayList<>();

        @Override
        public void onReceiveSignalingAction(RCSignalingEventInfo signalingEventInfo) {
            actions.add(signalingEventInfo);
        }

        @Override
        public void onReceiveChannelAttributeChanged(RCSignalingChannelAttributeChangedNotification notification) {
            channelChanges.add(notification);
        }

        @Override
        public void onReceiveMemberAttributeChanged(RCSignalingMemberAttributeChangedNotification notification) {
            memberChanges.add(notification);
        }

        @Override
        public void onConnectStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
            statuses.add(connectionStatus);
        }
    }
}
