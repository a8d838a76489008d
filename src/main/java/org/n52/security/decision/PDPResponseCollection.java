package org.n52.security.decision;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The responses of a {@link DecisionService}: the n-th response answers the n-th request.
 */
public class PDPResponseCollection implements Iterable<PDPResponse> {

	private final List<PDPResponse> m_responses = new ArrayList<PDPResponse>();

	/**
	 * @param response the response to the next request
	 * @return this collection
	 */
	public PDPResponseCollection add(PDPResponse response) {
		// Responses must be added in request order; only their position pairs them with their
		// requests.
		m_responses.add(response);
		return this;
	}

	@Override
	public Iterator<PDPResponse> iterator() {
		return m_responses.iterator();
	}
}
