// Stand-in for Cling 1.x's org.teleal.cling.model.meta.StateVariable: a named state variable and its type details.
package org.teleal.cling.model.meta;

public class StateVariable {

	private final String name;
	private final StateVariableTypeDetails typeDetails;

	public StateVariable(String name, StateVariableTypeDetails typeDetails) {
		this.name = name;
		this.typeDetails = typeDetails;
	}

	public String getName() {
		return name;
	}

	public StateVariableTypeDetails getTypeDetails() {
		return typeDetails;
	}
}
