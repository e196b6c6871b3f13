package stubs.marketdata;

import app.dataset.DatasetFactory;
import app.dataset.DatasetImpl;
import app.dataset.api.Dataset;
import app.dataset.parse.DatasetParser;
import app.dataset.parse.DatasetWriter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the market-data protocol server (the real one cannot be had here). It listens on a
 * free loopback port and keeps the stock list of stubs/marketdata/stocks.csv. It answers the stock
 * search (subsystem 0x68, function 200) over the frames of app.message.MarketConnection: the
 * request dataset's code (matched against code and pinyin prefixes and the name), type (market bits,
 * 0 for all), count, start_index and page_no pick the rows of the answer dataset (stock_code,
 * stock_type, stock_key, stock_name, stock_py); no match gives one empty row. Anything else is
 * answered with return code -1 and an error_info dataset.
 */
public class MarketDataServer {
	private final ServerSocket serverSocket;
	private final Thread acceptor;
	private final List<String[]> stocks = new ArrayList<String[]>();

	private MarketDataServer() throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/marketdata/stocks.csv"), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				stocks.add(line.split(","));
			}
		}
		serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		acceptor = new Thread(this::accept, "market-data-server");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public static MarketDataServer start() throws IOException {
		return new MarketDataServer();
	}

	/** "127.0.0.1:port", for ProtocolConfig's serverAddress. */
	public String getAddress() {
		return serverSocket.getInetAddress().getHostAddress() + ":" + serverSocket.getLocalPort();
	}

	/** Stops listening; returns once the port is closed (a thread blocked in accept holds it open till it leaves). */
	public void stop() throws IOException {
		serverSocket.close();
		try {
			acceptor.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void accept() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				Thread thread = new Thread(() -> serve(socket), "market-data-client");
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			while (true) {
				int subSystemNo = in.readInt();
				int functionId = in.readInt();
				byte[] body = new byte[in.readInt()];
				in.readFully(body);
				DatasetImpl answer;
				int returnCode = 0;
				try {
					if (subSystemNo != 0x68 || functionId != 200) {
						throw new IllegalArgumentException("unknown function " + subSystemNo + "/" + functionId);
					}
					answer = search(new DatasetParser(body, "UTF-8").getDataset(0));
				} catch (RuntimeException e) {
					returnCode = -1;
					answer = DatasetFactory.getDefaultInstance().getDataset();
					answer.addColumn("error_info");
					answer.newRow();
					answer.setString("error_info", e.getMessage());
				}
				byte[] reply = DatasetWriter.write(answer);
				out.writeInt(functionId);
				out.writeInt(returnCode);
				out.writeInt(reply.length);
				out.write(reply);
				out.flush();
			}
		} catch (EOFException e) {
			// the client closed the connection
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private DatasetImpl search(Dataset request) {
		if (request == null) {
			throw new IllegalArgumentException("no request dataset");
		}
		DatasetImpl in = (DatasetImpl) request;
		String code = in.getString("code").trim().toUpperCase(Locale.ROOT);
		if (code.isEmpty()) {
			throw new IllegalArgumentException("no search code");
		}
		long market = in.getLong("type") & 0xF000;
		long count = in.getLong("count") > 0 ? in.getLong("count") : Integer.MAX_VALUE;
		long skip = Math.max(in.getLong("start_index"), 0) + Math.max(in.getLong("page_no") - 1, 0) * count;
		String[] columns = {"stock_code", "stock_type", "stock_key", "stock_name", "stock_py"};
		DatasetImpl answer = DatasetFactory.getDefaultInstance().getDataset();
		for (String column : columns) {
			answer.addColumn(column);
		}
		int matched = 0;
		for (String[] stock : stocks) {
			int type = Integer.decode(stock[1]);
			boolean hit = stock[0].startsWith(code) || stock[3].startsWith(code) || stock[2].contains(code);
			if (hit && (market == 0 || (type & 0xF000) == market) && matched++ >= skip && answer.getRowCount() < count) {
				answer.newRow();
				answer.setString("stock_code", stock[0]);
				answer.setLong("stock_type", type);
				answer.setString("stock_key", stock[0] + "." + Integer.toHexString(type));
				answer.setString("stock_name", stock[2]);
				answer.setString("stock_py", stock[3]);
			}
		}
		if (answer.getRowCount() == 0) {
			answer.newRow();
		}
		return answer;
	}
}
