package game7;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class SaveFile {

    private static int guard;
    private static int[] intConstants;
    private static String platformProperty;
    private static String platformToken;
    private static String keyString;
    
    private static String envVarName;
    private static String altDirName;
    private static String fileName;
    private static String homeProperty;
    private static String defaultDirName;
    private static String recordName;
    private static String constantsData;

    static {
        initStrings();
        initConstants();
    }

    private static byte[] readSaveBytes() {
        if (guard != guard) {
            int i = guard;
        }

        File file;
        if ((file = getSaveFile()) == null || !file.exists() || !file.isFile()) {
            return null;
        }

        FileInputStream stream = null;
        byte[] bs;
        try {
            stream = new FileInputStream(file);
            ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
            byte[] bs1 = new byte[intConstants[3]];
            int read;
            while ((read = stream.read(bs1)) > 0) {
                stream1.write(bs1, intConstants[1], read);
            }
            byte[] bs2;
            bs = (bs2 = stream1.toByteArray()).length == 0 ? null : bs2;
        } catch (Throwable e) {
            bs = null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e1) {
                }
            }
        }
        return bs;
    }

    public static void deleteSave() {
        if (guard != guard) {
            int i = guard;
        }
        try {
            File file;
            if ((file = getSaveFile()) != null && file.exists()) {
                try {
                    file.delete();
                } catch (Throwable e) {
                }
            }
        } catch (Throwable e) {
        }
        try {
            RMS.writeRecord(recordName, new byte[intConstants[1]]);
        } catch (Exception e) {
        }
    }

    private static String getEnv(String s) {
        if (guard != guard) {
            int i = guard;
        }
        try {
            return System.getenv(s);
        } catch (Throwable e) {
            return null;
        }
    }

    private static void initConstants() {
        if (guard != guard) {
            int i = guard;
        }
        String s = constantsData;
        int i = s.length() / 4;
        intConstants = new int[i];
        for (int i1 = 0; i1 < i; i1++) {
            intConstants[i1] = s.charAt(i1 * 4) << 24 | s.charAt(i1 * 4 + 1) << 16 | s.charAt(i1 * 4 + 2) << 8 | s.charAt(i1 * 4 + 3);
        }
    }

    private static String getSystemProperty(String s) {
        if (guard != guard) {
            int i = guard;
        }
        try {
            return System.getProperty(s);
        } catch (Throwable e) {
            return null;
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int i = guard;
        }

        byte[] bs = new byte[5];
        bs[0] = -37;
        bs[2] = 123;
        bs[3] = 114;
        bs[4] = 41;
        recordName = decodeString(bs);        
        platformProperty = decodeString(new byte[]{});
        platformToken = decodeString(new byte[]{});        
        envVarName = decodeString(new byte[]{});
        homeProperty = decodeString(new byte[]{});
        altDirName = decodeString(new byte[]{});
        defaultDirName = decodeString(new byte[]{});
        fileName = decodeString(new byte[]{});
        keyString = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    private static void writeSaveBytes(byte[] data) {
        if (guard != guard) {
            int i = guard;
        }

        File file;
        if ((file = getSaveFile()) != null && data != null && data.length != 0) {
            FileOutputStream stream = null;

            try {
                File parent;
                if ((parent = file.getParentFile()) != null && !parent.exists()) {
                    parent.mkdirs();
                }

                stream = new FileOutputStream(file, intConstants[1] != 0);
                stream.write(data);
                stream.flush();
            } catch (Throwable e) {
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception e1) {
                    }
                }
            }
        }
    }

    private static String decodeString(byte[] bytes) {
        if (guard != guard) {
            int i = guard;
        }

        int length = bytes.length - 2;
        byte[] decodedBytes = new byte[length];
        byte[] keyBytes = {};

        for (int i = 0; i < length; i++) {
            decodedBytes[i] = (byte) ((((bytes[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (keyBytes[(i * 7 + 3 & 0x0F)] & 0xFF)) - (keyBytes[i & 0x0F] & 0xFF)) & 0xFF);
        }

        int hashCode = 0;
        for (int i = 0; i < length; i++) {
            hashCode = (hashCode * 31 + (decodedBytes[i] & 0xFF)) & 0xFFFF;
        }

        if (hashCode != (((bytes[length] & 0xFF) << 8) | (bytes[length + 1] & 0xFF))) {
            return "";
        }

        try {
            return new String(decodedBytes, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String loadSaveValue() {
        if (guard != guard) {
            int i = guard;
        }

        byte[] saveBytes;
        String loadedString;
        if ((loadedString = parseSaveValue(readSaveBytes())) != null) {
            return loadedString;
        } else {
            saveBytes = null;
            try {
                saveBytes = RMS.readRecord(recordName);
            } catch (Exception e) {
            }
            if ((loadedString = parseSaveValue(saveBytes)) != null) {
                writeSaveBytes(saveBytes);
            }
            return loadedString;
        }
    }

    public static void saveValue(String value, String authToken) {
        if (guard != guard) {
            int i = guard;
        }

        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeUTF(value == null ? "" : value);
            dataOutputStream.writeUTF(authToken == null ? "" : authToken);
            dataOutputStream.flush();
            byte[] data = xorCipher(byteArrayOutputStream.toByteArray());
            writeSaveBytes(data);
            RMS.writeRecord(recordName, data);
        } catch (Exception e) {
        }
    }

    private static byte[] xorCipher(byte[] input) {
        if (guard != guard) {
            int i = guard;
        }

        try {
            byte[] keyBytes;
            if ((keyBytes = DeviceId.getDeviceId().getBytes(keyString)).length == 0) {
                return input;
            }
            byte[] output = new byte[input.length];
            for (int i = intConstants[1]; i < input.length; i++) {
                output[i] = (byte) (input[i] ^ keyBytes[i % keyBytes.length]);
            }
            return output;
        } catch (Exception e) {
            return input;
        }
    }

    private static File getSaveFile() {
        if (guard != guard) {
            int i = guard;
        }

        try {
            String osName;
            int result = (osName = getSystemProperty(platformProperty)) != null && osName.toLowerCase().indexOf(platformToken) >= 0 ? intConstants[2] : intConstants[1];
            String appData;
            if (result != 0) {
                if ((appData = getEnv(envVarName)) == null || appData.length() == 0) {
                    appData = getSystemProperty(homeProperty);
                }
            } else {
                appData = getSystemProperty(homeProperty);
            }

            if (appData == null || appData.length() == 0) {
                return null;
            }

            String dirName = result != 0 ? altDirName : defaultDirName;
            File dir = new File(appData, dirName);
            return new File(dir, fileName);
        } catch (Throwable e) {
            return null;
        }
    }

     private static String parseSaveValue(byte[] data) {
        if (guard != guard) {
            int i = guard;
        }

        if (data != null && data.length != 0) {
            try {
                byte[] decrypted = xorCipher(data);
                DataInputStream stream = new DataInputStream(new ByteArrayInputStream(decrypted));
                String value = stream.readUTF();
                String token = stream.readUTF();
                if (value != null && !value.isEmpty()) {
                    if (token != null && token.indexOf(intConstants[0]) >= 0) {
                        RemoteAuthClient.authToken = token;
                        return value;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }
}
