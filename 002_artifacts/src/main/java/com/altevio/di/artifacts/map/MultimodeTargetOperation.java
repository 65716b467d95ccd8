/*
 * Describes one operation on a target path for a multimode target: the object name, the key list
 * and the record operation, which defaults to INSERT. Its fields map to the JSON keys trg_path,
 * object_name and key_list through annotated accessors, and NON_NULL inclusion leaves unset
 * strings out of the output.
 */
package com.altevio.di.artifacts.map;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize.Inclusion;
import com.altevio.di.artifacts.shared.RecordOperation;

import javax.xml.bind.annotation.XmlElement;

@JsonIgnoreProperties({"targetPath","objectName","ui"})
@JsonSerialize(include=Inclusion.NON_NULL)
public class MultimodeTargetOperation {
	private String targetPath = null ;
	private String objectName = null ;
	private String keys = null ;
	// Starts as INSERT, so a new instance, or one read from JSON with no operation key, carries an
	// insert operation until setOperation is called.
	private RecordOperation operation = RecordOperation.INSERT ;
	
	public MultimodeTargetOperation() {
		super();
	}
	// Sets only the target path; object name and keys stay null and the operation stays INSERT.
	public MultimodeTargetOperation(String targetPath) {
		super();
		this.targetPath = targetPath ;
	}
	@JsonProperty("trg_path")
	@XmlElement(name="trg_path")
	public String getTargetPath() {
		return targetPath;
	}
	@JsonProperty("trg_path")
	public void setTargetPath(String targetPath) {
		this.targetPath = targetPath;
	}
	@JsonProperty("object_name")
	@XmlElement(name="object_name")
	public String getObjectName() {
		return objectName;
	}
	@JsonProperty("object_name")
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}
	// Keys are kept as a single string under key_list rather than as a list.
	@JsonProperty("key_list")
	@XmlElement(name="key_list")
	public String getKeys() {
		return keys;
	}
	@JsonProperty("key_list")
	public void setKeys(String keys) {
		this.keys = keys;
	}
	public RecordOperation getOperation() {
		return operation;
	}
	public void setOperation(RecordOperation operation) {
		this.operation = operation;
	}
}
