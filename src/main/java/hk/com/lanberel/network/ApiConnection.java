package hk.com.lanberel.network;

import android.os.Handler;
import android.os.Looper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import hk.com.lanberel.session.RequestType;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;

/**
 * One request to the trading server: POST RequestManager.serverUrl + "/" + request code, with the
 * given name/value pairs as form fields, on a worker thread. The XML reply is read into the
 * xml.model class its root element names and handed to SessionManager on the UI thread.
 */
public class ApiConnection implements RequestSender, RequestType {

	private static final String MODEL_PACKAGE = "hk.com.lanberel.xml.model.";

	private final int requestCode;
	private final String[] params;

	/** params: name, value, name, value...; a null value is left out. */
	public ApiConnection(int requestCode, String... params) {
		this.requestCode = requestCode;
		this.params = params;
	}

	public int getRequestCode() {
		return requestCode;
	}

	@Override
	public void send() {
		new Thread(this::exchange, "ApiConnection-" + requestCode).start();
	}

	private void exchange() {
		Handler ui = new Handler(Looper.getMainLooper());
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i + 1 < params.length; i += 2) {
				if (params[i + 1] != null) {
					body.append(body.length() == 0 ? "" : "&").append(params[i]).append('=')
							.append(URLEncoder.encode(params[i + 1], "UTF-8"));
				}
			}
			HttpURLConnection http = (HttpURLConnection) new URL(RequestManager.serverUrl + "/" + requestCode).openConnection();
			http.setConnectTimeout(10000);
			http.setReadTimeout(30000);
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = http.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			XMLApiResponseMessage message;
			try (InputStream in = http.getInputStream()) {
				message = read(in);
			}
			ui.post(() -> SessionManager.getInstance().onReply(this, message));
		} catch (Exception e) {
			ErrorInfo error = new ErrorInfo(-1, e.toString());
			ui.post(() -> SessionManager.getInstance().onError(this, error));
		}
	}

	/** Reads a reply: the root element names the class, each child element the field it fills. */
	static XMLApiResponseMessage read(InputStream in) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		return (XMLApiResponseMessage) fill(Class.forName(MODEL_PACKAGE + root.getTagName()), root);
	}

	/**
	 * A text element fills the String field of its name; an element with a class of its own (the
	 * enclosing class's name + "_" + the element's) fills the field of that class, or is added to
	 * the list field of that class. Other elements are skipped.
	 */
	@SuppressWarnings("unchecked")
	private static Object fill(Class<?> type, Element element) throws Exception {
		Object object = type.getDeclaredConstructor().newInstance();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (!(node instanceof Element)) {
				continue;
			}
			Element child = (Element) node;
			String childClass = type.getSimpleName() + "_" + child.getTagName();
			for (Field field : type.getFields()) {
				if (field.getGenericType() instanceof ParameterizedType) {
					Class<?> item = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
					if (item.getSimpleName().equals(childClass)) {
						((List<Object>) field.get(object)).add(fill(item, child));
					}
				} else if (field.getName().equals(child.getTagName())) {
					field.set(object, field.getType() == String.class ? child.getTextContent() : fill(field.getType(), child));
				}
			}
		}
		return object;
	}
}
