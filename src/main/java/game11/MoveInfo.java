/*
 * Holds a move's index, wrapped name and detail lines, options, frames and flags. The constructor
 * wraps both texts to a width taken from constants[0]. That constant is unpacked at class load:
 * initKeyString decodes the packed string, then initConstants splits it into ints. The static
 * block must keep that order, because initConstants reads keyString.
 */
package game11;

public final class MoveInfo
{
    public int index;
    public String[] names;
    public String[] details;
    public short[] frames;
    public String[] options;
    public short flags;

    private static String keyString;

    private static int[] constants;

    private static int unusedFlag;
    static {
        initKeyString();

        initConstants();
    }

    public MoveInfo(short id, byte index, String namesText, String detailsText, String[] options, short[] frames, short flags)
    {
        this.index = index;
        // Names use the footer font and details the title font, both wrapped to the same width
        // constants[0], so changing that constant reshapes both.
        this.names = BitmapFont.fontFooter.wrapToArray(namesText, constants[0]);
        this.details = BitmapFont.fontTitle.wrapToArray(detailsText, constants[0]);
        this.options = options;
        this.frames = frames;
        this.flags = flags;
    }

    private static void initConstants() {if(unusedFlag!=unusedFlag){}
        String raw = keyString;
        // Integer division drops any chars past the last full group of four.
        constants = new int[raw.length()/4];
        
        // Each constant is packed into four chars
        for(int i=0; i<constants.length; i++) {
            constants[i] = (raw.charAt(i*4)<<24) | (raw.charAt(i*4+1)<<16) | 
                   (raw.charAt(i*4+2)<<8) | raw.charAt(i*4+3);
        }
    }

    private static String decodeString(byte[] data) {if(unusedFlag!=unusedFlag){}
        int length = data.length - 2;
        byte[] result = new byte[length];
        
        byte[] key = {
        
        };

        for (int i = 0; i < length; i++) {
            // Decrypt byte (XOR variation)
            int byteVal = (data[i] & 0xff);
            // Position factor is i*13 kept to 8 bits, e.g. 130 at i=10.
            int positionFactor = (i * 0xd) & 0xff;
            int keyByte1 = key[(i * 7 + 3) & 0x0f] & 0xff;
            int keyByte2 = key[i & 0x0f] & 0xff;
            
            // The cast to byte keeps only the low eight bits, so a negative difference wraps, e.g.
            // 5 minus 10 stores 251.
            result[i] = (byte)((byteVal ^ positionFactor ^ keyByte1) - keyByte2);
        }

        // Checksum verification
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (result[i] & 0xff)) & 0xffff;
        }

        // The two trailing bytes form the expected checksum, high byte first.
        int providedChecksum = ((data[length] & 0xff) << 8) | (data[length + 1] & 0xff);
        if (checksum != providedChecksum) {
            return ""; 
        }

        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initKeyString() {if(unusedFlag!=unusedFlag){}
        
        String result = decodeString(new byte[]{
        });
        
        // keyString must be set here before initConstants reads it.
        keyString = result;
    }
}
