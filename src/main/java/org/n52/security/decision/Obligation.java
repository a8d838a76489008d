package org.n52.security.decision;

/**
 * What a permit obliges the application to do, named by an id.
 */
public class Obligation {

	private final String m_id;

	/**
	 * @param id the id of the obligation
	 */
	public Obligation(String id) {
		// Only the id is kept; acting on it is left to the code that reads the permit.
		m_id = id;
	}

	/**
	 * @return the id of the obligation
	 */
	public String getId() {
		return m_id;
	}
}
