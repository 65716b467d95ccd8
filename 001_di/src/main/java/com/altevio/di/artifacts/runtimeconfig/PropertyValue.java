package com.altevio.di.artifacts.runtimeconfig;

/**
 * Object contains as value, can work around serializing/deserializing object
 * types in JSON when a key/value Map structure is used.
 *
 */
public class PropertyValue {
	
	private Object value = null;

	public PropertyValue() {
	}

	public PropertyValue(Object value) {
		this.value = value; 
	}
	
	public Object getValue() {
		return value;
	}


	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * A null value hashes to the fixed 37, and every other value uses its own hash. This keeps
	 * hashCode consistent with equals.
	 */
	@Override
	public int hashCode() {
		if (value == null) {
			return 37;
		} else {
			return value.hashCode();
		}
	}

	@Override
	public boolean equals(Object obj) {
		if ((obj == null) || !(obj instanceof PropertyValue)) {
			return false;
		}
		PropertyValue pv = (PropertyValue) obj;
		// This covers the same reference and the case where both are null. Otherwise a null on one
		// side only is not equal, and any other pair is compared with the value's own equals.
		if (pv.value == this.value) {
			return true;
		}
		if (this.value == null || pv.value == null) {
			return this.value == pv.value;
		} else {
			return this.value.equals(pv.value);
		}
	}

}
