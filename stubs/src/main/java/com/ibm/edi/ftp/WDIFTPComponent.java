// Stand-in for the EDI translator runtime's FTP scripting component (com.ibm.edi.ftp.WDIFTPComponent). It runs
// the script through the project's FTP client (ftpclient, com.ibm.edi.ftp.client.ClientImpl), which is found
// at run time because that library itself builds on these stand-ins.
package com.ibm.edi.ftp;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ibm.edi.common.MsgProperties;
import com.ibm.edi.common.absdom.AbsDocument;
import com.ibm.edi.common.component.AbsComponent;
import com.ibm.edi.common.config.AbsConfigFactory;
import com.ibm.edi.ftp.util.WDIFTPResponse;
import com.ibm.edi.ftp.util.WDISentFileData;

/**
 * Runs the FTP script that is the posted document's source. Words %NAME% are replaced by the
 * FTPVariable.NAME properties (any case). Commands: open host [port], user id [password],
 * passive, active, ascii, binary, cd dir, get remote, mget pattern, put file [remote],
 * mput pattern, delete name, mdelete pattern, site text, quote text, quit. Files are fetched into
 * FTPArgs.directory named remote-name.FTPArgs.basename.rcv (the receiver strips the two last
 * extensions) and sent from there. A failing command
 * stops the script and sets STATUS=ERROR; the transcript is kept in a temporary file. FTPS
 * (FTPVariable.SecureTransportRequired=Y) takes its SSLContext from the host's sslParams plug-in.
 */
public class WDIFTPComponent extends AbsComponent {
	private static final Pattern VAR = Pattern.compile("%([^%\\s]+)%");
	private final WDIFTPResponse response = new WDIFTPResponse();

	public WDIFTPResponse getFTPResponse() {
		return response;
	}

	protected void process(AbsDocument doc) throws Exception {
		MsgProperties p = doc.getMsgProperties();
		String script;
		try (InputStream in = doc.getSrcDataSrc().getInputStream()) {
			script = new String(in.readAllBytes(), "UTF-8");
		}
		File dir = new File(p.getMsgProperty("FTPArgs.directory"));
		String base = p.getMsgProperty("FTPArgs.basename");
		File transcript = File.createTempFile("ftpscript", ".log");
		transcript.deleteOnExit();
		response.setTranscriptFile(transcript.getAbsolutePath());
		Class<?> clientClass = Class.forName("com.ibm.edi.ftp.client.ClientImpl");
		Object client = clientClass.getDeclaredConstructor().newInstance();
		Object info = Class.forName("com.ibm.edi.ftp.client.util.ConnectInfo").getDeclaredConstructor().newInstance();
		String type = "I";
		boolean ok = true;
		try (PrintWriter log = new PrintWriter(new FileWriter(transcript))) {
			for (String raw : script.split("\r?\n")) {
				String line = substitute(raw.trim(), p);
				if (line.isEmpty() || line.startsWith("#")) continue;
				String[] w = line.split("\\s+");
				String cmd = w[0].toLowerCase();
				log.println("> " + (cmd.equals("user") ? "user " + (w.length > 1 ? w[1] : "") + " ****" : line));
				List replies = null;
				switch (cmd) {
				case "open":
					call(info, "setHost", w[1]);
					call(info, "setPort", w.length > 2 ? Integer.parseInt(w[2]) : 21);
					String timeout = p.getMsgProperty("FTPVariable", "connection.timeout");
					if (timeout.matches("\\d+")) call(info, "setTimeout", Integer.parseInt(timeout));
					if ("Y".equalsIgnoreCase(p.getMsgProperty("FTPVariable", "SecureTransportRequired"))) secure(info);
					continue;
				case "user":
					replies = (List) call(client, "login", info, w[1], w.length > 2 ? w[2] : "");
					break;
				case "passive":
				case "active":
					call(client, "setConnectionMode", cmd.toUpperCase());
					continue;
				case "ascii":
				case "binary":
					type = cmd.equals("ascii") ? "A" : "I";
					continue;
				case "cd":
					replies = command(client, "CWD " + w[1], false);
					break;
				case "get":
					replies = (List) call(client, "receiveDocument", new File(dir, name(w[1]) + "." + base + ".rcv").getAbsolutePath(), w[1], type);
					break;
				case "mget":
					replies = command(client, "NLST", true);
					if (failed(replies)) break;
					PathMatcher m = FileSystems.getDefault().getPathMatcher("glob:" + w[1]);
					for (String remote : names(replies)) {
						if (!m.matches(Paths.get(remote))) continue;
						replies = (List) call(client, "receiveDocument", new File(dir, name(remote) + "." + base + ".rcv").getAbsolutePath(), remote, type);
						log(log, replies);
						if (failed(replies)) break;
					}
					break;
				case "put":
				case "mput":
					PathMatcher pm = FileSystems.getDefault().getPathMatcher("glob:" + (cmd.equals("put") ? name(w[1]) : w[1]));
					File[] files = dir.listFiles();
					for (File f : files == null ? new File[0] : files) {
						if (!f.isFile() || !pm.matches(Paths.get(f.getName()))) continue;
						String remote = cmd.equals("put") && w.length > 2 ? w[2] : f.getName();
						replies = (List) call(client, "sendDocument", f.getAbsolutePath(), remote, false, type);
						response.getSentFileData().add(new WDISentFileData(f.getAbsolutePath(), failed(replies) ? 1 : 0,
								replies == null ? null : new ArrayList(replies)));
						log(log, replies);
					}
					continue;
				case "delete":
					replies = command(client, "DELE " + w[1], false);
					break;
				case "mdelete":
					replies = command(client, "NLST", true);
					if (failed(replies)) break;
					PathMatcher dm = FileSystems.getDefault().getPathMatcher("glob:" + w[1]);
					for (String remote : names(replies)) {
						if (!dm.matches(Paths.get(remote))) continue;
						replies = command(client, "DELE " + remote, false);
						log(log, replies);
						if (failed(replies)) break;
					}
					break;
				case "site":
				case "quote":
					replies = command(client, (cmd.equals("site") ? "SITE " : "") + line.substring(w[0].length()).trim(), false);
					break;
				case "quit":
				case "bye":
					replies = (List) call(client, "logout");
					break;
				default:
					log.println("unknown command " + w[0]);
					ok = false;
				}
				if (!cmd.equals("mget") && !cmd.equals("mdelete")) log(log, replies);
				if (!ok || failed(replies)) {
					ok = false;
					break;
				}
			}
		} finally {
			if (!ok) call(client, "logout");
		}
		if (!ok) {
			p.setMsgProperty("STATUS", "ERROR");
			log(com.ibm.edi.common.logging.LogEntry.SEV_ERROR, "EM0100", new Object[] { "WDIFTPComponent", transcript.getAbsolutePath() });
		}
	}

