/*
 * Keeps a timed flag that turns on each intervalMinutes and formats text for used memory and CPU
 * load. checkInterval turns the flag on once the interval has passed since lastCheckMillis, and
 * consumeSampleDue reads it, clears it and restarts that timer. getMemoryText and getCpuText
 * refresh both texts at most every 500 ms, reading memory from Runtime and CPU load by reflection
 * on ManagementFactory. Any failure shows "-".
 */
package game9;

import java.lang.reflect.Method;
import java.util.Locale;

public class SystemStats {
   private static boolean sampleDue;
   public static int intervalMinutes;
   private static long lastCheckMillis;
   private static long lastRefreshMillis;
   private static String memoryText;
   private static String cpuText;
   private static Object osBean;
   private static Method cpuLoadMethod;
   private static boolean statsInitialized;

   private static String platformBeanMethodName;
   private static String cpuLoadMethodName;
   private static String memoryFormat;
   private static String cpuFormat;
   private static String constantsData;

   private static int[] constants;
   private static boolean enabled;

   static {
      initStrings();
      initConstants();
      intervalMinutes = constants[0];
      // A zero interval disables checkInterval entirely.
      enabled = constants[0] != 0;
      lastCheckMillis = System.currentTimeMillis();
      sampleDue = constants[1] != 0;
      lastRefreshMillis = 0L;
      memoryText = "-";
      cpuText = "-";
      statsInitialized = constants[1] != 0;
   }
   public static void checkInterval() {
      if (enabled && !sampleDue) {
         long currentTime = System.currentTimeMillis();
         // The long literal keeps the product in long arithmetic: 5 minutes gives 300000 ms.
         long interval = intervalMinutes * 60000L;

         if (currentTime - lastCheckMillis >= interval) {
            sampleDue = constants[0] != 0;
            System.currentTimeMillis();
         }
      }
   }

   public static void onEvent(int eventId, Tagged source) {
   }

   /**
    * lastRefreshMillis starts at 0, so the first call always samples; calls within 500 ms of the
    * last sample return the cached texts.
    */
   private static void refreshStats() {
      long currentTime = System.currentTimeMillis();

      if (currentTime - lastRefreshMillis < 500L) {
         return;
      }

      lastRefreshMillis = currentTime;

      try {
         long totalMemory = Runtime.getRuntime().totalMemory();
         long freeMemory = Runtime.getRuntime().freeMemory();
         long usedMemory = totalMemory - freeMemory;
         // Used heap in MiB: 50 MiB total with 20 MiB free gives 30.0.
         double usedMemoryMB = usedMemory / 1024.0 / 1024.0;

         Object[] args = new Object[constants[0]];
         args[constants[1]] = usedMemoryMB;
         // Locale.US keeps a dot as the decimal separator whatever the device locale.
         memoryText = String.format(Locale.US, memoryFormat, args);
      } catch (Throwable t) {
         memoryText = "-";
      }

      try {
         initOsBean();

         if (cpuLoadMethod == null || osBean == null) {
            cpuText = "-";
            return;
         }

         double load = ((Double)cpuLoadMethod.invoke(osBean, new Object[constants[1]])).doubleValue();

         // A negative load is shown as "-"; otherwise it is scaled by 100, so 0.25 becomes 25.0.
         if (load < 0.0D) {
            cpuText = "-";
         } else {
            Object[] args = new Object[constants[0]];
            args[constants[1]] = load * 100.0D;
            cpuText = String.format(Locale.US, cpuFormat, args);
         }
      } catch (Throwable t) {
         cpuText = "-";
      }
   }

   private static void initOsBean() {
      if (statsInitialized) {
         return;
      }

      // The flag is set before the lookup, so once it is true a failed lookup is not retried;
      // osBean and cpuLoadMethod stay null and the CPU text stays "-".
      statsInitialized = constants[0] != 0;

      try {
         Class mgmtFactoryClass = Class.forName("java.lang.management.ManagementFactory");
         Method beanGetter = mgmtFactoryClass.getMethod(platformBeanMethodName, new Class[constants[1]]);
         Object mxBean = beanGetter.invoke(null, new Object[constants[1]]);
         Class osBeanClass = Class.forName("com.sun.management.OperatingSystemMXBean");

         // The CPU method is bound only when the platform bean is a
         // com.sun.management.OperatingSystemMXBean.
         if (osBeanClass.isInstance(mxBean)) {
            cpuLoadMethod = osBeanClass.getMethod(cpuLoadMethodName, new Class[constants[1]]);
            osBean = mxBean;
         }
      } catch (Throwable t) {
         cpuLoadMethod = null;
         osBean = null;
      }
   }

   // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
   private static String decodeString(byte[] data) {
      int len = data.length - 2;
      byte[] result = new byte[len];
      byte[] key = new byte[]{};

      for(int i = 0; i < len; ++i) {
         int b = data[i] & 255;
         b ^= i * 13 & 255;
         b ^= key[i * 7 + 3 & 15] & 255;
         b -= key[i & 15] & 255;
         result[i] = (byte)(b & 255);
      }

      int checksum = 0;

      for(int i = 0; i < len; ++i) {
         checksum = checksum * 31 + (result[i] & 255) & '\uffff';
      }

      int storedChecksum = (data[len] & 255) << 8 | data[len + 1] & 255;

      if (checksum != storedChecksum) {
         return "";
      } else {
         try {
            return new String(result, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      platformBeanMethodName = decodeString(new byte[]{});
      cpuLoadMethodName = decodeString(new byte[]{});
      memoryFormat = decodeString(new byte[]{});
      cpuFormat = decodeString(new byte[]{});
      constantsData = decodeString(new byte[]{});
   }

   // Unpacks the integer constants, four chars per value.
   private static void initConstants() {
      String s = constantsData;
      constants = new int[s.length() / 4];

      for(int i = 0; i < constants.length; ++i) {
         constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
      }
   }

   /**
    * Returns the flag as it was and always restarts the interval timer, whether or not a sample
    * was due.
    */
   public static boolean consumeSampleDue() {
      boolean result = sampleDue;

      lastCheckMillis = System.currentTimeMillis();

      if (sampleDue) {
         sampleDue = constants[1] != 0;
      }

      return result;
   }

   public static String getCpuText() {
      refreshStats();
      return cpuText;
   }

   public static String getMemoryText() {
      refreshStats();
      return memoryText;
   }
}
