package io.rong.signal.interfaces;

import java.util.Map;

/**
 * Result of getChannelAttributes. onSuccess receives a key-to-value map of the queried attributes,
 * and onFailed receives an int error code.
 */
public interface RCSignalingChannelQueryResult {

    /**
     * 成功的回调方法
     * <br><br>
     * Successful callback method for query attributes.
     *
     * @param attribute 查询到的属性
     */
    void onSuccess(Map<String, String> attribute);

    /**
     * 失败的回调方法
     * <br><br>
     * Failed callback method for query attributes.
     *
     * @param code 错误码
     */
    void onFailed(int code);
}
