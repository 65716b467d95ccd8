package com.altevio.di.common.archive;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads entries of an open zip file; the caller keeps ownership of the zip and closes it.
 */
public class ZipExplorer {

	private final ZipFile zip;

	public ZipExplorer(ZipFile zip) {
		this.zip = zip;
	}

	/**
	 * Copies the bytes of the named entry to out, which is left open. An entry the zip does not
	 * hold gives FileNotFoundException.
	 */
	public void write(String entry, OutputStream out) throws IOException {
		ZipEntry ze = zip.getEntry(entry);
		// A directory entry counts as absent too, so callers can treat FileNotFoundException alone
		// as "not there".
		if (ze == null || ze.isDirectory()) {
			throw new FileNotFoundException("No entry " + entry + " in " + zip.getName());
		}
		// Only the entry stream is closed here.
		try (InputStream in = zip.getInputStream(ze)) {
			in.transferTo(out);
		}
	}
}
