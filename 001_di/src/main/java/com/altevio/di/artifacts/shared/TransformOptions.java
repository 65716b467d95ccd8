package com.altevio.di.artifacts.shared;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Provides configuration options for a transformation of a dataflow node.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TransformOptions {
    /**
     * Get the truncation warning level.
     * @return the warning level
     */
	public WarnLevel getTruncationOption(){
		return truncOpt;
	}
	
	/**
	 * Set the truncation warning level.
	 * @param wl the warning level
	 */
	public void setTruncationOption(WarnLevel wl) {
		truncOpt=wl;
	}

    /**
     * Get the overflow warning level.
     * @return the warning level
     */
	public WarnLevel getOverflowOption() {
		return oflowOpt;
	}
	
    /**
     * Set the overflow warning level.
     * @param wl the warning level
     */
	public void setOverflowOption(WarnLevel wl) {
		oflowOpt = wl;
	}

    /**
     * Get the null warning level.
     * @return the warning level
     */
	public WarnLevel getNullOption() {
		return nullOpt;
	}
	
    /**
     * Set the null warning level.
     * @param wl the warning level
     */
	public void setNullOption(WarnLevel wl) {
		nullOpt = wl;
	}

    /**
     * Get the key mismatch warning level.
     * @return the warning level
     */
	public WarnLevel getKeyMismatchOption() {
		return keyMismatchOpt;
	}
	
    /**
     * Set the key mismatch warning level.
     * @param wl the warning level
     */
	public void setKeyMismatchOption(WarnLevel wl) {
		keyMismatchOpt = wl;
	}

	/**
	 * All four levels start null and are left out of JSON output until set, because of NON_NULL
	 * inclusion.
	 */
	private WarnLevel truncOpt=null;
	private WarnLevel oflowOpt=null;
	private WarnLevel nullOpt=null;
	private WarnLevel keyMismatchOpt=null;
}
