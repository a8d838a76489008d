package org.n52.security.service.web.access.condition;

import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;

/**
 * The component that always returns false. Meant to be invoked via the
 * {@link Conditions#FALSE} constant.
 */
public final class FalseCondition implements Condition {

	/**
	 * Never satisfied, whatever the context. Both arguments are ignored.
	 */
	@Override
	public boolean isSatisfied(WebSecurityProcessingContext securityCtx, WebContext webCtx) {
		return false;
	}
}
