/*
 * Tests stock search end to end. Each test starts a stub market server and points ProtocolConfig
 * at it, sends a StockListRequest through MarketConnection, and collects replies through a
 * main-looper Handler. The checks cover rows and paging, code and pinyin matching, a no-match row,
 * error replies and the daily packet log.
 */
package app.stock;

import android.os.Handler;
import android.os.Looper;

import app.data.config.ProtocolConfig;
import app.message.DataMessage;
import app.message.MarketConnection;
import app.stock.request.StockListRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import android.os.Environment;

import stubs.marketdata.MarketDataServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StockSearchTest {
	private MarketDataServer server;
	private final List<DataMessage> replies = new ArrayList<DataMessage>();
	/**
	 * Replies come through the main looper, so they are handled only when await idles it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			replies.add((DataMessage) msg.obj);
		}
	};

	@Before
	public void startServer() throws Exception {
		server = MarketDataServer.start();
		// The request goes to the stub server's address because of this setting.
		ProtocolConfig.getInstance().serverAddress = server.getAddress();
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		// Packet logging is turned off so one test's setting does not carry over.
		ProtocolConfig.getInstance().logPacketJug = false;
	}

	/**
	 * Polls up to 500 times at 10 ms each, about 5 s, idling the main looper so posted replies are
	 * handled. It then takes the oldest reply and checks it answers the given event id. With no
	 * reply, remove(0) throws.
	 */
	private DataMessage await(int eventId) throws InterruptedException {
		for (int i = 0; i < 500 && replies.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		DataMessage reply = replies.remove(0);
		assertEquals(eventId, reply.getEventId());
		return reply;
	}

	private StockListRequest search(String code, long type, int count, int startIndex) throws InterruptedException {
		StockListRequest request = new StockListRequest();
		request.setCode(code);
		request.setType(type);
		request.setCount(count);
		request.setStartIndex(startIndex);
		request.setPageNo(1);
		DataMessage reply = await(MarketConnection.getInstance().send(request, handler));
		// Function 200 with return code 0 is a successful search reply.
		assertEquals(200, reply.getFunctionId());
		assertEquals(0, reply.getReturnCode());
		return new StockListRequest(reply.getMessageBody());
	}

	private static String rows(StockListRequest answer) {
		StringBuilder rows = new StringBuilder();
		while (answer.nextRow()) {
			rows.append(answer.getStockCode()).append(' ').append(answer.getStockName()).append(' ')
					.append(Long.toHexString(answer.getStockType())).append(' ').append(answer.getStockKey()).append(' ')
					.append(answer.getStockPy()).append(';');
		}
		return rows.toString();
	}

	@Test
	public void searchGoesToTheServerAndItsRowsComeBack() throws Exception {
		ProtocolConfig.getInstance().logPacketJug = true;
		// Code "6" with count 2 from start index 1 returns two Shanghai rows.
		StockListRequest answer = search("6", 0, 2, 1);
		assertEquals(2, answer.getRowCount());
		assertEquals("600036 招商银行 1101 600036.1101 ZSYH;600519 贵州茅台 1101 600519.1101 GZMT;", rows(answer));

		// The packet log of the day holds the reply.
		String day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(new java.util.Date());
		File log = new File(Environment.getExternalStorageDirectory(), "hk.com.lanberel.htf.trade1/log-" + day + ".txt");
		assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("stock_code = 600519"));
	}

	@Test
	public void searchRules() throws Exception {
		// Type 0x2000 with count 0 returns the four rows of types 2600 and 2700.
		assertEquals("00005 汇丰控股 2600 00005.2600 HFKG;00700 腾讯控股 2600 00700.2600 TXKG;00700 腾讯控股 2700 00700.2700 TXKG;02318 中国平安 2600 02318.2600 ZGPA;",
				rows(search("0", 0x2000, 0, 0)));
		// The pinyin "zgpa" matches the same name in both markets.
		assertEquals("601318 中国平安 1101 601318.1101 ZGPA;02318 中国平安 2600 02318.2600 ZGPA;",
				rows(search("zgpa", 0, 10, 0)));
		// A code with no match still yields one row, with an empty name.
		StockListRequest none = search("999", 0, 10, 0);
		assertEquals(1, none.getRowCount());
		assertEquals("", none.getStockName());

		// A request with no code gets return code -1. The error text is found on the message and
		// in its body.
		DataMessage error = await(MarketConnection.getInstance().send(new StockListRequest(), handler));
		assertEquals(-1, error.getReturnCode());
		assertEquals("no search code", error.getErrorInfo());
		assertEquals("no search code", new StockListRequest(error.getMessageBody()).getErrorInfo());

		server.stop();
		// With the server stopped, a reply still comes back, with -1 and no rows.
		DataMessage down = await(MarketConnection.getInstance().send(0x68, 200, new byte[0], handler));
		assertEquals(-1, down.getReturnCode());
		assertEquals(0, new StockListRequest(down.getMessageBody()).getRowCount());
	}
}
