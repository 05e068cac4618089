/*
 * Takes one file that a directory receiver found under a document root, renames it to a temporary
 * name built from its vuid, and passes it through the receiver framework as a document: first
 * preProcess, then process for each part that preProcess returns. The document's metadata and
 * transport headers come from parseMetaData, which works out the destination from the folder under
 * "Documents" and reads the size from the renamed file. The constructor must succeed first because
 * it checks the reject directory, and setDefaultDestination must be called before process for its
 * value to take effect. The location field is shared state: it starts as the original file,
 * moveToTemp replaces it, and the finally block in process uses it to move the file back to its
 * original name when processing does not finish.
 */
package com.ibm.bcg.server.receiver;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverException;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverUtil;
import com.ibm.bcg.bcgdk.receiver.ReceiverDocumentInterface;
import com.ibm.bcg.bcgdk.receiver.ReceiverFrameworkInterface;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.ReceiverFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/** 
    Class representing a file designated to be an independent document which has
    been detected by a DirectoryReceiver.  
  */

public class DirectoryFile {

    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75," +
                        "5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2004," +
                        "2007 - All Rights Reserved. The source code for this program is not published or otherwise" +
            "divested of its trade secrets, irrespective of what has been" +
                "deposited with the U.S. Copyright Office. ";          

    /**
     * Uses the runtime class rather than this class, so a subclass reports its own name as
     * SourceClass in the VMS events that logEvent writes.
     */
    protected final String MODULE = getClass().getName();
    protected static final String FileSeparator = System.getProperty("file.separator");
    protected static final String DEFAULT_DESTINATION = "Production";

    protected File  originalFile = null;    // the file we were instantiated with
    protected File  docRoot = null;         // the directory root we see the file under
    /**
     * Stays equal to originalFile until moveToTemp confirms that the temporary file exists; from
     * then on the metadata sizes, the deletion and the move back all use this file.
     */
    protected File  location = null;        // the location after rename to temporary
    protected String destination = null;    // the receiver destination type for the document
    /**
     * Also forms the stem of the temporary file name, so two instances need different vuids to
     * avoid renaming onto the same file.
     */
    protected String vuid = null;           // the vuid assigned to this file
    protected String defaultDest = DEFAULT_DESTINATION; // the default destination that has been set for the file
    protected String targetName = null;
    protected String targetType = null;
    /**
     * Filled in by direcCheck during construction; handleException writes error files here and
     * moves failed documents here.
     */
    private   File   rejectDir = null;
    private Config config = null;

