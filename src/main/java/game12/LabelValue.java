/*
 * Pairs a text label with a byte value; both are mutable.
 */
package game12;

public final class LabelValue
 {
  public String label;
  public byte value;
  public LabelValue(String s, byte b) {label=s; value=b;}
 }
