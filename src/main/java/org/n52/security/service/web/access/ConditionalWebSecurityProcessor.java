package org.n52.security.service.web.access;

import org.n52.security.service.web.WebContext;
import org.n52.security.service.web.WebSecurityProcessingContext;
import org.n52.security.service.web.WebSecurityProcessor;
import org.n52.security.service.web.access.condition.Condition;

/**
 * Contains a {@link Condition}.
 */
public abstract class ConditionalWebSecurityProcessor implements WebSecurityProcessor {

	/**
	 * Never null, because both the constructor and setCondition reject null.
	 */
	private Condition m_condition;

	/**
	 * Creates a new instance with the <tt>condition</tt> to check before doing some work.
	 * 
	 * @param condition
	 *        the condition, must not be <code>null</code>
	 */
	public ConditionalWebSecurityProcessor(Condition condition) {
		if (condition == null) {
			throw new IllegalArgumentException("<condition> must not null!");
		}
		// The field is assigned directly, not through setCondition, so an override in a subclass
		// is not called while the base constructor runs.
		m_condition = condition;
	}

	protected boolean isConditionSatisfied(WebSecurityProcessingContext securityCtx, WebContext webCtx) {
		return m_condition.isSatisfied(securityCtx, webCtx) ;
	}

	/**
	 * @return the condition
	 */
	public Condition getCondition() {
		return m_condition;
	}

	/**
	 * @param condition the condition to set, must not be <code>null</code>
	 */
	public void setCondition(Condition condition) {
		if (condition == null) {
			throw new IllegalArgumentException("<condition> must not null!");
		}
		m_condition = condition;
	}
}
