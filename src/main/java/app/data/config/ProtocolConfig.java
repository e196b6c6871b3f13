package app.data.config;

/**
 * Settings of the market-data protocol.
 */
public class ProtocolConfig {
	private static final ProtocolConfig instance = new ProtocolConfig();

	/** 64 selects the wider records (8-byte volumes) and the 64-bit trend function. */
	public int protocolType;

	/** Writes each parsed reply to the day's log file (FileLogger). */
	public boolean logPacketJug;

	/** host:port of the market-data server; the tests and the start command set it. */
	public String serverAddress;

	public static ProtocolConfig getInstance() {
		return instance;
	}

	public int getProtocolType() {
		return protocolType;
	}

	public boolean getLogPacketJug() {
		return logPacketJug;
	}
}
