/*
 * Reads tile layout data from a PacketBuffer into static PropertyMap tables, keyed by the decimal
 * string of each id; TileNode is also the value stored in them. loadLayers clears seven of the
 * eight maps, then reads in a fixed order: three layers that share one entry count, a block of
 * spawn entries, three more layers that share a second count, and finally int arrays for each flag
 * id. Each layer entry is a TileNode with a level, plus child TileNodes that are keyed by child id
 * and hold x and y. The static initializer fills intTable and then creates the maps before
 * loadLayers can run.
 */
package game8;

public final class TileNode {
  public static PropertyMap tilesBack;

  public static PropertyMap tilesMid;

  public static PropertyMap tilesDecor;

  public static PropertyMap tilesEdge;

  public static PropertyMap tilesFront;

  public static PropertyMap tilesGround;

  public static PropertyMap tileFlags;

  /**
   * Read from the stream for layer and spawn entries; child nodes leave it at its default.
   */
  public int level;

  /**
   * Filled only for layer entries; spawn nodes and child nodes keep this map empty.
   */
  public PropertyMap children = new PropertyMap();

  /**
   * Not among the maps loadLayers clears, so entries from an earlier load remain unless they are
   * replaced.
   */
  private static PropertyMap spawnPoints;

  /**
   * Set from the stream only on child nodes; other nodes keep the constructor's starting value.
   */
  public int x;

  public int y;

  private static String encodedStrings;

  private static int[] intTable;

  private static int opaqueFlag;

  public TileNode() {
    // x and y both start from the same intTable entry.
    this.x = intTable[0];
    this.y = intTable[0];
  }

