package com.altevio.di.common.pkg;

import com.altevio.di.common.archive.ZipExplorer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Lists the artifacts a package (.djar) records in its jar manifest, META-INF/MANIFEST.MF: one
 * section per artifact, whose "Name" is the artifact's entry path in the package and whose
 * "Artifact-Type" attribute is its type, for example
 * <pre>
 * Name: attachments/driver.jar
 * Artifact-Type: Attachment
 * </pre>
 * A zip without a manifest is an older (V9) package, which records no artifacts.
 */
public class DjarExplorer {

	public static final String MANIFEST = "META-INF/MANIFEST.MF";
	public static final String ARTIFACT_TYPE = "Artifact-Type";

	private final Manifest manifest;

	/**
	 * The manifest may be null; artifacts() then returns an empty list.
	 */
	DjarExplorer(Manifest manifest) {
		this.manifest = manifest;
	}

	/**
	 * A V9DjarExplorer for a zip without a manifest, otherwise a DjarExplorer over its manifest.
	 * A manifest that cannot be read gives UncheckedIOException.
	 */
	public static DjarExplorer explorerFor(ZipExplorer zip) {
		// The manifest is copied into memory first, so a missing entry can be told apart from a
		// read error before parsing.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			zip.write(MANIFEST, bytes);
		} catch (FileNotFoundException e) {
			return new V9DjarExplorer();
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot read the package manifest: " + e.getMessage(), e);
		}
		try {
			return new DjarExplorer(new Manifest(new ByteArrayInputStream(bytes.toByteArray())));
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot read the package manifest: " + e.getMessage(), e);
		}
	}

	/**
	 * The entry paths of the artifacts of the given type (matched ignoring case), sorted.
	 */
	public List<String> artifacts(String type) {
		List<String> entries = new ArrayList<String>();
		if (manifest == null) {
			return entries;
		}
		// Only named sections are scanned. An Artifact-Type among the main attributes lists
		// nothing.
		for (Map.Entry<String, Attributes> section : manifest.getEntries().entrySet()) {
			String t = section.getValue().getValue(ARTIFACT_TYPE);
			// Trimmed and compared ignoring case, so "attachment " matches "Attachment". A null
			// type never matches.
			if (t != null && t.trim().equalsIgnoreCase(type)) {
				entries.add(section.getKey());
			}
		}
		// Sorted by path, because the manifest's section map has no defined order.
		Collections.sort(entries);
		return entries;
	}
}
