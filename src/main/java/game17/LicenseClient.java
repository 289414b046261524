/*
 * Sends a user code to a list of license server routes and turns the reply into shared static
 * state. checkLicense builds a JSON request from the trimmed code, the device id, the key id and a
 * fresh nonce. It passes the request to exchange for each route from LabelList.copyLabels until
 * one returns a non-empty body. exchange writes HTTP by hand over a SocketConnection, starts a
 * timer thread that closes the socket after 12 seconds, and decodes chunked bodies. extractValue
 * and unescape read the reply fields, and on success the results go to fields here, in AppLauncher
 * and in GameScreen2.eventQueue. The static initializer must fill every text constant, then
 * intTable, then timerTable before any method runs.
 */
package game17;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.SocketConnection;

import lib.Connector;

/**
 * 授权验证客户端。
 */
public final class LicenseClient {

    // ── 进程内会话状态 ────────────────────────────────────────────────────────

    /** 验证通过时服务器下发的会话值 */
    public static String authUserName;
    /** 由本次 nonce 与服务器回传值计算出的校验码 */
    public static volatile int sessionToken;
    /** 最近一次验证状态描述 */
    public static String lastStatus;
    /** 最近一次验证的详情描述 */
    public static String lastError;
    /** 最近一次验证是否通过 */
    public static volatile boolean authorized;
    /** 最近一次网络请求的错误详情 */
    private static String networkError;

