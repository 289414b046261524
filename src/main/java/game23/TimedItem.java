/*
 * Represents an on-screen item with a label and an expiry time, drawn either as text or as a
 * sprite icon. The constructor turns a seconds count into an absolute millisecond deadline, except
 * in mode 0. draw chooses text or icon by kind and shows a countdown when the mode equals
 * intTable2[1]. Icons come from SpriteTable.cache, are loaded from RMS on first use, and are
 * requested from the server through PacketSender when missing, at most once a minute after the
 * first request. updateReady sets the ready flag once the deadline passes.
 */
package game23;

public final class TimedItem {

    private static int opaqueFlagAg;
    public String label; // 展示文本
    public boolean ready; // 到期标记
    public short itemId;
    public short kind;
    /**
     * An absolute deadline in milliseconds, except in mode 0, where it holds the raw expire
     * argument.
     */
    long expiresAt;
    private byte mode; // 显示方式

    static {
        initStrings2(); // 解密字符串
        initIntTable2(); // 初始化整数表
    }

    /**
     * expire is in seconds from now, so expire 30 at time T gives T+30000. Mode 0 replaces that
     * value with expire as given.
     */
    public TimedItem(short itemId, short kind, long expire, String name, byte style) {
        this.expiresAt = (System.currentTimeMillis() + (expire * 1000L));
        this.label = name;
        this.itemId = itemId;
        this.kind = kind;
        this.mode = style;
        if (this.mode == 0) this.expiresAt = expire; // 方式0直接使用传入值
    }

    // 倒计时格式化
    private static String formatCountdown(int seconds) {
        int __f = opaqueFlagAg;
        if (__f != opaqueFlagAg) __f = opaqueFlagAg;
        // intTable2[5] is the base for both the seconds and the minutes split. Fields are not
        // zero-padded and seconds are dropped once hours appear, so 2 minutes 5 seconds gives 2:5.
        int secs = seconds % intTable2[5];
        int rest;
        int mins = (rest = seconds / intTable2[5]) % intTable2[5];
        int hours;
        if ((hours = rest / intTable2[5]) > 0) {
            return hours + ":" + mins;
        }
        if (mins > 0) {
            return mins + ":" + secs;
        }
        // Reached only when there are no hours or minutes; -5 gives 0:-5.
        if (secs < 0) {
            return "0:".concat(String.valueOf(secs));
        }
        return String.valueOf(secs);
    }

    private static String labelSeparator;
    private static String intTableSource2;
    private static int[] intTable2;

    /**
     * Packs every four chars into one int with the first char in the top byte; chars beyond a
     * multiple of four are ignored.
     */
    private static void initIntTable2() {
        int __f = opaqueFlagAg;
        if (__f != opaqueFlagAg) __f = opaqueFlagAg;
        String __s = intTableSource2;
        int len = __s.length() / 4;
        intTable2 = new int[len];
        for (int i = 0; i < len; i++) {
            intTable2[i] = (int)(char)__s.charAt(i*4)<<24
                | (int)(char)__s.charAt(i*4+1)<<16
                | (int)(char)__s.charAt(i*4+2)<<8
                | (int)(char)__s.charAt(i*4+3);
        }
    }
    /**
     * This must run before initIntTable2, which reads intTableSource2.
     */
    private static void initStrings2() {
        int __f = opaqueFlagAg;
        if (__f != opaqueFlagAg) __f = opaqueFlagAg;
        labelSeparator = decodeString2(new byte[]{});
        intTableSource2 = decodeString2(new byte[]{});
    }
    /**
     * Removes the two trailing checksum bytes and unmixes each byte with its index and the key. It
     * returns an empty string when the 16-bit hash differs from the stored value or UTF-8 decoding
     * fails.
     */
    private static String decodeString2(byte[] _ed) {
        int __f = opaqueFlagAg;
        if (__f != opaqueFlagAg) __f = opaqueFlagAg;
        int _L = _ed.length - 2;
        byte[] _r = new byte[_L];
        byte[] _k = {};
        for (int _i = 0; _i < _L; _i++) {
            _r[_i] = (byte)(
                (_ed[_i] & 0xff ^ (_i * 0xd) & 0xff ^ _k[(_i * 7 + 0x3) & 0xf] & 0xff)
                - (_k[_i & 0xf] & 0xff) & 0xff
            );
        }
        int _s = 0;
        for (int _i = 0; _i < _L; _i++)
            _s = (_s * 31 + (_r[_i] & 0xff)) & 0xffff;
        int _stored = ((_ed[_L] & 0xff) << 8) | (_ed[_L + 1] & 0xff);
        if (_s != _stored) return "";
        try { return new String(_r, 0, _L, "UTF-8"); }
        catch (Exception _e) { return ""; }
    }

