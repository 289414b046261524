/*
 * Plain holder for one placed object: kind, position, size and two strings, all public and set by
 * the constructor.
 */
package game8;

public final class ObjectInfo {

  public int kind;
  public int posX;
  public int posY;
  public String label;
  public String tooltip;
  public int width;
  public int height;

  public ObjectInfo(final byte _kind, final int x,
      final int y,
      final String _label,
      final String _tooltip,
      final int w, final int h) {
    posX = x;
    posY = y;
    // The byte argument widens to int, keeping its sign.
    kind = _kind;
    label = _label;
    tooltip = _tooltip;
    width = w;
    height = h;
  }
}
