/*
 * Raises a periodic reminder flag and supplies formatted memory and CPU strings for display, all
 * through static state. resetIfDue compares the time since lastCheckTime with the interval and may
 * raise hasPendingEvent; consumePending hands the flag back, restarts the timer and resets the
 * flag. getMemoryUsage and getCpuUsage both go through refreshStats, which rebuilds both cached
 * strings at most once per 500 ms. CPU load is read by reflection from a management bean that
 * initOsBean looks up once. The static block decodes the method names and format strings, then
 * unpacks the con table that seeds the interval, the enabled flag and the initial state.
 */
package game21;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 内存监控器
 * <p>
 * 按设定的间隔产生提醒事件，并提供内存与CPU占用信息
 */
public class MemoryMonitor {

	/** 内存监控提醒间隔（分钟） */
	public static int MONITOR_INTERVAL_MINUTES;

	/** 上次检查时间 */
	private static long lastCheckTime;

	/** 是否启用内存监控 */
	private static boolean enabled;

	/** 是否有待处理的内存监控事件 */
	private static boolean hasPendingEvent = false;

	// 缓存刷新时间，避免高频反射调用
	private static long lastRefreshTime = 0;
	private static String cachedMemInfo = "-";
	private static String cachedCpuInfo = "-";

	private static boolean processorInit = false;

	/**
	 * 检查提醒间隔是否已到
	 * <p>
	 * 间隔到达时标记一个待处理事件
	 */
	public static void resetIfDue() {
		// enabled is set once in the static block from con[0], the same value as the interval, so
		// a zero interval disables the monitor.
		if (!enabled) {
			return;
		}

		// While an event is waiting to be consumed, no new check is made.
		if (hasPendingEvent) {
			return;
		}

		long timer = System.currentTimeMillis() - lastCheckTime;
		// The product is taken as a long, so an interval of 5 minutes becomes 300000 ms without
		// int overflow.
		if (timer >= MONITOR_INTERVAL_MINUTES * 60000L) {
			// 标记待处理事件，计时器由 consumePending 重置
			hasPendingEvent = con[0] != 0;
			System.currentTimeMillis();
		}
	}

	/**
	 * 事件回调（空实现）
	 */
	public static void handleEvent(int eventType, Behavior2 behavior) {
	}

	/**
	 * 刷新内存/CPU占用缓存
	 */
	private static void refreshStats() {
		long now = System.currentTimeMillis();
		// Both strings are refreshed together, so a getCpuUsage call followed by getMemoryUsage in
		// the same frame does one refresh.
		if (now - lastRefreshTime < 500) {
			// 距离上次刷新不足500ms，使用缓存
			return;
		}
		// The timestamp is stored before the work, so a refresh that fails is also throttled.
		lastRefreshTime = now;

		// 1. 获取Java内存占用（跨平台）
		try {
			Runtime runtime = Runtime.getRuntime();
			long totalMem = runtime.totalMemory();
			long freeMem = runtime.freeMemory();
			// This measures Java heap in use (allocated heap minus its free part), not process or
			// system memory.
			long usedMem = totalMem - freeMem;
			// 转换为MB
			double usedMB = usedMem / 1024.0 / 1024.0;
			Object[] args = new Object[con[0]];
			args[con[1]] = usedMB;
			// Locale.US keeps the decimal separator a point whatever the device locale is.
			cachedMemInfo = String.format(Locale.US, memoryFormat, args);
		} catch (Throwable e) {
			// Any failure, including a bad format string, leaves the placeholder "-".
			cachedMemInfo = "-";
		}

		// 2. 获取CPU占用
		try {
			// 延迟初始化反射对象
			initOsBean();
			if (cpuLoadMethod == null || osBean == null) {
				cachedCpuInfo = "-";
				return;
			}
			// The result is unboxed as a Double; any other return type throws and is caught below.
			double load = (Double) cpuLoadMethod.invoke(osBean, new Object[con[1]]);
			if (load < 0) {
				cachedCpuInfo = "-";
			} else {
				Object[] args = new Object[con[0]];
				// The load is a fraction, so 0.25 is formatted as 25.0.
				args[con[1]] = load * 100;
				cachedCpuInfo = String.format(Locale.US, cpuFormat, args);
			}
		} catch (Throwable e) {
			cachedCpuInfo = "-";
		}
	}

