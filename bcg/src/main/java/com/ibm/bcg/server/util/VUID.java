package com.ibm.bcg.server.util;

import java.net.InetAddress;
import java.rmi.dgc.VMID;
import java.security.SecureRandom;
import java.text.DecimalFormat;

import org.apache.log4j.Category;

/**
 * A unique message/event identifier, fixed when the instance is built. With the native library
 * of NativeLibraryUtil it is the millisecond timestamp, the MAC address, the six-digit process id
 * and 16 random hex characters; without it, the timestamp, the local IP address in hex and a VMID
 * with its ':' and '-' replaced by digits. Either way it holds only letters and digits, so it can
 * name files.
 */
public class VUID
{
	private static final Category LOGGER = Category.getInstance(VUID.class.getName());
	private static final char[] HEXCHARS = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Object MUTEX = new Object();

	private String vuid = null;

	public VUID()
	{
		String timestamp = String.valueOf(System.currentTimeMillis());
		String mac = null;
		try
		{
			mac = NativeLibraryUtil.getMAC();
		}
		catch (Exception e)
		{
			LOGGER.debug("no native MAC address: " + e.getMessage());
		}
		if (mac != null)
		{
			byte[] tail = new byte[8];
			RANDOM.nextBytes(tail);
			vuid = timestamp + mac + new DecimalFormat("000000").format(NativeLibraryUtil.getPid()) + hexDump(tail);
		}
		else
		{
			String ip = "";
			try
			{
				ip = hexDump(InetAddress.getLocalHost().getAddress());
			}
			catch (Exception e)
			{
				LOGGER.debug("local host address unknown: " + e.getMessage());
			}
			String vmid = null;
			synchronized (MUTEX)
			{
				vmid = new VMID().toString();
			}
			vuid = timestamp + ip + vmid.replace(':', '0').replace('-', '9');
		}
	}

	/**
	 * Message ID and event ID are the same value.
	 */
	public String getMessageID()
	{
		return vuid;
	}

	public String getEventID()
	{
		return vuid;
	}

	public String toString()
	{
		return vuid;
	}

	private static String hexDump(byte[] buf)
	{
		StringBuffer sb = new StringBuffer(buf.length * 2);
		for (int i = 0; i < buf.length; i++)
		{
			sb.append(HEXCHARS[(buf[i] >> 4) & 0x0F]);
			sb.append(HEXCHARS[buf[i] & 0x0F]);
		}
		return sb.toString();
	}
}
