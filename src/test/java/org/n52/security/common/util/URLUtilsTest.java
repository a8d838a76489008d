/*
 * Checks that appendQueryToUrl encodes names and values as UTF-8 and picks "?" or "&" by whether
 * the URL already has a query.
 */
package org.n52.security.common.util;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonMap;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class URLUtilsTest {

	@Test
	public void appendsEncodedParametersAfterQuestionMarkOrAmpersand() {
		// The space becomes "+", ä becomes %C3%A4, and the second value follows "&".
		assertEquals("http://h/login?return+URL=http%3A%2F%2Fh%2Fa%3Fx%3D1%26y%3D%C3%A4&return+URL=2",
				URLUtils.appendQueryToUrl("http://h/login",
						singletonMap("return URL", asList("http://h/a?x=1&y=\u00e4", "2"))));
		assertEquals("http://h/login?lang=de&a=b",
				URLUtils.appendQueryToUrl("http://h/login?lang=de", singletonMap("a", asList("b"))));
	}
}
