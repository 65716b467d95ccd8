package com.altevio.di.artifacts.runtimeconfig;

import com.altevio.di.artifacts.schema.ResolutionException;

import java.util.ArrayList;
import java.util.List;

/**
 * The named datasets and named sessions that a run uses in place of the ones in its artifacts.
 */
public class DatasetConfigs {
	
	// Both lists start empty, not null, so callers can add to them directly.
	private List<NamedDataset> namedDatasets = new ArrayList<NamedDataset>();
	private List<NamedSession> namedSessions = new ArrayList<NamedSession>();

	public DatasetConfigs() {
	}

	public List<NamedDataset> getNamedDatasets() {
		return namedDatasets;
	}

	/**
	 * The list is stored as given, including null. resolveReferences then does nothing.
	 */
	public void setNamedDatasets(List<NamedDataset> namedDatasets) {
		this.namedDatasets = namedDatasets;
	}

	public List<NamedSession> getNamedSessions() {
		return namedSessions;
	}

	public void setNamedSessions(List<NamedSession> namedSessions) {
		this.namedSessions = namedSessions;
	}

	/**
	 * Resolves the schema references of each named dataset, stopping at the first failure.
	 */
	public void resolveReferences() throws ResolutionException {
		// This check covers a list set to null through the setter. An empty list resolves nothing,
		// and an entry whose dataset is null is skipped.
		if (namedDatasets != null) {
			for (NamedDataset nd : namedDatasets) {
				if (nd.getDataset() != null) {
					nd.getDataset().resolveReferences();
				}
			}
		}
	}
}
