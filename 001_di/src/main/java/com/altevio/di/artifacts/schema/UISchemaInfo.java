/*
 * Holds UI-side data for a schema: session info, connection info and a data type list, under the
 * JSON keys session_info, connect_info and datatypes_list.
 */
package com.altevio.di.artifacts.schema;

import com.altevio.di.artifacts.dataset.ConnectionInfo;
import com.altevio.di.artifacts.dataset.SessionInfo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown JSON keys are skipped on read, and properties left at their defaults are omitted on
 * write.
 */
@JsonIgnoreProperties(value={ "sessionInfo", "connectionInfo", "datatypesList" }, ignoreUnknown=true )
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class UISchemaInfo
{
	@JsonProperty("session_info")
	private SessionInfo sessionInfo;
	@JsonProperty("connect_info")
	private ConnectionInfo connectionInfo;
	@JsonProperty("datatypes_list")
	private Object datatypeList;


	public SessionInfo getSessionInfo() {
		return sessionInfo;
	}
	public void setSessionInfo(SessionInfo sessionInfo) {
		this.sessionInfo = sessionInfo;
	}
	public ConnectionInfo getConnectionInfo() {
		return connectionInfo;
	}
	public void setConnectionInfo(ConnectionInfo connectionInfo) {
		this.connectionInfo = connectionInfo;
	}
	public Object getDatatypeList() {
		return this.datatypeList;
	}
	public void setDatatypeList( Object datatypeList ) {
		this.datatypeList = datatypeList;
	}
}
