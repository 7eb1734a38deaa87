/*
 * Stand-in for the app's update server: a plain HTTP server on 127.0.0.1 that serves
 * /upload/VersionUpdate.xml, describing the newest version, and the APK that the description's
 * url points at (this server's own /upload/<apkname>). It is not the real server.
 *
 * Run alone: java standin.update.UpdateServer PORT [VERSION_CODE]
 */
package standin.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class UpdateServer {

	public static final String APK_NAME = "mifi-update.apk";

	private HttpServer server;
	private int versionCode;
	private String forceUpdate = "";

	public UpdateServer(int versionCode) {
		this.versionCode = versionCode;
	}

	public static void main(String[] args) throws IOException {
		UpdateServer server = new UpdateServer(args.length > 1 ? Integer.parseInt(args[1]) : 2);
		server.start(Integer.parseInt(args[0]));
		System.out.println("Update server stand-in on " + server.getUrl());
	}

	/** Marks the newest version forced for the listed codes and ranges ("start-end"). */
	public void setForceUpdate(String... pointsAndRanges) {
		StringBuilder sb = new StringBuilder("<force_update>true</force_update><items>");
		for (String entry : pointsAndRanges) {
			if (entry.contains("-")) {
				String[] range = entry.split("-");
				sb.append("<range><start>").append(range[0]).append("</start><end>").append(range[1])
						.append("</end></range>");
			} else {
				sb.append("<item type=\"1\">").append(entry).append("</item>");
			}
		}
		forceUpdate = sb.append("</items>").toString();
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/upload/VersionUpdate.xml", exchange -> reply(exchange, "text/xml", (
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><update><name>" + versionCode / 10 + "." + versionCode % 10
						+ "</name><apkname>" + APK_NAME + "</apkname><code>" + versionCode + "</code><url>"
						+ "http://127.0.0.1:" + getPort() + "/upload/" + APK_NAME + "</url>" + forceUpdate
						+ "</update>").getBytes(StandardCharsets.UTF_8)));
		server.createContext("/upload/" + APK_NAME, exchange -> reply(exchange,
				"application/vnd.android.package-archive", apk()));
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + "/upload/VersionUpdate.xml";
	}

	public void stop() {
		server.stop(0);
	}

	/** The package offered: a zip archive holding only a note of the version. */
	private byte[] apk() throws IOException {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
			zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
			zip.write(String.valueOf(versionCode).getBytes(StandardCharsets.US_ASCII));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
