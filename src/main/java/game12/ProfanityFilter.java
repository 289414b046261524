/*
 * Checks text against the shared ImageLoader.badWords list. containsBadWord lowercases the input,
 * looks for each listed word as a substring and stops at the first hit. Its boolean results and
 * the value it compares indexOf against come from a table decoded in the static initializer.
 */
package game12;

public class ProfanityFilter
{

    private static int[] constants;
static {
            // initEncoded must run before decodeConstants reads encodedValue.
            initEncoded();
            decodeConstants();
            
        }
        private static void initEncoded() {
            encodedValue = decodeString(new byte[]{});
        }
    /**
     * Declared after its use in initEncoded; having no initializer, it keeps the value assigned
     * there.
     */
    private static String encodedValue;
    // Decodes an obfuscated UTF-8 string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
            byte[] key = new byte[]{};
            int length = data.length - 2;
            byte[] decoded = new byte[length];
            for (int i=0; i<length; i++) {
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
    // Packs every four characters of the decoded string into one int.
    private static void decodeConstants() {
            String data = encodedValue;
            int count = data.length() / 4;
            constants = new int[count];
            for (int i=0; i<count; i++) {
                constants[i] = (data.charAt(i*4) << 24) |
                           (data.charAt(i*4+1) << 16) |
                           (data.charAt(i*4+2) << 8) |
                           data.charAt(i*4+3);
            }
        }
    static public boolean containsBadWord(String input){
        // An empty list skips the loop, so the input is only dereferenced, and a null one only
        // fails, when the list has entries.
        if(ImageLoader.badWords.size()>0)
            for(int w=constants[0];w<ImageLoader.badWords.size();w++){
                String badword=(String)ImageLoader.badWords.elementAt(w);
                // Only the input is lowercased, once per word, so an entry matches only if it is
                // stored in lowercase.
                if(input.toLowerCase().indexOf(badword)!=constants[1]){
                    // The first matching entry decides the result.
                    return (constants[2]!=0);
                }
            }
        // Reached when the list is empty or no entry matched.
        return (constants[0]!=0);
    }
}
