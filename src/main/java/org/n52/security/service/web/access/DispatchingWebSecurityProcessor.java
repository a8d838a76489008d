/*
 * When the condition holds (by default, an authenticated caller), the request is handed to another
 * server resource through a servlet RequestDispatcher, with the authentication context stored as a
 * request attribute. Otherwise the chain continues. The path and the forward-or-include choice are
 * plain properties that are read at each dispatch.
 */
package org.n52.security.service.web.access;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;
import org.n52.security.service.web.WebSecurityProcessorChain;
import org.n52.security.service.web.access.condition.Conditions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides a simple mechanism for dispatching to arbitrary resources if the condition is satisfied.
 */
public class DispatchingWebSecurityProcessor extends ConditionalWebSecurityProcessor {

	private static final Logger LOG = LoggerFactory.getLogger(DispatchingWebSecurityProcessor.class);

	/**
	 * Creates an instance with the {@link Conditions#IS_AUTHENTICATED} condition set.
	 */
	public DispatchingWebSecurityProcessor() {
		super(Conditions.IS_AUTHENTICATED);
	}

	/**
	 * The path is passed unchanged to getRequestDispatcher, which resolves a relative path against
	 * the current request.
	 */
	private String m_path = "";
	/**
	 * When false, the request is forwarded and the target produces the response. When true, the
	 * target's output is included in the current response.
	 */
	private boolean m_include = false;

	@Override
	public void processSecure(WebSecurityProcessingContext securityCtx,
			WebContext webCtx,
			WebSecurityProcessorChain processorChain) {
		if (isConditionSatisfied(securityCtx, webCtx)) {
			dispatch(securityCtx, webCtx);
		} else {
			// When the condition is not satisfied, the request goes on to the next processor.
			processorChain.performAccessControl(webCtx);
		}
	}

	protected void dispatch(WebSecurityProcessingContext securityCtx, WebContext webCtx) {
		RequestDispatcher dispatcher = webCtx.getRequest().getRequestDispatcher(getPath());
		// The container returns null when it cannot build a dispatcher for the path. The request
		// then ends with a 404 status instead of continuing the chain.
		if (dispatcher == null) {
			HttpServletResponse httpResponse = webCtx.getResponse();
			httpResponse.setStatus(HttpServletResponse.SC_NOT_FOUND);
		} else {
			try {
				HttpServletRequest req = webCtx.getRequest();
				HttpServletResponse res = webCtx.getResponse();
				// make the authentication context available to the dispatch target
				req.setAttribute("org.n52.security.authnctx", securityCtx.getAuthenticationContext());
				if (isInclude()) {
					dispatcher.include(req, res);
				} else {
					dispatcher.forward(req, res);
				}
			} catch (Exception e) {
				// Any failure from forward or include is logged and turned into a 500 status. That
				// status has no effect if the response is already committed.
				LOG.error("Error dispatching to path <" + getPath() + "> include:<" + isInclude() + ">. Msg:"+e,e);
				HttpServletResponse httpResponse = webCtx.getResponse();
				httpResponse.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
	}

	public String getPath() {
		return m_path;
	}

	public void setPath(String path) {
		m_path = path;
	}

	public boolean isInclude() {
		return m_include;
	}

	public void setInclude(boolean include) {
		m_include = include;
	}
}
