package org.n52.security.common.subject;

import java.security.Principal;

/**
 * A role of a subject, named by the role's name.
 */
public class RolePrincipal implements Principal {

	private final String m_name;

	/**
	 * @param name the name of the role
	 */
	public RolePrincipal(String name) {
		// There is no equals, so a subject may hold several principals with one name; getRoles
		// merges them by name.
		m_name = name;
	}

	@Override
	public String getName() {
		return m_name;
	}
}
