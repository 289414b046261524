/*
 * Holds a byte code paired with a string label, both set through the constructor.
 */
package game14;

public final class TagValue
{
  public byte code;
  public String label;
  
  public TagValue(String label, byte code)
  {
    this.label = label;
    this.code = code;
  }
}
