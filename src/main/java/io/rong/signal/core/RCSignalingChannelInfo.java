/*
 * Holds one channel's id, its string attribute map, and a map from member id to member record;
 * both maps start empty. The getters return the live maps, so RCAttributeManager edits them in
 * place. The protected initChannelAttribute swaps in a whole new channel map.
 */
package io.rong.signal.core;

import io.rong.signal.infos.RCSignalingChannelMember;

import java.util.HashMap;
import java.util.Map;

public class RCSignalingChannelInfo {
    private Map<String, String> channelAttribute;
    private Map<String, RCSignalingChannelMember> membersAttributeMap;
    private String channelId;

    public Map<String, String> getChannelAttribute() {
        return channelAttribute;
    }

    public Map<String, RCSignalingChannelMember> getMembersAttributeMap() {
        return membersAttributeMap;
    }

    public String getChannelId() {
        return channelId;
    }

    protected void initChannelAttribute(Map<String, String> channelAttribute) {
        this.channelAttribute = channelAttribute;
    }

    public RCSignalingChannelInfo(String channelId) {
        this.channelId = channelId;
        channelAttribute = new HashMap<>();
        membersAttributeMap = new HashMap<>();
    }
}
