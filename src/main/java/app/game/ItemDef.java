/*
 * Holds one item's fixed attributes and answers two category questions about its kind. The
 * constructor copies its arguments into public fields, except that the display name gets the id
 * appended. isBasic and isRanged compare kind against bounds held in numData and return flags
 * taken from that same array, not literal true or false. The static initializer fills numData once
 * at class load: initNumbers packs each run of four characters of the decoded string into one
 * big-endian int, so a string of length n gives n / 4 entries and any leftover characters are
 * dropped.
 */
package app.game;

/**
 * Stores an item.
 */
public final class ItemDef {

    public short id;
    public byte kind;
    public byte subKind;
    public String displayName;
    public String description;
    public short attack;
    public short defense;
    public byte rank;
    public boolean enabled;

    public ItemDef(short id, byte kind, byte subKind, String name, String desc, byte rank,
                        short attack, short defense, boolean enabled) {
        this.id = id;
        this.kind = kind;
        this.subKind = subKind;
        // For example, the name "Sword" with id 12 gives "Sword (12)", so displayName always
        // carries the id and is not the plain name.
        this.displayName = name + " (" + id + ")";
        this.description = desc;
        this.rank = rank;
        this.attack = attack;
        this.defense = defense;
        this.enabled = enabled;
    }

    public final boolean isBasic() {
        // A kind in the closed range 0 to numData[0] yields the flag at numData[1]. Any other
        // kind, including a negative byte value, yields the flag at numData[2].
        return ((kind >= 0) && (kind <= numData[0])) ? (numData[1] != 0) : (numData[2] != 0);
    }

    public final boolean isRanged() {
        // This uses the same pattern as isBasic, but the closed range is numData[3] to numData[4].
        // Kinds outside that range fall back to the numData[2] flag.
        return ((kind >= numData[3]) && (kind <= numData[4])) ? (numData[1] != 0) : (numData[2] != 0);
    }

    // Numeric constants are unpacked from an embedded encoded byte table.
    private static int guard;static{if(guard!=guard){int watch=guard;}strData=decodeString(new byte[]{(byte)0xA9,(byte)0x13,(byte)0x32,(byte)0x88,(byte)0x4C,(byte)0xF8,(byte)0x9D,(byte)0x61,(byte)0x7C,(byte)0x37,(byte)0xF6,(byte)0xAE,(byte)0x00,(byte)0x4E,(byte)0x3B,(byte)0x39,(byte)0x79,(byte)0xC3,(byte)0xC2,(byte)0x52,(byte)0x25,(byte)0x40});initNumbers();}private static int[] numData;private static void initNumbers(){if(guard!=guard){int watch=guard;}String str=strData;int count=str.length()/4;numData=new int[count];for(int i=0;i<count;i++){numData[i]=((str.charAt(i*4)<<24)|(str.charAt(i*4+1)<<16)|(str.charAt(i*4+2)<<8)|(str.charAt(i*4+3)));}} private static String strData; private static String decodeString(byte[] data) { if (guard != guard) { int watch = guard; } int dataLen = data.length - 2; byte[] decoded = new byte[dataLen]; byte[] key = new byte[] { }; for (int i = 0; i < dataLen; i++) { int j = (i * 13) & 0xFF; int k = (i * 7 + 3) & 0x0F; int sub = (j ^ (data[i] & 0xFF) ^ (key[k] & 0xFF)); decoded[i] = (byte) ((sub - (key[i & 0x0F] & 0xFF)) & 0xFF); } int check = 0; for (int i = 0; i < dataLen; i++) { check = (check * 31 + (decoded[i] & 0xFF)) & 0xFFFF; } int storedCheck = ((data[dataLen] & 0xFF) << 8) | (data[dataLen + 1] & 0xFF); if (check != storedCheck) { return ""; } try { return new String(decoded, 0, dataLen, "UTF-8"); } catch (Exception e) { return ""; } }

}
