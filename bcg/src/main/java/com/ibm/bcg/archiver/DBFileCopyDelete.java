/*
 * Copies or deletes archived document files for a list of archive objects: non-repudiation .vcm
 * files, message store .txt files, and common process and failure files. Per-instance storage
 * roots are read from DBArchiveParams.properties once, at class load. fileCopyDelete is the entry
 * point: for each object it resolves a root from the media map, the object's URI or the configured
 * location lists. It then either walks a sub-volume folder with listCopyDeleteFolder, which starts
 * one DBArchivalThread per child directory or removes the tree with rm -rf, or builds one file
 * path with listCopyDeleteFiles, which passes it to fileCopy or fileDelete. The destination
 * directory and thread limit are static, so each fileCopyDelete call overwrites them for every
 * instance, while the error flag, exception list and worker list belong to the instance and
 * persist across calls.
 */
package com.ibm.bcg.archiver;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class DBFileCopyDelete {
  
  /**
   * Task names compared case-insensitively against iTask in fileCopyDelete and
   * listCopyDeleteFiles; a task matching neither leaves the object loop doing nothing.
   */
  public static final String strCOPY = "COPY";
  public static final String strDELETE = "DELETE";
  
  /**
   * Module names looked up in the modules list; fileDelete tests the same values as string
   * literals, so both places must change together.
   */
  private static final String strCOMMON = "COMMON";
  private static final String strMSGSTORE = "MSGSTORE";
  private static final String strNONREP = "NONREP";
  
  /**
   * Polling interval in milliseconds while listCopyDeleteFolder waits for a free worker slot.
   */
  private static long SLEEP_TIME = 500;
  /**
   * Cap on running worker threads per folder walk, and on the size of dbArchivalThreads; it is 4
   * until the first fileCopyDelete call replaces it for all instances.
   */
  private static int maxThreads = 4;
  /**
   * Parallel lists filled by the static block: entry i of each list belongs to the i-th configured
   * index, and an entry is null when its property is absent. The folder loops and fileCopy's
   * non_rep loop stop at the first null, while the other mount loops skip nulls.
   */
  private static ArrayList nonRepLocation = null;
  private static ArrayList msgStoreLocation = null;
  private static ArrayList commonLocation = null;
  /**
   * Copy destination root, set by fileCopyDelete and read by fileCopy, which throws if the
   * directory does not exist.
   */
  private static String strDestDir = null;
  
  /**
   * When true, a DELETE on a non-Windows system removes the folder tree with one rm -rf instead of
   * walking it with worker threads.
   */
  private boolean deleteAllVuids = false;
  
  private static FileChannel LOGGER = null;
  
  // Thread control properties
  private boolean active = true;
  /**
   * Sticky failure flag: once set, the loops in fileCopyDelete stop, and later calls on the same
   * instance process no objects.
   */
  private boolean errors = false;
  /**
   * Holds only exceptions caught in fileCopyDelete; failures thrown by listCopyDeleteFolder reach
   * it through that catch.
   */
  private ArrayList exceptions = new ArrayList();

  /**
   * Workers started by listCopyDeleteFolder whose isError flag is polled; the list is never
   * cleared, so errors from earlier folders and calls are seen again.
   */
  private ArrayList dbArchivalThreads = new ArrayList();
  
  private static String sourceClass = DBFileCopyDelete.class.getName();
  private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
  
  /**
   * Count of indices 1 to 19 that have a main temp directory key; it is only compared with zero,
   * to choose the configured locations over the media map.
   */
  private static int wpginstances = 0;
  
  
  static {
    // If the resource is missing, getResourceAsStream returns null and load throws; the catch then
    // leaves empty lists and a zero count, so the media map is used instead.
    try {
      Properties props = new Properties();
      nonRepLocation = new ArrayList();
      msgStoreLocation = new ArrayList();
      commonLocation = new ArrayList();
      InputStream in = DBFileCopyDelete.class.getClassLoader().getResourceAsStream("DBArchiveParams.properties");
      props.load(in);
      in.close();
      // locate the number of WPGs
      for (int i = 1; i < 20; i++) {
        // Example: with keys for indices 1 and 3 only, wpginstances becomes 2 and each list gets
        // two entries, for index 1 and then index 3.
        if(props.containsKey("bcg.bpe_temp_directory.main." + i)) {
          wpginstances++;
        }
      }
      // Reads each index that has a main temp directory key, in ascending order.
      for (int locCount = 1; locCount < 20; locCount++) {
        if (!props.containsKey("bcg.bpe_temp_directory.main." + locCount)) {
          continue;
        }
        // An index with a main key but no nonrep or msgstore key adds null here, which keeps the
        // three lists aligned by position.
        nonRepLocation.add(props.getProperty("bcg.doc.nonrepstore." + locCount));
        msgStoreLocation.add(props.getProperty("bcg.doc.msgstore." + locCount));
        commonLocation.add(props.getProperty("bcg.bpe_temp_directory.main." + locCount));
      }
    } catch (Exception e1) {
      // if anything goes wrong here, do nothing and continue with the locations read so far
    }
  }
  
  // Function that initiates the copy process. 
  public boolean fileCopyDelete(java.util.Vector vObj, 
      java.util.Vector toBeDeletedData, String strDest, String iTask, ArrayList modules, 
      HashMap media, boolean isFolderOption, int maxThreads) {

    // True means a failure was caught; the exception is also stored in exceptions and errors is
    // set.
    boolean errorFlag = false;
    
    // Stored statically for fileCopy, which builds every copy target under this directory.
    strDestDir = strDest;
    DBFileCopyDelete.maxThreads = maxThreads;

    String subVol = null;
    DBArchiveObj DBObj = null;
    
    String nonrepURI = null;
    String msgstoreURI = null;
    String commonURI = null;
    
    String strURIPath = null;
    
    String strVUID = null;

    try {
      m_logger.debug(sourceClass, "fileCopyDelete", "Entering fileCopyDelete()");
      // Objects are handled one at a time; release() or a recorded error stops the loop before the
      // next object, not partway through one.
      for (int iCount = 0;iCount < vObj.size() && active && !errors;iCount++) {
        strURIPath = null;
        m_logger.debug(sourceClass, "fileCopyDelete", "fileCopyDelete strURIPath:"+media);
        DBObj = (DBArchiveObj) vObj.get(iCount);
        subVol = DBObj.getSUBVOL();
        if(iTask.equalsIgnoreCase(strCOPY)) {
          if(isFolderOption){
            // With configured instances, each nonrep root is walked in list order up to the first
            // null entry, and the media map is not used.
            if(wpginstances > 0) {
              for (int index = 0; index < nonRepLocation.size() &&
                   (String)nonRepLocation.get(index) != null; index++) {
                strURIPath = (String)nonRepLocation.get(index);
                listCopyDeleteFolder(strURIPath,subVol, iTask, modules);
              }
            } else {
              // Without configured instances the copy root comes from media key 1, read without
              // the null check the DELETE branch makes, so media must hold that key here.
              strURIPath = URIParser((String)media.get(1));
              strURIPath = pathSeparator(strURIPath);
              listCopyDeleteFolder(strURIPath, subVol, iTask, modules);
            }
          } else {
            strURIPath = URIParser((String)media.get(1));
            strURIPath = pathSeparator(strURIPath);
            // File mode: each object maps to a single file, located through its VUID inside the
            // sub-volume.
            strVUID = DBObj.getVUID();
            listCopyDeleteFiles(strURIPath,subVol,strVUID,iTask, modules);
          }
        }
        if(iTask.equalsIgnoreCase(strDELETE)) {
          // nonrep files
          nonrepURI = null;
          msgstoreURI = null;
          commonURI = null;
          // This root is walked only in folder mode, but it is always computed because it also
          // seeds commonURI below.
          if (modules.contains(strNONREP)) {
            if ((media != null && media.size() > 0) && media.get(1) != null) {
              nonrepURI = URIParser((String)media.get(1));
              nonrepURI = pathSeparator(nonrepURI);
            } else {
              nonrepURI = DBObj.getURI();
              nonrepURI  = pathSeparator(nonrepURI);
            }
            m_logger.debug(sourceClass, "fileCopyDelete", "nonrepURI :" + nonrepURI);
            if (isFolderOption) {
              if (wpginstances > 0) {
                for (int index = 0; index < nonRepLocation.size() &&
                     (String)nonRepLocation.get(index) != null; index++) {
                  nonrepURI = (String)nonRepLocation.get(index);
                  listCopyDeleteFolder(nonrepURI, subVol, iTask, modules);
                }
              } else {
                listCopyDeleteFolder(nonrepURI,subVol,iTask, modules);
              }
            }
          }
          // message store files
          if (modules.contains(strMSGSTORE)) {
            if((media != null && media.size() > 0) && media.get(2) != null) {
              msgstoreURI = URIParser((String)media.get(2));
              msgstoreURI = pathSeparator(msgstoreURI);
            } else {
              msgstoreURI = DBObj.getURI();
              msgstoreURI = pathSeparator(msgstoreURI);
            }
            m_logger.debug(sourceClass, "fileCopyDelete", "msgstoreURI :" + msgstoreURI);
            if (isFolderOption) {
              if (wpginstances > 0) {
                for (int index = 0; index < msgStoreLocation.size()
                  && (String)msgStoreLocation.get(index) != null; index++) {
                  msgstoreURI = (String)msgStoreLocation.get(index);
                  listCopyDeleteFolder(msgstoreURI,subVol,iTask, modules);
                }
              } else {
                listCopyDeleteFolder(msgstoreURI,subVol,iTask, modules);
              }
            }
          }
          // common files
          if (modules.contains(strCOMMON)) {
            // Common files have no root of their own: they take the nonrep root, else the msgstore
            // root, else media key 2, else the object's URI, and only that root's parent directory
            // is used.
            if (nonrepURI != null) {
              commonURI = nonrepURI;
            } else if (msgstoreURI != null) {
              commonURI = msgstoreURI;
            } else if (media != null && media.size() > 0 && media.get(2) != null) {
              commonURI = URIParser((String)media.get(2));
              commonURI = pathSeparator(commonURI);
            } else {
              commonURI = DBObj.getURI();
              commonURI = pathSeparator(commonURI);
            }
            m_logger.debug(sourceClass, "fileCopyDelete", "commonURI in run:" + commonURI);
            
            if (isFolderOption) {
              File commonDir = null;
              File gatewayDir = null;
              File[] subDirs = null;
              String subVolume = null;
              if (wpginstances > 0) {
                for (int index = 0; index < commonLocation.size() &&
                  (String)commonLocation.get(index) != null; index++) {
                  commonURI = (String)commonLocation.get(index);
                  // Failure folders are the entries of a gateways directory beside the root whose
                  // names end in fail; gateways must exist, because listFiles returns null
                  // otherwise and the loop throws into the outer catch.
                  commonDir = (new File(commonURI)).getParentFile();
                  gatewayDir = new File(commonDir, "gateways");
                  subDirs = gatewayDir.listFiles();
                  for (int i = 0; i < subDirs.length; i++) {
                    if (subDirs[i].getName().endsWith("fail")) {
                      //strip the day if its there
                      subVolume = subVol;
                      // Example: sub-volume d1/h2 becomes d1 for the failure folders.
                      if(subVol != null && subVol.indexOf("/") > -1)
                      {
                        subVolume = subVol.substring(0,subVol.indexOf("/"));
                      }    
                      listCopyDeleteFolder(subDirs[i].getAbsolutePath(), subVolume, iTask, modules);
                    }
                  }
                  // The inbound process folder is walked with the full, unstripped sub-volume.
                  listCopyDeleteFolder(commonDir.getAbsolutePath()+File.separator +"data/Inbound/process/", subVol, iTask, modules);
                }
              } else {
                commonDir = (new File(commonURI)).getParentFile();
                gatewayDir = new File(commonDir, "gateways");
                subDirs = gatewayDir.listFiles();
                for (int i = 0; i < subDirs.length; i++) {
                  if (subDirs[i].getName().endsWith("fail")) {
                    //strip the day if its there
                    subVolume = subVol;
                    if(subVol != null && subVol.indexOf("/") > -1)
                    {
                      subVolume = subVol.substring(0,subVol.indexOf("/"));
                    }    
                    
                    listCopyDeleteFolder(subDirs[i].getAbsolutePath(), subVolume, iTask, modules);
                  }
                }
                listCopyDeleteFolder(commonDir.getAbsolutePath()+File.separator +"data/Inbound/process/", subVol, iTask, modules);
              }
            }
          }
        }
      } // end main for loop
      
      // this is executed for DELETE when the Folder Option is not specified
      if(iTask.equalsIgnoreCase(strDELETE)) {
        // Without the folder option, DELETE works from toBeDeletedData instead of vObj, and each
        // resolved root is still walked as a sub-volume folder.
        if (!isFolderOption) {
          if (toBeDeletedData != null && toBeDeletedData.size() > 0) {
            m_logger.debug(sourceClass, "fileCopyDelete", "Action is DELETE and folder option is false.");
            m_logger.debug(sourceClass, "fileCopyDelete", "toBeDeleted size = "+toBeDeletedData.size());
            nonrepURI = null;
            msgstoreURI = null;
            commonURI = null;
            for (int iCount = 0;iCount < toBeDeletedData.size() && active && !errors;iCount++) {
              DBObj = (DBArchiveObj) toBeDeletedData.get(iCount);
              subVol = DBObj.getSUBVOL();
              m_logger.debug(sourceClass, "fileCopyDelete", "toBeDeleted is not null subVol = "+subVol);
              if(modules.contains(strNONREP)) {
                if (!((media != null && media.size() > 0) && media.get(1) != null)) {
                  // no media location given, so use the URI of the object
                  nonrepURI = DBObj.getURI();
                  nonrepURI  = pathSeparator(nonrepURI);
                } else {
                  nonrepURI = URIParser((String)media.get(1));
                  nonrepURI = pathSeparator(nonrepURI);
                }
                listCopyDeleteFolder(nonrepURI, subVol, iTask, modules);
              }
              if(modules.contains(strMSGSTORE)) {
                if(!((media != null && media.size() > 0) && media.get(2) != null)) {
                  msgstoreURI = DBObj.getURI();
                  msgstoreURI = pathSeparator(msgstoreURI);
                } else {
                  msgstoreURI = URIParser((String)media.get(2));
                  msgstoreURI = pathSeparator(msgstoreURI);
                }
                listCopyDeleteFolder(msgstoreURI,subVol,iTask, modules);
              }
              if(modules.contains(strCOMMON)) {
                // Same root priority as in the folder branch above.
                if (nonrepURI != null) {
                  commonURI = nonrepURI;
                } else if (msgstoreURI != null) {
                  commonURI = msgstoreURI;
                } else if (media != null && media.size() > 0 && media.get(2) != null) {
                  commonURI = URIParser((String)media.get(2));
                  commonURI = pathSeparator(commonURI);
                } else {
                  commonURI = DBObj.getURI();
                  commonURI = pathSeparator(commonURI);
                }
                File commonDir = null;
                File gatewayDir = null;
                File[] subDirs = null;
                String subVolume = null;
                commonDir = (new File(commonURI)).getParentFile();
                gatewayDir = new File(commonDir, "gateways");
                subDirs = gatewayDir.listFiles();
                for (int i = 0; i < subDirs.length; i++) {
                  if (subDirs[i].getName().endsWith("fail")) {
                    //strip the day if its there
                    subVolume = subVol;
                    if(subVol != null && subVol.indexOf("/") > -1)
                    {
                      subVolume = subVol.substring(0,subVol.indexOf("/"));
                    }    
                    
                    listCopyDeleteFolder(subDirs[i].getAbsolutePath(), subVolume, iTask, modules);
                  }
                }
                listCopyDeleteFolder(commonDir.getAbsolutePath()+File.separator +"data/Inbound/process/", subVol, iTask, modules);
              }
            }
          }
        }
      }
    } catch (Exception e) {
      // Any exception, including a RuntimeException wrapping a copy failure, ends the whole call,
      // and later objects are not processed.
      errors = true;
      exceptions.add(e);
      m_logger.error(sourceClass, "fileCopyDelete", "Exception occured while trying to copy/delete", e);
      errorFlag = true;
    }
    return errorFlag;
  }
   
  // normalizes the path separator characters on Windows
  public String pathSeparator(String strFilePath) {
    // Returns the input unchanged off Windows and null for null input; on Windows both slash kinds
    // become the platform separator, so a/b\c becomes a\b\c.
    String strCorrectPath = "";
    try {
      String strOSName = System.getProperty("os.name");
      if(strOSName !=null && strOSName.startsWith("Windows") && strFilePath != null) {
        strCorrectPath = strFilePath.replace('\\',File.separatorChar);
        strCorrectPath = strCorrectPath.replace('/',File.separatorChar);
      } else {
        strCorrectPath = strFilePath;
      }
    } catch (Exception ep) {
        m_logger.error(sourceClass, "pathSeperator", "Exception occured while converting path", ep);
        ep.printStackTrace();
    }
    return strCorrectPath;
  }

  /**
   * Copies one file to strDestDir/first subVol part/second part/strSUBVUID/file name, then for
   * msg_store or non_rep paths copies over that same target from each mount holding the VUID's
   * file, so the last existing mount copy wins. Returns true whenever it returns at all; failures
   * are logged and rethrown.
   */
  public boolean fileCopy(String strCompleteFilePath, String subVol, String strURIPath , String strVUID, String strSUBVUID) throws Exception {

    FileChannel in = null;
    FileChannel out = null;
    boolean bFlag = true;
    
    try {
      File initialLocation = new File(strCompleteFilePath);
      
      File destDir = new File(strDestDir);
      
      
      if (!destDir.exists()) {
        throw new Exception("Non-Rep copy destination " + destDir.getAbsolutePath() + 
            " does not exist or is not accessible");
      }
      
      // subVol is split at the first slash, or at the first backslash if there is none, so a/b
      // gives directories a and b; without either separator, substring(0, -1) throws.
      int subVolIndex = subVol.indexOf('/');
      if (subVolIndex == -1) {
        subVolIndex = subVol.indexOf('\\');
      }
      String subVolDir1 = subVol.substring(0, subVolIndex);
      String subVolDir2 = subVol.substring(subVolIndex+1, subVol.length());
      
      // mkdir makes one level at a time, which works because each parent was ensured just before;
      // its result is not checked, so a failure surfaces when the output stream opens.
      File subVol1Dir = new File(destDir, subVolDir1);
      if (!subVol1Dir.exists()) {
        subVol1Dir.mkdir();
      }
      File subVol2Dir = new File(subVol1Dir, subVolDir2);
      if (!subVol2Dir.exists()) {
        subVol2Dir.mkdir();
      }
      File subVuidDir = new File(subVol2Dir, strSUBVUID);
      if (!subVuidDir.exists()) {
        subVuidDir.mkdir();
      }
      
      File finalLocation = new File(subVuidDir, initialLocation.getName());
      
      // A missing source file is skipped without error; the mount loops below may then be the only
      // thing that writes the target.
      if (initialLocation!=null && initialLocation.exists()){
        in = (new FileInputStream(initialLocation)).getChannel();
        out = (new FileOutputStream(finalLocation)).getChannel();
        in.transferTo(0, in.size(), out);
      }
      
      String mountMsgStoreLocation = null;
      String mountNonrepLocation = null;
      int index = 0;
      
      // A mount path, mount/subVol/strSUBVUID/strVUID.txt, is built only when strURIPath also
      // contains msg_store.
      if (initialLocation!=null && initialLocation.getAbsolutePath().indexOf("msg_store") > -1) {
        for (index = 0; index < msgStoreLocation.size(); index++) {
          mountMsgStoreLocation = (String)msgStoreLocation.get(index);
          initialLocation = null;
          if (strURIPath.indexOf("msg_store") == -1 || mountMsgStoreLocation == null) continue;
          initialLocation = new File(mountMsgStoreLocation + File.separator + subVol + File.separator + strSUBVUID + File.separator + strVUID + ".txt");
          // The VUIDs are pocketed through sub vol folders.
          if(initialLocation!=null && initialLocation.exists()){
            // Channels from an earlier copy are closed before being replaced, leaving only the
            // last pair for the finally block.
            if (in != null) in.close();
            if (out != null) out.close();
            in = (new FileInputStream(initialLocation)).getChannel();
            out = (new FileOutputStream(finalLocation)).getChannel();
            in.transferTo(0, in.size(), out);
          }
        }
      } else if (initialLocation!=null && initialLocation.getAbsolutePath().indexOf("non_rep") > -1) {
        // This loop stops at the first null location, unlike the msg_store loop, which skips
        // nulls.
        for (index = 0; index < nonRepLocation.size() &&
                     (String)nonRepLocation.get(index) != null; index++) {
          mountNonrepLocation = (String)nonRepLocation.get(index);
          initialLocation = null;
          if (strURIPath.indexOf("non_rep") == -1 || mountNonrepLocation == null) continue;
          initialLocation = new File(mountNonrepLocation + File.separator + subVol + File.separator + strSUBVUID + File.separator + strVUID + ".vcm");
          // The VUIDs are pocketed through sub vol folders.
          if(initialLocation!=null && initialLocation.exists()){
            if (in != null) in.close();
            if (out != null) out.close();
            in = (new FileInputStream(initialLocation)).getChannel();
            out = (new FileOutputStream(finalLocation)).getChannel();
            in.transferTo(0, in.size(), out);
          }
        }
      }
    } catch (Exception e) {
      m_logger.error(sourceClass, "fileCopy", "Exception: "+e.getMessage(), e);
      throw e;
    } finally { 
      try {
        if (in!=null){
          in.close();
          in = null;
        }
        if (out!=null){
          out.close();
          out = null;
        }
      } catch (Exception e) {
        m_logger.error(sourceClass, "fileCopy", "Exception: "+e.getMessage(), e);
      }
    }
    return bFlag;
  }


  /**
   * Deletes one file and its copies under each configured mount for the given modules; the result
   * is that of the last delete attempted only, so earlier outcomes are not reported.
   */
  public boolean fileDelete(String strCompleteFilePath, String subVol, String strURIPath, ArrayList modules, String strSUBVUID, String strVUID) {

    File initialLocation = new File(strCompleteFilePath);
    boolean success = false;
    
    String mountMsgstoreLocation = null;
    String mountNonrepLocation = null;
    String mountCommonLocation = null;
    int index = 0;
    
    // Nonrep deletion runs only for .vcm paths; mount copies are deleted without an existence
    // check, and File.delete returns false rather than throwing when a file is absent.
    if (modules.contains("NONREP") && strCompleteFilePath.indexOf(".vcm") > -1) {
      if (initialLocation!=null && initialLocation.exists()) {
        success = initialLocation.delete();
      }
      for (index = 0; index < nonRepLocation.size(); index++) {
        mountNonrepLocation = (String)nonRepLocation.get(index);
        initialLocation = null;
        if (strURIPath.indexOf("non_rep") == -1 || mountNonrepLocation == null) continue;
        initialLocation = new File(mountNonrepLocation + File.separator + subVol + File.separator + strSUBVUID + File.separator + strVUID + ".vcm");
        success = initialLocation.delete();
      }
    }
    //message store .txt files
    if (modules.contains("MSGSTORE") && strCompleteFilePath.indexOf(".txt") > -1) {
      // initialLocation is the original file only if the nonrep block did not run; otherwise it is
      // the last mount file built there, or null.
      if (initialLocation!=null && initialLocation.exists()) {
        success = initialLocation.delete();
      }
      for (index = 0; index < msgStoreLocation.size(); index++) {
        mountMsgstoreLocation = (String)msgStoreLocation.get(index);
        initialLocation = null;
        if (strURIPath.indexOf("msg_store") == -1 || mountMsgstoreLocation == null) continue;
        initialLocation = new File(mountMsgstoreLocation + File.separator + subVol + File.separator + strSUBVUID + File.separator + strVUID + ".txt");
        success = initialLocation.delete();
      }
    }
    // common files
    if (modules.contains("COMMON")) {
      String remoteFilePath = null;
      File remoteFileToDelete = null;
      index = 0;
      // Same reuse applies: this deletes whatever file the blocks above left in initialLocation,
      // or the original file if neither ran.
      if (initialLocation!=null && initialLocation.exists()) {
        success = initialLocation.delete();
      }
      for (index = 0; index < commonLocation.size(); index++) {
        mountCommonLocation = (String)commonLocation.get(index);
        initialLocation = null;
        if (mountCommonLocation == null) continue;
        // Common copies live at mount/Inbound/process/subVol/strSUBVUID/strVUID with no extension,
        // and are deleted whatever strURIPath contains.
        remoteFilePath = new StringBuffer(mountCommonLocation)
                .append(File.separatorChar).append("Inbound")
                .append(File.separatorChar).append("process")
                .append(File.separatorChar).append(subVol)
                .append(File.separator).append(strSUBVUID)
                .append(File.separator).append(strVUID)
                .toString();
        remoteFileToDelete = new File(remoteFilePath);
        success = remoteFileToDelete.delete();
      }
    }
    return success;
  }
  
  public String URIParser(String URI)
  {
    //strip the scheme prefix from the start of the URI
    String strOSName = System.getProperty("os.name");
    if(strOSName.startsWith("Win")) {
      //a URI without a drive colon has one character less to strip
      if(URI.indexOf(":") == -1) {
        URI = URI.substring(6);
      } else {
        URI = URI.substring(7,URI.length());
      }
    } else {
      URI = URI.substring(7,URI.length());
    }
    return URI;
  }
  
  /**
   * Works on the folder URI/subVol and does nothing if it is missing. It either starts one
   * DBArchivalThread per child directory, waits for all of them and throws if any reported an
   * error, or runs one external delete command.
   */
  public void listCopyDeleteFolder(String URI, String subVol, String iTask, ArrayList modules) throws Exception {
    File dir = null;
    
    m_logger.debug(sourceClass, "listCopyDeleteFolder", "in list subVol:"+subVol); 
    
    dir = new File(URI, subVol);
    
    File subXXDir = null;
    File parentDir = null;
    String[] subFile = null;

    m_logger.debug(sourceClass, "listCopyDeleteFolder", "listFiles:"+dir.getAbsolutePath());

    // A fresh group per call means activeCount and enumerate see only the threads started for this
    // folder.
    ThreadGroup myThreadGroup = new ThreadGroup("ArchiveThreadGroup");
        
    try {

      if (dir.exists() && dir.isDirectory()) {
        // get the operating system name
        String strOSName = System.getProperty("os.name");
        // Threads are used on Windows, when deleteAllVuids is false, or for any task other than
        // DELETE; only a non-Windows DELETE with deleteAllVuids set takes the rm branch.
        if (strOSName.startsWith("Win") || !deleteAllVuids || !iTask.equalsIgnoreCase("DELETE")) {

          subFile = dir.list();

          for (int i=0;i < subFile.length;i++) {

            subXXDir = new File(dir,subFile[i]);
            m_logger.debug(sourceClass, "listCopyDeleteFolder", "subFile[i]"+subFile[i]);
            m_logger.debug(sourceClass, "listCopyDeleteFolder", "subXXDir"+subXXDir);

            if(subXXDir.exists() && subXXDir.isDirectory()) {

              // Polls in 500 ms steps until a slot frees; activeCount is an estimate, so the cap
              // is approximate.
              while (myThreadGroup.activeCount() >= maxThreads) {
                try {
                  Thread.sleep(SLEEP_TIME);
                } catch (InterruptedException e) {
                  e.printStackTrace();
                }
              }

              // Check if any threads have encountered an error -- if they have, we should fail out
              // right now as we aren't trying to achieve fault tolerance

              if (!dbArchivalThreads.isEmpty()) {
                // Errors from earlier folders count here too, since dbArchivalThreads is never
                // cleared.
                Iterator it = dbArchivalThreads.iterator();
                while (it.hasNext()) {
                  DBArchivalThread dbArchThread = (DBArchivalThread) it.next();
                  if (dbArchThread.isError()) {
                    errors = true; // this will cause the loop to break below
                  }
                }
              }

              // Check if encountered an error and need to break if so
              if (errors) {
                // Breaking leaves already-started workers running; the throw below returns without
                // joining them.
                break;
              }
              

              // create the thread to perform the copy/delete operations
              DBArchivalThread dbArchThread = new DBArchivalThread(subXXDir, iTask, URI, subVol, modules);

              // Once the list is full, each new worker replaces index 0, so index 0 holds the
              // newest worker while the other slots keep the earliest ones.
              if (dbArchivalThreads.size() < maxThreads) {
                dbArchivalThreads.add(dbArchThread);
              } else {
                dbArchivalThreads.set(0, dbArchThread);
              }

              // Start the thread and go
              Thread t = new Thread(myThreadGroup, dbArchThread);
              t.start();

            }
          } //for (int i=0;i < subFile.length;i++) {

          // if an error occurred, fail
          if (errors) {
            throw new Exception("Error in copying the Non-Repudiation files.");
          }

          m_logger.debug(sourceClass, "listCopyDeleteFolder", "Waiting for the last set of copy threads to complete");

          // Threads that end between the count and enumerate leave null slots, hence the null
          // check before joining.
          Thread[] activeThreads = new Thread[myThreadGroup.activeCount()];
          myThreadGroup.enumerate(activeThreads);
          
          for (int index = 0; index < activeThreads.length; index++) {
            try {
              if (activeThreads[index] != null) {
                activeThreads[index].join();
              }
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
          // Rechecks the tracked workers after all have ended, catching errors raised after the
          // last check inside the loop.
          Iterator doneIt = dbArchivalThreads.iterator();
          while (doneIt.hasNext()) {
            if (((DBArchivalThread) doneIt.next()).isError()) {
              errors = true;
            }
          }
          if (errors) {
            throw new Exception("Error in copying the Non-Repudiation files.");
          }
          // After a successful DELETE the emptied sub-volume folder is removed, and so is its
          // parent if that is empty and not a fail folder; delete results are ignored.
          if (iTask.equalsIgnoreCase("DELETE") && dir != null && dir.exists() && dir.list().length == 0) {
            
            m_logger.debug(sourceClass, "listCopyDeleteFolder", "deleting dir : "+dir.getAbsolutePath());
            parentDir = dir.getParentFile();
            dir.delete();
            if (parentDir != null && parentDir.getName().indexOf("fail") == -1 && 
                parentDir.exists() && parentDir.list().length == 0) {
              m_logger.debug(sourceClass, "listCopyDeleteFolder", "deleting parent dir YYYYMMDD : " +
                  parentDir.getAbsolutePath());
              parentDir.delete();
            }
          }

        } else {
          if(dir!=null && dir.exists()) {
            // Outside fail folders the parent of URI/subVol is removed: with subVol a/b under root
            // R this deletes R/a and every sub-volume in it. Fail folders were passed the part
            // before the slash, so only the folder itself goes.
            if(dir.getAbsolutePath().indexOf("fail") == -1) {
              parentDir = dir.getParentFile();
            } else {
              parentDir = dir;
            }
            if(parentDir != null && parentDir.exists()){
              String parentDirName = parentDir.getAbsolutePath();
              m_logger.debug(sourceClass, "listCopyDeleteFolder", "deleting parent dir YYYYMMDD : " + parentDirName);
              try {
                // Runs rm -rf and waits for it; a nonzero exit is only logged, and exceptions from
                // starting or waiting are logged, not rethrown.
                Process delProcess = Runtime.getRuntime().exec(new String[] {"rm", "-rf", parentDir.getAbsolutePath()});
                int waitReturn = delProcess.waitFor();
                if (waitReturn == 0) {
                  m_logger.debug(sourceClass, "listCopyDeleteFolder", "Wait exited successfully.");
                } else {
                  m_logger.debug(sourceClass, "listCopyDeleteFolder", "Wait did not exit successfully.");
                }
                m_logger.debug(sourceClass, "listCopyDeleteFolder", "after delete parent dir.");
              } catch (Exception eParentDir) {
                m_logger.error(sourceClass, "listCopyDeleteFolder", "Unable to delete parent directory:" + 
                    parentDirName + eParentDir.getMessage(), eParentDir);
                m_logger.debug(sourceClass, "listCopyDeleteFolder", "Unable to delete parent directory:" + 
                    parentDirName + eParentDir.getMessage());
              }
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }
  }

  /**
   * Builds the path of one VUID's file and copies or deletes it; strSUBVUID is the VUID's last two
   * characters, so ABC123 uses subfolder 23, and a VUID shorter than two characters throws.
   */
  public void listCopyDeleteFiles(String strURIPath , String subVol, String strVUID, String iTask, ArrayList modules) {
    
    StringBuffer sb = null;
    String strSUBVUID = null;
    String strCompleteFilePath = null;
    m_logger.debug(sourceClass, "listCopyDeleteFiles", "strVUID:"+strVUID);
    
    sb = new StringBuffer(strVUID);
    
    strSUBVUID = sb.substring(strVUID.length()-2,strVUID.length());
    
    // The first marker found in strURIPath picks the layout, in this order; if none is found the
    // path stays null and the File constructor in fileCopy or fileDelete throws.
    if (strURIPath.indexOf("non_rep") > -1) {
      strCompleteFilePath = new String(strURIPath + File.separator + subVol + File.separator + strSUBVUID + File.separator + strVUID + ".vcm");
    } else if (strURIPath.indexOf("msg_store") > -1) {
      strCompleteFilePath = new String(strURIPath + File.separator + subVol + File.separator + strSUBVUID + File.separator + strVUID + ".txt");
    } else if (strURIPath.indexOf("fail") > -1) {
      // Failure paths drop everything after the last slash of subVol, so a/b becomes a; subVol
      // must contain a slash here.
      strCompleteFilePath = new String(strURIPath + File.separator + subVol.substring(0,subVol.lastIndexOf('/')) + File.separator + strSUBVUID + File.separator + strVUID);
    } else if (strURIPath.indexOf("process") > -1) {
      strCompleteFilePath = new String(strURIPath + File.separator + subVol + File.separator + strSUBVUID + File.separator + strVUID);
    }
    if(iTask.equalsIgnoreCase("COPY"))
    {
      try {
        // Copy failures are passed on to the caller unchecked.
        fileCopy(strCompleteFilePath, subVol, strURIPath, strVUID, strSUBVUID);
      } catch (Exception exce) {
        // already logged in fileCopy
        throw new RuntimeException(exce);
      }
    }
    else if (iTask.equalsIgnoreCase("DELETE")) {
      // The boolean result of the delete is ignored here.
      fileDelete(strCompleteFilePath, subVol, strURIPath, modules, strSUBVUID, strVUID);
    }
  }

  public boolean isDeleteAllVuids() {
    return deleteAllVuids;
  }

  public void setDeleteAllVuids(boolean deleteAllVuids) {
    this.deleteAllVuids = deleteAllVuids;
  }

  /**
   * Only stops fileCopyDelete's object loops before the next object; running workers and folder
   * walks are not interrupted.
   */
  public void release() {
    this.active = false;
  }

  /**
   * Returns the instance's own list rather than a copy.
   */
  public ArrayList getExceptions() {
    return this.exceptions;
  }
  
}
