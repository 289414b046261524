/*
 * Pairs a name with a byte kind; both fields stay public and mutable.
 */
package game23;

public final class TypedName
{
  public String name;
  public byte kind;

  public TypedName(String name, byte kind)
  {
    this.name = name;
    this.kind = kind;
  }
}
