/*
 * Plain holder of a title, body text and a count, with no behaviour.
 */
package app.game;

public final class Info {

	public String title;

	public String body;

	public int count;
}
