package com.ibm.bcg.db.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.util.Vector;

/**
 * Restores archived files. It reads the archive output file and copies each listed file from the
 * source root back to its recorded directory.
 */
public class DBArchiveRestore {

	public static String DEFAULT_RESOURCE;
	
    private String date;
    
    private int debugFlag;
    
    private int returnCd;
    
    private Vector vDataObj = new Vector();
    
    private int DBArchiveTask;
    
    private static final String DEFAULT_ENCODING = "UTF-8";

	/**
	 * Each line is "path-status", split at the last '-'. A status containing "Not" is skipped, and
	 * so is a line with no '-' or one starting with '-'. Example: for "/x/y/f1-NotExist" nothing
	 * is copied. For "/x/y/f1" with any other status, <root>/f1 is copied to /x/y/f1.
	 */
	private void executeProc(String strSourceRoot,String strDBOutputFile){
	    /*
	     * Read the last archive data file and restore the files by looking at 
	     * the sub volume location
	     * Inputs
	     * 0 - source root directory
	     * 1- db output from the archive.
	     */
	    
	    BufferedReader bufferedReader = null;
	    InputStreamReader reader = null;
	    try { 	     

	        /*
	         * Obtain the system path
	         */
	        strSourceRoot = pathSeparator( strSourceRoot );
	        
	        /*
	         * Obtain the system path fro db-output file.
	         */
	        strDBOutputFile = pathSeparator( strDBOutputFile );
	        
	        /*
	         * identify the OS to obtain the Path separator
	         */
	        String strOSName =System.getProperty("os.name");
            String fSep;
	        // Lines in the output file are split by this separator and are not normalised. On
	        // Windows a line using '/' gives an empty directory and the whole path as file name.
	        if(strOSName != null && strOSName.startsWith("Windows")) {
	            fSep = "\\";
	        } else {
	            fSep = "/";
	        }
	           //Read the data from the db output file.
	           FileInputStream inputFile = new FileInputStream(strDBOutputFile) ;	           
	           
	           try {  
				// UTF-8 is a standard charset, so the default-charset fallback is not expected to
				// run.
				reader = new InputStreamReader(inputFile,DEFAULT_ENCODING);
			} catch (UnsupportedEncodingException exp) {
				reader = new InputStreamReader(inputFile);
			}   
	           
	           bufferedReader = new BufferedReader(reader);
	           long lCount = 0;
	           String strLine;
	           boolean bCopy = false;
	           
	           /*
	            * Reading the file infomraiton to obtain the directory and fiel name
	            * /var/installdir/.../.../filename-status is sample line structure.
	            */
	           while ((strLine = bufferedReader.readLine()) != null) {
	               int iBreak = strLine.lastIndexOf('-');
	               if(iBreak > 0 ) {
	                   /*
	                    * Check if the message is of type NotExist
	                    */
	                   bCopy = (strLine.indexOf("Not", iBreak+1) < 0) ? true : false;
		           
	                    /*
	                     * If the file is not msg not exist, perform copy
	                     */
	                    if (bCopy )	{
	                        String strPath = strLine.substring(0,iBreak);

	                        /*
	                         * Break file info from the searched patten
	                         */
	                        String strCopyPath =strPath.substring(0,strPath.lastIndexOf(fSep)+1);
	                        String strFileName = strPath.substring( strPath.lastIndexOf(fSep) + 1, strPath.length());

	                        /*
	                         * call method to copy the information to file system.
	                         */
	                        copyFile(strSourceRoot, strCopyPath ,strFileName);
	                        // Counted even if copyFile failed, since copyFile reports errors only
	                        // by printing them.
	                        lCount++;
	                    }
	                }
	            }
	            bufferedReader.close();
	            // Printed only when the whole file was read; an exception skips the total.
	            System.out.println("Total Number of restores - " + lCount);
	        } catch (Exception ne) {
	    		ne.printStackTrace();
	    	} finally {
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (Exception e1) {
			}
		}
	}
	
	/*
	 * Performs the file copy operation.
	 */
	public void copyFile(String strSourceRoot, String strPath ,String strFileName) {
	    FileChannel in = null;
	    FileChannel out = null;
		try{
            File source = new File(strSourceRoot, strFileName);
            File target = new File(strPath, strFileName);
            in = new FileInputStream(source).getChannel();
            out = new FileOutputStream(target).getChannel();
            long size = in.size();
            long pos = 0;
            // transferTo may move fewer bytes than asked, so it loops until the whole size is
            // copied.
            while (pos < size) {
                pos += in.transferTo(pos, size - pos, out);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e1) {
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e1) {
            }
        }
	}

    public void setDebugFlag(int debugFlag) {
        this.debugFlag = debugFlag;
    }
    /**
     * On Windows both '/' and '\' become the system separator; elsewhere the path is returned
     * unchanged. A null path yields "".
     */
    public String pathSeparator(String strFilePath) {
        /*
         * This method is to correct the path separator.
         */
        String strCorrectPath = "";
        try {
            
            String strOSName =System.getProperty("os.name");
            if(strOSName != null && strOSName.startsWith("Windows")) {
                strCorrectPath = strFilePath.replace('\\',File.separatorChar);
                strCorrectPath = strCorrectPath.replace('/',File.separatorChar);
            } else {
                strCorrectPath = strFilePath;
            }
        } catch(Exception ep) {
            System.out.println("Exception occured while converting path");
            ep.printStackTrace();
        }
        return strCorrectPath;
    }	
    
    /**
     * Expects two arguments: the source root directory, then the archive output file.
     */
    public static void main(String[] args) {
		DBArchiveRestore dbcl = new DBArchiveRestore();
		if(args.length >= 2 && args[0] != null && args[1]!= null) {
			dbcl.executeProc(args[0],args[1]);
		} else {
			System.out.println("Missing input parameters.");
		}
	}
}
