/*
 * Satisfied only when every member condition is; evaluation stops at the first failing member, and
 * an empty chain yields false.
 */
package org.n52.security.service.web.access.condition;

import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;

/**
 * And conjunction
 */
public final class AndCondition extends AbstractConditionChain {

	@Override
	public boolean isSatisfied(WebSecurityProcessingContext securityCtx, WebContext webCtx) {
		return allDecoratedConditionsSatisfied(securityCtx, webCtx);
	}
	
}
