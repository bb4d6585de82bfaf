/*
 * Checks the wire form of the message content classes. Each class is encoded to JSON bytes and
 * rebuilt through its byte-array constructor, and written to and read back from a Parcel through
 * its CREATOR. The rebuilt action or operation must keep its fields. The file also checks Utils'
 * string map and user-state conversions, and that enum lookups of unknown values fall back instead
 * of failing.
 */
package io.rong.signal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.rtc.RoomUserStateMessage;
import io.rong.imlib.rtc.UserState;
import io.rong.signal.enums.QueryModel;
import io.rong.signal.enums.QueryType;
import io.rong.signal.enums.RCSignalingErrorCode;
import io.rong.signal.enums.RCSignalingType;
import io.rong.signal.messages.ActionSupport;
import io.rong.signal.messages.RCSignalingAcceptInternalMessage;
import io.rong.signal.messages.RCSignalingAcceptInternalsMessage;
import io.rong.signal.messages.RCSignalingCallInternalMessage;
import io.rong.signal.messages.RCSignalingCallInternalsMessage;
import io.rong.signal.messages.RCSignalingCallMessage;
import io.rong.signal.messages.RCSignalingCancelInviteInternalMessage;
import io.rong.signal.messages.RCSignalingCancelInviteInternalsMessage;
import io.rong.signal.messages.RCSignalingCommonMessage;
import io.rong.signal.messages.RCSignalingCommonsMessage;
import io.rong.signal.messages.RCSignalingCustomInternalMessage;
import io.rong.signal.messages.RCSignalingCustomInternalsMessage;
import io.rong.signal.messages.RCSignalingHangupInternalMessage;
import io.rong.signal.messages.RCSignalingHangupInternalsMessage;
import io.rong.signal.messages.RCSignalingInviteInternalMessage;
import io.rong.signal.messages.RCSignalingInviteInternalsMessage;
import io.rong.signal.messages.RCSignalingInviteMessage;
import io.rong.signal.messages.RCSignalingMessage;
import io.rong.signal.messages.RCSignalingRejectInternalMessage;
import io.rong.signal.messages.RCSignalingRejectInternalsMessage;
import io.rong.signal.query.RCChannelOperationAddOperation;
import io.rong.signal.query.RCMemberAttributeDeleteOperation;
import io.rong.signal.query.RCSignalingAddOperation;
import io.rong.signal.query.RCSignalingDeleteOperation;
import io.rong.signal.query.RCSignalingQueryDeleteMessage;
import io.rong.signal.query.RCSignalingQuerySetMessage;
import io.rong.signal.utils.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The form messages travel in, as JSON bytes and in a Parcel, and the conversions and fallbacks
 * that reading them rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class WireFormTest {
    /**
     * Sixteen classes, each with public constructors taking an RCSignalingMessage and a byte
     * array, and each implementing ActionSupport. The loop builds them by reflection, so a class
     * left out of this list goes untested.
     */
    private static final List<Class<? extends MessageContent>> ACTION_CLASSES = Arrays.asList(
            RCSignalingCommonMessage.class, RCSignalingCommonsMessage.class,
            RCSignalingInviteInternalMessage.class, RCSignalingInviteInternalsMessage.class,
            RCSignalingCancelInviteInternalMessage.class, RCSignalingCancelInviteInternalsMessage.class,
            RCSignalingAcceptInternalMessage.class, RCSignalingAcceptInternalsMessage.class,
            RCSignalingRejectInternalMessage.class, RCSignalingRejectInternalsMessage.class,
            RCSignalingCallInternalMessage.class, RCSignalingCallInternalsMessage.class,
            RCSignalingHangupInternalMessage.class, RCSignalingHangupInternalsMessage.class,
            RCSignalingCustomInternalMessage.class, RCSignalingCustomInternalsMessage.class);

    /**
     * Finds the class's public static CREATOR by reflection and reads the parcel back through it.
     * The unchecked cast returns whatever type the caller assigns to.
     */
    @SuppressWarnings("unchecked")
    private static <T> T throughParcel(Parcelable content) throws Exception {
        Parcel parcel = Parcel.obtain();
        content.writeToParcel(parcel, 0);
        // Rewinds to the start. Reading from where writing stopped would find no data.
        parcel.setDataPosition(0);
        Parcelable.Creator<?> creator = (Parcelable.Creator<?>) content.getClass().getField("CREATOR").get(null);
        T read = (T) creator.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }

    /**
     * Compares the four action fields one by one. Push content is not among them and is checked
     * separately.
     */
    private static void assertSameAction(RCSignalingMessage expected, RCSignalingMessage actual) {
        assertEquals(expected.getSignalingId(), actual.getSignalingId());
        assertEquals(expected.getChannelId(), actual.getChannelId());
        assertEquals(expected.getSignalingContent(), actual.getSignalingContent());
        assertEquals(expected.getSignalingType(), actual.getSignalingType());
    }

    @Test
    public void actionMessagesEncodeAndDecodeBack() throws Exception {
        RCSignalingMessage action = new RCSignalingInviteMessage("sig", "room", "content", "push");
        // The invite's push text is encoded under the JSON key "voipPushContent".
        assertEquals("push", new JSONObject(new String(new RCSignalingInviteInternalMessage(action).encode(), "UTF-8"))
                .getString("voipPushContent"));
        for (Class<? extends MessageContent> type : ACTION_CLASSES) {
            // Wraps the same action in each class, then rebuilds it once from its encoded bytes
            // and once from a parcel.
            MessageContent content = type.getConstructor(RCSignalingMessage.class).newInstance(action);
            ActionSupport decoded = (ActionSupport) type.getConstructor(byte[].class).newInstance((Object) content.encode());
            assertSameAction(action, decoded.getAction());
            ActionSupport unparceled = throughParcel(content);
            assertSameAction(action, unparceled.getAction());
        }
        // Push content, kept by the action's own class, crosses a parcel in the wrapper.
        for (RCSignalingMessage pushed : Arrays.asList(action, new RCSignalingCallMessage("sig", "room", "content", "push"))) {
            RCSignalingInviteInternalMessage unparceled = throughParcel(new RCSignalingInviteInternalMessage(pushed));
            assertEquals(pushed.getClass(), unparceled.getAction().getClass());
            assertEquals("push", new JSONObject(new String(unparceled.encode(), "UTF-8")).getString("voipPushContent"));
        }
    }

    @Test
    public void querySetAndDeleteMessagesEncodeAndDecodeBack() throws Exception {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("topic", "demo");
        attributes.put("mode", "open");
        // A channel add operation round trips as QueryType.ADD with role ROOM and the same map.
        RCSignalingQuerySetMessage set = new RCSignalingQuerySetMessage(new RCChannelOperationAddOperation("room", attributes));
        RCSignalingQuerySetMessage unparceledSet = throughParcel(set);
        for (RCSignalingAddOperation operation : Arrays.asList(
                new RCSignalingQuerySetMessage(set.encode()).getRCSignalingSetAttribute(),
                unparceledSet.getRCSignalingSetAttribute())) {
            assertEquals(QueryType.ADD, operation.getQueryType());
            assertEquals(QueryModel.ROOM, operation.getRole());
            assertEquals("room", operation.getChannelId());
            assertEquals(attributes, operation.getAttribute());
        }

        List<String> deletes = Arrays.asList("topic", "mode");
        // A member delete operation round trips as QueryType.DELETE with role USER, and the key
        // list keeps its order.
        RCSignalingQueryDeleteMessage delete = new RCSignalingQueryDeleteMessage(new RCMemberAttributeDeleteOperation("room", deletes));
        RCSignalingQueryDeleteMessage unparceledDelete = throughParcel(delete);
        for (RCSignalingDeleteOperation operation : Arrays.asList(
                new RCSignalingQueryDeleteMessage(delete.encode()).getDeleteAttribute(),
                unparceledDelete.getDeleteAttribute())) {
            assertEquals(QueryType.DELETE, operation.getQueryType());
            assertEquals(QueryModel.USER, operation.getRole());
            assertEquals("room", operation.getChannelId());
            assertEquals(deletes, operation.getDeletes());
        }
    }

    @Test
    public void utilsReadsStringMapsAndUserStatesOfAnotherContentClass() throws Exception {
        Map<String, String> expected = new HashMap<>();
        expected.put("topic", "demo");
        expected.put("count", "3");
        // The number 3 is read back as the string "3", since every value is read with getString.
        assertEquals(expected, Utils.jsonToStringMap(new JSONObject("{\"topic\":\"demo\",\"count\":3}")));

        // The bytes come from a real RoomUserStateMessage. The anonymous content returns only
        // those bytes, and conversion must rebuild both states in order.
        final byte[] body = new RoomUserStateMessage(Arrays.asList(
                new UserState("alice", UserState.State.JOIN), new UserState("bob", UserState.State.OFFLINE))).encode();
        MessageContent other = new MessageContent() {
            @Override
            public byte[] encode() {
                return body;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }
        };
        List<UserState> states = Utils.convertUserStateMessage(other);
        assertEquals(2, states.size());
        assertEquals("alice", states.get(0).getUserId());
        assertEquals(UserState.State.JOIN, states.get(0).getState());
        assertEquals("bob", states.get(1).getUserId());
        assertEquals(UserState.State.OFFLINE, states.get(1).getState());
    }

    @Test
    public void unknownEnumValuesFallBack() {
        // Unknown codes fall back: QueryModel to ROOM, QueryType to QUERY, and error code 0 to
        // ParamIllegal. Signaling type 3 has no match, so the lookup and a message parsed with it
        // give a null type rather than an exception.
        assertEquals(QueryModel.ROOM, QueryModel.getType(99));
        assertEquals(QueryType.QUERY, QueryType.getType(99));
        assertEquals(RCSignalingErrorCode.RCSignalingErrorCodeParamIllegal, RCSignalingErrorCode.getType(0));
        assertNull(RCSignalingType.getType(3));
        assertNull(new RCSignalingMessage("{\"signalingId\":\"sig\",\"signalingType\":3}").getSignalingType());
    }
}
