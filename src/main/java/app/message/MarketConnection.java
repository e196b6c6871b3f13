package app.message;

import android.os.Handler;

import app.data.config.ProtocolConfig;
import app.data.response.DatasetResponse;
import app.dataset.parse.DatasetWriter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's connection to the market-data server at ProtocolConfig's serverAddress ("host:port").
 * Each request goes out on a worker thread as one frame: subsystem, function id, body length (ints,
 * big-endian) and the body. The reply frame (function id, return code, body length, body) reaches
 * the caller's Handler as a Message whose obj is the DataMessage, with the request's event id. A
 * failed exchange gives return code -1 and the failure as error info.
 */
public class MarketConnection {
	private static final int TIMEOUT = 10000;
	private static final MarketConnection instance = new MarketConnection();

	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "market-data");
		thread.setDaemon(true);
		return thread;
	});
	private final AtomicInteger lastEventId = new AtomicInteger();

	public static MarketConnection getInstance() {
		return instance;
	}

	/**
	 * Sends a dataset request (its subsystem, function id and dataset); returns the event id its
	 * reply will carry.
	 */
	public int send(DatasetResponse request, Handler handler) {
		return send(request.getSubSystemNo(), request.getFunctionId(), DatasetWriter.write(request.getDataset()), handler);
	}

	public int send(final int subSystemNo, final int functionId, final byte[] body, final Handler handler) {
		final int eventId = lastEventId.incrementAndGet();
		worker.execute(() -> handler.obtainMessage(functionId, exchange(subSystemNo, functionId, body, eventId)).sendToTarget());
		return eventId;
	}

	private DataMessage exchange(int subSystemNo, int functionId, byte[] body, int eventId) {
		DataMessageImpl message = new DataMessageImpl(subSystemNo, functionId, eventId);
		String address = ProtocolConfig.getInstance().serverAddress;
		try (Socket socket = new Socket()) {
			int colon = address.lastIndexOf(':');
			socket.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))), TIMEOUT);
			socket.setSoTimeout(TIMEOUT);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeInt(subSystemNo);
			out.writeInt(functionId);
			out.writeInt(body.length);
			out.write(body);
			out.flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			message.setFunctionId(in.readInt());
			int returnCode = in.readInt();
			byte[] reply = new byte[in.readInt()];
			in.readFully(reply);
			message.setMsgBody(reply);
			message.setReturn(returnCode, returnCode == 0 ? null : new DatasetResponse(reply).getErrorInfo());
		} catch (IOException | RuntimeException e) {
			message.setReturn(-1, String.valueOf(e));
		}
		return message;
	}
}
