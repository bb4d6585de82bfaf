/*
 * Runs one signaling client over the IM and RTC SDKs: joining and leaving an RTC room, sending
 * signaling actions to chosen users or to the whole room, and keeping a local copy of channel and
 * member attributes. joinChannel is the entry point for everything stateful. It sets roomId,
 * starts a ten-second ping timer and creates the RCAttributeManager, then fills it with the room's
 * members and attributes. The attribute setters and getters check roomId first and report
 * NotInChannel until a join has succeeded. Incoming messages and connection status changes are
 * posted to the main thread. There they update the cached attributes or member list and are then
 * passed to every registered RCSignalingEventObserver.
 */
package io.rong.signal.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.common.RLog;
import io.rong.imlib.IMLibRTCClient;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.RTCUser;
import io.rong.imlib.model.SendMessageOption;
import io.rong.imlib.rtc.RoomUserStateMessage;
import io.rong.imlib.rtc.UserState;
import io.rong.signal.enums.QueryModel;
import io.rong.signal.enums.QueryType;
import io.rong.signal.enums.RCSignalingErrorCode;
import io.rong.signal.enums.RCSignalingMessageFilterType;
import io.rong.signal.enums.RCSignalingType;
import io.rong.signal.infos.RCSignalingChannelAttributeChangedNotification;
import io.rong.signal.infos.RCSignalingChannelMember;
import io.rong.signal.infos.RCSignalingEventInfo;
import io.rong.signal.infos.RCSignalingMemberAttributeChangedNotification;
import io.rong.signal.infos.RCSignalingMessageOption;
import io.rong.signal.interfaces.RCSignalingChannelQueryResult;
import io.rong.signal.interfaces.RCSignalingClientInterface;
import io.rong.signal.interfaces.RCSignalingEventObserver;
import io.rong.signal.interfaces.RCSignalingMemberQueryResult;
import io.rong.signal.interfaces.RCSignalingResultCallback;
import io.rong.signal.messages.ActionSupport;
import io.rong.signal.messages.RCSignalingAcceptInternalMessage;
import io.rong.signal.messages.RCSignalingAcceptInternalsMessage;
import io.rong.signal.messages.RCSignalingAcceptMessage;
import io.rong.signal.messages.RCSignalingCallInternalMessage;
import io.rong.signal.messages.RCSignalingCallInternalsMessage;
import io.rong.signal.messages.RCSignalingCallMessage;
import io.rong.signal.messages.RCSignalingCancelInviteInternalMessage;
import io.rong.signal.messages.RCSignalingCancelInviteInternalsMessage;
import io.rong.signal.messages.RCSignalingCancelInviteMessage;
import io.rong.signal.messages.RCSignalingCommonMessage;
import io.rong.signal.messages.RCSignalingCommonsMessage;
import io.rong.signal.messages.RCSignalingConst;
import io.rong.signal.messages.RCSignalingCustomInternalMessage;
import io.rong.signal.messages.RCSignalingCustomInternalsMessage;
import io.rong.signal.messages.RCSignalingCustomMessage;
import io.rong.signal.messages.RCSignalingHangupInternalMessage;
import io.rong.signal.messages.RCSignalingHangupInternalsMessage;
import io.rong.signal.messages.RCSignalingHangupMessage;
import io.rong.signal.messages.RCSignalingInviteInternalMessage;
import io.rong.signal.messages.RCSignalingInviteInternalsMessage;
import io.rong.signal.messages.RCSignalingInviteMessage;
import io.rong.signal.messages.RCSignalingMessage;
import io.rong.signal.messages.RCSignalingRejectInternalMessage;
import io.rong.signal.messages.RCSignalingRejectInternalsMessage;
import io.rong.signal.messages.RCSignalingRejectMessage;
import io.rong.signal.query.RCAttributeOperation;
import io.rong.signal.query.RCChannelAttributeQueryOperation;
import io.rong.signal.query.RCChannelOperationAddOperation;
import io.rong.signal.query.RCMemberAttributeDeleteOperation;
import io.rong.signal.query.RCMemberAttributeQueryOperation;
import io.rong.signal.query.RCMemberOperationAddOperation;
import io.rong.signal.query.RCSignalingAddOperation;
import io.rong.signal.query.RCSignalingChannelDeleteOperation;
import io.rong.signal.query.RCSignalingDeleteOperation;
import io.rong.signal.query.RCSignalingQueryDeleteMessage;
import io.rong.signal.query.RCSignalingQuerySetMessage;
import io.rong.signal.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The shared instance is created lazily through SingleHolder and handed out by getInstance. The
 * constructor is also public, so other instances can exist, each with its own observers, room and
 * cache.
 */
public class SignalingManager implements RCSignalingClientInterface {
    private static final String TAG = "SignalingManager";
    /**
     * Observers are iterated on the main thread, over a snapshot, so an observer may add or remove
     * observers from its callback or another thread. Adding the same observer twice keeps one entry.
     */
    private CopyOnWriteArraySet<RCSignalingEventObserver> eventObservers = new CopyOnWriteArraySet<>();
    /**
     * Bound to the main looper. Every received message and connection status change is posted
     * here, so observer callbacks and the cache updates made while receiving all run on the main
     * thread.
     */
    private final Handler uiHandler;
    /**
     * Object name used for attribute writes when needNotice is true. onReceiveMessage matches
     * incoming messages against it and sends them to handleReceiveQueryMessage.
     */
    private static final String QUERY_SET_OBJECT_NAME = "RC:SignallingSDK_Query_Set";
    /**
     * Delete counterpart of QUERY_SET_OBJECT_NAME. It is used both when deleting with notice and
     * when routing incoming messages.
     */
    private static final String QUERY_DELETE_OBJECT_NAME = "RC:SignallingSDK_Query_Delete";
    /**
     * Ping interval in milliseconds, 10,000 ms. startPing schedules with a zero delay, so the
     * first ping goes out as soon as the timer starts.
     */
    private static final int PING_PERIOD = 10 * 1000;
    /**
     * Count of consecutive ping failures. Any successful ping resets it to 0, and it is also reset
     * to 0 when the fourth failure in a row stops the timer.
     */
    private int pingFailedCount;
    /**
     * Null before the first join and after stopPing. startPing replaces it on every join,
     * cancelling any previous timer first.
     */
    private Timer pingTimer;
    /**
     * Set only after joinChannel succeeds and cleared only after leaveChannel succeeds. While it
     * is empty the attribute methods fail with NotInChannel, and the ping task sends nothing.
     */
    private String roomId;
    /**
     * Null until the first successful join. Each join replaces it with a fresh manager for the new
     * channel, so nothing cached from an earlier room is kept. leaveChannel does not clear it.
     */
    private RCAttributeManager attributesManager = null;

