/*
 * Reads framed packets from the connection's input in a loop for as long as the Config reports
 * running. Each frame is an id byte followed by either a sub-id and a four-byte length, when the
 * id equals intTable[0], or a two-byte length; then comes the payload, collected in growing
 * chunks. A packet whose id equals intTable[10] installs a cipher key and sets the encrypted flag,
 * and every later frame's bytes then pass through Config.decodeByte in stream order. Other packets
 * go to the handler. When the loop ends, the code logs the end, then either resets the game state
 * or tells the handler, and asks Config to reconnect.
 */
package game23;

import java.io.IOException;

final class StreamReader implements Runnable { // 服务器消息读取线程

    private static int opaqueFlagAa;
    /**
     * Shared connection state: the input stream, cipher key, encrypted flag, traffic counters,
     * handler and socket are all read or written through this reference.
     */
    private Config connection;

    static {
        // initIntTable reads intTableSource, which initStrings sets, so the strings must be
        // decoded first.
        initStrings(); // 解密字符串
        initIntTable(); // 转32位整数
    }

    StreamReader(Config config) { connection = config; }

    /**
     * Reads a one-byte length and that many key bytes from the packet into connection.cipherKey.
     * It then mixes the key and sets the encrypted flag. A negative length makes the array
     * allocation throw, and the catch around this call in run swallows that.
     */
    private void readKeyBlock(PacketBuffer packet) {
        int __f = opaqueFlagAa;
        if (__f != opaqueFlagAa) __f = opaqueFlagAa;
        try {
            byte len = packet.getInput().readByte(); // 读密钥长度
            GameState.log(logKeyLength.concat(String.valueOf(len))); // 记录密钥长度
            connection.cipherKey = new byte[len]; // 密钥数组
            for (int i = intTable[5]; i < len; i++)
                connection.cipherKey[i] = packet.getInput().readByte(); // 读密钥
            // Runs in ascending order, so already mixed bytes feed later ones. With an offset of
            // 1, the key {a,b,c} would become {a, a^b, a^b^c}.
            for (int i = intTable[5]; i < connection.cipherKey.length - intTable[11]; i++)
                connection.cipherKey[i + intTable[11]] ^= connection.cipherKey[i]; // 密钥混淆
            // From here on, run decodes the ids, lengths and payloads of later frames.
            connection.encrypted = (intTable[11] != 0); // 启用加密标志
            GameState.log(logKeyApplied); // 标记已应用
        } catch (IOException e) {} // 忽略异常
    }

    /**
     * Decoded log texts written when the read loop ends.
     */
    private static String logPrefix, logMiddle, logStateReset, logHandlerClose, logNotConnected;
    private static String logKeyLength, logKeyApplied, intTableSource;
    /**
     * Built from intTableSource; run and readKeyBlock index it for packet ids, masks, shifts and
     * loop starts, so it needs at least twelve entries.
     */
    private static int[] intTable;

    private static void initStrings() { // 解密类级别字符串
        int __f = opaqueFlagAa;
        if (__f != opaqueFlagAa) __f = opaqueFlagAa;
        logPrefix = decodeString(new byte[]{});
        logMiddle = decodeString(new byte[]{});
        logStateReset = decodeString(new byte[]{});
        logHandlerClose = decodeString(new byte[]{});
        logNotConnected = decodeString(new byte[]{});
        // Encoded text logged ahead of the key length in readKeyBlock.
        byte[] _enc1 = new byte[47];
            _enc1[0] = 70; _enc1[1] = -8; _enc1[2] = -24; _enc1[3] = 17; _enc1[4] = -14; _enc1[5] = -23; _enc1[6] = 13;
        _enc1[7] = 116; _enc1[8] = 65; _enc1[9] = -56; _enc1[10] = 106; _enc1[11] = 10; _enc1[12] = -14; _enc1[13] = 20;
        _enc1[14] = 124; _enc1[15] = -69; _enc1[16] = -69; _enc1[17] = 78; _enc1[18] = 32; _enc1[19] = 34; _enc1[20] = -92;
        _enc1[21] = -102; _enc1[22] = -123; _enc1[23] = 96; _enc1[24] = -8; _enc1[26] = 3; _enc1[27] = 108;
        _enc1[28] = 2; _enc1[29] = -37; _enc1[30] = 74; _enc1[31] = -22; _enc1[32] = -36; _enc1[33] = 53; _enc1[34] = 119;
        _enc1[35] = -83; _enc1[36] = 75; _enc1[37] = 20; _enc1[38] = -95; _enc1[39] = -11; _enc1[40] = -6; _enc1[41] = -71;
        _enc1[42] = 7; _enc1[43] = -82; _enc1[44] = 106; _enc1[45] = -110; _enc1[46] = 117;
        logKeyLength = decodeString(_enc1);
        logKeyApplied = decodeString(new byte[]{});
        intTableSource = decodeString(new byte[]{}); // 32位整数表
    }

