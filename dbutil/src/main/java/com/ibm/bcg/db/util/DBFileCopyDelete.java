/*
 * Copies archived document files into a destination tree, or deletes them from their stores, for
 * each record in a list of archive records. A static initializer reads a properties resource into
 * three parallel location lists and counts the configured instances. These lists, the destination
 * directory and the thread limit are static, so every instance shares them. fileCopyDelete walks
 * the records and, for each task and module, either passes a folder to listCopyDeleteFolder, which
 * hands each subdirectory to a DBArchivalThread worker, or builds one file path in
 * listCopyDeleteFiles, which calls fileCopy or fileDelete. fileCopyDelete must run first, because
 * it sets the destination and thread limit that the other methods read.
 */
package com.ibm.bcg.db.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;

public class DBFileCopyDelete {

	/**
	 * Task names are compared case-insensitively against iTask in every method that branches on
	 * the task.
	 */
	public static final String strCOPY = "COPY";
	public static final String strDELETE = "DELETE";

	/**
	 * Module names are looked up in the caller's modules list to choose which stores a delete
	 * touches.
	 */
	private static final String strCOMMON = "COMMON";
	private static final String strMSGSTORE = "MSGSTORE";
	private static final String strNONREP = "NONREP";

	/**
	 * Milliseconds that listCopyDeleteFolder sleeps before retrying while its thread group is
	 * full.
	 */
	private static long SLEEP_TIME = 500;

	/**
	 * Upper bound on live workers in each listCopyDeleteFolder call; each fileCopyDelete call
	 * overwrites it for all instances.
	 */
	private static int maxThreads = 4;

	/**
	 * Parallel lists: entry i of each list comes from the same numbered suffix, and an entry is
	 * null when that suffix has the main temp key but lacks the matching store key.
	 */
	private static ArrayList<String> nonRepLocation = null;
	private static ArrayList<String> msgStoreLocation = null;
	private static ArrayList<String> commonLocation = null;

	/**
	 * Root of the copy tree, set by fileCopyDelete; if fileCopy runs before it is set, fileCopy
	 * fails inside its try block and only logs the failure.
	 */
	private static String strDestDir = null;

	private static FileChannel LOGGER = null;

	private static String sourceClass = DBFileCopyDelete.class.getName();
	private static Logger m_logger = Logger.getLogger(sourceClass);

	/**
	 * Number of suffixes from 1 to 19 that have a main temp directory key; when it is above zero,
	 * folder-mode runs walk the configured lists instead of the record's URI.
	 */
	private static int wpginstances = 0;

	/**
	 * Per instance; when true, a non-Windows folder delete removes a whole directory tree with rm
	 * -rf instead of dispatching per-subdirectory workers.
	 */
	private boolean deleteAllVuids = false;

	static {
		// A missing resource leaves in null, so load throws; the empty catch then leaves the lists
		// empty or partly filled.
		try {
			Properties props = new Properties();
			nonRepLocation = new ArrayList<String>();
			msgStoreLocation = new ArrayList<String>();
			commonLocation = new ArrayList<String>();
			InputStream in = DBFileCopyDelete.class.getClassLoader().getResourceAsStream("DBArchiveParams.properties");
			props.load(in);
			in.close();

			// Only suffixes 1 to 19 are read; keys numbered 20 or higher are ignored.
			for (int i = 1; i < 20; i++) {
				if (props.containsKey("bcg.bpe_temp_directory.main." + i)) {
					wpginstances++;
				}
			}

			// Reads each suffix that has a main temp directory key, in ascending order.
			for (int locCount = 1; locCount < 20; locCount++) {
				if (!props.containsKey("bcg.bpe_temp_directory.main." + locCount)) {
					continue;
				}
				// getProperty returns null for an absent key, which is how null entries get into
				// the lists.
				nonRepLocation.add(props.getProperty("bcg.doc.nonrepstore." + locCount));
				msgStoreLocation.add(props.getProperty("bcg.doc.msgstore." + locCount));
				commonLocation.add(props.getProperty("bcg.bpe_temp_directory.main." + locCount));
			}

		} catch (Exception e1) {

		}
	}

