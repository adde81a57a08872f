/*
 * Plays CSDs kept as raw resources. A resource is read whole into a string, and that string is
 * written to a new temp file in the cache directory, which can be handed to the shared CsoundObj.
 */
package com.velvinia.tarmo.drums;

import android.app.Activity;
import android.os.Handler;

import com.velvinia.CsoundObj;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Scanner;

public class BaseCsoundActivity extends Activity {
	protected CsoundObj csoundObj = new CsoundObj();
	// Posts to the UI thread
	protected Handler handler = new Handler();

	protected String getResourceFileAsString(int resId) {
		// With \A, which matches only at the start of input, as the delimiter, next() returns the
		// whole stream; an empty resource makes next() throw.
		Scanner scanner = new Scanner(getResources().openRawResource(resId), "UTF-8").useDelimiter("\\A");
		String text = scanner.next();
		scanner.close();
		return text;
	}

	protected File createTempFile(String text) {
		File f = null;
		// If creating or writing fails, the exception is only printed, and null or the partly
		// written file is returned.
		try {
			f = File.createTempFile("temp", ".csd", getCacheDir());
			FileWriter writer = new FileWriter(f);
			writer.write(text);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f;
	}
}
