package io.rong.signal.interfaces;

import io.rong.signal.infos.RCSignalingChannelMember;

import java.util.List;

/**
 * Result of member attribute queries. onSuccess receives a list of RCSignalingChannelMember, whose
 * attribute maps are never null, and onFailed receives an int error code.
 */
public interface RCSignalingMemberQueryResult {

    /**
     * 成功的回调方法
     * <br><br>
     * Successful callback method for query members attributes.
     *
     * @param attributes 查询到的成员属性
     */
    void onSuccess(List<RCSignalingChannelMember> attributes);

    /**
     * 失败的回调方法
     * <br><br>
     * Failed callback method for query members attributes.
     *
     * @param code 错误码
     */
    void onFailed(int code);
}