	/**
	 * Always returns true, because every failure is only printed. In DELETE, media element 1
	 * supplies the non_rep URI and element 3 supplies the msg_store URI; each is stripped by
	 * URIParser before it is used.
	 */
	public boolean fileCopyDelete (Vector vObj, String strDest, String iTask, ArrayList modules, ArrayList media, boolean isFolderOption, int maxThreads) {
		boolean bFlag = true;

		strDestDir = strDest;

		// The maxThreads parameter shadows the static field, so the class name is needed here; the
		// value applies to later listCopyDeleteFolder calls in every instance.
		DBFileCopyDelete.maxThreads = maxThreads;

		String subVol = null;
		DBArchiveObj DBObj = null;
		String nonrepURI = null;
		String msgstoreURI = null;
		String commonURI = null;
		String strURIPath = null;
		String strVUID = null;

		try {
			m_logger.info("Entering fileCopyDelete()");
			for (int iCount = 0; iCount < vObj.size(); iCount++) {
				strURIPath = null;
				m_logger.info("fileCopyDelete strURIPath:" + strURIPath);
				DBObj = (DBArchiveObj) vObj.get(iCount);
				subVol = DBObj.getSUBVOL();

				// COPY does not consult modules to pick stores; it uses the record URI, or the
				// non_rep list when in folder mode.
				if (iTask.equalsIgnoreCase(strCOPY)) {
					if(isFolderOption) {

						if(wpginstances > 0) {
							// The loop stops at the first null entry, so any locations listed
							// after a null one are not visited.
							for(int index = 0; index < nonRepLocation.size() && nonRepLocation.get(index) != null; index++) {
								strURIPath = nonRepLocation.get(index);
								listCopyDeleteFolder(strURIPath, subVol, iTask, modules);
							}
						} else {
							strURIPath = pathSeparator(DBObj.getURI());
							listCopyDeleteFolder(strURIPath, subVol, iTask, modules);
						}

					} else {
						strURIPath = pathSeparator(DBObj.getURI());
						strVUID = DBObj.getVUID();

						listCopyDeleteFiles(strURIPath, subVol, strVUID, iTask, modules);
					}
				}
				// DELETE handles NONREP, MSGSTORE and COMMON in that order; the URIs are reset for
				// each record, so COMMON reuses only URIs that were set for the current record.
				if (iTask.equalsIgnoreCase(strDELETE)) {
					 nonrepURI = null;
					 msgstoreURI = null;
					 commonURI = null;

					 if (modules.contains(strNONREP)) {
						// A media URI takes precedence over the record's own URI.
						if(media != null && media.size() > 0 && media.get(1) != null) {
				    		nonrepURI = URIParser((String)media.get(1));
				    		nonrepURI = pathSeparator(nonrepURI);
						} else {
							nonrepURI = pathSeparator(DBObj.getURI());
						}
						m_logger.info("nonrepURI :"+nonrepURI);

						if(isFolderOption) {
							if(wpginstances > 0) {
								for(int index = 0; index < nonRepLocation.size() && nonRepLocation.get(index) != null; index++) {
									nonrepURI = nonRepLocation.get(index);
									listCopyDeleteFolder(nonrepURI, subVol, iTask, modules);
								}
							} else {
								listCopyDeleteFolder(nonrepURI, subVol, iTask, modules);
							}

						} else {							
							strVUID = DBObj.getVUID();

							listCopyDeleteFiles(nonrepURI, subVol, strVUID, iTask, modules);
						}

					}

					 if (modules.contains(strMSGSTORE)) {
						if(media != null && media.size() > 0 && media.get(3) != null) {
				    		msgstoreURI = URIParser((String)media.get(3));
				    		msgstoreURI = pathSeparator(msgstoreURI);
						} else {
							msgstoreURI = pathSeparator(DBObj.getURI());
						}
						m_logger.info("msgstoreURI :"+msgstoreURI);

						if(isFolderOption) {
							if(wpginstances > 0) {
								for(int index = 0; index < msgStoreLocation.size() && msgStoreLocation.get(index) != null; index++) {
									msgstoreURI = msgStoreLocation.get(index);
									listCopyDeleteFolder(msgstoreURI, subVol, iTask, modules);
								}
							} else {
								listCopyDeleteFolder(msgstoreURI, subVol, iTask, modules);
							}

						} else {
							strVUID = DBObj.getVUID();

							listCopyDeleteFiles(msgstoreURI, subVol, strVUID, iTask, modules);
						}
					}

					 if (modules.contains(strCOMMON)) {
						// COMMON's base is the first one set among the non_rep URI, the msg_store
						// URI, media element 3 and the record URI; only the parent directory of
						// that base is used.
						if(nonrepURI != null) {
							commonURI = nonrepURI;
						} else if(msgstoreURI != null) {
							commonURI = msgstoreURI;
						} else if(media != null && media.size() > 0 && media.get(3) != null) {
								commonURI = URIParser((String)media.get(3));
								commonURI = pathSeparator(commonURI);
						} else {
							commonURI = pathSeparator(DBObj.getURI());
						}
						m_logger.info("commonURI in run:"+commonURI);

						if(isFolderOption) {

							if(wpginstances > 0) {
								for(int index = 0; index < commonLocation.size() && commonLocation.get(index) != null; index++) {
									commonURI = commonLocation.get(index);
									// The parent of each configured temp directory is the root
									// that holds the gateways folder and data/Inbound/process.
									File commonDir = new File(commonURI).getParentFile();
									File gatewayDir = new File(commonDir, "gateways");
									File[] subDirs = gatewayDir.listFiles();
									for(int i=0; subDirs != null && i < subDirs.length; i++) {
										// Only gateway subdirectories whose names end in "fail"
										// are processed.
										if(subDirs[i].getName().endsWith("fail")) {
											String subVolume = subVol;
											// Fail folders are keyed by the first subVol segment
											// only; for example, "ab/cd" becomes "ab".
											if(subVol != null && subVol.indexOf('/') > -1) {
												subVolume = subVol.substring(0, subVol.indexOf('/'));
											}
											listCopyDeleteFolder(subDirs[i].getAbsolutePath(), subVolume, iTask, modules);
										}
									}
									listCopyDeleteFolder(commonDir.getAbsolutePath() + File.separator + "data/Inbound/process/", subVol, iTask, modules);
								}
							} else {
								File commonDir = new File(commonURI).getParentFile();
								File gatewayDir = new File(commonDir, "gateways");
								File[] subDirs = gatewayDir.listFiles();
								for(int i=0; subDirs != null && i < subDirs.length; i++) {
									if(subDirs[i].getName().endsWith("fail")) {
										String subVolume = subVol;
										if(subVol != null && subVol.indexOf('/') > -1) {
											subVolume = subVol.substring(0, subVol.indexOf('/'));
										}
										listCopyDeleteFolder(subDirs[i].getAbsolutePath(), subVolume, iTask, modules);
									}
								}
								listCopyDeleteFolder(commonDir.getAbsolutePath() + File.separator + "data/Inbound/process/", subVol, iTask, modules);
							}

						} else {
							// In file mode, each fail gateway and the process directory get a
							// file-level delete built from the record's VUID.
							File commonDir = new File(commonURI).getParentFile();
							File gatewayDir = new File(commonDir, "gateways");
							File[] subDirs = gatewayDir.listFiles();
							for(int i=0; subDirs != null && i < subDirs.length; i++) {
								if(subDirs[i].getName().endsWith("fail")) {
									strVUID = DBObj.getVUID();
									commonURI = subDirs[i].getAbsolutePath();
									listCopyDeleteFiles(commonURI, subVol, strVUID, iTask, modules);
								}
							}
							strVUID = DBObj.getVUID();
							commonURI = commonDir.getAbsolutePath() + File.separator + "data/Inbound/process/";
							listCopyDeleteFiles(commonURI, subVol, strVUID, iTask, modules);
						}
					}
				}
			}
		} catch(Exception e) {
			// An exception ends the whole loop, so the remaining records are skipped and the
			// method still returns true.
			e.printStackTrace();
		}
		return bFlag;
	}

