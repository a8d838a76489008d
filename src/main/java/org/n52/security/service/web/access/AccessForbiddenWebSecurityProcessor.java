package org.n52.security.service.web.access;

import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;
import org.n52.security.service.web.WebSecurityProcessorChain;
import org.n52.security.service.web.access.condition.Conditions;

/**
 * Forbids the access to the resource.
 */
public class AccessForbiddenWebSecurityProcessor extends ConditionalWebSecurityProcessor {

	/** Creates the default instance and sets the {@link Conditions#IS_NOT_AUTHENTICATED} condition. */
	public AccessForbiddenWebSecurityProcessor() {
		super(Conditions.IS_NOT_AUTHENTICATED);
	}

	/**
	 * This method forbids the access according to the condition.
	 */
	@Override
	public void processSecure(WebSecurityProcessingContext securityCtx,
			WebContext webCtx,
			WebSecurityProcessorChain processorChain) {
		// This is the inverse of AccessAllowedWebSecurityProcessor. A satisfied condition (by
		// default, an unauthenticated request) ends the chain with forbidden, and anything else
		// passes on.
		if (isConditionSatisfied(securityCtx, webCtx)) {
			webCtx.sendForbidden();
		} else {
			processorChain.performAccessControl(webCtx);
		}
	}
}
