package com.ibm.bcg.server.dae;

import com.ibm.bcg.resend.ResendDB;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.InboundDirectory;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.BusinessDocumentUtil;
import com.ibm.bcg.util.DocMgrState;
import com.ibm.bcg.util.JMSQueueSender;
import com.ibm.bcg.util.MessageStoreDb;
import com.ibm.bcg.util.Util;

import commonj.work.Work;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Work item that polls the inbound directory, locks each file, rebuilds the business document it
 * names, and queues it to BPE_Inbound. The file is deleted on success and moved to REJInbound when
 * the send fails. It loops until terminate() or release() clears active.
 */
public class DAEngineWork implements Work 
{
	public static final String copyright = "Licensed Material - Property of Examplesoft "
		+ ", 5724-E75,5724-E87,5724-L68,5724-L69."
		+ "  "
		+ "(C) Copyright Examplesoft Corp. 2001,2007"
		+ " - All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure"
		+ " restricted by GSA ADP Schedule Contract with Examplesoft Corp.";
	private static final String sourceClass = DAEngineWork.class.getName();
	private static final BCGLogger m_logger =
		LoggerFactory.getLoggerInstance(sourceClass);
	private BusinessDocumentUtil bdoUtil = new BusinessDocumentUtil();

	private InboundDirectory vmsInboundDir;
	private File BPEInbound;
	private File REJInbound;
	private File REJTooBig;
	private int pollinterval;
	private long maxContentSize;
	private VMSLog logger;
	private JMSQueueSender outbound;
	private String threadName;
	private volatile boolean active = true;
	private MessageStoreDb msgStoreDB;
	private boolean doTiming = false;
	private boolean doLogToDB = true;
	//for graceful termination
	private DocMgrState docMgrState = null;

	public DAEngineWork(
		InboundDirectory vmsInboundDir,
		File BPEInbound,
		File REJInbound,
		File REJTooBig,
		int pollinterval,
		long maxContentSize,
		VMSLog logger,
		JMSQueueSender outbound,
		boolean doLogToDB)
	{
		final String sourceMethod = "DAEngineWork";
		this.vmsInboundDir = vmsInboundDir;
		this.BPEInbound = BPEInbound;
		this.REJInbound = REJInbound;
		this.REJTooBig = REJTooBig;
		this.pollinterval = pollinterval;
		this.maxContentSize = maxContentSize;
		this.logger = logger;
		this.outbound = outbound;
		this.doLogToDB = doLogToDB;
		this.docMgrState = new DocMgrState();
		m_logger.debug(
			DAEngineWork.sourceClass,
			sourceMethod,
			"Created DAEngine Work for:" + vmsInboundDir);
			
		//try to connect to the JMS queue
		if (!outbound.connect())
		{
			m_logger.error(
				DAEngineWork.sourceClass,
				sourceMethod,
				"Unable to connect to BPE_Inbound queue.");
		}
	}

	/** This method is called if the work manager needs to be shutdown. It will
				make the DAE end gracefully.  
			*/
	public void terminate()
	{
		final String sourceMethod = "terminate";
		m_logger.info(
			DAEngineWork.sourceClass,
			sourceMethod,
			"DAEngineWork received terminate()");
		this.docMgrState.setShutDown(
			true); //clients shutting down are marked on docmgrstate
		this.active = false; //set so we dont process anymore files in the directory
		m_logger.exit(
			DAEngineWork.sourceClass,
			sourceMethod,
			"Exiting terminate()");
	}

