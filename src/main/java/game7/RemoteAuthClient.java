/*
 * Authenticates an account against a list of remote endpoints and, on success, publishes session
 * data to shared static state. authenticate builds a JSON-style payload from the account, device
 * id, app key and a fresh nonce, then tries each endpoint through sendRequest until one returns a
 * non-empty body. sendRequest does a raw socket HTTP exchange under a watchdog thread and leaves
 * failure details in lastError. Fields are picked out of the reply with findQuotedValue, unescaped
 * with unescapeString, and written to GameLauncher and GameMain. Every constant comes from the
 * decoded string table and numericTable, which the static initializer must build before any method
 * runs.
 */
package game7;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.microedition.io.SocketConnection;

import lib.Connector;

/**
 * Holds only static state, so one authentication outcome is shared process-wide, and a new call to
 * authenticate overwrites the previous one.
 */
public final class RemoteAuthClient {
    /**
     * Volatile so other threads polling it see the result written by authenticate; it is reset at
     * the start of each authenticate call and set again only on the success path.
     */
    public static volatile boolean active;
    /**
     * Derived from the nonce and the server's echo of it. A computed zero is never stored; it is
     * replaced by numericTable[4].
     */
    public static volatile int sessionHash;
    /**
     * Filled only when the reply carries a non-empty token field. A failed call does not clear it.
     */
    public static String authToken;
    /**
     * statusTitle and statusMessage describe the outcome of the last authenticate call. Both are
     * reset to empty on entry and set on every failure path.
     */
    public static String statusTitle;
    public static String statusMessage;
    /**
     * Detail of the most recent sendRequest failure, or of a bad status code. authenticate shows
     * it when no endpoint gave a body.
     */
    private static String lastError;

    /**
     * These strings are all assigned by initStringTable. A field whose bytes fail the checksum in
     * decodeString holds an empty string rather than null.
     */
    private static String appKey;
    private static String emptyResponseTitle;
    private static String defaultErrorMessage;
    private static String emptyAuthToken;
    private static String tokenFieldKey;
    private static String requestPrefix;
    private static String requestSessionPart;
    private static String deviceField;
    private static String requestTokenPart;
    private static String endpointSuffix;
    private static String noSessionKey;
    private static String defaultStatusText;
    private static String errorPrefix;
    private static String nameKey;
    private static String nameFieldKey;
    private static String altNameKey;
    private static String defaultStatusMessage;
    private static String accountFieldKey;
    private static String userFieldKey;
    private static String tokenCheckField;
    private static String nextUrlKey;
    private static String sessionCookieKey;
    private static String sessionValueKey;
    private static String urlSuffixKey;
    private static String unknownStatusTitle;
    private static String unknownErrorMessage;
    /**
     * The echoed field must equal this value for a reply to count as success; any other value
     * becomes the status title and is looked up in describeError.
     */
    private static String successCodeValue;
    private static String unexpectedResponseTitle;
    private static String unexpectedResponseMessage;
    private static String defaultMappedMessage;
    private static String emptyTokenError;
    private static String emptyTokenMessage;
    private static String mappedKeyOne;
    private static String mappedValueZero;
    private static String mappedKeyFive;
    private static String mappedValueOne;
    private static String mappedKeySix;
    private static String mappedMessageSix;
    private static String mappedKeySeven;
    private static String mappedKeyEight;
    private static String mappedMessageThree;
    private static String mappedKeyFour;
    private static String mappedMessageFour;
    private static String realmKey;
    private static String mappedValueFour;
    private static String statusCodeKey;
    private static String chunkedMarker;
    private static String genericErrorValue;
    private static String mappedValueThree;
    private static String mappedKeyThree;
    private static String mappedKeyTwo;
    private static String requestMiddlePart;
    private static String fallbackErrorText;
    private static String noSessionMessage;
    private static String mappedKeyNine;
    private static String noConnectionMessage;
    private static String charsetName;
    private static String socketUrlPrefix;
    private static String requestHeaderPrefix;
    private static String requestBodySuffix;
    private static String hostHeaderPart;
    private static String requestLineTail;
    private static String requestLineMiddle;
    private static String contentLengthHeader;
    private static String requestFooter;
    private static String charsetUtf8;
    private static String noResponseMessage;
    private static String unexpectedCodePrefix;
    /**
     * Source text for numericTable: every four characters pack into one int.
     */
    private static String numericTableEncoded;
    /**
     * Supplies every character, index, size and bound the parsing code compares against. It must
     * be built before any other method runs, which the static initializer guarantees.
     */
    private static int[] numericTable;
    private static int opFlag;
    /**
     * Shared across calls. Only makeNonce reads it.
     */
    private static final SecureRandom nonceRandom = new SecureRandom();

