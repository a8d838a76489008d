/*
 * Checks the direct client address and every forwarded address of a request against a collection
 * of allowed IP ranges, and passes only if each one lies inside some range. Addresses come from
 * getClientIps. Each is parsed and tested against getAllowedRanges, which subclasses override to
 * add ranges.
 */
package org.n52.security.service.web.access.condition;

import java.net.InetAddress;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.n52.security.common.ip.IPRange;
import org.n52.security.common.ip.IPRangeParseException;
import org.n52.security.common.ip.IPRangeParser;
import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IPRangeCondition  implements Condition {
	
	private static final Logger LOG = 
		LoggerFactory.getLogger(IPRangeCondition.class);

	/**
	 * Empty by default, so no address is in range until ranges are set.
	 */
	private Collection<IPRange> m_ipRanges = Collections.emptyList();

	@Override
	public boolean isSatisfied(WebSecurityProcessingContext securityCtx, WebContext webCtx) {
		return allIpsInRange(webCtx);
	}
	
	protected boolean allIpsInRange(WebContext webCtx) {
		final Set<String> clientIps = getClientIps(webCtx);
		logAllowedRanges();

		for (String clientIp : clientIps) {
			logIPToCheck(clientIp);
			if (!isInRange(clientIp)) {
				if (LOG.isDebugEnabled())
					LOG.debug(clientIp + "' is NOT in range.");
				return false;
			}
		}
		return true;
	}

	protected Set<String> getClientIps(WebContext webCtx) {
		String directIp = webCtx.getRequestorIP();
		List<String> forwardedIPs = webCtx.getForwardedIPs();
		
		/*
		 * linked to keep the order of the ips
		 */
		Set<String> clientIps = new LinkedHashSet<String>();
		
		// The direct address goes first, and the set drops duplicates, so an address repeated in
		// the forwarding list is checked only once.
		clientIps.add(directIp);
		clientIps.addAll(forwardedIPs);
		
		return clientIps;
	}

	private void logAllowedRanges() {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Allowed IPRanges are:");

			Iterable<IPRange> allowedRanges = getAllowedRanges();
			for (IPRange range : allowedRanges) {
				LOG.debug(range.toString());
			}
		}
	}

	private void logIPToCheck(String ip) {
		if (LOG.isDebugEnabled())
			LOG.debug("Now checking whether ip '" + ip + "' is in range or not.");
	}
	
	protected Collection<IPRange> getAllowedRanges() {
		return getIpRanges();
	}
	
	private boolean isInRange(String ip) {
		final InetAddress ipAddress;
		try {
			ipAddress = IPRangeParser.parseSingleAddress(ip);
		} catch (IPRangeParseException e) {
			// An address that cannot be parsed counts as out of range instead of raising an error.
			LOG.debug("Can't parse IP <" + ip + ">, Msg: " + e, e);
			return false;
		}
		Iterable<IPRange> allowedRanges = getAllowedRanges();
		for (IPRange range : allowedRanges) {
			if (range.contains(ipAddress)) {
				return true;
			}
		}
		return false;
	}

	public Collection<IPRange> getIpRanges() {
		return m_ipRanges;
	}

	public void setIpRanges(Collection<IPRange> ipRanges) {
		this.m_ipRanges = ipRanges;
	}	
}
