package game17;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

// Bitmap font that draws text from glyph regions of a font image
public final class BitmapFont {
    // Font instances for different text styles
    
    private static int[] constants; // Contains indices and configuration values
    
    // Font properties
    private Image image;                    // Font bitmap image
    private String charset;                 // Characters in glyph order
    private int[][] glyphMetrics;          // Per-glyph x, y, width, height
    public static BitmapFont fontTimer;
    private int lineHeight;                // Height of the last glyph read from the metrics
    private int charSpacing;               // Character spacing
    
    public static BitmapFont fontMain;
    public static BitmapFont fontBold;
    public static BitmapFont fontItalic;
    public static BitmapFont fontLarge;
    public static BitmapFont fontSmall;
    public static BitmapFont fontTiny;
    
    public static BitmapFont fontMono;
    public static BitmapFont fontHeader;
    public static BitmapFont fontTitle;
    public static BitmapFont fontCaption;
    public static BitmapFont fontLabel;
    public static BitmapFont fontHint;
    
    public static BitmapFont fontNote;
    public static BitmapFont fontSymbol;
    public static BitmapFont fontDigits;
    public static BitmapFont fontCounter;
    public static BitmapFont fontStatus;
    public static BitmapFont fontMenu;

    // Constructor - loads the font image and the glyph metrics
    // Parameter 1: Character set string
    // Parameter 2: Image name to load
    // Parameter 3: Metrics resource path
    // Parameter 4: Letter spacing in pixels
    // Parameter 5: Unused
    private BitmapFont(String charset, String imageName, String metricsPath, int charSpacing, byte charOffset) {
        try {
            this.charset = charset;
            this.charSpacing = charSpacing;
            this.imageName = imageName;
            
            DataInputStream dis = null;
            
            loadImage();
            
            try {
                dis = new DataInputStream(getClass().getResourceAsStream(metricsPath));
                int glyphCount = dis.readShort();
                glyphMetrics = new int[glyphCount][];
                
                // Load character metrics: x, y, width, height for each character
                for (int i = constants[0]; i < glyphMetrics.length; i++) {
                    glyphMetrics[i] = new int[constants[1]];
                    glyphMetrics[i][constants[0]] = dis.readShort(); // x coordinate in image
                    glyphMetrics[i][constants[2]] = dis.readShort(); // y coordinate in image
                    glyphMetrics[i][constants[3]] = dis.readShort(); // Character width
                    glyphMetrics[i][constants[4]] = dis.readShort(); // Character height
                    lineHeight = glyphMetrics[i][constants[4]];      // Update line height
                }
                
            } catch (Exception ex) {
                // The stream is closed only when loading failed
                try {
                    dis.close();
                } catch (IOException closeEx) {
                    // Ignore close exceptions
                }
            }
        } catch (Exception ex) {
            // Ignore any other initialization exceptions
        }
    }

    // Release font image from memory
    public final void releaseImage() {
        
        // Set image reference to null for garbage collection
        image = null;       
    }

    // Get line height in pixels
    public final int getLineHeight() {
                
        return lineHeight; 
    }

    // Text wrapping - splits text into lines that fit within maxWidthPixels
    public final ObjectList wrapText(String text, int maxWidthPixels) {        
      
        ObjectList lines = new ObjectList();
        String currentLine = "";
        
        for (int i = constants[0]; i < text.length(); i++) {
            if (text.charAt(i) == constants[7]) {  // Separator character ends the current line
                lines.addElement(currentLine);
                currentLine = "";
            } else {
                currentLine += text.charAt(i);
                
                // Check if current line exceeds maximum width
                if (measureWidth(currentLine) > maxWidthPixels) {
                    int breakPoint;
                    for (breakPoint = currentLine.length() - constants[2]; breakPoint >= 0; --breakPoint) {
                        if (currentLine.charAt(breakPoint) == constants[8]) {
                            break; // Found break character at index breakPoint
                        }
                    }
                    
                    // If no break character found, break before the last character
                    if (breakPoint < 0) {
                        breakPoint = Math.max(currentLine.length() - constants[2], constants[2]);
                        i -= constants[2];
                    }
                    
                    lines.addElement(currentLine.substring(constants[0], breakPoint));
                    i -= currentLine.length() - breakPoint; // Adjust iterator
                    i += constants[2];
                    currentLine = "";
                }
                
                // Add final line if not empty
                if (i == text.length() - constants[2] && !currentLine.trim().equals("")) {
                    lines.addElement(currentLine);
                }
            }
        }
        
        return lines;
    }

