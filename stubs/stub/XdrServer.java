/*
 * Stand-in for the XDR HTTP query interface. It serves the records of a text file (one record a
 * line, fields separated by |) to the XML requests that XmlUtil builds: a new query selects by
 * data type, IMSI or MSISDN and time window and opens an event, follow-up requests page through
 * that event, and a release forgets it. Start: java stub.XdrServer <records file> <port>
 */
package stub;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class XdrServer {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final List<String> records = new ArrayList<>();
	private final Map<String, Event> events = new ConcurrentHashMap<>();
	private final AtomicLong lastEvent = new AtomicLong();
	private final HttpServer server;

	// the records a query found, and its page size
	private static class Event {
		final List<String> found;
		final int pageSize;

		Event(List<String> found, int pageSize) {
			this.found = found;
			this.pageSize = pageSize;
		}
	}

	public XdrServer(Path recordsFile, int port) throws IOException {
		for (String line : Files.readAllLines(recordsFile, StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty()) {
				records.add(line);
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		new XdrServer(Paths.get(args[0]), Integer.parseInt(args[1]));
		System.out.println("XDR interface stand-in: " + args[0] + " on port " + args[1]);
	}

	public void stop() {
		server.stop(0);
	}

	/** Events opened and not yet released. */
	public int openEvents() {
		return events.size();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body;
		try (InputStream in = exchange.getRequestBody()) {
			body = answer(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
		} catch (Exception e) {
			body = reply("1", "0", Collections.<String>emptyList(), 0);
		}
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	private String answer(Element request) {
		String eventId = request.getAttribute("eventid");
		if ("0".equals(request.getAttribute("commandid"))) {
			return reply(events.remove(eventId) == null ? "1" : "0", eventId, Collections.<String>emptyList(), 0);
		}
		if ("0".equals(eventId)) {
			eventId = String.valueOf(lastEvent.incrementAndGet());
			events.put(eventId, new Event(select(request), Integer.parseInt(text(request, "pagesize"))));
		}
		Event event = events.get(eventId);
		if (event == null) {
			return reply("1", eventId, Collections.<String>emptyList(), 0);
		}
		List<String> found = event.found;
		int from = Math.min(found.size(), (Integer.parseInt(request.getAttribute("querypage")) - 1) * event.pageSize);
		return reply("0", eventId, found.subList(from, Math.min(found.size(), from + event.pageSize)), found.size());
	}

	// records of the data type and subscriber whose time field lies in the window, at most resultsize
	private List<String> select(Element request) {
		String type = text(request, "datatype");
		String imsi = text(request, "imsi");
		String msisdn = text(request, "msisdn");
		long start = millis(text(request, "starttime"));
		long end = millis(text(request, "endtime"));
		int resultSize = Integer.parseInt(text(request, "resultsize"));
		int timeField = "11".equals(type) ? 19 : "3".equals(type) ? 13 : "4".equals(type) ? 10 : 9;
		List<String> found = new ArrayList<>();
		for (String record : records) {
			String[] f = record.split("\\|", -1);
			if (found.size() < resultSize && f.length > timeField && f[2].equals(type)
					&& (imsi.isEmpty() ? f[7].equals(msisdn) : f[5].equals(imsi))) {
				long time = Long.parseLong(f[timeField]);
				if (time >= start && time <= end) {
					found.add(record);
				}
			}
		}
		return found;
	}

	private static long millis(String time) {
		return LocalDateTime.parse(time, TIME).toInstant(ZoneOffset.ofHours(8)).toEpochMilli();
	}

	private static String text(Element request, String tag) {
		NodeList nodes = request.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
	}

	private static String reply(String result, String eventId, List<String> page, int total) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<info result=\"")
				.append(result).append("\" eventid=\"").append(eventId).append("\" total=\"").append(total).append("\">");
		for (String record : page) {
			sb.append("\n<data>").append(record.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
					.append("</data>");
		}
		return sb.append("\n</info>").toString();
	}
}
