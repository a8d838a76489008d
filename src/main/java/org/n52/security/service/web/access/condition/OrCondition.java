/*
 * Satisfied when at least one member condition is; members are tried in order until one passes,
 * and an empty chain yields false.
 */
package org.n52.security.service.web.access.condition;

import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;

/**
 * Or conjunction
 */
public final class OrCondition extends AbstractConditionChain {

	@Override
	public boolean isSatisfied(WebSecurityProcessingContext securityCtx, WebContext webCtx) {
		return oneOfAllDecoratedConditionsSatisfied(securityCtx, webCtx);
	}
	
}
