/*
 * Checks that parsed CIDR blocks and single addresses contain exactly their bounds, that a range
 * never matches an address of the other family, and that any text that is no literal address or
 * valid block is rejected.
 */
package org.n52.security.common.ip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.util.Iterator;

import org.junit.Test;

public class IPRangeParserTest {

	private static InetAddress address(String address) {
		return IPRangeParser.parseSingleAddress(address);
	}

	@Test
	public void blockAndSingleAddressHoldOnlyTheirAddresses() {
		Iterator<IPRange> ranges = IPRangeParser.parseRanges("192.168.0.0/16 , 203.0.113.7", ",").iterator();
		IPRange block = ranges.next();
		assertTrue(block.contains(address("192.168.0.0")));
		assertTrue(block.contains(address("192.168.255.255")));
		assertFalse(block.contains(address("192.167.255.255")));
		assertFalse(block.contains(address("192.169.0.0")));
		IPRange single = ranges.next();
		assertTrue(single.contains(address("203.0.113.7")));
		assertFalse(single.contains(address("203.0.113.8")));
	}

	@Test
	public void rangeHoldsOnlyAddressesOfItsFamily() {
		IPRange v6 = IPRangeParser.parseRanges("fe80::/10", ",").iterator().next();
		assertTrue(v6.contains(address("febf:ffff::1")));
		assertFalse(v6.contains(address("fec0::")));
		assertFalse(v6.contains(address("254.128.0.1")));
		IPRange allV4 = IPRangeParser.parseRanges("0.0.0.0/0", ",").iterator().next();
		assertTrue(allV4.contains(address("255.255.255.255")));
		assertFalse(allV4.contains(address("::1")));
	}

	@Test
	public void rejectsWhatIsNoLiteralAddressOrBlock() {
		for (String ranges : new String[] { "localhost", "300.1.1.1", "10.0.0.0/33", "::1/129", "10.0.0.1,", "1.2.3" }) {
			try {
				IPRangeParser.parseRanges(ranges, ",");
				fail(ranges);
			} catch (IPRangeParseException expected) {
				// expected
			}
		}
	}
}
