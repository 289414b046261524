/*
 * Logs a user in by sending a JSON request as a hand-built HTTP exchange over a raw socket and
 * turning the reply into public static status fields. login builds the request body and passes it
 * to exchange for each URL from ServerList in turn, stopping at the first non-empty reply; it then
 * reads fields with jsonValue and stores results in statusTitle, statusDetail, succeeded,
 * resultCode, sessionId, LoginInfo and MessageBoard. exchange reports transport failures only
 * through the shared lastError field, which login reads to build its failure text. Every text
 * constant comes from decodeString, and every numeric or character constant is read by index from
 * intTable, which initIntTable builds.
 */
package game23;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.microedition.io.SocketConnection;

import lib.Connector;

/**
 * All members are static, so there is one shared login state per class loader and two concurrent
 * login calls would overwrite each other's status fields and lastError.
 */
public final class SocketHttpClient {

    /**
     * Title and detail shown when login gets a blank user name; the detail text is also reused as
     * the fourth entry of errorMessages.
     */
    private static final String emptyInputTitle = decodeString(new byte[]{});
    private static final String emptyInputDetail = decodeString(new byte[]{
        55, 60, 117, -17, -126, 42, 117, 5, -45, -108, 96, -26, 72, 42, -40, 103,
        -116, -25, 45, -108, -114, -68, -128, -109, -104, -90, -80, -54, -34, -19, -33, 44,
        -4, -105, -59, -84, -67, -116, 112, 113, 60, 0, -87, 14, 104, 99, 14, -34,
        -102, 5, 61, -122});

    // Login request fields
    private static final String requestTypeValue = decodeString(new byte[]{});
    /**
     * The request fragments from here on are concatenated by login in a fixed order, each key
     * fragment followed by its value, so reordering these fields alone does not change the request
     * text.
     */
    private static final String requestJsonStart = decodeString(new byte[]{});
    private static final String deviceKey = decodeString(new byte[]{});
    private static final String clientTagKey = decodeString(new byte[]{});
    private static final String requestTypeKey = decodeString(new byte[]{});
    private static final String nonceKey = decodeString(new byte[]{});
    private static final String pathSuffix = decodeString(new byte[]{});

    /**
     * connectFailedTitle is both the status title after every server fails and one of the codes in
     * errorCodes, so a server status equal to it maps to the matching message.
     */
    private static final String connectFailedTitle = decodeString(new byte[]{});
    private static final String unknownNetworkError = decodeString(new byte[]{});
    /**
     * Prefix for statusDetail after a transport failure; login appends a shortened lastError and a
     * closing parenthesis to it.
     */
    private static final String connectFailedDetailPrefix = decodeString(new byte[]{
        55, 59, 59, 123, -127, -43, -48, -52, 92, 103, -63, 18, -119, 121, 26, -112,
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
        -60, 16, -61, 88, -25, -125, -60, -70, -124, -93, -126, 126, 113, -34, -74});

    // Response field keys
    private static final String errorKey = decodeString(new byte[]{});
    /**
     * Read twice by login: as the first choice of detail text for an error reply and as the detail
     * for a non-success status.
     */
    private static final String messageKey = decodeString(new byte[]{-23, 60, 107, -68, -108, -43, -117, 0, 7});
    private static final String altMessageKey = decodeString(new byte[]{});
    private static final String defaultErrorDetail = decodeString(new byte[]{});
    private static final String statusKey = decodeString(new byte[]{});
    private static final String nonceEchoKey = decodeString(new byte[]{});
    private static final String sessionKey = decodeString(new byte[]{});
    private static final String messageListKey = decodeString(new byte[]{});
    private static final String displayNameKey = decodeString(new byte[]{});
    private static final String bannerKey = decodeString(new byte[]{});
    private static final String promoTextKey = decodeString(new byte[]{});
    private static final String promoDetailKey = decodeString(new byte[]{});