    /**
     * 向授权服务器验证卡密。
     * 依次尝试所有线路，取第一条返回非空响应的线路。
     *
     * @param userCode 用户输入的卡密
     * @return true = 验证通过
     */
    public static boolean checkLicense(String userCode) {
        // Status texts are reset on every call, so lastStatus and lastError describe only this
        // call. networkError is not cleared here and keeps whatever the last exchange call wrote.
        lastStatus = "";
        lastError = "";
        // authorized is overwritten from intTable[0] on every call, including the blank-input
        // path. Only the success branch sets it again, from intTable[4].
        authorized = intTable[0] != 0;
        boolean valid = false;

        // if 空输入 -> 直接返回，不走网络
        if (userCode == null || userCode.trim().isEmpty()) {
            // A null, empty or whitespace-only code returns false at once. The network,
            // sessionToken and the AppLauncher fields are left untouched.
            lastStatus = emptyInputTitle;
            lastError = emptyInputDetail;
            return valid;
        } else {
            // else 执行服务器验证

            // 设备标识
            String sTarget = DeviceId.getDeviceId();

            // 密钥id
            String sName = getKeyId();

            // 为每次请求生成随机 nonce，服务器需原样回传，并参与校验码计算
            String sServer = newNonce();

            // 构造请求 JSON
            String sPort = requestKeyword;

            // The trimmed code is what gets sent. The code and the device id go through escape,
            // while sName, sPort and the hex nonce are inserted as they are.
            String code = userCode.trim();

            // The request is plain string concatenation of the decoded template pieces. The
            // closing "\"} ends the nonce string field and the object, so the nonce is always the
            // last field.
            String req = payloadPrefix
                    + escape(code) + payloadMiddle
                    + escape(sTarget) + payloadDevice
                    + sName + payloadKeyId
                    + sPort + payloadNonce
                    + sServer
                    + "\"}";

            // 按优先级同步发请求，第一条线路成功就拿结果
            String resp = null;
            String path = null;
            
            // Routes are tried in array order. An empty array skips the loop and falls straight
            // into the all-routes-failed branch.
            String[] urls = LabelList.copyLabels();
            for (int i = 0; i < urls.length; i++) {
                path = urls[i] + hostPathSuffix;
                resp = exchange(path, req);
                // A null or empty body counts as a failed route and moves on to the next one. The
                // first non-empty body ends the loop, even when exchange saw an HTTP error status,
                // because exchange still returns that body.
                if (resp != null && !resp.isEmpty()) {
                } else {
                    continue;
                }
                break;
            }

            // if 所有线路都失败 -> 连接失败提示
            if (resp == null || resp.isEmpty()) {
                // This runs only when every route gave null or an empty body. The detail comes
                // from the last networkError or, failing that, from defaultError.
                lastStatus = fetchFailedTitle;
                String detail = (networkError != null && networkError.length() > 0) ? networkError : defaultError;
                // The detail is cut at the first occurrence of the character intTable[1], but only
                // when it occurs at an index above 0. For example, a first match at index 7 keeps
                // substring(intTable[0], 7), while no match or a match at index 0 keeps the whole
                // text.
                int cp = detail.indexOf(intTable[1]);
                if (cp > 0) detail = detail.substring(intTable[0], cp);
                lastError = authErrorPrefix + detail + ")";
                valid = false;
            } else {
                // 响应带会话字段：只记录提示信息，本次不视为通过
                String jwtToken = extractValue(resp, sessionField);
                // A non-empty session field takes priority over every status check. Its value
                // becomes lastStatus, a message fills lastError, and the call still returns false.
                if (jwtToken != null && !jwtToken.isEmpty()) {
                    // 取提示字段，缺失时取备用字段，仍无则用默认文案
                    String vipMsg = extractValue(resp, altField);
                    // altField is tried first, then secondaryField, then defaultDetail; an empty
                    // string is treated like a missing field.
                    if (vipMsg == null || vipMsg.length() == 0) {
                        vipMsg = extractValue(resp, secondaryField);
                    }
                    lastStatus = jwtToken;
                    lastError = (vipMsg != null && !vipMsg.isEmpty()) ? vipMsg : defaultDetail;
                } else {
                    // 会话字段为空时按状态字段解析
                    String status = extractValue(resp, statusField);
                    String userId = extractValue(resp, keyIdField);
                    String userName = extractValue(resp, sessionKeyField);
                    String option = extractValue(resp, messageField);
                    String extraSlot = extractValue(resp, hostField);
                    String jumpTitle = extractValue(resp, pendingTitleField);
                    String jumpUrl = extractValue(resp, pendingUrlField);
                    String jumpParam = extractValue(resp, pendingParamField);
                    String msg = extractValue(resp, altField);

                    // if status==null -> 服务器未返回有效响应
                    if (status == null) {
                        lastStatus = missingStatusTitle;
                        lastError = unknownDetail;
                    } else if (!okCode.equals(status)) {
                        // if 状态非成功 -> 展示服务器返回的错误分类
                        lastStatus = status;
                        // A non-empty message from the server wins over the local text chosen by
                        // mapErrorMessage for that status.
                        lastError = (msg != null && !msg.isEmpty()) ? msg : mapErrorMessage(status);
                    } else if (!sServer.equals(userId)) {
                        lastStatus = keyMismatchTitle;
                        lastError = keyMismatchDetail;
                    } else {
                        // By operator precedence this is (hash(sServer) * intTable[2] +
                        // hash(userId)) ^ intTable[3], with int overflow wrapping. The two hashes
                        // are equal here, so, for example, a hash of 10 with a multiplier of 3
                        // gives 40 before the XOR.
                        int sig = sServer.hashCode() * intTable[2] + userId.hashCode() ^ intTable[3];
                        // A result of 0 is replaced by intTable[4]. sessionToken is written before
                        // the session-value check, so it changes even when the call then fails.
                        if (sig == 0) sig = intTable[4];
                        sessionToken = sig;
                        if (!okCode.equals(status)) {
                            lastStatus = status;
                            lastError = (msg != null && !msg.isEmpty()) ? msg : defaultStatusDetail;
                            valid = false;
                        } else if (userName != null && !userName.isEmpty()) {
                            // This reads the same field as userName, so authUserName receives the
                            // still-escaped raw value.
                            authUserName = extractValue(resp, sessionKeyField);
                            authorized = intTable[4] != 0;
                            valid = true;
                            // 提取跳转 URL（验证成功后由服务器下发）
                            if (jumpUrl != null && jumpUrl.length() > 0) {
                                try { AppLauncher.pendingUrl = unescape(jumpUrl); } catch (Exception skip) {}
                                try {
                                    // When a URL is present but the parameter is missing,
                                    // pendingParam becomes an empty string, not null.
                                    AppLauncher.pendingParam = jumpParam != null ? unescape(jumpParam) : "";
                                } catch (Exception skip) {}
                            } else {
                                AppLauncher.pendingUrl = null;
                                AppLauncher.pendingParam = null;
                            }
                            // 解码并写入 pendingName
                            if (extraSlot != null && !extraSlot.isEmpty()) {
                                applyHost(extraSlot);
                            }
                            // 提取应用跳转标题
                            if (jumpTitle != null && !jumpTitle.isEmpty()) {
                                // pendingTitle follows the same rule as pendingUrl: it is set from
                                // the reply when present, otherwise set to null.
                                try { AppLauncher.pendingTitle = unescape(jumpTitle); } catch (Exception skip) {}
                            } else {
                                AppLauncher.pendingTitle = null;
                            }
                            // 提取文本写入事件队列
                            if (option != null && !option.isEmpty()) {
                                // The queue is emptied and refilled with the unescaped text
                                // followed by two empty entries. When the field is missing, the
                                // queue is left as it was.
                                try {
                                    String txt2 = unescape(option);
                                    GameScreen2.eventQueue.removeAllElements();
                                    GameScreen2.eventQueue.addElement(txt2);
                                    GameScreen2.eventQueue.addElement("");
                                    GameScreen2.eventQueue.addElement("");
                                } catch (Exception skip) {}
                            }
                        } else {
                            // The status was ok and the nonce matched, but no session value came
                            // back. The call returns false even though sessionToken was already
                            // updated.
                            lastStatus = invalidKeyTitle;
                            lastError = invalidKeyDetail;
                            valid = false;
                        }
                    }
                }
            }
        }

        // valid becomes true only in the branch that also sets authUserName and authorized.
        return valid;
    }

    /** 根据服务器返回的 status 错误分类，返回对应的描述 */
    private static String mapErrorMessage(String status) {
        // Codes are compared in this fixed order and the first match wins. replyCode4 reuses
        // emptyInputDetail, fetchFailedTitle doubles as a status code, and replyCode8 and
        // replyCode12 share replyMessage8. Any other status gets defaultStatusDetail.
        if (replyCode1.equals(status)) return replyMessage1;
        if (replyCode2.equals(status)) return replyMessage2;
        if (replyCode3.equals(status)) return replyMessage3;
        if (replyCode4.equals(status)) return emptyInputDetail;
        if (replyCode5.equals(status)) return replyMessage5;
        if (replyCode6.equals(status)) return replyMessage6;
        if (replyCode7.equals(status)) return replyMessage7;
        if (replyCode8.equals(status)) return replyMessage8;
        if (replyCode9.equals(status)) return replyMessage9;
        if (replyCode10.equals(status)) return replyMessage10;
        if (fetchFailedTitle.equals(status)) return replyMessage11;
        if (replyCode12.equals(status)) return replyMessage8;
        return defaultStatusDetail;
    }

