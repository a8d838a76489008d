package org.n52.security.service.web.access.condition;

import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;

/**
 * A predicate over the current security and web context, combinable through And, Or and Not.
 */
public interface Condition {
	/**
	 * Checks if a condition is satisfied
	 * @return boolean
	 */
	boolean isSatisfied(WebSecurityProcessingContext securityCtx, WebContext webCtx);
}
