/*
 * Serializable message carrying a single revision number.
 */
package com.mivetia.repair_items.messages;

import java.io.Serializable;

public class RepairCheckRevision implements Serializable {
	public int revId;

	public RepairCheckRevision(int revId) {
		this.revId = revId;
	}
}
