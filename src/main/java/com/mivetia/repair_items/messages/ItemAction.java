/*
 * Serializable request naming an inventory slot, an action code and an optional integer argument.
 */
package com.mivetia.repair_items.messages;

import java.io.Serializable;

public class ItemAction implements Serializable {
	public int slot, action, argument;

	/**
	 * Leaves argument at its default of zero.
	 */
	public ItemAction(int slot, int action) {
		this.slot = slot;
		this.action = action;
	}

	public ItemAction(int slot, int action, int argument) {
		this.slot = slot;
		this.action = action;
		this.argument = argument;
	}
}