	/**
	 * On Windows, both slash kinds become File.separatorChar, so "a/b\c" becomes "a\b\c". On other
	 * systems, and for null input, the path is returned unchanged.
	 */
	public String pathSeparator(String strFilePath){

		String strCorrectPath ="";

		try {

			String strOSName = System.getProperty("os.name");

			if (strOSName != null && strOSName.startsWith("Windows") && strFilePath != null){
					strCorrectPath = strFilePath.replace('\\',File.separatorChar);
					strCorrectPath = strCorrectPath.replace('/',File.separatorChar);
			}
			else strCorrectPath=strFilePath;

		} catch (Exception ep){
			m_logger.severe("Exception occured while converting path");
			ep.printStackTrace();
		}

		return strCorrectPath;
	}

	/**
	 * Writes to strDestDir/first/second/strSUBVUID/fileName, where first and second are subVol
	 * split at its first slash. For example, subVol "ab/cd", SUBVUID "12" and x.txt give
	 * dest/ab/cd/12/x.txt. A subVol with no slash makes substring throw, which is logged, and
	 * nothing is copied.
	 */
	public boolean fileCopy (String strCompleteFilePath, String subVol, String strURIPath, String strVUID, String strSUBVUID) {

		FileChannel in = null;
		FileChannel out = null;

		boolean bFlag = true;

		try {

			File initialLocation = new File(strCompleteFilePath);
			m_logger.info("Initial location : " + initialLocation);

			File destDir = new File(strDestDir);
			m_logger.info("destDir location : " + destDir);

			// mkdir creates only one level, so a missing ancestor of strDestDir makes the later
			// FileOutputStream fail.
			if(!destDir.exists()) {
				destDir.mkdir();
			}

			int subVolIndex = subVol.indexOf('/');
			if(subVolIndex == -1) {
				subVolIndex = subVol.indexOf('\\');
			}
			String subVolDir1 = subVol.substring(0, subVolIndex);
			String subVolDir2 = subVol.substring(subVolIndex + 1, subVol.length());

			File subVol1Dir = new File(destDir, subVolDir1);
			if(!subVol1Dir.exists()) {
				subVol1Dir.mkdir();
			}

			File subVol2Dir = new File(subVol1Dir , subVolDir2);
			if(!subVol2Dir.exists()) {
				subVol2Dir.mkdir();
			}

			File subVuidDir = new File(subVol2Dir, strSUBVUID);
			if(!subVuidDir.exists()) {
				subVuidDir.mkdir();
			}

			File finalLocation = new File(subVuidDir, initialLocation.getName());

			m_logger.info("finalLocation is " + finalLocation);

			// The first copy comes from the given path, when that file exists.
			if (initialLocation != null && initialLocation.exists()) {
				in = new FileInputStream(initialLocation).getChannel();
				out = new FileOutputStream(finalLocation).getChannel();
				in.transferTo(0, in.size(), out);
			}

			int index = 0 ;
			// For msg_store paths, each configured mount that holds the same relative file
			// overwrites the same destination, so the last existing mount wins; open channels are
			// closed before they are reopened.
			if (initialLocation!=null && initialLocation.getAbsolutePath().indexOf("msg_store") > -1) {
				for(index=0; index < msgStoreLocation.size(); index++){
					String mountMsgStoreLocation = msgStoreLocation.get(index);
					initialLocation = null;
					if(strURIPath.indexOf("msg_store") > -1 && mountMsgStoreLocation != null) {
					    initialLocation = new File(mountMsgStoreLocation + File.separator + subVol + File.separator + strSUBVUID + File.separator + strVUID + ".txt");
					}
					m_logger.info("initialLocation in  copy " + initialLocation);
					if (initialLocation!=null && initialLocation.exists()) {
						if (in != null) in.close();
						if (out != null) out.close();
						in = new FileInputStream(initialLocation).getChannel();
						out = new FileOutputStream(finalLocation).getChannel();
						in.transferTo(0, in.size(), out);
					    m_logger.info("mountMsgStoreLocation again in  copy msg store" + mountMsgStoreLocation);
					}

				}
			}
		    else if (initialLocation!=null && initialLocation.getAbsolutePath().indexOf("non_rep") > -1) {
				// Unlike the msg_store loop, this loop stops at the first null location.
				for(index=0; index < nonRepLocation.size() && nonRepLocation.get(index) != null; index++){
					String mountNonrepLocation = nonRepLocation.get(index);
					initialLocation = null;
					if(strURIPath.indexOf("non_rep") > -1 && mountNonrepLocation != null) {
					    initialLocation = new File(mountNonrepLocation + File.separator + subVol + File.separator + strSUBVUID + File.separator + strVUID + ".vcm");
					}
					if (initialLocation != null && initialLocation.exists()) {
						if (in != null) in.close();
						if (out != null) out.close();
						in = new FileInputStream(initialLocation).getChannel();
						out = new FileOutputStream(finalLocation).getChannel();
						in.transferTo(0, in.size(), out);
					    m_logger.info("mountNonrepLocation again in  copy non rep" + mountNonrepLocation);
					}
				}
			}

		} catch (Exception e) {
			m_logger.severe("Exception: "+ e.getMessage());
		} finally {
			// Closes whichever channels were opened last; earlier ones were closed before they
			// were reassigned.
			try {
				if(in != null){
					in.close();
					in = null;
				}
				if(out != null){
					out.close();
					out = null;
				}
			} catch (Exception e) {
				m_logger.severe("Exception: "+ e.getMessage());
 			}
		}

		return bFlag;
	}

