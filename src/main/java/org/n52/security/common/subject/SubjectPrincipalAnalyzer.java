package org.n52.security.common.subject;

import java.util.HashSet;
import java.util.Set;

import javax.security.auth.Subject;

/**
 * Reads the principals of a subject.
 */
public class SubjectPrincipalAnalyzer {

	private final Subject m_subject;

	/**
	 * @param subject the subject to read, <code>null</code> for none
	 */
	public SubjectPrincipalAnalyzer(Subject subject) {
		m_subject = subject;
	}

	/**
	 * @return the names of the subject's {@link RolePrincipal}s, empty without a subject
	 */
	public Set<String> getRoles() {
		// A new set on each call, so callers may change it. Only RolePrincipal instances count as
		// roles.
		Set<String> roles = new HashSet<String>();
		if (m_subject != null) {
			for (RolePrincipal role : m_subject.getPrincipals(RolePrincipal.class)) {
				roles.add(role.getName());
			}
		}
		return roles;
	}
}
