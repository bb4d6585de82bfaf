/*
 * Keeps a local copy of one channel's attributes and of each member's attributes, all held in a
 * single RCSignalingChannelInfo created for the channel id. Channel-level methods write keys into,
 * or remove keys from, the channel map in place. Member-level methods find a member by id and
 * merge or remove keys in that member's own attribute map. The "my" variants look up the current
 * user id from RongIMClient and forward to the per-user methods. Every update mutates the maps
 * held by the info object, so a caller holding getRoomAttributeInfo sees each change at once.
 */
package io.rong.signal.core;

import io.rong.common.RLog;
import io.rong.imlib.RongIMClient;
import io.rong.signal.infos.RCSignalingChannelMember;

import java.util.List;
import java.util.Map;

public class RCAttributeManager {
    private static final String TAG = "RCAttributeManager";
    private RCSignalingChannelInfo roomAttributeInfo;


    public RCAttributeManager(String channelId) {
        RLog.i(TAG, "RCAttributeManager create() channelId = " + channelId);
        roomAttributeInfo = new RCSignalingChannelInfo(channelId);
    }

    @Override
    protected void finalize() throws Throwable {
        RLog.i(TAG, "RCAttributeManager destroy() channelId = " + roomAttributeInfo.getChannelId());
        super.finalize();
    }

    /**
     * Replaces the stored channel map with the given one instead of merging, so later
     * updateChannelAttribute and deleteChannelAttribute calls write straight into the caller's
     * map.
     */
    public void resetChannelAttribute(Map<String, String> channelAttribute) {
        roomAttributeInfo.initChannelAttribute(channelAttribute);
    }

    public void updateChannelAttribute(Map<String, String> channelAttribute) {
        RLog.i(TAG, "updateChannelAttribute()");
        if (channelAttribute == null) {
            return;
        }

        // Entries are put one at a time, so existing keys are overwritten and keys absent from the
        // input are kept; for example {a=1, b=2} updated with {b=3} becomes {a=1, b=3}.
        Map<String, String> roomMap = roomAttributeInfo.getChannelAttribute();
        for (Map.Entry<String, String> entry : channelAttribute.entrySet()) {
            roomMap.put(entry.getKey(), entry.getValue());
        }
    }

    public void deleteChannelAttribute(List<String> deletes) {
        RLog.i(TAG, "deleteChannelAttribute()");
        if (deletes == null) {
            return;
        }

        Map<String, String> roomMap = roomAttributeInfo.getChannelAttribute();
        for (String key : deletes) {
            roomMap.remove(key);
        }
    }

    public void updateUsersAttribute(List<RCSignalingChannelMember> rtcUserInfos) {
        RLog.i(TAG, "updateUsersAttribute()");
        if (rtcUserInfos == null || rtcUserInfos.isEmpty()) {
            return;
        }
        for (RCSignalingChannelMember info :
                rtcUserInfos) {
            // Members are keyed by member id, so a later entry with the same id replaces the
            // earlier member object whole, attributes included.
            roomAttributeInfo.getMembersAttributeMap().put(info.getMemberId(), info);
        }
    }

    public void updateMyAttribute(Map<String, String> attribute) {
        updateUserAttribute(RongIMClient.getInstance().getCurrentUserId(), attribute);
    }

    public void updateUserAttribute(String userId, Map<String, String> attribute) {
        Map<String, RCSignalingChannelMember> membersAttributeMap = roomAttributeInfo.getMembersAttributeMap();
        RCSignalingChannelMember rtcUserInfo = null;
        // A known member gets a key-by-key merge into its existing attribute map, so attribute
        // must be non-null on this path because its entrySet is iterated; an unknown id gets a new
        // member built from the given map.
        if (membersAttributeMap.containsKey(userId)) {
            rtcUserInfo = membersAttributeMap.get(userId);
            for (Map.Entry<String, String> entry : attribute.entrySet()) {
                rtcUserInfo.getAttribute().put(entry.getKey(), entry.getValue());
            }
        } else {
            rtcUserInfo = new RCSignalingChannelMember(userId, attribute);
            membersAttributeMap.put(userId, rtcUserInfo);
        }
    }

    public void deleteUserAttribute(String userId, List<String> deletes) {
        Map<String, RCSignalingChannelMember> memberAttributeMap = roomAttributeInfo.getMembersAttributeMap();
        // Unknown user ids and members whose attribute map is null are ignored; deletes is
        // iterated only when both exist.
        if (memberAttributeMap.containsKey(userId)) {
            RCSignalingChannelMember userInfo = memberAttributeMap.get(userId);
            Map<String, String> attribute = userInfo.getAttribute();
            if (attribute != null) {
                for (String key : deletes) {
                    attribute.remove(key);
                }
            }
        }
    }

    public void deleteMyUserAttributes(List<String> deletes) {
        RLog.i(TAG, "deleteMyUserAttributes()");
        deleteUserAttribute(RongIMClient.getInstance().getCurrentUserId(), deletes);
    }

    public RCSignalingChannelInfo getRoomAttributeInfo() {
        return roomAttributeInfo;
    }
}
