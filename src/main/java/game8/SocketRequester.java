/*
 * Sends a user-entered code to a list of servers and turns the reply into public static outcome
 * fields. submitCode builds a JSON-like payload from the code, the device identifier, the client
 * version and a fresh nonce. It passes that payload to sendRequest, which writes an HTTP-style
 * request over a raw socket and returns the reply body. extractJsonValue and unescapeJson then
 * read the fields the reply carries, and submitCode copies them into status, message, ready,
 * checksum, redirectUrl, RemoteConfig and TextPanel. All text and numeric constants come from
 * tables that the static initializer fills, and lastError is shared state that sendRequest writes
 * and submitCode reads.
 */
package game8;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.SocketConnection;

import lib.Connector;

public final class SocketRequester {

    private static int guardValue;

    /**
     * Each of these text fields is assigned once by initStrings through decode. None has an
     * initializer, so the static block below keeps the values it assigns.
     */
    private static String emptyInputStatus;
    private static String genericMessage;
    private static String payloadVersion;
    private static String payloadHead;
    private static String payloadIdKey;
    private static String payloadVersionKey;
    private static String payloadFieldSep;
    private static String payloadNonceKey;
    private static String endpointSuffix;
    private static String unknownStatus;
    private static String defaultErrorText;
    private static String errorPrefix;
    private static String errorKey;
    private static String messageKey;
    private static String altMessageKey;
    private static String defaultErrorMessage;
    private static String resultKey;
    private static String tokenKey;
    private static String urlKey;
    private static String linesKey;
    private static String endpointKey;
    private static String noticeKey;
    private static String pendingUrlKey;
    private static String pendingParamsKey;
    private static String missingResultStatus;
    private static String missingResultMessage;
    private static String okResult;
    private static String tokenMismatchStatus;
    private static String tokenMismatchMessage;
    private static String defaultMessage;
    private static String missingUrlStatus;
    private static String missingUrlMessage;
    private static String knownErrorCode1;
    private static String knownErrorMessage1;
    private static String knownErrorCode2;
    private static String knownErrorMessage2;
    private static String knownErrorCode3;
    private static String knownErrorMessage3;
    private static String knownErrorCode4;
    private static String knownErrorCode5;
    private static String knownErrorMessage5;
    private static String knownErrorCode6;
    private static String knownErrorMessage6;
    private static String knownErrorCode7;
    private static String knownErrorMessage7;
    private static String knownErrorCode8;
    private static String knownErrorMessage8;
    private static String knownErrorCode9;
    private static String knownErrorMessage9;
    private static String knownErrorCode10;
    private static String knownErrorMessage10;
    private static String unknownStatusMessage;
    private static String knownErrorCode11;
    private static String emptyUrlError;
    /**
     * Charset used to encode the payload and to decode the reply body; the request headers use
     * wireCharset instead.
     */
    private static String charsetName;
    private static String socketScheme;
    private static String requestLineStart;
    private static String requestLineEnd;
    private static String hostHeader;
    private static String fixedHeader;
    private static String extraHeader;
    private static String lengthHeader;
    private static String headersEnd;
    private static String wireCharset;
    private static String noMarkerError;
    private static String chunkedMarker;
    private static String statusCodePrefix;
    private static String clientVersionText;
    /**
     * Source text for intTable; initStrings must set it before initIntTable reads it.
     */
    private static String intTableText;