  // Reads every tile layer from the buffer; any read error leaves the maps partly filled.
  public static void loadLayers(PacketBuffer buffer) {
    if (opaqueFlag != opaqueFlag) {
      int i = opaqueFlag;
    } 
    try {
      tilesDecor.table.clear();
      tilesBack.table.clear();
      tilesMid.table.clear();
      tilesGround.table.clear();
      tilesEdge.table.clear();
      tilesFront.table.clear();
      tileFlags.table.clear();
      // One unsigned byte (0 to 255) gives the entry count for all three of the following layers,
      // so each of them must carry exactly that many records.
      int entryCount = buffer.getDataInput().readUnsignedByte();
      for (int i = intTable[0]; i < entryCount; i++) {
        // Record layout: a signed byte field count, a short id and a short level, followed by
        // child triples of id, x and y shorts.
        int fieldCount = buffer.getDataInput().readByte();
        int tileId = buffer.getDataInput().readShort();
        int tileLevel = buffer.getDataInput().readShort();
        TileNode tileNode = new TileNode();
        tileNode.level = tileLevel;
        // p advances by three per child, so one more child is read for every three units of
        // fieldCount. A negative fieldCount, possible because readByte is signed, reads no
        // children.
        for (int p = intTable[0]; p < fieldCount - intTable[1]; p += 3) {
          int childId = buffer.getDataInput().readShort();
          int childX = buffer.getDataInput().readShort();
          int childY = buffer.getDataInput().readShort();
          TileNode tileNode2 = new TileNode();
          tileNode2.x = childX;
          tileNode2.y = childY;
          tileNode.children.put(String.valueOf(childId), tileNode2);
        } 
        // Keys are String.valueOf(tileId), so lookups elsewhere must use the decimal form,
        // including a minus sign for negative shorts.
        tilesBack.put(String.valueOf(tileId), tileNode);
      } 
      for (int i = intTable[0]; i < entryCount; i++) {
        int fieldCount = buffer.getDataInput().readByte();
        int tileId = buffer.getDataInput().readShort();
        int tileLevel = buffer.getDataInput().readShort();
        TileNode tileNode = new TileNode();
        tileNode.level = tileLevel;
        for (int p = intTable[0]; p < fieldCount - intTable[1]; p += 3) {
          int childId = buffer.getDataInput().readShort();
          int childX = buffer.getDataInput().readShort();
          int childY = buffer.getDataInput().readShort();
          TileNode tileNode2 = new TileNode();
          tileNode2.x = childX;
          tileNode2.y = childY;
          tileNode.children.put(String.valueOf(childId), tileNode2);
        } 
        tilesMid.put(String.valueOf(tileId), tileNode);
      } 
      for (int i = intTable[0]; i < entryCount; i++) {
        int fieldCount = buffer.getDataInput().readByte();
        int tileId = buffer.getDataInput().readShort();
        int tileLevel = buffer.getDataInput().readShort();
        TileNode tileNode = new TileNode();
        tileNode.level = tileLevel;
        for (int p = intTable[0]; p < fieldCount - intTable[1]; p += 3) {
          int childId = buffer.getDataInput().readShort();
          int childX = buffer.getDataInput().readShort();
          int childY = buffer.getDataInput().readShort();
          TileNode tileNode2 = new TileNode();
          tileNode2.x = childX;
          tileNode2.y = childY;
          tileNode.children.put(String.valueOf(childId), tileNode2);
        } 
        tilesDecor.put(String.valueOf(tileId), tileNode);
      } 
      // The loop steps by two, so one spawn record of two shorts is read per two units of count. A
      // count of 4 reads two records, and a count of 5 reads three.
      int spawnCount = buffer.getDataInput().readUnsignedByte();
      for (int i = intTable[0]; i < spawnCount; i += 2) {
        int spawnId = buffer.getDataInput().readShort();
        int spawnLevel = buffer.getDataInput().readShort();
        TileNode spawnNode = new TileNode();
        spawnNode.level = spawnLevel;
        spawnPoints.put(String.valueOf(spawnId), spawnNode);
      } 
      // A second unsigned byte count is shared by the edge, front and ground layers, read in that
      // order.
      int groupCount = buffer.getDataInput().readUnsignedByte();
      for (int i = intTable[0]; i < groupCount; i++) {
        int fieldCount = buffer.getDataInput().readByte();
        int tileId = buffer.getDataInput().readShort();
        int tileLevel = buffer.getDataInput().readShort();
        TileNode tileNode = new TileNode();
        tileNode.level = tileLevel;
        for (int p = intTable[0]; p < fieldCount - intTable[1]; p += 3) {
          int childId = buffer.getDataInput().readShort();
          int childX = buffer.getDataInput().readShort();
          int childY = buffer.getDataInput().readShort();
          TileNode tileNode2 = new TileNode();
          tileNode2.x = childX;
          tileNode2.y = childY;
          tileNode.children.put(String.valueOf(childId), tileNode2);
        } 
        tilesEdge.put(String.valueOf(tileId), tileNode);
      } 
      for (int i = intTable[0]; i < groupCount; i++) {
        int fieldCount = buffer.getDataInput().readByte();
        int tileId = buffer.getDataInput().readShort();
        int tileLevel = buffer.getDataInput().readShort();
        TileNode tileNode = new TileNode();
        tileNode.level = tileLevel;
        for (int p = intTable[0]; p < fieldCount - intTable[1]; p += 3) {
          int childId = buffer.getDataInput().readShort();
          int childX = buffer.getDataInput().readShort();
          int childY = buffer.getDataInput().readShort();
          TileNode tileNode2 = new TileNode();
          tileNode2.x = childX;
          tileNode2.y = childY;
          tileNode.children.put(String.valueOf(childId), tileNode2);
        } 
        tilesFront.put(String.valueOf(tileId), tileNode);
      } 
      for (int i = intTable[0]; i < groupCount; i++) {
        int fieldCount = buffer.getDataInput().readByte();
        int tileId = buffer.getDataInput().readShort();
        int tileLevel = buffer.getDataInput().readShort();
        TileNode tileNode = new TileNode();
        tileNode.level = tileLevel;
        for (int p = intTable[0]; p < fieldCount - intTable[1]; p += 3) {
          int childId = buffer.getDataInput().readShort();
          int childX = buffer.getDataInput().readShort();
          int childY = buffer.getDataInput().readShort();
          TileNode tileNode2 = new TileNode();
          tileNode2.x = childX;
          tileNode2.y = childY;
          tileNode.children.put(String.valueOf(childId), tileNode2);
        } 
        tilesGround.put(String.valueOf(tileId), tileNode);
      } 
      // The flag count is a signed byte, so a value above 127 arrives negative and no flag entries
      // are read.
      int flagCount = buffer.getDataInput().readByte();
      for (int i = intTable[0]; i < flagCount; i++) {
        int flagId = buffer.getDataInput().readShort();
        // Each flag id gets a fixed number of rows taken from intTable.
        int[][] arr = new int[intTable[2]][];
        for (int row = intTable[0]; row < intTable[2]; row++) {
          // Each row has its own signed byte length and holds that many shorts; a negative length
          // makes the array allocation throw, which ends the load early.
          int rowLength = buffer.getDataInput().readByte();
          arr[row] = new int[rowLength];
          for (int col = intTable[0]; col < rowLength; col++)
            arr[row][col] = buffer.getDataInput().readShort(); 
        } 
        // The stored value is the int[][] itself, not a TileNode, so readers of tileFlags have to
        // cast to int[][].
        tileFlags.put(String.valueOf(flagId), arr);
      } 
    } catch (Exception e) {}
  }

