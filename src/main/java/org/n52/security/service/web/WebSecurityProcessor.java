package org.n52.security.service.web;

/**
 * One step of the access control that a servlet application runs in front of its resources.
 */
public interface WebSecurityProcessor {

	/**
	 * Checks the request. A processor that lets the request pass calls
	 * {@link WebSecurityProcessorChain#performAccessControl(WebContext)}; one that does not ends the
	 * request, usually after answering it through the <tt>webCtx</tt>.
	 * 
	 * @param securityCtx the security state of the request
	 * @param webCtx the request and its response
	 * @param processorChain the chain to continue with
	 */
	void processSecure(WebSecurityProcessingContext securityCtx,
			WebContext webCtx,
			WebSecurityProcessorChain processorChain);
}
