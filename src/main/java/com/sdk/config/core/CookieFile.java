/*
 * Keeps string settings in a Properties file in the app's files directory, with no caching between
 * calls. Each read loads the whole file again, and each write loads it, changes one key and stores
 * the whole file back.
 */
package com.sdk.config.core;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/** A small key=value file in the app's files dir. */
public class CookieFile {
	private final File file;

	public CookieFile(Context context, String name) {
		file = new File(context.getFilesDir(), name);
	}

	public String getValue(String key) {
		// A missing key, or a file that could not be read, gives the empty string.
		return load().getProperty(key, "");
	}

	public void setValue(String key, String value) {
		// The lock is on the class, so it is shared by every instance, and it covers both load and
		// store. Two writers therefore cannot drop each other's key. load takes the same lock
		// again, which is allowed because Java locks are reentrant.
		synchronized (CookieFile.class) {
			Properties p = load();
			p.setProperty(key, value);
			try (OutputStream out = new FileOutputStream(file)) {
				p.store(out, null);
			} catch (IOException e) {
			}
		}
	}

	private Properties load() {
		Properties p = new Properties();
		synchronized (CookieFile.class) {
			try (InputStream in = new FileInputStream(file)) {
				p.load(in);
			} catch (IOException e) {
			}
		}
		return p;
	}
}
