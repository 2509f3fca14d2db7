// Stand-in for Cling 1.x's org.teleal.cling.support.model.PersonWithRole: an artist (name and role).
package org.teleal.cling.support.model;

public class PersonWithRole {

	private final String name;
	private final String role;

	public PersonWithRole(String name, String role) {
		this.name = name;
		this.role = role;
	}

	public PersonWithRole(String name) {
		this(name, null);
	}

	public String getName() {
		return name;
	}

	public String getRole() {
		return role;
	}

	@Override
	public String toString() {
		return name;
	}
}