    // Load font image from resources
    public final void loadImage(){
        
        image = GameState.load(imageName);
    }

    // Split text into array of lines that fit within maxWidthPixels
    public final String[] splitLines(String text, int maxWidthPixels) {
        
        ObjectList lineList = wrapText(text, maxWidthPixels);
        String[] lines = new String[lineList.size()];
        
        for (int i = constants[0]; i < lineList.size(); i++) {
            lines[i] = lineList.elementAt(i).toString();
        }
        
        return lines;
    }

    // Draw text on ScaledGraphics context with specified alignment
    public final void drawText(ScaledGraphics g, String text, int x, int y, int alignment) {
        
        final int textLength = text.length();
        
        // Calculate starting X position based on alignment
        if (alignment == 0) { // Left align: x stays the same
            x = x;
        } else if (alignment == constants[2]) { // Right align: subtract text width
            x -= measureWidth(text);
        } else { // Otherwise center align
            x -= measureWidth(text) >> constants[2];
        }
        
        int charIndex;
        for (int i = constants[0]; i < textLength; i++) {
            // Find character index in charset
            if ((charIndex = charset.indexOf(text.charAt(i))) == constants[5]) {
                charIndex = constants[0]; // Use first glyph as fallback
            }
            
            if (charIndex >= 0) {
                // Draw character region from font image
                g.drawRegion(image, glyphMetrics[charIndex][constants[0]], // x
                                                                          glyphMetrics[charIndex][constants[2]], // y
                                                                          glyphMetrics[charIndex][constants[3]], // width
                                                                          glyphMetrics[charIndex][constants[4]], // height
                                                                          constants[0], x, y, constants[6]);
            }
            
            // Move to next character position
            x += glyphMetrics[charIndex][constants[3]] + charSpacing;
        }
    }

    // Measure total pixel width of text string
    public final int measureWidth(String text) {
        int width = constants[0];
        int charIndex;
        
        for (int i = constants[0]; i < text.length(); i++) {
            // Find character index in charset
            if ((charIndex = charset.indexOf(text.charAt(i))) == constants[5]) {
                charIndex = constants[0]; // Use first glyph as fallback
            }
            
            // Add character width plus spacing
            width += glyphMetrics[charIndex][constants[3]] + charSpacing;
        }
        
        return width;
    }

    // Initialize constants array by decoding character string
    private static void initConstants() {
                
        String encoded = constantTableSource;
        int arraySize = encoded.length() / 4; // Each int stored as 4 chars
        constants = new int[arraySize];
        
        // Decode 4 characters into one integer
        for (int i = 0; i < arraySize; i++) {
            constants[i] = (encoded.charAt(i * 4 + 0) << 24) |    // MSB
                          (encoded.charAt(i * 4 + 1) << 16) |
                          (encoded.charAt(i * 4 + 2) << 8) |
                          (encoded.charAt(i * 4 + 3));             // LSB
        }             
    }
    
