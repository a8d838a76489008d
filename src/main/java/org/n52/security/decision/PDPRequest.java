package org.n52.security.decision;

/**
 * One decision asked of a {@link DecisionService}.
 */
public class PDPRequest {

	private final Target m_target;

	/**
	 * @param target what the decision is asked for
	 */
	public PDPRequest(Target target) {
		// The target's subject is null for an anonymous request.
		m_target = target;
	}

	/**
	 * @return what the decision is asked for
	 */
	public Target getTarget() {
		return m_target;
	}
}