	/** This method polls the inbound directory and processes the 
			files found, call to this method is blocking.
		*/
	public void run()
	{
		final String sourceMethod = "run";
		m_logger.entry(DAEngineWork.sourceClass, sourceMethod, "Entering run()");
		threadName = Thread.currentThread().getName();

		while (active)
		{
			doTiming = DebugLogger.isDebugEnabled(DAEngineWork.sourceClass);

			File[] fileArray = vmsInboundDir.getFiles();
			if (fileArray == null || fileArray.length == 0)
			{
				try
				{
					// An empty or null listing waits pollinterval milliseconds before the next
					// poll, so the loop never spins.
					Thread.sleep(pollinterval);
				}
				catch (InterruptedException ie)
				{
					// Interruption is only logged and polling goes on; only active stops the loop.
					m_logger.error(
						sourceClass,
						sourceMethod,
						"DAEWork interrupted" + '\n' + VMSLog.getStackTrace(ie));
				} // end try catch
			}
			else
			{
				// A batch is always finished once started, because active is only checked between
				// batches.
				for (int i = 0; i < fileArray.length; i++)
				{
					boolean locked = false;
					if (fileArray[i] != null)
					{
						// removeFromIssuedFiles below runs whether or not the lock was taken. The
						// lock is returned only after processFile comes back.
						locked =
							vmsInboundDir.getLock(fileArray[i].getName());
						if (locked)
						{
							// processFile catches every Exception, so one bad file never ends the
							// loop or skips returnLock.
							this.processFile(fileArray[i]);
							vmsInboundDir.returnLock(fileArray[i].getName());
						}
						vmsInboundDir.removeFromIssuedFiles(
						fileArray[i].getName());
					}
				}
			}
		} //while active end

		//terminate has been called 
		m_logger.info(sourceClass, sourceMethod, "Shutting Down");
		try
		{
			// The queue is closed only after the loop ends. A failure here is logged at debug
			// level and not rethrown.
			outbound.close();
		}
		catch (Exception e)
		{
			m_logger.debug(
				sourceClass,
				sourceMethod,
				"Exception while shutting down.");
			m_logger.debug(sourceClass, sourceMethod, VMSLog.getStackTrace(e));
		}
		m_logger.exit(sourceClass, sourceMethod, "Exiting run()");
	} //run()


	/**
		This method processes the given VUID and its associated files as follows:
		Get the BDO for the given VUID
		Send it on to the BPE_Inbound queue
	*/
	private void processFile(File newFile)
	{
		try
		{
			final String sourceMethod = "processFile";
			m_logger.entry(
				DAEngineWork.sourceClass,
				sourceMethod,
				"Entering processFile()");

			if (DebugLogger.isDebugEnabled(sourceClass))
			{
				DebugLogger.debug(
					sourceClass,
					sourceMethod,
					"Attempting to Process File: " + newFile);
			}

			long start = 0, end = 0;
			if (m_logger.isLoggable(sourceClass, 4))
				start = System.currentTimeMillis();

			BusinessDocument vcDoc = null;
			// The whole file name is handed on; deserializeDoc takes the VUID from before its first dot.
			String vuid = newFile.getName();
			File filePath = newFile.getParentFile();				
			if (filePath != null)
			{
				m_logger.debug(
					sourceClass,
					sourceMethod,
					"VUID for file is:" + vuid);
				m_logger.debug(
					sourceClass,
					sourceMethod,
					"File Path is:" + filePath.getAbsolutePath());
				//get the BDO for this VUID
				try
				{
					vcDoc = Util.deserializeDoc(vuid, filePath);
					if (vcDoc != null)
					{
						moveToBPEInbound(vcDoc);
						m_logger.debug(
							sourceClass,
							sourceMethod,
							"Got the BDO as:" + vcDoc.toString());
					}
				}
				catch (BcgException bcgExp)
				{
					// On a deserialize failure vcDoc stays null, so the file is neither deleted
					// nor rejected and stays in the inbound directory.
					m_logger.warning(
						sourceClass,
						sourceMethod,
						bcgExp.getArgs() + bcgExp.getMessage());
				}
			}
			else
			{
				m_logger.error(
					sourceClass,
					sourceMethod,
					"Unable to get the parent file directory for the file"
						+ newFile.getAbsolutePath());
			}

			//send it to the BPE queue
			if (vcDoc != null)
			{
				this.sendToBPE(vcDoc, newFile);
			}
			else
			{
				m_logger.warning(
					sourceClass,
					sourceMethod,
					"Business Doc is NULL "
						+ "If this message loggedcontinously "
						+ "and document stuck at router_in "
						+ "please contact support team");
			}
			if (m_logger.isLoggable(sourceClass, 4))
			{
				end = System.currentTimeMillis();
				m_logger.debug(
					sourceClass,
					sourceMethod,
					"File process time: "
						+ newFile.getName()
						+ "was: "
						+ (end - start)
						+ " ms");
			} //endif
			m_logger.exit(
				DAEngineWork.sourceClass,
				sourceMethod,
				"Exiting processFile()");
		}
		catch(Exception exp)
		{
			m_logger.warning(
				sourceClass,
				"processFile",
				"DAE Process interruption: "+ exp.getMessage());
		}
	} //processFile()

