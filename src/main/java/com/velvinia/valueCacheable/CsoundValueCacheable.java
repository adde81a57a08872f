package com.velvinia.valueCacheable;

import com.velvinia.CsoundObj;

/**
 * Exchanges values with Csound: setup after the CSD is compiled, the updates each control cycle,
 * cleanup when the performance ends.
 */
public interface CsoundValueCacheable {
	/**
	 * All four run on the performance thread, never the UI thread.
	 */
	void setup(CsoundObj csoundObj);

	void updateValuesToCsound();

	void updateValuesFromCsound();

	void cleanup();
}
