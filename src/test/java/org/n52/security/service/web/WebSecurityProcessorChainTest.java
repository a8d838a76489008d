/*
 * Checks that the chain runs processors in their order and reaches the servlet FilterChain only
 * when every processor continues it. It also checks that a failing FilterChain surfaces as a
 * WebSecurityProcessingException.
 */
package org.n52.security.service.web;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class WebSecurityProcessorChainTest {

	/**
	 * Names of the processors in the order they ran; the second scenario clears it first.
	 */
	private final List<String> m_calls = new ArrayList<String>();

	private WebSecurityProcessor processor(final String name, final boolean pass) {
		// Records its name first, so a processor that stops still shows up in the calls.
		return (securityCtx, webCtx, chain) -> {
			m_calls.add(name);
			if (pass) {
				chain.performAccessControl(webCtx);
			}
		};
	}

	private static void run(List<WebSecurityProcessor> processors, FilterChain filterChain) {
		// A null authentication makes the request anonymous, which these processors never check.
		new WebSecurityProcessorChain(processors, new WebSecurityProcessingContext(null), filterChain)
				.performAccessControl(new WebContext(new MockHttpServletRequest(), new MockHttpServletResponse()));
	}

	@Test
	public void runsProcessorsInOrderAndReachesTheFilterChainOnlyWhenAllPass() {
		MockFilterChain end = new MockFilterChain();
		run(asList(processor("first", true), processor("second", true)), end);
		assertEquals(asList("first", "second"), m_calls);
		// MockFilterChain keeps the request only once doFilter is called, so a non-null request
		// proves that the end was reached.
		assertNotNull(end.getRequest());

		m_calls.clear();
		end = new MockFilterChain();
		// "third" never runs because "stop" does not call performAccessControl.
		run(asList(processor("first", true), processor("stop", false), processor("third", true)), end);
		assertEquals(asList("first", "stop"), m_calls);
		assertNull(end.getRequest());
	}

	/**
	 * The ServletException thrown by the filter chain comes out wrapped, not unchecked.
	 */
	@Test(expected = WebSecurityProcessingException.class)
	public void failureOfTheFilterChainBecomesProcessingException() {
		run(asList(processor("first", true)), (request, response) -> {
			throw new ServletException("resource failed");
		});
	}
}
