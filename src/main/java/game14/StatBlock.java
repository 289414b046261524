/*
 * Plain holder of thirteen public int stats, with no behaviour or checks.
 */
package game14;

public final class StatBlock {
  public int stat1;
  public int stat2;
  public int stat3;
  public int stat4;
  public int stat5;
  public int stat6;
  public int stat7;
  public int stat8;
  public int stat9;
  public int stat10;
  public int stat11;
  public int stat12;
  public int stat13;
}