	/**
	 * Deletes the local file, then the same relative path under each configured mount. The result
	 * is that of the last delete attempted, not whether any delete succeeded.
	 */
	public boolean fileDelete (String strCompleteFilePath, String subVol, String strURIPath, ArrayList modules, String strSUBVUID, String strVUID) {

		File initialLocation = new File(strCompleteFilePath);
		boolean success = false;
		int index = 0;
		m_logger.info("initialLocation" + initialLocation);

		// A non_rep delete requires a .vcm path; the msg_store block below requires a .txt path.
		if(modules.contains(strNONREP) && strCompleteFilePath.indexOf(".vcm") > -1) {
			m_logger.info("strCompleteFilePath" + strCompleteFilePath);
			if (initialLocation != null && initialLocation.exists())
				success = initialLocation.delete();

			// Null mounts are skipped by the check inside the loop rather than ending it.
			for(index=0; index < nonRepLocation.size(); index++){
				String mountNonrepLocation = nonRepLocation.get(index);
				initialLocation = null;
				if(strURIPath.indexOf("non_rep") > -1 && mountNonrepLocation != null) {
				    initialLocation = new File(mountNonrepLocation + File.separator + subVol + File.separator + strSUBVUID + File.separator + strVUID + ".vcm");
					m_logger.info("deleting initialLocation" + initialLocation);
					success = initialLocation.delete();
				}
			}
		}
		if(modules.contains(strMSGSTORE) && strCompleteFilePath.indexOf(".txt") > -1) {
			if (initialLocation != null && initialLocation.exists())
				success = initialLocation.delete();

			for(index=0; index < msgStoreLocation.size(); index++){
				String mountMsgstoreLocation = msgStoreLocation.get(index);
				initialLocation = null;
				if(strURIPath.indexOf("msg_store") > -1 && mountMsgstoreLocation != null) {
				    initialLocation = new File(mountMsgstoreLocation + File.separator + subVol + File.separator + strSUBVUID + File.separator + strVUID + ".txt");
					m_logger.info("initialLocation in delete msg store" + initialLocation);
					success = initialLocation.delete();
				}
			}
		}

		if(modules.contains(strCOMMON)) {
			index = 0;

			if (initialLocation != null && initialLocation.exists())
				success = initialLocation.delete();

			for(index=0; index < commonLocation.size(); index++){
				String mountCommonLocation = commonLocation.get(index);
				String remoteFilePath = null;
				initialLocation = null;
				if(mountCommonLocation != null) {
				     // The common mount path is mount/Inbound/process/subVol/SUBVUID/VUID, with no
				     // extension.
				     remoteFilePath = new StringBuffer(mountCommonLocation).append(File.separatorChar).append("Inbound").append(File.separatorChar).append("process").
				    	append(File.separatorChar).append(subVol).append(File.separator).append(strSUBVUID).append(File.separator).append(strVUID).toString();
				     File remoteFileToDelete = new File(remoteFilePath);

					m_logger.info("initialLocation in delete common" + initialLocation);
					success = remoteFileToDelete.delete();
				}
			}
		}
		return success;
	}

