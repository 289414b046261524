/*
 * Activates a license key by sending a JSON request to a list of servers over a plain socket and
 * reading flat fields from the reply. activate builds the request from the key, a device
 * identifier, a client tag, a platform value and a fresh nonce. It tries each server address from
 * StringTable2.copyTable() through post until one returns a non-empty body, then pulls values out
 * with jsonValue and unescapeJson. On success it sets activated, sessionKey and licenseValue and
 * copies optional fields into ServerConfig and Notices; on failure it leaves errorCode and
 * errorMessage set. The static initializer must run initStrings before initNumbers, because the
 * integer table is unpacked from a decoded string.
 */
package game3;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.SocketConnection;

import lib.Connector;

/**
 * All members are static, so the outcome of the last activate call lives in the public fields
 * below, and other code reads them after the call returns.
 */
public final class LicenseClient {

    private static int guard;

    // Filled from numberTable: four chars make one int.
    private static int[] numbers;
    /**
     * Decoded in initStrings and read once by initNumbers; any trailing one to three chars beyond
     * a multiple of four are ignored, because the count is length / 4.
     */
    private static String numberTable;

    /**
     * Every constant from here down is assigned once in initStrings; a byte array whose checksum
     * does not match decodes to an empty string instead of throwing.
     */
    private static String codeEmptyKey;
    private static String messageEmptyKey;
    private static String platformValue;
    private static String jsonKeyPrefix;
    private static String jsonDevicePart;
    private static String jsonTagPart;
    private static String jsonPlatformPart;
    private static String jsonNoncePart;
    private static String activatePath;
    private static String codeNoConnection;
    private static String unknownError;
    private static String messageConnectionPrefix;
    private static String keyError;
    private static String keyMessage;
    private static String keyMessageAlt;
    private static String defaultErrorMessage;
    private static String keyStatus;
    private static String keyNonce;
    private static String keyLicense;
    private static String keyNotice;
    private static String keyConfig;
    private static String keyExtra;
    private static String keyPairedValue;
    private static String keyPairedDetail;
    private static String codeNoStatus;
    private static String messageNoStatus;
    private static String statusOk;
    private static String codeNonceMismatch;
    private static String messageNonceMismatch;
    private static String messageGeneric;
    private static String codeNoLicense;
    private static String messageNoLicense;
    private static String firstServerCode;
    private static String firstServerMessage;
    private static String secondServerCode;
    private static String secondServerMessage;
    private static String thirdServerCode;
    private static String thirdServerMessage;
    private static String emptyKeyServerCode;
    private static String fourthServerCode;
    private static String fourthServerMessage;
    private static String fifthServerCode;
    private static String fifthServerMessage;
    private static String sixthServerCode;
    private static String sixthServerMessage;
    private static String seventhServerCode;
    private static String seventhServerMessage;
    private static String eighthServerCode;
    private static String eighthServerMessage;
    private static String ninthServerCode;
    private static String ninthServerMessage;
    private static String noConnectionServerMessage;
    private static String tenthServerCode;
    private static String errorNoUrl;
    private static String bodyCharset;
    private static String socketPrefix;
    private static String requestLineStart;
    private static String requestLineEnd;
    private static String hostHeader;
    private static String headerLines;
    private static String extraHeaderLines;
    private static String contentLengthHeader;
    private static String headerEnd;
    private static String headerCharset;
    private static String errorNoHeaderEnd;
    private static String chunkedMarker;
    private static String errorStatusPrefix;
    private static String clientTag;

    /**
     * Volatile so other threads see the update; activate resets it at the start of each call and
     * sets it from numbers[4] only on the success path.
     */
    public static volatile boolean activated;
    /**
     * Starts as numbers[0] and is overwritten in activate once the nonce check passes, before the
     * license field is checked.
     */
    public static volatile int sessionKey;
    public static String licenseValue;
    /**
     * errorMessage and errorCode are cleared at the start of each activate call and set together
     * on every failure path.
     */
    public static String errorMessage;
    public static String errorCode;
    /**
     * Written by post whenever it fails or sees an out-of-range status; activate shows it only
     * when no server returned a body, falling back to unknownError when it is empty.
     */
    private static String lastError;

    static {
        // Order matters: initNumbers unpacks numberTable, which only initStrings assigns.
        initStrings();
        initNumbers();
        licenseValue = "";
        errorMessage = "";
        errorCode = "";
        // activated starts true only if numbers[0] is nonzero; activate returns numbers[0] != 0 on
        // each failure path too.
        activated = numbers[0] != 0;
        sessionKey = numbers[0];
        lastError = "";
    }

