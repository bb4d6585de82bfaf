package io.rong.signal.interfaces;

/**
 * 信令回调接口
 * <br><br>
 * Signaling callback interface.
 */
public interface RCSignalingResultCallback {

    /**
     * 回调成功的处理方法
     * <br><br>
     * Callback method when success.
     */
    void onSuccess();

    /**
     * 回调失败的处理方法
     * <br><br>
     * Callback method when failed.
     */
    void onFailed(int code);
}
