package com.altevio.di.artifacts.schema;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A named structure type, made of groups; fields refer to it by name through rec_type_ref or
 * struct_type_ref.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TypeDef
{
	private String name;
	private String description;
	/**
	 * A null or empty list means no groups, and resolveReferences then succeeds without consulting
	 * the schema. NON_NULL leaves a null name or description out of JSON.
	 */
	private List<Group> groups;

	public TypeDef()
	{
		
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public List<Group> getGroups() {
		return groups;
	}
	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}
	// Resolves each group in turn; the first failure stops the rest.
	void resolveReferences( Schema schema )
		throws ResolutionException
	{
		if ( groups != null )
			for ( Group group : groups )
				group.resolveReferences(schema);
	}
}
