package com.ibm.bcg.delivery.ftp.client;

import com.ibm.bcg.util.IPV6AddressParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The control connection of a plain FTP client: it sends commands and reads and checks the
 * server's replies against the reply codes valid for each command (FTPReplyCodes), and opens the
 * data connections. The FTPS control socket switches these streams to TLS after init.
 */
public class FTPControlSocket implements FTPControlSocketInterface
{
	protected Socket controlsocket = null;
	protected BufferedReader reader = null;
	protected Writer writer = null;
	protected String FTPServerAddress = null;
	protected IPV6AddressParser ipv6 = new IPV6AddressParser();

	public FTPControlSocket()
	{
	}

	/**
	 * Connects to the server of the info and reads its greeting.
	 */
	public void init(FTPInfo info) throws BCGFTPException
	{
		if (info == null || info.getHostAddress() == null)
			throw new BCGFTPException("Arguments are null", null, null, null);
		FTPServerAddress = info.getHostAddress();
		try
		{
			controlsocket = new Socket(FTPServerAddress, info.getPort());
			reader = new BufferedReader(new InputStreamReader(controlsocket.getInputStream(), "ISO-8859-1"));
			writer = new OutputStreamWriter(controlsocket.getOutputStream(), "ISO-8859-1");
		}
		catch (IOException ioException)
		{
			throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, "BCG_FTP00001E_key",
					new Object[] { ioException.toString() }, ioException);
		}
		_validateReply(readReply(), FTPReplyCodes.VALID_REPLY_CONNECT);
	}

	public void close() throws BCGFTPException
	{
		try
		{
			if (controlsocket != null)
				controlsocket.close();
		}
		catch (IOException ioException)
		{
			throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null,
					new Object[] { ioException.toString() }, ioException);
		}
	}

	/**
	 * Sends the command and checks the reply against the codes valid for its first word.
	 */
	public FTPReply sendCommand(String command) throws BCGFTPException
	{
		if (command == null)
			throw new BCGFTPException("Arguments are null", null, null, null);
		try
		{
			writer.write(command + FTPConstants.FTP_EOL);
			writer.flush();
		}
		catch (IOException ioException)
		{
			throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null,
					new Object[] { ioException.toString() }, ioException);
		}
		int space = command.indexOf(' ');
		String verb = (space > 0 ? command.substring(0, space) : command).trim().toUpperCase();
		return _validateReply(readReply(), FTPReplyCodes.getValidReplyCodes(verb));
	}

	/**
	 * Reads the reply that ends a transfer on the data connection.
	 */
	public FTPReply validateReply() throws BCGFTPException
	{
		return _validateReply(readReply(), FTPReplyCodes.VALID_REPLY_CTRL);
	}

	/**
	 * Reads one reply, all the lines of a multi-line one ("123-..." up to "123 ...").
	 */
	protected String readReply() throws BCGFTPException
	{
		try
		{
			String line = reader.readLine();
			if (line == null)
				throw new BCGFTPException("Connection closed by the FTP server", null, null, null);
			StringBuffer reply = new StringBuffer(line);
			if (line.length() > FTPConstants.FTPREPLYENDINDEX && line.charAt(FTPConstants.FTPREPLYENDINDEX) == '-')
			{
				String end = line.substring(0, FTPConstants.FTPREPLYENDINDEX) + FTPConstants.SPACE;
				do
				{
					line = reader.readLine();
					if (line == null)
						throw new BCGFTPException("Connection closed by the FTP server", null, null, null);
					reply.append(FTPConstants.NEWLINE).append(line);
				}
				while (!line.startsWith(end));
			}
			return reply.toString();
		}
		catch (IOException ioException)
		{
			throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null,
					new Object[] { ioException.toString() }, ioException);
		}
	}

	/**
	 * The reply's code and text (of its last line). A code that is not among the valid ones, or
	 * with no valid codes given a code of 400 or more, is an error.
	 */
	protected FTPReply _validateReply(String response, String[] validCodes) throws BCGFTPException
	{
		String last = response.substring(response.lastIndexOf(FTPConstants.NEWLINE) + 1);
		if (last.length() < FTPConstants.FTPREPLYENDINDEX)
			throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, "BCG_FTP00020E_key",
					new Object[] { response }, null);
		String code = last.substring(FTPConstants.FTPREPLYCODESTARTINDEX, FTPConstants.FTPREPLYENDINDEX);
		String text = last.length() > FTPConstants.FTPREPLYTEXTINDEX ? last.substring(FTPConstants.FTPREPLYTEXTINDEX) : "";
		boolean valid = validCodes == null ? code.charAt(0) < '4' : false;
		for (int i = 0; validCodes != null && i < validCodes.length; i++)
			valid |= validCodes[i].equals(code);
		if (!valid)
			throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, "BCG_FTP00002E_key",
					new Object[] { response }, null);
		return new FTPReply(code, text);
	}

	/**
	 * Tells the server where to open the data connection of an active transfer (PORT, or EPRT
	 * for an IPv6 address).
	 */
	protected void setDataPort(InetAddress host, int port) throws BCGFTPException
	{
		if (host instanceof Inet6Address)
		{
			sendCommand("EPRT |2|" + host.getHostAddress() + "|" + port + "|");
			return;
		}
		byte[] a = host.getAddress();
		sendCommand("PORT " + (a[0] & 0xff) + "," + (a[1] & 0xff) + "," + (a[2] & 0xff) + "," + (a[3] & 0xff)
				+ "," + (port >> 8) + "," + (port & 0xff));
	}

	/**
	 * Opens the data connection: ACTIVE listens on this side of the control connection, any other
	 * mode connects to the port the server gives for PASV (EPSV for IPv6).
	 */
	public FTPDataSocketInterface getFTPDataSocket(String transferType, FTPInfo info) throws BCGFTPException
	{
		try
		{
			if (FTPConstants.ACTIVE.equalsIgnoreCase(transferType))
			{
				InetAddress local = controlsocket.getLocalAddress();
				ServerSocket socket = new ServerSocket(0, 1, local);
				boolean sent = false;
				try
				{
					setDataPort(local, socket.getLocalPort());
					sent = true;
				}
				finally
				{
					if (!sent)
						socket.close();
				}
				return new FTPActiveDataSocket(socket);
			}
			if (ipv6.isIPV6(FTPServerAddress))
			{
				String text = sendCommand("EPSV").getReplyText();
				String port = text.substring(text.indexOf('(') + 4, text.indexOf(')') - 1);
				return new FTPPassiveDataSocket(new Socket(FTPServerAddress, Integer.parseInt(port)));
			}
			String text = sendCommand("PASV").getReplyText();
			String[] parts = text.substring(text.indexOf('(') + 1, text.indexOf(')')).split(",");
			String host = parts[0].trim() + "." + parts[1].trim() + "." + parts[2].trim() + "." + parts[3].trim();
			int port = (Integer.parseInt(parts[4].trim()) << 8) + Integer.parseInt(parts[5].trim());
			return new FTPPassiveDataSocket(new Socket(host, port));
		}
		catch (IOException ioException)
		{
			throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null,
					new Object[] { ioException.toString() }, ioException);
		}
		catch (RuntimeException e)
		{
			throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, "BCG_FTP00020E_key",
					new Object[] { e.toString() }, e);
		}
	}
}
