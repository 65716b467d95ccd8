/*
 * Contract for a node that carries control links, with get, set and add methods.
 */
package com.altevio.di.artifacts.map;

import java.util.List;

public interface Source {
	public List<ControlLink> getControlLinks() ;
	public void setControlLinks(List<ControlLink> links) ;
	public void addControlLink(ControlLink link) ;
}
