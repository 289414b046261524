/*
 * Declares no members; it only implements the Behavior2 interface.
 */
package game7;

public class Tag implements Behavior2 {}
