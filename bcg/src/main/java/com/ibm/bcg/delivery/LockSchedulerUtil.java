/*
 * Wraps database lock records and file-based document loading for the delivery code. createLock
 * and deleteLock each get a callable statement from DBManager by name, bind the lock id (plus a
 * maximum age when creating), execute it, and treat a return code of 0 as success. Each closes its
 * statement in a finally block. getDocument reads back a BusinessDocument from a file that holds
 * one Java-serialized object. The class keeps no instance state.
 */
package com.ibm.bcg.delivery;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class LockSchedulerUtil{
	
	public LockSchedulerUtil(){
		String sourceMethod="LockSchedulerUtil";
		LOGGER.debug(sourceClass, sourceMethod, "inside Lock Scheduler Util");
	}
	
    public static final String copyright =
        "Licensed Materials - Property of Acme Software , 5724-L68, 5724-L69. (C) Copyright Acme Software 2007 - " +
        "All Rights Reserved. US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted by GSA ADP " +
        "Schedule Contract with Acme Software.";

    /**
     * Log entries from this class carry DeliveryScheduler's class name.
     */
    private static final String sourceClass     = DeliveryScheduler.class.getName();

    private static final BCGLogger LOGGER = LoggerFactory.getLoggerInstance(sourceClass);	
    
	/**
	 * Attempt to create a lock in the database
	 */

	protected boolean createLock(String id, long maxAge)
	{
		// Returns true only when the procedure reports return code 0. A non-zero code and any
		// exception both give false, so callers cannot tell a non-zero return code from a failed
		// call.
		final String sourceMethod="createLock";
		
		CallableStatementWrapper st = null;
		LOGGER.debug(sourceClass, sourceMethod, ">>>Create lock '"+id+"'");

        try
        {
        	
            st = DBManager.getStatement("LG_DM_DOC_LOCKI_AH1", 0, 0, 2);

            st.setString(1, id);
            // maxAge is narrowed to int, so a value above Integer.MAX_VALUE wraps; for example,
            // 2147483648 becomes -2147483648.
            st.setInt(2,(int) maxAge);
            

            st.execute();
            
            if (st.getReturnCode() == 0)
                return true;
            else
            {
                LOGGER.debug(sourceClass, sourceMethod, ">>>>>> LG_DM_DOC_LOCKI_AH1 returned " + st.getReturnCode());
                return false;
            }
        }
        catch (Exception e)
        {
        	
            LOGGER.error(sourceClass, sourceMethod,"error occured in getting lock from database");
            e.printStackTrace();
            return false;
        }
        finally
        {
            // st is still null if getStatement threw, hence the check. Closing here releases the
            // statement on success, non-zero code and exception alike.
            if (st != null)
                st.closeNoException();
        }
    }
	
	/**
	 * Delete a lock from the database
	 */

    protected boolean deleteLock(String id)
    {
        // Follows the same contract as createLock. Any failure is logged at info level with the
        // id, while the exception message is logged only at debug level.
        String sourceMethod="deleteLock";
        LOGGER.debug(sourceClass, sourceMethod, ">>>Delete lock '"+id+"'");
        CallableStatementWrapper st = null;
        try
        {
            st = DBManager.getStatement("LG_DM_DOC_LOCKD", 0, 0, 1);

            st.setString(1, id);

            st.execute();
            if (st.getReturnCode() == 0)
                return true;
            else
            {
            	LOGGER.debug(sourceClass, sourceMethod, ">>>>>> LG_DM_DOC_LOCKD returned " + st.getReturnCode());
            	LOGGER.info(sourceClass, sourceMethod,"could not delete lock="+id);
                return false;
            }
        }
        
        catch (Exception e)
        {
        	LOGGER.debug(sourceClass, sourceMethod, e.getMessage());
        	LOGGER.info(sourceClass, sourceMethod,"could not delete lock="+id);
        	return false;
        }
        finally
        {
        	if (st != null)
        		st.closeNoException();
        }

    }
    
	
	
	/**
	 * Load a BusinessDocument by deserializing the given file.
	 * Throws if the document could not be read; returns null if the file could not be closed.
	 */
	public BusinessDocument getDocument(File file)throws IOException, BcgException
	{
		// An IOException, including a missing file, is rethrown unchanged. Any other failure, such
		// as an unknown class or a stored object that is not a BusinessDocument, becomes a new
		// BcgException that does not carry the original cause. A file that deserializes to null
		// returns null after an error is logged.
		String sourceMethod="getDocument";
		LOGGER.info(sourceClass,sourceMethod,"getDocument: "+file.getName());
		BufferedInputStream bis = null;
        ObjectInputStream ois = null;
        BusinessDocument doc = null;
		try
		{
			bis = new BufferedInputStream(new FileInputStream(file));
            ois=new ObjectInputStream(bis);
            doc = (BusinessDocument)(ois.readObject());
            
            if(doc == null){
            	LOGGER.error(sourceClass,sourceMethod,"BusinessDocument obtained while deserializing the file " +
            			" "+file.getName() +" is Null");
              }
			
		}
		catch (IOException ioe)
		{
			doc = null;
			throw ioe;
		}
		catch(Exception e){
			LOGGER.error(sourceClass,sourceMethod,"Unexpected exception occured while deserializing the file " +
					""+file.getName());
			doc = null;
			throw new BcgException();
		}
		finally
		{
			try{
				if (bis != null){
					bis.close();					
				}
				
				if(ois!=null){
					ois.close();
				}
			}
			catch(Exception e){
				// The return statement runs after this finally block, so a failed close discards a
				// document that was read correctly and the method returns null.
				LOGGER.error(sourceClass,sourceMethod,"Unable to close the file " +file.getName());
				doc = null;
			}
			bis = null;
			ois = null;
		}
		return doc;
	}
    
}
