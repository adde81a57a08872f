package csnd;

/**
 * Stand-in for the Android binding's CsoundMYFLTArray: Debian's csnd6 one.
 */
public class CsoundMYFLTArray extends csnd6.CsoundMYFLTArray {
	public CsoundMYFLTArray(int n) {
		super(n);
	}
}