	/**
			This method sends a given BDO to the BPE_Inbound 
		queue, and if the enqueue operaton is successful, the processed file 
		is deleted. If the enqueue operation fails, the files 
		are sent to the REJECT inbound as follows:
		1)  The metadata file is moved to REJECT as <vuid>.vmd
		2)  The original content file is moved to REJECT as <vuid>.vcm
		
		
		@param vcDoc,  the BDO representing the VUID
		@param processedFile, the file to be deleted after successful 
		enqueue operation
	*/
	private void sendToBPE(BusinessDocument vcDoc, File processedFile)
	{
		final String sourceMethod = "sendToBPE";
		m_logger.entry(
			DAEngineWork.sourceClass,
			sourceMethod,
			"Entering sendToBPE()");

		if (DebugLogger.isDebugEnabled(sourceClass))
		{
			DebugLogger.debug(
				sourceClass,
				sourceMethod,
				"Attempting to Send to BPE, Doc: " + vcDoc);
		}
		
		long start = 0, end = 0;
		if (m_logger.isLoggable(sourceClass, 4))
			start = System.currentTimeMillis();
		
		// The inbound file name is copied to x-out-filename only when present. Otherwise any
		// existing x-out-filename is left as it is.
		String x_in_FileName = vcDoc.getValue("x-aux-in-file-name");
		
		if(x_in_FileName != null)
			vcDoc.setValue("x-out-filename", x_in_FileName);

		m_logger.debug(
			sourceClass,
			sourceMethod,
			"DAE sending document to Outbound...");
		// This passes the same DocMgrState that terminate() and release() mark as shutting down.
		boolean bDocSent =
			outbound.send(vcDoc, true, true, this.docMgrState);
		if (!bDocSent)
		{
			m_logger.error(
				sourceClass,
				sourceMethod,
				"Error in Send to BPE for: " + vcDoc.getVUID());
			
			//Send it to Reject
			this.rejectOnDAError(vcDoc);
		}
		else
		{
			m_logger.debug(
				sourceClass,
				sourceMethod,
				"Document sent to BPE..." + vcDoc.getVUID());
			//delete the file for this injected VUID
			boolean fileDeleted = processedFile.delete();
			if (!fileDeleted)
			{
				m_logger.error(
					sourceClass,
					sourceMethod,
					"Cannot delete file:" + processedFile.getAbsolutePath());
			} //endif
		} //endif
		
		//timing
		if (m_logger.isLoggable(sourceClass, 4))
		{
			end = System.currentTimeMillis();
			m_logger.debug(sourceClass, sourceMethod,
					"sendToBPE() time: " + (end - start) + " ms");
		} //endif
		
		m_logger.exit(DAEngineWork.sourceClass, sourceMethod, "Exiting"
				+ "sendToBPE()");
		
	} //sendToBPE()

	/**
	 * Moves the document's content and header out of the polled inbound directory into the BPE's
	 * in-process directory, under the day's first subvolume as the stores name it (ArchiveDb),
	 * &lt;date&gt;/0/&lt;last two characters of the VUID&gt;/&lt;VUID&gt; (and .vhd), where the workflows write
	 * their files beside it. A document whose content can't be moved stays where it is.
	 */
	private void moveToBPEInbound(BusinessDocument vcDoc)
	{
		String vuid = vcDoc.getVUID();
		File content = new File(BPEInbound, Util.getCurrentDateTimeYYYYDDMM() + "/0/" + vuid.substring(vuid.length() - 2) + "/" + vuid);
		File header = (File) vcDoc.getObject("HeaderFilePath");
		if (moveFile(vcDoc.getOriginalFile(), content))
		{
			vcDoc.setOriginalFile(content);
			vcDoc.setLocation(content);
			if (header != null && moveFile(header, new File(content.getPath() + ".vhd")))
				vcDoc.setValue("HeaderFilePath", new File(content.getPath() + ".vhd"));
		}
	}

