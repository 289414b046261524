/*
 * Implements Behavior2 without declaring any members of its own.
 */
package game21;

public class NullListener implements Behavior2 {}
