/*
 * Holds a title, body text and an integer code, with no behaviour of its own.
 */
package game15;

public final class Note {
  public String title;
  public String body;
  public int code;
}
