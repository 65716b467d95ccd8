/*
 * Holds a run's session name with its SessionInfo as a plain mutable bean; both fields stay null
 * until set by a setter or the two-argument constructor.
 */
package com.altevio.di.artifacts.runtimeconfig;

import com.altevio.di.artifacts.dataset.SessionInfo;

/**
 * A session under the name by which a run refers to it.
 */
public class NamedSession {
	
	private String name;
	private SessionInfo sessionInfo;

	public NamedSession() {
	}

	public NamedSession(String name, SessionInfo sessionInfo) {
		this.name = name;
		this.sessionInfo = sessionInfo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public SessionInfo getSessionInfo() {
		return sessionInfo;
	}

	public void setSessionInfo(SessionInfo sessionInfo) {
		this.sessionInfo = sessionInfo;
	}
}
