/*
 * Passes when the subject of the security context holds at least one configured role name, as
 * extracted by SubjectPrincipalAnalyzer. Each setter replaces the whole role set.
 */
package org.n52.security.service.web.access.condition;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.security.auth.Subject;

import org.n52.security.common.subject.SubjectPrincipalAnalyzer;
import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;

/**
 * 
 * Condition of the isInRole() operator.
 */
public class IsInRoleCondition  implements Condition {

	/**
	 * With the default empty set no role can match, so the condition fails until roles are
	 * configured.
	 */
	private Set<String> m_roles = Collections.emptySet();
	
	@Override
	public boolean isSatisfied(WebSecurityProcessingContext securityCtx, WebContext webCtx) {
		return isInOneOfTheRoles(securityCtx.getSubject());
	}
	
	protected boolean isInOneOfTheRoles(Subject subject) {
		final Set<String> roles = new SubjectPrincipalAnalyzer(subject)
		.getRoles();
		final Set<String> configuredRoles = getRoles();
		// Walks the subject's roles and returns on the first one found in the configured set; a
		// subject without roles fails.
		for (String role : roles) {
			if (configuredRoles.contains(role))
				return true;
		}
		return false;
	}
	
	public Set<String> getRoles() {
		return m_roles;
	}

	public void setRoles(Set<String> roles) {
		if (roles==null)
			throw new IllegalArgumentException("<roles> must not null");
		m_roles = roles;
	}

	public void setRoles(String[] roles) {
		setRoles(new HashSet<String>(Arrays.asList(roles)));
	}
	
	public void setRole(String role) {
		if (role==null || role.isEmpty())
			throw new IllegalArgumentException("<role> must not null or empty");
		setRoles(Collections.singleton(role));
	}
}
