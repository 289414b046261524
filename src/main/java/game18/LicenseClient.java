/*
 * Activates a license key against a list of servers and keeps the outcome in public static fields.
 * At class load, initStrings decodes every text constant, then initNumbers unpacks the shared
 * numbers table from one of those texts, and every later method depends on that order. activate
 * builds a JSON request and hands it to post for each server URL in turn until one answers with a
 * non-empty body, then reads fields from the reply with jsonValue and unescapeJson. post sends the
 * request over a raw socket guarded by a watchdog thread and leaves a short reason in lastError,
 * which activate turns into statusMessage when no server answered. On success it sets token,
 * activated and sessionHash and copies notice, note, message and menu text into ServerInfo and
 * ServerMenu.
 */
package game18;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.microedition.io.SocketConnection;

import lib.Connector;

public final class LicenseClient {
    private static String tenthText;
    private static String keyServerMessage;
    private static String eighthCode;
    private static String errorNoHeaderEnd;
    private static String requestLineSuffix;
    private static String fixedFieldValue;
    /**
     * Source text for numbers, four chars per entry; it is decoded last in initStrings and read by
     * initNumbers.
     */
    private static String packedNumbers;
    private static String errorStatusPrefix;
    private static String firstCode;
    private static String secondText;
    private static String lengthHeaderPrefix;
    private static String firstText;
    private static String seventhCode;
    /**
     * Reset at the start of every activate call and set again only when a non-empty token arrives;
     * volatile, so a read from another thread sees the latest write.
     */
    public static volatile boolean activated;
    private static String tenthCode;
    private static String bodyCharset;
    private static String keyMessage;
    private static String socketPrefix;
    private static String keyMessageFallback;
    private static String keyNote;
    private static String jsonAfterTag;
    private static String codeNoToken;
    private static String keyStatus;
    private static String chunkedMarker;
    private static String textConnectFailedPrefix;
    private static String textEmptyKey;
    private static String fifthText;
    private static String ninthCode;
    /**
     * Starts as numbers[0] and is replaced only after the server echoes the nonce back in
     * activate.
     */
    public static volatile int sessionHash;
    private static String keyNoticeTitle;
    private static String ninthText;
    /**
     * Table of integer constants from initNumbers; nearly every literal in the class is an index
     * into it, so it must be filled before any method runs.
     */
    private static int[] numbers;
    private static String codeNoStatus;
    private static String textNoToken;
    private static String activatePath;
    private static String keyError;
    private static String textNoStatus;
    private static String requestMethod;
    private static String jsonAfterFixedValue;
    private static String keyMenuEntry;
    private static String keyNonce;
    private static String keyNoticeBody;
    private static String textUnknownError;
    private static String headersEnd;
    private static String textConnectFailed;
    private static String textGenericError;
    private static String emptyKeyCode;
    private static String fifthCode;
    private static String sixthText;
    private static String statusOk;
    private static String thirdCode;
    private static String secondExtraHeader;
    private static String keyToken;
    private static String secondCode;
    private static String thirdText;
    private static String firstExtraHeader;
    private static String twelfthCode;
    private static String codeEmptyKey;
    private static String jsonPrefix;
    private static String codeConnectFailed;
    private static String jsonAfterDevice;
    private static String textDefaultError;
    private static String errorNoUrl;
    /**
     * Short reason for the most recent post failure; post writes it, and activate reads it only
     * after every server failed.
     */
    private static String lastError;
    private static String eighthText;
    private static String hostHeaderPrefix;
    private static String seventhText;
    private static String textNonceMismatch;
    private static String clientTagValue;
    /**
     * Token text from the last successful activation, kept raw with any escapes still in place; a
     * later failed call does not clear it.
     */
    public static String token;
    private static String headerCharset;
    public static String statusMessage;
    private static String sixthCode;
    private static String codeNonceMismatch;
    /**
     * statusCode and statusMessage are both cleared at the start of activate and set on every
     * return path except success, where they stay empty.
     */
    public static String statusCode;
    private static String jsonAfterKey;

