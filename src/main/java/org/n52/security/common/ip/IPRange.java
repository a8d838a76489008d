package org.n52.security.common.ip;

import java.net.InetAddress;

/**
 * The addresses of one family (IPv4 or IPv6) from a first to a last address, both included.
 */
public class IPRange {

	private final InetAddress m_first;

	private final InetAddress m_last;

	/**
	 * @param first the first address of the range
	 * @param last the last address of the range, of the same family as <tt>first</tt>
	 */
	public IPRange(InetAddress first, InetAddress last) {
		m_first = first;
		m_last = last;
	}

	/**
	 * @param address the address to check
	 * @return <code>true</code> if the address is of the range's family and lies between its first
	 *         and last address
	 */
	public boolean contains(InetAddress address) {
		byte[] bytes = address.getAddress();
		byte[] first = m_first.getAddress();
		// The length check comes first. A 4-byte IPv4 address never matches a 16-byte IPv6 range,
		// and compare needs arrays of equal length.
		return bytes.length == first.length
				&& compare(first, bytes) <= 0
				&& compare(bytes, m_last.getAddress()) <= 0;
	}

	/**
	 * Compares two addresses of the same length as unsigned numbers.
	 */
	private static int compare(byte[] a, byte[] b) {
		for (int i = 0; i < a.length; i++) {
			// The & 0xff reads each byte unsigned. Signed, 0xC0 would be -64 and would sort below
			// 0x0A.
			int diff = (a[i] & 0xff) - (b[i] & 0xff);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	@Override
	public String toString() {
		return "IPRange[" + m_first.getHostAddress() + " - " + m_last.getHostAddress() + "]";
	}
}
