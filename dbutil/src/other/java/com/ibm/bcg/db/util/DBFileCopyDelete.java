/*
 * Copies or deletes stored document files for a list of DBArchiveObj records, placing copies in a
 * folder tree built from each record's SUBVOL and the last two characters of its VUID. The
 * constructor loads numbered fallback mount locations from DBArchiveParams.properties.
 * fileCopyDelete, logFileWriter and the delete steps search those locations in order whenever the
 * primary path under the record's URI is missing. fileCopyDelete drives the work. For each record
 * it builds the source path with pathSeparator and MessageFormat, writes existence lines to
 * DBOutput.txt through logFileWriter, then runs the copy branch or the delete branch.
 */
package com.ibm.bcg.db.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

/**
 * This class is to archive files
 */
public class DBFileCopyDelete {

	/**
	 * iTask is matched against COPY and DELETE ignoring case. The other three are matched exactly
	 * against entries of the modules list, which selects the delete steps that run.
	 */
	private static final String strCOPY       = "COPY";
	private static final String strDELETE     = "DELETE";
	private static final String strCOMMON     = "COMMON";
	private static final String strMSGSTORE   = "MSGSTORE";
	private static final String strNONREP     = "NONREP";

	/**
	 * Both hold the arguments of the latest fileCopyDelete call, and strDestDir is rewritten with
	 * pathSeparator inside its loop.
	 */
	private Vector   vDataObj;
	private String   strDestDir;
	
	private String   strFileStatus;

	Properties props = null;
	/**
	 * 24*60*60*1000 = 86,400,000, the number of milliseconds in a day.
	 */
	final public long MILLISECONDSINDAY       = 24*60*60*1000;
	
