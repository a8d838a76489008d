package org.n52.security.service.web.access.condition;

import java.util.Enumeration;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;

/**
 * 
 * Checks whether the request header contains values matching the header name and value patterns.
 * Note: the header value regex is applied to the values of the first matching header name.
 * 
 * <pre>
 * Example:
 * Using a header name pattern of "User-.*" against the following request headers:
 * 
 * "User-Agent: Lynx/2.8.7rel.1 libwww-FM/2.14" 
 * "User-Profile: http://www.w3.org/1999/XSLT/Transform" 
 * "User-Global: 1" 
 * "User-Global: 2" 
 * "User-Global: 3" 
 * 
 * will result in a match (in case no header value pattern was specified) and "User-Agent" 
 * will be kept as matching  
 * 
 * Another regular expression for the header set has to match at least one of the
 * header values, or the match fails and false is returned.
 * 
 * </pre>
 *
 */
public class HeaderPresenceCondition  implements Condition{

	/**
	 * Both patterns default to ".*", so an unconfigured condition accepts any request that carries
	 * at least one header.
	 */
	private Pattern m_headerNameRegEx = Pattern.compile(".*");
	private Pattern m_headerValueRegEx = Pattern.compile(".*");
	
	/**
	 * Only the first header name matching the name pattern is examined. Values of later matching
	 * names are never checked, so their matches do not count. Header order comes from the servlet
	 * container.
	 */
	@Override
	public boolean isSatisfied(WebSecurityProcessingContext securityCtx, WebContext webCtx) {
		HttpServletRequest request = webCtx.getRequest();
		
		String headerName = findMatching(request.getHeaderNames(), m_headerNameRegEx);
			
		// No header name matched, or the request has no headers at all.
		if (headerName==null)
			return false;
		
		// check if one of the values of the matching header name 
		// satisfies the header value regex
		return hasMatching(request.getHeaders(headerName), m_headerValueRegEx);
	}

	private boolean hasMatching(Enumeration values, Pattern searchPattern) {
		return findMatching(values, searchPattern) != null;
	}

	/**
	 * Returns the first element whose whole string matches, or null when none does. The match is
	 * anchored: "User-.*" matches "User-Agent", but "Agent" does not match "User-Agent".
	 */
	private String findMatching(Enumeration values, Pattern searchPattern) {
		while (values.hasMoreElements()) {
			final String value = values.nextElement().toString();
			if (searchPattern.matcher(value).matches()) {
				return value;
			}
		}
		return null;
	}

	public Pattern getHeaderNameRegEx() {
		return m_headerNameRegEx;
	}

	/**
	 * Null restores the match-all default.
	 */
	public HeaderPresenceCondition setHeaderNameRegEx(Pattern headerNameRegEx) {
		m_headerNameRegEx = headerNameRegEx != null ? headerNameRegEx : Pattern.compile(".*");
		return this;
	}

	public Pattern getHeaderValueRegEx() {
		return m_headerValueRegEx;
	}

	public HeaderPresenceCondition setHeaderValueRegEx(Pattern headerValueRegEx) {
		m_headerValueRegEx = headerValueRegEx!=null ? headerValueRegEx : Pattern.compile(".*");
		return this;
	}
}
