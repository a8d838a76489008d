package org.n52.security.service.web;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;

/**
 * Runs the processors of one request in their order. After the last processor the request is
 * passed on to the servlet {@link FilterChain}, which reaches the protected resource.
 */
public class WebSecurityProcessorChain {

	/**
	 * The iterator is the chain's position: a chain serves one request and cannot be restarted.
	 */
	private final Iterator<WebSecurityProcessor> m_processors;

	private final WebSecurityProcessingContext m_securityCtx;

	private final FilterChain m_filterChain;

	/**
	 * @param processors the processors to run, in order
	 * @param securityCtx the security state of the request
	 * @param filterChain the servlet chain that leads to the protected resource
	 */
	public WebSecurityProcessorChain(List<? extends WebSecurityProcessor> processors,
			WebSecurityProcessingContext securityCtx,
			FilterChain filterChain) {
		// Copied, so later changes to the caller's list do not reach a running chain.
		m_processors = new ArrayList<WebSecurityProcessor>(processors).iterator();
		m_securityCtx = securityCtx;
		m_filterChain = filterChain;
	}

	/**
	 * Runs the next processor, or passes the request on to the filter chain when all processors
	 * have let it pass.
	 * 
	 * @param webCtx the request and its response
	 */
	public void performAccessControl(WebContext webCtx) {
		if (m_processors.hasNext()) {
			// Each processor recurses into this method to pass, so the stack grows by one call per
			// passing processor.
			m_processors.next().processSecure(m_securityCtx, webCtx, this);
			return;
		}
		try {
			// Reached only after the last processor has passed.
			m_filterChain.doFilter(webCtx.getRequest(), webCtx.getResponse());
		} catch (IOException | ServletException e) {
			// Checked exceptions of the resource are wrapped; runtime exceptions pass through
			// unchanged.
			throw new WebSecurityProcessingException("error passing on the request <"
					+ webCtx.getRequestLocation() + ">: " + e, e);
		}
	}
}
