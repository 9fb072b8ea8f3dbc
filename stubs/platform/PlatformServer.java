/*
 * Stand-in for the operator's platform: the TSM server (port 19043) that checks auth codes and
 * devices and sends APDU scripts to the card, and the APK downloads under /apks/. That server
 * commands other machines and can't be had, so this is a plain loopback HTTP server on the JDK's
 * com.sun.net.httpserver. It answers the XML that XMLPackage builds, by <commandid>: 1 (auth code)
 * always refuses; 2 (device check) reports a status computed from the request; 3 to 6 send one
 * group (select the ISD, then INSTALL 80E6 for 3 and 5 or DELETE 80E4 for 4 and 6 of the request's
 * appAID); 7 finishes with status 0 when every returned response ends in 9000, else 1.
 * /apks/NAME serves NAME from the folder it is given to any method, 404 when missing.
 * Start it in-process, or: java platform.PlatformServer [port] [apk folder]
 */
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class PlatformServer {

	/** the OSA version that the platform offers */
	public static final String OSA_VERSION = "1.0";
	private static final String ISD = "A000000151000000";

	private final HttpServer server;
	private final File apkFolder;
	private final AtomicInteger serviceno = new AtomicInteger();

	public PlatformServer(int port, File apkFolder) throws IOException {
		this.apkFolder = apkFolder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/apks/", this::serveApk);
		server.createContext("/", this::answerTsm);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** the TSM address, for CommonData.URL */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/APKP/TSMServer/applicationBusiness.action";
	}

	/** the address of an APK in the folder, for CommonData.APK_URL */
	public String getApkUrl(String name) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/apks/" + name;
	}

	public void stop() {
		server.stop(0);
	}

	private void serveApk(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/apks/".length());
		File file = new File(apkFolder, new File(name).getName());
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, file.length());
		try (OutputStream out = exchange.getResponseBody()) {
			Files.copy(file.toPath(), out);
		}
	}

	private void answerTsm(HttpExchange exchange) throws IOException {
		String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String command = String.valueOf(tag(request, "commandid"));
		String reply;
		switch (command) {
		case "2":
			reply = checkDevice(request);
			break;
		case "3":
		case "4":
		case "5":
		case "6":
			reply = sendGroup(request, command);
			break;
		case "7":
			reply = finish(request);
			break;
		default:
			// 1, the auth code check, and anything unknown are refused
			reply = reply("1", "00", "", "<message>refused</message>");
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** cardStatus 1 for a Unicom ICCID (898601), isreg 1 with an msisdn, compos/compet 1 when the OS version/model is given */
	private String checkDevice(String request) {
		String iccid = fromHex(tag(request, "iccid"));
		return reply("0", "00", "", "<cardStatus>" + flag(iccid.startsWith("898601"))
				+ "</cardStatus><isreg>" + flag(given(tag(request, "msisdn")))
				+ "</isreg><compos>" + flag(given(tag(request, "te_osversion")))
				+ "</compos><compet>" + flag(given(tag(request, "te_type")))
				+ "</compet><osaVersion>" + OSA_VERSION + "</osaVersion><isFUpdate>0</isFUpdate>");
	}

	private String sendGroup(String request, String command) {
		String aid = String.valueOf(tag(request, "appAID"));
		String instruction = command.equals("3") || command.equals("5") ? "80E60C00" : "80E40000";
		String data = "4F" + hexLength(aid) + aid;
		return reply("0", "01", "SN" + serviceno.incrementAndGet(), "<CAPDUList>"
				+ capdu(1, "00A40400" + hexLength(ISD) + ISD)
				+ capdu(2, instruction + hexLength(data) + data) + "</CAPDUList>");
	}

	private String finish(String request) {
		boolean ok = false;
		for (String response : String.valueOf(tag(request, "APDU")).split(",")) {
			if (response.isEmpty()) {
				continue;
			}
			ok = response.toUpperCase().endsWith("9000");
			if (!ok) {
				break;
			}
		}
		return reply(ok ? "0" : "1", "00", String.valueOf(tag(request, "serviceno")), "");
	}

	private static String capdu(int index, String apdu) {
		return "<CAPDUInfomation><index>" + index + "</index><APDU>" + apdu
				+ "</APDU><SW>[9000]</SW></CAPDUInfomation>";
	}

	private static String reply(String status, String finishFlag, String serviceno, String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><tsm version=\"1.0\"><status>" + status
				+ "</status><finishFlag>" + finishFlag + "</finishFlag><serviceno>" + serviceno
				+ "</serviceno>" + body + "</tsm>";
	}

	private static String tag(String xml, String name) {
		int start = xml.indexOf("<" + name + ">");
		int end = xml.indexOf("</" + name + ">", start + 1);
		return start < 0 || end < 0 ? null : xml.substring(start + name.length() + 2, end);
	}

	private static String hexLength(String hex) {
		return String.format("%02X", hex.length() / 2);
	}

	private static String fromHex(String hex) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; hex != null && i + 1 < hex.length(); i += 2) {
			sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
		}
		return sb.toString();
	}

	private static boolean given(String value) {
		return value != null && !value.isEmpty() && !value.equals("null");
	}

	private static String flag(boolean value) {
		return value ? "1" : "0";
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 19043;
		File folder = new File(args.length > 1 ? args[1] : ".");
		System.out.println("platform stand-in at " + new PlatformServer(port, folder).getUrl());
	}
}
