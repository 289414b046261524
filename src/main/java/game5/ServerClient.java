/*
 * Sends a JSON login payload to a list of hosts over a raw socket and turns the answer into static
 * state that the rest of the program reads. At class load, the static block fills every text
 * constant from byte tables and every numeric constant from packed strings; everything else
 * depends on those tables, so their order matters. authenticate builds the payload and tries each
 * host through sendRequest until one returns a non-empty body. It then reads fields with
 * extractValue and unescapeValue and writes the status fields, sessionId, sessionCode, AppLauncher
 * fields and MainScene.sharedQueue. sendRequest writes its failure text to lastError, which
 * authenticate turns into the status message when no host answers.
 */
package game5;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.microedition.io.SocketConnection;

import javax.microedition.io.Connector;

/**
 * Holds only static members; callers use the shared fields after authenticate returns rather than
 * any instance.
 */
public final class ServerClient {

    /**
     * Set to an empty string at class load and replaced by the raw, still-escaped token value only
     * on the path where authenticate returns true.
     */
    public static String sessionId = "";
    /**
     * statusTitle and statusMessage are cleared at the start of every authenticate call, and each
     * path that returns false fills both; the final success path leaves them empty.
     */
    public static String statusTitle = "";
    public static String statusMessage = "";

    // true после успешной аутентификации
    public static volatile boolean authenticated = false;

    // таблица чисел, раскодированная из numericTableKey
    private static int[] numericTable;

    /**
     * Seeded from the first numeric table entry at load. authenticate replaces it once the
     * returned nonce matches, and never sets it to zero there.
     */
    public static volatile int sessionCode = 0;
    /**
     * Written by sendRequest on each failure or out-of-range status; authenticate reads it only
     * after all hosts have been tried, so it holds the last host's error.
     */
    private static String lastError = "";

    static {
        // The string table must come first, because initNumericTable packs numericTableKey and
        // initInnerNumericTable packs innerKey, and both are filled here.
        initStringTable();
        initNumericTable();
        initInnerStrings();
        initInnerNumericTable();
        // authenticated and sessionCode are seeded from the first table entry, which the rest of
        // the class also uses as the start offset for substring and loop indexes.
        authenticated = numericTable[0] != 0;
        sessionCode = numericTable[0];
        sessionId = "";
    }

