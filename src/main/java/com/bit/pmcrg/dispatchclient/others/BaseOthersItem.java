/*
 * Shared base for grid entries: keeps the host passed to attach for subclasses' click handling,
 * ignores activity results, and gives each instance a fixed random id.
 */
package com.bit.pmcrg.dispatchclient.others;

import android.content.Intent;

import java.util.UUID;

public abstract class BaseOthersItem implements OthersItem {

	protected OthersHost host;

	private long uniqueId = UUID.randomUUID().getMostSignificantBits();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	@Override
	public void attach(OthersHost host) {
		this.host = host;
	}

	@Override
	public long getId() {
		return uniqueId;
	}
}
