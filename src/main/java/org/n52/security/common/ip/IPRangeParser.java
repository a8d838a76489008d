package org.n52.security.common.ip;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Parses literal IP addresses and CIDR blocks into {@link IPRange}s, without any name lookup.
 */
public final class IPRangeParser {

	/**
	 * Values above 255 pass this pattern and are refused below. "1.2.3" fails it, because four
	 * groups are required.
	 */
	private static final Pattern IPV4 = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");

	/** A text that InetAddress parses as IPv6 literal or rejects, never looks up. */
	private static final Pattern IPV6 = Pattern.compile("(?=.*:)[0-9a-fA-F:][0-9a-fA-F:.]*");

	/**
	 * At most three digits, so Integer.parseInt cannot overflow. A sign or an empty prefix fails
	 * the match.
	 */
	private static final Pattern PREFIX = Pattern.compile("\\d{1,3}");

	private IPRangeParser() {
		// utility class should not be instantiated
	}

	/**
	 * Parses ranges such as "10.1.2.3, 192.168.0.0/16, fe80::/10".
	 * 
	 * @param ranges the ranges
	 * @param separator what separates the ranges
	 * @return the ranges in their order
	 * @throws IPRangeParseException if an item is no literal address or CIDR block
	 */
	public static Collection<IPRange> parseRanges(String ranges, String separator) {
		List<IPRange> result = new ArrayList<IPRange>();
		for (String range : ranges.split(Pattern.quote(separator), -1)) {
			result.add(parseRange(range.trim()));
		}
		return result;
	}

	private static IPRange parseRange(String range) {
		int slash = range.indexOf('/');
		if (slash < 0) {
			return toRange(parseSingleAddress(range));
		}
		byte[] first = parseSingleAddress(range.substring(0, slash)).getAddress();
		// Cloned, so that clearing bits in first and setting bits in last act on separate arrays.
		byte[] last = first.clone();
		String prefix = range.substring(slash + 1);
		int bits = first.length * 8;
		if (!PREFIX.matcher(prefix).matches() || Integer.parseInt(prefix) > bits) {
			throw new IPRangeParseException("<" + range + "> has no valid prefix length", null);
		}
		for (int bit = Integer.parseInt(prefix); bit < bits; bit++) {
			int mask = 0x80 >>> (bit % 8);
			first[bit / 8] &= ~mask;
			last[bit / 8] |= mask;
		}
		return new IPRange(toAddress(first), toAddress(last));
	}

	/**
	 * @param address a literal IPv4 or IPv6 address
	 * @return the address
	 * @throws IPRangeParseException if <tt>address</tt> is no literal address
	 */
	public static InetAddress parseSingleAddress(String address) {
		if (address != null && IPV4.matcher(address).matches()) {
			String[] parts = address.split("\\.");
			byte[] bytes = new byte[parts.length];
			for (int i = 0; i < parts.length; i++) {
				// A leading zero is read as decimal, so "010" is 10.
				int value = Integer.parseInt(parts[i]);
				if (value > 255) {
					throw new IPRangeParseException("<" + address + "> is no IPv4 address", null);
				}
				bytes[i] = (byte) value;
			}
			return toAddress(bytes);
		}
		if (address != null && IPV6.matcher(address).matches()) {
			try {
				// A literal is parsed here, not looked up. The colon required by IPV6 keeps host
				// names such as "localhost" out.
				return InetAddress.getByName(address);
			} catch (UnknownHostException e) {
				throw new IPRangeParseException("<" + address + "> is no IPv6 address", e);
			}
		}
		throw new IPRangeParseException("<" + address + "> is no literal IP address", null);
	}

	/**
	 * @param address the address
	 * @return the range of this one address
	 */
	public static IPRange toRange(InetAddress address) {
		return new IPRange(address, address);
	}

	private static InetAddress toAddress(byte[] bytes) {
		try {
			// Throws only for arrays that are not 4 or 16 bytes long.
			return InetAddress.getByAddress(bytes);
		} catch (UnknownHostException e) {
			throw new IPRangeParseException("no address of " + bytes.length + " bytes", e);
		}
	}
}
