package org.n52.security.service.web.access.condition;

import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;

/**
 * The component that always returns true. Meant to be invoked via the {@link Conditions#TRUE}
 * constant.
 */
public final class TrueCondition implements Condition {

	/**
	 * Always satisfied, whatever the context. Both arguments are ignored.
	 */
	@Override
	public boolean isSatisfied(WebSecurityProcessingContext securityCtx, WebContext webCtx) {
		return true;
	}

}