    @Override
    public boolean addEventObserver(RCSignalingEventObserver eventObserver) {
        // Returns false when the observer is already registered, because the set keeps one entry
        // per observer.
        return eventObservers.add(eventObserver);
    }

    @Override
    public boolean removeEventObserver(RCSignalingEventObserver eventObserver) {
        if (eventObservers == null) {
            return false;
        }
        // Returns false when the observer was not registered.
        return eventObservers.remove(eventObserver);
    }

    @Override
    public void joinChannel(final String channelId, final RCSignalingResultCallback callback) {

        // A null or empty channel id fails at once with ParamIllegal, and no join is attempted.
        // The callback is called without a null check, so it must be non-null.
        if (TextUtils.isEmpty(channelId)) {
            callback.onFailed(RCSignalingErrorCode.RCSignalingErrorCodeParamIllegal.getValue());
            return;
        }

        // Join sequence: the RTC join returns the current members. On success the state is set up,
        // the full channel attributes are fetched, and then the members' data is fetched.
        // callback.onSuccess runs only when all three steps succeed. If a later step fails, roomId
        // and the ping timer stay set from the join.
        IMLibRTCClient.getInstance().joinRTCRoomAndGetData(channelId, new IRongCallback.IRTCJoinRoomCallback() {
                    @Override
                    public void onSuccess(List<RTCUser> rtcUsers, String extra) {
                        RLog.i(TAG, "sendJoinAction joinRTCRoomAndGetData onSuccess() ");
                        // roomId is set before startPing because the ping task skips an empty
                        // roomId. Setting it first lets the immediate first run send a ping.
                        roomId = channelId;
                        startPing();

                        // The manager has to exist before updateUsersAttribute here and before
                        // getRoomAttribute and getMembersData. All three write into
                        // attributesManager.
                        initAttributeManager(channelId);
                        attributesManager.updateUsersAttribute(convertRTCUSerList(rtcUsers));
                        // The member ids from the join result are collected so their user data can
                        // be fetched again through getMembersData.
                        List<String> userIds = new ArrayList<>();
                        for (RTCUser u : rtcUsers) {
                            userIds.add(u.getUid());
                        }
                        // Passing null names makes this a full query, so the result replaces the
                        // cached channel attributes instead of being merged into them.
                        getRoomAttribute(channelId, null, new RCSignalingChannelQueryResult() {
                            @Override
                            public void onSuccess(Map<String, String> channelAttribute) {
                                // The channel attributes result is not used here. getRoomAttribute
                                // has already cached it, and the join moves on to refreshing the
                                // members' data.
                                getMembersData(channelId, userIds, new RCSignalingMemberQueryResult() {
                                    @Override
                                    public void onSuccess(List<RCSignalingChannelMember> usersAttribute) {
                                        callback.onSuccess();
                                    }

                                    @Override
                                    public void onFailed(int errorCode) {
                                        callback.onFailed(errorCode);
                                    }
                                });
                            }

                            @Override
                            public void onFailed(int errorCode) {
                                callback.onFailed(errorCode);
                            }
                        });
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        RLog.i(TAG, "sendJoinAction joinRTCRoomAndGetData onError() " + "errorCode: " + errorCode);
                        callback.onFailed(errorCode.getValue());
                    }
                }
        );
    }

