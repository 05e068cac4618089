/*
 * Restores the files changed by a non-EAR fix when a package is uninstalled, but only when the
 * backup holds such a fix and the machine is not a deployment manager. execute walks every file
 * under the fix's backed-up nonear folder and maps each one to a target. The target lies under the
 * install root, or for the common component under a location read from the lg_media table. It then
 * either deletes the target or copies the backed-up file over it. GetCommonLocation leaves its
 * query row in the static columnvalues, which execute reads right after the call, and Copy does
 * the byte copy with closeQuietly releasing its streams.
 */
package com.ibm.bcg.updi.uninstall.config.nonear;

import com.ibm.bcg.updi.uninstall.config.db.DBManager;
import com.ibm.bcg.updi.uninstall.util.common.WPGBackupPAKFileInfo;
import com.ibm.bcg.updi.uninstall.util.common.WPGServerType;
import com.ibm.io.file.exception.FileNotFoundException;
import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.launcher.ArgumentValueFetcher;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RevertNonEarFix implements IJC {    
    public static final String copyright =
        "Licensed Materials - Property of Example Corp. " +
        "(C) Copyright Example Corp. All Rights Reserved."; 

    private final String S_EMPTY = "";
    public String soapPort = null;

    private static final Logger LOGGER = LoggerFactory.createLogger(RevertNonEarFix.class);
    /**
     * Rebuilt for each file in execute, pointing at <install root>/WPGBackup/<package>/nonear;
     * being static, the last value stays set after execute returns.
     */
    public static File backupfile = null;
    /**
     * Shared by all instances: GetCommonLocation clears it and refills it with one row's column
     * values in query order, and execute reads element 0, the URI column, straight after a
     * successful call.
     */
    private static Vector columnvalues = new Vector();


    /**
     * Both getters return an empty string, so results reach the caller only through execute's
     * boolean and the log.
     */
    public String getErrorOutput(){
        return S_EMPTY;
    }

    public String getOutput(){
        return S_EMPTY;
    }

    /**
     * Returns true when there is nothing to revert or when every file was handled. It returns
     * false at the first failure, and files already processed stay reverted.
     */
    public boolean execute(){
          if(WPGBackupPAKFileInfo.hasnonearfix && !WPGServerType.dmgrmachine ){

                LOGGER.log(Level.FINE,"going to apply nonear changes");
                File installRoot = new File(ArgumentValueFetcher.getArgumentValue("installroot.path"));
                String Installrootpath = installRoot.getAbsolutePath(); 
                String pakfilename = ArgumentValueFetcher.getArgumentValue("package.name");
                String Source = "";
                String Target = "";
                String filename = "";
                RevertNonEarFix ls = new RevertNonEarFix();
                Vector Filesinnonearfix = new Vector();

                // Collects every regular file below the fix's nonear folder, depth first, as File
                // objects; the NEWIFIX_ check below relies on the list holding File objects.
                ls.getFilesinNonearpak (WPGBackupPAKFileInfo.fixnonearfile,Filesinnonearfix);

                for(int i=0;i<Filesinnonearfix.size();i++){

                        LOGGER.log(Level.FINE,"Going to uninstall" + Filesinnonearfix.get(i) + "file in hub location");
                        
                        String filefound = Filesinnonearfix.get(i).toString();
                        String componentname = S_EMPTY;
                        String relativepath = S_EMPTY;
                        
                        int indexofnonear = filefound.indexOf("nonear"+File.separator);
                        // Skips the seven characters of "nonear" plus the separator, so
                        // ".../nonear/common/lib/a.jar" gives "common/lib/a.jar".
                        relativepath = filefound.substring(indexofnonear + 7);
                        // The first segment of relativepath is taken as the component name. A file
                        // lying directly in the nonear folder has no separator and no component
                        // name.
                        LOGGER.log(Level.INFO,"relativepath " + relativepath);

                        //get componnent name 
                        int indexofseparator = relativepath.indexOf(File.separator);
                        componentname = indexofseparator < 0 ? S_EMPTY : relativepath.substring(0,indexofseparator);
                        LOGGER.log(Level.INFO,"component name is " + componentname);

                        backupfile = new File(Installrootpath + File.separator + "WPGBackup" + File.separator + pakfilename + File.separator + "nonear");
                        // Source mirrors the relative path inside the backup, e.g. <install
                        // root>/WPGBackup/<package>/nonear/common/lib/a.jar.
                        Source = backupfile.toString() + File.separator + relativepath;
                        LOGGER.log(Level.INFO,"backed up path from where its going to take file " + Source);




                       // Files of the common component are placed outside the install root, so
                       // their base directory comes from the database; the query runs again for
                       // each such file.
                       if(componentname.equalsIgnoreCase("common")){

                            boolean result = GetCommonLocation();
                            if(!result)
                               return false;
                             //getting common location
                            String nonreplocation =  columnvalues.get(0).toString();
                            LOGGER.log(Level.INFO," nonrep location is " + nonreplocation);
                            // Drops the first seven characters and stops one character before
                            // "non_rep", so if "non_rep" starts at index 20 the result is
                            // characters 7 through 18.
                            String commomlocation = nonreplocation.substring( 7,nonreplocation.indexOf("non_rep")-1);
                            LOGGER.log(Level.INFO," common location location is " + commomlocation);
                            // Skipping the component name leaves relativepath with the
                            // separator that follows it.
                            relativepath =  relativepath.substring(componentname.length());
                            Target = commomlocation + File.separator + relativepath;
                        }
                        else{
                            // Other components keep the full relative path, component folder
                            // included, under the install root.
                            Target = Installrootpath + File.separator + relativepath;
                        }
                        LOGGER.log(Level.INFO,"Target path where its going to apply the fix" + Target);
                        // Keeps only the text after the last separator, i.e. the bare file name.
                        filename  = filefound.substring(filefound.lastIndexOf(File.separator) + 1,Filesinnonearfix.get(i).toString().length());
                        LOGGER.log(Level.INFO,"filename is -" + filename);
                        
                        // A file whose name starts with NEWIFIX_, or one with a NEWIFIX_ twin in
                        // the same folder of the list, has its target deleted rather than
                        // restored. Every NEWIFIX_ is first removed from the target path. The
                        // contains check works because File.equals compares paths.
                        if (filename.startsWith("NEWIFIX_") || Filesinnonearfix.contains(new File(((File)Filesinnonearfix.get(i)).getParentFile(), "NEWIFIX_"+filename))) {
                            Target = Target.replace("NEWIFIX_","");                            
                            // The delete result is not checked, so a target that is already gone
                            // does not stop the loop.
                            new File(Target).delete();
                            
                        }
                        else{
                            // Any other file existed before the fix, so its backed-up copy
                            // overwrites the installed one. A failed copy or a missing source
                            // ends the step with false.
                            try {
                                //nonear has updated file or few extra files in nonear
                                if (!RevertNonEarFix.Copy (Source,Target))
                                    return false;
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                return false;
                            } catch (java.io.FileNotFoundException e) {
                                e.printStackTrace();
                                return false;
                            }
                        }

                    }        
                    return true;
                }
                else{
                    LOGGER.log(Level.FINE,"returning as no non ear back up has been done" + WPGBackupPAKFileInfo.hasnonearfix);
                    return true;
                }
    }


    // Purpose: A method to Copy file
    public static boolean Copy (String sourceName, String copyName) throws java.io.FileNotFoundException, FileNotFoundException{
        OutputStream copy = null;
        // Opens source file
        InputStream source = new FileInputStream(sourceName);  
        File file = new File(copyName);
        try{
            copy = new FileOutputStream(copyName);
        }
        catch(IOException e){
            LOGGER.log( Level.SEVERE,"copying of file failes due to -- " + e.getMessage());
            if (!e.getMessage().contains("Access is denied")) {
                  closeQuietly(source);
                  return false;
            }
            file.delete();
            try {
                file.createNewFile();
                copy = new FileOutputStream(copyName);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        // Copies one byte per read call; byteCount serves only the failure log.
        int data;
        int byteCount = 0;
        try{
            while ((data = source.read()) >= 0) {
                copy.write(data);
                byteCount++;
            }

            source.close();
            copy.close();
        }
        catch(Exception e) {
            LOGGER.log( Level.INFO, "Error occurred while copying.  " + byteCount + " bytes copied.");
            LOGGER.log( Level.INFO, "CopyFile.java ---->\no");        
            e.printStackTrace();  
            return false;
            }
        finally {
            // Runs after the explicit closes as well, so a stream can be closed twice;
            // closeQuietly swallows any IOException from that.
            closeQuietly(source);
            closeQuietly(copy);
        }
        return true;
     }

    /**
     * Ignores null and swallows close failures, so it can be called on any path, including one
     * where a stream was never opened.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
        }
    }

    /**
     * Recurses into every entry that is not a regular file and appends regular files to
     * selectedFiles in listing order; file must be a directory.
     */
    public void getFilesinNonearpak (  File file,Vector selectedFiles )
    {
       File[] filesList = file.listFiles();
     
       for (int i=0;i< filesList.length;i++)
       {
          if (filesList[i].isFile())
          {
            LOGGER.log(Level.INFO,"file found in pak are" +filesList[i]);
            selectedFiles.add(filesList[i]);
          }
          else
          {
            getFilesinNonearpak (filesList[i],selectedFiles);	
          }
        }
      }

   /**
    * Returns true after filling columnvalues with the first row of the typeflg=1 query. Only the
    * failure of the first getConnection(true) call is acted on, and the query runs on the
    * connection from the later getConnection(false) call.
    */
   boolean GetCommonLocation(){
        ResultSet rst = null;
        Statement stmt = null;
        Connection dbConn = null;
        try {
          dbConn = DBManager.getInstance().getConnection(true);
        } catch (SQLException e) {
            LOGGER.log(Level.SEVERE, "Error occurred while connecting  to DB due to exception " + e.getMessage());
            return false;	
        }
        try{
            LOGGER.log(Level.FINE,"connected to DB ");
            dbConn = DBManager.getInstance().getConnection(false);
            stmt = dbConn.createStatement();
            stmt.execute("select URI from lg_media where typeflg=1");
            rst = stmt.getResultSet();//get query results
            int count = stmt.getResultSet().getMetaData().getColumnCount();
            Vector queryresults = new Vector();

            // Column names are collected first so that each value can be read by name, in column
            // order.
            for ( int i = 1; i <= count; i++ ) {
                queryresults.add(stmt.getResultSet().getMetaData().getColumnName(i));
                LOGGER.log(Level.FINE,"Backup Query result size is " + queryresults.size());
            }
            // Only the first row is read, and its values replace whatever columnvalues held
            // before.
            rst.next();
            columnvalues.removeAllElements();
            for ( int i = 0; i < queryresults.size(); i++ ) {
                    String result = rst.getString(queryresults.get(i).toString());
                    LOGGER.log(Level.FINE,"Result of backup query is "+result);
                    columnvalues.add(result);

            }
            }catch(Exception excp)
            { 
                LOGGER.log( Level.SEVERE, " Error occurred while running sql statements due to -- " + excp.getMessage());
                return false;
	        }
            finally 
            {
                // A failed close returns false from finally, even though columnvalues was already
                // filled.
                if (rst != null) { 
                    try {
                        rst.close();
                    } catch (SQLException e) {
                        LOGGER.log(Level.SEVERE, "Error while closing db result set due to " + e.getMessage());
                        return false;
                    }
                }
                if (stmt != null) {
                    try {
                        stmt.close();
                    } catch (SQLException closeEx) {
                        LOGGER.log(Level.SEVERE, "error while closing DB statement" + closeEx.getMessage());
                        return false;
                    }
                }
               
            }

            return true;

   }

  }