    // ── 生成随机 nonce ────────────────────────────────────────────────────────

    /** 生成随机串（毫秒时间戳与 0~999999 随机数的十六进制拼接），作为本次请求的 nonce */
    static String newNonce() {
        // The result is the hex time followed by the hex random number, with no padding. For
        // example, ts = 1000 and rnd = 255 give "3e8" + "ff" = "3e8ff". The cast truncates the
        // random value to the range 0..999999.
        long ts = System.currentTimeMillis();
        long rnd = (long) (Math.random() * 1000000);
        return Long.toHexString(ts) + Long.toHexString(rnd);
    }

    // ── 核心收发方法 ──────────────────────────────────────────────────────────

    /**
     * 向单条线路发送请求并读取响应体。
     * 直接连、发报文、收响应、关连接；失败时记录错误详情。
     *
     * @param label    线路地址
     * @param jsonBody 请求体 JSON
     * @return 响应体字符串，成功；失败 null
     */
    static String exchange(String label, String jsonBody) {
        // The streams and the connection are declared outside try so that finally can close
        // whichever of them were opened.
        SocketConnection conn = null;
        OutputStream os = null;
        InputStream is = null;
        String result = null;

        // 超时后关闭连接，防无响应
        final SocketConnection[] connRef = new SocketConnection[intTable[4]];
        final boolean[] doneRef = new boolean[intTable[4]];

        try {
            // An empty route sets connectFailure and returns null. finally still runs and marks
            // the call done.
            if (label == null || label.length() == 0) {
                networkError = connectFailure; return null;
            }
            // A leading scheme is skipped only when the character intTable[1] is directly followed
            // by two intTable[6] characters. Without that pattern, sep stays at intTable[0] and
            // the whole label is parsed as host and path.
            int desc = label.indexOf(intTable[1]);
            int sep = intTable[0];
            // 若带协议前缀则跳过
            if (desc >= 0 && desc + intTable[5] < label.length()
                    && label.charAt(desc + intTable[4]) == intTable[6]
                    && label.charAt(desc + intTable[5]) == intTable[6]) {
                sep = desc + intTable[7];
            }
            String noteSuffix = label.substring(sep);

            // 拆出主机部分与路径部分
            String rest = noteSuffix;
            String host;
            String path;
            // The first intTable[6] character splits host from path, and the path keeps that
            // character. A label without one is sent with an empty path.
            int slash = rest.indexOf(intTable[6]);
            if (slash < 0) {
                host = rest;
                path = "";
            } else {
                host = rest.substring(intTable[0], slash);
                path = rest.substring(slash);
            }
            // 拆出 host 和端口（无端口时用默认值）
            int colon = host.indexOf(intTable[1]);
            String realHost;
            int realPort;
            if (colon < 0) {
                realHost = host;
                realPort = intTable[8];
            } else {
                realHost = host.substring(intTable[0], colon);
                realPort = Integer.parseInt(host.substring(colon + intTable[4]));
            }

            // The body is encoded once, so the Content-Length written below equals the number of
            // bytes actually sent.
            byte[] bodyBytes = jsonBody.getBytes(charsetName);

            conn = (SocketConnection) Connector.open(connectionPrefix + realHost + ":" + realPort);
            connRef[intTable[0]] = conn;

            // 启动定时器，12 秒内未完成则关闭连接
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long deadline = System.currentTimeMillis() + 12000;
                    while (System.currentTimeMillis() < deadline) {
                        synchronized (doneRef) {
                            if (doneRef[timerTable[0]]) return;
                        }
                        try { Thread.sleep(200); } catch (Exception ignore) {}
                    }
                    // 超时仍未完成，主动关闭连接
                    synchronized (doneRef) {
                        // The flag is checked again after the deadline, so a call that finished
                        // during the last sleep is not closed.
                        if (doneRef[timerTable[0]]) return;
                    }
                    try {
                        if (connRef[timerTable[0]] != null) connRef[timerTable[0]].close();
                    } catch (Exception ignore) {}
                }
            }).start();

            os = conn.openOutputStream();
            StringBuffer req = new StringBuffer();
            // The request line carries the path split off above, and the Host header carries the
            // host without the port. The Content-Length header carries the body's byte count.
            req.append(requestPrefix).append(path).append(requestSuffix); // 路径
            req.append(hostHeader).append(realHost).append("");
            req.append(headerEnd);
            req.append(bodyMarker);
            req.append(contentLengthHeader).append(bodyBytes.length).append("");
            req.append(headerTerminator);
            req.append("");
            // The header text is encoded with encoding and the body with charsetName. Both are
            // flushed before any reading starts.
            os.write(req.toString().getBytes(encoding));
            os.write(bodyBytes);
            os.flush();

            is = conn.openInputStream();
            // The whole response is buffered in memory. Reading stops only when read returns
            // intTable[10], so a server that keeps the socket open leaves the call blocked until
            // the timer closes it.
            ByteArrayOutputStream accumulated = new ByteArrayOutputStream();
            byte[] buf = new byte[intTable[9]];
            int readLen;
            while ((readLen = is.read(buf)) != intTable[10]) {
                accumulated.write(buf, intTable[0], readLen);
            }
            byte[] 响应全部字节 = accumulated.toByteArray();

            // 查找头体分隔符
            int 头体分隔位置 = intTable[10];
            // The loop looks for the four-byte pattern intTable[11], intTable[12], intTable[11],
            // intTable[12] and stops at the first match. The bound i + intTable[7] < length keeps
            // the farthest byte read in range.
            for (int i = intTable[0]; i + intTable[7] < 响应全部字节.length; i++) {
                if (响应全部字节[i] == intTable[11] && 响应全部字节[i + intTable[4]] == intTable[12] && 响应全部字节[i + intTable[5]] == intTable[11] && 响应全部字节[i + intTable[7]] == intTable[12]) {
                    头体分隔位置 = i;
                    break;
                }
            }
            // Without a separator the response cannot be split into header and body, so
            // networkError gets noResponseError and the route counts as failed.
            if (头体分隔位置 < 0) {
                networkError = noResponseError;
                return null; // 没找到头体分隔符，放弃
            }
            // 响应头转字符串（用于判断 HTTP 状态码和传输编码）
            String 请求头 = new String(响应全部字节, intTable[0], 头体分隔位置, encoding);

            // 解析 HTTP 状态码
            int httpCode = intTable[0];
            // The status code is the text between the first and second intTable[13] characters of
            // the header. If there is no such character or parsing fails, httpCode stays at
            // intTable[0], and the range check below then treats that as an error.
            int sp1 = 请求头.indexOf(intTable[13]);
            if (sp1 >= 0) {
                int sp2 = 请求头.indexOf(intTable[13], sp1 + intTable[4]);
                String trimmed = sp2 > sp1 ? 请求头.substring(sp1 + intTable[4], sp2) : 请求头.substring(sp1 + intTable[4]);
                try {
                    httpCode = Integer.parseInt(trimmed.trim());
                } catch (Exception ignore) {}
            }

            // 检测是否分块传输
            boolean 是chunked = 请求头.toLowerCase().indexOf(chunkedEncoding) >= 0;

            // 从原始字节截取 body 部分
            int 体开始 = 头体分隔位置 + intTable[14];
            byte[] 体字节;
            if (是chunked) {
                // 分块解码：逐块读取长度行与数据并拼接
                ByteArrayOutputStream decoded = new ByteArrayOutputStream();
                int pos = 体开始;
                // Each pass reads a size line up to the next intTable[11], intTable[12] pair and
                // drops anything after intTable[15]. It parses the size in radix intTable[16] and
                // copies that many bytes, starting intTable[5] bytes after the line end. For
                // example, a size of 26 with dataStart 100 copies bytes 100..125 and then sets pos
                // to 126 + intTable[5].
                while (pos < 响应全部字节.length) {
                    int lineEnd = pos;
                    while (lineEnd + intTable[4] < 响应全部字节.length) { if (响应全部字节[lineEnd] == intTable[11] && 响应全部字节[lineEnd + intTable[4]] == intTable[12]) break; lineEnd++; }
                    String sizeStr = new String(响应全部字节, pos, lineEnd - pos, encoding);
                    int semi = sizeStr.indexOf(intTable[15]);
                    if (semi >= 0) sizeStr = sizeStr.substring(intTable[0], semi);
                    int chunkSize;
                    // An unparsable size line ends decoding and keeps only the chunks decoded so
                    // far.
                    try { chunkSize = Integer.parseInt(sizeStr.trim(), intTable[16]); } catch (Exception e) { break; }
                    int dataStart = lineEnd + intTable[5];
                    if (chunkSize == 0) break; // 终止块
                    // A chunk claiming more bytes than were received is cut to the bytes that
                    // remain.
                    if (dataStart + chunkSize > 响应全部字节.length) chunkSize = 响应全部字节.length - dataStart;
                    decoded.write(响应全部字节, dataStart, chunkSize);
                    pos = dataStart + chunkSize + intTable[5]; // 跳过块尾
                }
                体字节 = decoded.toByteArray();
            } else {
                // 非分块：直接取头体分隔符后全部字节
                体字节 = new byte[响应全部字节.length - 体开始];
                System.arraycopy(响应全部字节, 体开始, 体字节, intTable[0], 体字节.length);
            }
            String bodyStr = new String(体字节, charsetName);

            // 状态码异常时记录错误，响应体仍照常返回
            if (httpCode < intTable[17] || httpCode >= intTable[18]) {
                networkError = statusErrorPrefix + httpCode;
            }
            result = bodyStr;
        } catch (Exception e) {
            // The error text is the exception's class name after its last intTable[19] character,
            // plus ": " and the message when there is one.
            String cls = e.getClass().getName();
            int dot = cls.lastIndexOf(intTable[19]);
            if (dot >= 0) cls = cls.substring(dot + intTable[4]);
            String msg = e.getMessage();
            networkError = cls + (msg != null ? ": " + msg : "");
            result = null;
        } finally {
            // 标记已完成，通知定时器线程别再关了
            synchronized (doneRef) { doneRef[intTable[0]] = intTable[4] != 0; }
            if (is != null)   try { is.close();   } catch (Exception ignore) {}
            if (os != null)   try { os.close();   } catch (Exception ignore) {}
            if (conn != null) try { conn.close();  } catch (Exception ignore) {}
        }
        return result;
    }

    // ── 响应解析 ──────────────────────────────────────────────────────────────

    /**
     * 解码服务器下发的文本并写入 {@code AppLauncher.pendingName}。
     * 若解码失败或结果为空，则静默忽略。
     */
    private static void applyHost(String scrambled) {
        try {
            // Only a non-empty decoded value overwrites pendingName. An empty result or an
            // exception keeps the previous value.
            String decoded = unescape(scrambled);
            if (decoded != null && !decoded.isEmpty()) {
                AppLauncher.pendingName = decoded;
            }
        } catch (Exception ignore) {}
    }

    /**
     * 从 JSON 字符串中提取指定字段的值。
     * 支持引号包裹的值（处理转义），也支持不带引号的裸值。
     * 若字段不存在或格式异常，返回 null。
     */
    public static String extractValue(String json, String key) {
        // This is a text search, not a parser. The first occurrence of the quoted key anywhere in
        // the text wins, even one inside another value or a nested object. A null input or key, or
        // a key that is not found, gives null.
        if (json == null || key == null) return null;

        String searchKey = "\"" + key + "\"";
        int keyIdx = json.indexOf(searchKey);
        if (keyIdx < 0) return null;

        // 定位键后的分隔符
        int colonIdx = json.indexOf(intTable[1], keyIdx + searchKey.length());
        if (colonIdx < 0) return null;

        // 跳过分隔符后的填充字符
        int valStart = colonIdx + 1;
        while (valStart < json.length() && json.charAt(valStart) == intTable[13]) {
            valStart++;
        }
        if (valStart >= json.length()) return null;

        // 根据值起始字符判断类型
        char first = json.charAt(valStart);
        // A value starting with intTable[20] is scanned up to the next intTable[20] character. Any
        // character after intTable[21] is skipped, so escaped delimiters do not end the value. The
        // text comes back still escaped, and callers pass it to unescape. An unterminated value
        // gives null.
        if (first == intTable[20]) {
            // 带引号的值，处理转义
            int end = valStart + intTable[4];
            while (end < json.length()) {
                char c = json.charAt(end);
                if (c == intTable[20]) break;
                if (c == intTable[21]) end++;
                end++;
            }
            if (end >= json.length()) return null;
            return json.substring(valStart + intTable[4], end);
        } else if (first == intTable[22] || first == intTable[23]) {
            // 取到最近的结束符为止
            int end = json.indexOf(intTable[24], valStart);
            int alt = json.indexOf(intTable[25], valStart);
            if (end < 0) {
                end = alt;
            } else if (alt >= 0 && alt < end) {
                end = alt;
            }
            return json.substring(valStart, end).trim();
        }
        // 其他情况：逐字符读到结束符为止
        int end = valStart;
        while (end < json.length() && json.charAt(end) != intTable[24] && json.charAt(end) != intTable[25]) end++;
        return json.substring(valStart, end).trim();
    }

    /**
     * 还原字符串中的转义序列。
     */
    public static String unescape(String s) {
        // A null input gives null. Only an intTable[21] character that has at least one character
        // after it starts an escape sequence, and a trailing lone one is copied as it is.
        if (s == null) return null;
        StringBuffer sb = new StringBuffer();
        for (int i = intTable[0]; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == intTable[21] && i + intTable[4] < s.length()) {
                char next = s.charAt(i + intTable[4]);
                // Each recognized follower produces one output character, or none for
                // intTable[27], and i++ skips the follower. An unrecognized follower falls
                // through: the escape character is copied and the follower is handled on the next
                // pass.
                if (next == intTable[26]) { sb.append((char) intTable[12]); i++; continue; }
                if (next == intTable[27]) { i++; continue; }
                if (next == intTable[22]) { sb.append((char) intTable[28]); i++; continue; }
                if (next == intTable[20]) { sb.append((char) intTable[20]); i++; continue; }
                if (next == intTable[21]) { sb.append((char) intTable[21]); i++; continue; }
                // The numeric form reads the characters from i + intTable[5] to i + intTable[31]
                // in radix intTable[16]. If parsing fails, the escape character is copied
                // literally and scanning goes on.
                if (next == intTable[29] && i + intTable[30] < s.length()) {
                    try {
                        sb.append((char) Integer.parseInt(s.substring(i + intTable[5], i + intTable[31]), intTable[16]));
                        // The extra 5, plus the loop's own i++, moves past the escape character,
                        // the marker and the four digits.
                        i += 5;
                        continue;
                    } catch (Exception ignore) {}
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }

    // ── 转义 ──────────────────────────────────────────────────────────────────

    /**
     * 转义字符串中的 {@code \} 和 {@code "} 字符，
     * 防止其破坏 JSON 字符串字段的结构。
     */
    static String escape(String s) {
        if (s == null) return "";
        // Backslashes are doubled first and quotes escaped second, so the backslash added before a
        // quote is not doubled again. For example, a"b\ becomes a\"b\\. A null input gives an
        // empty string.
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    // ── 密钥编号 ──────────────────────────────────────────────────────────────

    /**
     * 返回请求中携带的密钥编号。
     */
    static String getKeyId() {
        // The returned key id is put into the request JSON without escaping.
        return keyIdValue;
    }

    // ── 字符串与整数表解码 ────────────────────────────────────────────────────
    private static int[] intTable;
    /** 超时线程使用的下标表 */
    private static int[] timerTable;

    /**
     * The last two bytes of enc are a big-endian 16-bit checksum, and every byte before them is
     * decoded in turn. Each byte is XORed with (i*13)&0xFF and with key byte (i*7+3)&0x0F, has key
     * byte i&0x0F subtracted, and is kept to its low 8 bits.
     */
    private static String decodeString(byte[] enc) {
        if (guard != guard) return "";
        byte[] keyBytes = {};
        byte[] buf = new byte[enc.length - 2];
        for (int i = 0; i < buf.length; i++) {
            int b = enc[i] & 0xFF;
            int k = (int)(i * 13 & 0xFF);
            int j = (int)(keyBytes[i * 7 + 3 & 0x0F] & 0xFF);
            b ^= k;
            b ^= j;
            int e = (int)(keyBytes[i & 0x0F] & 0xFF);
            b -= e;
            buf[i] = (byte)(b & 0xFF);
        }
        // The checksum is sum = (sum*31 + byte) & 0xFFFF over the decoded bytes. For example,
        // bytes {1, 2} give 1 and then 33, which must match trailing bytes 0x00, 0x21; any
        // mismatch returns an empty string.
        int sum = 0;
        for (int i = 0; i < buf.length; i++) {
            sum = sum * 31 + (buf[i] & 0xFF) & 0xFFFF;
        }
        if (sum != ((enc[buf.length] & 0xFF) << 8 | (enc[buf.length + 1] & 0xFF))) {
            return "";
        }
        try {
            // The checked bytes are read as UTF-8, and a decoding exception also gives an empty
            // string.
            return new String(buf, 0, buf.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static int guard;

    private static String emptyInputTitle;
    private static String emptyInputDetail;

    /**
     * Sent as the value placed just before payloadNonce in the request, without escaping.
     */
    private static String requestKeyword;

    private static String payloadPrefix;
    private static String payloadMiddle;
    private static String payloadDevice;
    private static String payloadKeyId;
    private static String payloadNonce;
    /**
     * Appended to every route label before exchange splits it into host, port and path.
     */
    private static String hostPathSuffix;

    /** 所有验证线路均失败时的错误标题 */
    private static String fetchFailedTitle;
    /** 无错误细节时的默认错误文本 */
    private static String defaultError;
    /** 线路全部失败时错误详情的前缀 */
    private static String authErrorPrefix;
    /** 响应缺少状态字段时的标题 */
    private static String missingStatusTitle;
    /** 响应缺少状态字段时的详情 */
    private static String unknownDetail;
    /** 响应 JSON 中表示"验证通过"的业务状态码 */
    private static String okCode;
    /** 服务器回传的 nonce 与本次请求不一致时的标题 */
    private static String keyMismatchTitle;
    /** nonce 不一致时的详情 */
    private static String keyMismatchDetail;
    /** 未知状态码的默认详情 */
    private static String defaultStatusDetail;
    /** 验证通过但未下发会话值时的标题 */
    private static String invalidKeyTitle;
    /** 验证通过但未下发会话值时的详情 */
    private static String invalidKeyDetail;
    // 以下为各业务错误码与对应提示，用于 mapErrorMessage 映射
    private static String replyCode1;
    private static String replyMessage1;
    private static String replyCode2;
    private static String replyMessage2;
    private static String replyCode3;
    private static String replyMessage3;
    private static String replyCode4;
    private static String replyCode5;
    private static String replyMessage5;
    private static String replyCode6;
    private static String replyMessage6;
    private static String replyCode7;
    private static String replyMessage7;
    private static String replyCode8;
    private static String replyMessage8;
    private static String replyCode9;
    private static String replyMessage9;
    private static String replyCode10;
    private static String replyMessage10;
    /** 状态码与线路失败标题相同时的详情 */
    private static String replyMessage11;
    private static String replyCode12;
    /** 线路地址为空时的错误文本 */
    private static String connectFailure;
    /**
     * Used to encode the request body and to decode the response body.
     */
    private static String charsetName;
    private static String connectionPrefix;
    private static String requestPrefix;
    private static String requestSuffix;
    private static String hostHeader;
    private static String headerEnd;
    private static String bodyMarker;
    private static String contentLengthHeader;
    private static String headerTerminator;
    /**
     * Used only for the request header text, the response header and chunk size lines.
     */
    private static String encoding;
    /** 响应中找不到头体分隔符时的错误文本 */
    private static String noResponseError;
    private static String chunkedEncoding;
    private static String statusErrorPrefix;
    private static String keyIdValue;
    /**
     * Each group of four characters packs one int for intTable.
     */
    private static String intTableSource;
    private static String timerTableSource;

    // 响应中的会话字段名
    private static String sessionField;
    // 响应中的提示消息字段名
    private static String altField;
    // 提示消息的备用字段名
    private static String secondaryField;
    // 默认服务器提示
    private static String defaultDetail;
    // 响应中的状态字段名
    private static String statusField;
    // 服务器回传 nonce 的字段名
    private static String keyIdField;
    // 服务器下发会话值的字段名
    private static String sessionKeyField;
    // 写入事件队列的文本字段名
    private static String messageField;
    // 写入 pendingName 的字段名
    private static String hostField;
    // 服务器下发的应用跳转标题字段名
    private static String pendingTitleField;
    // 服务器下发的应用跳转链接字段名
    private static String pendingUrlField;
    // 服务器下发的应用跳转参数字段名
    private static String pendingParamField;

    static {
        { byte[] _d = new byte[]{};
        // Each block decodes one byte array into one constant. The order matters only where later
        // lines read a value: the table sources come before their init calls, and intTable must
        // exist before the session state below reads it.
        emptyInputTitle = decodeString(_d); }
        { byte[] _d = new byte[]{55, 60, 117, -17, -126, 42, 117, 5, -45, -108, 96, -26, 72, 42, -40, 103,
                -116, -25, 45, -108, -114, -68, -128, -109, -104, -90, -80, -54, -34, -19, -33, 44,
                -4, -105, -59, -84, -67, -116, 112, 113, 60, 0, -87, 14, 104, 99, 14, -34,
                -102, 5, 61, -122};
        emptyInputDetail = decodeString(_d); }
        { byte[] _d = new byte[]{};
        requestKeyword = decodeString(_d); }
        { byte[] _d = new byte[]{};
        payloadPrefix = decodeString(_d); }
        { byte[] _d = new byte[]{};
        payloadMiddle = decodeString(_d); }
        { byte[] _d = new byte[]{};
        payloadDevice = decodeString(_d); }
        { byte[] _d = new byte[]{};
        payloadKeyId = decodeString(_d); }
        { byte[] _d = new byte[]{};
        payloadNonce = decodeString(_d); }
        { byte[] _d = new byte[]{};
        hostPathSuffix = decodeString(_d); }
        { byte[] _d = new byte[]{};
        fetchFailedTitle = decodeString(_d); }
        { byte[] _d = new byte[]{};
        defaultError = decodeString(_d); }
        { byte[] _d = new byte[]{55, 59, 59, 123, -127, -43, -48, -52, 92, 103, -63, 18, -119, 121, 26, -112,
                29, -24, 110, -101, -108, 36, 16, 38, -42, 104, -11, 126, 13, -36, 16, -32,
                -75, 35, -63, -84, -76, -101, 112, 116, -75, 126, 125, -121, 27, 5, 103, -54,
                101, -13, -14, -4, -43, -36, 121, 9, 102, 6, -41, 59, 126, -56, -51, -101,
                -82, 0, -12, 85, -128, 82, -76, -23, -66, -104, 32, -84, 8, 117, 110, -85,
                76, 36, -19, 85, 36, 60, -103, -87, -6, 102, 67, -48, -16, -33, -27, 116,
                125, 9, -41, -116, -9, -122, -119, -49, 48, -3, -44, -115, -41, 30, -55, 87,
                -78, -29, -112, 31, 22, 34, 52, 35, -3, 78, 109, -103, 43, 118, -115, -45,
                29, 102, -95, 46, 87, 109, 80, 86, 77, 45, -32, 99, 65, -116, -93, 44,
                -70, -45, 17, 126, -3, -61, 82, 32, -25, 98, 48, -109, -79, 46, -19, -73,
                52, -2, 5, -33, -73, 115, 93, 46, 51, 116, 64, -62, 104, 74, -74, 69,
                -29, 115, 74, 124, 92, 92, -7, -119, -23, 14, 45, -81, -103, 75, -126, -122,
                103, -38, -87, 47, 65, 19, 61, 118, -109, 119, -109, 110, 29, -52, -29, -8,
                -123, 19, -15, 38, 106, -80, 17, 41, 78, -27, 85, -55, 75, 23, -83, -24,
                116, -96, 83, -56, 119, -58, -9, -97, 60, 54, 0, 120, -98, -34, 73, -98,
                33, 5, -16, -36, -42, 31, 30, 59, -84, -73, -15, 33, -39, 1, 74, -95,
                -41, 53, -98, -77, 20, 121, 89, -50, 17, -35, 44, -27, 46, 69, -17, 55,
                -60, 16, -61, 88, -25, -125, -60, -70, -124, -93, -126, 126, 113, -34, -74};
        authErrorPrefix = decodeString(_d); }
        { byte[] _d = new byte[]{};
        sessionField = decodeString(_d); }
        { byte[] _d = new byte[]{-23, 60, 107, -68, -108, -43, -117, 0, 7};
        altField = decodeString(_d); }
        { byte[] _d = new byte[]{};
        secondaryField = decodeString(_d); }
        { byte[] _d = new byte[]{};
        defaultDetail = decodeString(_d); }
        { byte[] _d = new byte[]{};
        statusField = decodeString(_d); }
        { byte[] _d = new byte[]{};
        keyIdField = decodeString(_d); }
        { byte[] _d = new byte[]{};
        sessionKeyField = decodeString(_d); }
        { byte[] _d = new byte[]{};
        messageField = decodeString(_d); }
        { byte[] _d = new byte[]{};
        hostField = decodeString(_d); }
        { byte[] _d = new byte[]{};
        pendingTitleField = decodeString(_d); }
        { byte[] _d = new byte[]{};
        pendingUrlField = decodeString(_d); }
        { byte[] _d = new byte[]{};
        pendingParamField = decodeString(_d); }
        { byte[] _d = new byte[]{};
        missingStatusTitle = decodeString(_d); }
        { byte[] _d = new byte[]{};
        unknownDetail = decodeString(_d); }
        { byte[] _d = new byte[]{};
        okCode = decodeString(_d); }
        { byte[] _d = new byte[]{};
        keyMismatchTitle = decodeString(_d); }
        { byte[] _d = new byte[]{};
        keyMismatchDetail = decodeString(_d); }
        { byte[] _d = new byte[]{};
        defaultStatusDetail = decodeString(_d); }
        { byte[] _d = new byte[]{};
        invalidKeyTitle = decodeString(_d); }
        { byte[] _d = new byte[]{};
        invalidKeyDetail = decodeString(_d); }
        { byte[] _d = new byte[]{};
        replyCode1 = decodeString(_d); }
        { byte[] _d = new byte[]{};
        replyMessage1 = decodeString(_d); }
        { byte[] _d = new byte[]{};
        replyCode2 = decodeString(_d); }
        { byte[] _d = new byte[]{};
        replyMessage2 = decodeString(_d); }
        { byte[] _d = new byte[]{};
        replyCode3 = decodeString(_d); }
        { byte[] _d = new byte[]{};
        replyMessage3 = decodeString(_d); }
        { byte[] _d = new byte[]{};
        replyCode4 = decodeString(_d); }
        { byte[] _d = new byte[]{};
        replyCode5 = decodeString(_d); }
        { byte[] _d = new byte[]{};
        replyMessage5 = decodeString(_d); }
        { byte[] _d = new byte[]{};
        replyCode6 = decodeString(_d); }
        { byte[] _d = new byte[]{};
        replyMessage6 = decodeString(_d); }
        { byte[] _d = new byte[]{};
        replyCode7 = decodeString(_d); }
        { byte[] _d = new byte[]{};
        replyMessage7 = decodeString(_d); }
        { byte[] _d = new byte[]{};
        replyCode8 = decodeString(_d); }
        { byte[] _d = new byte[]{};
        replyMessage8 = decodeString(_d); }
        { byte[] _d = new byte[]{};
        replyCode9 = decodeString(_d); }
        { byte[] _d = new byte[]{};
        replyMessage9 = decodeString(_d); }
        { byte[] _d = new byte[]{};
        replyCode10 = decodeString(_d); }
        { byte[] _d = new byte[]{};
        replyMessage10 = decodeString(_d); }
        { byte[] _d = new byte[]{};
        replyMessage11 = decodeString(_d); }
        { byte[] _d = new byte[]{};
        replyCode12 = decodeString(_d); }
        { byte[] _d = new byte[]{};
        connectFailure = decodeString(_d); }
        { byte[] _d = new byte[]{};
        charsetName = decodeString(_d); }
        { byte[] _d = new byte[]{};
        connectionPrefix = decodeString(_d); }
        { byte[] _d = new byte[]{};
        requestPrefix = decodeString(_d); }
        { byte[] _d = new byte[]{};
        requestSuffix = decodeString(_d); }
        { byte[] _d = new byte[]{};
        hostHeader = decodeString(_d); }
        { byte[] _d = new byte[]{};
        headerEnd = decodeString(_d); }
        { byte[] _d = new byte[]{};
        bodyMarker = decodeString(_d); }
        { byte[] _d = new byte[]{};
        contentLengthHeader = decodeString(_d); }
        { byte[] _d = new byte[]{};
        headerTerminator = decodeString(_d); }
        { byte[] _d = new byte[]{};
        encoding = decodeString(_d); }
        { byte[] _d = new byte[]{};
        noResponseError = decodeString(_d); }
        { byte[] _d = new byte[]{};
        chunkedEncoding = decodeString(_d); }
        { byte[] _d = new byte[]{};
        statusErrorPrefix = decodeString(_d); }
        { byte[] _d = new byte[]{};
        keyIdValue = decodeString(_d); }
        { byte[] _d = new byte[]{};
        intTableSource = decodeString(_d); }
        // Must follow the decoding of intTableSource and come before any use of intTable,
        // including the reset lines at the end of this block.
        initIntTable();
        { byte[] _d = new byte[]{13, -90, -14, 16, 0, 0};
        timerTableSource = decodeString(_d); }
        // timerTable[0] must name the same slot as intTable[0], or the timer thread never sees the
        // done flag.
        initTimerTable();
        // Initial shared state before any check. Only checkLicense changes it later, apart from
        // networkError, which exchange also writes.
        authUserName = "";
        lastError = "";
        lastStatus = "";
        authorized = intTable[0] != 0;
        sessionToken = intTable[0];
        networkError = "";
    }

    private static void initIntTable() {
        if (guard != guard) return;
        String _s = intTableSource;
        // Four characters make one int: the character at 4i is shifted left 24 bits, the next 16,
        // then 8, then 0, and the results are ORed together. For example, characters 0, 0, 1, 2
        // give 0x0102 = 258. Characters left over past a multiple of four are ignored.
        int _n = _s.length() / 4;
        intTable = new int[_n];
        for (int _i = 0; _i < _n; _i++) intTable[_i] = (int)_s.charAt(_i*4)<<24 | (int)_s.charAt(_i*4+1)<<16 | (int)_s.charAt(_i*4+2)<<8 | (int)_s.charAt(_i*4+3);
    }

    private static void initTimerTable() {
        if (guard != guard) return;
        String _s = timerTableSource;
        int _n = _s.length() / 4;
        timerTable = new int[_n];
        // timerTable is packed the same way as intTable, four characters per int.
        for (int _i = 0; _i < _n; _i++) timerTable[_i] = (int)_s.charAt(_i*4)<<24 | (int)_s.charAt(_i*4+1)<<16 | (int)_s.charAt(_i*4+2)<<8 | (int)_s.charAt(_i*4+3);
    }

}