    /**
     * Walks the text one character at a time. When the marker character from numericTable[21] is
     * followed by another character, the pair is replaced by a character chosen from numericTable.
     * The loop's own increment plus the extra one inside a branch consumes both characters.
     */
    private static String unescapeString(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        // Starting index taken from the table, like every other constant here.
        int i = numericTable[0];
        while (i < value.length()) {
            char ch = value.charAt(i);
            // A marker as the last character has no follower, so it is copied through unchanged.
            if (ch == numericTable[21] && i + numericTable[4] < value.length()) {
                char next = value.charAt(i + numericTable[4]);
                if (next == numericTable[26]) {
                    sb.append((char) numericTable[12]);
                    i++;
                } else if (next == numericTable[27]) {
                    i++;
                } else if (next == numericTable[22]) {
                    sb.append((char) numericTable[28]);
                    i++;
                } else if (next == numericTable[20]) {
                    sb.append((char) numericTable[20]);
                    i++;
                } else if (next == numericTable[21]) {
                    sb.append((char) numericTable[21]);
                    i++;
                } else if (next == numericTable[29] && i + numericTable[30] < value.length()) {
                    try {
                        String hex = value.substring(i + numericTable[5], i + numericTable[31]);
                        sb.append((char) Integer.parseInt(hex, numericTable[16]));
                        // Together with the loop increment, this consumes six characters: the
                        // marker, its follower and the four that follow them.
                        i += 5;
                    } catch (Exception e) {
                        sb.append(ch);
                    }
                } else {
                    // An unrecognised pair keeps the marker. The follower is handled on the next
                    // pass, so it can itself start a pair.
                    sb.append(ch);
                }
            } else {
                sb.append(ch);
            }
            i++;
        }
        return sb.toString();
    }

