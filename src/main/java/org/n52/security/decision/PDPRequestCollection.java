package org.n52.security.decision;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The decisions asked of a {@link DecisionService} in one call, in order.
 */
public class PDPRequestCollection implements Iterable<PDPRequest> {

	private final List<PDPRequest> m_requests = new ArrayList<PDPRequest>();

	/**
	 * @param request the request to add
	 * @return this collection
	 */
	public PDPRequestCollection add(PDPRequest request) {
		// Kept in the order added; the n-th response of the service answers the n-th request added
		// here.
		m_requests.add(request);
		return this;
	}

	@Override
	public Iterator<PDPRequest> iterator() {
		return m_requests.iterator();
	}
}
