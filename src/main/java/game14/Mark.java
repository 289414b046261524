/*
 * Pattern with a code; LabelInfo fills the pattern's "#" and checks the code.
 */
package game14;

public final class Mark {
  public String pattern;
  public int code;
}
