/*
 * Builds display strings for one page of a World entry by putting the page number in place of each
 * "#" in the entry's name. getPageLabel sorts the entry's type into one of four groups. Each group
 * appends a range in parentheses that ends at pageNumber and starts a group-specific distance
 * below it. Types outside the groups fall through to the same substitution getPageText uses.
 * Entries whose level equals numData[0] show the page number through formatLevel as a dotted value
 * instead of a plain integer.
 */
package app.game;

public final class PageLabel {

    public EntryInfo info;
    public byte tier;
    public int pageNumber;

    /**
     * This constructor leaves info null, so info must be assigned before either text method runs.
     */
    public PageLabel() {}

    public PageLabel(int infoIndex, int pageNumber) {
        this.pageNumber = pageNumber;
        // infoIndex must be a valid index into World.infos. The entry object is shared by
        // reference, so later changes to it show up in the labels.
        this.info = World.infos[infoIndex];
    }

    /**
     * The result is the whole part n / numData[1]. If n is not a multiple of numData[1], a dot
     * follows with the remainder's quotient by numData[2]. One more digit, remainder mod
     * numData[2], is added only when that is not zero.
     */
    private String formatLevel(int n) {
        if (n % numData[1] == 0)
            return String.valueOf(n / numData[1]);
        if (n % numData[2] == 0)
            return n / numData[1] + "." + n % numData[1] / numData[2];
        return n / numData[1] + "." + n % numData[1] / numData[2] + n % numData[2];
    }

    public final String getPageLabel() {
        String s;
        if (info.type == 0 || info.type == numData[3] || info.type == numData[4] || info.type == numData[5] || info.type == numData[6] || info.type == numData[7] || info.type == numData[8] || info.type == numData[9]) {
            // The range starts at pageNumber - numData[27] + numData[3]. The next three branches
            // use the same formula and differ only in the constant they subtract.
            int s1 = (pageNumber - numData[27] + numData[3]);
            s = StringUtil2.replaceAll(info.name, "#", String.valueOf(pageNumber)) + " (" + s1 + "-" + pageNumber + ")";
        } else if (info.type == numData[10] || info.type == numData[11] || info.type == numData[12] || info.type == numData[0] || info.type == numData[13]) {
            int n1 = (pageNumber - numData[2] + numData[3]);
            s = StringUtil2.replaceAll(info.name, "#", String.valueOf(pageNumber)) + " (" + n1 + "-" + pageNumber + ")";
        } else if (info.type == numData[14] || info.type == numData[15] || info.type == numData[16] || info.type == numData[17] || info.type == numData[2] || info.type == numData[18] || info.type == numData[19] || info.type == numData[20] || info.type == numData[21] || info.type == numData[22] || info.type == numData[23] || info.type == numData[24] || info.type == numData[25]) {
            int n2 = (pageNumber - numData[17] + numData[3]);
            s = StringUtil2.replaceAll(info.name, "#", String.valueOf(pageNumber)) + " (" + n2 + "-" + pageNumber + ")";
        } else if (info.type == numData[26]) {
            int n3 = (pageNumber - numData[15] + numData[3]);
            s = StringUtil2.replaceAll(info.name, "#", String.valueOf(pageNumber)) + " (" + n3 + "-" + pageNumber + ")";
        } else if (info.level == numData[0]) {
            String string = formatLevel(pageNumber);
            s = StringUtil2.replaceAll(info.name, "#", string);
        } else {
            s = StringUtil2.replaceAll(info.name, "#", String.valueOf(pageNumber));
        }
        return s;
    }

    /**
     * This gives the same text as getPageLabel's fallback path, without any range suffix, whatever
     * the entry's type.
     */
    public final String getPageText() {
        String s;
        if (info.level == numData[0]) {
            String string = formatLevel(pageNumber);
            s = StringUtil2.replaceAll(info.name, "#", string);
        } else {
            s = StringUtil2.replaceAll(info.name, "#", String.valueOf(pageNumber));
        }
        return s;
    }

    // Numeric constants are unpacked from an embedded encoded byte table.
    private static int guard;static{if(guard!=guard){int watch=guard;}strData=decodeString(new byte[]{});initNumbers();}private static int[] numData;private static void initNumbers(){if(guard!=guard){int watch=guard;}String str=strData;int count=str.length()/4;numData=new int[count];for(int i=0;i<count;i++){numData[i]=((str.charAt(i*4)<<24)|(str.charAt(i*4+1)<<16)|(str.charAt(i*4+2)<<8)|(str.charAt(i*4+3)));}} private static String strData; private static String decodeString(byte[] data) { if (guard != guard) { int watch = guard; } int dataLen = data.length - 2; byte[] decoded = new byte[dataLen]; byte[] key = new byte[] { }; for (int i = 0; i < dataLen; i++) { int j = (i * 13) & 0xFF; int k = (i * 7 + 3) & 0x0F; int sub = (j ^ (data[i] & 0xFF) ^ (key[k] & 0xFF)); decoded[i] = (byte) ((sub - (key[i & 0x0F] & 0xFF)) & 0xFF); } int check = 0; for (int i = 0; i < dataLen; i++) { check = (check * 31 + (decoded[i] & 0xFF)) & 0xFFFF; } int storedCheck = ((data[dataLen] & 0xFF) << 8) | (data[dataLen + 1] & 0xFF); if (check != storedCheck) { return ""; } try { return new String(decoded, 0, dataLen, "UTF-8"); } catch (Exception e) { return ""; } }}
