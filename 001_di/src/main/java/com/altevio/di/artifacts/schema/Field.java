package com.altevio.di.artifacts.schema;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * An element of a group. It is either a simple value (type, length, pattern) or a reference by
 * name to a type definition (rec_type_ref or struct_type_ref), which resolveReferences turns into
 * the TypeDef object. The enumeration and external blocks are kept as the JSON tree that was read.
 */
@JsonIgnoreProperties(value={ "recordType", "structType" })
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class Field
{
	@JsonProperty("name")
	private String name;
	@JsonProperty("description")
	private String description;
	// NON_DEFAULT on the class leaves out an occurrence bound of 1 on write. A missing bound comes
	// back as 1 on read, so exactly one occurrence is implied.
	@JsonProperty("min_occurs")
	private int minOccurs = 1;
	// Negative means unbounded, written and read as "unbounded" as in Group.
	@JsonProperty("max_occurs")
	@JsonDeserialize(using = UnboundedJsonDeserializer.class )
	@JsonSerialize(using = UnboundedJsonSerializer.class)
	private long max_occurs = 1;
	@JsonProperty("rec_type_ref")
	private String rec_type_ref;
	@JsonProperty("struct_type_ref")
	private String struct_type_ref;
	@JsonProperty("type")
	@JsonDeserialize(using = SimpleTypeJsonDeserializer.class )
	@JsonSerialize(using = SimpleTypeJsonSerializer.class)
	private SimpleType type;
	@JsonProperty("length")
	private int length;
	@JsonProperty("pattern")
	private String pattern;
	@JsonProperty("enumeration")
	private Object enumeration;
	@JsonProperty("external")
	private Object external;
	// Only resolveReferences sets these, and the class-level ignore keeps them out of JSON. Only
	// the reference names survive a write and read.
	private TypeDef recordType;
	private TypeDef structType;

	// No-argument constructor for Jackson and JAXB.
	Field()
	{

	}
	public String getName() {
		return name;
	}
	public TypeDef getRecordType() {
		return recordType;
	}
	public TypeDef getStructType() {
		return structType;
	}
	// Clears the resolved types first, like Group, and throws on the first name that no type
	// definition carries.
	void resolveReferences( Schema schema )
		throws ResolutionException
	{
		// Clearing first means a failed resolution never leaves a type from an earlier schema in
		// place.
		recordType = null;
		structType = null;
		// A field may carry both references, and each is looked up on its own. When the record
		// reference fails, the struct reference is not tried.
		if ( rec_type_ref != null )
		{
			recordType = schema.getTypeDef(rec_type_ref);
			if ( recordType == null )
				throw new ResolutionException("Unable to locate referenced type '" + rec_type_ref + "'" );
		}
		if ( struct_type_ref != null )
		{
			structType = schema.getTypeDef(struct_type_ref);
			if ( structType == null )
				throw new ResolutionException("Unable to locate referenced type '" + struct_type_ref + "'" );
		}
	}
}
