/*
 * Keeps a timed flag and produces formatted text for heap use and CPU load. A static initializer
 * decodes format strings and a packed integer table, then seeds the flags and timer from that
 * table. tick() checks whether intervalMinutes have passed since lastCheckTime and then sets
 * pending from the table, and consumePending() returns the old flag while restarting the timer.
 * getMemoryText() and getCpuText() both go through refreshStats(), which recomputes both strings
 * at most once per 500 ms and looks up the CPU-load bean by reflection on first use.
 */
package game15;

import java.lang.reflect.Method;
import java.util.Locale;

public class MemoryMonitor {

   /**
    * Minutes tick() waits between checks; it is widened to long before multiplying, so 5 becomes
    * 300000 ms without int overflow.
    */
   public static int intervalMinutes;

   /**
    * monitoring gates tick() entirely; pending is the flag consumePending() hands out; initialized
    * tells initCpuBean() its lookup has already run.
    */
   private static boolean monitoring;
   private static boolean pending;
   private static boolean initialized;

   /**
    * lastCheckTime starts the current interval and is reset only by consumePending();
    * lastUpdateTime is when refreshStats() last recomputed.
    */
   private static long    lastCheckTime;
   private static long    lastUpdateTime;

   /**
    * Last formatted results, "-" whenever a value could not be produced.
    */
   private static String  cpuText;
   private static String  memoryText;

   /**
    * Resolved by initCpuBean(); if either is null, refreshStats() shows "-" for CPU.
    */
   private static Object  osBean;
   private static Method  cpuLoadMethod;

   /**
    * Decoded at class load: a ManagementFactory getter name, a method name called on the bean it
    * returns, the memory and CPU format patterns, and the packed constant data.
    */
   private static String beanGetterName, cpuLoadMethodName, memoryFormat, cpuFormat, constantsData;
   /**
    * Integers unpacked from constantsData, used as flags, array sizes and indices throughout.
    */
   private static int[] constants;

   static {
      // initStrings() must come first because initConstants() reads constantsData, and every
      // assignment below reads constants.
      initStrings();
      initConstants();
      intervalMinutes = constants[0];
      monitoring = constants[0] != 0;
      lastCheckTime = System.currentTimeMillis();
      pending = constants[1] != 0;
      // Zero forces the first refreshStats() call to compute right away.
      lastUpdateTime = 0L;
      memoryText = "-";
      cpuText = "-";
      initialized = constants[1] != 0;
   }

   public static void tick() {
      // Nothing to do while monitoring is off or an earlier flag has not yet been consumed.
      if (!monitoring || pending) return;
      if (System.currentTimeMillis() - lastCheckTime >= ((long) intervalMinutes) * 60 * 1000) {
         pending = constants[0] != 0;
         System.currentTimeMillis();
      }
   }

   public static boolean consumePending() {
      boolean was = pending;
      // The timer restarts on every call, even when nothing was pending.
      lastCheckTime = System.currentTimeMillis();
      if (pending) pending = constants[1] != 0;
      return was;
   }

   public static void onEvent(int value, Behavior2 behavior) {
   }

   private static void refreshStats() {
      long now = System.currentTimeMillis();
      // Calls at 1000 ms and 1300 ms: the second returns with the cached strings, so back-to-back
      // calls to both getters share one computation.
      if (now - lastUpdateTime < 500) return;
      lastUpdateTime = now;

      try {
         // Used heap is total minus free, divided by 1024 twice; 3145728 bytes gives 3.0.
         long usedBytes = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
         Object[] args = new Object[constants[0]];
         args[constants[1]] = Double.valueOf((double) usedBytes / 1024 / 1024);
         // Locale.US keeps the decimal separator a period whatever the device locale.
         memoryText = String.format(Locale.US, memoryFormat, args);
      } catch (Throwable t) {
         memoryText = "-";
      }

      try {
         initCpuBean();
         if (cpuLoadMethod == null || osBean == null) {
            cpuText = "-";
            return;
         }
         // The reflected call returns a boxed Double; a failed call or a cast error falls to the
         // catch and shows "-".
         double v = ((Double) cpuLoadMethod.invoke(osBean, new Object[constants[1]])).doubleValue();
         if (v < 0) {
            cpuText = "-";
         } else {
            Object[] args = new Object[constants[0]];
            // The fraction is scaled to percent, so 0.25 is formatted from 25.0.
            args[constants[1]] = Double.valueOf(v * 100);
            cpuText = String.format(Locale.US, cpuFormat, args);
         }
      } catch (Throwable t) {
         cpuText = "-";
      }
   }

   private static void initCpuBean() {
      if (initialized) return;
      // The flag is set before the lookup, so a lookup that throws is not repeated when this value
      // is non-zero.
      initialized = constants[0] != 0;
      try {
         Class<?> mfClass = Class.forName("java.lang.management.ManagementFactory");
         Method getBean = mfClass.getMethod(beanGetterName, new Class[constants[1]]);
         Object bean = getBean.invoke(null, new Object[constants[1]]);
         Class<?> osIface = Class.forName("com.sun.management.OperatingSystemMXBean");
         // The method is looked up only when the bean implements the com.sun.management interface;
         // otherwise both fields stay null.
         if (osIface.isInstance(bean)) {
            cpuLoadMethod = osIface.getMethod(cpuLoadMethodName, new Class[constants[1]]);
            osBean = bean;
         }
      } catch (Throwable t) {
         cpuLoadMethod = null;
         osBean = null;
      }
   }

   public static String getMemoryText() { refreshStats(); return memoryText; }
   public static String getCpuText()    { refreshStats(); return cpuText; }

   // =========================================================================
   // String decoder
   // =========================================================================
   private static String decodeString(byte[] data) {
      // Reverses a per-byte transform (XOR with i*13, XOR with one key byte, subtract another) and
      // then checks a 16-bit big-endian checksum held in the last two bytes; a mismatch returns an
      // empty string.
      int len = data.length - 2;
      byte[] out = new byte[len];
      byte[] key = {};
      for (int i = 0; i < len; i++) {
         int t = (data[i] & 0xFF) ^ ((i*13) & 0xFF);
         int s = key[(i*7 + 3) & 0xF] & 0xFF;
         t = (t ^ s) & 0xFF;
         int l = key[i & 0xF] & 0xFF;
         out[i] = (byte)((t - l) & 0xFF);
      }
      int c = 0;
      // Rolling hash mod 65536: bytes 65 and 66 give 65*31+66 = 2081.
      for (int i = 0; i < len; i++) c = (c * 31 + (out[i] & 0xFF)) & 0xFFFF;
      int exp = ((data[len] & 0xFF) << 8) | (data[len+1] & 0xFF);
      if (c != exp) return "";
      try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
   }

   private static void initStrings() {
      beanGetterName = decodeString(new byte[]{});
      cpuLoadMethodName = decodeString(new byte[]{});
      memoryFormat = decodeString(new byte[]{});
      cpuFormat = decodeString(new byte[]{});
      constantsData = decodeString(new byte[]{});
   }

   private static void initConstants() {
      String c = constantsData;
      // Each group of four chars becomes one big-endian int, and leftover chars are ignored; chars
      // 0,0,1,2 give 258.
      int count = c.length() / 4;
      constants = new int[count];
      for (int i = 0; i < count; i++)
         constants[i] = (c.charAt(i * 4) << 24) | (c.charAt(i * 4 + 1) << 16)
              | (c.charAt(i * 4 + 2) << 8) | c.charAt(i * 4 + 3);
   }
}
