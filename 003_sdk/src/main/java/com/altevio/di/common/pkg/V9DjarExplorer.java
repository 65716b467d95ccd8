package com.altevio.di.common.pkg;

/**
 * An older package: a zip without a manifest, so it records no artifacts.
 */
public class V9DjarExplorer extends DjarExplorer {

	V9DjarExplorer() {
		// The package has no manifest, so none is passed on.
		super(null);
	}
}