    /**
     * Status texts login assigns for each failure kind; successStatus is the only status value
     * that counts as success.
     */
    private static final String missingStatusTitle = decodeString(new byte[]{});
    private static final String missingStatusDetail = decodeString(new byte[]{});
    private static final String successStatus = decodeString(new byte[]{});
    private static final String nonceMismatchTitle = decodeString(new byte[]{});
    private static final String nonceMismatchDetail = decodeString(new byte[]{});
    private static final String unknownErrorDetail = decodeString(new byte[]{});
    private static final String missingSessionTitle = decodeString(new byte[]{});
    private static final String missingSessionDetail = decodeString(new byte[]{});
    private static final String commonErrorMessage = decodeString(new byte[]{});

    // Error codes with their messages, matched by position
    private static final String[] errorCodes = {
        decodeString(new byte[]{}),
        decodeString(new byte[]{}),
        decodeString(new byte[]{}),
        decodeString(new byte[]{}),
        decodeString(new byte[]{}),
        decodeString(new byte[]{}),
        decodeString(new byte[]{}),
        decodeString(new byte[]{}),
        decodeString(new byte[]{}),
        decodeString(new byte[]{}),
        connectFailedTitle,
        decodeString(new byte[]{}),
    };

    /**
     * Parallel to errorCodes: both arrays have twelve entries and errorMessageFor pairs them by
     * index, so an entry added to one must be added to the other at the same position.
     */
    private static final String[] errorMessages = {
        decodeString(new byte[]{}),
        decodeString(new byte[]{}),
        decodeString(new byte[]{}),
        emptyInputDetail,
        decodeString(new byte[]{}),
        decodeString(new byte[]{}),
        decodeString(new byte[]{}),
        commonErrorMessage,
        decodeString(new byte[]{}),
        decodeString(new byte[]{}),
        decodeString(new byte[]{}),
        commonErrorMessage,
    };

    // HTTP request and response parts
    private static final String missingUrlError = decodeString(new byte[]{});
    /**
     * Pieces of the request line, headers and response parsing; headers are encoded with
     * headerCharset while the body uses bodyCharset.
     */
    private static final String bodyCharset = decodeString(new byte[]{});
    private static final String urlPrefix = decodeString(new byte[]{});
    private static final String requestMethod = decodeString(new byte[]{});
    private static final String requestVersion = decodeString(new byte[]{});
    private static final String hostHeader = decodeString(new byte[]{});
    private static final String firstExtraHeader = decodeString(new byte[]{});
    private static final String secondExtraHeader = decodeString(new byte[]{});
    private static final String contentLengthHeader = decodeString(new byte[]{});
    private static final String headerEnd = decodeString(new byte[]{});
    private static final String headerCharset = decodeString(new byte[]{});
    private static final String noResponseError = decodeString(new byte[]{});
    private static final String chunkedMarker = decodeString(new byte[]{});
    private static final String statusErrorPrefix = decodeString(new byte[]{});
    private static final String clientTagValue = decodeString(new byte[]{});

    /**
     * Each group of four characters in the decoded text becomes one int; the rest of the class
     * reads its numbers and characters by position here, so the order of entries is fixed.
     */
    private static final int[] intTable = initIntTable(decodeString(new byte[]{}));

    /**
     * Supplies the index the watchdog thread uses into the finished and connectionHolder arrays.
     */
    private static final int[] watchdogTable = initIntTable(decodeString(new byte[]{13, -90, -14, 16, 0, 0}));

    // Mutable state
    public static String sessionId = "";
    public static String statusDetail = "";
    public static String statusTitle = "";
    /**
     * Static initializers run in source order, so these two must stay below intTable; placed above
     * it they would read a null array and fail class initialization. volatile makes writes from
     * login visible to other threads reading the result.
     */
    public static volatile boolean succeeded = intTable[0] != 0;
    public static volatile int resultCode = intTable[0];
    /**
     * Written by exchange on each failure or non-success HTTP status and read by login when no
     * server answered; it is not reset between calls, so login can show the message from an
     * earlier server in the list.
     */
    private static String lastError = "";
    /**
     * One shared generator for all nonces; createNonce takes only the low 63 bits of each value.
     */
    private static final SecureRandom nonceRandom = new SecureRandom();

