package org.n52.security.service.web;

import javax.security.auth.Subject;

/**
 * The authentication of one request: the subject that the application authenticated.
 */
public class AuthenticationContext {

	private final Subject m_subject;

	/**
	 * @param subject the authenticated subject
	 */
	public AuthenticationContext(Subject subject) {
		// Anonymous requests carry no AuthenticationContext at all; see isAuthenticated of
		// WebSecurityProcessingContext.
		m_subject = subject;
	}

	/**
	 * @return the authenticated subject
	 */
	public Subject getSubject() {
		return m_subject;
	}
}
