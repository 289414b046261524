package game15;

/**
 * An entity that moves from an anchor position toward a target
 * position. moveTo() retargets the entity and recomputes the offsets.
 */
public final class MapEntity {

  public MapEntity(short kind, short styleId, int x, int y,
                   int tx, int ty) {
    this.kind = kind;
    this.style = ItemRegistry.get(styleId);
    this.anchorX = tx;
    this.anchorY = y;
    this.targetX = tx;
    this.targetY = ty;
    offsetX = (tx - x) >> C[1];
    offsetY = C[2];
  }

  public MapEntity(short kind, short styleId, int x, int y) {
    this.kind = kind;
    this.style = ItemRegistry.get(styleId);
    this.targetX = x;
    this.anchorX = x;
    this.targetY = y;
    this.anchorY = y;
    phase = (byte) C[3];
  }

  static
  {
    initDecodedSource();
    initConstants();
  }

  private static int[] C;
  private static String decodedSource;

  // Packs every four chars of the decoded source into one int constant.
  private static void initConstants() {
    String s = decodedSource;
    int n = s.length() / 4;
    C = new int[n];
    for (int i = 0; i < n; i++) {
      C[i] = (s.charAt(i*4)<<24) | (s.charAt(i*4+1)<<16)
           | (s.charAt(i*4+2)<<8) | s.charAt(i*4+3);
    }
  }

  // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
  private static String decodeText(byte[] d) {
    int n = d.length - 2;
    byte[] k = new byte[] {};
    byte[] r = new byte[n];
    for (int i = 0; i < n; i++) {
      r[i] = (byte) (((d[i] & 0xFF) ^ ((i * 13) & 0xFF)
        ^ (k[(i * 7 + 3) & 15] & 0xFF))
        - (k[i & 15] & 0xFF));
    }
    int h = 0;
    for (int i = 0; i < n; i++) {
      h = ((h * 31 + (r[i] & 0xFF)) & 0xFFFF);
    }
    if (h != (((d[n] & 0xFF) << 8) | (d[n+1] & 0xFF))) return "";
    try { return new String(r, 0, n, "UTF-8"); }
    catch (Exception e) { return ""; }
  }

  private static void initDecodedSource() {
    decodedSource = decodeText(new byte[]{});
  }
  public int offsetX;
  public int offsetY;
  public int anchorX;
  public int anchorY;
  public int targetX;
  public int targetY;
  public int kind;
  public ItemDef style;
  public byte phase;
  public long timestamp = 0L;
  public ImageEntry shape;
  public boolean enabled = (C[0] != 0);

  public final void moveTo(int nx, int ny) {
    targetX = nx;
    targetY = ny;
    offsetX = (nx - anchorX) >> C[1];
    offsetY = (ny - anchorY) >> C[1];
    phase = (byte) C[1];
  }
}
