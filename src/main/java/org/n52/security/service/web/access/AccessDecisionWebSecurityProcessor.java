/*
 * Grants a request when an AccessPermittedCondition is satisfied and sends forbidden otherwise,
 * using the inherited processSecure. Every property accessor reads or writes the current condition
 * object, so these settings live on that object and not on this processor.
 */
package org.n52.security.service.web.access;

import org.n52.security.decision.DecisionService;
import org.n52.security.service.web.access.condition.AccessPermittedCondition;
import org.n52.security.service.web.access.condition.Condition;

/**
 * Invokes the access decision service.
 */
public class AccessDecisionWebSecurityProcessor extends AccessAllowedWebSecurityProcessor {

	/** Creates a default instance with an {@link AccessPermittedCondition}. */
	public AccessDecisionWebSecurityProcessor() {
		// The inherited constructor stored Conditions.TRUE by direct assignment, which skips the
		// type check below. This call replaces it, so the cast in getCondition holds from here on.
		setCondition(new AccessPermittedCondition());
	}

	@Override
	public AccessPermittedCondition getCondition() {
		return (AccessPermittedCondition) super.getCondition();
	}

	@Override
	public void setCondition(Condition condition) {
		// A null condition is rejected here too, because instanceof is false for null. Values set
		// through the setters below belong to the old condition and are lost when a new one is
		// set.
		if (!(condition instanceof AccessPermittedCondition)) {
			throw new IllegalArgumentException("<condition> must extend <" + AccessPermittedCondition.class.getName() + ">");
		}
		super.setCondition(condition);
	}

	public String getResourceIdPrefix() {
		return getCondition().getResourceIdPrefix();
	}

	public void setResourceIdPrefix(String resourceIdPrefix) {
		getCondition().setResourceIdPrefix(resourceIdPrefix);
	}

	public String getActionId() {
		return getCondition().getActionId();
	}

	public void setActionId(String actionId) {
		getCondition().setActionId(actionId);
	}

	public DecisionService getDecisionService() {
		return getCondition().getDecisionService();
	}

	public void setDecisionService(DecisionService decisionService) {
		getCondition().setDecisionService(decisionService);
	}

	public boolean isEncodeRequestParameterInResourceId() {
		return getCondition().isEncodeRequestParameterInResourceId();
	}

	public void setEncodeRequestParameterInResourceId(boolean encodeRequestParameterInResourceId) {
		getCondition().setEncodeRequestParameterInResourceId(encodeRequestParameterInResourceId);
	}
}
