/*
 * Contract for an object that reports whether it is paused and receives pause and resume calls.
 */
package com.tallavex.blch.util.Lisntener;

public interface OnPauseAndOnResumeListener {
	public boolean isPause();
	public void onResume();
	public void onPause();
}