	/** Asks the host's sslParams plug-in for the SSLContext and gives it to the client's FTPS socket. */
	private static void secure(Object info) throws Exception {
		call(info, "setSSL", true);
		Object params = AbsConfigFactory.newPlugin("sslParams");
		if (params == null) return;
		Object ctx = call(params, "getSSLContext", info, false);
		Class.forName("com.ibm.edi.ftp.client.FTPSControlSocket").getField("sslContext").set(null, ctx);
	}

	private static List command(Object client, String command, boolean data) throws Exception {
		return (List) call(client, "executeFTPCommand", command, data);
	}

	/** No reply, or a last reply with a 4xx or 5xx code. */
	private static boolean failed(List replies) throws Exception {
		if (replies == null || replies.isEmpty()) return true;
		String code = (String) call(replies.get(replies.size() - 1), "getCode");
		return code != null && (code.startsWith("4") || code.startsWith("5"));
	}

	/** The file names of a listing: the data lines the client adds to the transfer's opening (1xx) reply. */
	private static List<String> names(List replies) throws Exception {
		List<String> out = new ArrayList<String>();
		for (Object r : replies) {
			String code = (String) call(r, "getCode");
			if (code == null || !code.startsWith("1")) continue;
			String[] lines = ((String) call(r, "getText")).split("\r?\n");
			for (int i = 1; i < lines.length; i++) if (!lines[i].trim().isEmpty()) out.add(lines[i].trim());
		}
		return out;
	}

	private static void log(PrintWriter log, List replies) throws Exception {
		if (replies == null) {
			log.println("< no reply");
			return;
		}
		for (Object r : replies) log.println("< " + call(r, "getCode") + " " + call(r, "getText"));
	}

	private static String name(String path) {
		return new File(path).getName();
	}

	private static String substitute(String line, MsgProperties p) {
		Matcher m = VAR.matcher(line);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String v = null;
			for (Enumeration e = p.getKeyList(); e.hasMoreElements() && v == null;) {
				String k = (String) e.nextElement();
				if (k.equalsIgnoreCase("FTPVariable." + m.group(1))) v = p.getMsgProperty(k);
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? m.group() : v));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** Calls the public method of that name and argument count. */
	private static Object call(Object target, String method, Object... args) throws Exception {
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length) return m.invoke(target, args);
		}
		throw new NoSuchMethodException(target.getClass().getName() + "." + method);
	}
}
