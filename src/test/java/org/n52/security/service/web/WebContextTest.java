/*
 * Checks how WebContext derives its locations from the request's URL, URI and context path, and
 * how it splits X-Forwarded-For.
 */
package org.n52.security.service.web;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class WebContextTest {

	@Test
	public void locationsShareTheirStartAndForwardedAddressesKeepTheirOrder() {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/ctx/data/x");
		request.setContextPath("/ctx");
		request.setServerPort(8080);
		WebContext webCtx = new WebContext(request, new MockHttpServletResponse());
		// Without a query string, the location including parameters equals the plain location.
		assertEquals("http://localhost:8080/ctx/data/x", webCtx.getRequestLocationIncludingParameter());
		assertTrue(webCtx.getForwardedIPs().isEmpty());

		// The request is changed after the WebContext is built, and the later results reflect
		// this, because each getter reads the request anew.
		request.setQueryString("a=1&b=2");
		// The spaces around each address are trimmed, and the order of the header is kept.
		request.addHeader("X-Forwarded-For", " 203.0.113.1 ,198.51.100.2");
		assertEquals("http://localhost:8080/ctx/data/x", webCtx.getRequestLocation());
		assertEquals("http://localhost:8080/ctx/data/x?a=1&b=2", webCtx.getRequestLocationIncludingParameter());
		assertEquals("http://localhost:8080/ctx", webCtx.getContextLocation());
		assertEquals("http://localhost:8080/ctx/login", webCtx.buildContextLocation("/login"));
		assertEquals(asList("203.0.113.1", "198.51.100.2"), webCtx.getForwardedIPs());
	}
}
