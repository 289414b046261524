/*
 * Plain holder for a title, an author and a page count.
 */
package game9;

public final class Record {
  public String title;

  public int pages;

  public String author;
}
