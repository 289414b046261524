/*
 * Pairs a kind code with a template whose "#" marks where Mark puts its value.
 */
package game17;

public final class Info {
	public int kind;
	public String template;
}