    public final void draw(ScaledGraphics g, int x, int y) {
        int __f = opaqueFlagAg;
        if (__f != opaqueFlagAg) __f = opaqueFlagAg;
        // The header-font copy is drawn first, offset by intTable2[1], so the title-font copy sits
        // on top.
        if (this.kind == intTable2[0]) { // 文字显示
            if (this.mode != intTable2[1]) {
                BitmapFont.headerFont.drawString(g, label, x + intTable2[1], y + intTable2[1], intTable2[1]);
                BitmapFont.titleFont.drawString(g, label, x, y, intTable2[1]);
            } else { // 显示倒计时
                // Text countdowns are drawn only while at least one second remains; after expiry
                // nothing is drawn.
                int secs = (int)((expiresAt - System.currentTimeMillis()) / 1000L);
                if (secs > 0) {
                        BitmapFont.headerFont.drawString(g, label + labelSeparator + formatCountdown(secs), x - intTable2[2], y + intTable2[1], intTable2[1]);
                        BitmapFont.titleFont.drawString(g, label + labelSeparator + formatCountdown(secs), x - intTable2[3], y, intTable2[1]);
                }
            }
        } else { // 图标物品
            // 查缓存
            CacheEntry ce = (CacheEntry) SpriteTable.cache.get(String.valueOf(this.itemId));
            // On first sight of an item, the entry is cached before loading so later frames find
            // it. If RMS plus decoding yields no image, a server request is sent and its time
            // recorded.
            if (ce == null) {
                ce = new CacheEntry(); // 新建
                SpriteTable.cache.put(String.valueOf(this.itemId), ce);
                byte[] raw = RMS.load(String.valueOf(this.itemId));
                ce.image = Hasher.decodeImage(raw);
                if (ce.image == null) { // 需向服务器请求
                    ce.lastAccessTime = System.currentTimeMillis();
                    PacketSender itemBuffer = PacketSender.getInstance();
                    itemBuffer.sendIntH(this.itemId);
                }
            } else if (ce.image == null && System.currentTimeMillis() - ce.lastAccessTime > 60000L) {
                ce.lastAccessTime = System.currentTimeMillis();
                PacketSender itemBuffer = PacketSender.getInstance();
                itemBuffer.sendIntH(this.itemId);
            }
            if (ce != null && ce.image != null) {
                if (this.mode == 0) {
                    // The icon sits left of x by the label-and-separator width plus its own width
                    // shifted by intTable2[1], and the text starts just right of the icon.
                    int tw = BitmapFont.headerFont.stringWidth(label + labelSeparator);
                    g.drawImage(ce.image, x - tw - (ce.image.getWidth() << intTable2[1]),
                        y + ScaledGraphics.imageHeight(ce.image) / intTable2[3],
                        intTable2[4]);
                    BitmapFont.headerFont.drawString(g, label,
                        x - tw - (ce.image.getWidth() << intTable2[1]) + intTable2[1] + ScaledGraphics.imageWidth(ce.image),
                        y + intTable2[1] + ScaledGraphics.imageHeight(ce.image) / intTable2[3],
                        intTable2[4]);
                    BitmapFont.titleFont.drawString(g, label,
                        x - tw - (ce.image.getWidth() << intTable2[1]) + ScaledGraphics.imageWidth(ce.image),
                        y + ScaledGraphics.imageHeight(ce.image) / intTable2[3],
                        intTable2[4]);
                } else if (this.mode == intTable2[1]) { // 显示倒计时
                    // This branch does not check for positive time, so after expiry a negative
                    // count is shown; -3 seconds shows 0:-3.
                    int secs = (int)((expiresAt - System.currentTimeMillis()) / 1000L);
                    String timeStr = formatCountdown(secs);
                    int tw = BitmapFont.headerFont.stringWidth(timeStr + ":");
                    g.drawImage(ce.image, x - tw - (ce.image.getWidth() << intTable2[1]),
                        y + ScaledGraphics.imageHeight(ce.image) / intTable2[3],
                        intTable2[4]);
                    BitmapFont.headerFont.drawString(g, labelSeparator + formatCountdown(secs),
                        x - tw - (ce.image.getWidth() << intTable2[1]) + intTable2[1] + ScaledGraphics.imageWidth(ce.image),
                        y + intTable2[1] + ScaledGraphics.imageHeight(ce.image) / intTable2[3],
                        intTable2[4]);
                    BitmapFont.titleFont.drawString(g, labelSeparator + formatCountdown(secs),
                        x - tw - (ce.image.getWidth() << intTable2[1]) + ScaledGraphics.imageWidth(ce.image),
                        y + ScaledGraphics.imageHeight(ce.image) / intTable2[3],
                        intTable2[4]);
                }
            }
        }
    }

    /**
     * Only countdown-mode items become ready. Past the deadline, ready is set to whether
     * intTable2[1] is nonzero, and this method never clears it.
     */
    public final void updateReady() { // 检查是否到期
        int __f = opaqueFlagAg;
        if (__f != opaqueFlagAg) __f = opaqueFlagAg;
        if (this.mode == intTable2[1]) {
            if ((System.currentTimeMillis() - this.expiresAt) >= 0L) {
                this.ready = (intTable2[1] != 0);
            }
        }
    }
}
