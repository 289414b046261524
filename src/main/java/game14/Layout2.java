/*
 * Plain holder of two StatBlock arrays and a count, with no behaviour.
 */
package game14;

public final class Layout2 {
  public StatBlock[] blocksA;
  public StatBlock[] blocksB;
  public int count;
}
