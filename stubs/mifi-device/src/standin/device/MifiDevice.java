/*
 * Stand-in for the MiFi hotspot: a plain HTTP server on 127.0.0.1 that answers the app's web
 * interface calls (digest login, xml_action.cgi get/set) from XML data files, keeps what is set,
 * and does the effects the app's jobs count on (see shared/device.md). It is not the device's
 * firmware and models nothing beyond what the app sends.
 *
 * Run alone: java standin.device.MifiDevice PORT [DATA_DIR...]; later data folders override
 * files of earlier ones (stubs/mifi-device/data holds one MIFI953's defaults).
 */
package standin.device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MifiDevice {

	private static final String REALM = "mifi";

	private final List<Path> dataDirs;
	private final Map<String, Document> files = new HashMap<String, Document>();
	private final Properties settings = new Properties();
	private final String nonce;
	private HttpServer server;

	public MifiDevice(Path... dataDirs) throws IOException {
		this.dataDirs = Arrays.asList(dataDirs);
		byte[] random = new byte[8];
		new SecureRandom().nextBytes(random);
		nonce = hex(random);
		restoreDefaults();
	}

	public static void main(String[] args) throws Exception {
		Path[] dirs = new Path[args.length];
		dirs[0] = Paths.get("stubs/mifi-device/data");
		for (int i = 1; i < args.length; i++) {
			dirs[i] = Paths.get(args[i]);
		}
		MifiDevice device = new MifiDevice(dirs);
		device.start(Integer.parseInt(args[0]));
		System.out.println("MiFi stand-in on 127.0.0.1:" + device.getPort());
	}

	public synchronized void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/login.cgi", this::login);
		server.createContext("/xml_action.cgi", this::xmlAction);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Puts every file back to its defaults: what a get of restore_defaults does. */
	public synchronized void restoreDefaults() throws IOException {
		files.clear();
		settings.clear();
		for (Path dir : dataDirs) {
			try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir)) {
				for (Path path : stream) {
					String name = path.getFileName().toString();
					if (name.endsWith(".xml")) {
						files.put(name.substring(0, name.length() - 4), parse(Files.newInputStream(path)));
					} else if (name.equals("device.properties")) {
						try (InputStream in = Files.newInputStream(path)) {
							settings.load(in);
						}
					}
				}
			}
		}
	}

	// ---------------------------------------------------------------- HTTP

	private void login(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange);
		if (!"Digest".equals(query.get("Action"))) {
			exchange.getResponseHeaders().add("WWW-Authenticate",
					"Digest realm=\"" + REALM + "\", nonce=\"" + nonce + "\", qop=\"auth\"");
			reply(exchange, 200, "<RGW/>");
			return;
		}
		// Unlike RFC 2617 digest, where HA2 hashes the request's own method and URI and nc is the
		// client's count, this login check uses a fixed HA2 of GET:/cgi/protected.cgi and a fixed
		// nc of 00000001. xml_action requests are checked with their own method, uri and nc in
		// authorized.
		String expected = md5(ha1() + ":" + query.get("nonce") + ":00000001:" + query.get("cnonce") + ":"
				+ query.get("qop") + ":" + md5("GET:/cgi/protected.cgi"));
		boolean ok = nonce.equals(query.get("nonce")) && expected.equals(query.get("response"));
		reply(exchange, ok ? 200 : 401, "<RGW/>");
	}

	private void xmlAction(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange);
		if ("logout".equals(query.get("Action"))) {
			reply(exchange, 200, "<RGW/>");
			return;
		}
		// Without valid Digest credentials the answer is status 200 with an UNAUTHORIZED
		// login_status in the body, not the 401 with a WWW-Authenticate challenge that an RFC 2617
		// server sends; here only login.cgi sends that challenge.
		if (!authorized(exchange)) {
			reply(exchange, 200, "<RGW><login_status>UNAUTHORIZED</login_status></RGW>");
			return;
		}
		String file = query.get("file");
		String answer;
		synchronized (this) {
			if ("restore_defaults".equals(file)) {
				restoreDefaults();
				answer = "<RGW/>";
			} else if ("set".equals(query.get("method"))) {
				set(file, parse(exchange.getRequestBody()));
				answer = "<RGW/>";
			} else {
				Document doc = files.get(file);
				if (doc == null) {
					reply(exchange, 404, "<RGW/>");
					return;
				}
				answer = serialize(doc.getDocumentElement());
			}
		}
		reply(exchange, 200, "<?xml version=\"1.0\" encoding=\"US-ASCII\"?>" + answer);
	}

	/** Checks the Digest Authorization header of an xml_action request. */
	private boolean authorized(HttpExchange exchange) {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.startsWith("Digest ")) {
			return false;
		}
		Map<String, String> fields = new HashMap<String, String>();
		Matcher matcher = Pattern.compile("(\\w+)=\"?([^\",]*)\"?").matcher(header.substring(7));
		while (matcher.find()) {
			fields.put(matcher.group(1), matcher.group(2));
		}
		String ha2 = md5(exchange.getRequestMethod() + ":" + fields.get("uri"));
		String expected = md5(ha1() + ":" + fields.get("nonce") + ":" + fields.get("nc") + ":"
				+ fields.get("cnonce") + ":" + fields.get("qop") + ":" + ha2);
		// nc counts the requests made with this nonce, this one included, so it starts at 1.
		String nc = fields.get("nc");
		return nonce.equals(fields.get("nonce")) && expected.equals(fields.get("response")) && nc != null
				&& nc.matches("[0-9a-f]{8}") && Long.parseLong(nc, 16) > 0;
	}

	private String ha1() {
		return md5("admin:" + REALM + ":" + settings.getProperty("admin_password", "admin"));
	}

	private static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.US_ASCII);
		exchange.getResponseHeaders().add("Content-Type", "text/xml");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	// ---------------------------------------------------------------- what a set does

	/** Sets values as a POST of this fragment (<RGW>...</RGW>) would; tests change data so. */
	public synchronized void set(String file, String xml) throws IOException {
		set(file, parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
	}

	/** The texts of the file's elements of that name, joined by commas; tests read the device so. */
	public synchronized String get(String file, String name) {
		NodeList nodes = files.get(file).getElementsByTagName(name);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < nodes.getLength(); i++) {
			sb.append(i == 0 ? "" : ",").append(nodes.item(i).getTextContent());
		}
		return sb.toString();
	}

	private void set(String file, Document body) throws IOException {
		Document doc = files.get(file);
		if (doc == null) {
			doc = parse(new ByteArrayInputStream("<RGW/>".getBytes(StandardCharsets.US_ASCII)));
			files.put(file, doc);
		}
		merge(body.getDocumentElement(), doc.getDocumentElement());
		applyEffects(file, doc);
	}

	private void applyEffects(String file, Document doc) {
		Element root = doc.getDocumentElement();
		if (file.equals("statistics")) {
			Element stats = child(child(root, "statistics", true), "WanStatistics", true);
			if ("set_stat_value_month".equals(text(stats, "set_action"))) {
				setText(stats, "total_used_month", text(stats, "corrected_value_month"));
			}
			// What asks for a change is not kept: the app reads set_action as a number.
			stats.removeChild(child(stats, "set_action", true));
		} else if (file.equals("message")) {
			messageEffects(child(root, "message", true));
		} else if (file.equals("wan")) {
			Element cellular = child(child(root, "wan", true), "cellular", true);
			if ("1".equals(text(cellular, "search_network"))) {
				// The search finds the networks the device can see.
				Element found = child(cellular, "available_networks", false);
				Element list = child(child(root, "wan", true), "mannual_network_list", true);
				removeChildren(list);
				for (Element item : items(found)) {
					list.appendChild(item.cloneNode(true));
				}
				setText(cellular, "search_network", "0");
			}
		} else if (file.equals("pin_puk")) {
			pinEffects(root);
		}
	}

	private void messageEffects(Element message) {
		Element flag = child(message, "flag", true);
		String messageFlag = text(flag, "message_flag");
		Element list = child(message, "message_list", true);
		Element setMessage = child(message, "set_message", true);
		if ("DELETE_SMS".equals(messageFlag)) {
			List<String> ids = Arrays.asList(text(setMessage, "delete_message_id").split(","));
			for (Element item : items(list)) {
				if (ids.contains(text(item, "index"))) {
					list.removeChild(item);
				}
			}
		} else if ("SET_MSG_READ".equals(messageFlag)) {
			List<String> ids = Arrays.asList(text(setMessage, "read_message_id").split(","));
			for (Element item : items(list)) {
				if (ids.contains(text(item, "index"))) {
					setText(item, "status", "1");
				}
			}
		} else if ("SEND_SMS".equals(messageFlag)) {
			// An operator answers at once with the month's figures; other numbers do not answer.
			String contacts = text(child(message, "send_save_message", true), "contacts");
			if (Arrays.asList(settings.getProperty("operator_numbers", "").split(",")).contains(contacts)) {
				receive(list, contacts, operatorReply());
			}
		}
		setText(flag, "message_flag", "");
	}

	/** The operator's traffic reply, from the device's own month statistics and plan. */
	private String operatorReply() {
		Element stats = child(child(files.get("statistics").getDocumentElement(), "statistics", true), "WanStatistics", true);
		double usedMb = Long.parseLong(text(stats, "total_used_month")) / 1024.0 / 1024.0;
		double planMb = Double.parseDouble(settings.getProperty("plan_mb", "0"));
		double localPlanMb = Double.parseDouble(settings.getProperty("local_plan_mb", "0"));
		return String.format(Locale.US, "尊敬的客户，您已使用数据流量%.2fMB，套餐内剩余流量%.2fMB，其中，本地流量剩余%.2fMB，感谢您的使用。",
				usedMb, Math.max(0, planMb - usedMb), Math.max(0, localPlanMb - usedMb));
	}

	private void receive(Element list, String from, String subject) {
		int index = 0;
		for (Element item : items(list)) {
			index = Math.max(index, Integer.parseInt(text(item, "index")));
		}
		Calendar c = Calendar.getInstance();
		Document doc = list.getOwnerDocument();
		// The newest message comes first, as the app reads it.
		Element item = doc.createElement("Item");
		list.insertBefore(item, list.getFirstChild());
		setText(item, "index", String.valueOf(index + 1));
		setText(item, "from", unicode("+" + from));
		setText(item, "subject", unicode(subject));
		setText(item, "received", (c.get(Calendar.YEAR) % 100) + "," + (c.get(Calendar.MONTH) + 1) + ","
				+ c.get(Calendar.DAY_OF_MONTH) + "," + c.get(Calendar.HOUR_OF_DAY) + "," + c.get(Calendar.MINUTE)
				+ "," + c.get(Calendar.SECOND));
		setText(item, "status", "0");
		setText(item, "message_type", "0");
		setText(item, "class_type", "0");
	}

	/** command 1 enables, 2 disables, 5 unlocks: a right PIN does it, a wrong one costs an attempt. */
	private void pinEffects(Element root) {
		Element pinPuk = child(root, "pin_puk", true);
		String command = text(pinPuk, "command");
		if (command.isEmpty()) {
			return;
		}
		int attempts = Integer.parseInt(text(pinPuk, "pin_attempts"));
		if (attempts > 0 && settings.getProperty("pin", "1234").equals(text(pinPuk, "pin"))) {
			setText(pinPuk, "pin_attempts", "3");
			if (command.equals("5")) {
				setText(child(root, "MEP", true), "CURRENT_STATUS", "READY");
			} else {
				setText(pinPuk, "pin_enabled", command.equals("1") ? "1" : "0");
			}
		} else if (attempts > 0) {
			setText(pinPuk, "pin_attempts", String.valueOf(attempts - 1));
		}
		setText(pinPuk, "command", "");
		setText(pinPuk, "pin", "");
	}

	// ---------------------------------------------------------------- XML

	/** Copies the fragment's values into the stored tree: same path, leaf text replaced. */
	private static void merge(Element from, Element into) {
		for (Node node = from.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				Element source = (Element) node;
				Element target = child(into, source.getTagName(), true);
				if (!hasElements(source)) {
					target.setTextContent(source.getTextContent());
				} else {
					merge(source, target);
				}
			}
		}
	}

	private static boolean hasElements(Element element) {
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				return true;
			}
		}
		return false;
	}

	private static Element child(Element parent, String name, boolean create) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && ((Element) node).getTagName().equals(name)) {
				return (Element) node;
			}
		}
		if (!create) {
			return null;
		}
		Element element = parent.getOwnerDocument().createElement(name);
		parent.appendChild(element);
		return element;
	}

	private static List<Element> items(Element list) {
		List<Element> items = new ArrayList<Element>();
		for (Node node = list == null ? null : list.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && ((Element) node).getTagName().equals("Item")) {
				items.add((Element) node);
			}
		}
		return items;
	}

	private static void removeChildren(Element element) {
		while (element.getFirstChild() != null) {
			element.removeChild(element.getFirstChild());
		}
	}

	private static String text(Element parent, String name) {
		Element element = child(parent, name, false);
		return element == null ? "" : element.getTextContent();
	}

	private static void setText(Element parent, String name, String value) {
		child(parent, name, true).setTextContent(value);
	}

	private static Document parse(InputStream in) throws IOException {
		try (InputStream stream = in) {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
			strip(doc.getDocumentElement());
			return doc;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/** Drops the whitespace between tags, so the replies go out compact. */
	private static void strip(Element element) {
		Node node = element.getFirstChild();
		while (node != null) {
			Node next = node.getNextSibling();
			if (node.getNodeType() == Node.TEXT_NODE && node.getTextContent().trim().isEmpty()
					&& hasElements(element)) {
				element.removeChild(node);
			} else if (node instanceof Element) {
				strip((Element) node);
			}
			node = next;
		}
	}

	private static String serialize(Element element) {
		StringBuilder sb = new StringBuilder("<").append(element.getTagName()).append('>');
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				sb.append(serialize((Element) node));
			} else if (node.getNodeType() == Node.TEXT_NODE) {
				sb.append(node.getTextContent().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
			}
		}
		return sb.append("</").append(element.getTagName()).append('>').toString();
	}

	/** User text travels as UTF-16 hex, four upper-case digits a character. */
	static String unicode(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			sb.append(String.format("%04X", (int) c));
		}
		return sb.toString();
	}

	static String md5(String text) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