	private void rejectOnDAError(File metafile)
	{
		final String sourceMethod = "rejectOnDAError";
		m_logger.entry(
			DAEngineWork.sourceClass,
			sourceMethod, 
			"Entering rejectOnDAError()");
		
		if (DebugLogger.isDebugEnabled(sourceClass))
		{
			DebugLogger.debug(
				sourceClass,
				sourceMethod,
				"Attempting to Reject after DAE Error, Doc: " + metafile);
		}
		String vuid = getVUID(metafile);
		
		// Here the .vcm and .vhd paths are built from the vuid inside the inbound directory rather
		// than read from a document.
		moveByCopy(metafile, new File(REJInbound, vuid + ".vmd"));
		moveFile(new File(vmsInboundDir.getDirectory(),vuid+".vcm")
				,new File(REJInbound, vuid + ".vcm"));
		moveByCopy( new File(vmsInboundDir.getDirectory(),vuid+".vhd"),
						new File(REJInbound,vuid+".vhd"));


		Message mess = new Message("210032", 
				"Failed", "Error");
       	if(this.getHostIP() != null)
       	{
		   mess.setValue("HostIPAddress", this.getHostIP());
       	}
       	
       	mess.setValue("MessageName", 
				"System Error in DAEngine for VUID :" + vuid);
		mess.setValue("ArgumentString", vuid);
		logger.log("rejectOnDAError", mess);
		
		//update resend failed_location and status
		ResendDB resendDB = new ResendDB();
		// Marks the resend record for this VUID as failed at "DAE".
		resendDB.updateFailedLocation( vuid, "DAE", 1);
	
		m_logger.exit(
			DAEngineWork.sourceClass, 
			sourceMethod, "Exiting"
				+ "rejectOnDAError()");
		
	} //rejectOnDAError(File metafile)

	/**
	 * Cuts at the first dot: "abc.vmd" gives "abc" and "a.b.vmd" gives "a". A name with no dot, or
	 * one starting with a dot, is returned whole.
	 */
	private String getVUID(File file)
	{
		String name = file.getName();
		int dotIndex = name.indexOf(".");
		if (dotIndex > 0)
			name = name.substring(0, dotIndex);
		return name;
	} //getVUID()

	/**
		This method moves the given file to the new path passed
	*/
	private boolean moveFile(File oldFile, File newFile)
	{
		final String sourceMethod = "moveFile";
		m_logger.entry(
			DAEngineWork.sourceClass,
			sourceMethod,
			"Entering moveFile()");
		if (DebugLogger.isDebugEnabled(sourceClass))
		{
			DebugLogger.debug(
				sourceClass,
				sourceMethod,
				"Attempting to Move File: <"
					+ oldFile
					+ "> to <"
					+ newFile
					+ ">");
		}
		boolean success = false;
		try
		{
			// Three tries in order: plain rename, rename after creating the target's parent
			// directories, then copy and delete.
			success = oldFile.renameTo(newFile);
			if (!success)
			{
				m_logger.debug(
					sourceClass,
					sourceMethod,
					"Error in file move - trying to create parent dir.");
				newFile.getParentFile().mkdirs();
				success = oldFile.renameTo(newFile);
			} //endif
			
			if(!success)
			{
				//check if we can move the file by copy. Only a +ive
				//return on the copy is considered as success
				long bytesCopied = Util.copyFile(oldFile, newFile);
				// A copy of zero bytes counts as failure, so an empty file is never moved by copy.
				// It returns false when the copy worked but the delete did not, leaving both files
				// in place.
				if (bytesCopied > 0 && bytesCopied == oldFile.length())
				{
					success = oldFile.delete();
				}  
			} //endif
		}
		catch (Exception e)
		{
			m_logger.error(
				sourceClass,
				sourceMethod,
				"Error in File Move. Exception "+VMSLog.getStackTrace(e));
			// Any exception, including one from a missing parent directory, gives false rather
			// than propagating.
			success = false;
		} //endif
		return success;
	} //moveFile()



