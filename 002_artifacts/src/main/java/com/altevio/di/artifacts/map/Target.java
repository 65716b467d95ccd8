/*
 * Contract for a node that owns target map rules and accepts data links and expressions into them.
 */
package com.altevio.di.artifacts.map;

import com.altevio.di.artifacts.shared.DataLink;

public interface Target {
	public TargetMapRules getMapRules() ;
	public void setMapRules(TargetMapRules mapRules) ;
	public void addDataLink(DataLink dataLink) ;
	public void addExpression(TargetExpression expression) ;
}
