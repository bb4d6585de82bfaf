// Stand-in for the IM library, not the real one. The stand-in has no push service, so the flag is
// only kept.
package io.rong.imlib.model;

public class SendMessageOption {
    private boolean voIPPush;

    public void setVoIPPush(boolean voIPPush) {
        this.voIPPush = voIPPush;
    }
}