	public String URIParser(String URI) {

		String strOSName = System.getProperty("os.name");

		if(strOSName.startsWith("Win")){
			if(URI.indexOf(":", 5) == -1) {
	    		URI = URI.substring(6);
			} else {
	    		URI = URI.substring(7, URI.length());
			}
		}
		else {
    		URI = URI.substring(7, URI.length());
		}

		return URI;
	}

	/**
	 * Works on URI/subVol. It starts one DBArchivalThread per subdirectory in a fresh thread
	 * group, throttled to maxThreads, then joins the workers. For DELETE, it then removes the
	 * directory if it is empty, and also removes its parent if that is empty and its name lacks
	 * "fail".
	 */
	public void listCopyDeleteFolder(String URI, String subVol, String iTask, ArrayList modules) {

		File dir = null;
		m_logger.info("in list subVol:"+subVol);

		dir = new File(URI, subVol);
		File parentDir = null;
		String strXXDir = null;
		File subXXDir = null;
		String[] subFile = null;
		m_logger.info("listFiles:"+ dir.getAbsolutePath());


		ThreadGroup myThreadGroup = new ThreadGroup("ArchiveThreadGroup");

		try {

			if (dir.exists() && dir.isDirectory()) {

				String strOSName = System.getProperty("os.name");

				// The bulk rm -rf branch runs only on a non-Windows DELETE with deleteAllVuids
				// set.
				if(strOSName.startsWith("Win") || !deleteAllVuids || !iTask.equalsIgnoreCase(strDELETE)) {

					subFile = dir.list();

					// i advances only when a worker starts or the entry is not a directory, so a
					// full group makes the loop sleep and retry the same entry.
					for(int i=0; i<subFile.length; ) {

						strXXDir = subFile[i];
						subXXDir = new File(dir, strXXDir);
						m_logger.info("subFile[i]" + subFile[i]);
						m_logger.info("subXXDir" + subXXDir);
						if(subXXDir.exists() && subXXDir.isDirectory()) {

							if(myThreadGroup.activeCount() < maxThreads) {
								//send to next level of listing
								Thread t = new Thread(myThreadGroup, new DBArchivalThread(subXXDir, iTask, URI, subVol, modules));
								t.start();
								i++;
							} else {
								try {
									Thread.sleep(SLEEP_TIME);
								} catch(InterruptedException e) {
									e.printStackTrace();
								}
							}
						} else {
							i++;
						}
					}

					// wait till all threads finish its assigned job
					Thread[] activeThreads = new Thread[myThreadGroup.activeCount()];
					// enumerate snapshots the threads still alive; threads that have already
					// finished need no join.
					myThreadGroup.enumerate(activeThreads);
					for(int index = 0; index < activeThreads.length; index++) {
						try {
							if (activeThreads[index] != null) {
								activeThreads[index].join();
							}
						} catch(InterruptedException e) {
							e.printStackTrace();
						}
					}

					if(iTask.equalsIgnoreCase(strDELETE)) {
						if(dir != null && dir.exists() && dir.list().length == 0) {

							// delete the now empty directory
							m_logger.info("deleting dir : " + dir.getAbsolutePath());
							parentDir = dir.getParentFile();
							dir.delete();
							// delete the parent directory too if nothing is left under it

							if(parentDir != null && parentDir.getName().indexOf("fail") == -1 && parentDir.exists() && parentDir.list().length == 0) {
									m_logger.info("deleting parent dir YYYYMMDD : " + parentDir.getAbsolutePath());
									parentDir.delete();
							}
						}
					}
				} else {

					if(dir != null && dir.exists()) {
						// Chooses what to remove. For example, with URI ".../msg_store" and subVol
						// "ab/cd", the parent ".../msg_store/ab" does not end with msg_store, so
						// the whole ".../msg_store/ab" tree is removed.
						if(dir.getParentFile().toString().endsWith("msg_store") || dir.getParentFile().toString().endsWith("non_rep"))
							parentDir = dir;
						else if(dir.getAbsolutePath().indexOf("fail") == -1)
							parentDir = dir.getParentFile();
						else
							parentDir = dir;
						//deleting the YYYYMMDD dir
						if(parentDir != null && parentDir.exists()) {
							String parentDirName = parentDir.getAbsolutePath();
							m_logger.info("deleting parent dir YYYYMMDD : " + parentDirName);
								try {
									// delete the complete folder recursively
									Process delProcess = Runtime.getRuntime().exec(new String[] {"rm", "-rf", parentDir.getAbsolutePath()});
									int waitReturn=delProcess.waitFor();
									if (waitReturn==0)
										m_logger.info("Wait exited successfully.");
									else
										m_logger.info("Wait did not exit successfully.");

									m_logger.info("after delete parent dir.");

								} catch (Exception eParentDir) {
									m_logger.severe("Unable to delete parent directory:"+parentDirName+eParentDir.getMessage());
									m_logger.info("Unable to delete parent directory:"+parentDirName+eParentDir.getMessage());
						        }
						}
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The subdirectory is the last two characters of the VUID; for example, "ABC123" gives "23",
	 * and a VUID shorter than two characters throws. The path format is chosen by the first of
	 * non_rep, msg_store, fail and process found in the URI; a URI matching none of them leaves
	 * the path null.
	 */
	public void listCopyDeleteFiles(String strURIPath, String subVol, String strVUID, String iTask, ArrayList modules) {

		StringBuffer sb = null;
		String strSUBVUID = null;
		String strCompleteFilePath = null;

		m_logger.info("strVUID:" + strVUID);

		sb = new StringBuffer(strVUID);

		// the last two characters of the VUID name its sub directory
		strSUBVUID = sb.substring(strVUID.length() -2, strVUID.length());

		//construct the file path according to the store type
		if (strURIPath.indexOf("non_rep") > -1) {
			strCompleteFilePath = new String(strURIPath + File.separator + subVol + File.separator + strSUBVUID + File.separator + strVUID + ".vcm");
		} else if (strURIPath.indexOf("msg_store") > -1){
			strCompleteFilePath = new String(strURIPath + File.separator + subVol + File.separator + strSUBVUID + File.separator + strVUID + ".txt");
		} else if(strURIPath.indexOf("fail") > -1) {
			// Fail folders drop the last subVol segment, so "ab/cd" becomes "ab".
			strCompleteFilePath = new String(strURIPath + File.separator + subVol.substring(0, subVol.lastIndexOf('/')) + File.separator + strSUBVUID + File.separator + strVUID);
		} else if(strURIPath.indexOf("process") > -1) {
			strCompleteFilePath = new String(strURIPath + File.separator + subVol + File.separator + strSUBVUID + File.separator + strVUID);
		}

		//does the copy task of copy files
		if(iTask.equalsIgnoreCase(strCOPY) ) {
			fileCopy(strCompleteFilePath, subVol, strURIPath, strVUID, strSUBVUID);
		} //does the delete task of delete files
		else if (iTask.equalsIgnoreCase(strDELETE)) {
			// fileDelete takes SUBVUID before VUID, the reverse of fileCopy's order.
			fileDelete(strCompleteFilePath, subVol, strURIPath, modules, strSUBVUID, strVUID);
		}
	}

	public boolean isDeleteAllVuids() {
		return deleteAllVuids;
	}

	/**
	 * Set this before calling fileCopyDelete to choose whole-tree removal on non-Windows folder
	 * deletes.
	 */
	public void setDeleteAllVuids(boolean deleteAllVuids) {
		this.deleteAllVuids = deleteAllVuids;
	}
}
