/*
 * Stand-in for a policy decision point: the decision server that an application would run beside
 * this library, which is not to be had here. It decides by a fixed list of rules given when it is
 * made.
 */
package org.n52.security.stubs;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.n52.security.common.subject.SubjectPrincipalAnalyzer;
import org.n52.security.decision.DecisionService;
import org.n52.security.decision.Obligation;
import org.n52.security.decision.PDPRequest;
import org.n52.security.decision.PDPRequestCollection;
import org.n52.security.decision.PDPResponse;
import org.n52.security.decision.PDPResponseCollection;
import org.n52.security.decision.Target;

/**
 * Permits a request when a rule's role is one of the subject's roles, the resource id starts with
 * the rule's prefix and the action is the rule's action; denies it otherwise.
 */
public class RuleBasedDecisionService implements DecisionService {

	private final List<String[]> m_rules;

	/**
	 * @param rules each rule a role, a resource id prefix and an action, e.g.
	 *        <code>{"admin", "urn:example/reports", "GET"}</code>
	 */
	public RuleBasedDecisionService(String[]... rules) {
		m_rules = Arrays.asList(rules);
	}

	@Override
	public PDPResponseCollection request(PDPRequestCollection requests) {
		PDPResponseCollection responses = new PDPResponseCollection();
		for (PDPRequest request : requests) {
			responses.add(decide(request.getTarget()));
		}
		return responses;
	}

	private PDPResponse decide(Target target) {
		Set<String> roles = new SubjectPrincipalAnalyzer(target.getSubject()).getRoles();
		for (String[] rule : m_rules) {
			if (roles.contains(rule[0]) && target.getResourceId().startsWith(rule[1]) && rule[2].equals(target.getActionId())) {
				Obligation obligation = new Obligation("rule " + rule[0] + " " + rule[1] + " " + rule[2]);
				return new PDPResponse(true, Collections.singleton(obligation));
			}
		}
		return new PDPResponse(false, Collections.<Obligation> emptySet());
	}
}
