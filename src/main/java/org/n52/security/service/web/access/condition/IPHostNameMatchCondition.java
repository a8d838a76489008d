/*
 * Extends the IP range check by also allowing each address that the configured host names resolve
 * to, plus local host names when enabled. getAllowedRanges merges the preconfigured ranges with
 * single-address ranges built from the resolved addresses. Resolution results are cached and
 * reused for half an hour before the names are looked up again.
 */
package org.n52.security.service.web.access.condition;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.n52.security.common.ip.IPRange;
import org.n52.security.common.ip.IPRangeParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IPHostNameMatchCondition extends IPRangeCondition {
	private static final Logger LOG = LoggerFactory.getLogger(IPHostNameMatchCondition.class);

	private Set<String> m_allowedHostNames = new HashSet<String>();
	private boolean m_localHostsAllowed = true;
	/**
	 * Time in milliseconds of the last resolution, compared with the current time to decide when
	 * the cached map expires.
	 */
	private long m_lastResolved;
	/**
	 * key = hostname, value= ips of the host
	 */
	private volatile Map<String, InetAddress[]> m_resolvedIPs;
	
	@Override
	protected Collection<IPRange> getAllowedRanges() {
		ArrayList<IPRange> allowedIPRanges = new ArrayList<IPRange>();
		final Collection<IPRange> preConfiguredRanges = super.getAllowedRanges();
		allowedIPRanges.addAll(preConfiguredRanges);
		addResolvedHostIpsToAllowedIPRanges(allowedIPRanges);
		return allowedIPRanges;
	}
	
	private void addResolvedHostIpsToAllowedIPRanges(ArrayList<IPRange> allowedIPRanges) {
		final Map<String, InetAddress[]> ips = resolveIps();
		for (InetAddress[] ipArr : ips.values()) {
			for (InetAddress ipAddr : ipArr) {
				allowedIPRanges.add(IPRangeParser.toRange(ipAddr));
			}
		}
	}

	private Map<String, InetAddress[]> resolveIps() {
		final long now = System.currentTimeMillis();
		Map<String, InetAddress[]> ips = m_resolvedIPs;
		// The cache is reused while younger than 1,800,000 ms, which is 30 minutes, and a null map
		// forces the first lookup. getAllowedRanges runs once per checked address and again in
		// debug logging, so this cache keeps those calls from resolving names each time.
		if (ips!=null && (now - m_lastResolved) <1800000 /*1/2std*/)
			return ips;
		
		ips = new HashMap<String, InetAddress[]>();
		// Works on a copy so adding the local host names leaves the configured set unchanged.
		final HashSet<String> allowedHosts = 
			new HashSet<String>(m_allowedHostNames);
		
		if (m_localHostsAllowed){
			addLocalHostsToAllowedHostNames(allowedHosts);
		}
		
		for (String host : allowedHosts) {
			try {
				final InetAddress[] hostAddresses = 
					InetAddress.getAllByName(host);
				ips.put(host, hostAddresses);
			} catch (UnknownHostException ex) {
				LOG.warn("host <" + host + "> is not known! Error:" + ex);
			}
		}
		
		m_lastResolved = now;
		// The map is assigned to the volatile field only after it is fully built.
		m_resolvedIPs = ips;
		return ips;
	}

	private void addLocalHostsToAllowedHostNames(Set<String> allowedHosts) {
		allowedHosts.add("localhost");
		try {
			final InetAddress localHost = InetAddress.getLocalHost();
			if (localHost != null) {
				final String localHostName = localHost.getCanonicalHostName();
				if (LOG.isInfoEnabled()){
					final StringBuilder sb = new StringBuilder();
					sb.append("add local host name <");
					sb.append(localHostName);
					sb.append("> to allowed hosts");
					LOG.info(sb.toString());
				}
				allowedHosts.add(localHostName);
			}
		} catch (UnknownHostException ex) {
			LOG.warn("can't resolve ip address for the local host name: "
					+ ex);
		}
	}
	
	public Set<String> getAllowedHostNames() {
		return m_allowedHostNames;
	}

	public void setAllowedHosts(Set<String> allowedHosts) {
		this.m_allowedHostNames = allowedHosts;
	}

	public void setAllowedHostNames(String[] allowedHostNames) {
		setAllowedHosts(new HashSet<String>(Arrays.asList(allowedHostNames)));
	}
	
	public boolean isLocalHostsAllowed() {
		return m_localHostsAllowed;
	}

	public void setLocalHostsAllowed(boolean localHostsAllowed) {
		this.m_localHostsAllowed = localHostsAllowed;
	}

}
