package org.n52.security.service.web;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;

/**
 * The security state of one request, made by the application for each request. It holds the
 * request's authentication and the state that processing steps share.
 */
public class WebSecurityProcessingContext {

	private final AuthenticationContext m_authenticationContext;

	/**
	 * Not synchronized; it is kept to one request because each request gets its own context.
	 */
	private final Map<String, Object> m_sharedProcessingState = new HashMap<String, Object>();

	/**
	 * @param authenticationContext the authentication of the request, <code>null</code> for an
	 *        anonymous request
	 */
	public WebSecurityProcessingContext(AuthenticationContext authenticationContext) {
		m_authenticationContext = authenticationContext;
	}

	/**
	 * @return <code>true</code> if the request carries an authentication
	 */
	public boolean isAuthenticated() {
		// Anonymous means only that there is no AuthenticationContext; a context holding a null
		// subject still counts as authenticated.
		return m_authenticationContext != null;
	}

	/**
	 * @return the authentication of the request, <code>null</code> for an anonymous request
	 */
	public AuthenticationContext getAuthenticationContext() {
		return m_authenticationContext;
	}

	/**
	 * @return the authenticated subject, <code>null</code> for an anonymous request
	 */
	public Subject getSubject() {
		return isAuthenticated() ? m_authenticationContext.getSubject() : null;
	}

	/**
	 * Stores a value for later processing steps of the same request.
	 * 
	 * @param name the name of the value
	 * @param value the value
	 */
	public void setSharedProcessingState(String name, Object value) {
		// An existing value of the same name is overwritten. A stored null reads back the same as
		// no value.
		m_sharedProcessingState.put(name, value);
	}

	/**
	 * @param name the name of the value
	 * @return the value stored under <tt>name</tt>, <code>null</code> if there is none
	 */
	public Object getSharedProcessingState(String name) {
		return m_sharedProcessingState.get(name);
	}
}
