package com.ibm.bcg.host;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.GatewayHost;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.List;
import java.util.Collections;
import java.util.Map;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * The host of the background engines' tests: the gateway's start binds its facilities
 * (GatewayHost), with the test's bcg.* settings in the application environment. Helpers read and
 * write the test's rows.
 */
public final class EngineTestHost
{
	private EngineTestHost()
	{
	}

	/**
	 * @param props the application's settings for the test
	 */
	public static void start(Map<String, String> props) throws Exception
	{
		for (Iterator<Map.Entry<String, String>> it = props.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry<String, String> prop = it.next();
			System.setProperty(prop.getKey(), prop.getValue());
		}
		GatewayHost.bind();
	}

	public static int update(String sql, Object... params) throws Exception
	{
		try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql))
		{
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			return ps.executeUpdate();
		}
	}

	/** The first column of the first row as a string, or null. */
	public static String query(String sql, Object... params) throws Exception
	{
		try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql))
		{
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			try (ResultSet rs = ps.executeQuery())
			{
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	public interface Condition
	{
		boolean holds() throws Exception;
	}

	/** Waits up to timeoutMs for the condition; returns whether it came true. */
	public static boolean await(Condition condition, long timeoutMs) throws Exception
	{
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.holds())
		{
			if (System.currentTimeMillis() > end)
				return false;
			Thread.sleep(100);
		}
		return true;
	}

	/** A mail server on this machine that accepts every message and records the dialog. */
	public static ServerSocket mailServer(List<String> dialog) throws Exception
	{
		ServerSocket server = new ServerSocket(0);
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket s = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					PrintWriter out = new PrintWriter(s.getOutputStream(), true);
					out.print("220 test\r\n");
					out.flush();
					boolean data = false;
					for (String line = in.readLine(); line != null; line = in.readLine()) {
						dialog.add(line);
						if (data) {
							if (line.equals(".")) {
								data = false;
								out.print("250 ok\r\n");
							}
						} else if (line.startsWith("DATA")) {
							data = true;
							out.print("354 go on\r\n");
						} else if (line.startsWith("QUIT")) {
							out.print("221 bye\r\n");
							out.flush();
							break;
						} else {
							out.print("250 ok\r\n");
						}
						out.flush();
					}
				} catch (Exception e) {
					// closed at the end of the tests
				}
			}
		});
		t.setDaemon(true);
		t.start();
		return server;
	}

	/**
	 * An FTP server on this machine at the port, started; each user (name, home directory) logs on
	 * with the password "secret" and may write.
	 */
	public static FtpServer ftpServer(int port, Map<String, File> homes) throws Exception
	{
		return ftpServer(port, homes, true);
	}

	/**
	 * The same; without active, it takes passive (PASV) data connections only, as a server behind a
	 * firewall does.
	 */
	public static FtpServer ftpServer(int port, Map<String, File> homes, boolean active) throws Exception
	{
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
		data.setActiveEnabled(active);
		listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		for (Map.Entry<String, File> home : homes.entrySet())
		{
			BaseUser user = new BaseUser();
			user.setName(home.getKey());
			user.setPassword("secret");
			user.setHomeDirectory(home.getValue().getPath());
			user.setAuthorities(Collections.singletonList(new WritePermission()));
			users.save(user);
		}
		factory.setUserManager(users);
		FtpServer server = factory.createServer();
		server.start();
		return server;
	}
}