    /**
     * Updates GameLauncher.lastSent from an escaped value in the reply. Exceptions are swallowed,
     * so a malformed value never aborts authentication.
     */
    private static void setNextUrl(String rawUrl) {
        try {
            String next = unescapeString(rawUrl);
            // A null or empty decoded value leaves the previous lastSent in place instead of
            // clearing it.
            if (next != null && !next.isEmpty()) {
                GameLauncher.lastSent = next;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only on the final success branch. Every other exit sets statusTitle and
     * statusMessage and returns numericTable[0] != 0. Failures are checked in order: blank
     * account, no reply from any endpoint, a server-reported error type, a missing echo field, a
     * non-success code, a nonce mismatch, and finally an empty token.
     */
    public static boolean authenticate(String account) {
        statusTitle = "";
        statusMessage = "";
        // Clears active up front, so a failure partway through never leaves an earlier success
        // visible.
        active = numericTable[0] != 0;
        // Whitespace-only accounts are rejected before any network traffic.
        if (account == null || account.trim().isEmpty()) {
            statusTitle = emptyResponseTitle;
            statusMessage = defaultErrorMessage;
            return numericTable[0] != 0;
        }
        String device = DeviceId.getDeviceId();
        String key = getAppKey();
        // A fresh nonce for every call, so the echo check below cannot be satisfied by a reply to
        // an earlier call.
        String nonce = makeNonce();
        String token = emptyAuthToken;
        // The account and device id are escaped because they are user or device supplied and sit
        // inside quoted payload fields. The key and nonce are inserted as they are.
        String trimmedAccount = escapeQuotes(account.trim());
        // The closing quote and brace are literals. The other fixed parts come from the decoded
        // string table.
        String payload = requestPrefix + trimmedAccount + requestMiddlePart + escapeQuotes(device) + requestSessionPart + key + deviceField + token + requestTokenPart + nonce + "\"}";
        String[] endpoints = LabelTable.getNames();
        String results = null;
        // Tries endpoints in list order and stops at the first non-empty body. A null from a
        // failed connection simply moves on, so lastError ends up describing the last failure.
        for (int i = numericTable[0]; i < endpoints.length; i++) {
            results = sendRequest(endpoints[i] + endpointSuffix, payload);
            if (results != null && !results.isEmpty()) {
                break;
            }
        }
        // Reached when the endpoint list is empty or every request failed. noSessionKey doubles as
        // the title here and as a code that describeError knows.
        if (results == null || results.isEmpty()) {
            statusTitle = noSessionKey;
            String details = lastError != null && lastError.length() > 0 ? lastError : defaultStatusText;
            // Keeps only the part of the error text before the first numericTable[1] character. A
            // separator at index zero is ignored, so the text is never cut to empty.
            int separator = details.indexOf(numericTable[1]);
            if (separator > 0) {
                details = details.substring(numericTable[0], separator);
            }
            // The closing parenthesis is a literal that pairs with errorPrefix.
            statusMessage = errorPrefix + details + ")";
            return numericTable[0] != 0;
        }
        // A server-reported error type overrides everything else. Its message comes from
        // nameFieldKey, then altNameKey, then a default.
        String errorType = findQuotedValue(results, nameKey);
        if (errorType != null && !errorType.isEmpty()) {
            String message = findQuotedValue(results, nameFieldKey);
            if (message == null || message.length() == 0) {
                message = findQuotedValue(results, altNameKey);
            }
            statusTitle = errorType;
            statusMessage = (message == null || message.isEmpty()) ? defaultStatusMessage : message;
            return numericTable[0] != 0;
        }
        // All fields are read up front from the same body. Each is null when its key is absent.
        String echoedAccount = findQuotedValue(results, accountFieldKey);
        String returnedKey = findQuotedValue(results, userFieldKey);
        String sessionToken = findQuotedValue(results, tokenFieldKey);
        String tokenCheck = findQuotedValue(results, tokenCheckField);
        String nextUrl = findQuotedValue(results, nextUrlKey);
        String pending = findQuotedValue(results, sessionCookieKey);
        String sessionUrl = findQuotedValue(results, sessionValueKey);
        String dynamicSuffix = findQuotedValue(results, urlSuffixKey);
        String errorMessage = findQuotedValue(results, nameFieldKey);
        // A reply without the echo field is treated as malformed.
        if (echoedAccount == null) {
            statusTitle = unknownStatusTitle;
            statusMessage = unknownErrorMessage;
            return numericTable[0] != 0;
        }
        // A server message wins; otherwise describeError maps the code to text.
        if (!successCodeValue.equals(echoedAccount)) {
            statusTitle = echoedAccount;
            statusMessage = (errorMessage != null && !errorMessage.isEmpty()) ? errorMessage : describeError(echoedAccount);
            return numericTable[0] != 0;
        }
        // The reply must carry back exactly the nonce sent in this request, or it is rejected as
        // unexpected.
        if (!nonce.equals(returnedKey)) {
            statusTitle = unexpectedResponseTitle;
            statusMessage = unexpectedResponseMessage;
            return numericTable[0] != 0;
        }
        // By Java precedence this is (nonce.hashCode() * numericTable[2] + returnedKey.hashCode())
        // ^ numericTable[3], with int overflow wrapping.
        int hash = nonce.hashCode() * numericTable[2] + returnedKey.hashCode() ^ numericTable[3];
        // A zero hash is stored as numericTable[4], so zero can keep meaning that no session has
        // been computed.
        sessionHash = hash == 0 ? numericTable[4] : hash;
        if (!successCodeValue.equals(echoedAccount)) {
            statusTitle = echoedAccount;
            statusMessage = (errorMessage != null && !errorMessage.isEmpty()) ? errorMessage : defaultMappedMessage;
            return numericTable[0] != 0;
        }
        // Only a non-empty token completes the login. Without one, the call fails at the end even
        // though every check above passed.
        if (sessionToken != null && !sessionToken.isEmpty()) {
            authToken = findQuotedValue(results, tokenFieldKey);
            active = numericTable[4] != 0;
            // The URL base and suffix are set together or cleared together. A missing suffix
            // becomes an empty string rather than null.
            if (sessionUrl != null && sessionUrl.length() > 0) {
                try {
                    GameLauncher.urlBase = unescapeString(sessionUrl);
                } catch (Exception e) {
                }
                try {
                    GameLauncher.urlSuffix = dynamicSuffix != null ? unescapeString(dynamicSuffix) : "";
                } catch (Exception e) {
                }
            } else {
                GameLauncher.urlBase = null;
                GameLauncher.urlSuffix = null;
            }
            // Unlike the URL fields, a missing next URL leaves lastSent unchanged.
            if (nextUrl != null && !nextUrl.isEmpty()) {
                setNextUrl(nextUrl);
            }
            // A missing value clears lastResult, so stale data from an earlier session is not
            // reused.
            if (pending != null && !pending.isEmpty()) {
                try {
                    GameLauncher.lastResult = unescapeString(pending);
                } catch (Exception e) {
                }
            } else {
                GameLauncher.lastResult = null;
            }
            // Replaces the whole cache with the unescaped value followed by two empty strings. A
            // missing field leaves the cache untouched.
            if (tokenCheck != null && !tokenCheck.isEmpty()) {
                try {
                    String initial = unescapeString(tokenCheck);
                    // If unescaping throws first, the cache is left as it was. It is not emptied.
                    GameMain.cache.removeAllElements();
                    GameMain.cache.addElement(initial);
                    GameMain.cache.addElement("");
                    GameMain.cache.addElement("");
                } catch (Exception e) {
                }
            }
            // Only exit that returns success. active has just been set from numericTable[4].
            return numericTable[4] != 0;
        }
        // Every check passed but no token was issued.
        statusTitle = emptyTokenError;
        statusMessage = emptyTokenMessage;
        return numericTable[0] != 0;
    }

    /**
     * Returns the decoded body, or null when the endpoint is empty, the header end is missing, or
     * any exception occurs. lastError is set on those paths, and also when the status code is out
     * of range even though the body is still returned.
     */
    static String sendRequest(String endpoint, String payload) {
        SocketConnection sc = null;
        OutputStream os = null;
        InputStream is = null;
        // These arrays are shared with the watchdog thread. An anonymous Runnable can only capture
        // effectively final locals, and arrays let both threads see updates.
        final SocketConnection[] scRef = new SocketConnection[numericTable[4]];
        final boolean[] finished = new boolean[numericTable[4]];
        try {
            if (endpoint == null || endpoint.length() == 0) {
                lastError = noConnectionMessage;
                return null;
            }
            // Skips a scheme prefix only when the numericTable[1] character is followed by two
            // numericTable[6] characters. Otherwise the whole string is treated as host and path.
            int schemeIdx = endpoint.indexOf(numericTable[1]);
            int start = numericTable[0];
            if (schemeIdx >= 0 && schemeIdx + numericTable[5] < endpoint.length() && endpoint.charAt(schemeIdx + numericTable[4]) == numericTable[6] && endpoint.charAt(schemeIdx + numericTable[5]) == numericTable[6]) {
                start = schemeIdx + numericTable[7];
            }
            String rest = endpoint.substring(start);
            // Everything from the first numericTable[6] character on is the request path. Without
            // one the path is empty.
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
            // With no port separator, the port defaults to numericTable[8].
            int colon = hostPort.indexOf(numericTable[1]);
            String host;
            int port;
            if (colon < 0) {
                host = hostPort;
                port = numericTable[8];
            } else {
                host = hostPort.substring(numericTable[0], colon);
                // A non-numeric port throws here and is reported through the catch as lastError.
                port = Integer.parseInt(hostPort.substring(colon + numericTable[4]));
            }
            // The payload is encoded before connecting, so the length sent in the header matches
            // the bytes written.
            byte[] payloadBytes = payload.getBytes(charsetName);
            sc = (SocketConnection) Connector.open(socketUrlPrefix + host + ":" + port);
            // Published for the watchdog before it starts, so it always has a connection to close.
            scRef[numericTable[0]] = sc;
            // Watchdog: closes the connection if the exchange has not finished within 12 seconds
            new Thread(new Runnable() {
                // Set up by the static block below; run reads threadNumeric[0] as its index into
                // the shared arrays.
                private static String threadText;
                private static int[] threadNumeric;

                // Same scheme as decodeString: the trailing two bytes must match a 31-based
                // checksum, or an empty string is returned.
                private static String decodeThreadText(byte[] data) {
                    int dataLen = data.length - 2;
                    byte[] inner = new byte[dataLen];
                    byte[] key = {};
                    for (int i = 0; i < dataLen; i++) {
                        int mixed = (data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF);
                        inner[i] = (byte) ((mixed - (key[i & 0xF] & 0xFF)) & 0xFF);
                    }
                    int sum = 0;
                    for (int i = 0; i < dataLen; i++) {
                        sum = (sum * 31 + (inner[i] & 0xFF)) & 0xFFFF;
                    }
                    int check = ((data[dataLen] & 0xFF) << 8) | (data[dataLen + 1] & 0xFF);
                    if (sum != check) {
                        return "";
                    }
                    try {
                        return new String(inner, 0, dataLen, "UTF-8");
                    } catch (Exception e) {
                        return "";
                    }
                }

                private static void initThreadText() {
                    threadText = decodeThreadText(new byte[]{13, -90, -14, 16, 0, 0});
                }

                // Packs four characters per int, as initNumericTable does.
                private static void initThreadNumeric() {
                    String s = threadText;
                    int count = s.length() / 4;
                    threadNumeric = new int[count];
                    int j = 0;
                    while (j < count) {
                        threadNumeric[j] = (s.charAt(j * 4) << 24) | (s.charAt(j * 4 + 1) << 16) | (s.charAt(j * 4 + 2) << 8) | s.charAt(j * 4 + 3);
                        j++;
                    }
                }

                static {
                    initThreadText();
                    initThreadNumeric();
                }

                @Override
                public void run() {
                    // Polls every 200 ms, about 60 checks in the 12 s window, and exits early once
                    // the request reports that it has finished.
                    long deadline = System.currentTimeMillis() + 12000L;
                    while (System.currentTimeMillis() < deadline) {
                        synchronized (finished) {
                            if (finished[threadNumeric[0]]) {
                                return;
                            }
                        }
                        try {
                            Thread.sleep(200);
                        } catch (Exception e) {
                        }
                    }
                    // Checked again after the deadline, so a request that finished during the last
                    // sleep is not closed.
                    synchronized (finished) {
                        if (finished[threadNumeric[0]]) {
                            return;
                        }
                    }
                    // Closing from this thread is what bounds a stalled read or write. Close
                    // errors are ignored.
                    try {
                        if (scRef[threadNumeric[0]] != null) {
                            scRef[threadNumeric[0]].close();
                        }
                    } catch (Exception e) {
                    }
                }
            }).start();
            os = sc.openOutputStream();
            StringBuffer request = new StringBuffer();
            request.append(requestHeaderPrefix).append(path).append(requestBodySuffix);
            request.append(hostHeaderPart).append(host).append("");
            request.append(requestLineTail);
            request.append(requestLineMiddle);
            request.append(contentLengthHeader).append(payloadBytes.length).append("");
            request.append(requestFooter);
            request.append("");
            // Headers and body are written as two separate byte arrays in the same stream.
            os.write(request.toString().getBytes(charsetUtf8));
            os.write(payloadBytes);
            os.flush();
            is = sc.openInputStream();
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            byte[] buf = new byte[numericTable[9]];
            int n;
            // The reply is buffered whole before any parsing, so this loop lasts until the server
            // ends the stream or the watchdog closes the connection.
            while ((n = is.read(buf)) != numericTable[10]) {
                raw.write(buf, numericTable[0], n);
            }
            byte[] all = raw.toByteArray();
            int headerEnd = numericTable[10];
            // Looks for the first four-byte run numericTable[11], numericTable[12],
            // numericTable[11], numericTable[12], which ends the header block.
            for (int i = numericTable[0]; i + numericTable[7] < all.length; i++) {
                if (all[i] == numericTable[11] && all[i + numericTable[4]] == numericTable[12] && all[i + numericTable[5]] == numericTable[11] && all[i + numericTable[7]] == numericTable[12]) {
                    headerEnd = i;
                    break;
                }
            }
            // A reply with no header terminator is treated as no response.
            if (headerEnd < 0) {
                lastError = noResponseMessage;
                return null;
            }
            // Headers use charsetUtf8, while the body below uses charsetName.
            String headers = new String(all, numericTable[0], headerEnd, charsetUtf8);
            int statusCode = numericTable[0];
            // The status code is the text between the first two numericTable[13] characters, or up
            // to the end if there is only one. It stays numericTable[0] when parsing fails.
            int codeStart = headers.indexOf(numericTable[13]);
            if (codeStart >= 0) {
                int codeEnd = headers.indexOf(numericTable[13], codeStart + numericTable[4]);
                String code = codeEnd > codeStart ? headers.substring(codeStart + numericTable[4], codeEnd) : headers.substring(codeStart + numericTable[4]);
                try {
                    statusCode = Integer.parseInt(code.trim());
                } catch (Exception e) {
                }
            }
            // Matched case-insensitively anywhere in the header text, not only in one header.
            boolean chunked = headers.toLowerCase().indexOf(chunkedMarker) >= 0;
            // The body begins numericTable[14] bytes after the start of the terminator.
            int bodyOffset = headerEnd + numericTable[14];
            byte[] body;
            if (chunked) {
                // Each chunk is a hex size line followed by that many bytes; a zero size ends the body
                ByteArrayOutputStream decoded = new ByteArrayOutputStream();
                int pos = bodyOffset;
                while (pos < all.length) {
                    int lineEnd = pos;
                    // Finds the end of the size line, stopping one byte before the end of the
                    // buffer so the pair check never reads out of bounds.
                    while (lineEnd + numericTable[4] < all.length && (all[lineEnd] != numericTable[11] || all[lineEnd + numericTable[4]] != numericTable[12])) {
                        lineEnd++;
                    }
                    String sizeText = new String(all, pos, lineEnd - pos, charsetUtf8);
                    // Anything after numericTable[15] on the size line is dropped before the
                    // number is parsed.
                    int semi = sizeText.indexOf(numericTable[15]);
                    if (semi >= 0) {
                        sizeText = sizeText.substring(numericTable[0], semi);
                    }
                    int chunkSize;
                    try {
                        chunkSize = Integer.parseInt(sizeText.trim(), numericTable[16]);
                    } catch (Exception e) {
                        break;
                    }
                    // Data begins numericTable[5] bytes after the size line.
                    int dataStart = lineEnd + numericTable[5];
                    if (chunkSize == 0) {
                        break;
                    }
                    // A chunk that runs past the buffer is cut short to the bytes actually
                    // received.
                    if (dataStart + chunkSize > all.length) {
                        chunkSize = all.length - dataStart;
                    }
                    decoded.write(all, dataStart, chunkSize);
                    // Skips the chunk data and the numericTable[5] bytes that follow it, to reach
                    // the next size line.
                    pos = dataStart + chunkSize + numericTable[5];
                }
                body = decoded.toByteArray();
            } else {
                // A non-chunked body is everything after the headers.
                body = new byte[all.length - bodyOffset];
                System.arraycopy(all, bodyOffset, body, numericTable[0], body.length);
            }
            String result = new String(body, charsetName);
            // A code outside numericTable[17] up to (but not including) numericTable[18] only
            // records lastError. The body is still returned, so authenticate parses it like any
            // reply.
            if (statusCode < numericTable[17] || statusCode >= numericTable[18]) {
                lastError = unexpectedCodePrefix + statusCode;
            }
            return result;
        } catch (Exception e) {
            // Reports only the simple class name, trimmed after the last numericTable[19], plus
            // the message when there is one.
            String name = e.getClass().getName();
            int dot = name.lastIndexOf(numericTable[19]);
            if (dot >= 0) {
                name = name.substring(dot + numericTable[4]);
            }
            String detail = e.getMessage();
            lastError = name + (detail != null ? ": " + detail : "");
        } finally {
            // Marked finished under the same lock the watchdog uses, before the streams close, so
            // the watchdog exits instead of closing the connection again.
            synchronized (finished) {
                finished[numericTable[0]] = numericTable[4] != 0;
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }
            if (sc != null) {
                try {
                    sc.close();
                } catch (Exception e) {
                }
            }
        }
        // Only the catch path reaches here. Every other path has already returned.
        return null;
    }

    /**
     * Maps a server code to a message. The first matching key wins, several codes share one
     * message, and unknown codes get defaultMappedMessage.
     */
    private static String describeError(String code) {
        if (mappedKeyOne.equals(code)) {
            return mappedValueZero;
        }
        if (mappedKeyFive.equals(code)) {
            return mappedValueOne;
        }
        if (mappedKeySix.equals(code)) {
            return mappedMessageSix;
        }
        if (mappedKeySeven.equals(code)) {
            return defaultErrorMessage;
        }
        if (mappedKeyEight.equals(code)) {
            return mappedMessageThree;
        }
        if (mappedKeyFour.equals(code)) {
            return mappedMessageFour;
        }
        if (realmKey.equals(code)) {
            return mappedValueFour;
        }
        if (statusCodeKey.equals(code)) {
            return genericErrorValue;
        }
        if (mappedKeyThree.equals(code)) {
            return mappedValueThree;
        }
        if (mappedKeyTwo.equals(code)) {
            return fallbackErrorText;
        }
        if (noSessionKey.equals(code)) {
            return noSessionMessage;
        }
        if (mappedKeyNine.equals(code)) {
            return genericErrorValue;
        }
        return defaultMappedMessage;
    }

    /**
     * Lightweight lookup of a top-level-style key without a JSON parser. It takes the first place
     * the quoted key appears anywhere in the text, and returns null for null input, a missing key,
     * a missing separator or an unterminated value.
     */
    public static String findQuotedValue(String json, String key) {
        if (json != null && key != null) {
            // Matching the key with its quotes avoids hits on keys that merely contain it.
            String marker = "\"" + key + "\"";
            int idx = json.indexOf(marker);
            if (idx < 0) {
                return null;
            }
            // The separator is searched for anywhere after the key, not just right after it.
            int colon = json.indexOf(numericTable[1], idx + marker.length());
            if (colon < 0) {
                return null;
            }
            int pos = colon + 1;
            // Skips leading numericTable[13] characters before the value.
            while (pos < json.length()) {
                if (json.charAt(pos) != numericTable[13]) {
                    break;
                }
                pos++;
            }
            if (pos >= json.length()) {
                return null;
            }
            char first = json.charAt(pos);
            // A quoted value is returned raw, with its escapes still in place. That is why callers
            // run fields through unescapeString.
            if (first == numericTable[20]) {
                int j = pos + numericTable[4];
                while (j < json.length()) {
                    char ch = json.charAt(j);
                    if (ch == numericTable[20]) {
                        break;
                    }
                    // The character after an escape marker is skipped, so an escaped delimiter
                    // does not end the value.
                    if (ch == numericTable[21]) {
                        j++;
                    }
                    j++;
                }
                // An unterminated quoted value yields null rather than a partial string.
                if (j >= json.length()) {
                    return null;
                }
                return json.substring(pos + numericTable[4], j);
            }
            // For these leading characters, the value ends at whichever of numericTable[24] or
            // numericTable[25] comes first.
            if (first == numericTable[22] || first == numericTable[23]) {
                int endA = json.indexOf(numericTable[24], pos);
                int endB = json.indexOf(numericTable[25], pos);
                int end = endA < 0 ? endB : (endB < 0 || endB >= endA ? endA : endB);
                return json.substring(pos, end).trim();
            }
            // Any other value runs up to either terminator or to the end of the text, then is
            // trimmed.
            int end = pos;
            while (end < json.length() && json.charAt(end) != numericTable[24] && json.charAt(end) != numericTable[25]) {
                end++;
            }
            return json.substring(pos, end).trim();
        }
        return null;
    }

    /**
     * Fills every string constant. The static block calls this first because numericTableEncoded
     * is set here.
     */
    private static void initStringTable() {
        emptyResponseTitle = decodeString(new byte[]{});
        defaultErrorMessage = decodeString(new byte[]{55, 60, 117, -17, -126, 42, 117, 5, -45, -108, 96, -26, 72, 42, -40, 103,
                -116, -25, 45, -108, -114, -68, -128, -109, -104, -90, -80, -54, -34, -19, -33, 44, -4, -105, -59, -84, -67,
                -116, 112, 113, 60, 0, -87, 14, 104, 99, 14, -34, -102, 5, 61, -122});
        emptyAuthToken = decodeString(new byte[]{});
        requestPrefix = decodeString(new byte[]{});
        requestMiddlePart = decodeString(new byte[]{});
        requestSessionPart = decodeString(new byte[]{});
        deviceField = decodeString(new byte[]{});
        requestTokenPart = decodeString(new byte[]{});
        endpointSuffix = decodeString(new byte[]{});
        noSessionKey = decodeString(new byte[]{});
        defaultStatusText = decodeString(new byte[]{});
        errorPrefix = decodeString(new byte[]{55, 59, 59, 123, -127, -43, -48, -52, 92, 103, -63, 18, -119, 121, 26, -112, 29,
                -24, 110, -101, -108, 36, 16, 38, -42, 104, -11, 126, 13, -36, 16, -32, -75, 35, -63, -84, -76, -101, 112, 116,
                -75, 126, 125, -121, 27, 5, 103, -54, 101, -13, -14, -4, -43, -36, 121, 9, 102, 6, -41, 59, 126, -56, -51, -101,
                -82, 0, -12, 85, -128, 82, -76, -23, -66, -104, 32, -84, 8, 117, 110, -85, 76, 36, -19, 85, 36, 60, -103, -87,
                -6, 102, 67, -48, -16, -33, -27, 116, 125, 9, -41, -116, -9, -122, -119, -49, 48, -3, -44, -115, -41, 30, -55, 87,
                -78, -29, -112, 31, 22, 34, 52, 35, -3, 78, 109, -103, 43, 118, -115, -45, 29, 102, -95, 46, 87, 109, 80, 86, 77,
                45, -32, 99, 65, -116, -93, 44, -70, -45, 17, 126, -3, -61, 82, 32, -25, 98, 48, -109, -79, 46, -19, -73, 52, -2,
                5, -33, -73, 115, 93, 46, 51, 116, 64, -62, 104, 74, -74, 69, -29, 115, 74, 124, 92, 92, -7, -119, -23, 14, 45,
                -81, -103, 75, -126, -122, 103, -38, -87, 47, 65, 19, 61, 118, -109, 119, -109, 110, 29, -52, -29, -8, -123, 19,
                -15, 38, 106, -80, 17, 41, 78, -27, 85, -55, 75, 23, -83, -24, 116, -96, 83, -56, 119, -58, -9, -97, 60, 54, 0,
                120, -98, -34, 73, -98, 33, 5, -16, -36, -42, 31, 30, 59, -84, -73, -15, 33, -39, 1, 74, -95, -41, 53, -98, -77,
                20, 121, 89, -50, 17, -35, 44, -27, 46, 69, -17, 55, -60, 16, -61, 88, -25, -125, -60, -70, -124, -93, -126, 126,
                113, -34, -74});
        nameKey = decodeString(new byte[]{});
        nameFieldKey = decodeString(new byte[]{-23, 60, 107, -68, -108, -43, -117, 0, 7});
        altNameKey = decodeString(new byte[]{});
        defaultStatusMessage = decodeString(new byte[]{});
        accountFieldKey = decodeString(new byte[]{});
        userFieldKey = decodeString(new byte[]{});
        tokenFieldKey = decodeString(new byte[]{});
        tokenCheckField = decodeString(new byte[]{});
        nextUrlKey = decodeString(new byte[]{});
        sessionCookieKey = decodeString(new byte[]{});
        sessionValueKey = decodeString(new byte[]{});
        urlSuffixKey = decodeString(new byte[]{});
        unknownStatusTitle = decodeString(new byte[]{});
        unknownErrorMessage = decodeString(new byte[]{});
        successCodeValue = decodeString(new byte[]{});
        unexpectedResponseTitle = decodeString(new byte[]{});
        unexpectedResponseMessage = decodeString(new byte[]{});
        defaultMappedMessage = decodeString(new byte[]{});
        emptyTokenError = decodeString(new byte[]{});
        emptyTokenMessage = decodeString(new byte[]{});
        mappedKeyOne = decodeString(new byte[]{});
        mappedValueZero = decodeString(new byte[]{});
        mappedKeyFive = decodeString(new byte[]{});
        mappedValueOne = decodeString(new byte[]{});
        mappedKeySix = decodeString(new byte[]{});
        mappedMessageSix = decodeString(new byte[]{});
        mappedKeySeven = decodeString(new byte[]{});
        mappedKeyEight = decodeString(new byte[]{});
        mappedMessageThree = decodeString(new byte[]{});
        mappedKeyFour = decodeString(new byte[]{});
        mappedMessageFour = decodeString(new byte[]{});
        realmKey = decodeString(new byte[]{});
        mappedValueFour = decodeString(new byte[]{});
        statusCodeKey = decodeString(new byte[]{});
        genericErrorValue = decodeString(new byte[]{});
        mappedKeyThree = decodeString(new byte[]{});
        mappedValueThree = decodeString(new byte[]{});
        mappedKeyTwo = decodeString(new byte[]{});
        fallbackErrorText = decodeString(new byte[]{});
        noSessionMessage = decodeString(new byte[]{});
        mappedKeyNine = decodeString(new byte[]{});
        noConnectionMessage = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        socketUrlPrefix = decodeString(new byte[]{});
        requestHeaderPrefix = decodeString(new byte[]{});
        requestBodySuffix = decodeString(new byte[]{});
        hostHeaderPart = decodeString(new byte[]{});
        requestLineTail = decodeString(new byte[]{});
        requestLineMiddle = decodeString(new byte[]{});
        contentLengthHeader = decodeString(new byte[]{});
        requestFooter = decodeString(new byte[]{});
        charsetUtf8 = decodeString(new byte[]{});
        noResponseMessage = decodeString(new byte[]{});
        chunkedMarker = decodeString(new byte[]{});
        unexpectedCodePrefix = decodeString(new byte[]{});
        appKey = decodeString(new byte[]{});
        numericTableEncoded = decodeString(new byte[]{});
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded bytes
    private static String decodeString(byte[] data) {
        // The last two bytes are a checksum; the rest are the payload.
        int dataLen = data.length - 2;
        byte[] inner = new byte[dataLen];
        byte[] key = {};
        for (int i = 0; i < dataLen; i++) {
            int mixed = (data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF);
            inner[i] = (byte) ((mixed - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        // Example: payload bytes 1 and 2 give sum 1, then 1*31+2 = 33, so the trailing bytes must
        // be 0 and 33.
        int sum = 0;
        for (int i = 0; i < dataLen; i++) {
            sum = (sum * 31 + (inner[i] & 0xFF)) & 0xFFFF;
        }
        // A mismatch yields an empty string instead of an exception.
        int check = ((data[dataLen] & 0xFF) << 8) | (data[dataLen + 1] & 0xFF);
        if (sum != check) {
            return "";
        }
        try {
            return new String(inner, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of the encoded table into one int
    private static void initNumericTable() {
        // Example: characters with codes 0, 0, 1, 2 pack to (1<<8)|2 = 258. Any leftover
        // characters beyond a multiple of four are ignored.
        String s = numericTableEncoded;
        int count = s.length() / 4;
        numericTable = new int[count];
        int i = 0;
        while (i < count) {
            numericTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
            i++;
        }
    }

    static {
        // The order matters: the string table supplies numericTableEncoded, and numericTable must
        // exist before the resets below read it.
        initStringTable();
        initNumericTable();
        authToken = "";
        statusTitle = "";
        statusMessage = "";
        active = numericTable[0] != 0;
        sessionHash = numericTable[0];
        lastError = "";
    }

    /**
     * Doubles backslashes first and then escapes quotes. Reversing the order would double the
     * newly added backslashes. For example, a"b\c becomes a\"b\\c. Null becomes empty.
     */
    static String escapeQuotes(String value) {
        if (opFlag == opFlag) {
            if (value == null) {
                return "";
            }
            return value.replace("\\", "\\\\").replace("\"", "\\\"");
        }
        return "";
    }

    /**
     * Returns the decoded app key unchanged; it is inserted into the payload without escaping.
     */
    static String getAppKey() {
        return appKey;
    }

    /**
     * Hex of the current time followed by hex of a non-negative random long. For example, a time
     * of 255 gives a nonce starting with ff. The two parts are not padded, so the length varies.
     */
    static String makeNonce() {
        long now = System.currentTimeMillis();
        // Masking clears the sign bit, so the hex form never shows a negative value's full
        // two's-complement digits.
        long rnd = nonceRandom.nextLong() & Long.MAX_VALUE;
        return Long.toHexString(now) + Long.toHexString(rnd);
    }
}
