/*
 * Copies a map stream into a file under a given folder, refusing names that resolve outside that
 * folder, and tests file names against the configured map extensions. storeWTXMap calls
 * checkAndFrameDestination first, so a rejected name throws before any output file is opened.
 * isWTXMapExtention is independent and does not touch the file system.
 */
package com.ibm.bcg.consoleUI.action.transformationMap;

import com.ibm.bcg.consoleEJB.validInteract.ValidInteractConstants;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Util
{
	private static final String sourceClass = Util.class.getName();
	/**
	 * At most this many bytes move per read, so a 10000-byte stream needs at least three reads,
	 * for example 4096, 4096 and 1808.
	 */
	private static final int BYTE_BUFFER_SIZE = 4096;
	private static BCGLogger logger = LoggerFactory.getLoggerInstance();
	/**
	 * Description	: To copy WTX Map into the given folder.
	 * 
	 * @param location
	 * @param fileName
	 * @param srcStream
	 * @return wtxFilePath
	 * @throws IOException
	 */
	public static String storeWTXMap(String location, String fileName, InputStream srcStream) throws IOException
	{
		String sourceMethod = "storeWTXMap";
		long copiedBytes = 0l;

		File destFile = null;
		BufferedOutputStream bos = null;
		String wtxFilePath = null;

		try
		{
			/* Validate and get the Destination Stream */
			destFile = checkAndFrameDestination (location, fileName);
			// The name is returned as given, not the resolved destination path.
			wtxFilePath = fileName;
			bos = new BufferedOutputStream (new FileOutputStream (destFile));

			byte b[] = new byte [BYTE_BUFFER_SIZE];
			int c;

			while ((c = srcStream.read (b)) != -1)
			{
				bos.write (b, 0, c);
				copiedBytes += c;				
			}
			
			bos.flush();		
					
		}
		catch (IOException ioe)
		{
			logger.error (sourceClass, sourceMethod, "Error in copying files", ioe);
			throw ioe;
		}
		finally
		{
			// The caller's source stream is closed here as well as the output. A close failure is
			// logged and swallowed, so it never replaces an IOException thrown by the copy.
			try
			{
				if (srcStream != null)
					srcStream.close();
				if (bos != null)
					bos.close();
			}
			catch (Exception e)
			{
				logger.error (sourceClass, sourceMethod, "Error while closing the streams", e);
			}
		}
		return wtxFilePath;
	}
	
	
	/**
	 * Description 		: To Get The WTX Map File Path
	 * 
	 * @param location
	 * @param fileName
	 * @return
	 * @throws IOException
	 */	
	private static File checkAndFrameDestination (String location, String fileName) throws IOException
	{
		File destFile = null;
		File destFolder = new File (location);

		if (!destFolder.exists())
			destFolder.mkdir();

		destFile = new File (location, fileName);

		// The name is accepted only if some ancestor of its canonical path equals the canonical
		// folder. Example: with location /maps, the name ../etc/x resolves to /etc/x, whose
		// ancestors /etc and / never equal /maps, so the IOException below is thrown; the name
		// sub/x passes through /maps/sub to /maps and is accepted.
		File baseDir = new File (location, ".").getCanonicalFile();
		for (File parent = destFile.getCanonicalFile().getParentFile(); parent != null; parent = parent.getParentFile())
		{
			if (parent.equals (baseDir))
				return destFile;
		}

		throw new IOException ("Invalid WTX Map file name: " + fileName);
	}
	
	/**
	 * Description 	: To check whether the file name has a WTX Map extension
	 */
	static boolean isWTXMapExtention (String fileName)
	{
		int indx = 0;
		for (; indx < ValidInteractConstants.WTX_MAP_EXTN.length; indx++)
		{
			// The name is lowercased and a dot must come before the extension, so for an entry
			// xyz, A.XYZ matches but Axyz does not.
			if (fileName.toLowerCase().endsWith ("." + ValidInteractConstants.WTX_MAP_EXTN[indx]))
				return true;	
		}
		return false;
	} 	
}