	/**
	 * Returns the reply body, or null on a bad URL, a missing header terminator or any exception,
	 * and records the reason in lastError in each of those cases. A status code outside the
	 * accepted range still returns the body and only sets lastError. A watchdog thread closes the
	 * socket if the exchange is still running after 12 seconds.
	 */
	static String sendRequest(String url, String payload) 
    {
	    if(guardValue != guardValue) { int guardCopy = guardValue; }
    	SocketConnection connection = null;
        OutputStream os = null;
        InputStream is = null;
        // These arrays are final locals so the anonymous watchdog can reach them. Their shared
        // slot carries the socket and the finished flag from the request thread to the watchdog.
        final SocketConnection[] sc = new SocketConnection[intTable[4]];
        final boolean[] finished = new boolean[intTable[4]];
        try
        {
            // A null or empty URL is rejected before any socket work, so no watchdog thread is
            // started for it.
            if(url == null || url.length() == 0)
            {
                lastError = emptyUrlError;
                return null;
            }
            // The scheme prefix is skipped only when the separator is followed by two characters
            // equal to intTable[6], the same character that later splits off the path; otherwise
            // parsing starts at the beginning of the URL.
            int schemeSep = url.indexOf(intTable[1]);
            int startPos = intTable[0];
            if(schemeSep >= 0 && schemeSep + intTable[5] < url.length() && url.charAt(schemeSep + intTable[4]) == intTable[6] && url.charAt(schemeSep + intTable[5]) == intTable[6])
                startPos = schemeSep + intTable[7];
            String afterScheme = url.substring(startPos);
            int slash = afterScheme.indexOf(intTable[6]);
            String hostPort = afterScheme;
            String path;
            // With no path character, the whole remainder is host and port and the request path is
            // empty.
            if(slash < 0)  path = "";
            else
            {
                hostPort = afterScheme.substring(intTable[0], slash);
                path = afterScheme.substring(slash);
            }
            int colon;
            String host;
            // Default port, used when no port separator follows the host.
            int port = intTable[8];
            if((colon = hostPort.indexOf(intTable[1])) < 0) host = hostPort;
            else
            {
                host = hostPort.substring(intTable[0], colon);
                // A non-numeric port throws here, and the outer catch turns that into a null
                // result with lastError set.
                port = Integer.parseInt(hostPort.substring(colon + intTable[4])); 
            }
            // The payload is encoded before the socket opens, so a null payload or an unsupported
            // charset fails without opening a connection.
            final byte[] postBytes = payload.getBytes(charsetName);
            // The address is socketScheme followed by host, a colon and the port, opened through
            // lib.Connector.
            connection = (SocketConnection)Connector.open(new StringBuilder(socketScheme).append(host).append(":").append(port).toString());
            // The socket is published to the watchdog before the thread starts, so the watchdog's
            // null check only matters if this ordering changes.
            sc[intTable[0]] = connection;
            // Watchdog: closes the connection if the request has not finished before the timeout.
            new Thread(
                new Runnable()
                {
                    private static int guardValue;

                	// The watchdog keeps its own table, built from its own text, so every index it
                	// uses must select the same slot the request thread writes.
                	private static int[] intTable;

	                // Same transform as the outer decode: the last two input bytes are a
	                // big-endian 16-bit checksum of the decoded bytes, and a mismatch yields an
	                // empty string.
	                private static String decode(byte[] rr) {
    	                if(guardValue != guardValue) { int guardCopy = guardValue; }
	        	        int len = rr.length - 2;
            	        byte[] ret = new byte[len];
                	    byte[] key = {};
                    	
                        for(int u = 0; u < len; u++) {
                            ret[u] = (byte)(((rr[u] & 0xFF) ^ ((u * 13) & 0xFF) ^ key[(u * 7 + 3) & 0x0F] & 0xFF) - (key[u & 0x0F] & 0xFF) & 0xFF);
                        }
                
                		int cs = 0;
                		for (int u = 0; u < len;u++) cs = cs * 31 + (ret[u] & 0xFF) & 0xFFFF; 
                		if(cs != ((rr[len] & 0xFF) << 8 | rr[len + 1] & 0xFF))
		                {
        		            return "";
                		}
                    	try {
        	                return new String(ret, 0, len,"UTF-8");
            	        } catch (Exception ex) {
                	        return "";
                    	}
	                }

	                private static void initStrings() {
	                    if(guardValue != guardValue) { int guardCopy = guardValue; }
    	                // Six bytes decode to four characters, which initIntTable packs into a
    	                // single table entry.
    	                byte[] rr = new byte[6];
        	            rr[0] = 0xD;
            	        rr[1] = (byte)0xA6;
                	    rr[2] = (byte)0xF2;
                    	rr[3] = 0x10;
	                    runnableTableText = decode(rr);
    	            }

	                static {
    	                initStrings();
            	    }
            	        	
                	private static String runnableTableText;
                                        
                	// Packs each group of four characters into one int, with the first character
                	// in the top byte.
                	private static void initIntTable() {
                        if(guardValue != guardValue) { int guardCopy = guardValue; }
	                    String t = runnableTableText;
    	                int n = t.length() / 4;
        	            int[] it = new int[n];
            	        for (int i = 0; i < n; i++) {
                	        it[i] = t.charAt(i * 4) << 24 | t.charAt(i * 4 + 1) << 16 | t.charAt(i * 4 + 2) << 8 | t.charAt(i * 4 + 3);
                    	}
	                    intTable = it;
	               }

                    static {
                	    initIntTable();
    	            }

                    @Override
                    public void run() 
                    {
                        if(guardValue != guardValue) { int guardCopy = guardValue; }
                        // Deadline of 12000 ms polled every 200 ms, so the flag is checked at most
                        // about sixty times before the socket is closed.
                        long timeoutDeadline = System.currentTimeMillis() + 12000L;
                        while (System.currentTimeMillis() < timeoutDeadline) {
                            synchronized (finished) {
                                if (finished[intTable[0]]) return;
                            }
                            try { Thread.sleep(200L); } catch (Exception ee) {}
                        }
                        // A last check after the deadline stops the watchdog from closing a socket
                        // the request thread has just finished with.
                        synchronized (finished) {
                            if (finished[intTable[0]]) return;
                        }
                        try {
                            // Closes the socket the request thread is using; failures are ignored
                            // because the request thread's finally block also closes it.
                            if (sc[intTable[0]] != null) sc[intTable[0]].close();
                        } catch (Exception ee) { }
                    }

                }
            ).start();
        	os = connection.openOutputStream();
            // The header lines come from decoded text fields, and the headers are written
            // separately from the payload bytes.
            StringBuffer request = new StringBuffer();
        	request.append(requestLineStart).append(path).append(requestLineEnd);
            request.append(hostHeader).append(host).append("");
            request.append(fixedHeader);
            request.append(extraHeader);
            // The length header carries the byte count of postBytes, not the character count, so a
            // character that encodes to two bytes adds 2.
            request.append(lengthHeader).append(postBytes.length).append("");
            request.append(headersEnd);
            request.append("");
            // Header text is encoded with wireCharset, while the body was encoded earlier with
            // charsetName.
            os.write(request.toString().getBytes(wireCharset));
            os.write(postBytes);
            os.flush();
        	is = connection.openInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[intTable[9]];
            int bytesRead;
        	// The whole reply is buffered in memory. No length header is read, so reading goes on
        	// until read returns the end value held in intTable[10].
        	while ((bytesRead = is.read(buf)) != intTable[10])
            {
        	    baos.write(buf, intTable[0], bytesRead);
            }
        	byte[] raw = baos.toByteArray();
            // The not-found value comes from intTable[10], and the check below only catches a
            // missing terminator if that value is negative.
            int headerEnd = intTable[10];
        	// Looks for a four-byte terminator in which intTable[11] and intTable[12] alternate;
        	// the bound keeps u + intTable[7] inside the buffer.
        	for (int u = intTable[0]; u + intTable[7] < raw.length; u++)
            {
                if (raw[u] == intTable[11] && raw[u + intTable[4]] == intTable[12]
                    && raw[u + intTable[5]] == intTable[11] && raw[u + intTable[7]] == intTable[12])
                {
                    headerEnd = u;
    		        break;
                }
        	}

            if (headerEnd < 0)
            {
                lastError = noMarkerError;
                return null;
            }
	
            String headers = new String(raw, intTable[0], headerEnd, wireCharset);
            // The status code stays at the intTable[0] value when no intTable[13] character is
            // found or the text between the first two of them does not parse.
            int statusCode = intTable[0];
            int firstSpace = headers.indexOf(intTable[13]);
            if(firstSpace >= 0)
            {
                int secondSpace = headers.indexOf(intTable[13], firstSpace + intTable[4]);
                String statusPart;
                // With no second intTable[13] character, everything after the first one is taken
                // as the status text and then trimmed.
                if(secondSpace <= firstSpace)
                {
                    statusPart = headers.substring(firstSpace + intTable[4]);
                }
                else
                {
                    statusPart = headers.substring(firstSpace + intTable[4], secondSpace);
                }
                try
                {
                    statusCode = Integer.parseInt(statusPart.trim());
                }
                catch(Exception ee)
                {
                }
            }
                	
            // The chunked marker is searched anywhere in the lowercased header block, so any
            // header line containing it switches on chunk decoding.
            boolean chunked = (headers.toLowerCase().indexOf(chunkedMarker) >= 0 ? intTable[4] : intTable[0]) != 0;
            // The body begins intTable[14] bytes after the start of the terminator.
            int bodyStart = headerEnd + intTable[14];
        	byte[] bodyBytes;
            if (chunked)
            {
        		ByteArrayOutputStream chunkedOut = new ByteArrayOutputStream();
                int pos = bodyStart;
        	    while (pos < raw.length)
                {
                    // Finds the end of the chunk-size line at the next intTable[11] and
                    // intTable[12] pair, or near the buffer end if there is none.
                    int lineEnd = pos;
        	    	while (lineEnd + intTable[4] < raw.length
                        && !(raw[lineEnd] == intTable[11]
                        && raw[lineEnd + intTable[4]] == intTable[12]))
                    {
	                    lineEnd++;
	    			}
                    int semicolon;
                    String chunkSizeLine = new String(raw, pos, lineEnd - pos, wireCharset);
                    // Anything after the intTable[15] character on the size line is dropped before
                    // parsing.
                    if((semicolon = chunkSizeLine.indexOf(intTable[15])) >= 0)
                    {
	                    chunkSizeLine = chunkSizeLine.substring(intTable[0], semicolon);
    	            }

        	    	int size;
                    try {
    		            // The size is parsed in the radix held in intTable[16]; an unparsable line
    		            // stops decoding and keeps the chunks gathered so far.
    		            size = Integer.parseInt(chunkSizeLine.trim(), intTable[16]);
                    } catch (Exception ee) {
                        break;
                    }
        	    	pos = lineEnd + intTable[5];
                    // A zero size ends decoding, and anything after it is ignored.
                    if (size == 0) {
                        break;
                    }
                    // A chunk that claims more bytes than were received is cut to what remains.
                    // For example, size 100 at pos 950 in a 1000-byte buffer copies 50 bytes.
                    if (pos + size > raw.length)  size = raw.length - pos;
                    chunkedOut.write(raw, pos, size);
                    // Skips the chunk data plus the intTable[5]-byte line break that follows it.
                    pos += size + intTable[5];
                }
        	    bodyBytes = chunkedOut.toByteArray();
        	} else {
                // Without chunking, every byte after the header block is the body.
                bodyBytes = new byte[raw.length - bodyStart];
                System.arraycopy(raw, bodyStart, bodyBytes, intTable[0], bodyBytes.length);
            }
            String body = new String(bodyBytes, charsetName);
            // The body is returned for any status code; an unexpected code is only recorded.
        	if(statusCode < intTable[17] || statusCode >= intTable[18])
            {
                lastError = statusCodePrefix + statusCode;
            }
            return body; 
	    } catch (Exception e)
        {
            // Builds lastError from the exception class name, cut after its last intTable[19]
            // character, plus the exception message when there is one.
            String className = e.getClass().getName();
            int lastDot;
            if((lastDot = className.lastIndexOf(intTable[19])) >= 0) className = className.substring(lastDot + intTable[4]);
            String detail = e.getMessage();
            lastError = className + (detail != null ? ": " + detail : "");
        } finally 
        {
            // Sets the flag the watchdog polls, under the same lock it reads with, before closing
            // the streams.
            synchronized (finished) {
                finished[intTable[0]] = intTable[4] != 0;
            }
            // Each close is tried on its own, so a failure closing one stream still lets the
            // others close.
            if (is != null)
            {
                try { is.close(); } catch (Exception e){}
            }
            if (os != null)
            {
                try { os.close(); } catch (Exception e){}
            }
            if (connection != null)
            {
                try { connection.close(); } catch (Exception e){}
            }
        }
        return null;
    }
	
