/*
 * Holds the filter type chosen for one signaling send; it is set in the constructor and has no
 * setter.
 */
package io.rong.signal.infos;

import io.rong.signal.enums.RCSignalingMessageFilterType;

public class RCSignalingMessageOption {
    RCSignalingMessageFilterType filterType;

    public RCSignalingMessageOption(RCSignalingMessageFilterType filterType) {
        this.filterType = filterType;
    }

    public RCSignalingMessageFilterType getFilterType() {
        return filterType;
    }
}
