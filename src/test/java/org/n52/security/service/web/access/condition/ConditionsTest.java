/*
 * Tests the access conditions by running each one as an access-allowed processor in a
 * one-processor chain. A condition counts as passing when the request reaches the mock filter
 * chain at the end. The cases cover And, Or and Not with short-circuiting, role membership, header
 * name and value patterns, and host checks on the remote address.
 */
package org.n52.security.service.web.access.condition;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.n52.security.service.web.access.WebSecurityTestSupport.anonymous;
import static org.n52.security.service.web.access.WebSecurityTestSupport.passes;
import static org.n52.security.service.web.access.WebSecurityTestSupport.request;
import static org.n52.security.service.web.access.WebSecurityTestSupport.withRoles;

import java.util.regex.Pattern;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class ConditionsTest {

	/**
	 * Uses an anonymous security context and a GET to /ctx/a under context path /ctx.
	 */
	private static boolean passesAnonymous(Condition condition) {
		return passes(condition, anonymous(), request("/ctx/a"));
	}

	@Test
	public void andOrNotCombineAndStopAtTheFirstDecidingCondition() {
		// Throws if it is ever evaluated, so a passing assertion proves that evaluation stopped at
		// FALSE inside And, or at TRUE inside Or.
		Condition unreached = (securityCtx, webCtx) -> {
			throw new AssertionError("evaluated after the deciding condition");
		};
		// An And or an Or with no conditions denies the request.
		assertFalse(passesAnonymous(new AndCondition()));
		assertFalse(passesAnonymous(new OrCondition()));
		// IS_NOT_AUTHENTICATED holds here because the context has no authentication.
		assertTrue(passesAnonymous(new AndCondition().setConditions(asList(Conditions.TRUE, Conditions.IS_NOT_AUTHENTICATED))));
		assertFalse(passesAnonymous(new AndCondition().setConditions(asList(Conditions.FALSE, unreached))));
		assertTrue(passesAnonymous(new OrCondition().setConditions(asList(Conditions.TRUE, unreached))));
		assertFalse(passesAnonymous(new OrCondition().setConditions(asList(Conditions.FALSE, Conditions.IS_AUTHENTICATED))));
		assertTrue(passesAnonymous(new NotCondition().setCondition(Conditions.FALSE)));
		assertFalse(passesAnonymous(new NotCondition().setCondition(Conditions.TRUE)));
	}

	@Test
	public void isInRoleNeedsOneOfTheRoles() {
		IsInRoleCondition condition = new IsInRoleCondition();
		condition.setRoles(new String[] { "admin", "staff" });
		// One shared role, "staff", is enough to pass, while an anonymous subject has no roles and
		// fails.
		assertTrue(passes(condition, withRoles("guest", "staff"), request("/ctx/a")));
		assertFalse(passes(condition, withRoles("guest"), request("/ctx/a")));
		assertFalse(passesAnonymous(condition));
	}

	@Test
	public void headerPresenceExaminesTheValuesOfTheFirstMatchingName() {
		HeaderPresenceCondition condition = new HeaderPresenceCondition()
				.setHeaderNameRegEx(Pattern.compile("X-.*"))
				.setHeaderValueRegEx(Pattern.compile("[0-9a-f]{8}"));
		MockHttpServletRequest request = request("/ctx/a");
		assertFalse(passes(condition, anonymous(), request));
		// Accept fails the name pattern. Under X-Key, "zz" fails but "0123abcd" matches, so every
		// value of the matched name is tried.
		request.addHeader("Accept", "0123abcd");
		request.addHeader("X-Key", "zz");
		request.addHeader("X-Key", "0123abcd");
		assertTrue(passes(condition, anonymous(), request));

		// X-Other is the first name to match X-.* and its only value fails, so the request is
		// denied even though X-Key would match.
		MockHttpServletRequest laterName = request("/ctx/a");
		laterName.addHeader("X-Other", "zz");
		laterName.addHeader("X-Key", "0123abcd");
		assertFalse(passes(condition, anonymous(), laterName));
	}

	@Test
	public void hostNameMatchAllowsLocalHostsAndNamedHosts() {
		IPHostNameMatchCondition condition = new IPHostNameMatchCondition();
		MockHttpServletRequest local = request("/ctx/a");
		// With default settings, a loopback remote address passes.
		local.setRemoteAddr("127.0.0.1");
		assertTrue(passes(condition, anonymous(), local));

		condition = new IPHostNameMatchCondition();
		condition.setLocalHostsAllowed(false);
		assertFalse(passes(condition, anonymous(), local));
		condition = new IPHostNameMatchCondition();
		condition.setLocalHostsAllowed(false);
		condition.setAllowedHostNames(new String[] { "localhost" });
		assertTrue(passes(condition, anonymous(), local));
	}
}