	/**
	 * Reverses a byte transform: each byte is XORed with (u * 13) & 0xFF and a key byte at index
	 * (u * 7 + 3) & 0x0F, then a key byte at u & 0x0F is subtracted modulo 256. The last two input
	 * bytes hold a checksum computed as cs = cs * 31 + byte, kept to 16 bits; for decoded bytes 1
	 * and 2 that gives 1, then 33, stored as 0x00 0x21. A checksum mismatch or a failed UTF-8
	 * conversion returns an empty string.
	 */
	private static String decode(byte[] rr) {
        if(guardValue != guardValue) { int guardCopy = guardValue; }
        int len = rr.length - 2;
        byte[] ret = new byte[len];
        byte[] key = {};
            
        for(int u = 0; u < len; u++) {
            ret[u] = (byte)(((rr[u] & 0xFF) ^ ((u * 13) & 0xFF) ^ key[(u * 7 + 3) & 0x0F] & 0xFF) - (key[u & 0x0F] & 0xFF) & 0xFF);
        }
        
		int cs = 0;
		for (int u = 0; u < len;u++) cs = cs * 31 + (ret[u] & 0xFF) & 0xFFFF; 
		if(cs != ((rr[len] & 0xFF) << 8 | rr[len + 1] & 0xFF)) {
            return "";
		}
        try {
	        return new String(ret, 0, len,"UTF-8");
        } catch (Exception ex) {
	        return "";
        }
	}	

