/*
 * Plain holder of a name, a value and a count, with public fields and no logic.
 */
package game11;

public final class Record {
  public Record() {
  }

  public String name;
  public String value;
  public int count;
}
