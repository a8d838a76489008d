package org.n52.security.service.web.access;

import java.util.Collections;

import org.n52.security.common.util.URLUtils;
import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;
import org.n52.security.service.web.WebSecurityProcessorChain;
import org.n52.security.service.web.access.condition.Conditions;

/**
 * This secure processor redirects the client to a login page if the condition is satisfied.
 * The redirect location is resolved against the context base path.
 */
public class RedirectWebSecurityProcessor extends ConditionalWebSecurityProcessor {

	public RedirectWebSecurityProcessor() {
		super(Conditions.IS_NOT_AUTHENTICATED);
	}

	/**
	 * Resolved against the context base path, not the server root.
	 */
	private String m_redirectLocation = "/login";

	private String m_returnUrlParameterName = "returnURL";

	private boolean m_appendReturnUrlParameter = true;

	@Override
	public void processSecure(WebSecurityProcessingContext securityCtx,
			WebContext webCtx,
			WebSecurityProcessorChain processorChain) {
		// A satisfied condition (by default, an unauthenticated request) is redirected and ends
		// the chain. All other requests continue.
		if (isConditionSatisfied(securityCtx, webCtx)) {
			redirect(webCtx);
		} else {
			processorChain.performAccessControl(webCtx);
		}
	}

	protected void redirect(WebContext webCtx) {
		// buildContextLocation turns the relative location into one under the context base path.
		String redirectLocation = webCtx.buildContextLocation(getRedirectLocation());
		// append the current request location if allowed and if a parameter name is given
		String currentRequestLocation = webCtx.getRequestLocationIncludingParameter();
		redirectLocation = appendReturnUrlParameter(redirectLocation, currentRequestLocation);
		webCtx.sendRedirect(redirectLocation);
	}

	/**
	 * Appends the <tt>currentRequestLocation</tt> to the <tt>redirectLocation</tt>.
	 * Only appends something if the {@link #isAppendReturnUrlParameter() appendReturnUrlParameters}
	 * flag is <tt>true</tt> and a {@link #getReturnUrlParameterName() name} for the parameter is provided.
	 * 
	 * @param redirectLocation the redirect location
	 * @param currentRequestLocation the location to append
	 * @return the built location
	 */
	private String appendReturnUrlParameter(String redirectLocation, String currentRequestLocation) {
		String parameterName = getReturnUrlParameterName();
		// An empty name disables appending even when the flag is on. The setter maps null to
		// empty, so isEmpty cannot throw here.
		if (isAppendReturnUrlParameter() && !parameterName.isEmpty()) {
			// With the defaults, a request to /app/data?x=1 is redirected to the login location
			// carrying a returnURL parameter whose value is that full location, query included.
			return URLUtils.appendQueryToUrl(redirectLocation,
					Collections.singletonMap(parameterName, Collections.singleton(currentRequestLocation)));
		}
		return redirectLocation;
	}

	/**
	 * @return the redirectLocation
	 */
	public String getRedirectLocation() {
		return m_redirectLocation;
	}

	/**
	 * @param redirectLocation the redirectLocation to set
	 */
	public void setRedirectLocation(String redirectLocation) {
		m_redirectLocation = redirectLocation;
	}

	/**
	 * @return the returnUrlParameterName
	 */
	public String getReturnUrlParameterName() {
		return m_returnUrlParameterName;
	}

	/**
	 * @param returnUrlParameterName the returnUrlParameterName to set
	 */
	public void setReturnUrlParameterName(String returnUrlParameterName) {
		// Null is stored as empty, which turns off the return URL parameter.
		m_returnUrlParameterName = returnUrlParameterName == null ? "" : returnUrlParameterName;
	}

	/**
	 * @return the appendReturnUrlParameter
	 */
	public boolean isAppendReturnUrlParameter() {
		return m_appendReturnUrlParameter;
	}

	/**
	 * @param appendReturnUrlParameter <tt>true</tt> the return URL parameter will be provided on the request.
	 */
	public void setAppendReturnUrlParameter(boolean appendReturnUrlParameter) {
		m_appendReturnUrlParameter = appendReturnUrlParameter;
	}

}