    static {
        // initStrings must run first, because initNumbers reads packedNumbers, which initStrings
        // sets.
        initStrings();
        initNumbers();
        token = "";
        statusMessage = "";
        statusCode = "";
        // The initial state reuses the numbers[0] value that activate also returns on its failure
        // paths.
        activated = numbers[0] != 0;
        sessionHash = numbers[0];
        lastError = "";
    }

    // Sends the body as an HTTP POST over a raw socket and returns the response body, or null on failure.
    static String post(String url, String body) {
        // Declared outside the try so the finally block can close whatever was opened before a
        // failure.
        SocketConnection connection = null;
        OutputStream out = null;
        InputStream in = null;
        // Array holders let the anonymous watchdog share the connection and the done flag, since a
        // captured local must be effectively final; post uses them only at index numbers[0].
        final SocketConnection[] connectionHolder = new SocketConnection[numbers[4]];
        final boolean[] done = new boolean[numbers[4]];
        try {
            // A null or empty URL fails before any socket is opened, so no watchdog starts, and
            // done is still set in finally.
            if (url == null || url.length() == 0) {
                lastError = errorNoUrl;
                return null;
            }
            // If a numbers[1] char is followed at offsets numbers[4] and numbers[5] by numbers[6]
            // chars, the host part begins numbers[7] chars after it; otherwise the whole URL is
            // read as host, port and path.
            int colon = url.indexOf(numbers[1]);
            int start = numbers[0];
            if (colon >= 0 && colon + numbers[5] < url.length()
                    && url.charAt(colon + numbers[4]) == numbers[6]
                    && url.charAt(colon + numbers[5]) == numbers[6]) {
                start = colon + numbers[7];
            }
            String rest = url.substring(start);
            // Everything from the first numbers[6] char on becomes the path, keeping that char;
            // with none, the path is empty.
            int slash = rest.indexOf(numbers[6]);
            String hostPort;
            String path;
            if (slash < 0) {
                hostPort = rest;
                path = "";
            } else {
                hostPort = rest.substring(numbers[0], slash);
                path = rest.substring(slash);
            }
            // Without a port separator numbers[8] is used; a non-numeric port throws
            // NumberFormatException, which the catch below records in lastError.
            int portSeparator = hostPort.indexOf(numbers[1]);
            String host;
            int port;
            if (portSeparator < 0) {
                host = hostPort;
                port = numbers[8];
            } else {
                host = hostPort.substring(numbers[0], portSeparator);
                port = Integer.parseInt(hostPort.substring(portSeparator + numbers[4]));
            }
            // The body is encoded before connecting so the length header can use the byte count,
            // which differs from the char count for multibyte text.
            byte[] bodyBytes = body.getBytes(bodyCharset);
            connection = (SocketConnection) Connector.open(new StringBuilder(socketPrefix)
                    .append(host).append(":").append(port).toString());
            connectionHolder[numbers[0]] = connection;
            // Watchdog: closes the connection if the request is not finished within the timeout.
            new Thread(new Runnable() {
                // The anonymous class has its own numbers table and decoder, filled by its own
                // static initializer, so the indices inside run refer to that table and not the
                // outer one.
                private static int[] numbers;
                private static String packedNumbers;

                static {
                    initStrings();
                    initNumbers();
                }

                private static void initNumbers() {
                    String packed = packedNumbers;
                    int count = packed.length() / 4;
                    numbers = new int[count];
                    for (int i = 0; i < count; i++) {
                        numbers[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16
                                | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
                    }
                }

                // Same decoding and checksum scheme as the outer decode.
                private static String decode(byte[] data) {
                    int length = data.length - 2;
                    byte[] plain = new byte[length];
                    byte[] key = {};
                    for (int i = 0; i < length; i++) {
                        plain[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff
                                ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
                    }
                    int checksum = 0;
                    for (int i = 0; i < length; i++) {
                        checksum = checksum * 31 + (plain[i] & 0xff) & 0xffff;
                    }
                    if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
                        return "";
                    }
                    try {
                        return new String(plain, 0, length, "UTF-8");
                    } catch (Exception e) {
                        return "";
                    }
                }

                private static void initStrings() {
                    // Only packedNumbers is needed here; initNumbers then splits it.
                    packedNumbers = decode(new byte[]{13, -90, -14, 16, 0, 0});
                }

                @Override
                public void run() {
                    // Polls done every 200 ms until 12000 ms have passed; if post still has not
                    // finished, closing the shared connection makes a blocked write or read in the
                    // posting thread throw, which ends post through its catch block.
                    long deadline = System.currentTimeMillis() + 12000L;
                    while (System.currentTimeMillis() < deadline) {
                        // Reads the flag under the same lock that post's finally block takes when
                        // setting it.
                        synchronized (done) {
                            if (done[numbers[0]]) {
                                return;
                            }
                        }
                        try {
                            Thread.sleep(200L);
                        } catch (Exception e) {}
                    }
                    // Rechecks once after the deadline, so a request that finished during the last
                    // sleep is not closed.
                    synchronized (done) {
                        if (done[numbers[0]]) {
                            return;
                        }
                    }
                    try {
                        if (connectionHolder[numbers[0]] != null) {
                            connectionHolder[numbers[0]].close();
                        }
                    } catch (Exception e) {}
                }
            }).start();
            // Headers and body are written and flushed before the input stream is opened, so the
            // reply is only read after the whole request is sent.
            out = connection.openOutputStream();
            StringBuffer request = new StringBuffer();
            // The request line is the method text, the path and the suffix; an empty path from a
            // URL without one is appended as is.
            request.append(requestMethod).append(path).append(requestLineSuffix);
            request.append(hostHeaderPrefix).append(host).append("");
            request.append(firstExtraHeader);
            request.append(secondExtraHeader);
            // The length header carries bodyBytes.length, which must match the bytes written after
            // the header text.
            request.append(lengthHeaderPrefix).append(bodyBytes.length).append("");
            request.append(headersEnd);
            request.append("");
            // Header text uses headerCharset, separately from the body's bodyCharset.
            out.write(request.toString().getBytes(headerCharset));
            out.write(bodyBytes);
            out.flush();
            in = connection.openInputStream();
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            // The whole response is buffered until read returns numbers[10], so all parsing below
            // works on one complete byte array.
            byte[] buffer = new byte[numbers[9]];
            int read;
            while ((read = in.read(buffer)) != numbers[10]) {
                received.write(buffer, numbers[0], read);
            }
            byte[] response = received.toByteArray();
            // Locate the blank line that ends the headers.
            int headerEnd = numbers[10];
            // Looks for numbers[11], numbers[12], numbers[11], numbers[12] in four consecutive
            // bytes; the bound keeps i + numbers[7] inside the array, and the first match wins.
            for (int i = numbers[0]; i + numbers[7] < response.length; i++) {
                if (response[i] == numbers[11] && response[i + numbers[4]] == numbers[12]
                        && response[i + numbers[5]] == numbers[11]
                        && response[i + numbers[7]] == numbers[12]) {
                    headerEnd = i;
                    break;
                }
            }
            if (headerEnd < 0) {
                lastError = errorNoHeaderEnd;
                return null;
            }
            // Only bytes before the terminator are decoded as header text.
            String header = new String(response, numbers[0], headerEnd, headerCharset);
            // httpStatus stays numbers[0] when the header has no numbers[13] char or the token
            // after it is not an integer.
            int httpStatus = numbers[0];
            int firstSpace = header.indexOf(numbers[13]);
            if (firstSpace >= 0) {
                int secondSpace = header.indexOf(numbers[13], firstSpace + numbers[4]);
                // With no second separator, the status token runs to the end of the header text.
                String statusText = secondSpace > firstSpace
                        ? header.substring(firstSpace + numbers[4], secondSpace)
                        : header.substring(firstSpace + numbers[4]);
                try {
                    httpStatus = Integer.parseInt(statusText.trim());
                } catch (Exception e) {}
            }
            // The marker is matched case-insensitively anywhere in the header text, not within a
            // particular header line.
            int chunked = header.toLowerCase().indexOf(chunkedMarker) >= 0 ? numbers[4] : numbers[0];
            // The body starts numbers[14] bytes after the position where the terminator match
            // began.
            int bodyStart = headerEnd + numbers[14];
            byte[] content;
            if (chunked != 0) {
                // Decode a chunked transfer encoding.
                ByteArrayOutputStream chunks = new ByteArrayOutputStream();
                int pos = bodyStart;
                while (pos < response.length) {
                    int lineEnd;
                    // Finds the end of the size line at the next numbers[11] followed by
                    // numbers[12]; with none, lineEnd stops where lineEnd + numbers[4] reaches the
                    // array length.
                    for (lineEnd = pos; lineEnd + numbers[4] < response.length && (response[lineEnd]
                            != numbers[11]
                            || response[lineEnd + numbers[4]] != numbers[12]); lineEnd++) {}
                    String sizeLine = new String(response, pos, lineEnd - pos, headerCharset);
                    // Anything from a numbers[15] char on is dropped before the size is parsed.
                    int extension = sizeLine.indexOf(numbers[15]);
                    if (extension >= 0) {
                        sizeLine = sizeLine.substring(numbers[0], extension);
                    }
                    int size;
                    try {
                        // The size is parsed in radix numbers[16]; an unparsable line ends
                        // decoding with the chunks collected so far instead of failing the
                        // request.
                        size = Integer.parseInt(sizeLine.trim(), numbers[16]);
                    } catch (Exception e) {
                        break;
                    }
                    int dataStart = lineEnd + numbers[5];
                    // A zero size ends the loop; bytes after it are ignored.
                    if (size == 0) {
                        break;
                    }
                    // A chunk that runs past the buffered data is clipped to the bytes present.
                    if (dataStart + size > response.length) {
                        size = response.length - dataStart;
                    }
                    chunks.write(response, dataStart, size);
                    // The next size line starts numbers[5] bytes after the chunk data.
                    pos = dataStart + (size + numbers[5]);
                }
                content = chunks.toByteArray();
            } else {
                // Without the marker, everything after bodyStart is the body; the length header is
                // not consulted.
                content = new byte[response.length - bodyStart];
                System.arraycopy(response, bodyStart, content, numbers[0], content.length);
            }
            String result = new String(content, bodyCharset);
            // A status outside numbers[17] inclusive to numbers[18] exclusive records the code in
            // lastError, but the body is still returned, so activate sees a non-null reply and
            // parses it.
            if (!(httpStatus >= numbers[17] && httpStatus < numbers[18])) {
                lastError = errorStatusPrefix.concat(String.valueOf(httpStatus));
            }
            return result;
        } catch (Exception e) {
            // lastError gets the exception class name cut after its last numbers[19] char, plus
            // the message when there is one.
            String name = e.getClass().getName();
            int lastDot = name.lastIndexOf(numbers[19]);
            if (lastDot >= 0) {
                name = name.substring(lastDot + numbers[4]);
            }
            String message = e.getMessage();
            lastError = name + (message != null ? ": ".concat(String.valueOf(message)) : "");
            return null;
        } finally {
            // done is set first under the lock so the watchdog stops polling; each close swallows
            // its own failure so the later closes still run.
            synchronized (done) {
                done[numbers[0]] = numbers[4] != 0;
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {}
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {}
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception e) {}
            }
        }
    }

