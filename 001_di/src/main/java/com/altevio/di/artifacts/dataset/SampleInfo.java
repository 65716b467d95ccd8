package com.altevio.di.artifacts.dataset;

import javax.xml.bind.annotation.XmlElement;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * The sample size of a dataset. As in FilterInfo, Long.MAX_VALUE means all records and is the
 * default, written and read as "All".
 */
@JsonIgnoreProperties({"sampleSize"})
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class SampleInfo {
	
	// The setter accepts any long. Setting Long.MAX_VALUE again restores the "All" default.
	@JsonDeserialize(using=FilterSampleSizeJsonDeserializer.class)
	@JsonSerialize(using=FilterSampleSizeJsonSerializer.class)
	@JsonInclude(JsonInclude.Include.NON_DEFAULT)
	@JsonProperty("sample_size")
	private long sampleSize=Long.MAX_VALUE;

	// The XML element name matches the JSON key sample_size, so both forms use the same name.
	@XmlElement(name="sample_size") 
	public long getSampleSize() {
		return sampleSize;
	}

	public void setSampleSize(long sampleSize) {
		this.sampleSize = sampleSize;
	}
}
