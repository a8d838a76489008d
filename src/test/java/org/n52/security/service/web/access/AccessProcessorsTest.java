/*
 * Runs each access processor against mock requests and checks two things: whether it lets the
 * request pass or answers it, and what it answers. The answers checked are a 403 status, a
 * redirect, a forward or include, or a 500 status. The processors are configured through their
 * setters, and cases that should pass use a separate fresh response, so m_response only holds what
 * the refusal under test wrote.
 */
package org.n52.security.service.web.access;

import static java.util.Collections.singleton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.n52.security.service.web.access.WebSecurityTestSupport.anonymous;
import static org.n52.security.service.web.access.WebSecurityTestSupport.passes;
import static org.n52.security.service.web.access.WebSecurityTestSupport.request;
import static org.n52.security.service.web.access.WebSecurityTestSupport.withRoles;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.junit.Test;
import org.n52.security.decision.Obligation;
import org.n52.security.decision.PDPResponse;
import org.n52.security.decision.PDPResponseCollection;
import org.n52.security.decision.Target;
import org.n52.security.service.web.WebSecurityProcessingContext;
import org.n52.security.service.web.WebSecurityProcessingException;
import org.n52.security.service.web.access.condition.Conditions;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockRequestDispatcher;

public class AccessProcessorsTest {

	/**
	 * JUnit creates a new instance for each test method, so this response starts empty in every
	 * test.
	 */
	private final MockHttpServletResponse m_response = new MockHttpServletResponse();

	@Test
	public void allowedPassesWhenItsConditionHoldsAndForbidsOtherwise() {
		AccessAllowedWebSecurityProcessor processor = new AccessAllowedWebSecurityProcessor();
		// With no condition set, even an anonymous request is expected to pass.
		assertTrue(passes(processor, anonymous(), request("/ctx/a"), new MockHttpServletResponse()));
		processor.setCondition(Conditions.FALSE);
		assertFalse(passes(processor, anonymous(), request("/ctx/a"), m_response));
		assertEquals(403, m_response.getStatus());
	}

	@Test
	public void forbiddenRefusesAnonymousAndPassesAuthenticated() {
		AccessForbiddenWebSecurityProcessor processor = new AccessForbiddenWebSecurityProcessor();
		// A context made by withRoles() with no roles still counts as authenticated.
		assertTrue(passes(processor, withRoles(), request("/ctx/a"), new MockHttpServletResponse()));
		assertFalse(passes(processor, anonymous(), request("/ctx/a"), m_response));
		assertEquals(403, m_response.getStatus());
	}

	@Test
	public void redirectSendsAnonymousToLoginWithTheReturnUrl() {
		RedirectWebSecurityProcessor processor = new RedirectWebSecurityProcessor();
		MockHttpServletRequest request = request("/ctx/data");
		request.setQueryString("x=1");
		assertTrue(passes(processor, withRoles(), request, new MockHttpServletResponse()));
		assertFalse(passes(processor, anonymous(), request, m_response));
		// The login URL is the context location plus /login, and the full request URL, including
		// ?x=1, is URL-encoded as the returnURL value.
		assertEquals("http://localhost/ctx/login?returnURL=http%3A%2F%2Flocalhost%2Fctx%2Fdata%3Fx%3D1",
				m_response.getRedirectedUrl());

		// Both switching the parameter off and giving it no name are expected to drop the query.
		processor.setAppendReturnUrlParameter(false);
		assertEquals("http://localhost/ctx/login", redirectOf(processor, request));
		processor.setAppendReturnUrlParameter(true);
		processor.setReturnUrlParameterName(null);
		assertEquals("http://localhost/ctx/login", redirectOf(processor, request));
	}

	/**
	 * Uses a fresh response so that an earlier redirect cannot be read back.
	 */
	private static String redirectOf(RedirectWebSecurityProcessor processor, MockHttpServletRequest request) {
		MockHttpServletResponse response = new MockHttpServletResponse();
		passes(processor, anonymous(), request, response);
		return response.getRedirectedUrl();
	}

	@Test
	public void dispatchingForwardsOrIncludesAuthenticatedWithTheirAuthenticationContext() {
		DispatchingWebSecurityProcessor processor = new DispatchingWebSecurityProcessor();
		processor.setPath("/welcome");
		// Anonymous requests are expected to pass; only authenticated ones are dispatched.
		assertTrue(passes(processor, anonymous(), request("/ctx/home"), new MockHttpServletResponse()));

		WebSecurityProcessingContext securityCtx = withRoles();
		MockHttpServletRequest request = request("/ctx/home");
		assertFalse(passes(processor, securityCtx, request, m_response));
		assertEquals("/welcome", m_response.getForwardedUrl());
		// The very same authentication context object, not a copy, is expected under the request
		// attribute org.n52.security.authnctx.
		assertSame(securityCtx.getAuthenticationContext(), request.getAttribute("org.n52.security.authnctx"));

		// In include mode the target is included rather than forwarded, and the request still
		// stops here.
		processor.setInclude(true);
		MockHttpServletResponse response = new MockHttpServletResponse();
		assertFalse(passes(processor, securityCtx, request("/ctx/home"), response));
		assertEquals("/welcome", response.getIncludedUrl());
	}