  // Decodes a byte array; the last two bytes hold a checksum, a mismatch yields "".
  private static String decodeString(byte[] data) {
    if (opaqueFlag != opaqueFlag) {
      int i = opaqueFlag;
    } 
    // A running 16-bit hash over the decoded payload must equal the last two bytes read
    // big-endian. Otherwise the empty string is returned, as it also is when the UTF-8 conversion
    // fails.
    int i = data.length - 2;
    byte[] decoded = new byte[i];
    byte[] key = new byte[0];
    for (int m = 0; m < i; m++)
      decoded[m] = (byte)((data[m] & 0xFF ^ m * 13 & 0xFF ^ key[m * 7 + 3 & 0xF] & 0xFF) - (key[m & 0xF] & 0xFF) & 0xFF); 
    int l = 0;
    for (int n = 0; n < i; n++)
      l = l * 31 + (decoded[n] & 0xFF) & 0xFFFF; 
    if (l != ((data[i] & 0xFF) << 8 | data[i + 1] & 0xFF))
      return ""; 
    try {
      return new String(decoded, 0, i, "UTF-8");
    } catch (Exception e) {
      return "";
    } 
  }

  private static void initStrings() {
    if (opaqueFlag != opaqueFlag) {
      int i = opaqueFlag;
    } 
    encodedStrings = decodeString(new byte[] {});
  }

  static {
    // initStrings supplies the text that initIntTable parses, so it must run first.
    initStrings();
    initIntTable();
    // The maps are created after the table, so loadLayers finds both intTable and the maps ready.
    tilesBack = new PropertyMap();
    tilesMid = new PropertyMap();
    tilesDecor = new PropertyMap();
    tilesEdge = new PropertyMap();
    tilesFront = new PropertyMap();
    tilesGround = new PropertyMap();
    spawnPoints = new PropertyMap();
    tileFlags = new PropertyMap();
  }

  // Packs each group of four chars into one int.
  private static void initIntTable() {
    if (opaqueFlag != opaqueFlag) {
      int i = opaqueFlag;
    } 
    // Uses the same four-char packing as MenuController; a char count not divisible by four drops
    // the remainder, so nine chars yield two ints.
    String s = encodedStrings;
    int length = s.length() / 4;
    intTable = new int[length];
    for (int i = 0; i < length; i++)
      intTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | 
        s.charAt(i * 4 + 3); 
  }
}