    /**
     * Sends body as a POST-style request over a raw socket, buffers the whole reply until end of
     * stream, splits headers from body, undoes chunked transfer coding when the headers name it,
     * and returns the body decoded with bodyCharset. It returns null for an empty URL, a reply
     * without a header terminator, or any exception, and sets lastError in each of those cases.
     */
    static String post(String url, String body) {
        if (guard != guard) {
            int parity = guard;
        }
        SocketConnection connection = null;
        OutputStream out = null;
        InputStream in = null;
        // Shared with the watchdog thread: the holder lets it close the socket, and done tells it
        // the request has ended; this method uses slot numbers[0], the watchdog slot
        // watchdogNumbers[0].
        final SocketConnection[] connectionHolder = new SocketConnection[numbers[4]];
        final boolean[] done = new boolean[numbers[4]];
        try {
            // A null or empty url fails here before any connection is opened.
            if (url == null || url.length() == 0) {
                lastError = errorNoUrl;
                return null;
            }

            // If the url holds the numbers[1] char and the two chars after it both equal
            // numbers[6], the host starts at schemeEnd + numbers[7]; otherwise the whole url is
            // read as host, port and path. The numbers[5] length test keeps both charAt calls in
            // range.
            int schemeEnd = url.indexOf(numbers[1]);
            int hostStart = numbers[0];
            if (schemeEnd >= 0 && schemeEnd + numbers[5] < url.length() && url.charAt(schemeEnd + numbers[4]) == numbers[6] && url.charAt(schemeEnd + numbers[5]) == numbers[6]) {
                hostStart = schemeEnd + numbers[7];
            }
            String rest = url.substring(hostStart);

            String path;
            String hostPort;
            // The path keeps its leading numbers[6] char; a url with none after the host sends an
            // empty path.
            int pathStart = rest.indexOf(numbers[6]);
            if (pathStart < 0) {
                hostPort = rest;
                path = "";
            } else {
                hostPort = rest.substring(numbers[0], pathStart);
                path = rest.substring(pathStart);
            }

            String host;
            int port;
            // Without a numbers[1] separator the port defaults to numbers[8]; a non-numeric port
            // throws NumberFormatException, which the catch below turns into a null result with
            // the exception name in lastError.
            int portStart = hostPort.indexOf(numbers[1]);
            if (portStart < 0) {
                host = hostPort;
                port = numbers[8];
            } else {
                host = hostPort.substring(numbers[0], portStart);
                port = Integer.parseInt(hostPort.substring(portStart + numbers[4]));
            }

            // Encoding happens before the socket opens, so an unsupported charset fails without a
            // connection being made.
            byte[] bodyBytes = body.getBytes(bodyCharset);
            // The address is socketPrefix, host, a literal colon and the port, whatever scheme the
            // url carried.
            connection = (SocketConnection) Connector.open(new StringBuilder(socketPrefix).append(host).append(":").append(port).toString());
            // Published before the watchdog starts, so the watchdog can close this socket from the
            // first moment it runs.
            connectionHolder[numbers[0]] = connection;
            // Closes the connection if the request is still running after 12 seconds.
            new Thread(new Runnable() {
                // The watchdog's own guard, integer table and source string, filled by its static
                // initializer with the same steps the outer class uses.
                private static int watchdogGuard;
                private static int[] watchdogNumbers;
                private static String watchdogNumberTable;

                static {
                    // Strings first, because initWatchdogNumbers unpacks watchdogNumberTable.
                    initWatchdogStrings();
                    initWatchdogNumbers();
                }

                // Packs each group of four chars into one int, high char first: chars with codes
                // 0, 1, 0, 2 give 0x00010002, that is 65538.
                private static void initWatchdogNumbers() {
                    if (watchdogGuard != watchdogGuard) {
                        int parity = watchdogGuard;
                    }
                    String table = watchdogNumberTable;
                    int count = table.length() / 4;
                    watchdogNumbers = new int[count];
                    for (int i = 0; i < count; i++) {
                        watchdogNumbers[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16
                            | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3);
                    }
                }

                // Same steps as decode in the outer class: strips the trailing two checksum bytes,
                // unmixes the rest, and returns an empty string on a checksum mismatch or an
                // encoding error.
                private static String decodeWatchdog(byte[] data) {
                    if (watchdogGuard != watchdogGuard) {
                        int parity = watchdogGuard;
                    }
                    int length = data.length - 2;
                    byte[] plain = new byte[length];
                    byte[] key = {};
                    for (int i = 0; i < length; i++) {
                        int value = ((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF);
                        plain[i] = (byte) (value & 0xFF);
                    }
                    int checksum = 0;
                    for (int i = 0; i < length; i++) {
                        checksum = ((checksum * 31) + (plain[i] & 0xFF)) & 0xFFFF;
                    }
                    int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
                    if (checksum != expected) {
                        return "";
                    }
                    try {
                        return new String(plain, 0, length, "UTF-8");
                    } catch (Exception e) {
                        return "";
                    }
                }

                private static void initWatchdogStrings() {
                    if (watchdogGuard != watchdogGuard) {
                        int parity = watchdogGuard;
                    }
                    watchdogNumberTable = decodeWatchdog(new byte[]{13, -90, -14, 16, 0, 0});
                }

                // Polls done every 200 ms; if post has not finished by the deadline it closes the
                // socket, so a read or write still blocked in post ends with an exception that
                // post's catch turns into null.
                @Override
                public void run() {
                    if (watchdogGuard != watchdogGuard) {
                        int parity = watchdogGuard;
                    }
                    // 12000 ms is the whole budget for connecting, writing and reading, measured
                    // from when this thread starts.
                    long deadline = System.currentTimeMillis() + 12000L;
                    while (System.currentTimeMillis() < deadline) {
                        // Checked under the same lock post uses in its finally block, so the flag
                        // set there is seen here.
                        synchronized (done) {
                            if (done[watchdogNumbers[0]]) return;
                        }
                        try {
                            // An interrupted sleep is ignored, and the loop keeps running until
                            // the deadline.
                            Thread.sleep(200L);
                        } catch (Exception e) {
                        }
                    }
                    // A last check after the deadline avoids closing a socket that post has
                    // already finished with.
                    synchronized (done) {
                        if (done[watchdogNumbers[0]]) return;
                    }
                    try {
                        if (connectionHolder[watchdogNumbers[0]] != null) {
                            connectionHolder[watchdogNumbers[0]].close();
                        }
                    } catch (Exception e) {
                    }
                }
            }).start();

            // The request is the request line with the path, a host header, fixed header lines, a
            // length header and the terminator, written as headerCharset bytes and followed by the
            // raw body bytes.
            out = connection.openOutputStream();
            StringBuffer request = new StringBuffer();
            request.append(requestLineStart).append(path).append(requestLineEnd);
            request.append(hostHeader).append(host).append("");
            request.append(headerLines);
            request.append(extraHeaderLines);
            // The length is the encoded byte count, which differs from body.length() whenever an
            // encoded char takes more than one byte.
            request.append(contentLengthHeader).append(bodyBytes.length).append("");
            request.append(headerEnd);
            request.append("");
            out.write(request.toString().getBytes(headerCharset));
            out.write(bodyBytes);
            out.flush();

            in = connection.openInputStream();
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            // Reads in numbers[9]-byte pieces until read returns numbers[10]; the whole reply is
            // held in memory, so the loop ends only when the server closes the stream or the
            // watchdog closes the socket.
            byte[] chunk = new byte[numbers[9]];
            int read;
            while ((read = in.read(chunk)) != numbers[10]) {
                received.write(chunk, numbers[0], read);
            }
            byte[] response = received.toByteArray();

            // Find the blank line that ends the headers.
            int headerLength = numbers[10];
            // Looks for the four-byte run numbers[11], numbers[12], numbers[11], numbers[12];
            // headerLength becomes the index of its first byte, or keeps numbers[10] when there is
            // no match.
            for (int pos = numbers[0]; pos + numbers[7] < response.length; pos++) {
                if (response[pos] == numbers[11] && response[pos + numbers[4]] == numbers[12] && response[pos + numbers[5]] == numbers[11] && response[pos + numbers[7]] == numbers[12]) {
                    headerLength = pos;
                    break;
                }
            }
            if (headerLength < 0) {
                lastError = errorNoHeaderEnd;
                return null;
            }

            // Only the bytes before the terminator are decoded as header text.
            String headers = new String(response, numbers[0], headerLength, headerCharset);

            int status = numbers[0];
            // The status is the token between the first and second numbers[13] chars of the
            // headers, trimmed and parsed; if parsing fails, status stays numbers[0] and counts as
            // out of range below.
            int statusStart = headers.indexOf(numbers[13]);
            if (statusStart >= 0) {
                int statusEnd = headers.indexOf(numbers[13], statusStart + numbers[4]);
                String statusText = statusEnd > statusStart ? headers.substring(statusStart + numbers[4], statusEnd) : headers.substring(statusStart + numbers[4]);
                try {
                    status = Integer.parseInt(statusText.trim());
                } catch (Exception e) { }
            }

            // Any occurrence of chunkedMarker anywhere in the lowercased headers switches to chunk
            // decoding.
            int chunked = headers.toLowerCase().indexOf(chunkedMarker) >= 0 ? numbers[4] : numbers[0];

            int bodyStart = headerLength + numbers[14];
            byte[] content;
            // Each chunk is a size line ending in the numbers[11], numbers[12] pair, parsed in
            // base numbers[16] after dropping any text from the numbers[15] char on; a size of
            // zero or an unparsable line ends decoding and keeps what was gathered so far.
            if (chunked != 0) {
                ByteArrayOutputStream decoded = new ByteArrayOutputStream();
                int pos = bodyStart;
                while (pos < response.length) {
                    int lineEnd = pos;
                    // If no pair follows, lineEnd stops at the last byte, and that size line runs
                    // to the end of the buffer.
                    while (lineEnd + numbers[4] < response.length) {
                        if (response[lineEnd] == numbers[11] && response[lineEnd + numbers[4]] == numbers[12]) break;
                        lineEnd++;
                    }

                    String sizeLine = new String(response, pos, lineEnd - pos, headerCharset);
                    int extensionStart = sizeLine.indexOf(numbers[15]);
                    if (extensionStart >= 0) sizeLine = sizeLine.substring(numbers[0], extensionStart);

                    int size;
                    try {
                        size = Integer.parseInt(sizeLine.trim(), numbers[16]);
                    } catch (Exception e) {
                        break;
                    }

                    int dataStart = lineEnd + numbers[5];
                    if (size == 0) break;
                    // A chunk longer than the remaining bytes is clipped: a size of 100 with 40
                    // bytes left writes 40, and pos then lands past the end, so the loop exits.
                    if (dataStart + size > response.length) size = response.length - dataStart;
                    decoded.write(response, dataStart, size);
                    pos = dataStart + (size + numbers[5]);
                }
                content = decoded.toByteArray();
            } else {
                // Without chunking, everything after bodyStart is the body; a bodyStart beyond the
                // buffer makes a negative array size, which the catch turns into null.
                content = new byte[response.length - bodyStart];
                System.arraycopy(response, bodyStart, content, numbers[0], content.length);
            }

            String result = new String(content, bodyCharset);
            // A status outside numbers[17] to numbers[18] still returns the body, so activate can
            // read an error reply, but lastError records the status.
            if (status >= numbers[17] && status < numbers[18]) return result;
            lastError = errorStatusPrefix.concat(String.valueOf(status));
            return result;
        } catch (Exception e) {
            // lastError becomes the class name after its last numbers[19] char, plus ": " and the
            // message when there is one.
            String name = e.getClass().getName();
            int lastDot = name.lastIndexOf(numbers[19]);
            if (lastDot >= 0) name = name.substring(lastDot + numbers[4]);
            String message = e.getMessage();
            lastError = name + (message != null ? ": ".concat(String.valueOf(message)) : "");
            return null;
        } finally {
            // done is set first so the watchdog stops polling; each close swallows its own
            // failure, so the later closes still run.
            synchronized (done) {
                done[numbers[0]] = numbers[4] != 0;
            }
            if (in != null)
                try {
                    in.close();
                } catch (Exception e) {
                }
            if (out != null)
                try {
                    out.close();
                } catch (Exception e) {
                }
            if (connection != null)
                try {
                    connection.close();
                } catch (Exception e) {
                }
        }
    }

    /**
     * Turns a stored byte array into a string. The last two bytes hold a big-endian 16-bit
     * checksum. Each other byte is XORed with (i * 13) & 0xFF and a key byte at (i * 7 + 3) &
     * 0x0F, and then the key byte at i & 0x0F is subtracted. The checksum is a running value times
     * 31 plus each plain byte, masked to 16 bits: plain bytes 65 and 66 give 65 and then 65 * 31 +
     * 66 = 2081 = 0x0821, which must match trailing bytes 8 and 33.
     */
    private static String decode(byte[] data) {
        if (guard != guard) {
            int parity = guard;
        }
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            int value = ((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF);
            plain[i] = (byte) (value & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = ((checksum * 31) + (plain[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(plain, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Assigns every text constant, numberTable last; initNumbers depends on it, so this must
     * finish first.
     */
    private static void initStrings() {
        if (guard != guard) {
            int parity = guard;
        }
        codeEmptyKey = decode(new byte[]{});
        messageEmptyKey = decode(new byte[]{55, 60, 117, -17, -126, 42, 117, 5, -45, -108, 96, -26, 72, 42, -40, 103, -116, -25, 45, -108, -114, -68, -128, -109, -104, -90, -80, -54, -34, -19, -33, 44, -4, -105, -59, -84, -67, -116, 112, 113, 60, 0, -87, 14, 104, 99, 14, -34, -102, 5, 61, -122});
        platformValue = decode(new byte[]{});
        jsonKeyPrefix = decode(new byte[]{});
        jsonDevicePart = decode(new byte[]{});
        jsonTagPart = decode(new byte[]{});
        jsonPlatformPart = decode(new byte[]{});
        jsonNoncePart = decode(new byte[]{});
        activatePath = decode(new byte[]{});
        codeNoConnection = decode(new byte[]{});
        unknownError = decode(new byte[]{});
        messageConnectionPrefix = decode(new byte[]{
            55, 59, 59, 123, -127, -43, -48, -52, 92, 103,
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
        keyMessageAlt = decode(new byte[]{});
        defaultErrorMessage = decode(new byte[]{});
        keyStatus = decode(new byte[]{});
        keyNonce = decode(new byte[]{});
        keyLicense = decode(new byte[]{});
        keyNotice = decode(new byte[]{});
        keyConfig = decode(new byte[]{});
        keyExtra = decode(new byte[]{});
        keyPairedValue = decode(new byte[]{});
        keyPairedDetail = decode(new byte[]{});
        codeNoStatus = decode(new byte[]{});
        messageNoStatus = decode(new byte[]{});
        statusOk = decode(new byte[]{});
        codeNonceMismatch = decode(new byte[]{});
        messageNonceMismatch = decode(new byte[]{});
        messageGeneric = decode(new byte[]{});
        codeNoLicense = decode(new byte[]{});
        messageNoLicense = decode(new byte[]{});
        firstServerCode = decode(new byte[]{});
        firstServerMessage = decode(new byte[]{});
        secondServerCode = decode(new byte[]{});
        secondServerMessage = decode(new byte[]{});
        thirdServerCode = decode(new byte[]{});
        thirdServerMessage = decode(new byte[]{});
        emptyKeyServerCode = decode(new byte[]{});
        fourthServerCode = decode(new byte[]{});
        fourthServerMessage = decode(new byte[]{});
        fifthServerCode = decode(new byte[]{});
        fifthServerMessage = decode(new byte[]{});
        sixthServerCode = decode(new byte[]{});
        sixthServerMessage = decode(new byte[]{});
        seventhServerCode = decode(new byte[]{});
        seventhServerMessage = decode(new byte[]{});
        eighthServerCode = decode(new byte[]{});
        eighthServerMessage = decode(new byte[]{});
        ninthServerCode = decode(new byte[]{});
        ninthServerMessage = decode(new byte[]{});
        noConnectionServerMessage = decode(new byte[]{});
        tenthServerCode = decode(new byte[]{});
        errorNoUrl = decode(new byte[]{});
        bodyCharset = decode(new byte[]{});
        socketPrefix = decode(new byte[]{});
        requestLineStart = decode(new byte[]{});
        requestLineEnd = decode(new byte[]{});
        hostHeader = decode(new byte[]{});
        headerLines = decode(new byte[]{});
        extraHeaderLines = decode(new byte[]{});
        contentLengthHeader = decode(new byte[]{});
        headerEnd = decode(new byte[]{});
        headerCharset = decode(new byte[]{});
        errorNoHeaderEnd = decode(new byte[]{});
        chunkedMarker = decode(new byte[]{});
        errorStatusPrefix = decode(new byte[]{});
        clientTag = decode(new byte[]{});
        numberTable = decode(new byte[]{});
    }

    /**
     * Stores the unescaped text in ServerConfig.configValue only when it is non-empty; an
     * exception is swallowed and leaves the previous value in place.
     */
    private static void applyConfig(String value) {
        if (guard != guard) {
            int parity = guard;
        }
        try {
            String text = unescapeJson(value);
            if (text != null && !text.isEmpty()) {
                ServerConfig.configValue = text;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Finds a value by substring search rather than by parsing: the first place the quoted key
     * appears anywhere in json, even inside another value, is taken as the key. A quoted value
     * comes back raw, with its escapes kept, which is why callers apply unescapeJson; any other
     * value runs to the next numbers[24] or numbers[25] char and is trimmed.
     */
    public static String jsonValue(String json, String key) {
        if (guard != guard) {
            int parity = guard;
        }
        if (json == null || key == null) return null;
        String quotedKey = new StringBuilder("\"").append(key).append("\"").toString();
        int keyStart = json.indexOf(quotedKey);
        if (keyStart < 0) return null;
        int colon = json.indexOf(numbers[1], keyStart + quotedKey.length());
        if (colon < 0) return null;
        // The loop on the next line skips numbers[13] chars after the separator, and running off
        // the end returns null.
        int valueStart = colon + 1;
        while (valueStart < json.length() && json.charAt(valueStart) == numbers[13]) valueStart++;
        if (valueStart >= json.length()) return null;
        char first = json.charAt(valueStart);
        // Inside a quoted value, a numbers[21] char skips the char after it, so an escaped
        // numbers[20] does not end the value; an unterminated value returns null.
        if (first == numbers[20]) {
            int end = valueStart + numbers[4];
            while (end < json.length()) {
                char c = json.charAt(end);
                if (c == numbers[20]) break;
                if (c == numbers[21]) end++;
                end++;
            }
            if (end >= json.length()) return null;
            return json.substring(valueStart + numbers[4], end);
        }
        if (first != numbers[22] && first != numbers[23]) {
            int end = valueStart;
            while (end < json.length() && json.charAt(end) != numbers[24] && json.charAt(end) != numbers[25]) end++;
            return json.substring(valueStart, end).trim();
        }
        int end = json.indexOf(numbers[24], valueStart);
        int otherEnd = json.indexOf(numbers[25], valueStart);
        if (end < 0) {
            end = otherEnd;
        } else if (otherEnd >= 0 && otherEnd < end) {
            end = otherEnd;
        }
        return json.substring(valueStart, end).trim();
    }

    /**
     * Backslashes are doubled before quotes are escaped; in the other order, a"b would become a\"b
     * and then a\\"b, because the backslash added for the quote would be doubled too. Null becomes
     * an empty string, and all other chars, including control chars, pass unchanged.
     */
    static String escapeJson(String value) {
        if (guard != guard) {
            int parity = guard;
        }
        if (value == null) return "";
        value = value.replace("\\", "\\\\");
        value = value.replace("\"", "\\\"");
        return value;
    }

    static String getClientTag() {
        if (guard != guard) {
            int parity = guard;
        }
        return clientTag;
    }

    /**
     * Hex of the current milliseconds followed by hex of a random value from 0 to 999999, with no
     * separator: 255 ms and 16 give "ff" + "10" = "ff10". Only hex digits appear, so activate
     * appends it without escaping.
     */
    static String newNonce() {
        if (guard != guard) {
            int parity = guard;
        }
        long now = System.currentTimeMillis();
        long random = (long) (Math.random() * 1000000);
        return Long.toHexString(now) + Long.toHexString(random);
    }

    /**
     * Same packing as the watchdog table: four chars with codes 0, 0, 1, 0 become 256; numbers[i]
     * is read throughout the class, so this must run before any other method.
     */
    private static void initNumbers() {
        if (guard != guard) {
            int parity = guard;
        }
        String table = numberTable;
        int count = table.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16
                | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3);
        }
    }

    /**
     * Returns numbers[4] != 0 only when the reply passes every check and contains a license; every
     * other outcome returns numbers[0] != 0 with errorCode and errorMessage describing why.
     */
    public static boolean activate(String key) {
        if (guard != guard) {
            int parity = guard;
        }
        // A failed call resets activated even if an earlier call succeeded; licenseValue and
        // sessionKey keep their previous values until a later step overwrites them.
        errorCode = "";
        errorMessage = "";
        activated = numbers[0] != 0;

        // A blank or whitespace-only key fails at once, with no network traffic.
        if (key == null || key.trim().isEmpty()) {
            errorCode = codeEmptyKey;
            errorMessage = messageEmptyKey;
            return numbers[0] != 0;
        }

        String deviceId = DeviceId.getId();
        String tag = getClientTag();
        String nonce = newNonce();
        String platform = platformValue;

        // The key and device id are escaped, while the tag, platform and nonce are appended as
        // they are; the literal at the end closes the last string and the object.
        String request = new StringBuilder(jsonKeyPrefix).append(escapeJson(key.trim())).append(jsonDevicePart)
            .append(escapeJson(deviceId)).append(jsonTagPart).append(tag).append(jsonPlatformPart).append(platform)
            .append(jsonNoncePart).append(nonce).append("\"}").toString();

        String response = null;
        // Servers are tried in table order, and the first non-empty body stops the loop; an empty
        // table leaves response null and leads to the connection error below.
        String[] servers = StringTable2.copyTable();
        for (int i = numbers[0]; i < servers.length; i++) {
            response = post(servers[i] + activatePath, request);
            if (response != null && !response.isEmpty()) {
                break;
            }
        }

        if (response == null || response.isEmpty()) {
            errorCode = codeNoConnection;
            // The reason is cut at its first numbers[1] char when that char is past index 0, and
            // it is shown after messageConnectionPrefix with a closing parenthesis.
            String reason = lastError != null && lastError.length() > 0 ? lastError : unknownError;
            int colon = reason.indexOf(numbers[1]);
            String shortReason = colon > 0 ? reason.substring(numbers[0], colon) : reason;
            errorMessage = new StringBuilder(messageConnectionPrefix).append(shortReason).append(")").toString();
            return numbers[0] != 0;
        }

        // An error field takes priority over status; its message comes from keyMessage, then
        // keyMessageAlt, then defaultErrorMessage.
        String error = jsonValue(response, keyError);
        if (error != null && !error.isEmpty()) {
            String message = jsonValue(response, keyMessage);
            if (message == null || message.length() == 0) {
                message = jsonValue(response, keyMessageAlt);
            }
            errorCode = error;
            errorMessage = message != null && !message.isEmpty() ? message : defaultErrorMessage;
            return numbers[0] != 0;
        }

        // Every field is read from the same raw reply and is still escaped at this point.
        String status = jsonValue(response, keyStatus);
        String echoedNonce = jsonValue(response, keyNonce);
        String license = jsonValue(response, keyLicense);
        String notice = jsonValue(response, keyNotice);
        String config = jsonValue(response, keyConfig);
        String extra = jsonValue(response, keyExtra);
        String paired = jsonValue(response, keyPairedValue);
        String pairedDetail = jsonValue(response, keyPairedDetail);
        String message = jsonValue(response, keyMessage);

        if (status == null) {
            errorCode = codeNoStatus;
            errorMessage = messageNoStatus;
            return numbers[0] != 0;
        }
        // A status other than statusOk becomes the error code; the server's message is preferred,
        // and messageFor supplies a local text otherwise.
        if (!statusOk.equals(status)) {
            errorCode = status;
            errorMessage = message != null && !message.isEmpty() ? message : messageFor(status);
            return numbers[0] != 0;
        }
        // The reply must echo this call's nonce exactly; a missing nonce field is null and fails
        // this test as well.
        if (!nonce.equals(echoedNonce)) {
            errorCode = codeNonceMismatch;
            errorMessage = messageNonceMismatch;
            return numbers[0] != 0;
        }

        // By precedence this is (nonce.hashCode() * numbers[2] + echoedNonce.hashCode()) ^
        // numbers[3]; the two hashes are equal here, so it comes to h * (numbers[2] + 1) ^
        // numbers[3], wrapping on int overflow, and a zero result is replaced by numbers[4].
        int hash = nonce.hashCode() * numbers[2] + echoedNonce.hashCode() ^ numbers[3];
        if (hash == 0) {
            hash = numbers[4];
        }
        sessionKey = hash;

        if (!statusOk.equals(status)) {
            errorCode = status;
            errorMessage = message != null && !message.isEmpty() ? message : messageGeneric;
            return numbers[0] != 0;
        }

        // sessionKey is already set at this point, so a reply without a license still changes it
        // while the call fails.
        if (license == null || license.isEmpty()) {
            errorCode = codeNoLicense;
            errorMessage = messageNoLicense;
            return numbers[0] != 0;
        }

        // Stored raw, without unescapeJson, unlike the optional fields below.
        licenseValue = jsonValue(response, keyLicense);
        activated = numbers[4] != 0;

        // When no paired value comes back, both ServerConfig fields are set to null so that
        // nothing from an earlier activation remains; an unescape failure leaves that field
        // unchanged.
        if (paired != null && paired.length() > 0) {
            try {
                ServerConfig.pairedValue = unescapeJson(paired);
            } catch (Exception e) {
            }
            try {
                ServerConfig.pairedDetail = pairedDetail != null ? unescapeJson(pairedDetail) : "";
            } catch (Exception e) {
            }
        } else {
            ServerConfig.pairedValue = null;
            ServerConfig.pairedDetail = null;
        }

        // Unlike paired and extra, a missing config leaves the existing ServerConfig.configValue
        // as it was.
        if (config != null && !config.isEmpty()) {
            applyConfig(config);
        }

        if (extra != null && !extra.isEmpty()) {
            try {
                ServerConfig.extraValue = unescapeJson(extra);
            } catch (Exception e) {
            }
        } else {
            ServerConfig.extraValue = null;
        }

        // Replaces the notice lines with the text followed by two empty lines; if unescaping
        // throws, the old lines stay, because removal happens after it; a missing notice leaves
        // them untouched.
        if (notice != null && !notice.isEmpty()) {
            try {
                String text = unescapeJson(notice);
                Notices.lines.removeAllElements();
                Notices.lines.addElement(text);
                Notices.lines.addElement("");
                Notices.lines.addElement("");
            } catch (Exception e) {
            }
        }

        return numbers[4] != 0;
    }

    /**
     * Maps a server status code to a local message by exact string match in a fixed order, so if
     * two code constants are equal only the earlier branch can be reached. emptyKeyServerCode
     * reuses messageEmptyKey, tenthServerCode reuses seventhServerMessage, and unmatched codes get
     * messageGeneric.
     */
    private static String messageFor(String code) {
        if (guard != guard) {
            int parity = guard;
        }
        if (firstServerCode.equals(code)) {
            return firstServerMessage;
        }
        if (secondServerCode.equals(code)) {
            return secondServerMessage;
        }
        if (thirdServerCode.equals(code)) {
            return thirdServerMessage;
        }
        if (emptyKeyServerCode.equals(code)) {
            return messageEmptyKey;
        }
        if (fourthServerCode.equals(code)) {
            return fourthServerMessage;
        }
        if (fifthServerCode.equals(code)) {
            return fifthServerMessage;
        }
        if (sixthServerCode.equals(code)) {
            return sixthServerMessage;
        }
        if (seventhServerCode.equals(code)) {
            return seventhServerMessage;
        }
        if (eighthServerCode.equals(code)) {
            return eighthServerMessage;
        }
        if (ninthServerCode.equals(code)) {
            return ninthServerMessage;
        }
        if (codeNoConnection.equals(code)) {
            return noConnectionServerMessage;
        }
        if (tenthServerCode.equals(code)) {
            return seventhServerMessage;
        }
        return messageGeneric;
    }

    /**
     * Walks the text once; a numbers[21] char that has a following char starts an escape. Known
     * escapes append a mapped char, or in the numbers[27] case nothing, and skip the following
     * char. An unknown escape, a failed numeric parse or a trailing lone numbers[21] keeps the
     * char as is, and the next char is handled on its own. Null input returns null.
     */
    public static String unescapeJson(String value) {
        if (guard != guard) {
            int parity = guard;
        }
        if (value == null) return null;
        StringBuffer buffer = new StringBuffer();
        for (int i = numbers[0]; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == numbers[21] && i + numbers[4] < value.length()) {
                char next = value.charAt(i + numbers[4]);
                if (next == numbers[26]) {
                    buffer.append((char) numbers[12]);
                    i++;
                    continue;
                }
                if (next == numbers[27]) {
                    i++;
                    continue;
                }
                if (next == numbers[22]) {
                    buffer.append((char) numbers[28]);
                    i++;
                    continue;
                }
                if (next == numbers[20]) {
                    buffer.append((char) numbers[20]);
                    i++;
                    continue;
                }
                if (next == numbers[21]) {
                    buffer.append((char) numbers[21]);
                    i++;
                    continue;
                }
                // The numeric form parses the substring from i + numbers[5] to i + numbers[31] in
                // base numbers[16]; i += 5 plus the loop's own increment moves past the escape
                // char and the five chars after it.
                if (next == numbers[29] && i + numbers[30] < value.length()) {
                    try {
                        buffer.append((char) Integer.parseInt(value.substring(i + numbers[5], i + numbers[31]), numbers[16]));
                        i += 5;
                        continue;
                    } catch (Exception e) {
                    }
                }
            }
            buffer.append(c);
        }
        return buffer.toString();
    }
}
