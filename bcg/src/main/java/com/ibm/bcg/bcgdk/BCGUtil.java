/*
 * Builds an identifier string once, in the constructor, and returns it from getMessageID,
 * getEventID and toString. On Linux, SunOS, AIX or any Windows name, the id is the current millis,
 * the native MAC, a six-digit pid and a tail: 8 bytes from /dev/urandom as 16 hex chars, or a
 * 16-digit counter when urandom could not be opened. If the platform is unknown or a native call
 * throws, the static nativeStatus is cleared, and this and every later instance use millis, local
 * IP in hex and a VMID string instead. The static mutex serializes the shared urandom stream, the
 * counter and VMID creation.
 */
package com.ibm.bcg.bcgdk;

import com.ibm.bcg.bcgdk.receiver.ReceiverConfig;
import com.ibm.bcg.server.util.AIXNative;
import com.ibm.bcg.server.util.LinuxNative;
import com.ibm.bcg.server.util.SolarisNative;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.server.util.Win32Native;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.rmi.dgc.VMID;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Random;

/**
 * BCG Utility class contains the methods required for interacting with util services
 *
 *
 */


public class BCGUtil
{
	protected ReceiverConfig recConfig = null;
    protected String sourceClass = getClass().getName();

    protected BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
    public static final String copyright =
        "Licensed Materials - Property of Example Vendor , 5724-L68, 5724-L69. " +
        "(C) Copyright Example Vendor 2007 - All Rights Reserved. US Government " +
        "Users Restricted Rights - Use, duplication or disclosure restricted by " +
        "GSA ADP Schedule Contract with Example Vendor.";

	public static String generateUID ()
	{
		return null;
	}
	private static final String OS_LINUX = "Linux";
	private static final String OS_SUNOS = "SunOS";
	private static final String OS_AIX = "AIX";
	private static final String OS_WINDOWS = "Windows";


	/**
	 * Pads the pid to at least six digits, so pid 42 becomes "000042".
	 */
	private DecimalFormat pidformat = new DecimalFormat("000000");
	/**
	 * Pads the counter tail to sixteen digits, so counter 7 becomes "0000000000000007".
	 */
	private DecimalFormat tailFormat = new DecimalFormat("0000000000000000");
	private String vuid = null;
	private static char[] hexchars = {'0','1','2','3','4','5','6','7','8','9', 'A','B','C','D','E','F'};
	private static FileInputStream fis = null;

	private static String source_Class = BCGUtil.class.getName();
	private static BCGLogger logger = LoggerFactory.getLoggerInstance(source_Class);

	private Random random = new Random(new Date().getTime());
	/**
	 * Shared by all instances and only ever set to false, so one failure switches the whole
	 * process to the fallback id.
	 */
	private static boolean nativeStatus = true;
	private static boolean urandomStatus = true;
	private static Object mutex = new Object();

	private static String osName;
	private static String osType = null;
	private static int counter = 0;

	static {
		try {
	 		osName = System.getProperty("os.name");
	 		logger.info(source_Class,source_Class,"VUID osName = " + osName);
			// Opened once for the class and read by every instance; if opening fails,
			// urandomStatus is cleared and tails come from getCounter instead.
			fis = new FileInputStream("/dev/urandom");
	 	} catch (Exception e) {
	 		logger.debug(source_Class,source_Class,"exception opening urandom",e);
	 		urandomStatus = false;
	 	}
	}

