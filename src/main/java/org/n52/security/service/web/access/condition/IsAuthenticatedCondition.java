/*
 * Passes exactly when the security processing context reports the requester as authenticated; the
 * web context is ignored.
 */
package org.n52.security.service.web.access.condition;

import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;

public class IsAuthenticatedCondition implements Condition {

	@Override
	public boolean isSatisfied(WebSecurityProcessingContext securityCtx, WebContext webCtx) {
		return securityCtx.isAuthenticated();
	}

}
