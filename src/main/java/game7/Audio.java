package game7;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

/**
 * The {@code Audio} class holds the connection to the game server.
 * <p>
 * It writes packets to the socket, optionally XOR-ciphering them with {@link #cipherKey}.
 * A single shared instance is created when the class is loaded.
 * </p>
 */
public final class Audio {

    /** The shared instance of the Audio class. */
    protected static Audio instance;
    
    /** The socket connection to the server. */
    public SocketConnection socket;

    /** The output stream used to send data to the server. */
    private DataOutputStream output;

    public ImageDecoder listener;

    private boolean ready = intTable[0] != 0;

    public boolean stopped;
    
    public Thread readThread;

    public Thread pollThread;

    // Thread for handling the connection process.
    public Thread connectThread;

    public Thread sendThread;
    
    public String address;

    // Status variables
    /** Flag indicating whether the client is connected to the server. */
    public boolean connected;

    /** A queue to hold outgoing messages. */
    private SyncVector outgoingQueue;

    // Streams for communication with the server
    /** The input stream for reading data from the server. */
    public DataInputStream input;

    /** Sender task working on the outgoing queue. */
    private final MessageDrainTask sender = new MessageDrainTask(this);
    
    /** The cipher key used for encrypting messages. */
    public byte[] cipherKey = null;

    /** The position in the cipher key used by {@link #encryptByte(byte)}. */
    private byte cipherPosition;

    /** The position in the cipher key used by {@link #cipherOf(Audio, byte)}. */
    private byte cipherPositionAlt;

    /** Flag to indicate whether data is being encrypted before transmission. */
    boolean encrypted;

    /** Value of {@link GameMidlet#flag} when the last connection was started. */
    public static byte savedState;
    
    public int serial;
    public int bytesSent;
    long lastTime;

    /**
     * Creates a connection object with an empty address.
     */
    public Audio() {
        this.address = "";
    }
    
	/** Constants decoded from {@link #intTableSource}. */
	private static String intTableSource;
	private static int[] intTable;

    /**
     * Returns the shared instance of the {@code Audio} class.
     *
     * @return the shared instance of {@code Audio}
     */
    public static Audio getInstance() {
        return instance;
    }

    /**
     * Initiates a connection to the specified server.
     *
     * <p>
     * This method initializes the connection to the server by creating a new {@code SocketConnector} instance.
     * </p>
     *
     * @param server the server address to connect to
     */
	public void connect(String server) {
		SessionManager.log(new StringBuilder(
				connectLogPrefix).append(server).append(connectMiddle).append(this.connected)
				.append(stateSeparator).append(this.stopped).toString());

		if ((this.connected) || (this.stopped)) {
			SessionManager.log(alreadyConnectedMessage);

			return;
		}

		this.encrypted = intTable[0] != 0;

		this.socket = null;

		this.connectThread = new Thread(new SocketConnector(this, server));

		savedState = GameMidlet.flag;
		ThreadLauncher.startWorker();

		SessionManager.log(connectStartedMessage);
	}

	private byte encryptByte(byte value) {
		byte position = this.cipherPosition;
		this.cipherPosition = (byte) (position + intTable[4]);
		byte b = (byte) (this.cipherKey[position] & intTable[5] ^ value & intTable[5]);

		if (this.cipherPosition >= this.cipherKey.length) {
			this.cipherPosition = (byte) (this.cipherPosition % this.cipherKey.length);
		}

		return b;
	}
	
    /**
     * Adds a message to the outgoing message queue to be sent to the server.
     *
     * @param packet the message to be sent
     */
    public void enqueue(PacketStream packet) {
        sender.audio.outgoingQueue.addElement(packet);
    }

    public boolean isConnected() {
        return connected;
    }

    public void setListener(ImageDecoder listener) {
        this.listener = listener;
    }

    /**
     * Shuts down the connection and releases resources.
     *
     * <p>
     * This method logs the shutdown event, stops the game loop, and resets internal states.
     * </p>
     */
	public void shutdown() {
		SessionManager.log(new StringBuilder(
				shutdownLogPrefix).append(this.connected)
				.append(stateSeparator).append(this.stopped).toString());

		try {
			GameLoop2.instance.stop();
		} catch (Throwable error) {
			SessionManager
					.log(shutdownErrorPrefix.concat(String.valueOf(error)));
		}

		reset();

		SessionManager.log(new StringBuilder(
				shutdownDonePrefix).append(
				this.connected).append(stateSeparator).append(this.stopped)
				.toString());
	}

    /**
     * Resets the connection and related resources.
     *
     * <p>
     * This method resets the state of the connection, clears buffers, and stops threads.
     * </p>
     */
	private void reset() {
		this.cipherKey = null;
		this.encrypted = intTable[0] != 0;
		this.cipherPositionAlt = this.cipherPosition = (byte) intTable[0];

		this.connected = intTable[0] != 0;
		this.stopped = intTable[0] != 0;

		this.outgoingQueue.removeAllElements();

		try {
			if (this.socket != null) {
				this.socket.close();
				this.socket = null;
			}

			if (this.output != null) {
				this.output.close();
				this.output = null;
			}

			if (this.input != null) {
				this.input.close();
				this.input = null;
			}

			if (this.readThread != null) {
				if (this.readThread.isAlive()) {
					this.readThread.interrupt();
				}

				this.readThread = null;
			}

			if (this.pollThread != null) {
				if (this.pollThread.isAlive()) {
					this.pollThread.interrupt();
				}

				this.pollThread = null;
			}

			if (this.connectThread != null) {
				if (this.connectThread.isAlive()) {
					this.connectThread.interrupt();
				}

				this.connectThread = null;
			}

			if (this.sendThread != null) {
				if (this.sendThread.isAlive()) {
					this.sendThread.interrupt();
				}

				this.sendThread = null;
			}

			System.gc();
		} catch (Exception e) {
		}
	}

