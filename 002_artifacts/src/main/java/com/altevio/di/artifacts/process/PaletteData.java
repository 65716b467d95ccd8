package com.altevio.di.artifacts.process;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Defines the properties describing the display of the palette in the Process
 * Designer
 * 
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class PaletteData {
	/**
	 * All boxed and unknown JSON fields are ignored, so older or newer palette layouts still load,
	 * with any missing value left as null.
	 */
	private Integer paletteX;
	private Integer paletteY;
	private Integer dividerY;
	private Integer zoom;

	/**
	 * Initialize a new instance of the PaletteData class
	 * 
	 * @param paletteX
	 *            The X coordinate of the palette
	 * @param paletteY
	 *            The Y coordinate of the palette
	 * @param dividerY
	 *            The position of the divider
	 */
	public PaletteData(Integer paletteX, Integer paletteY, Integer dividerY) {
		// Zoom defaults to null, not to a number.
		this(paletteX, paletteY, dividerY, null);
	}

	/**
	 * Initialize a new instance of the PaletteData class
	 * 
	 * @param paletteX
	 *            The X coordinate of the palette
	 * @param paletteY
	 *            The Y coordinate of the palette
	 * @param dividerY
	 *            The position of the divider
	 * @param zoom
	 *            The zoom level
	 */
	public PaletteData(Integer paletteX, Integer paletteY, Integer dividerY,
			Integer zoom) {
		this.paletteX = paletteX;
		this.paletteY = paletteY;
		this.dividerY = dividerY;
		this.zoom = zoom;
	}

	/**
	 * Initialize a new instance of the PaletteData class
	 */
	public PaletteData() {

	}

	/**
	 * Indicates the position of palette when it is floating
	 * 
	 * @return Indicates the position of palette when it is floating
	 */
	public Integer getPaletteX() {
		return this.paletteX;
	}

	/**
	 * Indicates the position of palette when it is floating
	 * 
	 * @param paletteX
	 *            Indicates the position of palette when it is floating
	 */
	public void setPaletteX(Integer paletteX) {
		this.paletteX = paletteX;
	}

	/**
	 * Indicates the position of palette when it is floating
	 * 
	 * @return Indicates the position of palette when it is floating
	 */
	public Integer getPaletteY() {
		return this.paletteY;
	}

	/**
	 * Indicates the position of palette when it is floating
	 * 
	 * @param paletteY
	 *            Indicates the position of palette when it is floating
	 */
	public void setPaletteY(Integer paletteY) {
		this.paletteY = paletteY;
	}

	/**
	 * Indicates the divider position for the palette.
	 * 
	 * @return Indicates the divider position for the palette. May be null.
	 */
	public Integer getDividerY() {
		return this.dividerY;
	}

	/**
	 * Indicates the divider position for the palette.
	 * 
	 * @param dividerY
	 *            Indicates the divider position for the palette.
	 */
	public void setDividerY(Integer dividerY) {
		this.dividerY = dividerY;
	}

	/**
	 * The zoom level for the palette.
	 * 
	 * @return The zoom level for the palette.
	 */
	public Integer getZoom() {
		return this.zoom;
	}

	/**
	 * The zoom level for the palette.
	 * 
	 * @param zoom
	 *            The zoom level for the palette.
	 */
	public void setZoom(Integer zoom) {
		this.zoom = zoom;
	}
}
