package game2;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Fonts {
    private int lineHeight;
    private String charset;
    private static String imageNameF;
    private static String imageNameL;
    private static String resourceO;
    private static String imageNameG;
    private static String imageNameD;
    private static String imageNameT;
    private static String imageNameP;
    private static String resourceStd;
    private static String resourceGroup;
    private static String imageNameR;
    private static String imageNameI;
    private static String imageNameC;
    public static Fonts fontC;
    public static Fonts fontT;
    private static String imageNameQ;
    private static String imageNameK;
    private static String imageNameE;
    public static Fonts fontE;
    private static String fontFamily;
    private int[][] glyphs;
    private static String fontFamilyP;
    private static String imageNameB;
    private static String imageNameX;
    private static String imageNameO;
    public static Fonts fontO;
    public static Fonts fontI;
    private static String imageNameJ;
    public static Fonts fontR;
    private static String familyName;
    private static String imageNameS;
    public static Fonts fontP;
    public static Fonts fontF;
    private String imageName;
    private static String resourcePlain;
    private int spacing;
    public static Fonts fontJ;
    public static Fonts fontB;
    public static Fonts fontH;
    public static Fonts fontK;
    public static Fonts fontQ;
    public static Fonts fontS;
    public static Fonts fontN;
    public static Fonts fontM;
    private static String constantsSource;
    private static String imageNameH;
    private static String imageNameM;
    public static Fonts fontL;
    public static Fonts fontG;
    private static int[] constants;
    public static Fonts fontD;
    private static String imageNameN;
    private static int guardValue;
    private Image image;

    private static void initConstants() {
        if (guardValue != guardValue) {
            return;
        }

        // Every four characters of the source string form one int
        String raw = constantsSource;
        int count = raw.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (raw.charAt(i * 4) << 24)
                    | (raw.charAt(i * 4 + 1) << 16)
                    | (raw.charAt(i * 4 + 2) << 8)
                    | (raw.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        if (guardValue != guardValue) {
            return;
        }

        byte[] d0 = {
            -70, -60, 5, -74, 99, -101, 90, 100, 125, 3,
            44, 51, -72, 67, -118, 108, 45, 7, -118, 108,
            72, -47, 0, 51, 11, -4, -72, -11, -75, 106,
            -125, 58, 92, 110, -34, 32, -75, 61, -58, 91,
            119, -12, -21, 69, 107, -38, -20, 72, 11, 34,
            101, -105, 66, -44, 47, -123, 103, 29, 50, -107,
            91, 112, -2, 1, 97, 53, -50, 125, -80, -118,
            38, 32, 37, -86, -19, -11, -92, -109, 124, -42,
            64, 73, -123, 62, -105, -75, 116, 106, -32, 42,
            16, -37, 12, -54, 71, 6, -80, -77, 85, 14,
            -39, 68, -65, -127, -47, -99, 100, 92, 38, -40,
            36, -42, -53, -29, 7, -7, 43, -8, 86, -77,
            125, -95, -78, -34, -84, 42, -22, -72, -82, -11,
            15, -31, 112, -20, 102, 99, -119, 125, -98, -14,
            -8, -113, 120, -120, 121, 59, -10, 89, 75, -90,
            20, 21, 7, 60, 40, -101, 65, -88, -76, 22,
            91, 115, -57, 105, -101, 88, -58, -61, -3, -118,
            -114, -67, -1, 88, 14, -48, -63, -123, -97, 125,
            13, 114, -48, -55, -55, -70, 116, 51, 50, 57,
            -18, -55, 41, 88, 1, -25, 58, 74, -98, -103,
            -71, -16, 96, 109, 36, 18, -14, 77, -70, -27,
            63, -47, -19, -110, 60, 105, 105, -50, 20, 83,
            -122, 104, -12, 118, 116, -4, -83, -121, 89, -60,
            60, 11, 119, 44, 50, -123, -86, 112, -50, 16,
            103, -94, -109, -39, -93, 116, -12, -18, 39, 93,
            117, -5, 82, -120, 85, -25, 70, -86, -75, 46,
            -20, 36, -33, -20, -41, -115, 85, -27, -53, -43,
            110, -15, -124, -69, 38, -39, -54, 59, -74, -112,
            66, 90, 125, 126, 20, 3, 5, 70, -16, -32,
            -74, 71, -112, -85, 17, -43, -111, -78, 6, 46,
            68, 51, -27, -74, 32, 32, 37, -98, 116, -6,
            127, 73, 78, 25, -12, -77, -107, 72, -108, 57,
            59, 19, -112, 73, -69, -119, -117, -73, -116, -46,
            -26, -47, -126, 109, 46, 48, 18, 120, -52, 25,
            -117, 93, 95, 67, 88, -18, 41, 71, -14, 58,
            124, -55, -101, -77, 58, 7, -31, 68, -68, 82,
            -47, -121, 100, 35, -11, -40, 36, -71, -53, -29,
            48, -7, 43, -55, 86, -77, 108, -63, -5, 85,
            26, -61, -66, 64, -66, -11, 15, -54, -99, -126,
            33, 89, 121, 53, -69, -43, -45, -22, 99, 26,
            9, -30, -25, 1, -83, -46, 123, 5, 60, -38,
            -2, -6, -81, -98, -34, 32, 2, 85, -81, 94,
            125, 34, -115, -7, 25, 89, -92, -29, 21, 23,
            -121, -66, -87, 65, -91, 31, -14, 84, -84, -12,
            -25, -100, -93, 21, -38, -27, -11, -20, 24, 1
        };
        familyName = decodeString(d0);

        byte[] d1 = {};
        imageNameC = decodeString(d1);

        byte[] d2 = {};
        resourceStd = decodeString(d2);

        byte[] d3 = {};
        imageNameB = decodeString(d3);

        byte[] d4 = {};
        imageNameD = decodeString(d4);

        byte[] d5 = {};
        imageNameE = decodeString(d5);

        byte[] d6 = {};
        imageNameF = decodeString(d6);

        byte[] d7 = {};
        imageNameX = decodeString(d7);

        byte[] d8 = {};
        imageNameG = decodeString(d8);

        byte[] d9 = {};
        resourceGroup = decodeString(d9);

        byte[] d10 = {};
        imageNameH = decodeString(d10);

        byte[] d11 = {};
        imageNameI = decodeString(d11);

        byte[] d12 = {};
        imageNameJ = decodeString(d12);

        byte[] d13 = {};
        imageNameK = decodeString(d13);

        byte[] d14 = {};
        imageNameL = decodeString(d14);

        byte[] d15 = {};
        imageNameM = decodeString(d15);

        byte[] d16 = {};
        imageNameN = decodeString(d16);

        byte[] d17 = {};
        imageNameO = decodeString(d17);

        byte[] d18 = {};
        resourceO = decodeString(d18);

        byte[] d19 = {};
        fontFamilyP = decodeString(d19);

        byte[] d20 = {
            -83, -114, 59, 122, -96, -106, -109, 37, 43, -11,
            (byte) '\u0000', 116, 102, 16, -14, -93, 62, 87,
            51, 106, -100, 1, 56, 69, -108
        };
        imageNameP = decodeString(d20);

        byte[] d21 = {
            -83, -114, 59, 122, -96, -106, -109, 37, 43, -11,
            (byte) '\u0000', 116, 101, 122
        };
        resourcePlain = decodeString(d21);

        byte[] d22 = {
            -83, -114, 59, 122, -96, -106, -109, 37, 43, -11,
            (byte) '\u0000', 116, 102, 11, -14, -85, 124, 84,
            -54, 83, -107, -121
        };
        imageNameQ = decodeString(d22);

        byte[] d23 = {
            -83, -114, 59, 122, -96, -106, -109, 37, 43, -11,
            (byte) '\u0000', 116, 102, 6, -3, -86, 55, 86,
            -118, -88, -98, -2, -128, 57
        };
        imageNameR = decodeString(d23);

        byte[] d24 = {
            -83, -114, 59, 122, -96, -106, -109, 37, 43, -11,
            (byte) '\u0000', 116, 102, 22, -9, -82, -58, 89,
            -118, -88, -98, -2, 122, 95
        };
        imageNameS = decodeString(d24);

        byte[] d25 = {
            -83, -114, 59, 122, -96, -106, -109, 37, 43, -11,
            (byte) '\u0000', 116, 102, 14, -3, -106, 60, 95,
            -63, 106, -100, 1, 56, -102, 78
        };
        imageNameT = decodeString(d25);

        byte[] d26 = {};
        constantsSource = decodeString(d26);
    }

    // Decodes the payload and checks it against the big-endian checksum in the last two bytes
    private static String decodeString(byte[] arr) {
        if (guardValue != guardValue) return "";

        byte[] key1 = new byte[]{};
        int n = arr.length - 2;
        byte[] src = new byte[n];
        for (int j = 0; j < n; j++) {
            src[j] = (byte) ((((arr[j] & 255) ^ ((j * 13) & 255)) ^ (key1[((j * 7) + 3) & 15] & 255)) - (key1[j & 15] & 255));
        }
        int cksum = 0;
        for (int i = 0; i < n; i++) {
            cksum = ((cksum * 31) + (src[i] & 255)) & 65535;
        }
        int declared = ((arr[n] & 255) << 8) | (arr[n + 1] & 255);
        if (cksum != declared) return "";
        try {
            return new String(src, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        initStrings();
        initConstants();

        fontFamily = familyName;

        fontC = new Fonts(fontFamily, imageNameC, resourceStd, constants[0], (byte) constants[0]);
        fontB = new Fonts(fontFamily, imageNameB, resourceStd, constants[0], (byte) constants[0]);
        fontD = new Fonts(fontFamily, imageNameD, resourceStd, constants[0], (byte) constants[0]);
        fontE = new Fonts(fontFamily, imageNameE, resourceStd, constants[0], (byte) constants[0]);
        fontF = new Fonts(fontFamily, imageNameF, resourceStd, constants[0], (byte) constants[0]);
        new Fonts(fontFamily, imageNameX, resourceStd, constants[0], (byte) constants[0]);

        fontG = new Fonts(fontFamily, imageNameG, resourceGroup, constants[0], (byte) constants[0]);
        fontH = new Fonts(fontFamily, imageNameH, resourceGroup, constants[0], (byte) constants[0]);
        fontI = new Fonts(fontFamily, imageNameI, resourceGroup, constants[0], (byte) constants[0]);
        fontJ = new Fonts(fontFamily, imageNameJ, resourceGroup, constants[0], (byte) constants[0]);
        fontK = new Fonts(fontFamily, imageNameK, resourceGroup, constants[0], (byte) constants[0]);
        fontL = new Fonts(fontFamily, imageNameL, resourceGroup, constants[0], (byte) constants[0]);
        fontM = new Fonts(fontFamily, imageNameM, resourceGroup, constants[0], (byte) constants[0]);
        fontN = new Fonts(fontFamily, imageNameN, resourceGroup, constants[0], (byte) constants[0]);
        fontO = new Fonts(fontFamily, imageNameO, resourceO, constants[5], (byte) constants[0]);

        fontP = new Fonts(fontFamilyP, imageNameP, resourcePlain, constants[0], (byte) constants[0]);
        fontQ = new Fonts(fontFamilyP, imageNameQ, resourcePlain, constants[0], (byte) constants[0]);
        fontR = new Fonts(fontFamilyP, imageNameR, resourcePlain, constants[0], (byte) constants[0]);
        fontS = new Fonts(fontFamilyP, imageNameS, resourcePlain, constants[0], (byte) constants[0]);
        fontT = new Fonts(fontFamilyP, imageNameT, resourcePlain, constants[0], (byte) constants[0]);
    }

    private Fonts(String family, String imgName, String datName, int paramSpacing, byte unused) {
        try {
            this.charset = family;
            this.spacing = paramSpacing;
            this.imageName = imgName;
            DataInputStream dis = null;

            this.loadImage();
            try {
                dis = new DataInputStream(this.getClass().getResourceAsStream(datName));
                this.glyphs = new int[dis.readShort()][];

                // Each glyph: x, y, width, height in the font image
                for (int i = constants[0]; i < this.glyphs.length; i++) {
                    this.glyphs[i] = new int[constants[1]];
                    this.glyphs[i][constants[0]] = dis.readShort();
                    this.glyphs[i][constants[2]] = dis.readShort();
                    this.glyphs[i][constants[3]] = dis.readShort();
                    this.glyphs[i][constants[4]] = dis.readShort();
                    this.lineHeight = this.glyphs[i][constants[4]];
                }

            } catch (Exception ex) {
                try {
                    dis.close();
                } catch (IOException ignored) {
                }
            }
        } catch (Exception ignored) {
        }
    }

    public final void releaseImage() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        this.image = null;
    }

    public final int getLineHeight() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        return this.lineHeight;
    }

    public final SyncVector wrapText(String str, int width) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        char current;
        SyncVector lines = new SyncVector();
        String line = "";

        for (int i = constants[0]; i < str.length(); i++) {
            current = str.charAt(i);
            if (current == constants[7]) {
                lines.addElement(line);
                line = "";
            } else {
                line = line + str.charAt(i);

                if (this.measureWidth(line) > width) {
                    int spacePos;
                    for (spacePos = line.length() - constants[2];
                         spacePos >= 0 && line.charAt(spacePos) != constants[8];
                         --spacePos) {
                    }

                    if (spacePos < 0) {
                        spacePos = Math.max(line.length() - constants[2], constants[2]);
                        i -= constants[2];
                    }

                    lines.addElement(line.substring(constants[0], spacePos));
                    i = i - (line.length() - spacePos) + constants[2];
                    line = "";
                }

                if (i == str.length() - constants[2] && !line.trim().equals("")) {
                    lines.addElement(line);
                }
            }
        }

        return lines;
    }

    public final void loadImage() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        this.image = GameCanvas.loadImage(this.imageName);
    }

    public final String[] splitLines(String textStr, int maxWidth) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        SyncVector wrapped;
        String lines[] = new String[(wrapped = this.wrapText(textStr, maxWidth)).size()];
        for (int i = constants[0]; i < wrapped.size(); i++) {
            lines[i] = wrapped.elementAt(i).toString();
        }

        return lines;
    }

    public final void drawText(ScaledGraphics dst, String text, int x, int y, int alignment) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        int idx;
        int offsetX;
        int length = text.length();
        if (alignment == 0) {
            offsetX = x;
        } else if (alignment == constants[2]) {
            offsetX = x - this.measureWidth(text);
        } else {
            offsetX = x - (this.measureWidth(text) >> constants[2]);
        }

        for (idx = constants[0]; idx < length; idx++) {
            int charIdx = this.charset.indexOf(text.charAt(idx));
            if (charIdx == constants[5]) {
                charIdx = constants[0];
            }

            if (charIdx >= 0) {
                dst.drawRegion(
                        this.image,
                        this.glyphs[charIdx][constants[0]],
                        this.glyphs[charIdx][constants[2]],
                        this.glyphs[charIdx][constants[3]],
                        this.glyphs[charIdx][constants[4]],
                        constants[0],
                        offsetX,
                        y,
                        constants[6]);
            }

            offsetX += this.glyphs[charIdx][constants[3]] + this.spacing;
        }
    }

    public final int measureWidth(String str) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        int width = constants[0];

        for (int i = constants[0]; i < str.length(); i++) {
            int charIndex = this.charset.indexOf(str.charAt(i));
            if (charIndex == constants[5]) {
                charIndex = constants[0];
            }

            width += this.glyphs[charIndex][constants[3]] + this.spacing;
        }

        return width;
    }

    public final void drawTextOutlined(ScaledGraphics dst, String text, int x, int y, int alignment, Fonts outline) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        int offsetX;
        int length = text.length();
        if (alignment == 0) {
            offsetX = x;
        } else if (alignment == constants[2]) {
            offsetX = x - this.measureWidth(text);
        } else {
            offsetX = x - (this.measureWidth(text) >> constants[2]);
        }

        for (int idx = constants[0]; idx < length; idx++) {
            int charIdx = this.charset.indexOf(text.charAt(idx));
            if (charIdx == constants[5]) {
                charIdx = constants[0];
            }

            if (charIdx >= 0) {
                dst.drawRegion(
                        outline.image,
                        this.glyphs[charIdx][constants[0]],
                        this.glyphs[charIdx][constants[2]],
                        this.glyphs[charIdx][constants[3]],
                        this.glyphs[charIdx][constants[4]],
                        constants[0],
                        offsetX + constants[2],
                        y,
                        constants[6]);

                dst.drawRegion(
                        outline.image,
                        this.glyphs[charIdx][constants[0]],
                        this.glyphs[charIdx][constants[2]],
                        this.glyphs[charIdx][constants[3]],
                        this.glyphs[charIdx][constants[4]],
                        constants[0],
                        offsetX,
                        y + constants[2],
                        constants[6]);

                dst.drawRegion(
                        this.image,
                        this.glyphs[charIdx][constants[0]],
                        this.glyphs[charIdx][constants[2]],
                        this.glyphs[charIdx][constants[3]],
                        this.glyphs[charIdx][constants[4]],
                        constants[0],
                        offsetX,
                        y,
                        constants[6]);
            }

            offsetX += this.glyphs[charIdx][constants[3]] + this.spacing;
        }
    }
}
