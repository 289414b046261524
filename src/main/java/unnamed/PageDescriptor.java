/*
 * Plain data describing a page kind: its type code, level and name template.
 */
package unnamed;

public final class PageDescriptor {
  public int type;

  public int level;

  public String name;
}
