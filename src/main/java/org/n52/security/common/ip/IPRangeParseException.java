package org.n52.security.common.ip;

/**
 * Signals that a text is no IP address or range.
 */
public class IPRangeParseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message what could not be parsed
	 * @param cause why, <code>null</code> if unknown
	 */
	public IPRangeParseException(String message, Throwable cause) {
		// The cause is null where a pattern or range check failed, and set where InetAddress
		// rejected the text.
		super(message, cause);
	}
}