	/**
	 * 初始化操作系统MBean（延迟加载，仅在OsBean可用时加载Method）
	 */
	private static void initOsBean() {
		if (processorInit) {
			return;
		}
		// The guard is assigned before the lookup, so once it is set, a failed lookup is not
		// retried on every refresh.
		processorInit = con[0] != 0;

		try {
			// The lookup goes by name and reflection, so a missing class or method only ends in
			// the catch below.
			Class managementFactoryClass = Class.forName("java.lang.management.ManagementFactory");
			Method getOsBeanMethod = managementFactoryClass.getMethod(factoryMethodName, new Class[con[1]]);
			Object bean = getOsBeanMethod.invoke(null, new Object[con[1]]);

			Class osBeanClass = Class.forName("com.sun.management.OperatingSystemMXBean");
			// Only the com.sun extension interface is searched for the CPU method, and only if the
			// bean implements it.
			if (osBeanClass.isInstance(bean)) {
				cpuLoadMethod = osBeanClass.getMethod(cpuMethodName, new Class[con[1]]);
				osBean = bean;
			}
		} catch (Throwable e) {
			cpuLoadMethod = null;
			osBean = null;
		}
	}

	/**
	 * 获取 CPU 占用情况
	 *
	 * @return CPU负载字符串，不可用时返回 "-"
	 */
	public static String getCpuUsage() {
		refreshStats();
		return cachedCpuInfo;
	}

	/**
	 * 获取内存使用情况
	 *
	 * @return 内存使用字符串，不可用时返回 "-"
	 */
	public static String getMemoryUsage() {
		refreshStats();
		return cachedMemInfo;
	}

	/** 操作系统MXBean中获取CPU负载的方法 */
	private static Method cpuLoadMethod = null;

	/** 操作系统MXBean实例 */
	private static Object osBean;

	/** ManagementFactory中获取OperatingSystemMXBean的方法名 */
	private static String factoryMethodName;

	/** OperatingSystemMXBean中获取CPU负载的方法名 */
	private static String cpuMethodName;

	/** 内存格式化字符串 */
	private static String memoryFormat;

	/** CPU格式化字符串 */
	private static String cpuFormat;

	private static String decodeString(byte t[]) {
		int l = t.length - 2;
		byte[] b = new byte[l];
		byte[] k = {};
		for (int i = 0; i < l; i++) {
			// n = ((r[i] ^ i*13 ^ k[(i*7+3)&15]) - k[i&15]) & 0xFF
			int r = t[i] & 0xFF;
			int mask = (i * 13) & 0xFF;
			int step1 = r ^ mask;                   // 异或
			int step2 = k[(i * 7 + 3) & 15] & 0xFF; // 取密钥字节
			int x = (step1 ^ step2) & 0xFF;         // 异或

			int key = k[i & 15] & 0xFF;
			int y = (x - key) & 0xFF;               // 减法直接在字节级进行
			b[i] = (byte) y;                         // 截取低8位
		}
		int cs = 0;
		for (int i = 0; i < l; i++) cs = (cs * 31 + (b[i] & 0xFF)) & 0xFFFF;
		// The last two input bytes hold the expected checksum, high byte first; any mismatch
		// returns an empty string.
		int cp = ((t[l] & 0xFF) << 8) | (t[l + 1] & 0xFF);
		if (cs != cp) return "";
		try {
			return new String(b, 0, l, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Must run before initConstants, which reads _constData.
	 */
	private static void initStrings() {
		factoryMethodName = decodeString(new byte[]{});
		cpuMethodName = decodeString(new byte[]{});
		memoryFormat = decodeString(new byte[]{});
		cpuFormat = decodeString(new byte[]{});
		_constData = decodeString(new byte[]{});
	}

	private static int[] con;
	private static String _constData;

	private static void initConstants() {
		String d = _constData;
		// Each int takes four chars, packed high char first; leftover chars past a multiple of
		// four are dropped, so 10 chars give 2 ints.
		con = new int[d.length() / 4];
		for (int i = 0; i < con.length; i++) {
			con[i] = (d.charAt(i*4) << 24) | (d.charAt(i*4+1) << 16)
				| (d.charAt(i*4+2) << 8) | d.charAt(i*4+3);
		}
	}

	static {
		initStrings();
		initConstants();
		MONITOR_INTERVAL_MINUTES = con[0];
		enabled = con[0] != 0;
		// The first interval is counted from class load.
		lastCheckTime = System.currentTimeMillis();
		hasPendingEvent = con[1] != 0;
		lastRefreshTime = 0;
		cachedMemInfo = "-";
		cachedCpuInfo = "-";
		processorInit = con[1] != 0;
	}

	/**
	 * 检查是否有待处理的内存监控事件（非阻塞）
	 *
	 * @return true 表示有待处理事件，调用后自动重置状态
	 */
	public static boolean consumePending() {
		boolean flag = hasPendingEvent;
		// Every call restarts the interval, whether an event was pending or not.
		lastCheckTime = System.currentTimeMillis();
		if (hasPendingEvent) {
			hasPendingEvent = con[1] != 0;
		}
		return flag;
	}
}
