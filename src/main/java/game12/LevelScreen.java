/*
 * Represents one level choice as a BotTask. setLevel resets the task and stores the level number,
 * and toString returns a fixed decoded text. onAction logs a message and clears
 * GameLoop.currentScreen when that level is already loaded in TileMap, and otherwise calls
 * loadLevel for it. Strings and constants are decoded once in the static initializer.
 */
package game12;

public class LevelScreen extends BotTask{
     private int level;
     private static String encodedText;
     private static String encodedPrefix;
   
        private static void initStrings() {
                encodedPrefix = decodeString(new byte[] {});
                encodedText = decodeString(new byte[] {});
                // encodedConstants is declared further down without an initializer, so the value
                // set here stays; decodeConstants must run after this.
                encodedConstants = decodeString(new byte[] {});
        }
   
        // Decodes an obfuscated UTF-8 string; the last two bytes hold a checksum, a mismatch yields "".
        private static String decodeString(byte[] data) {
                byte[] key = new byte[]{};
                int length = data.length - 2;
                byte[] decoded = new byte[length];
                for (int i=0; i<length; i++) {
                        // Each byte is XORed with i*13 and one key byte, then a second key byte is
                        // subtracted, kept to 8 bits.
                        decoded[i] = (byte) (((data[i] & 0xFF) ^ ((i * 0x0D) & 0xFF) ^ (key[(i * 0x07 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
                }
                int hash = 0;
                for (int i=0; i<length; i++) {
                        hash = hash * 31 + (decoded[i] & 0xFF) & 0xFFFF;
                }
                int expectedHash = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
                if (hash != expectedHash) {
                        return "";
                }
                try {
                        return new String(decoded, 0, length, "UTF-8");
                } catch (Exception e) {
                        return "";
                }
        }
    private static String encodedConstants;
    private static int[] constants;
    // Packs every four characters of the decoded string into one int.
    private static void decodeConstants() {
                String data = encodedConstants;
                int count = data.length() / 4;
                constants = new int[count];
                for (int i=0; i<count; i++) {
                        constants[i] = (data.charAt(i*4) << 24) |
                           (data.charAt(i*4+1) << 16) |
                           (data.charAt(i*4+2) << 8) |
                           data.charAt(i*4+3);
                }
        }
    static{
        // initStrings fills encodedConstants, which decodeConstants then reads.
        initStrings();
        decodeConstants();
    }
    public void setLevel(int i){
        super.reset();
        level=i;
    }
    @Override
    public String toString(){
        return encodedText;
    }
    @Override
    protected void onAction(){
        // Choosing the level that is already loaded logs a message instead of loading it again.
        if(TileMap.currentLevel==level){
                    // The message is the decoded prefix, the level number and an exclamation mark.
                    GameLoop.log(new StringBuilder(encodedPrefix).append(level).append("!").toString());
                    GameLoop.currentScreen=null;
                }
                else{
                    loadLevel(level,constants[0],constants[1],constants[1]);
                }
    }
}
