package org.n52.security.service.web.access;

import java.util.Collections;

import javax.security.auth.Subject;

import org.n52.security.common.subject.RolePrincipal;
import org.n52.security.service.web.AuthenticationContext;
import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;
import org.n52.security.service.web.WebSecurityProcessor;
import org.n52.security.service.web.WebSecurityProcessorChain;
import org.n52.security.service.web.access.condition.Condition;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Runs a processor as an application does: in a chain that ends in a servlet filter chain.
 */
public final class WebSecurityTestSupport {

	private WebSecurityTestSupport() {
	}

	public static WebSecurityProcessingContext anonymous() {
		// Passes no authentication context, so the condition sees a caller who has not logged in.
		// For example, IS_NOT_AUTHENTICATED holds for this caller.
		return new WebSecurityProcessingContext(null);
	}

	public static WebSecurityProcessingContext withRoles(String... roles) {
		Subject subject = new Subject();
		for (String role : roles) {
			// Each role becomes its own RolePrincipal. With no roles the subject is still
			// authenticated, but it holds no role.
			subject.getPrincipals().add(new RolePrincipal(role));
		}
		return new WebSecurityProcessingContext(new AuthenticationContext(subject));
	}

	/** A GET request to <tt>uri</tt> in the context /ctx. */
	public static MockHttpServletRequest request(String uri) {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", uri);
		// Callers pass URIs that begin with this context path, such as "/ctx/a".
		request.setContextPath("/ctx");
		return request;
	}

	/** @return <code>true</code> if the request passed the processor and reached the filter chain */
	public static boolean passes(WebSecurityProcessor processor, WebSecurityProcessingContext securityCtx,
			MockHttpServletRequest request, MockHttpServletResponse response) {
		// The processor runs as the only link of a chain that ends at this mock filter chain.
		MockFilterChain end = new MockFilterChain();
		new WebSecurityProcessorChain(Collections.singletonList(processor), securityCtx, end)
				.performAccessControl(new WebContext(request, response));
		// MockFilterChain keeps a request only once doFilter is called on it. A null request
		// therefore means the processor stopped the chain.
		return end.getRequest() != null;
	}

	/** Runs the condition in an {@link AccessAllowedWebSecurityProcessor}. */
	public static boolean passes(Condition condition, WebSecurityProcessingContext securityCtx, MockHttpServletRequest request) {
		AccessAllowedWebSecurityProcessor processor = new AccessAllowedWebSecurityProcessor();
		processor.setCondition(condition);
		return passes(processor, securityCtx, request, new MockHttpServletResponse());
	}
}
