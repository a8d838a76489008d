package org.n52.security.service.web.access.condition;

/**
 * This class contains general conditions that are always/never true,...
 */
public final class Conditions {

	private Conditions() {
		// utility class should not be instanziated
	}

	/**
	 * Shared instances that can be used wherever a Condition is expected.
	 */
	public static Condition TRUE = new TrueCondition();

	public static Condition FALSE = new FalseCondition();

	public static Condition IS_AUTHENTICATED = new IsAuthenticatedCondition();

	public static Condition IS_NOT_AUTHENTICATED = new IsNotAuthenticatedCondition();

}