    // Decodes the obfuscated string table
    private static void initByteTable() {
        
        byte[] encoded = new byte[]{
            (byte)-70,(byte)-60,5,(byte)-74,99,(byte)-101,90,100,125,3,44,51,(byte)-72,67,(byte)-118,108,45,7,(byte)-118,108,72,(byte)-47,0,51,11,(byte)-4,(byte)-72,(byte)-11
            ,(byte)-75,106,(byte)-125,58,92,110,(byte)-34,32,(byte)-75,61,(byte)-58,91,119,(byte)-12,(byte)-21,69,107,(byte)-38,(byte)-20,72,
            11,34,101,(byte)-105,66,(byte)-44,47,(byte)-123,103
            ,29,50,(byte)-107,91,112,(byte)-2,1,97,53,(byte)-50,125,(byte)-80,(byte)-118,38,32,37,(byte)-86,
            (byte)-19,(byte)-11,(byte)-92,(byte)-109,124,(byte)-42,64,73,(byte)-123,62
            ,(byte)-105,(byte)-75,116,106,(byte)-32,42,16,(byte)-37,12,(byte)-54,71,6,(byte)-80,(byte)-77,85,
            14,(byte)-39,68,(byte)-65,(byte)-127,(byte)-47,(byte)-99,100,92,38
            ,(byte)-40,36,(byte)-42,(byte)-53,(byte)-29,7,(byte)-7,43,(byte)-8,86,(byte)-77,125,(byte)-95,
            (byte)-78,(byte)-34,(byte)-84,42,(byte)-22,(byte)-72,(byte)-82,(byte)-11,15,(byte)-31,112,(byte)-20,102,99,(byte)-119,125,(byte)-98,(byte)-14
            ,(byte)-8,(byte)-113,120,(byte)-120,121,59,(byte)-10,89,75,(byte)-90,20,21,7,60,40,(byte)-101,
            65,(byte)-88,(byte)-76,22,91,115,(byte)-57,105,(byte)-101,88,(byte)-58,(byte)-61,(byte)-3,(byte)-118,(byte)-114,(byte)-67,(byte)-1,88
            ,14,(byte)-48,(byte)-63,(byte)-123,(byte)-97,125,13,114,(byte)-48,(byte)-55,(byte)-55,(byte)-70,116,51
            ,50,57,(byte)-18,(byte)-55,41,88,1,(byte)-25,58,74,(byte)-98,(byte)-103,(byte)-71,(byte)-16,96,109
            ,36,18,(byte)-14,77,(byte)-70,(byte)-27,63,(byte)-47,(byte)-19,(byte)-110,60,105,105,(byte)-50,20,83
            ,(byte)-122,104,(byte)-12,118,116,(byte)-4,(byte)-83,(byte)-121,89
            ,(byte)-60,60,11,119,44,50,(byte)-123,(byte)-86,112,(byte)-50,16,103,(byte)-94,(byte)-109,(byte)-39
            ,(byte)-93,116,(byte)-12,(byte)-18,39,93,117,(byte)-5,82,(byte)-120,85,(byte)-25,70,(byte)-86
            ,(byte)-75,46,(byte)-20,36,(byte)-33,(byte)-20,(byte)-41,(byte)-115,85,(byte)-27
            ,(byte)-53,(byte)-43,110,(byte)-15,(byte)-124,(byte)-69,38,(byte)-39,(byte)-54,59,(byte)-74,(byte)-112,66,90,125,126,
            20,3,5,70,(byte)-16,(byte)-32,(byte)-74,71,(byte)-112,(byte)-85,17,(byte)-43,(byte)-111,(byte)-78,6,46,68
            ,51,(byte)-27,(byte)-74,32,32,37,(byte)-98,116,(byte)-6,127,73,78,25,(byte)-12
            ,(byte)-77,(byte)-107,72,(byte)-108,57,59,19,(byte)-112,73,(byte)-69
            ,(byte)-119,(byte)-117,(byte)-73,(byte)-116,(byte)-46,(byte)-26,(byte)-47,(byte)-126,109,46,48,18,120,(byte)-52,25,(byte)-117,93
            ,95,67,88,(byte)-18,41,71,(byte)-14,58,124,(byte)-55,(byte)-101,(byte)-77,58,7
            ,(byte)-31,68,(byte)-68,82,(byte)-47,(byte)-121,100,35,(byte)-11,(byte)-40,36,(byte)-71,(byte)-53
            ,(byte)-29,48,(byte)-7,43,(byte)-55,86,(byte)-77,108,(byte)-63,(byte)-5,
            85,26,(byte)-61,(byte)-66,64,(byte)-66,(byte)-11,15,(byte)-54,(byte)-99,(byte)-126,33,89,121,53
            ,(byte)-69,(byte)-43,(byte)-45,(byte)-22,99,26,9,(byte)-30,(byte)-25,1,(byte)-83,(byte)-46,123,5,60,(byte)-38
            ,(byte)-2,(byte)-6,(byte)-81,(byte)-98,(byte)-34,32,2,85,(byte)-81,94,125,34,(byte)-115
            ,(byte)-7,25,89,(byte)-92,(byte)-29,21,23,(byte)-121,(byte)-66,(byte)-87,65,(byte)-91,31
            ,(byte)-14,84,(byte)-84,(byte)-12,(byte)-25,(byte)-100,(byte)-93,21,(byte)-38
            ,(byte)-27,(byte)-11,(byte)-20,24,1
        };
        
        baseImageName = decodeString(encoded);
        fontMainName = decodeString(new byte[]{});
        smallAtlasPath = decodeString(new byte[]{});
        fontBoldName = decodeString(new byte[]{});
        fontItalicName = decodeString(new byte[]{});
        fontLargeName = decodeString(new byte[]{});
        fontSmallName = decodeString(new byte[]{});
        fontSpareName = decodeString(new byte[]{});
        fontHeaderName = decodeString(new byte[]{});
        largeAtlasPath = decodeString(new byte[]{});
        fontTitleName = decodeString(new byte[]{});
        fontCaptionName = decodeString(new byte[]{});
        fontLabelName = decodeString(new byte[]{});
        fontHintName = decodeString(new byte[]{});
        fontMonoName = decodeString(new byte[]{});
        fontNoteName = decodeString(new byte[]{});
        fontTinyName = decodeString(new byte[]{});
        fontSymbolName = decodeString(new byte[]{});
        fontSymbolPath = decodeString(new byte[]{});
        sharedAtlasName = decodeString(new byte[]{});
        fontDigitsName = decodeString(new byte[]{(byte)-83,(byte)-114,59,122,(byte)-96,(byte)-106,(byte)-109,37,43,(byte)-11,0,116,102,16,(byte)-14,(byte)-93,62
            ,87,51,106,(byte)-100,1,56,69,(byte)-108});
        sharedAtlasPath = decodeString(new byte[]{(byte)-83,(byte)-114,59,122,(byte)-96,(byte)-106,(byte)-109,37,43,(byte)-11,0,116,101,122});
        fontCounterName = decodeString(new byte[]{(byte)-83,(byte)-114,59,122,(byte)-96,(byte)-106,(byte)-109,37,43,(byte)-11
            ,0,116,102,11,(byte)-14,(byte)-85,124,84,(byte)-54,83,(byte)-107,(byte)-121});
        fontTimerName = decodeString(new byte[]{(byte)-83,(byte)-114,59,122,(byte)-96,(byte)-106,(byte)-109,37,43,(byte)-11
            ,0,116,102,6,(byte)-3,(byte)-86,55,86,(byte)-118,(byte)-88,(byte)-98,(byte)-2,(byte)-128,57});
        fontStatusName = decodeString(new byte[]{(byte)-83,(byte)-114,59,122,(byte)-96,(byte)-106,(byte)-109,37,43,(byte)-11
            ,0,116,102,22,(byte)-9,(byte)-82,(byte)-58,89,(byte)-118,(byte)-88,(byte)-98,(byte)-2,122,95});
        fontMenuName = decodeString(new byte[]{(byte)-83,(byte)-114,59,122,(byte)-96,(byte)-106,(byte)-109,37,43,(byte)-11
            ,0,116,102,14,(byte)-3,(byte)-106,60,95,(byte)-63,106,(byte)-100,1,56,(byte)-102,78});
        constantTableSource = decodeString(new byte[]{});        
    }

