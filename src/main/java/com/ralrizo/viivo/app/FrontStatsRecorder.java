/*
 * Rx callback that creates a new Stats object and increments its front counter whenever it
 * receives true; false does nothing.
 */
package com.ralrizo.viivo.app;

import com.ralrizo.viivo.metaclient.Stats;

import rx.functions.Action1;

public class FrontStatsRecorder implements Action1<Boolean> {
	@Override
	public void call(Boolean aBoolean) {
		if (aBoolean) {
			Stats stats = new Stats();
			stats.incrementFront();
		}
	}
}
