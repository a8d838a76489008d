package org.n52.security.decision;

import javax.security.auth.Subject;

/**
 * What a decision is asked for: a subject performing an action on a resource.
 */
public class Target {

	private final Subject m_subject;

	private final String m_resourceId;

	private final String m_actionId;

	/**
	 * @param subject the subject, <code>null</code> if it is anonymous
	 * @param resourceId the id of the resource
	 * @param actionId the id of the action
	 */
	public Target(Subject subject, String resourceId, String actionId) {
		// The subject is null for anonymous requests. Ids are free text, as in "urn:x/data" and
		// "GET" in the tests.
		m_subject = subject;
		m_resourceId = resourceId;
		m_actionId = actionId;
	}

	/**
	 * @return the subject, <code>null</code> if it is anonymous
	 */
	public Subject getSubject() {
		return m_subject;
	}

	/**
	 * @return the id of the resource
	 */
	public String getResourceId() {
		return m_resourceId;
	}

	/**
	 * @return the id of the action
	 */
	public String getActionId() {
		return m_actionId;
	}
}
