/*
 * Pairs two SyncVector references; the constructor overwrites the field-initialized defaults with
 * the passed vectors.
 */
package game23;

public final class EdgePair
{
  public SyncVector first = new SyncVector();
  
  public SyncVector second = new SyncVector();

  public EdgePair(SyncVector vectorFirst, SyncVector vectorSecond)
  {
    this.first = vectorFirst;
    this.second = vectorSecond;
  }
}
