/*
 * Plain bean recording where a record comes from: a numeric type, an adaptor name, a connect
 * string and a record name.
 */
package com.altevio.di.artifacts.schema;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Properties left at their defaults, type 0 and null strings, are omitted from JSON output.
 */
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
@JsonIgnoreProperties({ "connectString", "recordName" })
public class RecordOrigin
{
	private int type = 0;
	private String adaptor;
	@JsonProperty("connect_string")
	private String connectString;
	@JsonProperty("record_type")
	private String recordName;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAdaptor() {
		return adaptor;
	}

	public void setAdaptor(String adaptor) {
		this.adaptor = adaptor;
	}

	public String getConnectString() {
		return connectString;
	}

	public void setConnectString(String connectString) {
		this.connectString = connectString;
	}

	public String getRecordName() {
		return recordName;
	}

	public void setRecordName(String recordName) {
		this.recordName = recordName;
	}
	
}
