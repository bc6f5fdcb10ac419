/*
 * Serializable unit of wrapped data that holds a byte array with an index, a lastIndex and one of
 * the three channel ids below; the constructor only stores its four arguments.
 */
package com.mivetia.repair_items.messages;

import java.io.Serializable;

public class WrappedMessage implements Serializable {
    /**
     * Channel ids carried with wrapped data.
     */
    public static final int CHANNEL_CONFIG = 0;
    public static final int CHANNEL_REVISION = 1;
    public static final int CHANNEL_INVENTORY = 2;

    public WrappedMessage(int lastIndex, int index, byte data[], int channel) {
        this.lastIndex = lastIndex;
        this.index = index;
        this.data = data;
        this.channel = channel;
    }
    public int lastIndex;
    public int index;
    /**
     * Assignment keeps a reference to the caller's array rather than a copy.
     */
    public byte[] data;
    public int channel;
}
