package com.altevio.di.artifacts.runtimeconfig;

import com.altevio.di.artifacts.dataset.Dataset;
import com.altevio.di.artifacts.shared.SchemaMismatchOption;

/**
 * A dataset under the name by which a run refers to it, with what to do on a schema mismatch.
 */
public class NamedDataset {
	
	/**
	 * Runs pick this dataset by this name in place of one in their artifacts. Nothing here checks
	 * the name for null or for uniqueness.
	 */
	private String name;
	private Dataset dataset;
	/**
	 * This is null until set. The only option defined is error.
	 */
	private SchemaMismatchOption schemaMismatch;

	public NamedDataset() {
	}

	public NamedDataset(String name, Dataset dataset, SchemaMismatchOption schemaMismatch) {
		this.name = name;
		this.dataset = dataset;
		this.schemaMismatch = schemaMismatch;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Dataset getDataset() {
		return dataset;
	}

	public void setDataset(Dataset dataset) {
		this.dataset = dataset;
	}

	public SchemaMismatchOption getSchemaMismatch() {
		return schemaMismatch;
	}

	public void setSchemaMismatch(SchemaMismatchOption schemaMismatch) {
		this.schemaMismatch = schemaMismatch;
	}
}
