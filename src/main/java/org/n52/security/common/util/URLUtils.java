package org.n52.security.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Map;

/**
 * Helps building URLs.
 */
public final class URLUtils {

	private URLUtils() {
		// utility class should not be instantiated
	}

	/**
	 * Appends name=value for each value of each parameter, both URL-encoded as UTF-8, after "?" when
	 * the URL has no query yet and after "&amp;" when it has one.
	 * 
	 * @param url the URL
	 * @param parameters the values of each parameter name
	 * @return the URL with the parameters
	 */
	public static String appendQueryToUrl(String url, Map<String, ? extends Collection<String>> parameters) {
		StringBuilder sb = new StringBuilder(url);
		char separator = url.indexOf('?') < 0 ? '?' : '&';
		for (Map.Entry<String, ? extends Collection<String>> parameter : parameters.entrySet()) {
			for (String value : parameter.getValue()) {
				// URLEncoder turns a space into "+" and "?" into "%3F", so a URL given as a value
				// stays one value.
				sb.append(separator).append(encode(parameter.getKey())).append('=').append(encode(value));
				// From the first pair on, every pair is joined by "&", including further values of
				// the same name.
				separator = '&';
			}
		}
		return sb.toString();
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every JVM supports UTF-8, so this never happens in practice and is left unchecked.
			throw new IllegalStateException("UTF-8 is not supported", e);
		}
	}
}
