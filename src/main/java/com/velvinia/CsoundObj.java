package com.velvinia;

import android.widget.SeekBar;

import com.velvinia.valueCacheable.CsoundValueCacheable;

import csnd.Csound;
import csnd.CsoundMYFLTArray;

import java.io.File;
import java.util.ArrayList;

/**
 * The app's bridge to Csound: performs a CSD on its own thread and exchanges channel values with
 * the value cacheables each control cycle.
 */
public class CsoundObj {
	// Csound's channel type flags: a control channel (1) that takes input (16)
	private static final int CONTROL_INPUT_CHANNEL = 1 | 16;
	private Csound csound = new Csound();
	private ArrayList<CsoundValueCacheable> valuesCache = new ArrayList<CsoundValueCacheable>();
	private ArrayList<CsoundObjCompletionListener> completionListeners = new ArrayList<CsoundObjCompletionListener>();
	/**
	 * Written on the UI thread and read by the performance thread, so volatile; true until
	 * startCsound.
	 */
	private volatile boolean stopped = true;
	private Thread thread;

	public void addValueCacheable(CsoundValueCacheable valueCacheable) {
		valuesCache.add(valueCacheable);
	}

	public void addCompletionListener(CsoundObjCompletionListener listener) {
		completionListeners.add(listener);
	}

	/**
	 * Each control cycle the slider's position, scaled to min..max, goes to the input channel.
	 */
	public void addSlider(final SeekBar slider, final String channelName, final double min, final double max) {
		addValueCacheable(new CsoundValueCacheable() {
			private CsoundMYFLTArray channel;

			@Override
			public void setup(CsoundObj csoundObj) {
				channel = csoundObj.getInputChannelPtr(channelName);
			}

			@Override
			public void updateValuesToCsound() {
				// With min 0, max 1 and progress 20 of 100 this sends 0.2.
				channel.SetValue(0, min + (max - min) * slider.getProgress() / slider.getMax());
			}

			@Override
			public void updateValuesFromCsound() {}

			@Override
			public void cleanup() {
				channel.Clear();
				channel = null;
			}
		});
	}

	public CsoundMYFLTArray getInputChannelPtr(String channelName) {
		CsoundMYFLTArray ptr = new CsoundMYFLTArray(1);
		// Points the array at Csound's channel, so SetValue needs no further call; perform calls
		// setup only after Compile.
		csound.GetChannelPtr(ptr.GetPtr(), channelName, CONTROL_INPUT_CHANNEL);
		return ptr;
	}

	public void sendScore(String score) {
		// Csound would keep an event sent while stopped for the next performance
		if (!stopped) {
			csound.InputMessage(score);
		}
	}

	public void startCsound(final File csd) {
		stopped = false;
		thread = new Thread() {
			@Override
			public void run() {
				perform(csd);
			}
		};
		thread.start();
	}

	/**
	 * Returns once the performance has ended.
	 */
	public void stopCsound() {
		stopped = true;
		try {
			// Must follow startCsound, as thread is null until then.
			thread.join();
		} catch (InterruptedException e) {
			// Keeps the interrupt for the caller, which then returns before the performance may
			// have ended.
			Thread.currentThread().interrupt();
		}
	}

	private void perform(File csd) {
		// On a failed compile there is no setup or cleanup, but Reset and the listeners still run.
		if (csound.Compile(csd.getAbsolutePath()) == 0) {
			for (CsoundValueCacheable cacheable : valuesCache) {
				cacheable.setup(this);
			}
			while (!stopped) {
				for (CsoundValueCacheable cacheable : valuesCache) {
					cacheable.updateValuesToCsound();
				}
				// A nonzero result ends the performance and skips that cycle's
				// updateValuesFromCsound.
				if (csound.PerformKsmps() != 0) {
					break;
				}
				for (CsoundValueCacheable cacheable : valuesCache) {
					cacheable.updateValuesFromCsound();
				}
			}
			for (CsoundValueCacheable cacheable : valuesCache) {
				cacheable.cleanup();
			}
			csound.Cleanup();
		}
		// Lets the same Csound compile again at the next startCsound.
		csound.Reset();
		// Runs on the performance thread, not the UI thread.
		for (CsoundObjCompletionListener listener : completionListeners) {
			listener.csoundObjComplete(this);
		}
	}
}
