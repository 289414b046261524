/*
 * Logs in against a list of servers and records the outcome in public static fields that other
 * classes read. login builds a request body from the trimmed input, the device name, the
 * application id and a fresh nonce, then passes it to sendRequest for each server URL in turn
 * until one returns a non-empty body. sendRequest speaks HTTP by hand over a socket, while a
 * watchdog thread closes the socket at the deadline. The reply is read with extractValue and
 * decoded with unescapeValue. Only a matching nonce plus a token sets loggedIn and sessionToken
 * and pushes URLs and a message into Launcher and Engine. Every method relies on the static
 * initializer having filled the text constants and nums first.
 */
package app.game;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.SocketConnection;

import lib.Connector;

/**
 * Holds only static state. loggedIn and resultCode are volatile; the other status fields are plain
 * statics written by login without locking.
 */
public final class SocketFetcher  {

    /**
     * Set only on the success path, to the raw token text. login does not reset it, so after a
     * failed attempt it keeps any earlier value.
     */
    public static String sessionToken;
    /**
     * Cleared at the start of each login call and then set on each failure path, either from a
     * constant, from the server reply or from describeError.
     */
    public static String statusDetail;
    public static String statusMessage;
    /**
     * Set to nums[0] != 0 at the start of login and on each failure return, and to nums[4] != 0
     * only at the end of the success path.
     */
    public static volatile boolean loggedIn;
    /**
     * Derived from the hash codes of the sent and echoed nonces once the nonce check passes. A
     * computed zero is stored as nums[4] instead.
     */
    public static volatile int resultCode;
    /**
     * Written by sendRequest on each failure and for status codes outside the success range, and
     * read by login for the no-response detail. Nothing resets it per call, so after several
     * servers it holds the last failure any of them recorded.
     */
    private static String lastError;

    /**
     * Watchdog deadline. 12 seconds becomes 12000 ms through maxWaitSeconds * 1000L, and with 200
     * ms sleeps the watchdog checks roughly 60 times before it closes the socket.
     */
    private static final int maxWaitSeconds = 12;

    /**
     * All text constants below are filled once by initStrings and never written again.
     */
    private static String emptyInputMessage;
    private static String emptyInputDetail;
    private static String bodyFixedValue;
    /**
     * login joins these pieces in a fixed order around the input, device name, app id, fixed value
     * and nonce, then closes the body with "\"}".
     */
    private static String bodyPrefix;
    private static String bodyAfterInput;
    private static String bodyAfterDevice;
    private static String bodyAfterAppId;
    private static String bodyAfterFixedValue;
    private static String requestPath;
    private static String noResponseCode;
    private static String defaultConnectError;
    private static String noResponseDetailPrefix;
    /**
     * Key names passed to extractValue, which wraps each one in double quotes before searching.
     */
    private static String keyError;
    private static String keyDetail;
    private static String keyDetailFallback;
    private static String defaultDetail;
    private static String keyStatus;
    private static String keyNonce;
    private static String keyToken;
    private static String keyMessage;
    private static String keyUpdate;
    private static String keyPendingUrl;
    private static String keyPrimaryUrl;
    private static String keySecondaryUrl;
    private static String noStatusMessage;
    private static String noStatusDetail;
    private static String statusOk;
    private static String nonceMismatchMessage;
    private static String nonceMismatchDetail;
    private static String fallbackStatusDetail;
    private static String noTokenMessage;
    private static String noTokenDetail;
    /**
     * Code and detail pairs that describeError compares in order, returning the first match.
     */
    private static String firstErrorCode;
    private static String firstErrorDetail;
    private static String secondErrorCode;
    private static String secondErrorDetail;
    private static String thirdErrorCode;
    private static String thirdErrorDetail;
    private static String fourthErrorCode;
    private static String fifthErrorCode;
    private static String fifthErrorDetail;
    private static String sixthErrorCode;
    private static String sixthErrorDetail;
    private static String seventhErrorCode;
    private static String seventhErrorDetail;
    private static String eighthErrorCode;
    private static String eighthErrorDetail;
    private static String ninthErrorCode;
    private static String ninthErrorDetail;
    private static String tenthErrorCode;
    private static String tenthErrorDetail;
    private static String noResponseErrorDetail;
    private static String eleventhErrorCode;
    private static String emptyUrlError;
    /**
     * charsetName encodes the request body and decodes the response body. wireCharset is used for
     * the header bytes in both directions.
     */
    private static String charsetName;
    private static String schemePrefix;
    private static String requestLinePrefix;
    private static String requestLineSuffix;
    private static String hostHeader;
    private static String firstFixedHeader;
    private static String secondFixedHeader;
    private static String contentLengthHeader;
    private static String lastFixedHeader;
    private static String wireCharset;
    private static String noHeaderEndError;
    private static String markerText;
    private static String prefixCode;
    private static String applicationId;
    private static String numberSource;
    /**
     * Integer constants unpacked from numberSource. They are compared with characters and used as
     * offsets, sizes and ranges throughout, so every index refers to a fixed position in that
     * source.
     */
    private static int[] nums;