    /**
     * Packs each group of four chars into one int. The chars are shifted by 24, 16, 8 and 0 bits
     * and ORed, so chars 0,0,1,2 give 258. Chars above 255 would overlap their neighbours' bits.
     */
    private static void initIntTable() { // 初始化整数表
        int __f = opaqueFlagAa;
        if (__f != opaqueFlagAa) __f = opaqueFlagAa;
        String src = intTableSource; // 解密后的字符串
        // Integer division drops one to three leftover chars; an 11-char source gives 2 entries.
        int len = (src.length() / 4); // 计算长度
        intTable = new int[len]; // 整数数组
        for (int i = 0; i < len; i++)
            intTable[i] = (src.charAt((i * 4)) << 24 | 
                         src.charAt(((i * 4) + 1)) << 16 | 
                         src.charAt(((i * 4) + 2)) << 8 | 
                         src.charAt(((i * 4) + 3))); // 拼成32位整数
    }

    /**
     * Any exception, whether end of stream, a negative length or a short payload, leaves the loop
     * through the outer catch and falls through to the disconnect handling below.
     */
    @Override
    public final void run() {
        int __f = opaqueFlagAa;
        if (__f != opaqueFlagAa) __f = opaqueFlagAa;
            try {
                while (connection.isRunning()) {
                    StreamReader reader = this; // 循环读消息
                    byte key = connection.input.readByte(); // 读PacketID
                    // Bytes reach decodeByte in stream order: the id, then the length bytes, then
                    // the payload.
                    if (connection.encrypted) key = Config.decodeByte(connection, key); // XOR解密
                    int pktLen; // 包长度
                    if (key == intTable[0]) { // 扩展包
                        key = connection.input.readByte(); // 读子ID
                        if (connection.encrypted) key = Config.decodeByte(connection, key); 
                        // These four length bytes go through decodeByte whether or not the
                        // encrypted flag is set.
                        byte b1 = Config.decodeByte(connection, connection.input.readByte()); // 读4字节长度
                        byte b2 = Config.decodeByte(connection, connection.input.readByte()); 
                        byte b3 = Config.decodeByte(connection, connection.input.readByte()); 
                        byte b4 = Config.decodeByte(connection, connection.input.readByte()); 
                        pktLen = (((((b1 & intTable[1]) << intTable[2]) | 
                                ((b2 & intTable[1]) << intTable[3]) | 
                                ((b3 & intTable[1]) << intTable[4]) | 
                                (b4 & intTable[1])))); // 组合32位长度
                    } else {
                        if (connection.encrypted) { // 加密标准2字节长
                            byte lb1 = connection.input.readByte(); // 读大端长度
                            byte lb2 = connection.input.readByte(); 
                            pktLen = ((Config.decodeByte(connection, lb1) & intTable[1]) << intTable[4]) | 
                                    (Config.decodeByte(connection, (byte)lb2) & intTable[1]); // 组合16位长
                        } else {
                            // readUnsignedShort returns 0 to 65535, so this plain form never
                            // yields a negative length.
                            pktLen = connection.input.readUnsignedShort(); // 明文短整长度
                        }
                    }
                    // A negative length throws, which ends the read loop and starts the disconnect
                    // path.
                    if (pktLen < 0) throw new IOException(); // 长度非法
                    // The buffer starts at no more than 4096 bytes and doubles, capped at pktLen,
                    // so memory grows only as data arrives. For example, pktLen 10000 grows the
                    // buffer 4096, then 8192, then 10000.
                    byte[] payload = new byte[Math.min(pktLen, 4096)]; // 数据总数组，随实际到达的数据扩展
                    int total = intTable[5], readed = intTable[5]; // 已读累计
                    // Stops when read returns intTable[6] or when the declared length has been
                    // collected.
                    while ((readed != intTable[6]) && (total < pktLen)) {
                        if (total == payload.length) { // 缓冲已满，扩容
                            byte[] grown = new byte[Math.min(pktLen, payload.length * 2)];
                            System.arraycopy(payload, 0, grown, 0, total);
                            payload = grown;
                        }
                        // read may return fewer bytes than requested; the loop keeps going until
                        // the frame is complete.
                        readed = reader.connection.input.read(payload, total, (payload.length - total)); // 分包读
                        if (readed > 0) { // 累计流量
                            total += readed;
                            // Adds this frame's running total plus intTable[7] on every chunk.
                            reader.connection.bytesReceived += (total + intTable[7]);
                            int kbytes = Config.getInstance().bytesReceived + Config.getInstance().bytesSent;
                            // Uses the singleton's received and sent counters: the whole part is
                            // the sum divided by intTable[8], then a dot, then the remainder
                            // divided by intTable[9].
                            reader.connection.trafficText = (kbytes / intTable[8]) + "." + ((kbytes % intTable[8]) / intTable[9]) + ""; // 更新流量显示
                        }
                    }
                    // A stream that ends early throws, so a partial payload is never dispatched.
                    if (total < pktLen) throw new IOException(); // 数据流提前结束
                    // At this point payload.length equals pktLen, because growth stops at pktLen
                    // and the loop ends only when total reaches it.
                    if (reader.connection.encrypted) for (int i = intTable[5]; i < payload.length; i++) payload[i] = Config.decodeByte(reader.connection, payload[i]); // 解密
                    PacketBuffer packet = new PacketBuffer(key, payload); // 构造Packet
                    try { // 处理包
                        // Errors in the key block or the handler are swallowed, so one bad packet
                        // does not end the read loop.
                        if (packet.id == intTable[10]) readKeyBlock(packet); // 密钥
                        else reader.connection.handler.handlePacket(packet); // 其他转发
                    } catch (Exception e) {}
                }
            } catch (Exception e) {} // 读取结束
        // 断开处理
        GameState.log(new StringBuilder( logPrefix )
                             .append( connection.connected )
                             .append( logMiddle )
                             .append( System.currentTimeMillis() - connection.connectTime )
                             .append( "" ).toString());
        // Only a connection marked connected is handled. If it lasted over 500 ms, the game state
        // is reset and reported; a drop within 500 ms instead calls onConnectionLost. In both
        // cases a non-null socket leads to Config.reconnect.
        if (connection.connected) {
            if (connection.handler != null) {
                if (System.currentTimeMillis() - connection.connectTime > 500L) {
                    GameState.log(logStateReset);
                    // isStarted is set to whether intTable[11] is nonzero.
                    GameState.isStarted = (intTable[11] != 0);
                    GameState.reportState();
                } else {
                    GameState.log(logHandlerClose);
                    connection.handler.onConnectionLost(); // 断连
                }
            }
            if (connection.socket != null) Config.reconnect(connection); // 重新连接
        } else GameState.log(logNotConnected); // 连接状态
    }

// 字符串解密
//  input: 密文，最后2字节为校验值
//  return: 解密后的UTF8字符串（String），校验不匹配返回""
private static String decodeString(byte[] encoded) {
    int __f = opaqueFlagAa;
    if (__f != opaqueFlagAa) __f = opaqueFlagAa;
    int __payLen = encoded.length - 2; // 去掉末尾2字节校验值
    byte[] __raw = new byte[__payLen];
    byte[] __key = {};
    int __i;
    // Each byte is XORed with i*13 and with the key byte at (i*7+3)&15, and then the key byte at
    // i&15 is subtracted modulo 256.
    for (__i = 0; __i < __payLen; __i++) {
        __raw[__i] = (byte) ((encoded[__i] & 0xff ^ __i * 13 & 0xff ^ __key[__i * 7 + 3 & 0xf] & 0xff)
                - (__key[__i & 0xf] & 0xff) & 0xff);
    }
    int __chk = 0; // 校验和
    // The checksum is a 16-bit hash, chk*31 plus the byte, masked to 16 bits; bytes 1 and 2 give 1
    // and then 33.
    for (__i = 0; __i < __payLen; __i++)
        __chk = __chk * 31 + (__raw[__i] & 0xff) & 0xffff;
    int __st = ((encoded[__payLen] & 0xff) << 8)             // 校验值高8位
              | (encoded[__payLen + 1] & 0xff);  // 校验值低8位
    if (__chk != __st) return "";
    // A failed UTF-8 conversion also yields an empty string.
    try { return new String(__raw, 0, __payLen, "UTF-8"); }
    catch (Exception e) { return ""; }
    }
}