    /**
     * Fills every decoded text field used by the other methods; it runs from the static block,
     * before initIntTable, which needs intTableText.
     */
    private static void initStrings()
    {
        if(guardValue != guardValue) { int guardCopy = guardValue; }
        emptyInputStatus = decode(new byte[] {});
        byte[] genericMessageBytes = new byte[] 
        {
        	(byte)0x37,(byte)0x3C,(byte)0x75,(byte)0xEF,(byte)0x82,(byte)0x2A,(byte)0x75,(byte)0x05,(byte)0xD3,(byte)0x94,(byte)0x60,(byte)0xE6,(byte)0x48,(byte)0x2A,(byte)0xD8,(byte)0x67,(byte)0x8C,(byte)0xE7,(byte)0x2D,(byte)0x94,(byte)0x8E,(byte)0xBC,(byte)0x80,(byte)0x93,(byte)0x98,(byte)0xA6,(byte)0xB0,(byte)0xCA,(byte)0xDE,(byte)0xED,(byte)0xDF,
        	(byte)0x2C,(byte)0xFC,(byte)0x97,(byte)0xC5,(byte)0xAC,(byte)0xBD,(byte)0x8C,(byte)0x70,(byte)0x71,(byte)0x3C,(byte)0x00,(byte)0xA9,(byte)0x0E,(byte)0x68,(byte)0x63,(byte)0x0E,(byte)0xDE,(byte)0x9A,(byte)0x05,(byte)0x3D,(byte)0x86
        };

        genericMessage = decode(genericMessageBytes);

        payloadVersion = decode(new byte[] {});
        payloadHead = decode(new byte[] {});
        payloadIdKey = decode(new byte[] {});
        payloadVersionKey = decode(new byte[] {});
        payloadFieldSep = decode(new byte[] {});
        payloadNonceKey = decode(new byte[] {});
        endpointSuffix = decode(new byte[] {});
        unknownStatus = decode(new byte[] {});
        defaultErrorText = decode(new byte[] {});
            
        byte[] errorPrefixBytes = new byte[] {
            (byte)0x37,(byte)0x3B,(byte)0x3B,(byte)0x7B,(byte)0x81,(byte)0xD5,(byte)0xD0,(byte)0xCC,(byte)0x5C,(byte)0x67,(byte)0xC1,(byte)0x12,(byte)0x89,(byte)0x79,(byte)0x1A,
            (byte)0x90,(byte)0x1D,(byte)0xE8,(byte)0x6E,(byte)0x9B,(byte)0x94,(byte)0x24,(byte)0x10,(byte)0x26,(byte)0xD6,(byte)0x68,(byte)0xF5,(byte)0x7E,(byte)0x0D,(byte)0xDC,
            (byte)0x10,(byte)0xE0,(byte)0xB5,(byte)0x23,(byte)0xC1,(byte)0xAC,(byte)0xB4,(byte)0x9B,(byte)0x70,(byte)0x74,(byte)0xB5,(byte)0x7E,(byte)0x7D,(byte)0x87,(byte)0x1B,
            (byte)0x05,(byte)0x67,(byte)0xCA,(byte)0x65,(byte)0xF3,(byte)0xF2,(byte)0xFC,(byte)0xD5,(byte)0xDC,(byte)0x79,(byte)0x09,(byte)0x66,(byte)0x06,(byte)0xD7,(byte)0x3B,
            (byte)0x7E,(byte)0xC8,(byte)0xCD,(byte)0x9B,(byte)0xAE,(byte)0x00,(byte)0xF4,(byte)0x55,(byte)0x80,(byte)0x52,(byte)0xB4,(byte)0xE9,(byte)0xBE,(byte)0x98,(byte)0x20,
            (byte)0xAC,(byte)0x08,(byte)0x75,(byte)0x6E,(byte)0xAB,(byte)0x4C,(byte)0x24,(byte)0xED,(byte)0x55,(byte)0x24,(byte)0x3C,(byte)0x99,(byte)0xA9,(byte)0xFA,(byte)0x66,
            (byte)0x43,(byte)0xD0,(byte)0xF0,(byte)0xDF,(byte)0xE5,(byte)0x74,(byte)0x7D,(byte)0x09,(byte)0xD7,(byte)0x8C,(byte)0xF7,(byte)0x86,(byte)0x89,(byte)0xCF,(byte)0x30,
            (byte)0xFD,(byte)0xD4,(byte)0x8D,(byte)0xD7,(byte)0x1E,(byte)0xC9,(byte)0x57,(byte)0xB2,(byte)0xE3,(byte)0x90,(byte)0x1F,(byte)0x16,(byte)0x22,(byte)0x34,(byte)0x23,
            (byte)0xFD,(byte)0x4E,(byte)0x6D,(byte)0x99,(byte)0x2B,(byte)0x76,(byte)0x8D,(byte)0xD3,(byte)0x1D,(byte)0x66,(byte)0xA1,(byte)0x2E,(byte)0x57,(byte)0x6D,(byte)0x50,
            (byte)0x56,(byte)0x4D,(byte)0x2D,(byte)0xE0,(byte)0x63,(byte)0x41,(byte)0x8C,(byte)0xA3,(byte)0x2C,(byte)0xBA,(byte)0xD3,(byte)0x11,(byte)0x7E,(byte)0xFD,(byte)0xC3,
            (byte)0x52,(byte)0x20,(byte)0xE7,(byte)0x62,(byte)0x30,(byte)0x93,(byte)0xB1,(byte)0x2E,(byte)0xED,(byte)0xB7,(byte)0x34,(byte)0xFE,(byte)0x05,(byte)0xDF,(byte)0xB7,
            (byte)0x73,(byte)0x5D,(byte)0x2E,(byte)0x33,(byte)0x74,(byte)0x40,(byte)0xC2,(byte)0x68,(byte)0x4A,(byte)0xB6,(byte)0x45,(byte)0xE3,(byte)0x73,(byte)0x4A,(byte)0x7C,
            (byte)0x5C,(byte)0x5C,(byte)0xF9,(byte)0x89,(byte)0xE9,(byte)0x0E,(byte)0x2D,(byte)0xAF,(byte)0x99,(byte)0x4B,(byte)0x82,(byte)0x86,(byte)0x67,(byte)0xDA,(byte)0xA9,
            (byte)0x2F,(byte)0x41,(byte)0x13,(byte)0x3D,(byte)0x76,(byte)0x93,(byte)0x77,(byte)0x93,(byte)0x6E,(byte)0x1D,(byte)0xCC,(byte)0xE3,(byte)0xF8,(byte)0x85,(byte)0x13,
            (byte)0xF1,(byte)0x26,(byte)0x6A,(byte)0xB0,(byte)0x11,(byte)0x29,(byte)0x4E,(byte)0xE5,(byte)0x55,(byte)0xC9,(byte)0x4B,(byte)0x17,(byte)0xAD,(byte)0xE8,(byte)0x74,
            (byte)0xA0,(byte)0x53,(byte)0xC8,(byte)0x77,(byte)0xC6,(byte)0xF7,(byte)0x9F,(byte)0x3C,(byte)0x36,(byte)0x00,(byte)0x78,(byte)0x9E,(byte)0xDE,(byte)0x49,(byte)0x9E,
            (byte)0x21,(byte)0x05,(byte)0xF0,(byte)0xDC,(byte)0xD6,(byte)0x1F,(byte)0x1E,(byte)0x3B,(byte)0xAC,(byte)0xB7,(byte)0xF1,(byte)0x21,(byte)0xD9,(byte)0x01,(byte)0x4A,
            (byte)0xA1,(byte)0xD7,(byte)0x35,(byte)0x9E,(byte)0xB3,(byte)0x14,(byte)0x79,(byte)0x59,(byte)0xCE,(byte)0x11,(byte)0xDD,(byte)0x2C,(byte)0xE5,(byte)0x2E,(byte)0x45,
            (byte)0xEF,(byte)0x37,(byte)0xC4,(byte)0x10,(byte)0xC3,(byte)0x58,(byte)0xE7,(byte)0x83,(byte)0xC4,(byte)0xBA,(byte)0x84,(byte)0xA3,(byte)0x82,(byte)0x7E,(byte)0x71,
            (byte)0xDE,(byte)0xB6
        };
            
        errorPrefix = decode(errorPrefixBytes);
            
        errorKey = decode(new byte[] {});
            
        messageKey = decode(new byte[] {
            (byte)0xE9,0x3C,0x6B,(byte)0xBC,(byte)0x94,(byte)0xD5,(byte)0x8B,0x00,0x07
        });
            
        altMessageKey = decode(new byte[] {});
        defaultErrorMessage = decode(new byte[] {});
        resultKey = decode(new byte[] {});
        tokenKey = decode(new byte[] {});
        urlKey = decode(new byte[] {});
        linesKey = decode(new byte[] {});
        endpointKey = decode(new byte[] {});
        noticeKey = decode(new byte[] {});
        pendingUrlKey = decode(new byte[] {});
        pendingParamsKey = decode(new byte[] {});
        missingResultStatus = decode(new byte[] {});
        missingResultMessage = decode(new byte[] {});
        okResult = decode(new byte[] {});
        tokenMismatchStatus = decode(new byte[] {});
        tokenMismatchMessage = decode(new byte[] {});
        defaultMessage = decode(new byte[] {});
        missingUrlStatus = decode(new byte[] {});
        missingUrlMessage = decode(new byte[] {});
        knownErrorCode1 = decode(new byte[] {});
        knownErrorMessage1 = decode(new byte[] {});
        knownErrorCode2 = decode(new byte[] {});
        knownErrorMessage2 = decode(new byte[] {});
        knownErrorCode3 = decode(new byte[] {});
        knownErrorMessage3 = decode(new byte[] {});
        knownErrorCode4 = decode(new byte[] {});
        knownErrorCode5 = decode(new byte[] {});
        knownErrorMessage5 = decode(new byte[] {});
        knownErrorCode6 = decode(new byte[] {});
        knownErrorMessage6 = decode(new byte[] {});
        knownErrorCode7 = decode(new byte[] {});
        knownErrorMessage7 = decode(new byte[] {});
        knownErrorCode8 = decode(new byte[] {});
        knownErrorMessage8 = decode(new byte[] {});
        knownErrorCode9 = decode(new byte[] {});
        knownErrorMessage9 = decode(new byte[] {});
        knownErrorCode10 = decode(new byte[] {});
        knownErrorMessage10 = decode(new byte[] {});
        unknownStatusMessage = decode(new byte[] {});
        knownErrorCode11 = decode(new byte[] {});
        emptyUrlError = decode(new byte[] {});
        charsetName = decode(new byte[] {});
        socketScheme = decode(new byte[] {});
        requestLineStart = decode(new byte[] {});
        requestLineEnd = decode(new byte[] {});
        hostHeader = decode(new byte[] {});
        fixedHeader = decode(new byte[] {});
        extraHeader = decode(new byte[] {});
        lengthHeader = decode(new byte[] {});
        headersEnd = decode(new byte[] {});
        wireCharset = decode(new byte[] {});
        noMarkerError = decode(new byte[] {});
        chunkedMarker = decode(new byte[] {});
        statusCodePrefix = decode(new byte[] {});
        clientVersionText = decode(new byte[] {});
        intTableText = decode(new byte[] {});
    }

