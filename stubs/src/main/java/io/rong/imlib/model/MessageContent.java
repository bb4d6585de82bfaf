// Stand-in for the IM library, not the real one: the content of a message. A subclass has a
// byte[] constructor that reads back what encode() wrote.
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    public abstract byte[] encode();
}
