/*
 * Asks a policy decision service whether the current subject may perform an action on a resource
 * derived from the request URL. The resource id and action id are built from the WebContext and
 * wrapped with the subject in a Target. That Target is sent as a single-request collection, and
 * the first response decides. On permit, the decision's obligations go into the security context's
 * shared state under "url.processing.obligations" for later steps. Any failure becomes a
 * WebSecurityProcessingException.
 */
package org.n52.security.service.web.access.condition;

import java.util.Collection;

import javax.security.auth.Subject;

import org.n52.security.decision.DecisionService;
import org.n52.security.decision.Obligation;
import org.n52.security.decision.PDPRequest;
import org.n52.security.decision.PDPRequestCollection;
import org.n52.security.decision.PDPResponse;
import org.n52.security.decision.PDPResponseCollection;
import org.n52.security.decision.Target;
import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;
import org.n52.security.service.web.WebSecurityProcessingException;

/**
 * 
 * Condition checks if a request is allowed by PDP / call the PDP and return the result of the decisionService
 */
public class AccessPermittedCondition  implements Condition {

	private String m_resourceIdPrefix;
	private String m_actionId;
	private DecisionService m_decisionService;
	/**
	 * By default the resource id uses the request location without its parameters.
	 */
	private boolean m_encodeRequestParameterInResourceId=false;
	
	@Override
	public boolean isSatisfied(WebSecurityProcessingContext securityCtx, WebContext webCtx) {
		return isAccessPermitted(securityCtx, webCtx);
	}
	
	protected boolean isAccessPermitted(WebSecurityProcessingContext securityCtx, WebContext webCtx) {
		String resourceId = buildResourceId(webCtx);
		// With no configured action id, the HTTP method such as GET becomes the action.
		String actionId = buildActionId(webCtx.getRequest().getMethod());
		
        final Target target = buildPolicyTarget(
            securityCtx.getSubject(), resourceId, actionId);
        try {
			final PDPResponseCollection respcol = m_decisionService
					.request(new PDPRequestCollection()
							.add(new PDPRequest(target)));

			// Only the first response is read, matching the single request sent; an empty response
			// collection makes next() throw, and the catch below turns that into a processing
			// exception.
			PDPResponse decision = respcol.iterator().next();
			if (decision.isPermit()==false)
				return false;
			else{
				Collection<Obligation> obligations = decision.getObligations();
				securityCtx.setSharedProcessingState("url.processing.obligations", obligations);
				return true;
			}
				
		} catch (Throwable ex) {
			throw new WebSecurityProcessingException(
					"error during policy decision processing of ressourceId <"
							+ resourceId + "> action <" + actionId + "> blocking access!" + ex, ex);
		}
	}
	
	protected Target buildPolicyTarget(Subject subject, String resourceId, String actionId){
		return new Target(subject, resourceId, actionId);
	}

	
	protected String buildActionId(String requestMethod){
		return m_actionId==null?requestMethod:m_actionId;
	}
	
	protected String buildResourceId(WebContext webCtx){
		String resourceURL = isEncodeRequestParameterInResourceId()?webCtx.getRequestLocationIncludingParameter():webCtx.getRequestLocation();
		
		String prefix = m_resourceIdPrefix;
		if (prefix != null && prefix.isEmpty() == false) {
			// replace the context path with the configured resourceIdPrefix
			String ctxLocation = webCtx.getContextLocation();
			return prefix + resourceURL.substring(ctxLocation.length());
		}
		
		return resourceURL;
	}
	
	public String getResourceIdPrefix() {
		return m_resourceIdPrefix;
	}

	public void setResourceIdPrefix(String resourceIdPrefix) {
		m_resourceIdPrefix = resourceIdPrefix;
	}

	public String getActionId() {
		return m_actionId;
	}

	public void setActionId(String actionId) {
		m_actionId = actionId;
	}

	public DecisionService getDecisionService() {
		return m_decisionService;
	}

	public void setDecisionService(DecisionService decisionService) {
		m_decisionService = decisionService;
	}

	public boolean isEncodeRequestParameterInResourceId() {
		return m_encodeRequestParameterInResourceId;
	}

	public void setEncodeRequestParameterInResourceId(boolean encodeRequestParameterInResourceId) {
		m_encodeRequestParameterInResourceId = encodeRequestParameterInResourceId;
	}
}
