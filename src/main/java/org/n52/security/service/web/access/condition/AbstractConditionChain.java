/*
 * Combines a collection of Condition objects into one result for subclasses, with an all-must-pass
 * check and an any-may-pass check. Both evaluate members in collection order and stop at the first
 * result that decides the outcome.
 */
package org.n52.security.service.web.access.condition;

import java.util.ArrayList;
import java.util.Collection;

import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;

public abstract class AbstractConditionChain  implements Condition {
	
	private Collection<Condition> m_conditions = new ArrayList<Condition>();
	
	protected boolean allDecoratedConditionsSatisfied(WebSecurityProcessingContext securityCtx, WebContext webCtx) {
		Collection<Condition> conds = getConditions();
		// An empty chain fails the all-check, so a conjunction with no members is never satisfied.
		if (conds.isEmpty())
			return false;
		for (Condition c : conds){
			if (c.isSatisfied(securityCtx, webCtx)==false)
				return false;
		}
		return true;
	}
	
	protected boolean oneOfAllDecoratedConditionsSatisfied(WebSecurityProcessingContext securityCtx, WebContext webCtx) {
		Collection<Condition> conds = getConditions();
		for (Condition c : conds){
			if (c.isSatisfied(securityCtx, webCtx)==true)
				return true;
		}
		return false;
	}

	public Collection<Condition> getConditions() {
		return m_conditions;
	}

	public AbstractConditionChain setConditions(Collection<Condition> conditions) {
		// The collection is stored as given, so later changes to it change what the chain
		// evaluates.
		m_conditions = conditions;
		return this;
	}
}
