/*
 * Describes a game entity with a type code, a label and either a priority and code or a page
 * binding, and keeps page references in step with the world's lookup. Both constructors map a type
 * byte of 0 to 6 onto values from a static numbers table. The page constructor binds to the object
 * Player.getInstance() returns when the page id equals its cooldown field, and otherwise to
 * World.lookupPage. reloadPages and releasePage walk World.entities from a start index also taken
 * from the table.
 */
package game3;

public final class Entity2 {
  public Player page;

  public int pageId;

  public boolean visible;

  public short type;
  public int priority;
  public int code;

  public String label;

  /**
   * Sets type by table lookup and copies the other arguments; page, pageId and visible keep their
   * defaults.
   */
  public Entity2(byte type, int code, String description, int priority){
    // A type outside 0 to 6 matches no case, so the type field stays 0.
    switch(type){
      case 0: {
                    this.type = (short)Entity2.numbers[0];
                    break;
                  }
      case 1: {
                   this.type = (short)Entity2.numbers[1];
                   break;
                 }
      case 2: {
                   this.type = (short)Entity2.numbers[2];
                   break;
                 }
      case 3: {
                   this.type = (short)Entity2.numbers[3];
                   break;
                 }
      case 4: {
                      this.type = (short)Entity2.numbers[4];
                      break;
                    }
      case 5: {
                   this.type = (short)Entity2.numbers[5];
                   break;
                 }
      case 6:{
                   this.type = (short)Entity2.numbers[6];
                   break;
                 }
    }
    this.label = description;
    this.code = code;
    this.priority = priority;
  }

  /**
   * The solid flag is stored as visible; type mapping works as in the other constructor.
   */
  public Entity2(int page, byte type, String description, boolean solid){
    this.pageId = page;
    this.visible = solid;
    switch(type){
      case 0: {
                    this.type = (short)Entity2.numbers[0];
                    break;
                  }
      case 1: {
                   this.type = (short)Entity2.numbers[1];
                   break;
                 }
      case 2: {
                   this.type = (short)Entity2.numbers[2];
                   break;
                 }
      case 3: {
                   this.type = (short)Entity2.numbers[3];
                   break;
                 }
      case 4: {
                      this.type = (short)Entity2.numbers[4];
                      break;
                    }
      case 5: {
                   this.type = (short)Entity2.numbers[5];
                   break;
                 }
      case 6:{
                   this.type = (short)Entity2.numbers[6];
                   break;
                 }
    }
    this.label = description;

    // Ids equal to the player's cooldown value reuse the player object instead of going through
    // World.lookupPage.
    if(page == Player.getInstance().cooldown){
      this.page = Player.getInstance();
    } else {
      this.page = World.lookupPage(page);
    }
  }

  public static void reloadPages(){
    if (guard != guard) {
      int unused = guard;
    }

    // Starts at numbers[7], so entities before that index are never refreshed; every element from
    // there on is cast to Entity2.
    for(int i = Entity2.numbers[7]; i < World.entities.size(); i++){
      Entity2 ent = (Entity2)World.entities.elementAt(i);
      // Entities bound to the player's id keep their reference; all others get a new lookup
      // result.
      if(ent.pageId != Player.getInstance().cooldown){
        ent.page = World.lookupPage(ent.pageId);
      }
    }
  }


  public static void releasePage(int page){
    if (guard != guard) {
      int unused = guard;
    }

    // Scans from the same table-defined start index as reloadPages.
    for(int i = Entity2.numbers[7]; i < World.entities.size(); i++){
      Entity2 ent = (Entity2)World.entities.elementAt(i);
      // Only the first match is cleared, e.g. if two scanned entities both have pageId 5,
      // releasePage(5) nulls just the earlier one.
      if(ent.pageId == page){
        ent.page = null;
        break;
      }
    }
  }

  private static int[] numbers;

  // Each int is packed as four chars of the decoded string
  private static void unpackNumbers(){
    if (guard != guard) {
      int unused = guard;
    }

    String s = packedNumbers;
    int count = s.length() / 4;
    numbers = new int[count];
    for(int i=0;i<count;i++){
      // Each char fills one byte lane of the int, first char highest.
      numbers[i] = (((int)s.charAt(i*4)) << 24) |(((int)s.charAt(i*4+1)) << 16) |
        (((int)s.charAt(i*4+2)) << 8) | (((int)s.charAt(i*4+3))<<0);
    }
  }

  static{
    // The string must be stored before unpackNumbers reads it.
    initPackedNumbers();
    unpackNumbers();
  }

  private static String decodeBytes(byte[] bytes) {
    if (guard != guard) {
      int unused = guard;
    }

    // The final two bytes are the stored checksum; the rest are data.
    int dataLen = bytes.length - 2;
    byte[] resultBytes = new byte[dataLen];
    byte[] kk = new byte[]{};
    int i = 0;

    for (i = 0; i<dataLen; i++) {
      resultBytes[i] = (byte) (
          ((
          (bytes[i] & 0xff) ^ ((13*i)&0xff) ^ (kk[(3+(7)*i)&0xf] & 0xff)
          ) - (kk[i&0xf] & 0xff)) & 0xff
          );
    }

    int k = 0;
    for (i = 0; i<dataLen; i++) {
      // Rolling hash k*31 + byte, masked to 16 bits.
      k = (((k*31) + (0xff & resultBytes[i])))&0xffff;
    }

    // The stored checksum is big-endian: the first byte is the high byte.
    int kChecksum = ((bytes[dataLen+0] & 0xff)<<8) | ((bytes[dataLen+1] & 0xff));
    if (k != kChecksum) {
      return "";
    }

    // A conversion failure gives an empty string rather than an exception.
    try {
      String str = new String(resultBytes, 0, dataLen, "UTF-8");
      return str;
    } catch (Exception e) {
      return "";
    }
  }

  private static void initPackedNumbers() {
    if (guard != guard) {
      int unused = guard;
    }

    String s = decodeBytes(new byte[]{});
    packedNumbers = s;
  }

  private static String packedNumbers;

  // Never differs from itself; the check is always false
  private static int guard;
}
