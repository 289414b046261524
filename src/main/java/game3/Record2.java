/*
 * Plain holder of a title, author and year, with no behaviour.
 */
package game3;

public final class Record2 {
  public String title;
  public String author;
  public int year;
}