    /**
     * Sends body to url and returns the decoded response body, or null with lastError set when the
     * URL is empty, no header end is found or any exception occurs. A reply is returned even when
     * its HTTP status is outside the accepted range; only lastError marks that case.
     */
    static String exchange(String url, String body) {
        SocketConnection conn = null;
        OutputStream out = null;
        InputStream in = null;
        // The anonymous watchdog class can only read final locals, so the connection and the done
        // flag are passed through final one-slot holder arrays that can still be written after the
        // thread starts.
        final SocketConnection[] connectionHolder = new SocketConnection[intTable[4]];
        final boolean[] finished = new boolean[intTable[4]];

        try {
            // An empty URL fails before any socket is opened, so the watchdog thread is never
            // started for it.
            if (url == null || url.length() == 0) {
                lastError = missingUrlError;
                return null;
            }

            // The same character intTable[1] serves here as the scheme separator and below as the
            // port separator; a scheme part is skipped only when two copies of the path character
            // intTable[6] follow it.
            int separator = url.indexOf(intTable[1]);
            int schemeEnd = intTable[0];
            if (separator >= 0 && separator + intTable[5] < url.length() && url.charAt(separator + intTable[4]) == intTable[6] && url.charAt(separator + intTable[5]) == intTable[6]) {
                schemeEnd = separator + intTable[7];
            }

            String path;
            String authority;
            // Everything before the first path character is the authority; with no path character
            // the whole remainder is the host part and the path is empty.
            int pathStart = (path = url.substring(schemeEnd)).indexOf(intTable[6]);
            if (pathStart < 0) {
                authority = path;
                path = "";
            } else {
                authority = path.substring(intTable[0], pathStart);
                path = path.substring(pathStart);
            }

            int portSeparator;
            String host;
            int port;
            // Without a port separator the default port intTable[8] is used; a port that is not a
            // number makes parseInt throw, which lands in the catch block and sets lastError.
            if ((portSeparator = authority.indexOf(intTable[1])) < 0) {
                host = authority;
                port = intTable[8];
            } else {
                host = authority.substring(intTable[0], portSeparator);
                port = Integer.parseInt(authority.substring(portSeparator + intTable[4]));
            }

            // The body is encoded before connecting so Content-Length can use the byte count; for
            // non-ASCII text the byte count differs from the character count.
            byte[] bodyBytes = body.getBytes(bodyCharset);
            // The socket is opened from the prefix plus host and port only; the path travels in
            // the request line, not in this address.
            conn = (SocketConnection) Connector.open(urlPrefix + host + ":" + port);
            connectionHolder[intTable[0]] = conn;

            // Closes the connection if the exchange has not finished within the time limit.
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    // The deadline is 12000 ms from when the thread starts; it checks the flag
                    // every 200 ms, so it exits at most about 200 ms after exchange finishes.
                    long deadline = System.currentTimeMillis() + 12000L;

                    while (System.currentTimeMillis() < deadline) {
                        synchronized (finished) {
                            if (finished[watchdogTable[0]]) {
                                return;
                            }
                        }

                        try {
                            Thread.sleep(200L);
                        } catch (Exception ignored) {
                        }
                    }

                    // Checked once more after the deadline so that a normally finished exchange is
                    // not closed twice.
                    synchronized (finished) {
                        if (finished[watchdogTable[0]]) {
                            return;
                        }
                    }

                    // Closing the connection from this thread is the only way the time limit acts;
                    // any failure this causes in the reading thread is reported through exchange's
                    // catch block.
                    try {
                        if (connectionHolder[watchdogTable[0]] != null) {
                            connectionHolder[watchdogTable[0]].close();
                        }
                    } catch (Exception ignored) {
                    }
                }
            })).start();

            // Request line, headers and body are written as two separate writes and then flushed
            // before the input stream is opened, so the whole request is sent before any reply is
            // read.
            out = conn.openOutputStream();
            StringBuffer request;
            (request = new StringBuffer()).append(requestMethod).append(path).append(requestVersion);
            request.append(hostHeader).append(host).append("");
            request.append(firstExtraHeader);
            request.append(secondExtraHeader);
            // Content-Length is the encoded body length from above, not body.length().
            request.append(contentLengthHeader).append(bodyBytes.length).append("");
            request.append(headerEnd);
            request.append("");
            out.write(request.toString().getBytes(headerCharset));
            out.write(bodyBytes);
            out.flush();
            in = conn.openInputStream();
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            // The whole reply is buffered in memory until the stream reports end, so this relies
            // on the server closing the connection after responding.
            byte[] readBuffer = new byte[intTable[9]];
            int read;

            // The loop ends only on the end-of-stream value intTable[10]; a server that keeps the
            // connection open holds this read until the watchdog closes it.
            while ((read = in.read(readBuffer)) != intTable[10]) {
                received.write(readBuffer, intTable[0], read);
            }

            byte[] response = received.toByteArray();
            int headerLength = intTable[10];

            // Locate the blank line that ends the response headers.
            for (int i = intTable[0]; i + intTable[7] < response.length; ++i) {
                if (response[i] == intTable[11] && response[i + intTable[4]] == intTable[12] && response[i + intTable[5]] == intTable[11] && response[i + intTable[7]] == intTable[12]) {
                    headerLength = i;
                    break;
                }
            }

            // headerLength keeps its starting value unless the four-byte pattern is found, and a
            // negative value here means no header end, so the reply is rejected as having no
            // response.
            if (headerLength < 0) {
                lastError = noResponseError;
                return null;
            }

            // Header bytes are decoded separately from the body, with headerCharset, so a body in
            // another encoding does not disturb header parsing.
            String headers = new String(response, intTable[0], headerLength, headerCharset);
            int statusCode = intTable[0];

            int statusStart;
            // The status code is the text between the first and second intTable[13] characters of
            // the headers, or to the end when there is no second one; text that does not parse
            // leaves statusCode at intTable[0].
            if ((statusStart = headers.indexOf(intTable[13])) >= 0) {
                int statusEnd;
                String statusText = (statusEnd = headers.indexOf(intTable[13], statusStart + intTable[4])) > statusStart ? headers.substring(statusStart + intTable[4], statusEnd) : headers.substring(statusStart + intTable[4]);

                try {
                    statusCode = Integer.parseInt(statusText.trim());
                } catch (Exception ignored) {
                }
            }

            // The transfer-encoding test searches the lowercased headers as a whole, so the marker
            // matches anywhere in any header, not only in one named header.
            int chunked = headers.toLowerCase().indexOf(chunkedMarker) >= 0 ? intTable[4] : intTable[0];
            // Body data starts intTable[14] bytes past the start of the header-end pattern, which
            // skips the pattern itself.
            int bodyData = headerLength + intTable[14];

            byte[] bodyContent;
            // Each chunk is a size line in base intTable[16], optionally cut at an extension
            // character, followed by that many data bytes and a line end; a zero size or an
            // unparsable size line ends decoding and keeps the chunks gathered so far.
            if (chunked != 0) {
                ByteArrayOutputStream chunkBuf = new ByteArrayOutputStream();
                int pos = bodyData;

                while (pos < response.length) {
                    int lineEnd;
                    // Scans for the two-byte line end; if none is found the scan stops one byte
                    // short of the end of the response.
                    for (lineEnd = pos; lineEnd + intTable[4] < response.length && (response[lineEnd] != intTable[11] || response[lineEnd + intTable[4]] != intTable[12]); ++lineEnd) {
                    }

                    String sizeLine;
                    int extensionStart;
                    if ((extensionStart = (sizeLine = new String(response, pos, lineEnd - pos, headerCharset)).indexOf(intTable[15])) >= 0) {
                        sizeLine = sizeLine.substring(intTable[0], extensionStart);
                    }

                    int chunkSize;
                    try {
                        chunkSize = Integer.parseInt(sizeLine.trim(), intTable[16]);
                    } catch (Exception e) {
                        break;
                    }

                    int dataStart = lineEnd + intTable[5];
                    if (chunkSize == 0) {
                        break;
                    }

                    // A chunk that claims more bytes than were received is clipped to what is
                    // left, so a truncated reply yields a partial body instead of an exception.
                    if (dataStart + chunkSize > response.length) {
                        chunkSize = response.length - dataStart;
                    }

                    chunkBuf.write(response, dataStart, chunkSize);
                    // Skips the chunk data and its trailing line end to reach the next size line.
                    pos = dataStart + (chunkSize + intTable[5]);
                }

                bodyContent = chunkBuf.toByteArray();
            } else {
                // Without chunking, everything after the header end is the body, whatever
                // Content-Length the server sent.
                bodyContent = new byte[response.length - bodyData];
                System.arraycopy(response, bodyData, bodyContent, intTable[0], bodyContent.length);
            }

            String result = new String(bodyContent, bodyCharset);
            // Statuses below intTable[17] or at or above intTable[18] are recorded in lastError,
            // but the body is still returned to the caller.
            if (statusCode < intTable[17] || statusCode >= intTable[18]) {
                lastError = statusErrorPrefix + statusCode;
            }
            return result;
        } catch (Exception e) {
            // lastError gets the class name after its last intTable[19] character, plus the
            // exception message when there is one.
            String name = e.getClass().getName();
            int lastDot;
            if ((lastDot = name.lastIndexOf(intTable[19])) >= 0) {
                name = name.substring(lastDot + intTable[4]);
            }

            String message;
            lastError = name + ((message = e.getMessage()) != null ? ": " + message : "");
            return null;
        } finally {
            // Setting the flag under the same lock the watchdog uses lets the watchdog see it and
            // stop polling.
            synchronized (finished) {
                finished[intTable[0]] = intTable[4] != 0;
            }

            // Each close has its own try so that a failure closing one stream does not skip
            // closing the others or the connection.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }

            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Stores the unescaped name in LoginInfo only when it is non-empty, so a value that unescapes
     * to nothing keeps the earlier name; exceptions are swallowed for the same reason.
     */
    private static void applyDisplayName(String encoded) {
        try {
            String name;
            if ((name = unescapeJson(encoded)) != null && !name.isEmpty()) {
                LoginInfo.displayName = name;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Finds the value for key by plain text search, not by parsing: it matches the first
     * occurrence of the quoted key anywhere in json, then reads past the next intTable[1]
     * character and any intTable[13] characters. A value starting with intTable[20] is returned
     * raw, up to the next unescaped intTable[20], with escapes left in; other values run to the
     * first intTable[24] or intTable[25] and are trimmed. Null json, a null key, a missing key or
     * an unterminated quoted value gives null.
     */
    public static String jsonValue(String json, String key) {
        if (json != null && key != null) {
            String quotedKey = new StringBuilder("\"").append(key).append("\"").toString();
            int keyPos;
            if ((keyPos = json.indexOf(quotedKey)) < 0) {
                return null;
            }
            int pos;
            if ((pos = json.indexOf(intTable[1], keyPos + quotedKey.length())) < 0) {
                return null;
            }
            pos++;
            for (; pos < json.length() && json.charAt(pos) == intTable[13]; pos++) {
            }
            if (pos >= json.length()) {
                return null;
            }
            char first;
            // An intTable[21] character makes the scan skip the next character, so an escaped
            // delimiter does not end the value.
            if ((first = json.charAt(pos)) == intTable[20]) {
                int end;
                char current;
                for (end = pos + intTable[4]; end < json.length() && (current = json.charAt(end)) != intTable[20]; end++) {
                    if (current == intTable[21]) {
                        end++;
                    }
                }
                if (end >= json.length()) {
                    return null;
                }
                return json.substring(pos + intTable[4], end);
            }
            // Values not starting with intTable[22] or intTable[23] stop at the first of the two
            // delimiters or at the end of the text.
            if (first != intTable[22] && first != intTable[23]) {
                int end;
                for (end = pos; end < json.length() && json.charAt(end) != intTable[24] && json.charAt(end) != intTable[25]; end++) {
                }
                return json.substring(pos, end).trim();
            }
            // For the remaining kind the earlier of the two delimiters is the end; unlike the
            // branch above, the end of the text is not used when neither is present.
            int stop = json.indexOf(intTable[24], pos);
            int otherStop = json.indexOf(intTable[25], pos);
            if (stop < 0) {
                stop = otherStop;
            } else if (otherStop >= 0 && otherStop < stop) {
                stop = otherStop;
            }
            return json.substring(pos, stop).trim();
        }
        return null;
    }

    /**
     * Doubles backslashes before escaping quotes; in the other order the backslashes added for
     * quotes would be doubled again. Example: a"b becomes a\"b. Null becomes an empty string.
     */
    static String escapeJson(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    static String clientTag() {
        return clientTagValue;
    }

    /**
     * The time part and the random part are written in hex without padding and run together, so
     * the nonce length varies, and it holds only hex digits, which is why login appends it without
     * escaping.
     */
    static String createNonce() {
        long now = System.currentTimeMillis();
        long random = nonceRandom.nextLong() & Long.MAX_VALUE;
        return Long.toHexString(now) + Long.toHexString(random);
    }

    /**
     * Returns true only when the reply has no error field, a status equal to successStatus, the
     * echoed nonce matches the one sent and a session value is present; every other path returns
     * false with statusTitle and statusDetail set.
     */
    public static boolean login(String userName) {
        // Results of an earlier call are cleared first so a failure is never reported together
        // with stale text.
        statusTitle = "";
        statusDetail = "";
        succeeded = intTable[0] != 0;
        // A null or blank name is rejected before any network traffic, with the empty-input title
        // and detail.
        if (userName != null && !userName.trim().isEmpty()) {
            String deviceId = DeviceInfo.getId();
            String tag = clientTag();
            String nonce = createNonce();
            String typeValue = requestTypeValue;
            // Only the user name and device id go through escapeJson; the tag, type and nonce are
            // appended as they are.
            String request = new StringBuilder(requestJsonStart).append(escapeJson(userName.trim())).append(deviceKey).append(escapeJson(deviceId))
                    .append(clientTagKey).append(tag).append(requestTypeKey).append(typeValue).append(nonceKey).append(nonce)
                    .append("\"}").toString();
            String[] servers = ServerList.getUrls();
            String response = null;
            // Try each server until one returns a non-empty response.
            for (int i = intTable[0]; i < servers.length && ((response = exchange(servers[i] + pathSuffix, request)) == null || response.isEmpty()); i++) {
            }
            // Any non-empty body counts as an answer, even from an HTTP error status, so its JSON
            // fields decide the outcome.
            if (response != null && !response.isEmpty()) {
                String error;
                // An error field takes precedence over all other fields; the detail falls back
                // from messageKey to altMessageKey to defaultErrorDetail.
                if ((error = jsonValue(response, errorKey)) != null && !error.isEmpty()) {
                    String message;
                    if ((message = jsonValue(response, messageKey)) == null || message.length() == 0) {
                        message = jsonValue(response, altMessageKey);
                    }
                    statusTitle = error;
                    statusDetail = message != null && !message.isEmpty() ? message : defaultErrorDetail;
                    return intTable[0] != 0;
                }
                String status = jsonValue(response, statusKey);
                String echoedNonce = jsonValue(response, nonceEchoKey);
                String session = jsonValue(response, sessionKey);
                String messageLine = jsonValue(response, messageListKey);
                String displayName = jsonValue(response, displayNameKey);
                String banner = jsonValue(response, bannerKey);
                String promoText = jsonValue(response, promoTextKey);
                String promoDetail = jsonValue(response, promoDetailKey);
                String message = jsonValue(response, messageKey);
                // A missing status is a failure of its own; a present but non-success status is
                // mapped through errorMessageFor when the reply has no message.
                if (status == null) {
                    statusTitle = missingStatusTitle;
                    statusDetail = missingStatusDetail;
                    return intTable[0] != 0;
                }
                if (!successStatus.equals(status)) {
                    statusTitle = status;
                    statusDetail = message != null && !message.isEmpty() ? message : errorMessageFor(status);
                    return intTable[0] != 0;
                }
                // The reply must echo exactly the nonce generated for this call; a reply without
                // the echo field fails here as well.
                if (!nonce.equals(echoedNonce)) {
                    statusTitle = nonceMismatchTitle;
                    statusDetail = nonceMismatchDetail;
                    return intTable[0] != 0;
                }
                int code;
                // Addition binds tighter than XOR, so this is (nonce hash times intTable[2] plus
                // echo hash) XOR intTable[3], wrapping on int overflow. A zero result is replaced
                // by intTable[4], so resultCode is nonzero after a matching nonce.
                if ((code = nonce.hashCode() * intTable[2] + echoedNonce.hashCode() ^ intTable[3]) == 0) {
                    code = intTable[4];
                }
                resultCode = code;
                if (!successStatus.equals(status)) {
                    statusTitle = status;
                    statusDetail = message != null && !message.isEmpty() ? message : unknownErrorDetail;
                    return intTable[0] != 0;
                }
                // Only this branch sets succeeded and sessionId; LoginInfo and MessageBoard are
                // updated only on success, and an unescape failure leaves that field at its
                // earlier value.
                if (session != null && !session.isEmpty()) {
                    sessionId = jsonValue(response, sessionKey);
                    succeeded = intTable[4] != 0;
                    // Without promo text both promo fields are cleared, so the detail is never
                    // left paired with an earlier text.
                    if (promoText != null && promoText.length() > 0) {
                        try {
                            LoginInfo.promoText = unescapeJson(promoText);
                        } catch (Exception ignored) {
                        }
                        try {
                            LoginInfo.promoDetail = promoDetail != null ? unescapeJson(promoDetail) : "";
                        } catch (Exception ignored) {
                        }
                    } else {
                        // Cleared with null, while a missing detail beside a present text becomes
                        // an empty string.
                        LoginInfo.promoText = null;
                        LoginInfo.promoDetail = null;
                    }
                    if (displayName != null && !displayName.isEmpty()) {
                        applyDisplayName(displayName);
                    }
                    // A missing banner clears the earlier banner, but a missing message line
                    // leaves MessageBoard as it was.
                    if (banner != null && !banner.isEmpty()) {
                        try {
                            LoginInfo.bannerText = unescapeJson(banner);
                        } catch (Exception ignored) {
                        }
                    } else {
                        LoginInfo.bannerText = null;
                    }
                    // Replaces the whole board with the line followed by two empty lines.
                    if (messageLine != null && !messageLine.isEmpty()) {
                        try {
                            String line = unescapeJson(messageLine);
                            MessageBoard.lines.removeAllElements();
                            MessageBoard.lines.addElement(line);
                            MessageBoard.lines.addElement("");
                            MessageBoard.lines.addElement("");
                        } catch (Exception ignored) {
                        }
                    }
                    return intTable[4] != 0;
                }
                statusTitle = missingSessionTitle;
                statusDetail = missingSessionDetail;
                return intTable[0] != 0;
            }
            // Reached only when every server gave null or an empty body; lastError then holds the
            // failure from whichever exchange set it last.
            statusTitle = connectFailedTitle;
            String error = lastError != null && lastError.length() > 0 ? lastError : unknownNetworkError;
            int cut;
            // The error is cut at its first intTable[1] character only when that character is not
            // the first one, keeping the text before it.
            String shortError = (cut = error.indexOf(intTable[1])) > 0 ? error.substring(intTable[0], cut) : error;
            statusDetail = new StringBuilder(connectFailedDetailPrefix).append(shortError).append(")").toString();
            return intTable[0] != 0;
        }
        statusTitle = emptyInputTitle;
        statusDetail = emptyInputDetail;
        return intTable[0] != 0;
    }

    /**
     * Linear search through errorCodes; the first equal code returns the message at the same
     * index, and a code not in the table, including null, returns unknownErrorDetail.
     */
    private static String errorMessageFor(String code) {
        for (int i = 0; i < errorCodes.length; i++) {
            if (errorCodes[i].equals(code)) {
                return errorMessages[i];
            }
        }
        return unknownErrorDetail;
    }

    /**
     * Resolves escapes introduced by intTable[21] in one pass; an unknown escape, an escape at the
     * end of the text or a hex escape that does not parse is copied as it stands. Returns null for
     * null input.
     */
    public static String unescapeJson(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = intTable[0]; i < text.length(); i++) {
            char current;
            // Each recognised two-character escape advances i once here and once in the loop,
            // consuming both characters.
            if ((current = text.charAt(i)) == intTable[21] && i + intTable[4] < text.length()) {
                char next;
                if ((next = text.charAt(i + intTable[4])) == intTable[26]) {
                    buffer.append((char) intTable[12]);
                    i++;
                    continue;
                }
                if (next == intTable[27]) {
                    i++;
                    continue;
                }
                if (next == intTable[22]) {
                    buffer.append((char) intTable[28]);
                    i++;
                    continue;
                }
                if (next == intTable[20]) {
                    buffer.append((char) intTable[20]);
                    i++;
                    continue;
                }
                if (next == intTable[21]) {
                    buffer.append((char) intTable[21]);
                    i++;
                    continue;
                }
                // A hex escape needs enough characters after it; the four digits are parsed in
                // base intTable[16], and i += 5 plus the loop increment consumes all six
                // characters.
                if (next == intTable[29] && i + intTable[30] < text.length()) {
                    try {
                        buffer.append((char) Integer.parseInt(text.substring(i + intTable[5], i + intTable[31]), intTable[16]));
                        i += 5;
                        continue;
                    } catch (Exception ignored) {
                    }
                }
            }
            buffer.append(current);
        }
        return buffer.toString();
    }

    /**
     * Packs four characters per int, the first in the highest byte: the characters 0, 0, 1, 2 give
     * 1 * 256 + 2 = 258. Characters left over when the length is not a multiple of four are
     * ignored.
     */
    private static int[] initIntTable(String decoded) {
        int[] ints = new int[decoded.length() / 4];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = (decoded.charAt(i * 4) << 24) | (decoded.charAt(i * 4 + 1) << 16)
                    | (decoded.charAt(i * 4 + 2) << 8) | decoded.charAt(i * 4 + 3);
        }
        return ints;
    }

    /**
     * The last two bytes of t are a big-endian checksum of the decoded bytes, computed as s = s *
     * 31 + byte modulo 65536; a mismatch or failed UTF-8 decoding returns an empty string instead
     * of throwing.
     */
    private static String decodeString(byte[] t) {
        int len = t.length - 2;
        byte[] d = new byte[len];
        byte[] k = {};
        for (int i = 0; i < len; i++) {
            d[i] = (byte) (((t[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 15] & 0xFF)) - (k[i & 15] & 0xFF) & 0xFF);
        }
        // Example: decoded bytes 1 and 2 give s = 1, then 1 * 31 + 2 = 33, so the two trailing
        // bytes must be 0 and 33.
        int s = 0;
        for (int i = 0; i < len; i++) {
            s = (s * 31 + (d[i] & 0xFF)) & 0xFFFF;
        }
        if (s != (((t[len] & 0xFF) << 8) | (t[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(d, 0, len, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }
}
