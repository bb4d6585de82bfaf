// Stand-in for the IM library, not the real one: the signaling library names the type and none of
// its values.
package io.rong.imlib.model;

public class HardwareResource {
    public enum ResourceType {
    }
}
