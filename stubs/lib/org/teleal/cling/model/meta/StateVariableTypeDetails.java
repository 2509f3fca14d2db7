// Stand-in for Cling 1.x's org.teleal.cling.model.meta.StateVariableTypeDetails: data type, default value and
// allowed range (null when any value goes).
package org.teleal.cling.model.meta;

public class StateVariableTypeDetails {

	private final String datatype;
	private final String defaultValue;
	private final StateVariableAllowedValueRange allowedValueRange;

	public StateVariableTypeDetails(String datatype, String defaultValue, StateVariableAllowedValueRange allowedValueRange) {
		this.datatype = datatype;
		this.defaultValue = defaultValue;
		this.allowedValueRange = allowedValueRange;
	}

	public String getDatatype() {
		return datatype;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public StateVariableAllowedValueRange getAllowedValueRange() {
		return allowedValueRange;
	}
}
