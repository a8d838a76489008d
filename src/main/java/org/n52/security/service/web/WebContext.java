package org.n52.security.service.web;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * One request and its response.
 */
public class WebContext {

	private final HttpServletRequest m_request;

	private final HttpServletResponse m_response;

	/**
	 * @param request the request
	 * @param response its response
	 */
	public WebContext(HttpServletRequest request, HttpServletResponse response) {
		m_request = request;
		m_response = response;
	}

	/**
	 * @return the request
	 */
	public HttpServletRequest getRequest() {
		return m_request;
	}

	/**
	 * @return the response
	 */
	public HttpServletResponse getResponse() {
		return m_response;
	}

	/**
	 * Answers the request with status 403.
	 */
	public void sendForbidden() {
		try {
			// sendError commits the response, so later code must not write to it.
			m_response.sendError(HttpServletResponse.SC_FORBIDDEN);
		} catch (IOException e) {
			// IOException is wrapped so that processSecure need not declare it.
			throw new WebSecurityProcessingException("error sending forbidden: " + e, e);
		}
	}

	/**
	 * Redirects the client to <tt>location</tt>.
	 * 
	 * @param location the location to redirect to
	 */
	public void sendRedirect(String location) {
		try {
			m_response.sendRedirect(location);
		} catch (IOException e) {
			throw new WebSecurityProcessingException("error redirecting to <" + location + ">: " + e, e);
		}
	}

	/**
	 * @return the request URL without its query
	 */
	public String getRequestLocation() {
		// getRequestURL holds scheme, host, port and path, never the query.
		return m_request.getRequestURL().toString();
	}

	/**
	 * @return the request URL followed by "?" and the query, if there is one
	 */
	public String getRequestLocationIncludingParameter() {
		String query = m_request.getQueryString();
		return query == null ? getRequestLocation() : getRequestLocation() + "?" + query;
	}

	/**
	 * @return the start of the request URL up to and including the context path
	 */
	public String getContextLocation() {
		String requestLocation = getRequestLocation();
		int serverLength = requestLocation.length() - m_request.getRequestURI().length();
		return requestLocation.substring(0, serverLength + m_request.getContextPath().length());
	}

	/**
	 * @param path a path within the context, starting with "/"
	 * @return the context location followed by <tt>path</tt>
	 */
	public String buildContextLocation(String path) {
		return getContextLocation() + path;
	}

	/**
	 * @return the address of the client or of the last proxy
	 */
	public String getRequestorIP() {
		// Behind a proxy this is the proxy's address; the earlier hops are in X-Forwarded-For.
		return m_request.getRemoteAddr();
	}

	/**
	 * @return the addresses of the X-Forwarded-For header in their order, empty if there is none
	 */
	public List<String> getForwardedIPs() {
		List<String> ips = new ArrayList<String>();
		String header = m_request.getHeader("X-Forwarded-For");
		if (header != null) {
			for (String ip : header.split(",")) {
				ips.add(ip.trim());
			}
		}
		return ips;
	}
}
