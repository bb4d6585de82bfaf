package io.rong.signal.enums;

/*
 *
 * 消息过滤类型
 * */
public enum RCSignalingMessageFilterType {
    //无限制
    RCMessageFilterTypeNone,

    //黑白名单
    RCMessageFilterTypeBlackWhitelist
}
