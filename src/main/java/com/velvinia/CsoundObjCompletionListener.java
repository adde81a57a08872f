package com.velvinia;

/**
 * Told when a performance that CsoundObj started has ended, by stopCsound or by the score's end.
 */
public interface CsoundObjCompletionListener {
	/**
	 * Called on the performance thread once per start, even when compiling fails.
	 */
	void csoundObjComplete(CsoundObj csoundObj);
}