	@Test
	public void dispatchingAnswers500WhenTheTargetFails() {
		// A request whose dispatcher fails on forward, to see the processor answer 500 instead of
		// passing the request on.
		MockHttpServletRequest failing = new MockHttpServletRequest() {
			@Override
			public RequestDispatcher getRequestDispatcher(String path) {
				return new MockRequestDispatcher(path) {
					@Override
					public void forward(ServletRequest req, ServletResponse res) {
						throw new IllegalStateException("target failed");
					}
				};
			}
		};
		assertFalse(passes(new DispatchingWebSecurityProcessor(), withRoles(), failing, m_response));
		assertEquals(500, m_response.getStatus());
	}

	/**
	 * All options are set before init, and each test call builds a new processor.
	 */
	private static IPRestrictedAccessWebSecurityProcessor ipRestricted(boolean authenticatedAccessAllowed) {
		IPRestrictedAccessWebSecurityProcessor processor = new IPRestrictedAccessWebSecurityProcessor();
		processor.setLocalHostsAllowed(false);
		processor.setIpRanges("192.0.2.0/24");
		processor.setAuthenticatedAccessAllowed(authenticatedAccessAllowed);
		processor.setAllowedRoles(new String[] { "staff" });
		processor.init();
		return processor;
	}

	@Test
	public void ipRestrictionChecksDirectAndForwardedAddresses() {
		MockHttpServletRequest request = request("/ctx/a");
		request.setRemoteAddr("192.0.2.5");
		assertTrue(passes(ipRestricted(false), anonymous(), request, new MockHttpServletResponse()));
		request.addHeader("X-Forwarded-For", "198.51.100.1");
		assertFalse(passes(ipRestricted(false), anonymous(), request, m_response));
		assertEquals(403, m_response.getStatus());
		request.setRemoteAddr("unknown");
		request.removeHeader("X-Forwarded-For");
		// "unknown" is no literal address; the test expects a refusal rather than an exception.
		assertFalse(passes(ipRestricted(false), anonymous(), request, new MockHttpServletResponse()));
	}

	@Test
	public void ipRestrictionLetsInAuthenticatedWithAnAllowedRoleFromOutside() {
		MockHttpServletRequest outside = request("/ctx/a");
		outside.setRemoteAddr("198.51.100.1");
		// From outside the range, only an authenticated subject with an allowed role passes, and
		// only when authenticated access is switched on; the next two lines fail each of these
		// conditions.
		assertTrue(passes(ipRestricted(true), withRoles("staff"), outside, new MockHttpServletResponse()));
		assertFalse(passes(ipRestricted(true), withRoles("guest"), outside, m_response));
		assertFalse(passes(ipRestricted(false), withRoles("staff"), outside, new MockHttpServletResponse()));
	}

	@Test
	public void accessDecisionAsksForTheTargetAndFollowsTheDecision() {
		final List<Target> targets = new ArrayList<Target>();
		// A one-element array lets the lambda read a decision that the test changes between calls.
		final boolean[] permit = { true };
		final Obligation obligation = new Obligation("log");
		AccessDecisionWebSecurityProcessor processor = new AccessDecisionWebSecurityProcessor();
		processor.setResourceIdPrefix("urn:x");
		// Records the target of the first request and answers with one response carrying the
		// obligation.
		processor.setDecisionService(requests -> {
			targets.add(requests.iterator().next().getTarget());
			return new PDPResponseCollection().add(new PDPResponse(permit[0], singleton(obligation)));
		});
		WebSecurityProcessingContext securityCtx = withRoles("admin");
		MockHttpServletRequest request = request("/ctx/data");
		request.setQueryString("x=1");
		assertTrue(passes(processor, securityCtx, request, new MockHttpServletResponse()));
		// The permit's obligations are expected in the shared state under
		// "url.processing.obligations" for later processors.
		assertEquals(singleton(obligation), securityCtx.getSharedProcessingState("url.processing.obligations"));
		assertSame(securityCtx.getSubject(), targets.get(0).getSubject());
		// The resource id is the prefix followed by the path after the context, "urn:x" + "/data",
		// without the query by default.
		assertEquals("urn:x/data", targets.get(0).getResourceId());
		assertEquals("GET", targets.get(0).getActionId());

		permit[0] = false;
		// With parameter encoding on, the query is appended: "urn:x/data?x=1".
		processor.setEncodeRequestParameterInResourceId(true);
		processor.setActionId("read");
		assertFalse(passes(processor, anonymous(), request, m_response));
		assertEquals(403, m_response.getStatus());
		// targets.get(1) is the target of the second call, made after the changed settings.
		assertEquals("urn:x/data?x=1", targets.get(1).getResourceId());
		assertEquals("read", targets.get(1).getActionId());
	}

	@Test
	public void accessDecisionFailsOnServiceErrorAndRejectsOtherConditions() {
		AccessDecisionWebSecurityProcessor processor = new AccessDecisionWebSecurityProcessor();
		processor.setDecisionService(requests -> {
			// A failing decision service must not grant access; the failure is expected as a
			// WebSecurityProcessingException.
			throw new IllegalStateException("decision point unreachable");
		});
		try {
			passes(processor, withRoles(), request("/ctx/a"), m_response);
			fail("access granted on error");
		} catch (WebSecurityProcessingException expected) {
			// expected
		}
		try {
			// This processor is expected to reject any condition with IllegalArgumentException.
			processor.setCondition(Conditions.TRUE);
			fail("condition accepted");
		} catch (IllegalArgumentException expected) {
			// expected
		}
	}
}
