/*
 * Copies streams to files in 8 KB chunks and extracts ZIP archives entry by entry into a
 * directory.
 */
package com.valneno.pointwall.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

	/** Writes the stream to path and closes it. */
	public static void writeStream(InputStream in, String path) throws IOException {
		try (InputStream i = in) {
			copy(i, path);
		}
	}

	public static void unzip(File zip, String dir) throws IOException {
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				// Entry names are joined to dir as given, so an entry a/b.txt lands in
				// dir/a/b.txt.
				File f = new File(dir, e.getName());
				if (e.isDirectory()) {
					f.mkdirs();
				} else {
					f.getParentFile().mkdirs();
					// copy reads the zip stream only up to the end of the current entry and never
					// closes it, so the next getNextEntry carries on from there.
					copy(in, f.getPath());
				}
			}
		}
	}

	private static void copy(InputStream in, String path) throws IOException {
		try (OutputStream out = new FileOutputStream(path)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
		}
	}
}
