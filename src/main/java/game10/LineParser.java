/*
 * Converts newline-separated, comma-separated records into readable lines collected in output.
 * parseLines splits the input into lines, skips blank ones, and for each line builds a sentence
 * from a leading field, a type code that picks a label from StringTable.aT, a number formatted by
 * GameUtil and a trailing field. Field positions and type codes come from codeTable, which the
 * static initializer builds from a decoded string. A line that fails to parse is dropped without
 * stopping the rest.
 */
package game10;

public final class LineParser {
    public Unit2[] entries;
    public String prefix = "";
    public String queueText = "";
    public String output = "";
    public String suffix = "";
    public String note = "";
    public int type;
    public int level;
    public int count;
    public int total;
    public int state;
    public int index;
    public int id;
    public int order;
    public int rank;
    public int score;
    private static String encodedStrA;
    private static int opSeed;
    private static int[] codeTable;

    static {
        // initCodeTable reads encodedStrA, so initEncodedStrA must run first.
        initEncodedStrA();
        initCodeTable();
    }

    public LineParser() {
        new SyncVector();
    }

    private static void initEncodedStrA() {
        if(opSeed == opSeed) {} else if(opSeed == opSeed) {} else {}

        encodedStrA = decodeString(new byte[] {});
    }

    private static void initCodeTable() {
        if(opSeed == opSeed) {} else if(opSeed == opSeed) {} else {}

        // every four chars of the decoded string form one int
        String shit = encodedStrA;
        // Four characters make one int, so any remainder of fewer than four characters is ignored.
        codeTable = new int[shit.length() / 4];
        for(var i = 0; i < codeTable.length; i++) {
            codeTable[i] = shit.charAt(i * 4) << 24 | shit.charAt(i * 4 + 1) << 16 | shit.charAt(i * 4 + 2) << 8 | shit.charAt(i * 4 + 3);
        }
    }

    private static String decodeString(byte[] encryptedStr) {
        int seed;
        if((seed = opSeed) == opSeed) {
            if(seed == opSeed) {
            } else {
            }
        } else {
            if(seed == opSeed) {
            } else {
            }
        }

        // The last two input bytes are a big-endian checksum, not payload.
        var s1 = encryptedStr.length - 2;
        var s2 = new byte[s1];
        byte[] xorKey = {};

        for(var i1 = 0; i1 < s1; i1++) {
            s2[i1] = (byte)((encryptedStr[i1] & 0xff ^ i1 * 13 & 0xff ^ xorKey[i1 * 7 + 3 & 15] & 0xff) - (xorKey[i1 & 15] & 0xff));
        }

        // the last two bytes hold a checksum of the decoded bytes
        var i1 = 0;
        for(var j = 0; j < s1; j++) {
            // 16-bit rolling hash of the decoded bytes, recomputed and compared with the stored
            // checksum below.
            i1 = i1 * 31 + (s2[j] & 0xff) & '\uffff';
        }

        var actualCheckSum = (encryptedStr[s1] & 0xff) << 8 | encryptedStr[s1 + 1] & 0xff;
        if(i1 != actualCheckSum) return "";
        try {
            return new String(s2, 0, s1, "UTF-8");
        } catch(Exception e) {
            return "";
        }
    }

    /**
     * Replaces output with the converted text for every well-formed, non-blank line of s, each
     * followed by a newline.
     */
    public final void parseLines(String s) {
        int seed;
        if((seed = opSeed) == opSeed) {
            if(seed == opSeed) {
            } else {
            }
        } else {
            if(seed == opSeed) {
            } else {
            }
        }

        var splits = GameUtil.splitString(s, "\n");
        // output is cleared on every call, so results never accumulate across calls.
        output = "";
        try {
            // An exception outside the per-line try, such as a null element in splits, ends the
            // loop silently and leaves output holding the lines converted so far.
            for(var i = codeTable[0]; i < splits.length; i++) {
                String s2;
                // Lines that are empty after trimming are skipped entirely and add no newline to
                // output.
                if(!(s2 = splits[i].trim()).equals("")) {
                    try {
                        var splits2 = GameUtil.splitString(s2, ",");
                        var s3 = splits2[codeTable[0]];
                        int j;
                        // The type field must parse as an integer; otherwise NumberFormatException
                        // sends the line to the catch below and it is dropped.
                        if((j = Integer.parseInt(splits2[codeTable[1]])) == 0) {
                            // Unlike most branches, the type-0 branch (and the codeTable[4]
                            // branch) appends its label with no leading space after the first
                            // field.
                            s3 = s3 + StringTable.aT[codeTable[1]] + " " +
                                GameUtil.formatNumber(splits2[codeTable[2]]) + " " +
                                StringTable.aT[codeTable[0]] + " " +
                                splits2[codeTable[3]];
                        } else if(j == codeTable[1]) {
                            s3 = s3 + " " + StringTable.aT[codeTable[2]] + " " +
                                GameUtil.formatNumber(splits2[codeTable[2]]) + " " +
                                StringTable.aT[codeTable[0]] + " " +
                                splits2[codeTable[3]];
                        } else if(j == codeTable[2]) {
                            s3 = s3 + " " + StringTable.aT[codeTable[3]] + " " +
                                GameUtil.formatNumber(splits2[codeTable[2]]) + " " +
                                StringTable.aT[codeTable[0]] + " " +
                                splits2[codeTable[3]];
                        } else if(j == codeTable[3]) {
                            s3 = s3 + " " + StringTable.aT[codeTable[4]] + " " +
                                GameUtil.formatNumber(splits2[codeTable[2]]) + " " +
                                StringTable.aT[codeTable[0]] + " " +
                                splits2[codeTable[3]];
                        } else if(j == codeTable[4]) {
                            s3 = s3 + StringTable.aT[codeTable[5]] + " " +
                                GameUtil.formatNumber(splits2[codeTable[2]]) + " " +
                                StringTable.aT[codeTable[0]] + " " +
                                splits2[codeTable[3]];
                        } else if(j == codeTable[5]) {
                            s3 = s3 + " " + StringTable.aT[codeTable[6]] + " " +
                                GameUtil.formatNumber(splits2[codeTable[2]]) + " " +
                                StringTable.aT[codeTable[0]] + " " +
                                splits2[codeTable[3]];
                        }
                        // A type code matching none of the branches still emits a line holding
                        // just the first field.
                        output = output + s3 + "\n";
                    } catch (Exception e1) {
                        // Missing fields (index out of range) or bad numbers drop only this line,
                        // and the loop goes on with the next.
                        continue;
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