    /**
     * Отправляет запрос с телом jsonBody напрямую через SocketConnection.
     * Возвращает тело ответа (и при коде ответа вне допустимого диапазона,
     * тогда описание ошибки пишется в lastError) или null при ошибке.
     */
    static String sendRequest(String url, String jsonBody) {
        // The three handles start as null so the finally block closes only what was actually
        // opened before a failure.
        SocketConnection conn = null;
        OutputStream os = null;
        InputStream is = null;
        // Shared between this call and the timeout thread and used as the lock by both. The
        // finally block sets entry zero, and the thread checks the entry indexed by
        // innerNumericTable[0].
        boolean[] finished = new boolean[numericTable[4]];

        try {
            // An empty or null URL fails at once with connectFailedText, before any socket or
            // thread is created.
            if (url == null || url.length() == 0) {
                lastError = connectFailedText;
                return null;
            }

            // Парсим схему
            int schemeEnd = url.indexOf(numericTable[1]);
            int proto;
            if (schemeEnd >= 0
                    && schemeEnd + numericTable[5] < url.length()
                    && url.charAt(schemeEnd + numericTable[4]) == numericTable[6]
                    && url.charAt(schemeEnd + numericTable[5]) == numericTable[6]) {
                proto = schemeEnd + numericTable[7];
            } else {
                proto = numericTable[0];
            }

            // Everything up to the first numericTable[6] character is host and port; the path
            // keeps that character, and a URL without one sends an empty path.
            String rest = url.substring(proto);
            int slash = rest.indexOf(numericTable[6]);
            String hostPort;
            String path;
            if (slash < 0) {
                hostPort = rest;
                path = "";
            } else {
                hostPort = rest.substring(numericTable[0], slash);
                path = rest.substring(slash);
            }

            // Without the numericTable[1] separator the port falls back to numericTable[8]. A
            // non-numeric port throws NumberFormatException, which the catch block turns into a
            // lastError text.
            int colon = hostPort.indexOf(numericTable[1]);
            String host;
            int port;
            if (colon < 0) {
                host = hostPort;
                port = numericTable[8];
            } else {
                host = hostPort.substring(numericTable[0], colon);
                port = Integer.parseInt(hostPort.substring(colon + numericTable[4]));
            }

            byte[] bodyBytes;
            // The body is encoded once here so that the length header below counts bytes, not
            // characters, and stays correct for multi-byte text. A null jsonBody throws here and
            // is reported through the catch block.
            bodyBytes = jsonBody.getBytes(charsetName);

            String connStr = new StringBuilder(connectionScheme).append(host).append(":").append(port).toString();
            conn = (SocketConnection) Connector.open(connStr);
            // Поток закрывает соединение, если запрос не завершился за 12 секунд
            final SocketConnection fcToClose = conn;
            final boolean[] fFinished = finished;
            new Thread(new Runnable() {
                public void run() {
                    long deadline = System.currentTimeMillis() + 12000L;
                    while (System.currentTimeMillis() < deadline) {
                        synchronized (fFinished) {
                            if (fFinished[innerNumericTable[0]]) return;
                        }
                        try { Thread.sleep(200); } catch (Exception e) {}
                    }
                    synchronized (fFinished) { if (fFinished[innerNumericTable[0]]) return; }
                    try { if (fcToClose != null) fcToClose.close(); } catch (Exception e) {}
                }
            }).start();
            // The output stream is opened only after the watchdog has started, so the write below
            // is covered by the same 12-second limit as the read.
            os = conn.openOutputStream();

            // Header order is fixed: request head, path, request tail, host label and host, two
            // fixed header lines, the byte length of the body, then the header terminator.
            StringBuffer reqHdr = new StringBuffer();
            reqHdr.append(requestHead).append(path).append(requestTail);
            reqHdr.append(hostLabel).append(host).append("");
            reqHdr.append(headerLine);
            reqHdr.append(headerLine2);
            reqHdr.append(contentLengthLabel).append(bodyBytes.length).append("");
            reqHdr.append(headerEnd);
            reqHdr.append("");

            // The header is encoded with wireCharset and the body with charsetName, which can
            // differ; flush pushes both before the response is read.
            os.write(reqHdr.toString().getBytes(wireCharset));
            os.write(bodyBytes);
            os.flush();

            is = conn.openInputStream();
            // The whole response is buffered in memory until read returns the numericTable[10] end
            // value, so the body is processed only after the server stops sending.
            ByteArrayOutputStream allBytes = new ByteArrayOutputStream();
            byte[] buf = new byte[numericTable[9]];
            int n;
            while ((n = is.read(buf)) != numericTable[10]) {
                allBytes.write(buf, numericTable[0], n);
            }
            byte[] rawResponse = allBytes.toByteArray();

            // The header/body split is the first place where the bytes numericTable[11], [12],
            // [11], [12] appear in a row. splitAt keeps its starting value when there is no match,
            // and the check below treats a negative value as a missing separator.
            int splitAt = numericTable[10];
            for (int i = numericTable[0]; i + numericTable[7] < rawResponse.length; i++) {
                if (rawResponse[i] == numericTable[11] && rawResponse[i + numericTable[4]] == numericTable[12]
                        && rawResponse[i + numericTable[5]] == numericTable[11] && rawResponse[i + numericTable[7]] == numericTable[12]) {
                    splitAt = i;
                    break;
                }
            }

            if (splitAt < 0) {
                lastError = noResponseText;
                return null;
            }

            // The status code is the text between the first and second numericTable[13] characters
            // of the header, or to the end of the header if there is no second one. If it does not
            // parse, the code stays at the first table entry.
            String headerPart = new String(rawResponse, numericTable[0], splitAt, wireCharset);
            int statusCode = numericTable[0];
            int si = headerPart.indexOf(numericTable[13]);
            if (si >= 0) {
                int sj = headerPart.indexOf(numericTable[13], si + numericTable[4]);
                String st = sj > si
                        ? headerPart.substring(si + numericTable[4], sj)
                        : headerPart.substring(si + numericTable[4]);
                try {
                    statusCode = Integer.parseInt(st.trim());
                } catch (Exception e) {
                }
            }

            // The header is lowercased before the search, so the chunkMarker match ignores case in
            // the response.
            boolean isChunked = headerPart.toLowerCase().indexOf(chunkMarker) >= 0;
            byte[] responseBytes;
            // The body starts numericTable[14] bytes after the separator's first byte, which skips
            // the separator itself.
            int bodyStart = splitAt + numericTable[14];

            // Each chunk is a size line ended by the numericTable[11]/[12] pair, with anything
            // after numericTable[15] dropped, read in radix numericTable[16]. A size that does not
            // parse or equals zero ends the loop. For example, with 100 bytes received and a chunk
            // of 20 starting at offset 90, only 10 bytes are copied and the loop then stops.
            if (isChunked) {
                ByteArrayOutputStream chunkBody = new ByteArrayOutputStream();
                int pos = bodyStart;
                while (pos < rawResponse.length) {
                    int crlf = pos;
                    while (crlf + numericTable[4] < rawResponse.length
                            && (rawResponse[crlf] != numericTable[11] || rawResponse[crlf + numericTable[4]] != numericTable[12])) {
                        crlf++;
                    }
                    String sizeStr = new String(rawResponse, pos, crlf - pos, wireCharset);
                    int semi = sizeStr.indexOf(numericTable[15]);
                    if (semi >= 0) sizeStr = sizeStr.substring(numericTable[0], semi);
                    int chunkLen;
                    try {
                        chunkLen = Integer.parseInt(sizeStr.trim(), numericTable[16]);
                    } catch (Exception e) {
                        break;
                    }
                    pos = crlf + numericTable[5];
                    if (chunkLen == 0) break;
                    if (pos + chunkLen > rawResponse.length) {
                        chunkLen = rawResponse.length - pos;
                    }
                    chunkBody.write(rawResponse, pos, chunkLen);
                    // Skips the chunk data and the line break after it to land on the next size
                    // line.
                    pos += chunkLen + numericTable[5];
                }
                responseBytes = chunkBody.toByteArray();
            } else {
                // Without chunking, every byte after bodyStart is the body; no length header from
                // the response is checked.
                responseBytes = new byte[rawResponse.length - bodyStart];
                System.arraycopy(rawResponse, bodyStart, responseBytes, numericTable[0], responseBytes.length);
            }

            String responseBody = new String(responseBytes, charsetName);

            // A status outside the range from numericTable[17] up to numericTable[18] records
            // errorPrefix plus the code in lastError, but the body is still returned, so
            // authenticate will still parse it.
            if (statusCode < numericTable[17] || statusCode >= numericTable[18]) {
                lastError = errorPrefix.concat(String.valueOf(statusCode));
            }

            return responseBody;

        } catch (Exception e) {
            // The error text is the exception's class name after the last numericTable[19]
            // character, plus ": " and the message when the message is present.
            String cn = e.getClass().getName();
            int dot = cn.lastIndexOf(numericTable[19]);
            if (dot >= 0) {
                cn = cn.substring(dot + numericTable[4]);
            }
            String msg = e.getMessage();
            lastError = cn + (msg != null ? ": ".concat(String.valueOf(msg)) : "");
            return null;
        } finally {
            // флаг finished ставится на всех путях выхода, чтобы поток таймаута
            // не закрывал соединение после возврата из sendRequest
            synchronized (finished) { finished[numericTable[0]] = numericTable[4] != 0; }
            // Each close runs in its own try block, so a failure closing one stream does not skip
            // closing the others or the connection.
            try {
                if (is != null) is.close();
            } catch (Exception e) {
            }
            try {
                if (os != null) os.close();
            } catch (Exception e) {
            }
            try {
                if (conn != null) conn.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stores the unescaped value in AppLauncher.status only when it is non-empty. Any exception is
     * swallowed, which leaves the previous status in place.
     */
    private static void storeHeader(String url) {
        try {
            String decoded = unescapeValue(url);
            if (decoded != null && !decoded.isEmpty()) {
                AppLauncher.status = decoded;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Минимальный извлекатель значения по ключу из плоского JSON-ответа.
     * Внутри строкового значения символ экранирования пропускает следующий символ.
     */
    public static String extractValue(String json, String key) {
        // Finds the first occurrence of the key in quotes anywhere in the text, with no awareness
        // of nesting; a null json or key returns null.
        if (json == null || key == null) return null;
        String pattern = new StringBuilder("\"").append(key).append("\"").toString();
        int ki = json.indexOf(pattern);
        if (ki < 0) return null;
        // The value starts after the first numericTable[1] character following the key; leading
        // numericTable[13] characters are skipped, and running off the end returns null.
        int ci = json.indexOf(numericTable[1], ki + pattern.length());
        if (ci < 0) return null;
        int si = ci + 1;
        while (si < json.length() && json.charAt(si) == numericTable[13]) si++;
        if (si >= json.length()) return null;
        char first = json.charAt(si);

        // A quoted value runs to the next numericTable[20] character that is not escaped, because
        // numericTable[21] skips one extra character. The result is returned still escaped, and an
        // unterminated value returns null.
        if (first == numericTable[20]) {
            int k = si + numericTable[4];
            while (k < json.length()) {
                char c = json.charAt(k);
                if (c == numericTable[20]) break;
                if (c == numericTable[21]) {
                    k++;
                }
                k++;
            }
            if (k >= json.length()) return null;
            return json.substring(si + numericTable[4], k);
        }
        // Values that start with numericTable[22] or [23] end at whichever of numericTable[24] or
        // [25] comes first, then are trimmed.
        if (first == numericTable[22] || first == numericTable[23]) {
            int end = json.indexOf(numericTable[24], si);
            int e2 = json.indexOf(numericTable[25], si);
            if (end < 0) end = e2;
            else if (e2 >= 0 && e2 < end) end = e2;
            return json.substring(si, end).trim();
        }
        // Any other value runs to numericTable[24], numericTable[25] or the end of the text, then
        // is trimmed.
        int k = si;
        while (k < json.length()) {
            char c = json.charAt(k);
            if (c == numericTable[24] || c == numericTable[25]) break;
            k++;
        }
        return json.substring(si, k).trim();
    }

    /**
     * Backslashes are doubled before quotes are escaped; the reverse order would double the
     * backslash just added for each quote. For example, a"b becomes a\"b, and null becomes an
     * empty string.
     */
    static String escapeQuotes(String s) {
        if (s == null) return "";
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    static String getClientId() { return clientIdValue; }

    private static final SecureRandom nonceRandom = new SecureRandom();

    /**
     * Concatenates the hex time and hex random value with no separator, so the length varies. For
     * example, a time of 255 and a random value of -1 give "ff" followed by sixteen "f"
     * characters.
     */
    static String generateNonce() {
        long time = System.currentTimeMillis();
        long rand = nonceRandom.nextLong();
        return Long.toHexString(time) + Long.toHexString(rand);
    }

    /**
     * Packs each group of four characters big-endian into one int, so characters 0, 0, 1, 2 give
     * 258. Trailing characters short of a full group are ignored, and a character above 255 would
     * overlap the bits of its neighbour.
     */
    private static void initNumericTable() {
        String s = numericTableKey;
        int n = s.length() / 4;
        numericTable = new int[n];
        for (int i = 0; i < n; i++) {
            numericTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    // ── Публичный API ─────────────────────────────────────────────────────────

    public static boolean authenticate(String playerName) {
        // The status fields and the flag are reset before validation, so a failed call never
        // leaves a previous success visible.
        statusTitle = "";
        statusMessage = "";
        authenticated = numericTable[0] != 0;
        // Валидируем имя игрока
        if (playerName == null || playerName.trim().isEmpty()) {
            statusTitle = emptyInputText;
            statusMessage = emptyInputMessage;
            return numericTable[0] != 0;
        }
        String deviceId = DeviceIdProvider.getDeviceId();
        String clientId = getClientId();
        String nonce = generateNonce();
        String clientVersion = emptyValue;
        // Only the trimmed player name and the device id are escaped; the client id, version and
        // nonce are inserted as they are.
        String json = payloadHead + escapeQuotes(playerName.trim()) + payloadMiddle + escapeQuotes(deviceId) + sessionPrefix + clientId + sessionMiddle + clientVersion
                + sessionSuffix + nonce + "\"}";

        String[] hosts = LabelTable.getLabels();
        String response = null;

        // Hosts are tried in the order LabelTable returns them, stopping at the first non-empty
        // body; a null or empty body moves on to the next host.
        for (int i = numericTable[0]; i < hosts.length; i++) {
            String url = hosts[i] + hostSuffix;
            response = sendRequest(url, json);
            if (response != null && !response.isEmpty()) break;
        }

        if (response == null || response.isEmpty()) {
            statusTitle = noHostText;
            String hint = (lastError != null && lastError.length() > 0) ? lastError : unknownErrorText;
            // Оставляем только часть до первого разделителя
            int paren = hint.indexOf(numericTable[1]);
            if (paren > 0) hint = hint.substring(numericTable[0], paren);
            statusMessage = new StringBuilder(errorDetailPrefix).append(hint).append(")").toString();
            return numericTable[0] != 0;
        }

        // 3. Вытаскиваем поля ответа
        String name = extractValue(response, nameKeyA);
        if (name != null && !name.isEmpty()) {
            String credit = extractValue(response, nameKeyB);
            if (credit == null || credit.length() == 0) {
                credit = extractValue(response, nameKeyC);
            }
            statusTitle = name;
            statusMessage = (credit != null && !credit.isEmpty()) ? credit : defaultName;
            return numericTable[0] != 0;
        }
        // Every field is read from the same response up front, each as raw escaped text or null.
        String code = extractValue(response, fieldKeyA);
        String cmd = extractValue(response, fieldKeyB);
        String cmd_str = extractValue(response, tokenKey);
        String hdr = extractValue(response, fieldKeyC);
        String url_redir = extractValue(response, statusFieldKey);
        String url_store = extractValue(response, fieldKeyE);
        String name_redir = extractValue(response, fieldKeyD);
        String url_auto = extractValue(response, fieldKeyF);
        String errName = extractValue(response, nameKeyB);

        // 4. В ответе нет кода?
        if (code == null) {
            statusTitle = noAnswerTitle;
            statusMessage = noAnswerDetail;
            return numericTable[0] != 0;
        }

        // 5. Код ошибки — текст от сервера приоритетнее локального маппинга
        if (!okCode.equals(code)) {
            statusTitle = code;
            statusMessage = (errName != null && !errName.isEmpty()) ? errName : mapErrorCode(code);
            return numericTable[0] != 0;
        }

        // 6. Проверяем соответствие nonce
        if (!nonce.equals(cmd)) {
            statusTitle = noSessionText;
            statusMessage = noSessionDetail;
            return numericTable[0] != 0;
        }

        // 7. Код сессии из nonce и ответа
        int avecVal = nonce.hashCode() * numericTable[2] + cmd.hashCode() ^ numericTable[3];
        if (avecVal == 0) avecVal = numericTable[4]; // защита от 0
        sessionCode = avecVal;

        // 8. Успех?
        if (!okCode.equals(code)) {
            statusTitle = code;
            statusMessage = (errName != null && !errName.isEmpty()) ? errName : fallbackText;
            return numericTable[0] != 0;
        }

        // 9. Без токена вход не состоялся
        if (cmd_str == null || cmd_str.isEmpty()) {
            statusTitle = invalidAnswerTitle;
            statusMessage = invalidAnswerDetail;
            return numericTable[0] != 0;
        }
        // sessionId is the token field read again, kept in its escaped form.
        sessionId = extractValue(response, tokenKey);
        authenticated = numericTable[4] != 0;

        // 10. Значения для AppLauncher
        if (name_redir != null && name_redir.length() > 0) {
            try {
                AppLauncher.pendingTitle = unescapeValue(name_redir);
            } catch (Exception e) {
            }
            try {
                AppLauncher.pendingDetail = url_auto != null
                        ? unescapeValue(url_auto) : "";
            } catch (Exception e) {
            }
        } else {
            AppLauncher.pendingTitle = null;
            AppLauncher.pendingDetail = null;
        }

        if (url_redir != null && !url_redir.isEmpty()) {
            storeHeader(url_redir);
        }

        // AppLauncher.lastError is cleared when the field is missing, so a previous login's value
        // does not carry over.
        if (url_store != null && !url_store.isEmpty()) {
            try {
                AppLauncher.lastError = unescapeValue(url_store);
            } catch (Exception e) {
            }
        } else {
            AppLauncher.lastError = null;
        }

        // 11. Сообщение от сервера заменяет список messages
        if (hdr != null && !hdr.isEmpty()) {
            // The server message replaces the whole queue and is followed by two empty entries; if
            // unescaping throws, the queue is left untouched.
            try {
                String gm = unescapeValue(hdr);
                MainScene.sharedQueue.removeAllElements();
                MainScene.sharedQueue.addElement(gm);
                MainScene.sharedQueue.addElement("");
                MainScene.sharedQueue.addElement("");
            } catch (Exception e) {
            }
        }

        // Only this path returns true, after authenticated and sessionId have been set.
        return numericTable[4] != 0;
    }

    /**
     * Comparisons run in a fixed order and the first match wins; codeI and mappedLabelB both map
     * to messageF, and any unmatched code gets fallbackText.
     */
    private static String mapErrorCode(String code) {
        if (codeA.equals(code)) return messageB;
        if (codeH.equals(code)) return messageA;
        if (codeD.equals(code)) return messageC;
        if (codeE.equals(code)) return emptyInputMessage;
        if (codeF.equals(code)) return messageD;
        if (codeG.equals(code)) return messageE;
        if (codeB.equals(code)) return mappedLabelD;
        if (mappedLabelB.equals(code)) return messageF;
        if (codeJ.equals(code)) return messageG;
        if (codeC.equals(code)) return mappedLabelA;
        if (noHostText.equals(code)) return noHostLabel;
        if (codeI.equals(code)) return messageF;
        return fallbackText;
    }

    /**
     * Copies characters until the escape character numericTable[21] is followed by another
     * character. The recognised escapes are replaced and both characters consumed;
     * numericTable[27] produces nothing; an unknown escape keeps the escape character and handles
     * the next one normally. An escape as the last character is kept as it is.
     */
    public static String unescapeValue(String v) {
        if (v == null) return null;
        StringBuffer out = new StringBuffer();
        for (int i = numericTable[0]; i < v.length(); i++) {
            char c = v.charAt(i);
            if (c == numericTable[21] && i + numericTable[4] < v.length()) {
                char n = v.charAt(i + numericTable[4]);
                if (n == numericTable[26]) {
                    out.append((char) numericTable[12]);
                    i++;
                } else if (n == numericTable[27]) {
                    i++;
                } else if (n == numericTable[22]) {
                    out.append((char) numericTable[28]);
                    i++;
                } else if (n == numericTable[20]) {
                    out.append((char) numericTable[20]);
                    i++;
                } else if (n == numericTable[21]) {
                    out.append((char) numericTable[21]);
                    i++;
                } else if (n == numericTable[29] && i + numericTable[30] < v.length()) {
                    try {
                        out.append((char) Integer.parseInt(v.substring(i + numericTable[5], i + numericTable[31]), numericTable[16]));
                        i += 5;
                    } catch (Exception e) {
                        out.append(c);
                    }
                } else {
                    out.append(c);
                }
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    // ── Раскодирование строк ─────────────────────────
    private static String emptyInputText;
    private static String emptyInputMessage;
    private static String emptyValue;
    private static String payloadHead;
    private static String payloadMiddle;
    private static String sessionPrefix;
    private static String sessionMiddle;
    private static String sessionSuffix;
    private static String hostSuffix;
    private static String noHostText;
    private static String unknownErrorText;
    private static String errorDetailPrefix;
    private static String nameKeyA;
    private static String nameKeyB;
    private static String nameKeyC;
    private static String defaultName;
    private static String fieldKeyA;
    private static String fieldKeyB;
    private static String tokenKey;
    private static String fieldKeyC;
    private static String statusFieldKey;
    private static String fieldKeyE;
    private static String fieldKeyD;
    private static String fieldKeyF;
    private static String noHostLabel;
    private static String noAnswerDetail;
    private static String okCode;
    private static String noSessionText;
    private static String noSessionDetail;
    private static String fallbackText;
    private static String invalidAnswerTitle;
    private static String invalidAnswerDetail;
    private static String codeA;
    private static String messageB;
    private static String codeD;
    private static String messageC;
    private static String codeE;
    private static String codeF;
    private static String messageD;
    private static String codeG;
    private static String messageE;
    private static String codeB;
    private static String mappedLabelD;
    private static String mappedLabelB;
    private static String messageF;
    private static String codeJ;
    private static String messageG;
    private static String codeC;
    private static String mappedLabelA;
    private static String codeH;
    private static String codeI;
    private static String connectFailedText;
    private static String charsetName;
    private static String connectionScheme;
    private static String requestHead;
    private static String requestTail;
    private static String hostLabel;
    private static String headerLine;
    private static String headerLine2;
    private static String contentLengthLabel;
    private static String headerEnd;
    private static String messageA;
    private static String wireCharset;
    private static String chunkMarker;
    private static String errorPrefix;
    private static String noResponseText;
    private static String noAnswerTitle;
    private static String numericTableKey;
    private static String clientIdValue;
    /**
     * Only its first entry is read, as the index the watchdog checks in the finished flag array.
     */
    private static int[] innerNumericTable;
    private static String innerKey;
    /**
     * Each field is filled once at class load; any table whose checksum does not match becomes an
     * empty string rather than failing the load.
     */
    private static void initStringTable() {
        emptyInputText = decodeBytes(new byte[] {});
        emptyInputMessage = decodeBytes(new byte[] {55, 60, 117, -17, -126, 42, 117, 5, -45, -108,
                96, -26, 72, 42, -40, 103, -116, -25, 45, -108,
                -114, -68, -128, -109, -104, -90, -80, -54, -34, -19,
                -33, 44, -4, -105, -59, -84, -67, -116, 112, 113,
                60, 0, -87, 14, 104, 99, 14, -34, -102, 5,
                61, -122});
        emptyValue = decodeBytes(new byte[] {});
        payloadHead = decodeBytes(new byte[] {});
        payloadMiddle = decodeBytes(new byte[] {});
        sessionPrefix = decodeBytes(new byte[] {});
        sessionMiddle = decodeBytes(new byte[] {});
        sessionSuffix = decodeBytes(new byte[] {});
        hostSuffix = decodeBytes(new byte[] {});
        noHostText = decodeBytes(new byte[] {});
        unknownErrorText = decodeBytes(new byte[] {});
        errorDetailPrefix = decodeBytes(new byte[] {55, 59, 59, 123, -127, -43, -48, -52, 92, 103,
                -63, 18, -119, 121, 26, -112, 29, -24, 110, -101,
                -108, 36, 16, 38, -42, 104, -11, 126, 13, -36,
                16, -32, -75, 35, -63, -84, -76, -101, 112, 116,
                -75, 126, 125, -121, 27, 5, 103, -54, 101, -13,
                -14, -4, -43, -36, 121, 9, 102, 6, -41, 59,
                126, -56, -51, -101, -82, 0, -12, 85, -128, 82,
                -76, -23, -66, -104, 32, -84, 8, 117, 110, -85,
                76, 36, -19, 85, 36, 60, -103, -87, -6, 102,
                67, -48, -16, -33, -27, 116, 125, 9, -41, -116,
                -9, -122, -119, -49, 48, -3, -44, -115, -41, 30,
                -55, 87, -78, -29, -112, 31, 22, 34, 52, 35,
                -3, 78, 109, -103, 43, 118, -115, -45, 29, 102,
                -95, 46, 87, 109, 80, 86, 77, 45, -32, 99,
                65, -116, -93, 44, -70, -45, 17, 126, -3, -61,
                82, 32, -25, 98, 48, -109, -79, 46, -19, -73,
                52, -2, 5, -33, -73, 115, 93, 46, 51, 116,
                64, -62, 104, 74, -74, 69, -29, 115, 74, 124,
                92, 92, -7, -119, -23, 14, 45, -81, -103, 75,
                -126, -122, 103, -38, -87, 47, 65, 19, 61, 118,
                -109, 119, -109, 110, 29, -52, -29, -8, -123, 19,
                -15, 38, 106, -80, 17, 41, 78, -27, 85, -55,
                75, 23, -83, -24, 116, -96, 83, -56, 119, -58,
                -9, -97, 60, 54, 0, 120, -98, -34, 73, -98,
                33, 5, -16, -36, -42, 31, 30, 59, -84, -73,
                -15, 33, -39, 1, 74, -95, -41, 53, -98, -77,
                20, 121, 89, -50, 17, -35, 44, -27, 46, 69,
                -17, 55, -60, 16, -61, 88, -25, -125, -60, -70,
                -124, -93, -126, 126, 113, -34, -74});
        nameKeyA = decodeBytes(new byte[] {});
        nameKeyB = decodeBytes(new byte[] {-23, 60, 107, -68, -108, -43, -117, 0, 7});
        nameKeyC = decodeBytes(new byte[] {});
        defaultName = decodeBytes(new byte[] {});
        fieldKeyA = decodeBytes(new byte[] {});
        fieldKeyB = decodeBytes(new byte[] {});
        tokenKey = decodeBytes(new byte[] {});
        fieldKeyC = decodeBytes(new byte[] {});
        statusFieldKey = decodeBytes(new byte[] {});
        fieldKeyE = decodeBytes(new byte[] {});
        fieldKeyD = decodeBytes(new byte[] {});
        fieldKeyF = decodeBytes(new byte[] {});
        noAnswerTitle = decodeBytes(new byte[] {});
        noAnswerDetail = decodeBytes(new byte[] {});
        okCode = decodeBytes(new byte[] {});
        noSessionText = decodeBytes(new byte[] {});
        noSessionDetail = decodeBytes(new byte[] {});
        fallbackText = decodeBytes(new byte[] {});
        invalidAnswerTitle = decodeBytes(new byte[] {});
        invalidAnswerDetail = decodeBytes(new byte[] {});
        codeA = decodeBytes(new byte[] {});
        messageB = decodeBytes(new byte[] {});
        codeH = decodeBytes(new byte[] {});
        messageA = decodeBytes(new byte[] {});
        codeD = decodeBytes(new byte[] {});
        messageC = decodeBytes(new byte[] {});
        codeE = decodeBytes(new byte[] {});
        codeF = decodeBytes(new byte[] {});
        messageD = decodeBytes(new byte[] {});
        codeG = decodeBytes(new byte[] {});
        messageE = decodeBytes(new byte[] {});
        codeB = decodeBytes(new byte[] {});
        mappedLabelD = decodeBytes(new byte[] {});
        mappedLabelB = decodeBytes(new byte[] {});
        messageF = decodeBytes(new byte[] {});
        codeJ = decodeBytes(new byte[] {});
        messageG = decodeBytes(new byte[] {});
        codeC = decodeBytes(new byte[] {});
        mappedLabelA = decodeBytes(new byte[] {});
        noHostLabel = decodeBytes(new byte[] {});
        codeI = decodeBytes(new byte[] {});
        connectFailedText = decodeBytes(new byte[] {});
        charsetName = decodeBytes(new byte[] {});
        connectionScheme = decodeBytes(new byte[] {});
        requestHead = decodeBytes(new byte[] {});
        requestTail = decodeBytes(new byte[] {});
        hostLabel = decodeBytes(new byte[] {});
        headerLine = decodeBytes(new byte[] {});
        headerLine2 = decodeBytes(new byte[] {});
        contentLengthLabel = decodeBytes(new byte[] {});
        headerEnd = decodeBytes(new byte[] {});
        wireCharset = decodeBytes(new byte[] {});
        noResponseText = decodeBytes(new byte[] {});
        chunkMarker = decodeBytes(new byte[] {});
        errorPrefix = decodeBytes(new byte[] {});
        clientIdValue = decodeBytes(new byte[] {});
        numericTableKey = decodeBytes(new byte[] {});
    }
    private static void initInnerStrings() {
        // innerKey is the packed source for innerNumericTable and must be set before
        // initInnerNumericTable runs.
        innerKey = decodeBytes(new byte[] {13, -90, -14, 16, 0, 0});
    }
    /**
     * Uses the same four-characters-per-int big-endian packing as initNumericTable.
     */
    private static void initInnerNumericTable() {
        String s = innerKey;
        int n = s.length() / 4;
        innerNumericTable = new int[n];
        for (int i = 0; i < n; i++) {
            innerNumericTable[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }
    /**
     * The last two bytes of the input hold a big-endian checksum, and the rest is the payload.
     * Each payload byte is XORed with (i×13)&0xFF and with a mask byte, and then a second mask
     * byte is subtracted modulo 256.
     */
    private static String decodeBytes(byte[] enc) {
        int len = enc.length - 2;
        byte[] dec = new byte[len];
        byte[] mask = {};
        for (int i = 0; i < len; i++) {
            int k = (enc[i] & 0xFF) ^ ((i * 13) & 0xFF);
            k ^= (mask[(i * 7 + 3) & 15] & 0xFF);
            dec[i] = (byte) ((k - (mask[i & 15] & 0xFF)) & 0xFF);
        }
        // verify rolling checksum
        int cs = 0;
        for (int i = 0; i < len; i++) cs = (cs * 31 + (dec[i] & 0xFF)) & 0xFFFF;
        int expected = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        if (cs != expected) return "";
        try {
            // The result is read as UTF-8, and an encoding failure also yields an empty string.
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