    private static final String sourceClass = DirectoryFile.class.getName();
    private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);
    private static VMSLog vmsLog = new VMSLog(false, sourceClass);
    
    /**
     Constructor
     @param vuid the unique vuid assigned to this document
     @param config the receiver configuration
     @param docRoot the directory root for the search (where the target document is located)
     @param file the file to be processed
     @param targetName the name of the receiver target
     @throws BcgException indicates the reject directory is missing or not accessible
       */
        
    public DirectoryFile(String vuid, Config config, File docRoot, File file, String targetName) throws BcgException {
        this.vuid = vuid;
        this.config = config;
        this.docRoot = docRoot;
        this.originalFile = file;
        this.location = file;
       
        this.targetName = targetName;
        // The cast throws ClassCastException if the TRANSPORTTYPE attribute holds a non-String
        // value.
        this.targetType = (String)config.getAttribute("TRANSPORTTYPE");      
    
               // If the reject directory is missing, cannot be read or cannot be written, the
               // object is never created, so handleException always has a usable rejectDir.
               if(!direcCheck())
               {

               throw new BcgException("103203", "Error","120028","something wrong with POP3 receiver Directory Structure Please check");
               }
  
    }

    /** set the default destination to the one provided for the receiver
        @param destType the destination type to use when we can't determine it otherwise
    */
    public void setDefaultDestination(String destType) {
        // parseMetaData uses this value when getDestinationName finds no folder under "Documents".
        this.defaultDest = destType;
    }
    
    /**
     * Any exception that escapes is logged and rethrown to the caller, and the finally block then
     * tries to return the file to its original name.
     */
    public void process() throws Exception {
        String sourceMethod = "process";
        // Set once the rename has succeeded and cleared only after the temporary file has been
        // deleted, so every exit between those two points, including the early returns after
        // handleException, reaches the move back in finally.
        boolean restore = false;
        File contentFile = null;
        File hdrFile = null;
        ReceiverFrameworkInterface rcvrImpl = null;
        HashMap dataMap = null;
        ReceiverDocumentInterface rcvrDoc = BCGReceiverUtil.createReceiverDocument();
        BCGReceiverUtil.createReceiverDocument();
        try {    
            
            try {
                // A false result means the file disappeared before or during the rename, which
                // happens when another pass has already taken it; restore is still false, so
                // nothing is moved back.
                if(!moveToTemp()) {
                logger.info(sourceClass, sourceMethod, "Rename to temp file failed, source file does not exist any more, file=" + this.originalFile.getAbsolutePath());
                return;
                }
            } catch (BcgException bcge) {
                // Records the VMS event before rethrowing; restore is still false here, so the
                // finally block does nothing.
                logEvent(bcge.getEventCode(), "Error", bcge.getResourceId(), bcge.getArgs());
                throw bcge;
            } 
            restore = true;
            rcvrDoc.setDocument(location);
            ReceiverDocumentInterface rcDoc[] = null;
            try {
                // A null framework is turned into an exception so that it follows the same path as
                // a failed lookup: an error file is written and the temporary file is sent to the
                // reject directory.
                rcvrImpl = BCGReceiverUtil.getReceiverFramework();
                if(rcvrImpl == null) {
                    throw new Exception("Error while instantiating receiver Framework");
                }
            } catch(Exception e) {
                error(sourceMethod,"error happened " + e.getMessage());
                handleException(e.getMessage(),rejectDir,rcvrDoc.getDocument(),rcvrDoc.getdocumentUUID(), e, true);
                return;
            }
            try {
                dataMap = parseMetaData();
            }catch(Exception e) {
                // The event arguments are pipe-separated: target name, transport type, original
                // path and the exception text.
                logEvent("103203", "Error", "120004", targetName+"|"+targetType+"|"+originalFile.getAbsolutePath()+ "|"+e.toString());     
                            throw e;
            }
            
            if (logger.isLoggable(sourceClass, 4))
                logger.debug(sourceClass,sourceMethod,"metaData="+dataMap);
            String strKey = null;
            // Copies every metadata entry onto the document as an attribute before preProcess sees
            // it.
            for (Iterator it=dataMap.keySet().iterator(); it.hasNext();) {
                strKey=(String)it.next();
                rcvrDoc.setAttribute(strKey,dataMap.get(strKey));
            }   
            // parseHeaderData returns a new map with the same entries as parseMetaData, so the
            // transport headers carry the same keys as the attributes.
            rcvrDoc.setTransportHeaders(parseHeaderData());
            try {
                // preProcess may split the document, so it returns an array; an empty array means
                // no part is processed, but the temporary file is still deleted.
                rcDoc = rcvrImpl.preProcess(targetType,config.getName(), rcvrDoc);
            }catch(BCGReceiverException be) {
                error(sourceMethod,"failed pre process method due to " + be.getMessage());
                handleException("Pre Process method failed ",rejectDir,rcvrDoc.getDocument(),rcvrDoc.getdocumentUUID(), be, true);
                return;
            }
            
            // A null result is treated as a hard failure, so the outer catch rethrows it and the
            // finally block moves the file back to its original name.
            if(rcDoc == null) {
                error(sourceMethod, "PreProcess call of ReceiverFramework returned null ReceiverDocumentInterface");
                throw new Exception("PreProcess call of ReceiverFramework returned null ReceiverDocumentInterface");
            }
            
            if (rcDoc.length > 1) {
                debug(sourceMethod, "Preprocess handler has split the document into '" + rcDoc.length + "' parts.");
            }
            
            
            try {
                 dataMap = null;
                 // The metadata is parsed again after preProcess and copied onto rcvrDoc once
                 // more, with the same failure handling as the first parse.
                 dataMap = parseMetaData();
            }catch(Exception e) {
                logEvent("103203", "Error", "120004", targetName+"|"+targetType+"|"+originalFile.getAbsolutePath()+ "|"+e.toString());     
                            throw e;
            }
            
            if (logger.isLoggable(sourceClass, 4))
                logger.debug(sourceClass,sourceMethod,"metaData="+dataMap);
                 strKey = null;
            for (Iterator it=dataMap.keySet().iterator(); it.hasNext();) {
                    strKey=(String)it.next();
                    rcvrDoc.setAttribute(strKey,dataMap.get(strKey));
            }
            // The UUID is read before the transport headers are replaced and written back
            // afterwards, so rcvrDoc keeps the id it held after preProcess.
            String ppRcvrId = rcvrDoc.getdocumentUUID();
            logger.debug(sourceClass,sourceMethod, "Got the preprocess VUID from transport headers:" + ppRcvrId);
            rcvrDoc.setTransportHeaders(parseHeaderData());
            rcvrDoc.setdocumentUUID(ppRcvrId);
            
            // Each part is processed on its own. A BCGReceiverException on one part sends only
            // that part to the reject directory, and the loop continues with the next part, while
            // any other exception ends the loop.
            for (int j=0; j < rcDoc.length; j++) {
                    try {
                        rcvrImpl.process(targetType, rcDoc[j]);
                    }catch(BCGReceiverException be) {
                        error(sourceMethod, "failed Process method due to " + be.getMessage());
                        handleException("Process method failed ",rejectDir,rcDoc[j].getDocument(),rcDoc[j].getdocumentUUID(), be, true);
                    }
            
}
            
            
            try {
                // File.delete reports failure by returning false rather than throwing, so this
                // catch only sees runtime exceptions such as SecurityException.
                location.delete();
            } catch (Exception e) {
                logEvent("103204", "Warning", "120008", targetName+"|"+targetType+"|"+location.getAbsolutePath()+ "|"+e.toString());
            }
            // Cleared only after every part has been handled, so the finally block leaves the
            // deleted file alone.
            restore = false;
       } catch (Exception e) {
            // DirectoryFileProcessor.processFile catches and logs what is rethrown here, so one
            // failed file does not stop the polling thread.
            logger.error(sourceClass, sourceMethod, "process", e);
            throw e;
        } finally {
            if (restore) {
                try {
                    if (hdrFile != null) 
                        hdrFile.delete();
                } catch (Exception e) {
                    logEvent("103204", "Warning", "120008",targetName+"|"+targetType+"|"+hdrFile.getAbsolutePath()+ "|"+e.toString());
                }
                try {
                    if (contentFile != null)
                        contentFile.delete();
                } catch (Exception e) {
                    logEvent("103204", "Warning", "120008",targetName+"|"+targetType+"|"+contentFile.getAbsolutePath()+ "|"+e.toString());
                }
                // Moving the temporary file back to its original path lets the directory receiver
                // detect it again; a failed move only logs warning 120003.
                if(!ReceiverFileUtil.moveFile(location, originalFile))
                    logEvent("103204", "Warning", "120003", targetName+"|"+targetType+"|"+location.getAbsolutePath()+"|"+originalFile.getAbsolutePath());
            }
        }
    }

    
    /**
        Parse the meta data we have about this file from disk.
        
        @return a Map containing all recognized meta data found
        @throws Exception indicates an error occurred parsing the meta data

    */
    protected  HashMap parseMetaData() throws Exception {
        String sourceMethod = "parseMetaData";
        try {
            
            // Built from the original path, not from location, so the destination and file names
            // reflect the name the file arrived under rather than the temporary name.
            File workFile = new File(originalFile.getAbsolutePath());
            
            

            HashMap hm = new HashMap();
            
            // For docRoot/Documents/Test/in/a.xml this returns "Test"; for a file placed directly
            // in Documents it returns the file's own name.
            String dirName= getDestinationName(workFile);
            
            logger.debug(sourceClass,sourceMethod,"WorkFile after getting the destination name is "+workFile);            
            
            if (logger.isLoggable(sourceClass, 4))
                logger.debug(sourceClass, sourceMethod, "dirName="+dirName);
            
           // A null result, or a file sitting directly named "Documents", falls back to
           // the value set through setDefaultDestination, "Production" unless changed.
           if ( dirName != null && !dirName.equals("Documents"))
              destination = dirName;

           else
              destination = defaultDest;

            if (logger.isLoggable(sourceClass, 4))
                logger.debug(sourceClass, sourceMethod, "destination="+destination);

            // These keys are the attributes and headers that the receiver framework receives in
            // preProcess and process.
            hm.put("ReceiverDestinationType", destination);
           
            hm.put("requestURI", docRoot.getAbsolutePath() );
            // Both length entries are read from location, which is the temporary file once
            // moveToTemp has run, so they give the size of the renamed file in bytes.
            hm.put("MsgLengthIncHeaders", Long.toString(this.location.length()));
            hm.put("content-length", Long.toString(this.location.length()));
            // The first key holds only the bare file name, and the second holds the full original
            // path.
            hm.put("x-aux-in-file-name", workFile.getName());
            hm.put("OriginalFileName",workFile.getAbsolutePath());

           
                 
        return hm;
        } catch (Exception e) {
            // The failure is logged here and rethrown; process then adds VMS event 120004 before
            // rethrowing it again.
            logger.error(sourceClass, sourceMethod, "parseMetaData", e);
            throw e;
        }
    }
    /**
    Parse the header  data we have about this file from disk.
    
    @return a Map containing all recognized header data found
    @throws Exception indicates an error occurred parsing the meta data
    
    */
    
    protected HashMap parseHeaderData() throws Exception {

         // Each call builds a new map with the same entries as the metadata.
         return parseMetaData();

         
    }

    /**
        Rename the target file for this to something associated with the 
        transient VUID.
    */
    public boolean moveToTemp() throws BcgException {
        // Renames the file within its own directory: vuid "abc" turns in/a.xml into
        // in/abc.bcg_tmp, which keeps renameTo on the same filesystem.
        String sourceMethod = "moveToTemp";
        File tempFile = null;
        
        try {
            tempFile = new File(location.getParentFile(), vuid+".bcg_tmp");
            // Even when the rename succeeds, location is switched only if the temporary file can
            // then be found; otherwise false is returned and location stays on the original file.
            if (location.renameTo(tempFile)) {
                    logger.info(sourceClass, sourceMethod, "checking if renamed file exists "+ tempFile.exists());
                    logger.info(sourceClass, sourceMethod, " checking if original file still exists"+ location.exists());
                    if (tempFile.exists()){
                    location = tempFile;
                    return true;
                    }
                    return false;
            }
            
            // The rename failed, but the file is still there, so the cause is reported as either
            // missing write access (120002) or unknown (120003).
            if (location.exists()) {
                if (!location.canWrite())
                    throw new BcgException("Rename failed, due to <no write access>",
                        targetName+"|"+targetType+"|"+location.getAbsolutePath()+"|"+tempFile.getAbsolutePath(), "103203", "120002");
                else 
                    throw new BcgException("Rename failed, due to <unknown reason>",
                        targetName+"|"+targetType+"|"+location.getAbsolutePath()+"|"+tempFile.getAbsolutePath(), "103203", "120003");
            }
        } catch (Exception e) {
            logger.error(sourceClass, sourceMethod, "moveToTemp", e);
            // BcgExceptions created above pass through unchanged, and any other exception is
            // wrapped with resource 120001 plus its text.
            if (e instanceof BcgException) 
                throw (BcgException)e;
            else
                throw new BcgException("Rename failed, due to "+e.toString(),
                    targetName+"|"+targetType+"|"+location.getAbsolutePath()+"|"+tempFile.getAbsolutePath()+"|"+e.toString(), "103203", "120001");
        }
        // Reached only when the rename failed and the file no longer exists.
        return false;
    }
    
    /**
     * The destination stays null until parseMetaData has run at least once.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("originalFile=" + originalFile.getAbsolutePath() + "\n");
        sb.append("docRoot=" + docRoot.getAbsolutePath() + "\n");
        sb.append("location=" + location.getAbsolutePath() + "\n");
        sb.append("vuid=" + vuid + "\n");
        sb.append("destination=" + destination + "\n");
        return(sb.toString());
    }
    
    /** return the name of the original file found by the directory receiver
      */
    public String getOriginalFileName() {
        if (originalFile != null)
            return(originalFile.getAbsolutePath());
        
        return null;
    }

    /** log an event to VMS
      */
    protected void logEvent(String eventCode, String msgType, String textId, String msgArgs) {
        String sourceMethod = "logEvent";

        try {
            // The event code, the "In Process" state and the message type set the kind of event,
            // and FaultType is always "3".
            Message msg = new Message(eventCode, "In Process", msgType);
            msg.setValue("SourceClass",MODULE);
            msg.setValue("FaultType","3");
            if (msgArgs != null)
                msg.setValue("ArgumentString",msgArgs);
            if (textId != null)
                msg.setValue("ResourceId", textId);
            // Any failure to build or log the message is only written to the logger, so event
            // logging never interrupts processing.
            vmsLog.log("logEvent",msg);
        } catch (Exception e1) {
            logger.error(sourceClass, sourceMethod, "Exception:", e1);
        }
        
    }
    
    /**
     * debug, error and warn all forward their text to logger.debug, with this class as the source.
     */
    private void debug(String sourceMethod, String message) {
        logger.debug(sourceClass, sourceMethod, message);
    }
    
    private void error(String sourceMethod, String message) {
        logger.debug(sourceClass, sourceMethod, message);
    }
    
    private void warn(String sourceMethod, String message) {
        logger.debug(sourceClass, sourceMethod, message);
    }
    
    /**
     * Prints the canonical parent path, then walks up the tree printing each ancestor's name: for
     * /a/b/c it prints b, a, then the root's name. A missing argument throws
     * ArrayIndexOutOfBoundsException, which is caught and printed.
     */
    public static void main(String args[]) {
        try {
            File f = new File(args[0]);
            File f2 = f.getCanonicalFile();
            File pf = null;
            System.out.println("Parent Path="+f2.getParent());
            pf = f2;
            while((pf=f2.getParentFile()) != null) {
                System.out.println("path="+pf.getName());
                f2 = pf;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes an error file named after vuidStr, then, if asked, moves vcmFile into rejectDir as
     * vuidStr plus ".vcm"; process always passes true.
     */
    private void handleException(String errorMsg,File dir,File vcmFile,String vuidStr,Throwable th ,boolean mvVcmToRejectDir) 
    {
        String sourceMethod = "handleException";
        // writes an error file for the failed document
                try {
                        logger.debug(sourceClass,sourceMethod, "1");
                        // A null id gets a new message id, so the error file and the moved
                        // document still share one name.
                        if(vuidStr == null) {
                            vuidStr = (new VUID()).getMessageID();
                        }
                        ReceiverFileUtil.writeErrorFile(dir,vuidStr,th);
                    logger.debug(sourceClass,sourceMethod, "2");
                } catch(IOException ioe) {
                    logger.error(sourceClass,sourceMethod, "Got exception while write the exception file (err): "+ioe.getMessage(),ioe);
                }
        // moves the vcm file to the reject directory, if told to do so
                if(mvVcmToRejectDir) {
                
                File newVcmFile = new File(rejectDir,vuidStr+".vcm");
                String newVcmFileName = null;
                String vcmFileName = null;
                try {
                    newVcmFileName = newVcmFile.getCanonicalPath();
                    vcmFileName = vcmFile.getCanonicalPath();
                }catch(IOException ioe) {
                    vcmFileName=newVcmFileName=(new StringBuffer(vuidStr)).append(".vcm").toString();
                }
                logger.debug(sourceClass, sourceMethod,"vcmFile---"+vcmFile.getAbsolutePath());
                logger.debug(sourceClass, sourceMethod, "newVcmFile---"+newVcmFile.getAbsolutePath());
            // If the move fails, the document stays at location, so the finally block in process
            // then tries to move it back to its original name.
            if(!ReceiverFileUtil.moveFile(vcmFile, newVcmFile)) {
                logger.error(sourceClass,sourceMethod, "couldnt move the content file to reject directory");
                }else{
                    logEvent("103204","Warning", "120023",targetName+"|"+targetType+"|"+vcmFile.getAbsolutePath());
                    logger.debug(sourceClass, sourceMethod, "4");
                }
            }
        }

    /**
     * Returns false, which the constructor turns into a BcgException, when the reject directory
     * from BCGReceiverUtil is missing or lacks read or write permission.
     */
    private boolean direcCheck()
    {
        String sourceMethod = "handleException";
       logger.debug(sourceClass, sourceMethod, "Inside directoryCheck()");
       rejectDir =BCGReceiverUtil.getRejectDir();          
       
       logger.debug(sourceClass, sourceMethod, "after directory paths");


       if(rejectDir.exists()==false)
       {
       logger.error(sourceClass, sourceMethod, "rejectDir  directory does not exist");
       return false;
       }
       if(rejectDir.canRead()==false || rejectDir.canWrite()==false)
       {
       logger.error(sourceClass, sourceMethod, "rejectDir  directory cannot be read or written to ");
       return false;
       }
      

     return true;

       }
    
    
    
    /**
     * Climbs at most three levels looking for a parent named "Documents" and returns the name of
     * the entry just below it, or null if none is found. For Documents/A/B/C/f.xml the checks at
     * C, B and A all fail, the counter reaches 3, and null is returned, so the default destination
     * is used.
     */
    private String getDestinationName(File workFile) {
      
        String sourceMethod = "getDestinationName";
        logger.debug(sourceClass,sourceMethod,"Entering--- File name = "+workFile.getAbsolutePath());
        String destName = null;
        String parent = null;
        
    int i = 0;
    
        if (workFile != null) {
            // The loop also stops at the filesystem root, where getParentFile returns null.
            while(i != 3 && workFile.getParentFile() != null) {
                parent =  workFile.getParentFile().getName();
            
            logger.debug(sourceClass,sourceMethod,"parent File Name is =>"+parent);
            
            if ("Documents".equals(parent) ) {
                destName = workFile.getName();
                    break;
            }
            else{
                workFile = workFile.getParentFile();
                i++;
        }
     }
     
    }
        
        logger.debug(sourceClass,sourceMethod,"returning destname as"+destName);
        return destName;
}
     
}
