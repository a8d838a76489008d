package org.n52.security.service.web.access;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.n52.security.common.ip.IPRange;
import org.n52.security.common.ip.IPRangeParser;
import org.n52.security.service.web.access.condition.AndCondition;
import org.n52.security.service.web.access.condition.Conditions;
import org.n52.security.service.web.access.condition.IPHostNameMatchCondition;
import org.n52.security.service.web.access.condition.IsInRoleCondition;
import org.n52.security.service.web.access.condition.OrCondition;

/**
 * Performs an ip address check and allows access to the resource if the ip or host name
 * matches the provided allowed ip addresses and/or host names. Additionally, it provides the
 * possibility to check also the roles of the issuer.
 */
public class IPRestrictedAccessWebSecurityProcessor extends AccessAllowedWebSecurityProcessor {
	private Set<String> m_allowedHostNames = new HashSet<String>();
	private boolean m_localHostsAllowed = true;
	private boolean m_authenticatedAccessAllowed = false;
	private Set<String> m_allowedRoles = new HashSet<String>();
	private String m_ipRanges = "";

	/**
	 * Initializes the security processor with the provided parameters. 
	 * An IP address check is always performed and if authenticated access is allowed the resource 
	 * can be accessed by authenticated clients.
	 */
	public void init() {
		// Access is granted if any branch holds: the IP/host check, or, when enabled,
		// authentication combined with the optional role check.
		OrCondition or = new OrCondition();

		if (isAuthenticatedAccessAllowed()) {
			// With authenticated access enabled, a client outside the allowed addresses still gets
			// in if it is authenticated and passes the role check.
			AndCondition and = new AndCondition();
			and.getConditions().add(Conditions.IS_AUTHENTICATED);
			// only check for role if allowed roles are provided
			Set<String> allowedroles = getAllowedRoles();
			if (!allowedroles.isEmpty()) {
				IsInRoleCondition isInRole = new IsInRoleCondition();
				isInRole.setRoles(getAllowedRoles());
				and.getConditions().add(isInRole);
			}
			or.getConditions().add(and);
		}

		// The IP/host check is always added, so with authenticated access off it is the only way
		// in.
		IPHostNameMatchCondition ipCondition = new IPHostNameMatchCondition();
		ipCondition.setAllowedHostNames(getAllowedHostNames());
		ipCondition.setLocalHostsAllowed(isLocalHostsAllowed());
		String ipRanges = getIpRanges();
		// A null or empty value leaves ranges unset, so only host names and the local-host flag
		// decide. Ranges are separated by commas.
		if (ipRanges != null && !ipRanges.isEmpty()) {
			Collection<IPRange> ranges = IPRangeParser.parseRanges(ipRanges, ",");
			ipCondition.setIpRanges(ranges);
		}
		or.getConditions().add(ipCondition);

		// The settings are read only here, so init must run after all setters. Replacing a setting
		// afterwards does not rebuild the installed condition.
		setCondition(or);
	}

	/**
	 * @return the allowedHostNames
	 */
	public String[] getAllowedHostNames() {
		// Returns a new array, so changing it does not alter the stored names.
		return m_allowedHostNames.toArray(new String[m_allowedHostNames.size()]);
	}

	/**
	 * @param allowedHostNames
	 *           the allowedHostNames to set
	 */
	public void setAllowedHostNames(String[] allowedHostNames) {
		// Duplicates collapse into one entry. A null array throws NullPointerException from
		// Arrays.asList.
		m_allowedHostNames = new HashSet<String>(Arrays.asList(allowedHostNames));
	}

	/**
	 * @return the localHostsAllowed
	 */
	public boolean isLocalHostsAllowed() {
		return m_localHostsAllowed;
	}

	/**
	 * @param localHostsAllowed
	 *           the localHostsAllowed to set
	 */
	public void setLocalHostsAllowed(boolean localHostsAllowed) {
		m_localHostsAllowed = localHostsAllowed;
	}

	/**
	 * @return the authenticatedAccessAllowed
	 */
	public boolean isAuthenticatedAccessAllowed() {
		return m_authenticatedAccessAllowed;
	}

	/**
	 * @param authenticatedAccessAllowed
	 *           the authenticatedAccessAllowed to set
	 */
	public void setAuthenticatedAccessAllowed(boolean authenticatedAccessAllowed) {
		m_authenticatedAccessAllowed = authenticatedAccessAllowed;
	}

	/**
	 * @return the allowedRoles
	 */
	public Set<String> getAllowedRoles() {
		return m_allowedRoles;
	}

	/**
	 * @param allowedRoles
	 *           the allowedRoles to set
	 */
	public void setAllowedRoles(Set<String> allowedRoles) {
		// The given set is stored as is. A null set makes init throw when authenticated access is
		// enabled, because init calls isEmpty on it.
		m_allowedRoles = allowedRoles;
	}

	public void setAllowedRoles(String[] allowedRoles) {
		setAllowedRoles(new HashSet(Arrays.asList(allowedRoles)));
	}

	/**
	 * @return the ipRanges
	 */
	public String getIpRanges() {
		return m_ipRanges;
	}

	/**
	 * @param ipRanges
	 *           the ipRanges to set
	 */
	public void setIpRanges(String ipRanges) {
		m_ipRanges = ipRanges;
	}
}
