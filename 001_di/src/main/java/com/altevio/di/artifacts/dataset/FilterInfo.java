/*
 * Holds an ordered list of Filter entries and a record limit, where Long.MAX_VALUE means no limit.
 * The limit goes to and from JSON as filter_record_limit through the FilterSampleSize serializer
 * and deserializer, and the no-limit value is written as the string "All".
 */
package com.altevio.di.artifacts.dataset;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * Ignoring the getter-derived name keeps the limit from being written under two keys; only
 * filter_record_limit appears.
 */
@JsonIgnoreProperties({"filterRecordLimit"})
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class FilterInfo {
	
	@JsonDeserialize(using=FilterSampleSizeJsonDeserializer.class)
	@JsonSerialize(using=FilterSampleSizeJsonSerializer.class)
	@JsonInclude(JsonInclude.Include.NON_DEFAULT)
	@JsonProperty("filter_record_limit")
	private long filterRecordLimit=Long.MAX_VALUE;

	@XmlElement(name="filter_record_limit") 
	public long getFilterRecordLimit() {
		return filterRecordLimit;
	}

	public void setFilterRecordLimit(long filterRecordLimit) {
		this.filterRecordLimit = filterRecordLimit;
	}

    List<Filter> filters=new ArrayList<Filter>();
	
    public List<Filter> getFilters()
    {
        return filters;
    }
    
    public void addFilter(Filter filter)
    {
    	// Rebuilds the list if it is null, so the append cannot fail.
    	if (filters==null) {
    		filters=new ArrayList<Filter>();
    	}
    	filters.add(filter);
    }

}
