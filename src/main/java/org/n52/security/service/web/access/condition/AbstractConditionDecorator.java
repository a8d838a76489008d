/*
 * Wraps one Condition so subclasses can evaluate it and transform the result; the wrapped
 * condition must be set through the fluent setter before isSatisfied is called.
 */
package org.n52.security.service.web.access.condition;

import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;

public abstract class AbstractConditionDecorator implements Condition {

	private Condition m_condition;
	
	protected boolean isDecoratedConditionSatisfied(WebSecurityProcessingContext securityCtx, WebContext webCtx) {
		return m_condition.isSatisfied(securityCtx, webCtx);
	}

	public Condition getCondition() {
		return m_condition;
	}

	public AbstractConditionDecorator setCondition(Condition condition) {
		m_condition = condition;
		return this;
	}
	
	
}