	public DBFileCopyDelete() {
		props = new Properties();
		// A relative name, resolved against the working directory. When the file is absent, props
		// stays empty and every mount search below ends at once.
		File propFile = new File("DBArchiveParams.properties");
		try {
			if(propFile.exists()) {
				FileInputStream fin = new FileInputStream(propFile);
				// Keys are read as a prefix plus 1, 2, 3 and so on, and each search stops at the
				// first missing number, so a gap hides all later entries.
				props.load(fin);
				fin.close();
			}
		} catch (IOException e1) {
			// A failed load is only printed, and construction still succeeds with whatever was
			// read.
			e1.printStackTrace();
		}
	}
	/**
	 * This method performs the copy or delete operation
	 * @param vObj
	 * @param strDest
	 * @param iTask
	 * @param modules
	 * @return
	 * false if an error occurred
	 */
	public boolean fileCopyDelete(Vector vObj,String strDest,String iTask, ArrayList modules)
	{

		// Only the outer catch sets this to false; a failed copy of one file is printed and the
		// loop moves on.
		boolean bFlag  	= true;
		vDataObj        = vObj;              
		int retVal      = -1;
		Process process = null;
		int iTest=1;
		strDestDir = strDest;
		boolean dataInboundFileDeleted = false;
		boolean gatewayFilesDeleted = false;
		PrintWriter pw = null;

		try
		{
			Object [] opFile={strDest}; 
			// The destination is joined to the file name without a separator, so strDest must
			// already end with one: "/arch/" gives "/arch/DBOutput.txt".
			MessageFormat msgFormat = new MessageFormat("{0}DBOutput.txt");
			String strOutputFile= msgFormat.format(opFile);
			// Opened in append mode, so each run adds its lines after those of earlier runs.
			pw=new PrintWriter(new FileOutputStream(strOutputFile,true));       
			
			for(int iCount=0; iCount < vDataObj.size(); iCount++){
				dataInboundFileDeleted = false;
				gatewayFilesDeleted = false;
				
				//Fetching the DBArchiveObj from vector
				//All properties are set in vector
				DBArchiveObj DBObj = (DBArchiveObj)vDataObj.get(iCount);        			
				String strURIPath   = pathSeparator(DBObj.getURI());                
				String strVUID= DBObj.getVUID ();	       
				StringBuffer sb=new StringBuffer(strVUID);
				// The last two characters of the VUID: "abc123" gives "23". A VUID shorter than
				// two characters throws, and the outer catch ends the whole run with false.
				String strSUBVUID=sb.substring(strVUID.length()-2,strVUID.length());
			
				//To write all the details of file.vcm into strCompleteFilePath
				Object [] obj  		= { strURIPath,DBObj.getSUBVOL(),strSUBVUID,strVUID,
						File.separator,".*",".vhd",".vcm",".vmd",".txt" };
				
				// logFileWriter relies on this index layout of obj: 0 URI, 1 SUBVOL, 2 SUBVUID, 3
				// VUID, 4 separator, 5 to 9 extensions. With URI "/d/msg_store", SUBVOL "a/b" and
				// VUID "abc123" this gives "/d/msg_store/a/b/23/abc123.*".
				msgFormat = new MessageFormat("{0}{4}{1}{4}{2}{4}{3}{5}");
				String strCompleteFilePath = msgFormat.format(obj);

				// Existence lines are written before any copy or delete, and only for URIs
				// containing msg_store or non_rep.
				if(strURIPath.indexOf("msg_store") > -1 || strURIPath.indexOf("non_rep") > -1)
					logFileWriter(obj,pw,strURIPath);
				
				strDestDir=pathSeparator(strDestDir);
				
				Object [] objCmd   = { strCompleteFilePath ,strDestDir }; 

				String strOSName   = System.getProperty("os.name");

				//In case of non_rep
				if(strURIPath.indexOf("non_rep")>-1){
					// Index 7 selects .vcm, giving "/d/non_rep/a/b/23/abc123.vcm". A URI
					// containing neither name keeps the ".*" path.
					msgFormat = new MessageFormat("{0}{4}{1}{4}{2}{4}{3}{7}");
					//To change the extension of *.* to *.vcm
					strCompleteFilePath   = msgFormat.format(obj);
				}

				//In case of msg_store
				if(strURIPath.indexOf("msg_store")>-1){
					//To change the extension of *.* to *.txt
					msgFormat = new MessageFormat("{0}{4}{1}{4}{2}{4}{3}{9}");
					// This runs after the non_rep case, so a URI containing both names ends with
					// the .txt path.
					strCompleteFilePath   = msgFormat.format(obj);
				}

				strDestDir=pathSeparator(strDestDir);

				//In case of UNIX
				Object [] objUxCmd = { strCompleteFilePath ,strDestDir }; 


				//Preparing for Copy
				if(iTask.equalsIgnoreCase(strCOPY)){  

					// Retrieve the source file.
					File initialLocation = new File(strCompleteFilePath);

					// Destination dir Construction and setting it to the new path
					File destDir = new File(strDestDir);
					// mkdir creates only the last level, so the destination's parent must already
					// exist. For the same reason the three levels below are created one at a time.
					if(destDir.exists() == false){
						destDir.mkdir();
					}
					String subVol = DBObj.getSUBVOL();
					// SUBVOL is split at its first '/' or, failing that, its first '\'. "a/b"
					// gives "a" and "b". With neither separator the index stays -1, substring
					// throws, and the run ends with false.
					int subVolIndex = subVol.indexOf('/');
					if(subVolIndex== -1){
						subVolIndex = subVol.indexOf('\\');
					}

					String subVolDir1 = subVol.substring(0,subVolIndex);
					String subVolDir2 = subVol.substring(subVolIndex+1,subVol.length());
					
					File subVol1Dir = new File(destDir,subVolDir1);
					if(subVol1Dir.exists() == false) subVol1Dir.mkdir();
					File subVol2Dir = new File(subVol1Dir,subVolDir2);
					if(subVol2Dir.exists() == false) subVol2Dir.mkdir();
					File subVuidDir = new File(subVol2Dir,strSUBVUID);
					if(subVuidDir.exists() == false) subVuidDir.mkdir();
					
					// The target name is taken from the primary path before any fallback search,
					// so a file found on a mount is saved under the primary file name.
					File finalLocation = new File(subVuidDir,initialLocation.getName());
					FileInputStream fis = null;
					FileOutputStream fos = null;

					try{        
						// When the primary file is missing, each numbered mount is tried in order
						// as mount/SUBVOL/SUBVUID/VUID plus the extension. The search ends when a
						// candidate exists or a key number is missing.
						if(!initialLocation.exists()){
							int locCount = 1;
							if(initialLocation.getAbsolutePath().indexOf("msg_store")>-1){                                          
								String mountNonrepLocation = props.getProperty("bcg.doc.msgstore."+(locCount++));
								while(mountNonrepLocation != null){
									if(strURIPath.indexOf("msg_store")>-1){
										initialLocation = new File(mountNonrepLocation+File.separator+DBObj.getSUBVOL()
												+ File.separator+strSUBVUID + File.separator+strVUID+".txt"); 
									}
									if(initialLocation == null || initialLocation.exists()) break;
									mountNonrepLocation = props.getProperty("bcg.doc.msgstore."+(locCount++));
								}
							}else if(initialLocation.getAbsolutePath().indexOf("non_rep")>-1){
	                            String mountNonrepLocation = props.getProperty("bcg.doc.nonrepstore."+(locCount++));
								while(mountNonrepLocation != null){
	                                if(strURIPath.indexOf("non_rep")>-1){
	                                    initialLocation = new File(mountNonrepLocation+File.separator+DBObj.getSUBVOL()
	                                                        + File.separator+strSUBVUID + File.separator+strVUID+".vcm"); 
	                                }
	                                if(initialLocation == null || initialLocation.exists()) break;
	                                mountNonrepLocation = props.getProperty("bcg.doc.nonrepstore."+(locCount++));
	                            }
							}
						}
						// When no candidate exists, nothing is copied and nothing is reported for
						// this record.
						if(initialLocation != null && initialLocation.exists()){
							fis = new FileInputStream(initialLocation);
							fos = new FileOutputStream(finalLocation);
							byte [] buffer = new byte[4096];
							int bufferlength=0;
							// Copies in 4096-byte chunks until read returns -1 at end of file.
							while ((bufferlength = fis.read(buffer)) != -1) {
								fos.write(buffer, 0, bufferlength);
							}
						}
					}catch (Exception ex){
						// A failed copy is only printed, so the call can still return true.
						System.out.println(ex.getMessage());
						retVal = -1;            
					}
					finally{					
						// Each stream is closed in its own try, so a failure closing the output
						// still lets the input close.
						try{
							if (fos!= null){
								fos.close();
								fos = null;
							}
						}catch(Exception ex){
							System.out.println(ex.getMessage());
						}
						try{
							if (fis != null){
								fis.close();
								fis = null;
							}
						}catch(Exception ex){
							System.out.println(ex.getMessage());
						}                
					}
					String whichDir = null;
					// The test here is > 0, not > -1. A URI that starts with or lacks both names
					// returns false at once, and the remaining records are left unprocessed; the
					// outer finally still closes pw.
					if(strURIPath.indexOf("non_rep") > 0){
						whichDir = "non_rep";
					}else if(strURIPath.indexOf("msg_store") > 0){
						whichDir = "msg_store";
					}else
						return false;
						
				}
				else if(iTask.equalsIgnoreCase(strDELETE)){
					
					File initialLocation = new File(strCompleteFilePath);
					boolean success=false;
					// Runs only when NONREP is in modules and the path was switched to .vcm. An
					// existing primary file is deleted directly; otherwise each numbered mount is
					// tried until a delete succeeds.
					if(modules.contains(DBFileCopyDelete.strNONREP) && strCompleteFilePath.indexOf(".vcm") > -1){
					    // Source Removal
					    if(!initialLocation.exists()){                
					        int locCount = 1;
					        String mountNonrepLocation = props.getProperty("bcg.doc.nonrepstore."+(locCount++));
					        while(mountNonrepLocation != null){
					            if(strURIPath.indexOf("non_rep")>-1){
					                initialLocation = new File(mountNonrepLocation+File.separator+DBObj.getSUBVOL()
					                                    + File.separator+strSUBVUID + File.separator+strVUID+".vcm"); 
					            }
					            // delete returns false both for a missing file and for one it
					            // cannot remove, so the loop moves on to the next mount in either
					            // case.
					            success = initialLocation.delete();
					            if(success) break;
					            mountNonrepLocation = props.getProperty("bcg.doc.nonrepstore."+(locCount++));
					        }
					    }else{
					        success = initialLocation.delete();
					    }
					}
					// Here the primary delete is tried first, and its failure, whatever the cause,
					// starts the mount search.
					if(modules.contains(DBFileCopyDelete.strMSGSTORE) && strCompleteFilePath.indexOf(".txt") > -1){                    
					    success = initialLocation.delete();
					    if(!success){
					        int locCount = 1;
					        String mountMsgstoreLocation = props.getProperty("bcg.doc.msgstore."+(locCount++));
					        while(mountMsgstoreLocation != null){
					            if(strURIPath.indexOf("msg_store") >-1){
					                initialLocation = new File(mountMsgstoreLocation+File.separator+DBObj.getSUBVOL()
					                                    + File.separator+strSUBVUID + File.separator+strVUID+".txt"); 
					            }
					            success = initialLocation.delete();
					            if(success) break;
					            mountMsgstoreLocation = props.getProperty("bcg.doc.msgstore."+(locCount++));
					        }
							
					    }
					}
					File fileToDelete = null;
					File commonDir = null;
					if(modules.contains(DBFileCopyDelete.strCOMMON)){					
						// Process files sit under the URI's parent: URI "/d/msg_store" gives
						// "/d/data/Inbound/process/a/b/23/abc123".
						commonDir = new File(strURIPath).getParentFile();
						String filePath = new StringBuffer().append("data/Inbound/process/").append(DBObj.getSUBVOL())
						.append(File.separator).append(strSUBVUID).append(File.separator).append(strVUID).toString();
						fileToDelete = new File(commonDir,filePath);
						if(!fileToDelete.exists()){					
							boolean fileDeleted = false;
							int locCount = 1;	
							// Mount entries point at the temp directory itself, so the path adds
							// Inbound/process without the data level used for the local path.
							String mountCommonLocation = props.getProperty("bcg.bpe.temp_directory.main."+(locCount++));
							while(mountCommonLocation != null){
								String remoteFilePath = new StringBuffer(mountCommonLocation).append(File.separatorChar).append("Inbound")
										.append(File.separatorChar).append("process").append(File.separatorChar).append(DBObj.getSUBVOL()).append(File.separator)
										.append(strSUBVUID).append(File.separator).append(strVUID).toString();
								File remoteFileToDelete  = new File(remoteFilePath);
								if(remoteFileToDelete.exists())	{
									int dirLevel = 0;	
									//upto 3 levels we are deleting the folders if they are empty
									do{
										// Deletes the file and then each parent left empty.
										// dirLevel < 4 caps this at the file plus three folders.
										// fileDeleted keeps only the result of the last delete in
										// the chain.
										fileDeleted = remoteFileToDelete.delete();		
										DBArchiveMgmt.writeLog(new StringBuffer("File deleted : ").append(remoteFileToDelete.getAbsolutePath()).toString());
										remoteFileToDelete = remoteFileToDelete.getParentFile();
										dirLevel++;
									}while(remoteFileToDelete.listFiles().length == 0 && dirLevel < 4);
									// Stops at the first mount holding the file; later mounts are
									// not checked.
									break;
								}
								mountCommonLocation = props.getProperty("bcg.bpe.temp_directory.main."+(locCount++));
							}
                            // The not-found line logs the local path, not any mount path that was
                            // tried.
                            if(!fileDeleted){
                                DBArchiveMgmt.writeLog(new StringBuffer("File not Found : ").append(fileToDelete.getAbsolutePath()).toString());
                            }
						}
						else{
							// When the local file exists, every entry in its folder whose name
							// starts with the VUID is deleted. So "abc123" also removes
							// "abc123.bak" and "abc1234".
							File[] fl = new File(fileToDelete.getParent()).listFiles();
							for (int i = 0; i < fl.length; i++) {
								String filename = fl[i].getName();
								if (filename.startsWith(strVUID)) {
									fl[i].delete();
								}
							}
						}
					
						File gatewayDir = new File(commonDir,"gateways");
						// Without a gateways directory under the URI's parent there is nothing to search.
						File[] subDirs = gatewayDir.listFiles();
						for(int i = 0; subDirs != null && i < subDirs.length; i++){
							// Only gateway subfolders whose names end in "fail" are searched.
							if(subDirs[i].getName().endsWith("fail")){
								String subVol = DBObj.getSUBVOL();
								int subVolIndex = subVol.indexOf('/');
								if(subVolIndex== -1){
									subVolIndex = subVol.indexOf('\\');
								}
								// Only the first SUBVOL segment is used, so SUBVOL "a/b" gives
								// "<gateway>fail/a/23/abc123".
								String date = subVol.substring(0,subVolIndex);
								String filePath1  = new StringBuffer(date).append(File.separator).append(strSUBVUID).append(File.separator)
										.append(strVUID).toString();
								File fileToDelete1 = new File(subDirs[i],filePath1);
								if(fileToDelete1.exists()){
									fileToDelete1.delete();
									DBArchiveMgmt.writeLog(new StringBuffer("File deleted : ").append(fileToDelete1.getAbsolutePath()).toString());									
								}						
							}
						}											
					}
				}
			}
			pw.close();
		} 
		catch (Exception ex1 ){
			// Any exception in the loop skips all later records and makes the call return false.
			retVal = -1;
			ex1.printStackTrace(); 
			bFlag = false;
		}
		finally{
			// Also closes pw on the early return from the copy branch; after the normal close,
			// this second close has no further effect.
			if(pw != null) pw.close();
		}

		return bFlag ;
	}

