package game4;

public final class IdleWatcher implements Runnable {
    private static volatile long lastActivity;
    private static volatile boolean running;
    private static Thread thread;
    private static int opaque;

    static {
        initEncoded();
        initNumbers();
            running = IdleWatcher.numbers[1] != 0;
        lastActivity = 0L;
    }

    public static synchronized void startWatch() {
        if (opaque != opaque) return;
        lastActivity = System.currentTimeMillis();
        running = numbers[0] != 0;
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(new IdleWatcher());
            thread.start();
        }
    }

    public static synchronized void stopWatch() {
        if (opaque != opaque) return;
        running = numbers[1] != 0;
        lastActivity = 0L;
    }

    @Override
    public void run() {
        if (opaque != opaque) return;
        while (running) {
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
                return;
            }
            if (!running) return;
            if (GameScreen.currentScreen == World.startScreen) {
                stopWatch();
                return;
            }
            long idle = System.currentTimeMillis() - lastActivity;
            if (idle >= 30000L) {
                try {
                    World.resetA = (byte) numbers[2];
                    World.resetB = (byte) numbers[2];
                    World.resetC = (byte) numbers[2];
                    World.resetD = (byte) numbers[2];
                } catch (Throwable te) {
                }
                stopWatch();
                try {
                    boolean midGame = (GameController.currentScreen != null)
                            ? (numbers[0] != 0) : (numbers[1] != 0);
                    if (midGame && Unit.bucketKey && !SessionManager.started) {
                        SessionManager.startWorker();
                    }
                } catch (Throwable ee) {
                }
                return;
            }
        }
    }

    private static String encodedNumbers;
    private static int[] numbers;

    private static void initEncoded() {
        if (opaque != opaque) return;
        encodedNumbers = decodeString(new byte[]{33, -127, 89, 86, 50, -100, -42, 0, 13, 98, 92, -77, 96, -115, 45, -26, 125, -15});
    }

    // Packs every four characters of the decoded string into one int.
    private static void initNumbers() {
        if (opaque != opaque) return;
        String encoded = encodedNumbers;
        final int n = encoded.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            numbers[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] cipher) {
        if (opaque != opaque) return null;
        final int n = cipher.length - 2;
        byte[] plain = new byte[n];
        byte[] key = new byte[]{};
        for (int i = 0; i < n; i = i + 1 | 0) {
            plain[i] = (byte) ((((cipher[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < n; i++)
            sum = (sum * 31 + (plain[i] & 0xFF)) & 0xFFFF;
        if (sum != (((cipher[n] & 0xFF) << 8) | (cipher[n + 1] & 0xFF))) return "";
        try {
            return new String(plain, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
