package org.n52.security.decision;

import java.util.Collection;

/**
 * The decision on one {@link PDPRequest}.
 */
public class PDPResponse {

	private final boolean m_permit;

	private final Collection<Obligation> m_obligations;

	/**
	 * @param permit <code>true</code> if the request is permitted
	 * @param obligations what the permit obliges the application to do
	 */
	public PDPResponse(boolean permit, Collection<Obligation> obligations) {
		m_permit = permit;
		// The collection is kept as passed, not copied, so later changes by the caller show
		// through getObligations.
		m_obligations = obligations;
	}

	/**
	 * @return <code>true</code> if the request is permitted
	 */
	public boolean isPermit() {
		// false stands for every outcome that is not a permit.
		return m_permit;
	}

	/**
	 * @return what the permit obliges the application to do
	 */
	public Collection<Obligation> getObligations() {
		return m_obligations;
	}
}
