/*
 * Inverse of the authentication check: passes only when the security processing context reports
 * the requester as not authenticated.
 */
package org.n52.security.service.web.access.condition;

import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;

public class IsNotAuthenticatedCondition  implements Condition {

	@Override
	public boolean isSatisfied(WebSecurityProcessingContext securityCtx, WebContext webCtx) {
		return securityCtx.isAuthenticated()==false;
	}

}
