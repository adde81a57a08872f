package com.velvinia.tarmo.drums;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.illposed.osc.OSCMessage;
import com.illposed.osc.utility.OSCByteArrayToJavaConverter;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * DrumActivity with Csound performing drum_android.csd, and a server on 127.0.0.1:5000 that
 * receives its OSC messages.
 */
@RunWith(RobolectricTestRunner.class)
public class DrumActivityTest {
	private DatagramSocket server;
	private DrumActivity activity;

	@Before
	public void setUp() throws Exception {
		server = new DatagramSocket(5000, InetAddress.getByName("127.0.0.1"));
		// With a 10 s timeout, a missing message fails the test with SocketTimeoutException
		// instead of blocking forever.
		server.setSoTimeout(10000);
		activity = Robolectric.buildActivity(DrumActivity.class).setup().get();
		// Stored after the activity is built; it takes effect at the next start, when the
		// preference is read.
		setServer("127.0.0.1");
	}

	@After
	public void tearDown() {
		check(R.id.onOffButton, false);
		server.close();
	}

	private void setServer(String serverIP) {
		// commit() writes synchronously, so the value is in place before the following start.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("serverIP", serverIP).commit();
	}

	private void check(int id, boolean checked) {
		((CompoundButton) activity.findViewById(id)).setChecked(checked);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private void slide(int id, int progress) {
		((SeekBar) activity.findViewById(id)).setProgress(progress);
	}

	private OSCMessage receive() throws IOException {
		byte[] buffer = new byte[1024];
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		server.receive(packet);
		// A datagram over 1024 bytes is cut to the buffer, and the cast expects a single message,
		// not a bundle.
		return (OSCMessage) new OSCByteArrayToJavaConverter().convert(buffer, packet.getLength());
	}

	private static String name(OSCMessage message) {
		// For example, "/drums/subdiv" gives "subdiv".
		return message.getAddress().substring("/drums/".length());
	}

	/** Checks the start button and returns the id that the hello carries, as a float, then as an int. */
	private int start() throws IOException {
		check(R.id.onOffButton, true);
		OSCMessage hello = receive();
		assertEquals("/drums/hello", hello.getAddress());
		// The hello carries the id twice, a float at index 0 and an int at index 1; with delta 0
		// they must match exactly, as 7.0f and 7 do.
		int id = (Integer) hello.getArguments()[1];
		assertEquals((float) id, (Float) hello.getArguments()[0], 0);
		return id;
	}

	private int hitsWithin(long millis) throws IOException {
		int hits = 0;
		// Counts every message received before the deadline; the last receive may finish after it,
		// and silence beyond the socket timeout throws.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; hits++) {
			receive();
		}
		return hits;
	}

	@Test
	public void startsStopsAndStartsAgain() throws Exception {
		start();
		check(R.id.onOffButton, false);
		// The completion that the performance posts runs before the next tap, as on the device
		shadowOf(activity.getMainLooper()).idle();
		click(R.id.beatButton);
		// The tap while stopped played nothing, then or at the next start
		start();
		click(R.id.subdivButton);
		// Had the stopped tap been kept, the first message after the hello would be beat, not
		// subdiv.
		assertEquals("subdiv", name(receive()));
	}

	@Test
	public void settingsChooseTheServer() throws Exception {
		// A wrong address is stored first, so the hello arriving at start shows that the settings
		// screen set it back.
		setServer("127.0.0.2");
		shadowOf(activity).clickMenuItem(R.id.menu_settings);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(preferenceActivity.class.getName(), intent.getComponent().getClassName());
		preferenceActivity settings = Robolectric.buildActivity(preferenceActivity.class, intent).setup().get();
		((EditTextPreference) settings.findPreference("serverIP")).setText("127.0.0.1");
		start();
	}

	@Test
	public void anAddressWithAPortPlaysWithoutSending() throws Exception {
		// With host:port as the address, start, tap and stop only have to finish without error;
		// the start after the plain address is restored must still begin with a hello.
		setServer("127.0.0.1:5000");
		check(R.id.onOffButton, true);
		click(R.id.beatButton);
		check(R.id.onOffButton, false);
		setServer("127.0.0.1");
		start();
	}

	@Test
	public void tapsPlayOneHitEach() throws Exception {
		start();
		// Two rounds show that each tap gives exactly one message.
		for (int i = 0; i < 2; i++) {
			click(R.id.beatButton);
			assertEquals("beat", name(receive()));
			click(R.id.subdivButton);
			assertEquals("subdiv", name(receive()));
		}
	}

	@Test
	public void generatesTheChosenPatternUntilTurnedOff() throws Exception {
		int id = start();
		// These positions show up as 0.2 and 0.6 in the three-argument hits checked below.
		slide(R.id.panSlider, 20);
		slide(R.id.volSlider, 60);
		check(R.id.radioBeats5, true);
		check(R.id.radioSD2, true);
		check(R.id.generateButton, true);
		StringBuilder bar = new StringBuilder();
		// indexOf equals lastIndexOf while "longbeat" occurs at most once, so the loop ends at its
		// second occurrence.
		while (bar.indexOf("longbeat") == bar.lastIndexOf("longbeat")) {
			// Taps while generating add nothing to the pattern
			click(R.id.beatButton);
			click(R.id.subdivButton);
			OSCMessage hit = receive();
			bar.append(name(hit)).append(' ');
			// Only hits with three arguments are compared with pan, volume and id.
			if (hit.getArguments().length == 3) {
				assertArrayEquals(new Object[] { 0.2f, 0.6f, id }, hit.getArguments());
			}
		}
		assertEquals("beat longbeat subdiv longsubdiv subdiv" + " beat subdiv subdiv".repeat(4) + " beat longbeat ",
				bar.toString());
		check(R.id.generateButton, false);
		// A shorter timeout keeps the silence check to 1.5 s per receive.
		server.setSoTimeout(1500);
		try {
			// One hit may have been under way
			receive();
			// Any second hit within 1.5 s makes this return and the test fail.
			receive();
			fail("generating went on");
		} catch (SocketTimeoutException expected) {
		}
	}

	@Test
	public void barDurationSetsTheTempo() throws Exception {
		start();
		check(R.id.radioBeats5, true);
		check(R.id.radioSD3, true);
		check(R.id.generateButton, true);
		// Hits are counted over equal 3 s windows before and after the bar duration slider moves.
		int fourSecondBars = hitsWithin(3000);
		slide(R.id.bardur, 100);
		// The assertion only needs the count before the slide to exceed 1.3 times the count after,
		// a margin below the 7/4 ratio.
		int sevenSecondBars = hitsWithin(3000);
		// 7 / 4 times as many, as the bars are that much shorter
		assertTrue(fourSecondBars + " hits against " + sevenSecondBars, fourSecondBars > 1.3 * sevenSecondBars);
	}
}