	/**
	 * This method converts the path separators to the platform separator on Windows
	 * @param strFilePath
	 * @return
	 * Returns the Result
	 */ 
	public String pathSeparator(String strFilePath){

		String strCorrectPath ="";

		try{ 
			String strOSName   = System.getProperty("os.name");

			// On Windows both '\' and '/' become the platform separator, so "C:/a\b" becomes
			// "C:\a\b". Elsewhere the path is returned as given. A null path throws here on
			// Windows and "" is returned; other systems return null.
			if(strOSName != null && strOSName.startsWith("Windows") ){

				//To replace both separator characters with the platform separator
				strCorrectPath=strFilePath.replace('\\',File.separatorChar);
				strCorrectPath=strCorrectPath.replace('/',File.separatorChar);

			}
			else {
				strCorrectPath =strFilePath;
			}
		}catch(Exception ep){
			System.out.println("Exception occured while converting path");
			ep.printStackTrace();
		}  
		return strCorrectPath;
	}

	/**
	 * This method is used to write the logfile for existing or missing files
	 * @param obj
	 * @param pw
	 * @param uriPath
	 */
	public void logFileWriter(Object [] obj,PrintWriter pw,String uriPath) {

		try{     
			// Rebuilds the .vcm path (index 7) and the .txt path (index 9) from the array built in
			// fileCopyDelete, so that index layout must be kept.
			MessageFormat msgFormat = new MessageFormat("{0}{4}{1}{4}{2}{4}{3}{7}");
			String strVCM = msgFormat.format(obj);
			msgFormat = new MessageFormat("{0}{4}{1}{4}{2}{4}{3}{9}");
			String strTXT = msgFormat.format(obj);

			File fVCM=new File(strVCM);
			File fTXT=new File(strTXT);
			
			boolean isVCMExist = false;
			if(uriPath.indexOf("non_rep")>-1){

				fVCM=new File(strVCM);
				if(!fVCM.exists()){
					int locCount = 1;
		            String mountNonrepLocation = props.getProperty("bcg.doc.nonrepstore."+(locCount++));
		            while(mountNonrepLocation != null){						
						// Each numbered nonrepstore mount is tried in order. When none matches,
						// the line names the last candidate tried, or the primary path if no keys
						// exist.
						fVCM = new File(mountNonrepLocation+File.separator+obj[1]
                                        + File.separator+obj[2] + File.separator+obj[3]+obj[7]); 
						if(fVCM.exists()){
							isVCMExist = true;
							break;	
						}						
						mountNonrepLocation = props.getProperty("bcg.doc.nonrepstore."+(locCount++));
					}
				}
				else isVCMExist = true;
				// Each line is the path followed directly by the status text and a newline, with
				// nothing between path and text.
				if(isVCMExist){
					pw.write(fVCM.toString());
					pw.write("- File Exists");
					pw.write("\n");
				}else{
					pw.write(fVCM.toString());
					pw.write("- File Does Not Exist");
					pw.write("\n");
				}
			}


			// Both checks can run for one URI, which writes two lines when the URI contains both
			// names.
			if(uriPath.indexOf("msg_store")>-1){
				
				// The same search as above, over the msgstore mounts with the .txt extension.
				if(!fTXT.exists()){
					boolean isTXTExist = false;
					int locCount = 1;
					String mountMsgstoreLocation = props.getProperty("bcg.doc.msgstore."+(locCount++));
		    		while(mountMsgstoreLocation != null){
		    			fTXT = new File(mountMsgstoreLocation+File.separator+obj[1]
		    			            + File.separator+obj[2] + File.separator+obj[3]+obj[9]); 
		    			if(fTXT.exists()) { 
							isTXTExist = true;
							break;
						}
		    			mountMsgstoreLocation = props.getProperty("bcg.doc.msgstore."+(locCount++));
		    		}
		    		if(isTXTExist){
						pw.write(fTXT.toString());
						pw.write("- File Exists");
						pw.write("\n");
		    		}else{
		    			pw.write(fTXT.toString());
						pw.write("- File Does Not Exist");
						pw.write("\n");
						return;
		    		}				
				}else{
					pw.write(fTXT.toString());
					pw.write("- File Exists");
					pw.write("\n");
				}

			}

		}catch(Exception ep){
			// Failures are only printed, and the caller's loop continues without a line for this
			// record.
			System.out.println("Exception occured while converting path");
			ep.printStackTrace();
		}  		
	}
}
