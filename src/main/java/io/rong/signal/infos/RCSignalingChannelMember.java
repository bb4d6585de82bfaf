package io.rong.signal.infos;

import java.util.HashMap;
import java.util.Map;

/**
 * channel成员信息封装类
 * <br><br>
 * channel member class.
 */
public class RCSignalingChannelMember {

    private String memberId;
    private Map<String, String> attribute;

    public RCSignalingChannelMember(String memberId, Map<String, String> attribute) {
        this.memberId = memberId;
        // A null map becomes an empty HashMap, so getAttribute never returns null. A non-null map
        // is kept by reference, not copied.
        if (attribute == null) {
            this.attribute = new HashMap<>();
        } else {
            this.attribute = attribute;
        }
    }

    /**
     * 获取成员ID
     * <br><br>
     * get the member ID.
     * @return 成员ID
     */
    public String getMemberId() {
        return memberId;
    }

    /**
     * 获取attribute
     * <br><br>
     * get attribute.
     * @return 频道成员属性
     */
    public Map<String, String> getAttribute() {
        return attribute;
    }
}
