// Stand-in for the IM library, not the real one: one user's change of state in a room.
package io.rong.imlib.rtc;

public class UserState {
    public enum State {
        JOIN, LEFT, OFFLINE
    }

    private final String userId;
    private final State state;

    public UserState(String userId, State state) {
        this.userId = userId;
        this.state = state;
    }

    public String getUserId() {
        return userId;
    }

    public State getState() {
        return state;
    }
}
