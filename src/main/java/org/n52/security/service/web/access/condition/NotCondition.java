/*
 * Inverts the wrapped condition's result; the wrapped condition has to be set through setCondition
 * before evaluation.
 */
package org.n52.security.service.web.access.condition;

import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;

/**
 * Simple not condition
 */
public final class NotCondition extends AbstractConditionDecorator {

	@Override
	public boolean isSatisfied(WebSecurityProcessingContext securityCtx, WebContext webCtx) {
		return isDecoratedConditionSatisfied(securityCtx, webCtx) == false;
	}
}