	/** Copies the source file to the target and deletes the source if anything was copied. */
	private boolean moveByCopy(File srcFile, File targetFile)
	{
		boolean success = true;

		// Only a positive byte count deletes the source. An empty or unreadable source returns
		// false and is left where it is.
		long bytesCopied = Util.copyFile(srcFile, targetFile);
		if (bytesCopied > 0 && bytesCopied == srcFile.length())
		{
			success = srcFile.delete();
		} //endif
		else
		{
			success = false;
		} //endif
		return success;
	} //moveByCopy()



	/* ************************************************************************
	This method retrieves the localhost ip address, if a UnknownHostException 
	occurs then, the ip address is set as "Unknown Host". 
	
	@return the local host ip 
	
	@throws not applicable since the UnknownHostException thrown is caught and
	handled.
	
	************************************************************************ */
	String getHostIP()
	{
	    String hostIP = null;            
	    
	    try
	    {
	        //get the host ip address
	        hostIP  = InetAddress.getLocalHost().getHostAddress();
	    } //endtry 
	    catch( UnknownHostException uhe )
	    {
	        // On lookup failure the text "Unknown Host" is used in place of an address.
	        hostIP = "Unknown Host";
	    } //endcatch 
	    
	    return hostIP;
	    
	} //getHostIP() 
	

	//to reject on DAEngine Error
	private void rejectOnDAError(BusinessDocument vcDoc)
	{
		final String sourceMethod = "rejectOnDAError";
		m_logger.entry(
			DAEngineWork.sourceClass,
			sourceMethod, 
			"Entering rejectOnDAError()");
		
		// The header is optional and keeps its own name. Content and metadata are renamed to
		// <vuid>.vcm and <vuid>.vmd, where the vuid comes from the metadata file name.
		File header = (File)vcDoc.getObject("HeaderFilePath");
		File content = vcDoc.getOriginalFile();
		File metadata = (File)vcDoc.getObject("MetaFilePath");
		String vuid = getVUID(metadata);
		
		if (DebugLogger.isDebugEnabled(sourceClass))
		{
			DebugLogger.debug(
				sourceClass,
				sourceMethod,
				"Attempting to Reject after DAE Error, Doc: " + metadata);
		}
		
		if(header != null)
		{
		    File rejHeader = new File(REJInbound, header.getName()); 
		    moveByCopy( header,rejHeader);
		}
		File rejContent = new File(REJInbound, vuid + ".vcm");
		File rejMetadata = new File(REJInbound, vuid + ".vmd");
		// Move results are ignored, so a failed move does not stop the remaining moves or the log
		// message.
		moveFile(content, rejContent);
		moveByCopy(metadata, rejMetadata);


		Message mess = new Message("210032", 
				"Failed", "Error");
       	if(this.getHostIP() != null)
       	{
		   mess.setValue("HostIPAddress", this.getHostIP());
       	}
       	
       	mess.setValue("MessageName", 
				"System Error in DAEngine for VUID :" + vuid);
		mess.setValue("ArgumentString", vuid);
		logger.log("rejectOnDAError", mess);
		
	} //rejectOnDAError(BusinessDocument vcDoc)
	
	public void release() 
		//do actuall work for graceful termination
	{
			final String sourceMethod = "release";
			m_logger.entry(
				DAEngineWork.sourceClass,
				sourceMethod,
				"Entering"+sourceMethod+"()");
				
			// Same effect as terminate(): the shutdown flag is set and the running loop stops
			// after its current batch.
			this.docMgrState.setShutDown(true); 
									//clients shutting down are marked on docmgrstate	
			this.active = false;  //set so we dont process anymore files in the
									//directory
				
			m_logger.exit(
				DAEngineWork.sourceClass,
				sourceMethod, 
				"Exiting"+sourceMethod+"()");
		
	}//release

	public boolean isDaemon()
	{
		return false;
	}


}//EOC