    /**
     * Replaces RemoteConfig.endpoint only when the unescaped value is non-empty, so an empty value
     * keeps the endpoint already set; any exception is ignored.
     */
    private static void applyEndpoint(String value)
    {
        if(guardValue != guardValue) { int guardCopy = guardValue; }
        try {
            String unescaped;
            if ((unescaped = unescapeJson(value)) != null && !unescaped.isEmpty()) {
                RemoteConfig.endpoint = unescaped;
            }
        } catch (Exception e) {
        }
    }

    // Minimal lookup of a top-level value by key in a JSON text.
    public static String extractJsonValue(String json, String key)
    {
        if(guardValue != guardValue) { int guardCopy = guardValue; }
        // Returns null for a null json or key, a key that is not found, or a key with no
        // intTable[1] character after it.
        if (json != null && key != null) {
            // Matches the first occurrence of the quoted key anywhere in the text, including
            // nested objects and string contents.
            String quotedKey = new StringBuilder("\"").append(key).append("\"").toString();
            int keyPos;
            if ((keyPos = json.indexOf(quotedKey)) < 0) {
                return null;
            }
            int valuePos;
            if ((valuePos = json.indexOf(intTable[1], keyPos + quotedKey.length())) < 0) {
                return null;
            }
            valuePos++;
            // Skips intTable[13] characters between the separator and the value.
            for (; valuePos < json.length() && json.charAt(valuePos) == intTable[13]; valuePos++) {}
            if (valuePos >= json.length()) {
                return null;
            }
            char first;
            // A value that opens with intTable[20] is returned without its quotes but still
            // escaped; callers pass it to unescapeJson when needed.
            if ((first = json.charAt(valuePos)) == intTable[20]) {
                int end;
                char c;
                for (end = valuePos + intTable[4]; end < json.length() && (c = json.charAt(end)) != intTable[20]; end++) {
                    // The character after an intTable[21] escape is skipped, so an escaped
                    // intTable[20] does not end the value.
                    if (c == intTable[21]) {
                        end++;
                    }
                }
                // An unterminated quoted value returns null.
                if (end >= json.length()) {
                    return null;
                }
                return json.substring(valuePos + intTable[4], end);
            }
            // Other values run up to the first intTable[24] or intTable[25] character, or to the
            // end of the text, and are trimmed.
            if (first != intTable[22] && first != intTable[23]) {
                int end;
                for (end = valuePos; end < json.length() && json.charAt(end) != intTable[24] && json.charAt(end) != intTable[25]; end++) {}
                return json.substring(valuePos, end).trim();
            }
            // Values that open with intTable[22] or intTable[23] end at whichever of intTable[24]
            // and intTable[25] comes first.
            int end = json.indexOf(intTable[24], valuePos);
            int altEnd = json.indexOf(intTable[25], valuePos);
            if (end < 0) {
                end = altEnd;
            } else if (altEnd >= 0 && altEnd < end) {
                end = altEnd;
            }
            return json.substring(valuePos, end).trim();
        }
        return null;
    }