    static
    {
        // initStrings must run first because initNumbers reads numberSource. Both must finish
        // before loggedIn and resultCode are assigned from nums.
        initStrings();
        initNumbers();
        sessionToken = "";
        statusDetail = "";
        statusMessage = "";
        loggedIn = nums[0] != 0;
        resultCode = nums[0];
        lastError = "";
    }



    /**
     * Parses serverUrl into host, port and path, writes a hand-built request header and the body,
     * reads to end of stream, then splits off the header and extracts the status code and the
     * body. It returns the body text even when the status code is outside the success range, after
     * recording lastError. On any exception, or when the header end cannot be found, it returns
     * null with lastError set.
     */
    static String sendRequest(String serverUrl, String jsonBody) {
        InputStream in = null;
        OutputStream out = null;
        SocketConnection conn = null;
        // Arrays let the anonymous watchdog read the connection and the finished flag. done also
        // serves as the lock shared with the finally block.
        final SocketConnection[] connRef = new SocketConnection[nums[4]];
        final boolean[] done = new boolean[nums[4]];

        try {
            // A null or empty URL returns before any connection is opened or any watchdog is
            // started.
            if (serverUrl == null || serverUrl.length() == 0) {
                lastError = emptyUrlError;
                return null;
            }

            String hostPort = serverUrl;
            String path = "";

            // A scheme is skipped only when the nums[1] character is followed at offsets nums[4]
            // and nums[5] by two nums[6] characters. In that case start moves nums[7] past the
            // separator; otherwise the whole string is treated as host and path.
            int schemeEnd = hostPort.indexOf(nums[1]);
            int start = nums[0];
            // This bound keeps the charAt at schemeEnd + nums[5] inside the string.
            if (schemeEnd >= 0 && schemeEnd + nums[5] < hostPort.length()) {
                if (hostPort.charAt(schemeEnd + nums[4]) == nums[6] && hostPort.charAt(schemeEnd + nums[5]) == nums[6]) {
                    start = schemeEnd + nums[7];
                }
            }
            hostPort = hostPort.substring(start);

            // The first nums[6] character that remains splits the path, which keeps that leading
            // character, from host and port. If there is none, the path stays empty.
            int slash = hostPort.indexOf(nums[6]);
            if (slash >= 0) {
                path = hostPort.substring(slash);
                hostPort = hostPort.substring(nums[0], slash);
            }

            String host;
            // Used when no nums[1] separator remains. A non-numeric port makes parseInt throw, and
            // the catch turns that into lastError.
            int port = nums[8];
            int colon = hostPort.indexOf(nums[1]);
            if (colon >= 0) {
                host = hostPort.substring(nums[0], colon);
                port = Integer.parseInt(hostPort.substring(colon + nums[4]));
            } else {
                host = hostPort;
            }

            // Encoding the body before connecting means the length written in the header is
            // exactly the number of bytes sent.
            byte[] bodyBytes = jsonBody.getBytes(charsetName);

            // The connection URL always carries an explicit port.
            String connUrl = schemePrefix + host + ":" + port;
            conn = (SocketConnection) Connector.open(connUrl);
            // Published before the watchdog starts, so the watchdog can always find the connection
            // to close.
            connRef[nums[0]] = conn;

            // Watchdog: closes the connection if the request is still running after the timeout.
            new Thread(new Runnable() {
                // A separate set of numbers for the watchdog. run uses timeoutNums[0] as the slot
                // index into done and connRef.
                private static int[] timeoutNums;
                private static String timeoutNumberSource;

                static {
                    // initTimeoutStrings must run first, because initTimeoutNumbers reads
                    // timeoutNumberSource.
                    initTimeoutStrings();
                    initTimeoutNumbers();
                }

                // Packs four characters into each int, shifted by 24, 16, 8 and 0 bits. Integer
                // division drops any leftover characters: a length of 10 gives count 2, and the
                // last two characters are ignored.
                private static void initTimeoutNumbers() {
                    String source = timeoutNumberSource;
                    int count = source.length() / 4;
                    timeoutNums = new int[count];
                    for (int i = 0; i < count; i++) {
                        timeoutNums[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16
                                | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
                    }
                }

                // The last two bytes are a big-endian checksum of the decoded payload. A mismatch,
                // or bytes that are not valid UTF-8, returns an empty string instead of throwing.
                private static String decodeTimeoutString(byte[] enc) {
                    int len = enc.length - 2;
                    byte[] dec = new byte[len];
                    byte[] key = {};
                    for (int i = 0; i < len; i++) {
                        // By operator precedence the key indexes are ((i*7+3) & 0xf) and (i &
                        // 0xf), so both stay within 16 positions. Each byte is XORed with i*13 and
                        // a key byte, a second key byte is subtracted, and the result is masked to
                        // 8 bits.
                        dec[i] = (byte) ((enc[i] & 0xff ^ i * 13 & 0xff
                                ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
                    }
                    int acc = 0;
                    for (int x = 0; x < len; x++) {
                        // A 16-bit rolling hash. For decoded bytes 1 and 2, acc goes 1, then
                        // 1*31+2 = 33, so it matches only if the trailing bytes are 0 and 33.
                        acc = acc * 31 + (dec[x] & 0xff) & 0xffff;
                    }
                    if (acc != ((enc[len] & 0xff) << 8 | enc[len + 1] & 0xff)) {
                        return "";
                    }
                    try {
                        return new String(dec, 0, len, "UTF-8");
                    } catch (Exception e) {
                        return "";
                    }
                }

                private static void initTimeoutStrings() {
                    timeoutNumberSource = decodeTimeoutString(new byte[]{13, -90, -14, 16, 0, 0});
                }

                @Override
                public void run() {
                    // The deadline is measured from when the thread starts running, not from when
                    // the request began.
                    long endTime = System.currentTimeMillis() + maxWaitSeconds * 1000L;
                    while (System.currentTimeMillis() < endTime) {
                        // Checking done under the lock on every 200 ms tick lets the watchdog exit
                        // soon after the finally block marks the request finished.
                        synchronized (done) {
                            if (done[timeoutNums[0]]) return;
                        }
                        try { Thread.sleep(200); } catch (Exception e) {}
                    }
                    // A last check after the deadline avoids closing a connection that finished
                    // during the final sleep.
                    synchronized (done) {
                        if (done[timeoutNums[0]]) return;
                    }
                    try {
                        // Closing the socket is the only action taken at the timeout. Any
                        // exception from close is ignored.
                        if (connRef[timeoutNums[0]] != null) connRef[timeoutNums[0]].close();
                    } catch (Exception e) {}
                }
            }).start();

            // The stream is opened after the watchdog starts, so the write also runs under the
            // deadline.
            out = conn.openOutputStream();

            // The append("") calls add no characters, so every line break in the header has to
            // come from the decoded constants. The Content-Length value is the byte count of the
            // encoded body, not its character count.
            StringBuffer header = new StringBuffer();
            header.append(requestLinePrefix).append(path).append(requestLineSuffix);
            header.append(hostHeader).append(host).append("");
            header.append(firstFixedHeader);
            header.append(secondFixedHeader);
            header.append(contentLengthHeader).append(bodyBytes.length).append("");
            header.append(lastFixedHeader);
            header.append("");

            out.write(header.toString().getBytes(wireCharset));
            out.write(bodyBytes);
            out.flush();

            in = conn.openInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // Reads nums[9] bytes at a time until read returns nums[10], buffering the whole
            // response in memory. Only end of stream or an exception ends the loop.
            byte[] block = new byte[nums[9]];
            int nread;
            while ((nread = in.read(block)) != nums[10]) {
                buf.write(block, nums[0], nread);
            }

            byte[] resp = buf.toByteArray();

            // Scans for the four-byte sequence nums[11], nums[12], nums[11], nums[12]. The bound
            // on i + nums[7] keeps the farthest index read inside the array.
            int headerEnd = nums[10];
            for (int i = nums[0]; i + nums[7] < resp.length; i++) {
                if (resp[i] == nums[11] && resp[i + nums[4]] == nums[12]
                        && resp[i + nums[5]] == nums[11] && resp[i + nums[7]] == nums[12]) {
                    headerEnd = i;
                    break;
                }
            }
            if (headerEnd < 0) {
                lastError = noHeaderEndError;
                return null;
            }

            // The header text excludes the terminator sequence.
            String hdr = new String(resp, nums[0], headerEnd, wireCharset);

            int responseCode = nums[0];
            // The status code is the text between the first and second nums[13] characters, or
            // from the first one to the end if there is no second. If parsing fails, responseCode
            // keeps the value nums[0].
            int spIdx = hdr.indexOf(nums[13]);
            if (spIdx >= 0) {
                int spIdx2 = hdr.indexOf(nums[13], spIdx + nums[4]);
                String code = spIdx2 > spIdx
                        ? hdr.substring(spIdx + nums[4], spIdx2)
                        : hdr.substring(spIdx + nums[4]);
                try { responseCode = Integer.parseInt(code.trim()); } catch (Exception e) {}
            }

            // Chunked mode is chosen when markerText appears anywhere in the lowercased header
            // text, not only in one particular header. bodyStart lies nums[14] bytes past the
            // start of the terminator.
            boolean chunked = hdr.toLowerCase().indexOf(markerText) >= 0;
            int bodyStart = headerEnd + nums[14];

            byte[] body;
            if (chunked) {
                ByteArrayOutputStream bodyBuf = new ByteArrayOutputStream();
                // For each chunk it finds the line end, cuts the size line at any nums[15]
                // character and parses it in radix nums[16]. An unparsable size stops the loop and
                // keeps the bytes gathered so far, and a size of zero ends the body.
                int pos = bodyStart;
                while (pos < resp.length) {
                    int crlf = pos;
                    while (crlf + nums[4] < resp.length) {
                        if (resp[crlf] == nums[11] && resp[crlf + nums[4]] == nums[12]) break;
                        crlf++;
                    }
                    String sizeLine = new String(resp, pos, crlf - pos, wireCharset);
                    int sc = sizeLine.indexOf(nums[15]);
                    if (sc >= 0) sizeLine = sizeLine.substring(nums[0], sc);
                    int chunkSize;
                    try { chunkSize = Integer.parseInt(sizeLine.trim(), nums[16]); } catch (Exception e) { break; }
                    pos = crlf + nums[5];
                    if (chunkSize == 0) break;
                    // Truncates a chunk to the bytes actually received. With pos 90, chunkSize 20
                    // and 100 bytes received, it writes 10 bytes, and the next pos lies past the
                    // end, which ends the loop.
                    if (pos + chunkSize > resp.length) chunkSize = resp.length - pos;
                    bodyBuf.write(resp, pos, chunkSize);
                    pos += chunkSize + nums[5];
                }
                body = bodyBuf.toByteArray();
            } else {
                // Without chunking, everything after bodyStart is the body, whatever
                // Content-Length said. If bodyStart lies past the end, the negative array size
                // throws and the catch handles it.
                body = new byte[resp.length - bodyStart];
                System.arraycopy(resp, bodyStart, body, nums[0], body.length);
            }

            String responseBody = new String(body, charsetName);

            // Success means nums[17] <= code < nums[18]. Outside that range lastError is set, but
            // the body is still returned, and login treats any non-empty body as a reply.
            boolean success = responseCode >= nums[17] && responseCode < nums[18];
            if (!success) {
                lastError = prefixCode.concat(String.valueOf(responseCode));
            }
            return responseBody;

        } catch (Exception e) {
            // lastError becomes the exception's class name with everything up to the last nums[19]
            // character removed, followed by ": " and the message when the message is non-null.
            String exName = e.getClass().getName();
            int dot = exName.lastIndexOf(nums[19]);
            if (dot >= 0) exName = exName.substring(dot + nums[4]);
            String exMsg = e.getMessage();
            lastError = exName + (exMsg != null ? ": ".concat(String.valueOf(exMsg)) : "");
            return null;
        } finally {
            // Marks the request done under the lock first so the watchdog stops. It then closes
            // the input stream, the output stream and the connection, each in its own try, so one
            // failing close does not skip the others.
            synchronized (done) { done[nums[0]] = nums[4] != 0; }
            try { if (in != null) in.close(); } catch (Exception e) {}
            try { if (out != null) out.close(); } catch (Exception e) {}
            try { if (conn != null) conn.close(); } catch (Exception e) {}
        }
    }



    /**
     * Decodes the link and stores it in Launcher.lastError. A null or empty result stores nothing,
     * and any exception is swallowed.
     */
    private static void applyUpdate(String updateLink) {
        try {
            String link = unescapeValue(updateLink);
            if (link == null || link.isEmpty()) return;
            Launcher.lastError = link;

        } catch (Exception e) {
        }
    }



    /**
     * Finds the first occurrence of the quoted key anywhere in the text, nested or not, then reads
     * the value after the next nums[1] character. It returns null for null arguments, a missing
     * key, a missing separator or a missing value. A string value is returned raw, without
     * decoding its escapes.
     */
    public static String extractValue(String json, String key) {
        if (json == null || key == null) return null;

        String searchKey = "\"" + key + "\"";
        int keyIdx = json.indexOf(searchKey);
        if (keyIdx < 0) return null;

        int colonIdx = json.indexOf(nums[1], keyIdx + searchKey.length());
        if (colonIdx < 0) return null;

        // Skips only nums[13] characters before the value; other whitespace is not skipped.
        int start = colonIdx + 1;
        while (start < json.length() && json.charAt(start) == nums[13]) start++;

        if (start >= json.length()) return null;

        char first = json.charAt(start);

        // A value that starts with nums[20] is delimited text. A nums[21] character skips the
        // character after it, so an escaped delimiter does not end the value. An unterminated
        // value returns null.
        if (first == nums[20]) {
            int end = start + nums[4];
            while (end < json.length()) {
                char c = json.charAt(end);
                if (c == nums[20]) break;
                if (c == nums[21]) end++;
                end++;
            }
            if (end >= json.length()) return null;
            return json.substring(start + nums[4], end);
        } else if (first == nums[22] || first == nums[23]) {
            int end = json.indexOf(nums[24], start);
            int close = json.indexOf(nums[25], start);
            if (end < 0) {
                end = close;
            } else if (close >= 0 && close < end) {
                end = close;
            }
            return json.substring(start, end).trim();
        } else {
            // Any other value runs until nums[24], nums[25] or the end of the text, and is
            // trimmed.
            int end = start;
            while (end < json.length()
                    && json.charAt(end) != nums[24]
                    && json.charAt(end) != nums[25]) {
                end++;
            }
            return json.substring(start, end).trim();
        }
    }



    /**
     * Backslashes are doubled before quotes are escaped, so the backslashes added for quotes are
     * not doubled again. For example, a"b\c becomes a\"b\\c, and null becomes an empty string.
     */
    static String escapeQuotes(String str) {
        if (str == null) return "";
        return str.replace("\\", "\\\\").replace("\"", "\\\"");
    }



    /**
     * login inserts this value into the body without escaping it, unlike the input and the device
     * name.
     */
    static String getAppId() {
        return applicationId;
    }

    /**
     * Joins the clock in hex with a random number below 1e6 in hex, with no separator. A clock
     * value of 255 and a random value of 4096.7 give "ff" + "1000" = "ff1000".
     */
    static String generateNonce() {
        return Long.toHexString(System.currentTimeMillis()) + Long.toHexString((long)(Math.random() * 1e6));
    }



    /**
     * Returns nums[4] != 0 only on the success path; every failure returns nums[0] != 0 with
     * statusMessage and statusDetail set.
     */
    public static boolean login(String input) {
        statusMessage = "";
        statusDetail = "";
        loggedIn = nums[0] != 0;

        // Blank input fails before any network access.
        if (input == null || input.trim().isEmpty()) {
            statusMessage = emptyInputMessage;
            statusDetail = emptyInputDetail;
            return nums[0] != 0;
        }

        String dev = DeviceInfo.serverName();
        String appId = getAppId();
        String nonce = generateNonce();

        // The input and the device name pass through escapeQuotes. The app id, the fixed value and
        // the nonce go in as they are.
        String body = bodyPrefix
                + escapeQuotes(input.trim()) + bodyAfterInput
                + escapeQuotes(dev)          + bodyAfterDevice
                + appId                      + bodyAfterAppId
                + bodyFixedValue             + bodyAfterFixedValue
                + nonce
                + "\"}";

        // Servers are tried in order, and the first non-empty body ends the loop, even a body sent
        // with an error status code.
        String[] servers = ServerList.getServerUrls();
        String response = null;
        for (int si = nums[0]; si < servers.length; si++) {
            response = sendRequest(servers[si] + requestPath, body);
            if (response != null && !response.isEmpty()) break;
        }

        if (response == null || response.isEmpty()) {
            statusMessage = noResponseCode;
            String errDetail = (lastError != null && lastError.length() > 0)
                    ? lastError
                    : defaultConnectError;
            // The detail is cut before its first nums[1] character unless that character is at
            // position 0, then wrapped in noResponseDetailPrefix and ")".
            int cut = errDetail.indexOf(nums[1]);
            if (cut > 0) errDetail = errDetail.substring(nums[0], cut);
            statusDetail = noResponseDetailPrefix + errDetail + ")";
            return nums[0] != 0;
        }

        // An error value in the reply takes priority over all other checks. Its detail comes from
        // keyDetail, then keyDetailFallback, then defaultDetail.
        String respError = extractValue(response, keyError);
        if (respError != null && !respError.isEmpty()) {
            String errorDetail = extractValue(response, keyDetail);
            if (errorDetail == null || errorDetail.length() == 0) {
                errorDetail = extractValue(response, keyDetailFallback);
            }
            statusMessage = respError;
            statusDetail = (errorDetail != null && !errorDetail.isEmpty()) ? errorDetail : defaultDetail;
            return nums[0] != 0;
        }

        // All values are extracted up front as raw text; URLs and the message are decoded later
        // with unescapeValue.
        String respStatus       = extractValue(response, keyStatus);
        String respNonce        = extractValue(response, keyNonce);
        String respToken        = extractValue(response, keyToken);
        String respMessage      = extractValue(response, keyMessage);
        String respUpdate       = extractValue(response, keyUpdate);
        String respPendingUrl   = extractValue(response, keyPendingUrl);
        String respPrimaryUrl   = extractValue(response, keyPrimaryUrl);
        String respSecondaryUrl = extractValue(response, keySecondaryUrl);
        String respDetail       = extractValue(response, keyDetail);


        if (respStatus == null) {
            statusMessage = noStatusMessage;
            statusDetail  = noStatusDetail;
            return nums[0] != 0;
        }

        if (!statusOk.equals(respStatus)) {
            statusMessage = respStatus;
            // A detail sent by the server wins. Otherwise describeError maps the status to a local
            // detail.
            statusDetail  = (respDetail != null && !respDetail.isEmpty()) ? respDetail : describeError(respStatus);

            return nums[0] != 0;
        }

        // The server must echo the exact nonce sent. A missing nonce is null, which equals never
        // matches.
        if (!nonce.equals(respNonce)) {
            statusMessage = nonceMismatchMessage;
            statusDetail  = nonceMismatchDetail;

            return nums[0] != 0;
        }

        {
            // By precedence this is ((nonce hash * nums[2]) + respNonce hash) ^ nums[3], and int
            // overflow wraps. It is stored before the token check, so resultCode changes even if
            // that check then fails.
            int hl = nonce.hashCode() * nums[2] + respNonce.hashCode() ^ nums[3];
            resultCode = (hl == 0) ? nums[4] : hl;
        }

        if (!statusOk.equals(respStatus)) {
            statusMessage = respStatus;
            statusDetail = (respDetail != null && !respDetail.isEmpty()) ? respDetail : fallbackStatusDetail;
            return nums[0] != 0;
        }

        if (respToken == null || respToken.isEmpty()) {
            statusMessage = noTokenMessage;
            statusDetail = noTokenDetail;
            return nums[0] != 0;
        }

        // Takes the same raw token text as respToken, without unescapeValue.
        sessionToken = extractValue(response, keyToken);
        loggedIn = nums[4] != 0;

        // Launcher URLs are set only when a primary URL is present, and secondary falls back to an
        // empty string. An unescape failure leaves the earlier Launcher value unchanged.
        if (respPrimaryUrl != null && respPrimaryUrl.length() > 0) {
            try { Launcher.primaryUrl = unescapeValue(respPrimaryUrl); } catch (Exception e) {}
            try { Launcher.secondaryUrl = respSecondaryUrl != null ? unescapeValue(respSecondaryUrl) : ""; } catch (Exception e) {}
        } else {
            Launcher.primaryUrl = null;
            Launcher.secondaryUrl = null;
        }

        if (respUpdate != null && !respUpdate.isEmpty()) {
            applyUpdate(respUpdate);
        }

        // With no pending URL in the reply, any earlier pending URL is cleared.
        if (respPendingUrl != null && !respPendingUrl.isEmpty()) {
            try { Launcher.pendingUrl = unescapeValue(respPendingUrl); } catch (Exception e) {}
        } else {
            Launcher.pendingUrl = null;
        }

        if (respMessage != null && !respMessage.isEmpty()) {
            try {
                String unescaped = unescapeValue(respMessage);
                // The shared vector is replaced with the message and two empty strings.
                Engine.sharedVector.removeAllElements();
                Engine.sharedVector.addElement(unescaped);
                Engine.sharedVector.addElement("");
                Engine.sharedVector.addElement("");
            } catch (Exception e) {}
        }

        return nums[4] != 0;
    }



    /**
     * Returns the detail for the first matching code. The fourth code reuses emptyInputDetail, the
     * eleventh reuses eighthErrorDetail, and an unknown code gets fallbackStatusDetail.
     */
    private static String describeError(String errorCode) {
        if (firstErrorCode.equals(errorCode)) return firstErrorDetail;
        if (secondErrorCode.equals(errorCode)) return secondErrorDetail;
        if (thirdErrorCode.equals(errorCode)) return thirdErrorDetail;
        if (fourthErrorCode.equals(errorCode)) return emptyInputDetail;
        if (fifthErrorCode.equals(errorCode)) return fifthErrorDetail;
        if (sixthErrorCode.equals(errorCode)) return sixthErrorDetail;
        if (seventhErrorCode.equals(errorCode)) return seventhErrorDetail;
        if (eighthErrorCode.equals(errorCode)) return eighthErrorDetail;
        if (ninthErrorCode.equals(errorCode)) return ninthErrorDetail;
        if (tenthErrorCode.equals(errorCode)) return tenthErrorDetail;
        if (noResponseCode.equals(errorCode)) return noResponseErrorDetail;
        if (eleventhErrorCode.equals(errorCode)) return eighthErrorDetail;
        return fallbackStatusDetail;
    }



    /**
     * Copies characters and translates a nums[21] escape according to the next character. One
     * escape kind drops both characters, and a nums[21] at the very end is copied as is. Null
     * input returns null.
     */
    public static String unescapeValue(String val) {
        if (val == null) return null;
        StringBuffer out = new StringBuffer();
        int i = nums[0];
        while (i < val.length()) {
            char c = val.charAt(i);
            if (c == nums[21] && i + nums[4] < val.length()) {
                char next = val.charAt(i + nums[4]);
                if (next == nums[26]) { out.append((char) nums[12]); i++; }
                else if (next == nums[27]) { i++; }
                else if (next == nums[22]) { out.append((char) nums[28]); i++; }
                else if (next == nums[20]) { out.append((char) nums[20]); i++; }
                else if (next == nums[21]) { out.append((char) nums[21]); i++; }
                else if (next == nums[29] && i + nums[30] < val.length()) {
                    try {
                        int code = Integer.parseInt(val.substring(i + nums[5], i + nums[31]), nums[16]);
                        out.append((char) code);
                        // Together with the shared i++ below, this moves past the whole escape.
                        i += 5;
                    } catch (Exception e) {
                        out.append(c);
                    }
                }
                else { out.append(c); }
            } else {
                out.append(c);
            }
            i++;
        }
        return out.toString();
    }

    /**
     * Uses the same checksum-guarded scheme as the watchdog's decoder. A checksum mismatch or
     * bytes that are not valid UTF-8 yield an empty string.
     */
    private static String decodeString(byte[] enc)
    {
        int len = enc.length - 2;
        byte[] dec = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++)
        {
            dec[i] = (byte) ((enc[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int acc = 0;
        for (int x = 0; x < len; x++) { acc = acc * 31 + (dec[x] & 0xff) & 0xffff; }
        if (acc != ((enc[len] & 0xff) << 8 | enc[len + 1] & 0xff)) return "";
        try { return new String(dec, 0, len, "UTF-8"); }
        catch (Exception ex) { return ""; }
    }

    /**
     * Decodes each constant once, in the field order used by the rest of the class.
     */
    private static void initStrings()
    {
        emptyInputMessage = decodeString(new byte[]{});
        emptyInputDetail = decodeString(new byte[]{55,60,117,-17,-126,42,117,5,-45,-108,96,-26,72,42,-40,103,-116,-25,45,-108,-114,-68,-128,-109,-104,-90,-80,-54,-34,-19,-33,44,-4,-105,-59,-84,-67,-116,112,113,60,0,-87,14,104,99,14,-34,-102,5,61,-122});
        bodyFixedValue = decodeString(new byte[]{});
        bodyPrefix = decodeString(new byte[]{});
        bodyAfterInput = decodeString(new byte[]{});
        bodyAfterDevice = decodeString(new byte[]{});
        bodyAfterAppId = decodeString(new byte[]{});
        bodyAfterFixedValue = decodeString(new byte[]{});
        requestPath = decodeString(new byte[]{});
        noResponseCode = decodeString(new byte[]{});
        defaultConnectError = decodeString(new byte[]{});
        noResponseDetailPrefix = decodeString(new byte[]{
                55,59,59,123,-127,-43,-48,-52,92,103,
                -63,18,-119,121,26,-112,29,-24,110,-101,
                -108,36,16,38,-42,104,-11,126,13,-36,
                16,-32,-75,35,-63,-84,-76,-101,112,116,
                -75,126,125,-121,27,5,103,-54,101,-13,
                -14,-4,-43,-36,121,9,102,6,-41,59,
                126,-56,-51,-101,-82,0,-12,85,-128,82,
                -76,-23,-66,-104,32,-84,8,117,110,-85,
                76,36,-19,85,36,60,-103,-87,-6,102,
                67,-48,-16,-33,-27,116,125,9,-41,-116,
                -9,-122,-119,-49,48,-3,-44,-115,-41,30,
                -55,87,-78,-29,-112,31,22,34,52,35,
                -3,78,109,-103,43,118,-115,-45,29,102,
                -95,46,87,109,80,86,77,45,-32,99,
                65,-116,-93,44,-70,-45,17,126,-3,-61,
                82,32,-25,98,48,-109,-79,46,-19,-73,
                52,-2,5,-33,-73,115,93,46,51,116,
                64,-62,104,74,-74,69,-29,115,74,124,
                92,92,-7,-119,-23,14,45,-81,-103,75,
                -126,-122,103,-38,-87,47,65,19,61,118,
                -109,119,-109,110,29,-52,-29,-8,-123,19,
                -15,38,106,-80,17,41,78,-27,85,-55,
                75,23,-83,-24,116,-96,83,-56,119,-58,
                -9,-97,60,54,0,120,-98,-34,73,-98,
                33,5,-16,-36,-42,31,30,59,-84,-73,
                -15,33,-39,1,74,-95,-41,53,-98,-77,
                20,121,89,-50,17,-35,44,-27,46,69,
                -17,55,-60,16,-61,88,-25,-125,-60,-70,
                -124,-93,-126,126,113,-34,-74});
        keyError = decodeString(new byte[]{});
        keyDetail = decodeString(new byte[]{-23,60,107,-68,-108,-43,-117,0,7});
        keyDetailFallback = decodeString(new byte[]{});
        defaultDetail = decodeString(new byte[]{});
        keyStatus = decodeString(new byte[]{});
        keyNonce = decodeString(new byte[]{});
        keyToken = decodeString(new byte[]{});
        keyMessage = decodeString(new byte[]{});
        keyUpdate = decodeString(new byte[]{});
        keyPendingUrl = decodeString(new byte[]{});
        keyPrimaryUrl = decodeString(new byte[]{});
        keySecondaryUrl = decodeString(new byte[]{});
        noStatusMessage = decodeString(new byte[]{});
        noStatusDetail = decodeString(new byte[]{});
        statusOk = decodeString(new byte[]{});
        nonceMismatchMessage = decodeString(new byte[]{});
        nonceMismatchDetail = decodeString(new byte[]{});
        fallbackStatusDetail = decodeString(new byte[]{});
        noTokenMessage = decodeString(new byte[]{});
        noTokenDetail = decodeString(new byte[]{});
        firstErrorCode = decodeString(new byte[]{});
        firstErrorDetail = decodeString(new byte[]{});
        secondErrorCode = decodeString(new byte[]{});
        secondErrorDetail = decodeString(new byte[]{});
        thirdErrorCode = decodeString(new byte[]{});
        thirdErrorDetail = decodeString(new byte[]{});
        fourthErrorCode = decodeString(new byte[]{});
        fifthErrorCode = decodeString(new byte[]{});
        fifthErrorDetail = decodeString(new byte[]{});
        sixthErrorCode = decodeString(new byte[]{});
        sixthErrorDetail = decodeString(new byte[]{});
        seventhErrorCode = decodeString(new byte[]{});
        seventhErrorDetail = decodeString(new byte[]{});
        eighthErrorCode = decodeString(new byte[]{});
        eighthErrorDetail = decodeString(new byte[]{});
        ninthErrorCode = decodeString(new byte[]{});
        ninthErrorDetail = decodeString(new byte[]{});
        tenthErrorCode = decodeString(new byte[]{});
        tenthErrorDetail = decodeString(new byte[]{});
        noResponseErrorDetail = decodeString(new byte[]{});
        eleventhErrorCode = decodeString(new byte[]{});
        emptyUrlError = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        schemePrefix = decodeString(new byte[]{});
        requestLinePrefix = decodeString(new byte[]{});
        requestLineSuffix = decodeString(new byte[]{});
        hostHeader = decodeString(new byte[]{});
        firstFixedHeader = decodeString(new byte[]{});
        secondFixedHeader = decodeString(new byte[]{});
        contentLengthHeader = decodeString(new byte[]{});
        lastFixedHeader = decodeString(new byte[]{});
        wireCharset = decodeString(new byte[]{});
        noHeaderEndError = decodeString(new byte[]{});
        markerText = decodeString(new byte[]{});
        prefixCode = decodeString(new byte[]{});
        applicationId = decodeString(new byte[]{});
        numberSource = decodeString(new byte[]{});
    }



    // Numeric constants are packed four characters per int in numberSource.
    private static void initNumbers()
    {
        String source = numberSource;
        int count = source.length() / 4;
        nums = new int[count];
        for (int i = 0; i < count; i++)
        {
            // Character codes 0, 0, 1 and 2 produce 258, that is 1<<8 | 2. A character above 0xFF
            // would overlap the bits of its neighbour.
            nums[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8
                    | source.charAt(i * 4 + 3);
        }
    }
}