    public final void drawTextWithFont(ScaledGraphics g, String text, int x, int y, int alignment, BitmapFont newFont) {
        
        final int textLength = text.length();
        
        // Calculate starting X position based on alignment
        if (alignment == 0) { // Left align: x stays the same
            x = x;
        } else if (alignment == constants[2]) { // Right align: subtract text width
            x -= measureWidth(text);
        } else { // Otherwise center align
            x -= measureWidth(text) >> constants[2];
        }
        
        int charIndex;
        for (int i = constants[0]; i < textLength; i++) {
            // Find character index in charset
            if ((charIndex = charset.indexOf(text.charAt(i))) == constants[5]) {
                charIndex = constants[0]; // Use first glyph as fallback
            }
            
            if (charIndex >= 0) {
                // Outline glyph from the other font, shifted horizontally
                g.drawRegion(newFont.image, glyphMetrics[charIndex][constants[0]], // x
                                                                          glyphMetrics[charIndex][constants[2]], // y
                                                                          glyphMetrics[charIndex][constants[3]], // width
                                                                          glyphMetrics[charIndex][constants[4]], // height
                                                                          constants[0], x + constants[2], y, constants[6]);
                
                // Outline glyph from the other font, shifted vertically
                g.drawRegion(newFont.image, glyphMetrics[charIndex][constants[0]], // x
                                                                          glyphMetrics[charIndex][constants[2]], // y
                                                                          glyphMetrics[charIndex][constants[3]], // width
                                                                          glyphMetrics[charIndex][constants[4]], // height
                                                                          constants[0], x, y + constants[2], constants[6]);    
                
                // Glyph from this font on top
                g.drawRegion(image, glyphMetrics[charIndex][constants[0]], // x
                                                                          glyphMetrics[charIndex][constants[2]], // y
                                                                          glyphMetrics[charIndex][constants[3]], // width
                                                                          glyphMetrics[charIndex][constants[4]], // height
                                                                          constants[0], x, y, constants[6]);   
                
            }
            
            // Move to next character position
            x += glyphMetrics[charIndex][constants[3]] + charSpacing;
        }
    }
    
    private static String baseImageName;
    private static String imageBase;
    private static String sharedAtlasName;
    private static String largeAtlasPath;
    private static String smallAtlasPath;
    private String imageName;

