package com.altevio.di.artifacts.process;

/**
 * Every field is a nullable Integer so an unset value can be told apart from zero.
 */
public class PaletteData
{
    private Integer paletteX;
    private Integer paletteY;
    private Integer dividerY;
    private Integer zoom;
    
    /**
     * @param paletteX
     * @param paletteY
     * @param dividerY
     */
    public PaletteData(Integer paletteX, Integer paletteY, Integer dividerY) {
        // Leaves zoom null rather than zero.
        this(paletteX, paletteY, dividerY, null);
    }
    
    /**
     * @param paletteX
     * @param paletteY
     * @param dividerY
     * @param zoom
     */
    public PaletteData(Integer paletteX, Integer paletteY, Integer dividerY, Integer zoom) {
        this.paletteX = paletteX;
        this.paletteY = paletteY;
        this.dividerY = dividerY;
        this.zoom = zoom;
    }
    
    /**
     * no-arg constructor
     */
    public PaletteData() {
    }
    
    /**
     * @return the paletteX
     */
    public Integer getPaletteX() {
        return paletteX;
    }
    /**
     * @param paletteX the paletteX to set
     */
    public void setPaletteX(Integer paletteX) {
        this.paletteX = paletteX;
    }
    /**
     * @return the paletteY
     */
    public Integer getPaletteY() {
        return paletteY;
    }
    /**
     * @param paletteY the paletteY to set
     */
    public void setPaletteY(Integer paletteY) {
        this.paletteY = paletteY;
    }
    /**
     * @return the dividerY
     */
    public Integer getDividerY() {
        return dividerY;
    }
    /**
     * @param dividerY the dividerY to set
     */
    public void setDividerY(Integer dividerY) {
        this.dividerY = dividerY;
    }

    /**
     * @return the zoom
     */
    public Integer getZoom() {
        return zoom;
    }

    /**
     * @param zoom the zoom to set
     */
    public void setZoom(Integer zoom) {
        this.zoom = zoom;
    }

}
