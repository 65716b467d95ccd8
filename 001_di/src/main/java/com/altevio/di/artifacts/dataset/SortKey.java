/*
 * Describes one sort key: a Script giving the value to sort on, a SimpleType for that value, a
 * direction and a length. The defaults are ascending and a length of Long.MAX_VALUE. The
 * two-argument constructor sets only the script and datatype, so those defaults remain. The
 * datatype and the script each go through their own shared JSON serializer and deserializer. A
 * null script is left out of the output.
 */
package com.altevio.di.artifacts.dataset;

import com.altevio.di.artifacts.schema.SimpleType;
import com.altevio.di.artifacts.schema.SimpleTypeJsonDeserializer;
import com.altevio.di.artifacts.schema.SimpleTypeJsonSerializer;
import com.altevio.di.artifacts.shared.Script;
import com.altevio.di.artifacts.shared.ScriptJsonDeserializer;
import com.altevio.di.artifacts.shared.ScriptJsonSerializer;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class SortKey {
    private boolean ascending=true;
    /**
     * This length has no custom serializer, so it is written as a plain number. Under class-level
     * NON_DEFAULT, Jackson leaves ascending and length out of the JSON while they still hold their
     * default values.
     */
    private long length=Long.MAX_VALUE;
    private SimpleType datatype=null;
    private Script script=null;
	
    public SortKey()
    {
    }
    
    public SortKey(Script script, SimpleType datatype)
    {
    	this.datatype=datatype;
    	this.script=script;
    }
    
	public boolean isAscending() {
		return ascending;
	}
	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}
	public long getLength() {
		return length;
	}
	public void setLength(long length) {
		this.length = length;
	}
	
	@JsonSerialize(using=SimpleTypeJsonSerializer.class)
	public SimpleType getDatatype() {
		return datatype;
	}
	@JsonDeserialize(using=SimpleTypeJsonDeserializer.class)
	public void setDatatype(SimpleType datatype) {
		this.datatype = datatype;
	}
	
	@JsonSerialize(using=ScriptJsonSerializer.class)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public Script getScript() {
		return script;
	}
	
	@JsonDeserialize(using=ScriptJsonDeserializer.class)
	public void setScript(Script script) {
		this.script = script;
	}	
}
