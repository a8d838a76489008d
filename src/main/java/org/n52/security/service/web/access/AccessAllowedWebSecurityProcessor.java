package org.n52.security.service.web.access;

import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;
import org.n52.security.service.web.WebSecurityProcessorChain;
import org.n52.security.service.web.access.condition.Conditions;

/**
 * Grants access to the resource according to the condition.
 */
public class AccessAllowedWebSecurityProcessor extends ConditionalWebSecurityProcessor {

	/** Default ctor creates an instance with the {@link Conditions#TRUE} condition set. */
	public AccessAllowedWebSecurityProcessor() {
		super(Conditions.TRUE);
	}

	/**
	 * This method grants the access if the condition is satisfied.
	 */
	@Override
	public void processSecure(WebSecurityProcessingContext securityCtx,
			WebContext webCtx,
			WebSecurityProcessorChain processorChain) {
		// The chain continues only when the condition holds; otherwise it stops here with a
		// forbidden response. By default the condition is TRUE, so every request passes.
		if (isConditionSatisfied(securityCtx, webCtx)) {
			processorChain.performAccessControl(webCtx);
		} else {
			webCtx.sendForbidden();
		}
	}
}
