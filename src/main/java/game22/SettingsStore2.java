package game22;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class SettingsStore2 {
  private static int opKey;
  private static int[] numbers;
  private static String homeEnvKey;
  private static String keyCharset;
  private static String keyData;
  private static String fileName;
  private static String recordName;
  private static String osPropertyKey;
  private static String osMarker;
  private static String primaryDirName;
  private static String fallbackDirName;
  private static String userDirKey;

  static {
    initStrings();
    initNumbers();
  }

  private static byte[] readFile() {
    if (opKey != opKey) {
      int d1 = opKey;
    }

    File file;
    if ((file = getCacheFile()) != null && file.exists() && file.isFile()) {
      FileInputStream in = null;
      byte[] buf1;

      try {
        in = new FileInputStream(file);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int n = numbers[3];
        buf1 = new byte[n];

        int read;
        while ((read = in.read(buf1)) > 0) {
          out.write(buf1, numbers[1], read);
        }

        byte[] data;
        buf1 = (data = out.toByteArray()).length == 0 ? null : data;
      } catch (Throwable e) {
        if (in != null) {
          try {
            in.close();
          } catch (Exception closeError) {
          }
        }

        return null;
      }

      try {
        in.close();
      } catch (Exception e) {
      }

      return buf1;
    } else {
      return null;
    }
  }

  public static void clear() {
    if (opKey != opKey) {
      int d2 = opKey;
    }

    try {
      File file;
      if ((file = getCacheFile()) != null && file.exists()) {
        try {
          file.delete();
        } catch (Throwable e) {
        }
      }
    } catch (Throwable e) {
    }

    try {
      byte[] n;
      int _tmp = numbers[1];
      n = new byte[_tmp];
      RMS.writeRecord(recordName, n);
    } catch (Exception e) {
    }
  }

  private static String getEnv(String name) {
    if (opKey != opKey) {
      int d1 = opKey;
    }

    try {
      return System.getenv(name);
    } catch (Throwable e) {
      return null;
    }
  }

  private static void initNumbers() {
    if (opKey != opKey) {
      int d1 = opKey;
    }

    // Every four characters of the key string form one int
    String encoded = keyData;
    int len = encoded.length() / 4;
    numbers = new int[len];

    for (int i = 0; i < len; i++) {
       numbers[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) 
                   | (encoded.charAt(i * 4 + 2) << 8) | (encoded.charAt(i * 4 + 3));
    }
  }

  private static String getSystemProperty(String name) {
    if (opKey != opKey) {
      int d1 = opKey;
    }

    try {
      return System.getProperty(name);
    } catch (Throwable e) {
      return null;
    }
  }

  private static void initStrings() {
    if (opKey != opKey) {
      int d1 = opKey;
    }

    byte[] tmp = new byte[5];
    tmp[0] = -37;
    tmp[2] = 123;
    tmp[3] = 114;
    tmp[4] = 41;
    recordName = decodeString(tmp);
    osPropertyKey = decodeString(new byte[]{});
    osMarker = decodeString(new byte[]{});
    homeEnvKey = decodeString(new byte[]{});
    userDirKey = decodeString(new byte[]{});
    primaryDirName = decodeString(new byte[]{});
    fallbackDirName = decodeString(new byte[]{});
    fileName = decodeString(new byte[]{});
    keyCharset = decodeString(new byte[]{});
    keyData = decodeString(new byte[]{});
  }

  private static void writeFile(byte[] data) {
    if (opKey != opKey) {
      int d2 = opKey;
    }

    File file;
    if ((file = getCacheFile()) != null && data != null && data.length != 0) {
      FileOutputStream out = null;

      try {
        File parent;
        if ((parent = file.getParentFile()) != null && !parent.exists()) {
          parent.mkdirs();
        }

        out = new FileOutputStream(file, numbers[1] != 0);
        out.write(data);
        out.flush();
      } catch (Throwable e) {
        if (out == null) {
          return;
        }

        try {
          out.close();
          return;
        } catch (Exception closeError) {
          return;
        }
      }

      try {
        out.close();
      } catch (Exception e) {
      }
    }
  }

  // The last two bytes hold a checksum of the decoded text
  private static String decodeString(byte[] data) {
    if (opKey != opKey) {
      int d1 = opKey;
    }

    int len = data.length - 2;
    byte[] decoded = new byte[len];
    byte[] key = {};

    for (int i = 0; i < len; i++) {
      decoded[i] = (byte) ((((data[i] & 255) ^ ((i * 13) & 255) ^ (key[(i * 7 + 3) & 15] & 255)) - (key[i & 15] & 255)) & 255);
    }

    int checksum = 0;

    for (int i = 0; i < len; i++) {
      checksum = (checksum * 31 + (decoded[i] & 255)) & 65535;
    }

    int expectedChecksum = ((data[len] & 255) << 8) | (data[len + 1] & 255);
    if (checksum != expectedChecksum) {
      return "";
    } else {
      try {
        return new String(decoded, 0, len, "UTF-8");
      } catch (Exception e) {
        return "";
      }
    }
  }

  public static String loadSettings() {
    if (opKey != opKey) {
      int d1 = opKey;
    }

    String xml;
    if ((xml = parseRecord(readFile())) != null) {
      return xml;
    } else {
      byte[] rmsData = null;

      try {
        rmsData = RMS.readRecord(recordName);
      } catch (Exception e) {
      }

      String rmsXml;
      if ((rmsXml = parseRecord(rmsData)) != null) {
        writeFile(rmsData);
      }

      return rmsXml;
    }
  }

  public static void saveSettings(String cacheXml, String gameXml) {
    if (opKey != opKey) {
      int d3 = opKey;
    }

    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream dos;
      (dos = new DataOutputStream(bos)).writeUTF(cacheXml == null ? "" : cacheXml);
      dos.writeUTF(gameXml == null ? "" : gameXml);
      dos.flush();
      byte[] encrypted;
      byte[] data = xorBytes(bos.toByteArray());
      encrypted = data;
      writeFile(encrypted);
      RMS.writeRecord(recordName, encrypted);
    } catch (Exception e) {
    }
  }

  // XORs the data with the bytes of the server name
  private static byte[] xorBytes(byte[] xorData) {
    if (opKey != opKey) {
      int d2 = opKey;
    }

    try {
      byte[] keyBytes = DeviceInfo.serverName().getBytes(keyCharset);
      if (keyBytes.length == 0) {
        return xorData;
      } else {
        byte[] result = new byte[xorData.length];

        for (int i = numbers[1]; i < xorData.length; i++) {
          result[i] = (byte) (xorData[i] ^ keyBytes[i % keyBytes.length]);
        }

        return result;
      }
    } catch (Exception e) {
      return xorData;
    }
  }

  private static File getCacheFile() {
    if (opKey != opKey) {
      int d1 = opKey;
    }

    try {
      String os;
      boolean windows = ((os = getSystemProperty(osPropertyKey)) != null && os.toLowerCase().indexOf(osMarker) >= 0
          ? numbers[2] : numbers[1]) != 0;
      String base;
      if (windows) {
        String appData;
        base = ((appData = getEnv(homeEnvKey)) != null && appData.length() != 0) ? appData : getSystemProperty(userDirKey);
      } else {
        base = getSystemProperty(userDirKey);
      }

      if (base != null && base.length() != 0) {
        String dirName = windows ? primaryDirName : fallbackDirName;
        File dir = new File(base, dirName);
        return new File(dir, fileName);
      } else {
        return null;
      }
    } catch (Throwable e) {
      return null;
    }
  }

  private static String parseRecord(byte[] data) {
    if (opKey != opKey) {
      int d2 = opKey;
    }

    if (data != null && data.length != 0) {
      try {
        byte[] xorData = xorBytes(data);
        DataInputStream dis;
        String serverXml = (dis = new DataInputStream(new ByteArrayInputStream(xorData))).readUTF();
        String gameXml = dis.readUTF();
        if (serverXml == null || serverXml.isEmpty()) {
          return null;
        }
        if (gameXml == null || gameXml.indexOf(numbers[0]) < 0) {
          return null;
        }
        Config3.sessionToken = gameXml;
        return serverXml;
      } catch (Exception e) {
        return null;
      }
    } else {
      return null;
    }
  }
}