    private static String fontMainName;
    private static String fontBoldName;
    private static String fontItalicName;
    private static String fontLargeName;
    private static String fontSmallName;
    private static String fontSpareName;
    private static String fontHeaderName;
    private static String fontTitleName;
    private static String fontCaptionName;
    private static String fontLabelName;
    private static String fontHintName;
    private static String fontMonoName;
    private static String fontNoteName;
    private static String fontTinyName;
    private static String fontSymbolName;
    private static String fontSymbolPath;
    private static String fontDigitsName;
    private static String fontCounterName;
    private static String fontTimerName;
    private static String fontStatusName;
    private static String fontMenuName;

    private static String constantTableSource;

    // Decodes an obfuscated string; returns an empty string on checksum mismatch
    private static String decodeString(byte[] data) {
        
        
        // The last two bytes hold the checksum
        final int length = data.length - 2;
        byte[] buffer = new byte[length];
        byte[] mask = new byte[]{};
        
        // Apply multi-pass byte transformation
        for (int i = 0; i < length; i++) {
            int b = data[i] & 0xFF;                      // Convert to unsigned (0-255)
            b ^= (i * 13) & 0xFF;                        // XOR with position
            b ^= (mask[(i * 7 + 3) & 0x0F] & 0xFF);                // XOR with key bytes
            b = (b - (mask[i & 0x0F] & 0xFF)) & 0xFF;                // Subtract key bytes
            buffer[i] = (byte) b;                    // Store back
        }
        
        // Calculate rolling checksum
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (buffer[i] & 0xFF)) & 0xFFFF;
        }
        
        // Check if checksum matches
        if (checksum != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) return "";
        
        // Convert to UTF-8 string
        try {
            return new String(buffer, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    
    // Static initializer - sets up strings, constants and font instances
    static {
        initByteTable();
                
        initConstants();
        
        
        imageBase = baseImageName;
        // Create font instances using constants
        fontMain = new BitmapFont(imageBase, fontMainName, smallAtlasPath, constants[0], (byte) constants[0]);
        fontBold = new BitmapFont(imageBase, fontBoldName, smallAtlasPath, constants[0], (byte) constants[0]);
        fontItalic = new BitmapFont(imageBase, fontItalicName, smallAtlasPath, constants[0], (byte) constants[0]);
        fontLarge = new BitmapFont(imageBase, fontLargeName, smallAtlasPath, constants[0], (byte) constants[0]);
        fontSmall = new BitmapFont(imageBase, fontSmallName, smallAtlasPath, constants[0], (byte) constants[0]);
        // Constructed but not kept
        new BitmapFont(imageBase, fontSpareName, smallAtlasPath, constants[0], (byte) constants[0]);
        fontHeader = new BitmapFont(imageBase, fontHeaderName, largeAtlasPath, constants[0], (byte) constants[0]);
        fontTitle = new BitmapFont(imageBase, fontTitleName, largeAtlasPath, constants[0], (byte) constants[0]);
        fontCaption = new BitmapFont(imageBase, fontCaptionName, largeAtlasPath, constants[0], (byte) constants[0]);
        fontLabel = new BitmapFont(imageBase, fontLabelName, largeAtlasPath, constants[0], (byte) constants[0]);
        fontHint = new BitmapFont(imageBase, fontHintName, largeAtlasPath, constants[0], (byte) constants[0]);
        fontMono = new BitmapFont(imageBase, fontMonoName, largeAtlasPath, constants[0], (byte) constants[0]);
        fontNote = new BitmapFont(imageBase, fontNoteName, largeAtlasPath, constants[0], (byte) constants[0]);
        fontTiny = new BitmapFont(imageBase, fontTinyName, largeAtlasPath, constants[0], (byte) constants[0]);
        fontSymbol = new BitmapFont(imageBase, fontSymbolName, fontSymbolPath, constants[5], (byte) constants[0]);
        fontDigits = new BitmapFont(sharedAtlasName, fontDigitsName, sharedAtlasPath, constants[0], (byte) constants[0]);
        fontCounter = new BitmapFont(sharedAtlasName, fontCounterName, sharedAtlasPath, constants[0], (byte) constants[0]);
        fontTimer = new BitmapFont(sharedAtlasName, fontTimerName, sharedAtlasPath, constants[0], (byte) constants[0]);
        fontStatus = new BitmapFont(sharedAtlasName, fontStatusName, sharedAtlasPath, constants[0], (byte) constants[0]);
        fontMenu = new BitmapFont(sharedAtlasName, fontMenuName, sharedAtlasPath, constants[0], (byte) constants[0]);
    }
}
