/*
 * Runs a drum machine on Csound and mirrors its hits to a remote OSC server. The start toggle
 * loads the drum score into Csound, connects sliders to named channels and opens an OSC sender to
 * the address saved in preferences. On every exchange with Csound, a value-cache observer pushes
 * the latest beat, subdivision, generate, pan and volume values into input channels. It then reads
 * the "info" channel and sends a "/drums/..." message for each flag bit that has just turned on.
 * UI listeners only update fields, and that observer carries those fields to Csound.
 */
package com.velvinia.tarmo.drums;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.velvinia.CsoundObj;
import com.velvinia.CsoundObjCompletionListener;
import com.velvinia.valueCacheable.CsoundValueCacheable;
import com.illposed.osc.OSCMessage;
import com.illposed.osc.OSCPortOut;

import csnd.CsoundMYFLTArray;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Random;

import org.apache.http.conn.util.InetAddressUtils;

public class DrumActivity extends BaseCsoundActivity implements CsoundObjCompletionListener {
	protected static final String TAG = "DrumActivity";
	ToggleButton startStopButton = null;
	ToggleButton generateButton = null;
	private Button beatButton;
	private Button subdivButton;
	private RadioGroup beatsGroup;
	private RadioGroup subdivGroup;
	/**
	 * Chosen beats per bar, read from the radio button's label. It starts at 2 in onCreate and is
	 * written to the "beats" channel on each update.
	 */
	private float beats;
	private float subdivs;
	private double panValue;
	private double volValue;
	/**
	 * Flag copied into the "generate" channel: 1 while the generate toggle is checked, 0
	 * otherwise.
	 */
	private float generate = 0;
	/**
	 * Latest and previous values read from the "info" channel. They are compared bit by bit so
	 * that only newly set flags trigger a message.
	 */
	private double infoValue;
	private double oldValue;
	SeekBar barDurSlider;
	SeekBar beatRandSlider;
	SeekBar subdivRandSlider;
	SeekBar panSlider;
	SeekBar volSlider;
	private CsoundMYFLTArray beatsChannel;
	private CsoundMYFLTArray subdivChannel;
	private CsoundMYFLTArray infoChannel;
	private CsoundMYFLTArray generateChannel;
	private CsoundMYFLTArray panChannel;
	private CsoundMYFLTArray volChannel;
	private OSCPortOut sender;
	/**
	 * Identifier appended to every OSC message. It is recomputed by getID on each start.
	 */
	private int id = 0; 
	private int portno = 5000; 
	private String ipAddress; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drum);
		
		// Permitting all thread operations keeps StrictMode from penalising the socket creation
		// and sends, which run in these callbacks rather than on a worker thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy); 
		
        beats = 2;
        subdivs = 1; 
      
		startStopButton = (ToggleButton) findViewById(R.id.onOffButton);
		generateButton = (ToggleButton) findViewById(R.id.generateButton);
		barDurSlider = (SeekBar) findViewById(R.id.bardur);
		beatRandSlider = (SeekBar) findViewById(R.id.beatrand);
		subdivRandSlider = (SeekBar) findViewById(R.id.subdivrand);
		panSlider = (SeekBar) findViewById(R.id.panSlider);
		volSlider = (SeekBar) findViewById(R.id.volSlider);
      	beatButton = (Button) findViewById(R.id.beatButton);
      	subdivButton = (Button) findViewById(R.id.subdivButton);
      	infoValue = 0;
      	oldValue = 0;
      	panValue = 0.5;
      	volValue = 0.8;
      	
		startStopButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					String csd = getResourceFileAsString(R.raw.drum_android);
					File f = createTempFile(csd);
					// Channels can be added before csound is started. CsoundObj will take care of the details
					csoundObj.addSlider(barDurSlider, "bardur", 4, 7);
					csoundObj.addSlider(beatRandSlider, "beatrand", 0, 0.5);
					csoundObj.addSlider(subdivRandSlider, "subdivrand", 0, 0.5);
					csoundObj.addCompletionListener(DrumActivity.this);
					csoundObj.startCsound(f);
					SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
					// The server address comes from the "serverIP" preference, with a fixed
					// fallback when it was never set.
					ipAddress = sharedPref.getString("serverIP", "192.168.11.199");
					Log.i("Preference", ipAddress);
					id = getID(); 
					try {
						// On failure sender is null and the drums play without sending
						sender = new OSCPortOut(InetAddress.getByName(ipAddress), portno);
					} 
					catch (Exception e) {
						e.printStackTrace();
						sender = null;
					} 
					// The id is passed as the float value and appended again as the trailing id
					// argument, so "hello" carries it twice.
					sendMessage("hello", id);
				} else {
					// Unchecking runs both when the user stops and when Csound finishes or the
					// activity is destroyed, because those paths call setChecked(false).
					csoundObj.stopCsound();
					if (sender != null) {
						sender.close(); 
					}
				}
			}
		});
		
		generateButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			  	if (isChecked) { 
			  		generate = 1; 
				} else {
	                generate = 0; 
				}
			}
		});
		
		beatButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Send a score event to play a snare hit
				if(!generateButton.isChecked()) {
					csoundObj.sendScore("i \"rand_snare\"" + " 0 0 1");
				} 
			}
		});
		
		subdivButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Send a score event to play a hi-hat hit
				if(!generateButton.isChecked()) {
					csoundObj.sendScore("i \"rand_hat\"" + " 0 0 1");
				} 
			}
		});
		
		beatsGroup = (RadioGroup)findViewById(R.id.radioBeats);
		beatsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton checkedButton = (RadioButton)findViewById(checkedId);
				// The label text becomes the number, so a button labelled "3" gives 3.0. A label
				// that is not numeric would throw NumberFormatException.
				beats = Float.valueOf((String) checkedButton.getText());
			}
		});
		
		subdivGroup = (RadioGroup)findViewById(R.id.radioSubdivisions);
		subdivGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton checkedButton = (RadioButton)findViewById(checkedId);
				subdivs = Float.valueOf((String) checkedButton.getText());
			}
		});
		
		panSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// SeekBar progress is scaled by 1/100, so progress 50 gives 0.5. Volume uses the
				// same scaling.
				panValue = progress / 100.; 
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		
		volSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				volValue = progress / 100.; 
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		
		
		// Adds a data cache observer that exchanges channel values with Csound
		csoundObj.addValueCacheable(new CsoundValueCacheable() {
			@Override
			public void updateValuesToCsound() {
				// Each channel holds one value at index 0. These calls dereference the pointers
				// obtained in setup, so they fail with NullPointerException if run before setup or
				// after cleanup.
				beatsChannel.SetValue(0, beats);
				subdivChannel.SetValue(0, subdivs);
				generateChannel.SetValue(0, generate);
				panChannel.SetValue(0,  panValue); 
				volChannel.SetValue(0,   volValue);
			}
			
			@Override
			public void updateValuesFromCsound() {
				infoValue = infoChannel.GetValue(0);
				// Acts only when the value changed. Each test fires on a rising edge: the bit is
				// set now and was clear before. For example, with old 1.0 and new 3.0, (byte)3 &
				// 0x02 is 2 and (byte)1 & 0x02 is 0, so only "subdiv" is sent. Bit 0x01 was
				// already set, so "beat" is not sent again.
				if(infoValue != oldValue) {
					if(((byte)infoValue & 0x01) == 1 && ((byte)oldValue & 0x01) == 0) {
						sendMessage("beat", (float) panValue , (float) volValue); 
					}
					if(((byte)infoValue & 0x02) == 2 && ((byte)oldValue & 0x02) == 0) { 
						sendMessage("subdiv", (float) panValue , (float) volValue); 
					}
					if(((byte)infoValue & 0x08) == 8 && ((byte)oldValue & 0x08) == 0) {
						sendMessage("longbeat", 50.f);
					}
					if(((byte)infoValue & 0x10) == 16 && ((byte)oldValue & 0x10) == 0) {
						sendMessage("longsubdiv", 40.f);
					}
					// Stored only after all four bits are checked, so each test compares against
					// the same previous value.
					oldValue = infoValue;
				}
			}
			
			@Override
			public void setup(CsoundObj csoundObj) {
				// All six channels are fetched by name as input channels, including "info", which
				// is only read.
				beatsChannel = csoundObj.getInputChannelPtr("beats");
				subdivChannel = csoundObj.getInputChannelPtr("subdiv");
				infoChannel = csoundObj.getInputChannelPtr("info");
				generateChannel = csoundObj.getInputChannelPtr("generate");
				panChannel = csoundObj.getInputChannelPtr("pan");
				volChannel = csoundObj.getInputChannelPtr("vol");
			}
			
			@Override
			public void cleanup() {
				// Clear releases each channel pointer before the field is nulled, so none of them
				// can be used after cleanup.
				beatsChannel.Clear();
				beatsChannel = null;
				subdivChannel.Clear();
				subdivChannel = null;
				infoChannel.Clear();
				infoChannel = null;
				generateChannel.Clear();
				generateChannel = null;
				panChannel.Clear();
				panChannel = null;
				volChannel.Clear();
				volChannel = null;
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_drum, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch(item.getItemId()) {
	    case R.id.menu_settings:
	        // Opens the settings screen where the server address preference is edited.
	        startActivity(new Intent(this, preferenceActivity.class));
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	public void csoundObjComplete(CsoundObj csoundObj) {
		// Unchecking the toggle is posted through the handler so the view is changed from the
		// thread that owns the handler. The toggle's listener then stops Csound and closes the
		// sender.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				startStopButton.setChecked(false);
			}
		};
		handler.post(r);
	}

	@Override
	protected void onDestroy() {
		// Unchecking stops Csound and closes the sender
		startStopButton.setChecked(false);
		super.onDestroy();
	}

	/**
	 * Builds a message addressed to "/drums/" plus the name, with the value first and the id last.
	 * When the sender could not be created, it returns without sending. Send failures are only
	 * printed.
	 */
	public void sendMessage(String name, float value) {
		if (sender == null) {
			return;
		}
		Object[] args = new Object[2];
		args[0] = value; 
		args[1] = id; 
		OSCMessage mesg = new OSCMessage("/drums/"+name, args); 
		try {
			sender.send(mesg);
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as the one-value form, with the argument order value1, value2, id. Beat and subdivision
	 * messages use it for pan then volume.
	 */
	public void sendMessage(String name, float value1, float value2) {
		if (sender == null) {
			return;
		}
		Object[] args = new Object[3];
		args[0] = value1; 
		args[1] = value2; 
		args[2] = id; 
		OSCMessage mesg = new OSCMessage("/drums/"+name, args); 
		try {
			
			sender.send(mesg);
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Derives the id from the final dotted part of the device's IPv4 address, so an address ending
	 * in ".23" gives 23.
	 */
	private int getID() {
		String myAdress = DrumActivity.getipAddress();
		// No IPv4 address found: fall through to the random id below
		if (myAdress == null) {
			// An empty string gives lastIndexOf of -1, and substring(0) is empty. Parsing then
			// fails, so the random branch supplies the id.
			myAdress = "";
		}
		Log.i("MY IP ADDRESS: ", myAdress);
		String lastPart = myAdress.substring(myAdress.lastIndexOf('.')+1);
		Log.i("MY IP LASTPART: ", lastPart);
		int pseudoNumber;
		try {
			pseudoNumber = Integer.parseInt(lastPart);
		} 
		catch (NumberFormatException e) {
			e.printStackTrace();
			Random generator = new Random();
			// nextInt covers the full int range, so a random id can be negative.
			pseudoNumber = generator.nextInt();		
			Log.i("MY PSEUDO IP: ", Integer.toString(pseudoNumber));
		}
		return pseudoNumber; 
	}
	
	/**
	 * Walks the interfaces and their addresses in enumeration order and returns the first
	 * non-loopback address whose text parses as IPv4. IPv6 addresses are skipped.
	 */
	public static String getipAddress() 
    {
             try {
                   for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) 
                   {

                         NetworkInterface intf = en.nextElement();

                         for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) 
                         {

                               InetAddress inetAddress = enumIpAddr.nextElement();
                               if (!inetAddress.isLoopbackAddress()) 
                               {
                                     String ipv4;
                                     if (InetAddressUtils.isIPv4Address(ipv4 = inetAddress.getHostAddress())) {
                                         Log.i("IP ADDRESS", ipv4);
                               
                                          return ipv4;
                                     }

                               }

                         }

                   }

             } catch (SocketException ex) {

                    Log.e("Socket exception in GetIP Address of Utilities", ex.toString());
             }

             // Reached when no IPv4 address exists or enumeration threw SocketException.
             return null;

    }
}