    static String escapeJson(String text)
    {
        if(guardValue != guardValue) { int guardCopy = guardValue; }
        if (text == null) {
            return "";
        }
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again. For example, a"b becomes a\"b.
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Returns the text decoded at class initialization; it is inserted into the payload without
     * escaping.
     */
    static String clientVersion()
    {
        if(guardValue != guardValue) { int guardCopy = guardValue; }
        return clientVersionText;
    }

    /**
     * Joins the millisecond clock and a random value below one million, both in hex and with no
     * separator. A random value of 255 adds ff. Because neither part has a fixed length, the
     * result cannot be split back into its parts.
     */
    static String newNonce()
    {
        if(guardValue != guardValue) { int guardCopy = guardValue; }
        long now = System.currentTimeMillis();
        long random = (long) (Math.random() * 1E06);
        return Long.toHexString(now) + Long.toHexString(random);
    }
        
    /**
     * Numeric constants for the whole class, built once by initIntTable. Every method reads it, so
     * nothing may run before the static block fills it.
     */
    private static int[] intTable;

    private static void initIntTable()
    {
        if(guardValue != guardValue) { int guardCopy = guardValue; }

        String t = intTableText;
        // Characters left over beyond a multiple of four are dropped.
        int n = t.length() / 4;
        int[] it = new int[n];
        for (int i = 0; i < n; i++) {
            // Big-endian packing: the codes 0, 0, 1 and 0x2C give 0x12C, which is 300. Each
            // character must be at most 0xFF, or its bits spill into the next byte through the OR.
            it[i] = t.charAt(i * 4) << 24 | t.charAt(i * 4 + 1) << 16 | t.charAt(i * 4 + 2) << 8 | t.charAt(i * 4 + 3);
        }
        intTable = it;
    }

    /**
     * Resets status, message and ready at the start of each call. Every failure returns
     * intTable[0] != 0; only an accepted reply that carries a url returns intTable[4] != 0. After
     * each call, status and message describe the outcome.
     */
    public static boolean submitCode(String code)
    {
        if(guardValue != guardValue) { int guardCopy = guardValue; }
        status = "";
        message = "";
        ready = intTable[0] != 0;
        // A null or blank code goes straight to the empty-input outcome without any network call.
        if (code != null && !code.trim().isEmpty()) {
            String deviceId = DeviceInfo.getIdentifier();
            String version = clientVersion();
            String nonce = newNonce();
            String extra = payloadVersion;
            // The code and device identifier are escaped and the code is trimmed; the version,
            // extra field and nonce are inserted as they are.
            String payload = new StringBuilder(payloadHead).append(escapeJson(code.trim())).append(payloadIdKey).append(escapeJson(deviceId))
                    .append(payloadVersionKey).append(version).append(payloadFieldSep).append(extra).append(payloadNonceKey).append(nonce)
                    .append("\"}").toString();
            String[] servers = ServerList.getUrls();
            String response = null;
            // Try each server until one returns a non-empty body.
            for (int i = intTable[0]; i < servers.length && ((response = sendRequest(servers[i] + endpointSuffix, payload)) == null || response.isEmpty()); i++) {}
            if (response != null && !response.isEmpty()) {
                String error;
                // A non-empty error field takes precedence over every other field. Its message
                // comes from messageKey, then altMessageKey, then defaultErrorMessage.
                if ((error = extractJsonValue(response, errorKey)) != null && !error.isEmpty()) {
                    String errorMessage;
                    if ((errorMessage = extractJsonValue(response, messageKey)) == null || errorMessage.length() == 0) {
                        errorMessage = extractJsonValue(response, altMessageKey);
                    }
                    status = error;
                    message = errorMessage != null && !errorMessage.isEmpty() ? errorMessage : defaultErrorMessage;
                    return intTable[0] != 0;
                }
                String result = extractJsonValue(response, resultKey);
                String token = extractJsonValue(response, tokenKey);
                String url = extractJsonValue(response, urlKey);
                String lines = extractJsonValue(response, linesKey);
                String endpointValue = extractJsonValue(response, endpointKey);
                String notice = extractJsonValue(response, noticeKey);
                String pendingUrl = extractJsonValue(response, pendingUrlKey);
                String pendingParams = extractJsonValue(response, pendingParamsKey);
                String messageText = extractJsonValue(response, messageKey);
                // A reply with no result field counts as malformed, even if it carries a url.
                if (result == null) {
                    status = missingResultStatus;
                    message = missingResultMessage;
                    return intTable[0] != 0;
                }
                // A result other than okResult uses the server's message, or the text
                // describeResult picks for that code.
                if (!okResult.equals(result)) {
                    status = result;
                    message = messageText != null && !messageText.isEmpty() ? messageText : describeResult(result);
                    return intTable[0] != 0;
                }
                // The returned token must match the nonce sent in this call. A missing token fails
                // here too, so token is non-null when its hashCode is used below.
                if (!nonce.equals(token)) {
                    status = tokenMismatchStatus;
                    message = tokenMismatchMessage;
                    return intTable[0] != 0;
                }
                int sum;
                // Java precedence makes this (nonce.hashCode() * intTable[2] + token.hashCode()) ^
                // intTable[3], with int overflow wrapping. A zero result is replaced so that zero
                // can keep meaning no checksum.
                if ((sum = nonce.hashCode() * intTable[2] + token.hashCode() ^ intTable[3]) == 0) {
                    sum = intTable[4];
                }
                // The checksum is stored before the url check, so it is updated even when the
                // reply then fails for a missing url.
                checksum = sum;
                if (!okResult.equals(result)) {
                    status = result;
                    message = messageText != null && !messageText.isEmpty() ? messageText : defaultMessage;
                    return intTable[0] != 0;
                }
                if (url != null && !url.isEmpty()) {
                    // Reads the same raw, still-escaped value as url; it is not unescaped before
                    // being stored.
                    redirectUrl = extractJsonValue(response, urlKey);
                    ready = intTable[4] != 0;
                    // Pending params are stored only with a pending url, and a missing pending url
                    // clears both fields.
                    if (pendingUrl != null && pendingUrl.length() > 0) {
                        try {
                            RemoteConfig.pendingUrl = unescapeJson(pendingUrl);
                        } catch (Exception e) {}
                        try {
                            RemoteConfig.pendingParams = pendingParams != null ? unescapeJson(pendingParams) : "";
                        } catch (Exception e) {}
                    } else {
                        RemoteConfig.pendingUrl = null;
                        RemoteConfig.pendingParams = null;
                    }
                    if (endpointValue != null && !endpointValue.isEmpty()) {
                        applyEndpoint(endpointValue);
                    }
                    // A missing notice clears RemoteConfig.notice, while a missing lines field
                    // leaves TextPanel unchanged.
                    if (notice != null && !notice.isEmpty()) {
                        try {
                            RemoteConfig.notice = unescapeJson(notice);
                        } catch (Exception e) {}
                    } else {
                        RemoteConfig.notice = null;
                    }
                    if (lines != null && !lines.isEmpty()) {
                        try {
                            String line = unescapeJson(lines);
                            // Replaces the panel contents with the unescaped text followed by two
                            // empty lines.
                            TextPanel.lines.removeAllElements();
                            TextPanel.lines.addElement(line);
                            TextPanel.lines.addElement("");
                            TextPanel.lines.addElement("");
                        } catch (Exception e) {}
                    }
                    return intTable[4] != 0;
                }
                status = missingUrlStatus;
                message = missingUrlMessage;
                return intTable[0] != 0;
            }
            // The network-failure outcome. lastError is never reset in this class, so a reason
            // left by an earlier call can show here.
            status = unknownStatus;
            String reason;
            int colon;
            // Uses lastError, or defaultErrorText when it is empty, cut at its first intTable[1]
            // character when that is not at index 0. A separator at index 11 keeps the first 11
            // characters.
            String shortReason = (colon = (reason = lastError != null && lastError.length() > 0 ? lastError : defaultErrorText).indexOf(intTable[1])) > 0
                    ? reason.substring(intTable[0], colon) : reason;
            message = new StringBuilder(errorPrefix).append(shortReason).append(")").toString();
            return intTable[0] != 0;
        }
        status = emptyInputStatus;
        message = genericMessage;
        return intTable[0] != 0;
    }

    /**
     * The first matching code wins. Two codes map to shared texts: knownErrorCode4 returns
     * genericMessage and knownErrorCode11 returns knownErrorMessage8. Any other code gets
     * defaultMessage.
     */
    private static String describeResult(String result)
    {
        if(guardValue != guardValue) { int guardCopy = guardValue; }
        if (knownErrorCode1.equals(result)) {
            return knownErrorMessage1;
        }
        if (knownErrorCode2.equals(result)) {
            return knownErrorMessage2;
        }
        if (knownErrorCode3.equals(result)) {
            return knownErrorMessage3;
        }
        if (knownErrorCode4.equals(result)) {
            return genericMessage;
        }
        if (knownErrorCode5.equals(result)) {
            return knownErrorMessage5;
        }
        if (knownErrorCode6.equals(result)) {
            return knownErrorMessage6;
        }
        if (knownErrorCode7.equals(result)) {
            return knownErrorMessage7;
        }
        if (knownErrorCode8.equals(result)) {
            return knownErrorMessage8;
        }
        if (knownErrorCode9.equals(result)) {
            return knownErrorMessage9;
        }
        if (knownErrorCode10.equals(result)) {
            return knownErrorMessage10;
        }
        if (unknownStatus.equals(result)) {
            return unknownStatusMessage;
        }
        if (knownErrorCode11.equals(result)) {
            return knownErrorMessage8;
        }
        return defaultMessage;
    }

    // Resolves JSON string escapes, including \\uXXXX sequences.
    public static String unescapeJson(String text)
    {
        if(guardValue != guardValue) { int guardCopy = guardValue; }
        if (text == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = intTable[0]; i < text.length(); i++) {
            char c;
            // An escape character at the very end has nothing after it and is copied as it is.
            if ((c = text.charAt(i)) == intTable[21] && i + intTable[4] < text.length()) {
                char next;
                if ((next = text.charAt(i + intTable[4])) == intTable[26]) {
                    buffer.append((char) intTable[12]);
                    i++;
                    continue;
                }
                // This escape pair is dropped entirely and adds nothing to the output.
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
                // The hex digits are read from a substring whose bounds come from the table,
                // parsed in radix intTable[16]. The step of 5 plus the loop's increment must stay
                // in step with those bounds.
                if (next == intTable[29] && i + intTable[30] < text.length()) {
                    try {
                        buffer.append((char) Integer.parseInt(text.substring(i + intTable[5], i + intTable[31]), intTable[16]));
                        i += 5;
                        continue;
                    } catch (Exception e) {}
                }
            }
            // An unrecognized escape keeps its escape character, and the following character is
            // handled on the next pass.
            buffer.append(c);
        }
        return buffer.toString();
    }

    static { initStrings(); initIntTable(); }
        
    /**
     * Raw url value from the last accepted reply; it is only written on the success path, so a
     * failed call leaves the earlier value in place.
     */
    public static String redirectUrl = "";
    public static String message = "";
    public static String status = "";
    /**
     * Set only when an accepted reply carries a url; volatile so other threads see the update.
     */
    public static volatile boolean ready = intTable[0] != 0;
    /**
     * Hash derived from the nonce and token of the last reply that passed the token check.
     */
    public static volatile int checksum = intTable[0];
    /**
     * Last failure reason written by sendRequest; submitCode shows part of it when no server
     * replies with a body.
     */
    private static String lastError = "";
}
