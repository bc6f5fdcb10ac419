/*
 * Serializable carrier pairing a string payload with a flag, which the repair container sets when
 * the payload is inventory JSON.
 */
package com.mivetia.repair_items.messages;

import java.io.Serializable;

public class UpdateMessage implements Serializable {
    public UpdateMessage(String data) {
        this.data = data;
    }

    public UpdateMessage(String data, boolean isInventoryUpdate) {
        this.data = data;
        this.isInventoryUpdate = isInventoryUpdate;
    }

    public String data;
    public boolean isInventoryUpdate;
}