    @Override
    public void leaveChannel(final String channelId, final RCSignalingResultCallback callback) {
        // 退出房间
        IMLibRTCClient.getInstance().exitRTCRoom(channelId, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                RLog.i(TAG, "exitRTCRoom onSuccess()");
                roomId = null;
                callback.onSuccess();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                RLog.i(TAG, "onError() " + "errorCode = " + errorCode);
                callback.onFailed(errorCode.getValue());
            }
        });
    }

    @Override
    public void sendSignalingMessage(final RCSignalingMessage message, final List<String> userIds, final RCSignalingResultCallback callback) {
        // Uses a no-filter option, so sendMessageOutRoom is passed isFilterBlackList false.
        sendSignalingMessage(message, userIds, new RCSignalingMessageOption(RCSignalingMessageFilterType.RCMessageFilterTypeNone), callback);
    }

    @Override
    public void sendSignalingMessage(RCSignalingMessage message, List<String> userIds, RCSignalingMessageOption option, RCSignalingResultCallback callback) {
        RLog.i(TAG, "sendSignalingMessage() " + message);
        // Chooses the sender by signaling type, and the message must be the matching subclass for
        // the cast to succeed. Any other type, such as JOIN or LEAVE, matches no case: nothing is
        // sent and the callback is not called.
        switch (message.getSignalingType()) {
            case INVITE:
                sendInviteAction((RCSignalingInviteMessage) message, userIds, option, callback);
                break;
            case CANCELINVITE:
                sendCancelInviteAction((RCSignalingCancelInviteMessage) message, userIds, option, callback);
                break;
            case REJECT:
                sendRejectAction((RCSignalingRejectMessage) message, userIds, option, callback);
                break;
            case ACCEPT:
                sendAcceptAction((RCSignalingAcceptMessage) message, userIds, option, callback);
                break;
            case CALL:
                sendCallAction((RCSignalingCallMessage) message, userIds, option, callback);
                break;
            case HANGUP:
                sendHangUpAction((RCSignalingHangupMessage) message, userIds, option, callback);
                break;
            case CUSTOM:
                sendCustomAction((RCSignalingCustomMessage) message, userIds, option, callback);
                break;
        }
    }

    @Override
    public RCSignalingChannelInfo getChannelInfo() {

        // Returns null before the first join. After a leave it still returns the last channel's
        // cached info, because attributesManager is not cleared.
        if (attributesManager == null) {
            return null;
        }
        return attributesManager.getRoomAttributeInfo();
    }

    @Override
    public void setChannelAttributes(Map<String, String> channelAttributes, boolean needNotice, RCSignalingResultCallback callback) {
        // Every attribute write and query needs a joined room and uses the stored roomId, not a
        // channel id supplied by the caller.
        if (TextUtils.isEmpty(roomId)) {
            callback.onFailed(RCSignalingErrorCode.RCSignalingErrorCodeNotInChannel.getValue());
            return;
        }
        // Channel writes go through sendSetRoomQuery and then setRTCData. The cache is updated
        // only after the server reports success.
        RCChannelOperationAddOperation channelSetAttribute = new RCChannelOperationAddOperation(roomId, channelAttributes);
        sendSetRoomQuery(channelSetAttribute, needNotice, callback);
    }

    @Override
    public void deleteChannelAttributes(List<String> attributeNames, boolean needNotice, RCSignalingResultCallback callback) {
        if (TextUtils.isEmpty(roomId)) {
            callback.onFailed(RCSignalingErrorCode.RCSignalingErrorCodeNotInChannel.getValue());
            return;
        }
        RCSignalingChannelDeleteOperation channelDeleteAttribute = new RCSignalingChannelDeleteOperation(roomId, attributeNames);
        // The delete goes through deleteAttribute. That method also rejects a null or empty name
        // list with ParamIllegal.
        sendRoomDeleteQuery(channelDeleteAttribute, needNotice, callback);
    }

    @Override
    public void getChannelAttributes(List<String> attributeNames, RCSignalingChannelQueryResult callback) {
        if (TextUtils.isEmpty(roomId)) {
            callback.onFailed(RCSignalingErrorCode.RCSignalingErrorCodeNotInChannel.getValue());
            return;
        }
        RCChannelAttributeQueryOperation channelAttributeQuery = new RCChannelAttributeQueryOperation(roomId, attributeNames);
        // The names are passed through as given. A null list becomes a full query that resets the
        // cached channel attributes; a list of names is merged into the cache.
        sendRoomQuery(channelAttributeQuery, callback);
    }

    @Override
    public void getMembersAttributes(List<String> userIds, RCSignalingMemberQueryResult callback) {
        if (TextUtils.isEmpty(roomId)) {
            callback.onFailed(RCSignalingErrorCode.RCSignalingErrorCodeNotInChannel.getValue());
            return;
        }
        // An empty id list is rejected here rather than sent. getAllMembersAttributes relies on
        // this when the cached member map is empty.
        if (userIds == null || userIds.isEmpty()) {
            callback.onFailed(RCSignalingErrorCode.RCSignalingErrorCodeParamIllegal.getValue());
            return;
        }
        RCMemberAttributeQueryOperation queryOperation = new RCMemberAttributeQueryOperation(roomId, userIds);
        sendMemberQuery(queryOperation, callback);
    }

    @Override
    public void getAllMembersAttributes(RCSignalingMemberQueryResult callback) {
        // The member list comes from the local cache, not the server. For example, cached members
        // {u1, u2} lead to a server query for exactly u1 and u2.
        RCSignalingChannelInfo channelInfo = getChannelInfo();
        if (TextUtils.isEmpty(roomId) || channelInfo == null) {
            callback.onFailed(RCSignalingErrorCode.RCSignalingErrorCodeNotInChannel.getValue());
            return;
        }
        Map<String, RCSignalingChannelMember> usersAttributeMap = channelInfo.getMembersAttributeMap();
        if (usersAttributeMap == null) {
            callback.onFailed(RCSignalingErrorCode.RCSignalingErrorCodeNotInChannel.getValue());
            return;
        }
        // A copy of the keys is taken, so the query is unaffected if the cached map changes later
        // on the main thread.
        List<String> userIds = new ArrayList<>(usersAttributeMap.keySet());
        getMembersAttributes(userIds, callback);
    }

    @Override
    public void setMemberAttributes(Map<String, String> memberAttributes, boolean needNotice, RCSignalingResultCallback callback) {
        if (TextUtils.isEmpty(roomId)) {
            callback.onFailed(RCSignalingErrorCode.RCSignalingErrorCodeNotInChannel.getValue());
            return;
        }
        RCMemberOperationAddOperation memberSetAttribute = new RCMemberOperationAddOperation(roomId, memberAttributes);
        // After success, setRTCData stores the values in the cache as this user's own member
        // attributes.
        sendSetMemberQuery(memberSetAttribute, needNotice, callback);
    }

    @Override
    public void deleteMemberAttributes(List<String> attributeNames, boolean needNotice, RCSignalingResultCallback callback) {
        if (TextUtils.isEmpty(roomId)) {
            callback.onFailed(RCSignalingErrorCode.RCSignalingErrorCodeNotInChannel.getValue());
            return;
        }
        RCMemberAttributeDeleteOperation memberDeleteAttribute = new RCMemberAttributeDeleteOperation(roomId, attributeNames);
        sendMemberDeleteQuery(memberDeleteAttribute, needNotice, callback);
    }

    @Override
    public void broadcastMessage(RCSignalingMessage message, RCSignalingResultCallback callback) {
        // Broadcast to the RTC_ROOM conversation named by the message's own channel id. This path
        // does not check roomId or the channel id.
        sendMessageInRoom(message, callback);
    }

    private static class SingleHolder {
        /**
         * Created on the first getInstance call. JVM class initialization makes that creation
         * happen only once.
         */
        static SignalingManager instance = new SignalingManager();
    }

    protected static SignalingManager getInstance() {
        return SingleHolder.instance;
    }

    /**
     * Always returns false, and all routing happens later on the main thread. Routing order: the
     * common action tag first, then the two attribute object names, then any name with the
     * signaling prefix as an action, and everything else to the RTC handler.
     */
    public boolean onReceiveMessage(final Message message, int left, boolean offline, int cmdLeft) {
        RLog.i(TAG, "onReceiveMessage objectName: " + message.getObjectName());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The object name of RCSignalingCommonMessage, read from its MessageTag
                // annotation. This is the type getMessageContent uses for signaling types that
                // have no dedicated wrapper.
                String messageType = RCSignalingCommonMessage.class.getAnnotation(MessageTag.class).value();
                RLog.e(TAG, "onReceiveMessage: " + message + " TAG " + messageType);
                if (message.getObjectName().equals(messageType)) {
                    handleReceiveActionMessage(message);
                } else if (message.getObjectName().equals(QUERY_SET_OBJECT_NAME) || message.getObjectName().equals(QUERY_DELETE_OBJECT_NAME)) {
                    handleReceiveQueryMessage(message);
                } else {
                    // Prefixed names are typed action messages. handleReceiveActionMessage casts
                    // their content to ActionSupport, so every such content must implement it.
                    if (message.getObjectName().startsWith(RCSignalingConst.MsgTagPrefix)) {
                        handleReceiveActionMessage(message);
                    } else {
                        // handleReceiveRTCMessage acts only on RoomUserStateMessage and ignores
                        // every other object name.
                        handleReceiveRTCMessage(message);
                    }
                }
            }
        });
        return false;
    }

    private void handleReceiveQueryMessage(Message message) {
        // With no observers, or before any join, the change is dropped entirely. The cache is not
        // updated in that case either.
        if (eventObservers == null || eventObservers.isEmpty() || attributesManager == null) {
            return;
        }

        RCAttributeOperation baseQuery = null;
        String userId = null;
        String channelId = null;
        List<String> attributeNames = null;
        // For a set message, the changed names are the keys of the written map. ROOM writes merge
        // into the channel cache, and USER writes merge into the sender's member entry.
        if (message.getObjectName().equals(QUERY_SET_OBJECT_NAME)) {
            RCSignalingQuerySetMessage setMessage = (RCSignalingQuerySetMessage) message.getContent();
            RCSignalingAddOperation setAttribute = setMessage.getRCSignalingSetAttribute();
            baseQuery = setAttribute;
            Map<String, String> attribute = setAttribute.getAttribute();
            attributeNames = new ArrayList<>(attribute.keySet());
            if (baseQuery.getRole() == QueryModel.ROOM) {
                attributesManager.updateChannelAttribute(attribute);
            } else if (baseQuery.getRole() == QueryModel.USER) {
                attributesManager.updateUserAttribute(message.getSenderUserId(), attribute);
            }
        } else if (message.getObjectName().equals(QUERY_DELETE_OBJECT_NAME)) {
            RCSignalingQueryDeleteMessage deleteMessage = (RCSignalingQueryDeleteMessage) message.getContent();
            RCSignalingDeleteOperation deleteAttribute = deleteMessage.getDeleteAttribute();
            baseQuery = deleteAttribute;
            attributeNames = deleteAttribute.getDeletes();
            if (baseQuery.getRole() == QueryModel.ROOM) {
                attributesManager.deleteChannelAttribute(attributeNames);
            } else if (baseQuery.getRole() == QueryModel.USER) {
                attributesManager.deleteUserAttribute(message.getSenderUserId(), attributeNames);
            }
        }
        // baseQuery is non-null here because onReceiveMessage calls this method only for the two
        // object names handled above.
        QueryType queryType = baseQuery.getQueryType();
        channelId = baseQuery.getChannelId();
        userId = message.getSenderUserId();

        // One notification object is built per message and handed to each observer. It carries the
        // sender as userId and the channel id taken from the operation.
        if (baseQuery.getRole() == QueryModel.ROOM) {

            RCSignalingChannelAttributeChangedNotification roomChangedNotification = new RCSignalingChannelAttributeChangedNotification(queryType, userId, channelId, attributeNames);
            for (RCSignalingEventObserver listener : eventObservers) {
                listener.onReceiveChannelAttributeChanged(roomChangedNotification);
            }
        } else if (baseQuery.getRole() == QueryModel.USER) {
            RCSignalingMemberAttributeChangedNotification memberChangedNotification = new RCSignalingMemberAttributeChangedNotification(queryType, userId, channelId, attributeNames);
            for (RCSignalingEventObserver listener : eventObservers) {
                listener.onReceiveMemberAttributeChanged(memberChangedNotification);
            }
        }
    }

    private void handleReceiveActionMessage(Message message) {
        // The content must implement ActionSupport, or this cast throws on the main thread.
        ActionSupport actionSupport = (ActionSupport) message.getContent();

        RCSignalingMessage action = actionSupport.getAction();
        // The signaling fields come from the action payload. The sender id and sent time come from
        // the message envelope.
        RCSignalingEventInfo actionEventInfo = new RCSignalingEventInfo(action.getSignalingId(), action.getSignalingType(), action.getSignalingContent(), message.getSenderUserId(), action.getChannelId(), message.getSentTime());
        onActionEvent(actionEventInfo);
    }

    private void onActionEvent(RCSignalingEventInfo actionEventInfo) {
        // Without observers the event is dropped before the member cache is touched, so JOIN and
        // LEAVE do not change the cache either.
        if (eventObservers == null || eventObservers.isEmpty()) {
            return;
        }
        // A LEAVE removes the user from the cached member map. A JOIN adds them with an empty
        // attribute map, replacing any attributes already cached for that user.
        if (actionEventInfo.getSignalingType() == RCSignalingType.LEAVE) {
            RCSignalingChannelInfo attributeQueryInfo = getChannelInfo();
            if (attributeQueryInfo != null) {
                attributeQueryInfo.getMembersAttributeMap().remove(actionEventInfo.getFromUserId());
            }
        } else if (actionEventInfo.getSignalingType() == RCSignalingType.JOIN) {
            RCSignalingChannelInfo attributeQueryInfo = getChannelInfo();
            if (attributeQueryInfo != null) {
                RCSignalingChannelMember rcSignalingChannelMember = new RCSignalingChannelMember(actionEventInfo.getFromUserId(), new HashMap<String, String>());
                attributeQueryInfo.getMembersAttributeMap().put(actionEventInfo.getFromUserId(), rcSignalingChannelMember);
            }
        }
        // Observers are told only after the cache is updated, so a getChannelInfo call from inside
        // the callback already reflects the join or leave.
        for (RCSignalingEventObserver listener : eventObservers) {
            listener.onReceiveSignalingAction(actionEventInfo);
        }
    }

    private void handleReceiveRTCMessage(Message message) {
        // This local roomId hides the field. It holds the cached channel's id, or an empty string
        // before any join.
        RCSignalingChannelInfo channelInfo = getChannelInfo();
        String roomId = "";
        if (channelInfo != null) {
            roomId = channelInfo.getChannelId();
        }
        RCSignalingEventInfo actionEventInfo = null;
        if (message.getObjectName().equals(RoomUserStateMessage.class.getAnnotation(MessageTag.class).value())) {
            List<UserState> userStatesList = null;
            // The content is either a decoded RoomUserStateMessage or some other content that
            // Utils.convertUserStateMessage turns into the same list of states.
            if (message.getContent() instanceof RoomUserStateMessage) {
                userStatesList = ((RoomUserStateMessage) message.getContent()).getUserStates();
            } else {
                userStatesList = Utils.convertUserStateMessage(message.getContent());
            }
            for (UserState u : userStatesList) {
                // Reset for each user, so a user whose state produces no event does not repeat the
                // previous user's event.
                actionEventInfo = null;
                RLog.i(TAG, "handleReceiveRTCMessage userId: " + u.getUserId() + " state " + u.getState());
                switch (u.getState()) {
                    // A JOIN event is always raised. LEFT and OFFLINE both become LEAVE, and only
                    // for users present in the cached member map. For example, an OFFLINE for u3
                    // when only u1 and u2 are cached produces no event.
                    case JOIN:
                        actionEventInfo = new RCSignalingEventInfo("", RCSignalingType.JOIN, "", u.getUserId(), roomId, message.getSentTime());
                        break;
                    case LEFT:
                        if (channelInfo != null) {
                            if (channelInfo.getMembersAttributeMap().containsKey(u.getUserId())) {
                                actionEventInfo = new RCSignalingEventInfo("", RCSignalingType.LEAVE, "", u.getUserId(), roomId, message.getSentTime());
                            }
                        }
                        break;
                    case OFFLINE:
                        if (channelInfo != null) {
                            if (channelInfo.getMembersAttributeMap().containsKey(u.getUserId())) {
                                actionEventInfo = new RCSignalingEventInfo("", RCSignalingType.LEAVE, "", u.getUserId(), roomId, message.getSentTime());
                            }
                        }
                        break;
                }

                if (actionEventInfo != null) {
                    // onActionEvent removes a leaving user from the cache. A later LEFT or OFFLINE
                    // for the same user then finds no entry and is ignored.
                    onActionEvent(actionEventInfo);
                }
            }
        }
    }

    public SignalingManager() {
        // The handler is created once, here, and every post in this class goes to the main looper.
        this.uiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The status is forwarded to every observer on the main thread, using the observer set as it
     * is when the posted task runs.
     */
    public void onConnectStatusChanged(final RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        if (eventObservers != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (RCSignalingEventObserver observer : eventObservers) {
                        observer.onConnectStatusChanged(status);
                    }
                }
            });
        }
    }

    /**
     * A null action or no recipients fails with ParamIllegal without sending.
     */
    private void sendInviteAction(RCSignalingInviteMessage inviteAction, List<String> userIds, RCSignalingMessageOption option, RCSignalingResultCallback callback) {
        if (inviteAction == null || userIds == null || userIds.isEmpty()) {
            callback.onFailed(RCSignalingErrorCode.RCSignalingErrorCodeParamIllegal.getValue());
            return;
        }
        // Invites go out with their VoIP push content and the VoIP push flag on. The black/white
        // list filter is applied only when the option asks for RCMessageFilterTypeBlackWhitelist.
        sendMessageOutRoom(userIds, inviteAction, inviteAction.getVoipPushContent(), null, callback, true,
                option.getFilterType() == RCSignalingMessageFilterType.RCMessageFilterTypeBlackWhitelist);
    }

    private void sendCancelInviteAction(RCSignalingCancelInviteMessage cancelInviteAction, List<String> userIds, RCSignalingMessageOption option, RCSignalingResultCallback callback) {
        // No checks here. An empty or null recipient list is rejected inside sendMessageOutRoom
        // with ParamIllegal.
        sendMessageOutRoom(userIds, cancelInviteAction, null, null, callback, false,
                option.getFilterType() == RCSignalingMessageFilterType.RCMessageFilterTypeBlackWhitelist);
    }

    private void sendRejectAction(final RCSignalingRejectMessage action, final List<String> userIds, RCSignalingMessageOption option, final RCSignalingResultCallback callback) {
        if (action == null || userIds == null || userIds.isEmpty()) {
            callback.onFailed(RCSignalingErrorCode.RCSignalingErrorCodeParamIllegal.getValue());
            return;
        }
        // Sent without push content, and with the VoIP push flag off.
        sendMessageOutRoom(userIds, action, null, null, callback, false,
                option.getFilterType() == RCSignalingMessageFilterType.RCMessageFilterTypeBlackWhitelist);
    }

    private void sendAcceptAction(RCSignalingAcceptMessage action, List<String> userIds, RCSignalingMessageOption option, RCSignalingResultCallback callback) {
        // Same send settings as reject, without the null check on the action.
        sendMessageOutRoom(userIds, action, null, null, callback, false,
                option.getFilterType() == RCSignalingMessageFilterType.RCMessageFilterTypeBlackWhitelist);
    }

    private void sendCallAction(RCSignalingCallMessage callAction, List<String> userIds, RCSignalingMessageOption option, RCSignalingResultCallback callback) {
        // Like an invite, a call carries its VoIP push content and sets the VoIP push flag.
        sendMessageOutRoom(userIds, callAction, callAction.getVoipPushContent(), null, callback, true,
                option.getFilterType() == RCSignalingMessageFilterType.RCMessageFilterTypeBlackWhitelist);
    }

    private void sendHangUpAction(RCSignalingHangupMessage hangupMessage, List<String> userIds, RCSignalingMessageOption option, RCSignalingResultCallback callback) {
        // Sent without push content, and with the VoIP push flag off.
        sendMessageOutRoom(userIds, hangupMessage, null, null, callback, false,
                option.getFilterType() == RCSignalingMessageFilterType.RCMessageFilterTypeBlackWhitelist);
    }

    /**
     * With no recipients the message is broadcast in the room, but only if it has a channel id;
     * otherwise nothing is sent and it fails with ParamIllegal. With recipients it goes out as a
     * direct message with its VoIP push content but with the VoIP push flag off.
     */
    private void sendCustomAction(RCSignalingCustomMessage customAction, List<String> userIds, RCSignalingMessageOption option, RCSignalingResultCallback callback) {
        if (userIds == null || userIds.isEmpty()) {
            // 在房间内广播消息
            if (!TextUtils.isEmpty(customAction.getChannelId())) {
                sendMessageInRoom(customAction, callback);
            } else {
                callback.onFailed(RCSignalingErrorCode.RCSignalingErrorCodeParamIllegal.getValue());
            }
        } else {
            // 在房间外用户消息
            sendMessageOutRoom(userIds, customAction, customAction.getVoipPushContent(), null, callback, false,
                    option.getFilterType() == RCSignalingMessageFilterType.RCMessageFilterTypeBlackWhitelist);
        }
    }

    private void sendMessageInRoom(RCSignalingMessage action, final RCSignalingResultCallback callback) {
        // A null callback throws before anything is sent, because the result is reported only
        // through it.
        if (callback == null) {
            throw new RuntimeException("call back is null");
        }

        // Room broadcasts use the plural Internals wrappers from getBroadcastContent, and they
        // carry no push content or push data.
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.RTC_ROOM,
                action.getChannelId(), getBroadcastContent(action), null, null,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                        RLog.i(TAG, "onAttached()");
                    }

                    @Override
                    public void onSuccess(Message message) {
                        RLog.i(TAG, "onSuccess()");
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(final Message message, RongIMClient.ErrorCode errorCode) {
                        RLog.i(TAG, "onError() " + "errorCode = " + errorCode);
                        callback.onFailed(errorCode.getValue());
                    }
                }
        );
    }

    private void sendMessageOutRoom(List<String> userIds, final RCSignalingMessage action, String pushContent, String pushData, final RCSignalingResultCallback callback, boolean isVoipPush, boolean isFilterBlackList) {
        // A null or empty recipient list fails with ParamIllegal before any message is built.
        if (userIds == null || userIds.isEmpty()) {
            RLog.i(TAG, "userIds is null or Empty!");
            callback.onFailed(RCSignalingErrorCode.RCSignalingErrorCodeParamIllegal.getValue());
            return;
        }
        String[] ids = userIds.toArray(new String[0]);
        SendMessageOption sendMessageOption = new SendMessageOption();
        // The push content is passed in every case. isVoipPush only decides whether it goes out as
        // a VoIP push.
        sendMessageOption.setVoIPPush(isVoipPush);
        // Direct messages use the singular Internal wrappers from getMessageContent and are
        // addressed by the message's channel id.
        IMLibRTCClient.getInstance().sendRTCDirectMessage(action.getChannelId(),
                getMessageContent(action), ids, pushContent, pushData, sendMessageOption, isFilterBlackList, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                        RLog.i(TAG, action.getSignalingType() + " onAttached()");
                    }

                    @Override
                    public void onSuccess(Message message) {
                        RLog.i(TAG, action.getSignalingType() + " onSuccess()");
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(final Message message, RongIMClient.ErrorCode errorCode) {
                        RLog.i(TAG, action.getSignalingType() + " onError() " + "errorCode = " + errorCode);
                        callback.onFailed(errorCode.getValue());
                    }
                });
    }


    /**
     * Picks the room broadcast wrapper for each signaling type. Types with no dedicated wrapper
     * get RCSignalingCommonsMessage.
     */
    private MessageContent getBroadcastContent(RCSignalingMessage message) {
        MessageContent messageContent = null;
        switch (message.getSignalingType()) {
            case INVITE:
                messageContent = new RCSignalingInviteInternalsMessage(message);
                break;
            case CANCELINVITE:
                messageContent = new RCSignalingCancelInviteInternalsMessage(message);
                break;
            case REJECT:
                messageContent = new RCSignalingRejectInternalsMessage(message);
                break;
            case ACCEPT:
                messageContent = new RCSignalingAcceptInternalsMessage(message);
                break;
            case CALL:
                messageContent = new RCSignalingCallInternalsMessage(message);
                break;
            case HANGUP:
                messageContent = new RCSignalingHangupInternalsMessage(message);
                break;
            case CUSTOM:
                messageContent = new RCSignalingCustomInternalsMessage(message);
                break;
            default:
                messageContent = new RCSignalingCommonsMessage(message);
                break;
        }
        return messageContent;
    }

    /**
     * Picks the direct-message wrapper for each type. Types with no dedicated wrapper get
     * RCSignalingCommonMessage, whose object name onReceiveMessage routes to the action handler.
     */
    private MessageContent getMessageContent(RCSignalingMessage message) {
        MessageContent messageContent = null;
        switch (message.getSignalingType()) {
            case INVITE:
                messageContent = new RCSignalingInviteInternalMessage(message);
                break;
            case CANCELINVITE:
                messageContent = new RCSignalingCancelInviteInternalMessage(message);
                break;
            case REJECT:
                messageContent = new RCSignalingRejectInternalMessage(message);
                break;
            case ACCEPT:
                messageContent = new RCSignalingAcceptInternalMessage(message);
                break;
            case CALL:
                messageContent = new RCSignalingCallInternalMessage(message);
                break;
            case HANGUP:
                messageContent = new RCSignalingHangupInternalMessage(message);
                break;
            case CUSTOM:
                messageContent = new RCSignalingCustomInternalMessage(message);
                break;
            default:
                messageContent = new RCSignalingCommonMessage(message);
                break;
        }
        return messageContent;
    }

    private void startPing() {
        RLog.i(TAG, "startPing()");
        // A previous timer is cancelled before it is replaced, so each rejoin leaves one timer
        // pinging instead of stacking several.
        if (pingTimer == null) {
            pingTimer = new Timer();
        } else {
            pingTimer.cancel();
            pingTimer = new Timer();
        }
        // 加入音视频房间之后开启 Ping
        pingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, not the main thread. It reads roomId on each run, so
                // once leaveChannel clears roomId the task stops sending pings.
                if (!TextUtils.isEmpty(roomId)) {
                    IMLibRTCClient.getInstance().sendRTCPing(roomId, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            pingFailedCount = 0;
                            RLog.i(TAG, "sendRTCPing()");
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            // For example, failures 1, 2 and 3 keep the timer running. The fourth
                            // failure in a row resets the count and stops pinging until the next
                            // join, and any success in between resets the count to 0.
                            pingFailedCount++;
                            // Ping 连续失败四次后停止 Ping
                            if (pingFailedCount >= 4) {
                                pingFailedCount = 0;
                                stopPing();
                            }
                        }
                    });

                }
            }
        }, 0, PING_PERIOD);
    }

    private void stopPing() {
        RLog.i(TAG, "stopPing()");
        if (pingTimer != null) {
            pingTimer.cancel();
            pingTimer = null;
        }
    }

    private void sendSetRoomQuery(RCChannelOperationAddOperation channelSetAttribute, final boolean needNotice, final RCSignalingResultCallback callback) {
        // The set message's content string travels with the write as attributeContent, next to the
        // plain attribute map.
        final RCSignalingQuerySetMessage message = new RCSignalingQuerySetMessage(channelSetAttribute);
        setRTCData(channelSetAttribute.getChannelId(), channelSetAttribute.getRole(), channelSetAttribute.getAttribute(), message.getContent(), needNotice, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                RLog.i(TAG, "onSuccess()");
                callback.onSuccess();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                RLog.i(TAG, "onError() " + "errorCode = " + errorCode.getValue());
                callback.onFailed(errorCode.getValue());
            }
        });
    }

    private void sendRoomQuery(RCChannelAttributeQueryOperation channelAttributeQuery, RCSignalingChannelQueryResult callback) {
        // A null name list is passed through as is, which makes getRoomAttribute run a full query.
        List<String> attributeNames = channelAttributeQuery.getAttributeNames();
        getRoomAttribute(channelAttributeQuery.getChannelId(), attributeNames, callback);
    }

    private void getRoomAttribute(String channelId, List<String> names, final RCSignalingChannelQueryResult callBack) {
        String[] attributes = null;
        if (names != null) {
            attributes = names.toArray(new String[0]);
        }
        // A null name array means a full query, and its result goes to resetChannelAttribute. A
        // named query's result goes to updateChannelAttribute and is merged into the cache.
        final boolean isFullQuery = attributes == null;
        IMLibRTCClient.getInstance().rtcGetOuterData(channelId, QueryModel.ROOM.getValue(), attributes, new IRongCallback.IRtcIODataCallback() {
            @Override
            public void onSuccess(Map<String, String> map) {
                RLog.i(TAG, "sendRoomQuery onSuccess()");
                // A null map leaves the cache untouched, but the callback still gets onSuccess
                // with null.
                if (map != null) {
                    if (isFullQuery) {
                        attributesManager.resetChannelAttribute(map);
                    } else {
                        attributesManager.updateChannelAttribute(map);
                    }
                }
                // The callback is optional; joinChannel's own flow always passes one.
                if (callBack != null) {
                    callBack.onSuccess(map);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                RLog.i(TAG, "sendRoomQuery onError() " + "errorCode = " + errorCode);
                if (callBack != null) {
                    callBack.onFailed(errorCode.getValue());
                }
            }
        });
    }

    private void sendRoomDeleteQuery(RCSignalingChannelDeleteOperation channelDeleteAttribute, boolean needNotice, RCSignalingResultCallback callback) {
        // Deletes of channel and member attributes both go through deleteAttribute. They differ
        // only in the role taken from the operation.
        RCSignalingQueryDeleteMessage message = new RCSignalingQueryDeleteMessage(channelDeleteAttribute);
        deleteAttribute(channelDeleteAttribute.getChannelId(), channelDeleteAttribute.getRole(), channelDeleteAttribute.getDeletes(), message.getContent(), needNotice, callback);
    }

    private void deleteAttribute(String channelId, final QueryModel queryModel, final List<String> deletes, String attributeContent, boolean needNotice, final RCSignalingResultCallback callBack) {
        // A null or empty name list fails with ParamIllegal and is never sent. The callback is
        // required, since it is called without a check.
        if (deletes == null || deletes.isEmpty()) {
            callBack.onFailed(RCSignalingErrorCode.RCSignalingErrorCodeParamIllegal.getValue());
            return;
        }
        // Deletes carry QUERY_DELETE_OBJECT_NAME, or, as in setRTCData, an empty object name when
        // needNotice is false. The local cache is trimmed only after the server reports success.
        IMLibRTCClient.getInstance().rtcDeleteOuterData(channelId, queryModel.getValue(), deletes.toArray(new String[0]), needNotice ? QUERY_DELETE_OBJECT_NAME : "", attributeContent, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                RLog.i(TAG, "rtcDeleteOuterData onSuccess()");
                // ROOM deletes trim the channel cache, and USER deletes trim only this user's own
                // member attributes.
                if (queryModel == QueryModel.ROOM) {
                    attributesManager.deleteChannelAttribute(deletes);
                } else if (queryModel == QueryModel.USER) {
                    attributesManager.deleteMyUserAttributes(deletes);
                }
                callBack.onSuccess();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                RLog.i(TAG, "rtcDeleteOuterData onError() " + "errorCode = " + errorCode);
                callBack.onFailed(errorCode.getValue());
            }
        });
    }

    private void sendMemberQuery(RCMemberAttributeQueryOperation memberAttributeQuery, RCSignalingMemberQueryResult callback) {
        // The ids are passed on unchecked. getMembersAttributes has already rejected an empty
        // list.
        List<String> userIds = memberAttributeQuery.getMemberIdList();
        getMembersData(memberAttributeQuery.getChannelId(), userIds, callback);
    }

    private void sendMemberDeleteQuery(RCMemberAttributeDeleteOperation memberDeleteAttribute, boolean needNotice, RCSignalingResultCallback callback) {
        RCSignalingQueryDeleteMessage message = new RCSignalingQueryDeleteMessage(memberDeleteAttribute);
        deleteAttribute(memberDeleteAttribute.getChannelId(), memberDeleteAttribute.getRole(), memberDeleteAttribute.getDeletes(), message.getContent(), needNotice, callback);
    }

    private void sendSetMemberQuery(RCMemberOperationAddOperation memberSetAttribute, boolean needNotice, final RCSignalingResultCallback callback) {
        // Same path as the channel setter, with the role taken from the member operation. Failures
        // are passed straight through to the caller's callback.
        RCSignalingQuerySetMessage message = new RCSignalingQuerySetMessage(memberSetAttribute);
        setRTCData(memberSetAttribute.getChannelId(), memberSetAttribute.getRole(), memberSetAttribute.getAttribute(), message.getContent(), needNotice, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onFailed(errorCode.getValue());
            }
        });
    }

    private RCAttributeManager initAttributeManager(String channelId) {
        // Each call discards the previous manager and its cache. It is called only from a
        // successful join.
        attributesManager = new RCAttributeManager(channelId);
        return attributesManager;
    }

    private void getMembersData(String channelId, List<String> userIds, final RCSignalingMemberQueryResult callback) {
        // The fetched users are merged into the member cache and also returned. Each call to
        // convertRTCUSerList builds its own list, so the cache and the caller get separate lists.
        IMLibRTCClient.getInstance().getRTCUserData(channelId, userIds, new IRongCallback.IRTCDataCallback() {
            @Override
            public void onSuccess(List<RTCUser> rtcUsers) {
                RLog.i(TAG, "getRTCUserData onSuccess() " + "rtcUsers.size() = " + rtcUsers.size());
                attributesManager.updateUsersAttribute(convertRTCUSerList(rtcUsers));
                if (callback != null) {
                    callback.onSuccess(convertRTCUSerList(rtcUsers));
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                RLog.i(TAG, "getRTCUserData onError() " + "errorCode = " + errorCode);
                if (callback != null) {
                    callback.onFailed(errorCode.getValue());
                }
            }
        });
    }

    private void setRTCData(String channelId, final QueryModel queryModel, final Map<String, String> attributes, String attributeContent, boolean needNotice, final RongIMClient.OperationCallback callback) {

        // With needNotice false the write still happens, but it carries an empty object name
        // instead of QUERY_SET_OBJECT_NAME, the name onReceiveMessage routes to attribute-change
        // handling.
        String objectName = QUERY_SET_OBJECT_NAME;
        if (!needNotice) {
            objectName = "";
        }
        // The SDK is given a copy of the map. The caller's original map is what gets merged into
        // the cache after success.
        IMLibRTCClient.getInstance().setRTCUserData(channelId, queryModel.getValue(), new HashMap<String, String>(attributes), objectName, attributeContent, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                RLog.i(TAG, "setRTCUserData onSuccess()");
                // ROOM writes merge into the channel cache, and USER writes merge into this user's
                // own member entry.
                if (queryModel == QueryModel.ROOM) {
                    attributesManager.updateChannelAttribute(attributes);
                } else if (queryModel == QueryModel.USER) {
                    attributesManager.updateMyAttribute(attributes);
                }
                callback.onSuccess();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                RLog.i(TAG, "getRTCUserData onError() " + "errorCode = " + errorCode);
                callback.onError(errorCode);
            }
        });
    }

    private List<RCSignalingChannelMember> convertRTCUSerList(List<RTCUser> rtcUsers) {
        // A null list becomes an empty list, so callers can iterate the result without a null
        // check.
        if (rtcUsers == null) {
            return new ArrayList<>();
        }
        List<RCSignalingChannelMember> rtcUserInfos = new ArrayList<>();
        for (RTCUser user : rtcUsers) {
            // Each RTCUser becomes a member built from its uid and its data map, in the same order
            // as the input list.
            rtcUserInfos.add(
                    new RCSignalingChannelMember(user.getUid(), user.getData())
            );
        }
        return rtcUserInfos;
    }
}