    /**
     * Reverses a per-byte transform and verifies a checksum: the last two bytes of data hold a
     * big-endian 16-bit checksum of the plain bytes, and a mismatch or a charset failure yields an
     * empty string instead of an exception.
     */
    private static String decode(byte[] data) {
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with the low byte of i * 13 and with key[(i * 7 + 3) & 0xf], then
            // key[i & 0xf] is subtracted modulo 256; both key indexes range from 0 to 15.
            plain[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        // Rolling times-31 hash kept to 16 bits: plain bytes 1 and 2 give 1, then 1 * 31 + 2 = 33,
        // so the trailing bytes must be 0 and 33.
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (plain[i] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(plain, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A constant whose data fails its checksum becomes an empty string, which later equality
     * checks and appends then use as is.
     */
    private static void initStrings() {
        codeEmptyKey = decode(new byte[]{});
        textEmptyKey = decode(new byte[]{55, 60, 117, -17, -126, 42, 117, 5, -45, -108,
                96, -26, 72, 42, -40, 103, -116, -25, 45, -108,
                -114, -68, -128, -109, -104, -90, -80, -54, -34, -19,
                -33, 44, -4, -105, -59, -84, -67, -116, 112, 113,
                60, 0, -87, 14, 104, 99, 14, -34, -102, 5,
                61, -122});
        fixedFieldValue = decode(new byte[]{});
        jsonPrefix = decode(new byte[]{});
        jsonAfterKey = decode(new byte[]{});
        jsonAfterDevice = decode(new byte[]{});
        jsonAfterTag = decode(new byte[]{});
        jsonAfterFixedValue = decode(new byte[]{});
        activatePath = decode(new byte[]{});
        codeConnectFailed = decode(new byte[]{});
        textUnknownError = decode(new byte[]{});
        textConnectFailedPrefix = decode(new byte[]{55, 59, 59, 123, -127, -43, -48, -52, 92, 103,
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
        keyError = decode(new byte[]{});
        keyMessage = decode(new byte[]{-23, 60, 107, -68, -108, -43, -117, 0, 7});
        keyMessageFallback = decode(new byte[]{});
        textDefaultError = decode(new byte[]{});
        keyStatus = decode(new byte[]{});
        keyNonce = decode(new byte[]{});
        keyToken = decode(new byte[]{});
        keyMenuEntry = decode(new byte[]{});
        keyServerMessage = decode(new byte[]{});
        keyNote = decode(new byte[]{});
        keyNoticeTitle = decode(new byte[]{});
        keyNoticeBody = decode(new byte[]{});
        codeNoStatus = decode(new byte[]{});
        textNoStatus = decode(new byte[]{});
        statusOk = decode(new byte[]{});
        codeNonceMismatch = decode(new byte[]{});
        textNonceMismatch = decode(new byte[]{});
        textGenericError = decode(new byte[]{});
        codeNoToken = decode(new byte[]{});
        textNoToken = decode(new byte[]{});
        firstCode = decode(new byte[]{});
        firstText = decode(new byte[]{});
        secondCode = decode(new byte[]{});
        secondText = decode(new byte[]{});
        thirdCode = decode(new byte[]{});
        thirdText = decode(new byte[]{});
        emptyKeyCode = decode(new byte[]{});
        fifthCode = decode(new byte[]{});
        fifthText = decode(new byte[]{});
        sixthCode = decode(new byte[]{});
        sixthText = decode(new byte[]{});
        seventhCode = decode(new byte[]{});
        seventhText = decode(new byte[]{});
        eighthCode = decode(new byte[]{});
        eighthText = decode(new byte[]{});
        ninthCode = decode(new byte[]{});
        ninthText = decode(new byte[]{});
        tenthCode = decode(new byte[]{});
        tenthText = decode(new byte[]{});
        textConnectFailed = decode(new byte[]{});
        twelfthCode = decode(new byte[]{});
        errorNoUrl = decode(new byte[]{});
        bodyCharset = decode(new byte[]{});
        socketPrefix = decode(new byte[]{});
        requestMethod = decode(new byte[]{});
        requestLineSuffix = decode(new byte[]{});
        hostHeaderPrefix = decode(new byte[]{});
        firstExtraHeader = decode(new byte[]{});
        secondExtraHeader = decode(new byte[]{});
        lengthHeaderPrefix = decode(new byte[]{});
        headersEnd = decode(new byte[]{});
        headerCharset = decode(new byte[]{});
        errorNoHeaderEnd = decode(new byte[]{});
        chunkedMarker = decode(new byte[]{});
        errorStatusPrefix = decode(new byte[]{});
        clientTagValue = decode(new byte[]{});
        packedNumbers = decode(new byte[]{});
    }

    /**
     * Replaces ServerInfo.message only when the unescaped text is non-empty; otherwise, or if
     * unescaping throws, the previous message is kept.
     */
    private static void applyServerMessage(String escaped) {
        try {
            String message;
            if ((message = unescapeJson(escaped)) != null && !message.isEmpty()) {
                ServerInfo.message = message;
            }
        } catch (Exception e) {}
    }

    // Returns the raw value for a key from a flat JSON text, or null if absent.
    public static String jsonValue(String json, String key) {
        // Finds the first occurrence of the quoted key anywhere in the text, even inside another
        // value, then the next numbers[1] char after it.
        if (json != null && key != null) {
            String quotedKey = new StringBuilder("\"").append(key).append("\"").toString();
            int keyPos;
            if ((keyPos = json.indexOf(quotedKey)) < 0) {
                return null;
            }
            int pos;
            if ((pos = json.indexOf(numbers[1], keyPos + quotedKey.length())) < 0) {
                return null;
            }
            pos++;
            // Skips numbers[13] chars after the separator; reaching the end of the text means
            // there is no value.
            for (; pos < json.length() && json.charAt(pos) == numbers[13]; pos++) {}
            if (pos >= json.length()) {
                return null;
            }
            char first;
            // A value that opens with numbers[20] is read up to the next numbers[20] not preceded
            // by a numbers[21] char, which skips the char after it; escapes are left in the result
            // and both delimiters are excluded.
            if ((first = json.charAt(pos)) == numbers[20]) {
                int end;
                char c;
                for (end = pos + numbers[4]; end < json.length() && (c = json.charAt(end)) != numbers[20]; end++) {
                    if (c == numbers[21]) {
                        end++;
                    }
                }
                // An unterminated quoted value gives null.
                if (end >= json.length()) {
                    return null;
                }
                return json.substring(pos + numbers[4], end);
            }
            // Other values, unless they open with numbers[22] or numbers[23], run to the first
            // numbers[24] or numbers[25] char or the end of the text, and are trimmed.
            if (first != numbers[22] && first != numbers[23]) {
                int end;
                for (end = pos; end < json.length() && json.charAt(end) != numbers[24] && json.charAt(end) != numbers[25]; end++) {}
                return json.substring(pos, end).trim();
            }
            // Takes the nearer of the next numbers[24] and numbers[25] positions, or whichever one
            // exists when only one is found.
            int end = json.indexOf(numbers[24], pos);
            int otherEnd = json.indexOf(numbers[25], pos);
            if (end < 0) {
                end = otherEnd;
            } else if (otherEnd >= 0 && otherEnd < end) {
                end = otherEnd;
            }
            return json.substring(pos, end).trim();
        }
        return null;
    }

    static String escapeJson(String text) {
        if (text == null) {
            return "";
        }
        // Backslashes are doubled before quotes are escaped: for a"b the result is a\"b, whereas
        // swapping the two replace calls would give a\\"b.
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * The decoded tag constant, which activate inserts into the request without escaping.
     */
    static String clientTag() {
        return clientTagValue;
    }

    /**
     * Joins the clock in hex with a random long in hex, with no separator or padding: millis 255
     * and random 16 give ff10. The mask clears the sign bit, so the random part is never printed
     * as a negative two's-complement value.
     */
    static String newNonce() {
        long currentTimeMillis = System.currentTimeMillis();
        long random = new SecureRandom().nextLong() & Long.MAX_VALUE;
        return Long.toHexString(currentTimeMillis) + Long.toHexString(random);
    }

    // Unpacks four characters per int from the packed string.
    private static void initNumbers() {
        // Chars are packed big-endian with the first char in the top bits: chars 0, 0, 1, 2 give 1
        // * 256 + 2 = 258. Chars left over beyond a multiple of four are ignored, and a char above
        // 255 spills into its neighbour's bits through the OR.
        String packed = packedNumbers;
        int count = packed.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8
                    | packed.charAt(i * 4 + 3);
        }
    }

    public static boolean activate(String key) {
        // Status fields and activated are reset first so a failed call never leaves a previous
        // success visible; token and sessionHash are not reset here.
        statusCode = "";
        statusMessage = "";
        activated = numbers[0] != 0;
        // A null or blank key skips the network and falls through to the empty-key status at the
        // end.
        if (key != null && !key.trim().isEmpty()) {
            String deviceId = Device.id();
            String tag = clientTag();
            String nonce = newNonce();
            String fixedValue = fixedFieldValue;
            // Only the key is trimmed; key and device id are escaped, while the tag, the fixed
            // value and the hex nonce are inserted as they are.
            String request = new StringBuilder(jsonPrefix).append(escapeJson(key.trim())).append(jsonAfterKey).append(escapeJson(deviceId))
                    .append(jsonAfterDevice).append(tag).append(jsonAfterTag).append(fixedValue).append(jsonAfterFixedValue).append(nonce)
                    .append("\"}").toString();
            String[] servers = Servers.urls();
            String response = null;
            // Tries the server URLs in order and stops at the first non-null, non-empty reply;
            // with no URLs, response stays null.
            for (int i = numbers[0]; i < servers.length && ((response = post(servers[i] + activatePath, request)) == null || response.isEmpty()); i++) {}
            if (response != null && !response.isEmpty()) {
                String error;
                // A non-empty error field overrides everything else in the reply; its message
                // falls back to a second key and then to textDefaultError.
                if ((error = jsonValue(response, keyError)) != null && !error.isEmpty()) {
                    String message;
                    if ((message = jsonValue(response, keyMessage)) == null || message.length() == 0) {
                        message = jsonValue(response, keyMessageFallback);
                    }
                    statusCode = error;
                    statusMessage = message != null && !message.isEmpty() ? message : textDefaultError;
                    return numbers[0] != 0;
                }
                // All fields are read up front as raw text, with escapes still in place.
                String status = jsonValue(response, keyStatus);
                String echoedNonce = jsonValue(response, keyNonce);
                String tokenValue = jsonValue(response, keyToken);
                String menuEntry = jsonValue(response, keyMenuEntry);
                String serverMessage = jsonValue(response, keyServerMessage);
                String note = jsonValue(response, keyNote);
                String noticeTitle = jsonValue(response, keyNoticeTitle);
                String noticeBody = jsonValue(response, keyNoticeBody);
                String message = jsonValue(response, keyMessage);
                if (status == null) {
                    statusCode = codeNoStatus;
                    statusMessage = textNoStatus;
                    return numbers[0] != 0;
                }
                // For a non-ok status the reply's own message is preferred; otherwise errorText
                // maps the status to a fixed text.
                if (!statusOk.equals(status)) {
                    statusCode = status;
                    statusMessage = message != null && !message.isEmpty() ? message : errorText(status);
                    return numbers[0] != 0;
                }
                // The reply must echo exactly the nonce sent in this call; a missing nonce also
                // fails, so echoedNonce is non-null below.
                if (!nonce.equals(echoedNonce)) {
                    statusCode = codeNonceMismatch;
                    statusMessage = textNonceMismatch;
                    return numbers[0] != 0;
                }
                int hash;
                // Because + binds tighter than ^, this is (nonce hash * numbers[2] + echoed hash)
                // ^ numbers[3] with int overflow wrapping; the two hashes are equal here after the
                // check above, and a zero result is replaced by numbers[4].
                if ((hash = nonce.hashCode() * numbers[2] + echoedNonce.hashCode() ^ numbers[3]) == 0) {
                    hash = numbers[4];
                }
                sessionHash = hash;
                if (!statusOk.equals(status)) {
                    statusCode = status;
                    statusMessage = message != null && !message.isEmpty() ? message : textGenericError;
                    return numbers[0] != 0;
                }
                // Only a non-empty token counts as success, and the ServerInfo and ServerMenu
                // updates that follow happen only on this path.
                if (tokenValue != null && !tokenValue.isEmpty()) {
                    token = jsonValue(response, keyToken);
                    activated = numbers[4] != 0;
                    // A missing title clears both notice fields; with a title, a missing body
                    // becomes empty text, and an unescape failure leaves that field unchanged.
                    if (noticeTitle != null && noticeTitle.length() > 0) {
                        try {
                            ServerInfo.noticeTitle = unescapeJson(noticeTitle);
                        } catch (Exception e) {}
                        try {
                            ServerInfo.noticeBody = noticeBody != null ? unescapeJson(noticeBody) : "";
                        } catch (Exception e) {}
                    } else {
                        ServerInfo.noticeTitle = null;
                        ServerInfo.noticeBody = null;
                    }
                    if (serverMessage != null && !serverMessage.isEmpty()) {
                        applyServerMessage(serverMessage);
                    }
                    // A missing note clears ServerInfo.note, whereas a missing server message
                    // above leaves ServerInfo.message as it was.
                    if (note != null && !note.isEmpty()) {
                        try {
                            ServerInfo.note = unescapeJson(note);
                        } catch (Exception e) {}
                    } else {
                        ServerInfo.note = null;
                    }
                    // A menu entry replaces the whole list with three elements: the unescaped
                    // entry followed by two empty strings. Without an entry the list is left
                    // untouched.
                    if (menuEntry != null && !menuEntry.isEmpty()) {
                        try {
                            String entry = unescapeJson(menuEntry);
                            ServerMenu.entries.removeAllElements();
                            ServerMenu.entries.addElement(entry);
                            ServerMenu.entries.addElement("");
                            ServerMenu.entries.addElement("");
                        } catch (Exception e) {}
                    }
                    return numbers[4] != 0;
                }
                statusCode = codeNoToken;
                statusMessage = textNoToken;
                return numbers[0] != 0;
            }
            // Reached only when every server failed or returned empty text, so lastError holds the
            // reason from the last post that set it.
            statusCode = codeConnectFailed;
            String failure = lastError != null && lastError.length() > 0 ? lastError : textUnknownError;
            // The reason is cut at its first numbers[1] char and only the part before it is kept,
            // unless that char is at position 0.
            int separator = failure.indexOf(numbers[1]);
            String shortFailure = separator > 0 ? failure.substring(numbers[0], separator) : failure;
            statusMessage = new StringBuilder(textConnectFailedPrefix).append(shortFailure).append(")").toString();
            return numbers[0] != 0;
        }
        statusCode = codeEmptyKey;
        statusMessage = textEmptyKey;
        return numbers[0] != 0;
    }

    // Maps a server status code to its message.
    private static String errorText(String code) {
        // Codes are compared in a fixed order and the first equal one wins; a null code matches
        // none and yields textGenericError. twelfthCode shares eighthText, and emptyKeyCode reuses
        // textEmptyKey.
        if (firstCode.equals(code)) {
            return firstText;
        }
        if (secondCode.equals(code)) {
            return secondText;
        }
        if (thirdCode.equals(code)) {
            return thirdText;
        }
        if (emptyKeyCode.equals(code)) {
            return textEmptyKey;
        }
        if (fifthCode.equals(code)) {
            return fifthText;
        }
        if (sixthCode.equals(code)) {
            return sixthText;
        }
        if (seventhCode.equals(code)) {
            return seventhText;
        }
        if (eighthCode.equals(code)) {
            return eighthText;
        }
        if (ninthCode.equals(code)) {
            return ninthText;
        }
        if (tenthCode.equals(code)) {
            return tenthText;
        }
        if (codeConnectFailed.equals(code)) {
            return textConnectFailed;
        }
        if (twelfthCode.equals(code)) {
            return eighthText;
        }
        return textGenericError;
    }

    // Resolves JSON escape sequences in a string value.
    public static String unescapeJson(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = numbers[0]; i < text.length(); i++) {
            char current;
            // Only a numbers[21] char with at least one char after it starts an escape; a trailing
            // one is copied as is.
            if ((current = text.charAt(i)) == numbers[21] && i + numbers[4] < text.length()) {
                char escaped;
                // Each recognised escape char adds one output char and i++ skips it; an escape
                // with numbers[27] instead drops the pair entirely.
                if ((escaped = text.charAt(i + numbers[4])) == numbers[26]) {
                    buffer.append((char) numbers[12]);
                    i++;
                    continue;
                }
                if (escaped == numbers[27]) {
                    i++;
                    continue;
                }
                if (escaped == numbers[22]) {
                    buffer.append((char) numbers[28]);
                    i++;
                    continue;
                }
                if (escaped == numbers[20]) {
                    buffer.append((char) numbers[20]);
                    i++;
                    continue;
                }
                if (escaped == numbers[21]) {
                    buffer.append((char) numbers[21]);
                    i++;
                    continue;
                }
                // The numeric escape needs i + numbers[30] inside the text, and the chars from i +
                // numbers[5] to i + numbers[31] are parsed in radix numbers[16]; i += 5 plus the
                // loop increment moves past six chars in all. If parsing fails, the escape char
                // itself is appended and the next char is handled on the following pass.
                if (escaped == numbers[29] && i + numbers[30] < text.length()) {
                    try {
                        buffer.append((char) Integer.parseInt(text.substring(i + numbers[5], i + numbers[31]),
                                numbers[16]));
                        i += 5;
                        continue;
                    } catch (Exception e) {}
                }
            }
            buffer.append(current);
        }
        return buffer.toString();
    }
}
