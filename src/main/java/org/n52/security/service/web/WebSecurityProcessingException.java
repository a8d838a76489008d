package org.n52.security.service.web;

/**
 * Signals that the access control of a request could not be carried out.
 */
public class WebSecurityProcessingException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message what failed
	 * @param cause why it failed
	 */
	public WebSecurityProcessingException(String message, Throwable cause) {
		// Unchecked, so it passes through processSecure and Filter.doFilter without being
		// declared.
		super(message, cause);
	}
}