	/**
	 * constructor queries OS and creates the message identifier
	 *
	 */
	public BCGUtil()
	{
		String sourceMethod = "BCGUtil";
		try {
			// Linux, SunOS and AIX must match os.name exactly, while Windows matches as a
			// substring, e.g. "Windows 10".
			if(osName.equals(OS_LINUX))
			{
				if (nativeStatus){
					String timestamp = String.valueOf(new Date().getTime());
					String mac = LinuxNative.getMAC();
					String pid = pidformat.format(LinuxNative.getPid());
					String tail;
					if (urandomStatus) {
						tail = getRandomByteString(8);
					} else {
						tail = tailFormat.format(getCounter());
					}
					vuid = timestamp + mac + pid + tail;
				} else {
					// When nativeStatus is already false, vuid stays null here and the fallback
					// block below fills it.
					logger.debug(source_Class,sourceMethod,"no native: getPid="+LinuxNative.getPid() + "  nativeStatus=" + nativeStatus);
					nativeStatus = false;
				}
			}
			else if(osName.equals(OS_SUNOS))
			{
				if (nativeStatus){
					String timestamp = String.valueOf(new Date().getTime());
					String mac = SolarisNative.getMAC();
					String pid = pidformat.format(SolarisNative.getPid());
					String tail;
					if (urandomStatus) {
						tail = getRandomByteString(8);
					} else {
						tail = tailFormat.format(getCounter());
					}
					vuid = timestamp + mac + pid + tail;
				} else {
					logger.debug(source_Class,sourceMethod,"no native: getPid="+SolarisNative.getPid() + "  m_nativeStatus=" + nativeStatus);
					nativeStatus = false;
				}
			}
			else if(osName.equals(OS_AIX))
			{
				if (nativeStatus){
					String timestamp = String.valueOf(new Date().getTime());
					String mac = AIXNative.getMAC();
					String pid = pidformat.format(AIXNative.getPid());
					String tail;
					if (urandomStatus) {
						tail = getRandomByteString(8);
					} else {
						tail = tailFormat.format(getCounter());
					}
					vuid = timestamp + mac + pid + tail;
				} else {
					logger.debug(source_Class,sourceMethod,"no native: getPid="+AIXNative.getPid() + "  nativeStatus=" + nativeStatus);
					nativeStatus = false;
				}
			}
			else if(osName.indexOf(OS_WINDOWS) != -1)
			{
				//Windows
				if (nativeStatus){
					String timestamp = String.valueOf(new Date().getTime());
					String mac = Win32Native.getMAC();
					String pid = pidformat.format(Win32Native.getPid());
					String tail;
					if (urandomStatus) {
						tail = getRandomByteString(8);
					} else {
						tail = tailFormat.format(getCounter());
					}
					vuid = timestamp + mac + pid + tail;
				} else {
					logger.debug(source_Class,sourceMethod,"no native: getPid="+Win32Native.getPid() + "  m_nativeStatus=" + nativeStatus);
					nativeStatus = false;
				}
			}
			else
			{
				//VUID not supported
				logger.warning(source_Class,sourceMethod, "Native VUID not supported on platform " + osName);
				nativeStatus = false;
			}
		} catch (Exception e) {
			// Any exception from a native call or the urandom read lands here, so the id is
			// rebuilt by the fallback below.
			logger.debug(source_Class,sourceMethod, "no native: caught exception", e);
			nativeStatus = false;
		}

		if (!nativeStatus) {
			logger.warning(source_Class,sourceMethod, "Native VUID not available");
			byte[] ipbytes = null;
			try {
				// An IPv4 address gives 4 bytes, so 8 hex chars; if the lookup fails ipbytes stays
				// null and the IP part is empty.
				ipbytes = InetAddress.getLocalHost().getAddress();
			} catch (Exception e) {
				// unlikely exception
			}
			String timestamp = String.valueOf(new Date().getTime());
			String ip = ipbytes != null ? hexDump(ipbytes) : "";
			String vmid = null;
			synchronized (mutex) {
				vmid = new VMID().toString();
			}
			// The VMID string is used with every ':' turned into '0' and every '-' into '9', so
			// the id holds neither character.
			vmid = vmid.replace(':','0');
			vmid = vmid.replace('-','9');

			vuid = timestamp + ip + vmid;
		}
	}

	public String getMessageID()
	{
		return vuid;
	}

	@Override
	public String toString()
	{
		return getMessageID();
	}

	public String getEventID()
	{
		return vuid;
	}

	private static String hexDump(byte[] buf)
	{
		StringBuffer sb = new StringBuffer(buf.length);
		for (int i=0; i<buf.length; i++) {
			// The mask after the shift keeps negative bytes in 0..15: byte -89 shifts to -6, masks
			// to 10 ('A'), and its low nibble 7 gives "A7".
			int j = (((int)buf[i]) >> 4) & 0xF;
			sb.append(hexchars[j]);
			sb.append(hexchars[((int)buf[i])&0xF]);
		}
		return sb.toString();
	}

	private String getRandomByteString(int len) throws IOException
	{
		byte[] ba = new byte[len];
		synchronized (mutex)
		{
			// Reading under the mutex keeps instances from interleaving reads on the shared
			// stream.
			fis.read(ba);
		}
		return hexDump(ba);
	}

	private int getCounter()
	{
		synchronized (mutex)
		{
			// Wraps to 0 on reaching Integer.MAX_VALUE, so the value never overflows; from
			// MAX_VALUE-1 the next value is 0.
			counter = (counter + 1) % Integer.MAX_VALUE;
			return counter;
		}
	}

	public int reps = 1;
	/**
	 * Prints the message id of reps new VUID objects, one per line; reps of zero or less prints
	 * nothing.
	 */
	public void run()
	{
		for (int i=0; i<reps; i++)
		{
			VUID v = new VUID();
			System.out.println(v.getMessageID());
		}
	}



}
