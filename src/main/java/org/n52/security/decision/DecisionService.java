package org.n52.security.decision;

/**
 * A policy decision point: decides whether subjects may perform actions on resources.
 */
public interface DecisionService {

	/**
	 * @param requests the decisions asked for
	 * @return one response for each request, in the order of the requests
	 */
	PDPResponseCollection request(PDPRequestCollection requests);
}