    /**
     * Writes a packet to the output stream.
     *
     * <p>
     * This method writes the packet ID and data to the output stream, applying encryption if necessary.
     * </p>
     *
     * @param packet the packet to be written to the output stream
     */
	private synchronized void writePacket(PacketStream packet) {
		byte[] data = packet.toByteArray();
		try {
			if (this.encrypted) {
				byte b = encryptByte(packet.kind);

				this.output.writeByte(b);
			} else {
				this.output.writeByte(packet.kind);
			}

			new StringBuffer(writeLogPrefix).append(packet.kind);

			if (data == null) {
				this.output.writeShort(intTable[0]);
				bytesSent += intTable[1];
			} else {
				int i = data.length;

				if ((packet.kind == intTable[2])
						|| (!this.encrypted)) {
					this.output.writeShort(i);
				} else {
					byte b = encryptByte((byte) (i >> intTable[3]));
					this.output.writeByte(b);

					b = encryptByte((byte) i);
					this.output.writeByte(b);
				}

				if (this.encrypted) {
					for (int j = intTable[0]; j < data.length; j++) {
						data[j] = encryptByte(data[j]);
					}
				}

				this.output.write(data);

				bytesSent += intTable[1] + data.length;
			}

			this.output.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static
	{
		// Text
		initStrings();
		// Int Table
		initIntTable();

		// Main class
		instance = new Audio();
	}

	private static void initStrings() {
		connectLogPrefix = decodeString(new byte[]{});
		connectMiddle = decodeString(new byte[]{});
		stateSeparator = decodeString(new byte[]{});
		connectStartedMessage = decodeString(new byte[]{});
		alreadyConnectedMessage = decodeString(new byte[]{});
		writeLogPrefix = decodeString(new byte[]{});
		shutdownLogPrefix = decodeString(new byte[]{});
		shutdownErrorPrefix = decodeString(new byte[]{});
		shutdownDonePrefix = decodeString(new byte[]{});
		intTableSource = decodeString(new byte[]{});
	}

	/**
     * Decodes a string stored as bytes followed by a two-byte checksum; returns an empty string on mismatch.
     */
    private static String decodeString(byte[] encoded) {
        int total = encoded.length - 2;
        byte[] r = new byte[total];

        // Generate XOR keystream
		byte[] key = {};
        for (int i = 0; i < total; i++) {
            byte b = encoded[i];
            int x = (b & 0xFF) ^ ((i * 13) & 0xFF);
            x ^= (key[(i * 7 + 3) & 0xF] & 0xFF);
            x -= (key[i & 0xF] & 0xFF);
            r[i] = (byte) (x & 0xFF);
        }

        // Compute simple checksum
        int checksum = 0;
        for (int i = 0; i < total; i++) {
            checksum = ((checksum * 31) + (r[i] & 0xFF)) & 0xFFFF;
        }

        int expectedChecksum = ((encoded[total] & 0xFF) << 8) | (encoded[total + 1] & 0xFF);
        if (checksum != expectedChecksum) {
            return "";
        }

        try {
            return new String(r, 0, total, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

	/**
     * Unpacks {@link #intTableSource} into {@link #intTable}, four characters per int.
     */
    private static void initIntTable() {
        String s = intTableSource;
        int count = s.length() / 4;
        intTable = new int[count];

        for (int i = 0; i < count; i++) {
            intTable[i] =
                (s.charAt(i * 4) << 24) |
                (s.charAt(i * 4 + 1) << 16) |
                (s.charAt(i * 4 + 2) << 8) |
                (s.charAt(i * 4 + 3));
        }
    }

	static void resetOf(Audio instance) {
		instance.reset();
	}

	static void setOutput(Audio instance, DataOutputStream output) {
		instance.output = output;
	}

	static void setQueueOf(Audio instance, SyncVector outgoingQueue) {
		instance.outgoingQueue = outgoingQueue;
	}

	static void sendPacket(Audio instance, PacketStream packet) {
		instance.writePacket(packet);
	}

	static byte cipherOf(Audio instance, byte b) {
		byte position = instance.cipherPositionAlt;
		instance.cipherPositionAlt = (byte) (position + intTable[4]);
		byte result = (byte) (instance.cipherKey[position] & intTable[5] ^ b & intTable[5]);

		if (instance.cipherPositionAlt >= instance.cipherKey.length) {
			instance.cipherPositionAlt = (byte) (instance.cipherPositionAlt % instance.cipherKey.length);
		}

		return result;
	}

	static MessageDrainTask getSenderOf(Audio instance) {
		return instance.sender;
	}

	static SyncVector getQueueOf(Audio instance) {
		return instance.outgoingQueue;
	}

	private static String shutdownLogPrefix, shutdownErrorPrefix,
			shutdownDonePrefix;
	private static String connectLogPrefix, connectMiddle, stateSeparator,
			connectStartedMessage, alreadyConnectedMessage;
	private static String writeLogPrefix;
}
