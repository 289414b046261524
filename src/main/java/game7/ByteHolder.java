/*
 * Wraps a single byte array field that starts out null.
 */
package game7;

public final class ByteHolder
{
  public byte[] data = null;

  public ByteHolder()
  {
    new SyncVector();
    new SyncVector();
  }
}
