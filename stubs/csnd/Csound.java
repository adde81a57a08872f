package csnd;

/**
 * Stand-in for the Android binding's Csound: hands on to Debian's csnd6, with audio going to
 * Csound's dummy real-time module in place of the device's output.
 */
public class Csound extends csnd6.Csound {
	static {
		// The JVM uses signals itself: Csound's own handlers would end the process on them
		csnd6.csnd6.csoundInitialize(csnd6.csnd6Constants.CSOUNDINIT_NO_SIGNAL_HANDLER);
	}

	@Override
	public int Compile(String csd) {
		// Reset clears all options, so this is set again before every compile
		SetOption("-+rtaudio=null");
		return super.Compile(csd);
	}
}
