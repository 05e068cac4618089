/*
 * Session bean whose start and stop calls set up and tear down the server's DeliveryManager: start
 * puts a new instance into the application's distributed cache under bcg.deliverymanager and then
 * may import the default EDI map. The bcg.freshInstallation system property acts as a lock across
 * servers. isFreshInstallation reads its value, sysPropID and rowTS into fields; lockEDIMapUpload
 * writes false back with those values and counts a zero return code as holding the lock; a failed
 * import restores true through resetValue. Because these fields carry state from one call to the
 * next, the read has to come before either update.
 */
package com.ibm.bcg.server.delivery;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.delivery.DeliveryManager;
import com.ibm.bcg.server.admin.BCGAdminServiceException;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.edi.importfacility.WDIImportCmd;
import com.ibm.websphere.cache.DistributedMap;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class DeliveryManagerBean implements SessionBean
{
    public static final String copyright = "Licensed Material - Property of Acme ," +
		"5724-L68,5724-L69.  (C) Copyright " + "Acme Ltd. 2001,2007" +
		" - All Rights Reserved. The source code" +
		" for this program is not published or otherwise" +
		"divested of its trade secrets, irrespective of what has been" +
		"deposited with the U.S. Copyright Office. ";
    
  private SessionContext mySessionCtx;
  private final String JNDI_NAME_KEY = "bcg/dmJNDIName";
  /**
   * applicationName is set by bindDeliveryManager and unbindDeliveryManager, so start only logs a
   * real name after binding.
   */
  private String applicationName = null;
  /**
   * sysPropID and rowTS are captured by isFreshInstallation and passed back to the update
   * procedure; rowTS is advanced after a successful lock, so resetValue sends the advanced value.
   */
  private String sysPropID = null;
  private int rowTS = 0;

  public SessionContext getSessionContext()
  {
    return mySessionCtx;
  }

  public void setSessionContext(SessionContext ctx)
  {
    mySessionCtx = ctx;
  }

  /**
   * The lifecycle callbacks do nothing; all setup happens in start and all teardown in stop.
   */
  public void ejbCreate() throws CreateException
  {
  }

  public void ejbActivate()
  {
  }

  public void ejbPassivate()
  {
  }

  public void ejbRemove()
  {
  }

  /**
   * Returns true when binding and the EDI-map check finish without throwing; cache errors are
   * logged inside bindDeliveryManager and still let this return true, but a failure to get the
   * application name propagates here and gives false.
   */
  public boolean start()
  {
      boolean processCompleted = false;
      String jndiName = null;
      String methodName = "start";
      try
      {
        /* An instance of DeliveryManager is created here for further use with
         * in deliverymanager application
         */
        DeliveryManager dm = new DeliveryManager();
        bindDeliveryManager(dm);
        
        // Check for Fresh Installation and upload default EDI Map
        logDebug(methodName, "About check Fresh installation on application: " + applicationName);
        // A skipped or failed upload is handled inside the check and does not change the result of
        // start.
        checkAndUploadEDIMap();
        
        processCompleted = true;
      }
      catch (Exception exp)
      {    
        logError(methodName,    
        "Unable to bind DeliveryManager to JNDI server against " + jndiName);    
        logError(methodName, "Exception " + exp.getMessage());
      }

      return processCompleted;
    }

  /**
   * Any exception from unbinding is logged and swallowed, so stop always returns normally.
   */
  public void stop()
  {
      try
      {
          unbindDeliveryManager();
      }
      catch (Exception exp)
      {
          logError("stop",
          "Unable to unbind DeliveryManager from JNDI server ");
          logError("stop", "Exception " + exp.getMessage());
      }

}
  private void bindDeliveryManager(DeliveryManager deliveryNotifier)
		throws BCGAdminServiceException    
	{
      String methodName = "bindDeliveryManager";
      // The application name selects the distributed cache; an exception here is outside the try
      // below and reaches the caller.
      applicationName = BCGAdminServiceFactory.getApplicationName(null);
      logDebug(methodName,
          "Start binding operation of DeliveryManager for application " +
          applicationName);


      try
      {
          DistributedMap dMap =
				BCGAdminServiceFactory.getBCGCacheService(applicationName);
          // This key must match the one removed in unbindDeliveryManager.
          dMap.put("bcg.deliverymanager", deliveryNotifier);
      }
      catch (BCGAdminServiceException adminExp)
      {
          logError(methodName, "Exception while binding DeliveryManager " +
              "object to JNDI server " + adminExp);
      }
      logDebug(methodName,
				"End binding operation of DeliveryManager object for application " +
              applicationName);
  }

  private void unbindDeliveryManager() throws BCGAdminServiceException
  {
      String methodName = "unbindDeliveryManager";
      applicationName = BCGAdminServiceFactory.getApplicationName(null);
      logDebug(methodName,
          "Start unbinding operation of DeliveryManager for application " +
          applicationName);
      try
      {
			DistributedMap dMap =
				BCGAdminServiceFactory.getBCGCacheService(applicationName);
          // The object placed by bindDeliveryManager is taken out of the cache and its quit method
          // is called in the same step.
          DeliveryManager dm = (DeliveryManager)dMap.remove("bcg.deliverymanager");
          dm.quit();
      }
      catch (BCGAdminServiceException adminExp)
      {
          logError(methodName, "Exception while unbinding DeliveryManager " +
              "from JNDI server " + adminExp);
      }
      logDebug(methodName, "End unbinding operation of DeliveryManager object for application " +
              applicationName);
  }
  
  private void checkAndUploadEDIMap()
  { 
      String methodName = "checkAndUploadEDIMap";
      logDebug("checkAndUploadEDIMap", "Start checking for fresh installation");    
      // Check for Server Fresh Installation and Lockout other servers!
      if (isFreshInstallation() && lockEDIMapUpload())
      {
          logDebug("checkAndUploadEDIMap", "It's detected as fresh installation obtained lock " +
                   "& going to upload EDI Map");
          uploadEDIMap();
      }
      else
      {
          logDebug("checkAndUploadEDIMap", "EDI Map upload not required");
      }          
  }
  
  private boolean isFreshInstallation()
  {
      String methodName = "isFreshInstallation";
      boolean freshInstallation = false;
      String procName = "DB_SYSPROPERTIESS_AH1";
      CallableStatementWrapper cstmt = null;
      ResultSet rs = null;
      
      try
      {
       // The one bound parameter is the property name; a non-zero return code is logged and leaves
       // the result false.
       cstmt = DBManager.getStatement(procName, 1, 0, 1);

       cstmt.setString(1, "bcg.freshInstallation");
          
       cstmt.execute();
      
       if (cstmt.getReturnCode() != 0)
       {
          logError(methodName,"Unable to select the property bcg.freshInstallation from table");
       }
       else
       {
           rs = cstmt.getResultSet();
           logDebug(methodName,"Resultset obtained is :"+rs);
           if(rs != null && rs.next())
           {
               // propvalue is parsed as by Boolean: only "true", in any case, gives true; null or
               // any other text gives false.
               freshInstallation = 
                   (rs.getString("propvalue") != null)?new Boolean(rs.getString("propvalue")).booleanValue():false;
                   
               logDebug(methodName,"FreshInstallation Value :"+ freshInstallation);
               
               sysPropID = rs.getString("sysPropID");
               
               // sysPropID and rowTS are kept in fields for the later lockEDIMapUpload and
               // resetValue calls.
               rowTS = rs.getInt("rowTS");
               
               logDebug(methodName,"Property bcg.freshInstallation has SyspropID  :"+ sysPropID);
           }
       }
       
      }
      catch (Exception exp)
      {
         // Any error leaves the result false, so a failed lookup skips the upload.
         logError(methodName,"Unable to detect type of installation fresh or not due to :" +exp); 
      }
      finally
      {
          try
          {
             if (cstmt != null)
             {
                 cstmt.closeNoException();
                 cstmt = null;
             }
          }
          catch (Exception exp)
          {
              
          }
      }    
      return freshInstallation;
  }

  private boolean lockEDIMapUpload()
  {
      String methodName = "lockEDIMapUpload";
      boolean lockEDIMap = false;
      String procName = "DB_SYSPROPERTIESU";
      CallableStatementWrapper cstmt = null;
      
      try
      {
       // Five parameters: the row id, the property name, the new value false, the property name
       // again, and the rowTS read earlier.
       cstmt = DBManager.getStatement(procName, 1, 0, 5);

       cstmt.setString(1, sysPropID);
       cstmt.setString(2, "bcg.freshInstallation");
       cstmt.setString(3, "false");
       cstmt.setString(4, "bcg.freshInstallation");
       cstmt.setInt(5, rowTS);

       cstmt.execute();
      
       // Only a zero return code counts as getting the lock; a non-zero code or an exception
       // leaves lockEDIMap false, so the upload is skipped.
       if (cstmt.getReturnCode() != 0)
       {
          logDebug(methodName,"Unable to update the property bcg.freshInstallation lock not obtained ");
       }
       else
       { 
           lockEDIMap = true;
           // rowTS is advanced by one after the successful update, so a later resetValue passes
           // the incremented value instead of the one read.
           rowTS = rowTS + 1;
           logDebug(methodName,"Obtained lock to upload EDI Map");
       }       
      }
      catch (Exception exp)
      {
         logError(methodName,"Unable to update the installation value due to :" +exp); 
      }
      finally
      {
          try
          {
             if (cstmt != null)
             {
                 cstmt.closeNoException();
                 cstmt = null;
             }
          }
          catch (Exception exp)
          {
              
          }
      }    
      return lockEDIMap;
  }
  
  private boolean uploadEDIMap()
  {
     String methodName = "uploadEDI";
     InputStream input = null;
     boolean uploaded = false;    
     Connection conn = null;
     try
     {
        // DIS-Default.eif is loaded through DeliveryManager's class loader; if it is absent
        // nothing is imported, false is returned, and resetValue is not called, so the flag stays
        // false.
        input = DeliveryManager.class.getClassLoader().getResourceAsStream("DIS-Default.eif");        
        if (input != null)
        {
            logDebug(methodName, "Stream to resource EDI Map is "+ input);            
            WDIImportCmd wdiImportCmd = new WDIImportCmd();
            // A separate connection is opened for the import and is closed in finally along with
            // the stream.
            conn = DBManager.getConnection();
            wdiImportCmd.consoleImport(conn,new InputStreamReader(input));
            logDebug(methodName, "Default EDI Map is uploaded successfully");
            uploaded = true;
        }
        else
        {
            logDebug(methodName,"Unable to obtain Stream for resource EDI Map: "+ input);
        }
     }
     catch (Exception exp)
     {
        logError(methodName, "Unable to upload default EDI map: "+ exp);
        // Restore the fresh installation flag so a later start can retry the upload
        resetValue();
            
     }
     finally
     {
         try
         {
             if (input != null)
             {
                input.close();
                input = null;
             }
             if(conn != null)
             {
                 conn.close();
                 conn = null;
             }
         }
         catch (Exception exp)
         {
         }
     }
        
     return uploaded;    
  }
 
  /**
   * Same five-parameter update as lockEDIMapUpload but writing true, using sysPropID and the
   * already advanced rowTS; failures are only logged.
   */
  private void resetValue()
  {
      String methodName = "resetValue";
      String procName = "DB_SYSPROPERTIESU";
      CallableStatementWrapper cstmt = null;
      
    
      try
      {
       cstmt = DBManager.getStatement(procName, 1, 0, 5);

       cstmt.setString(1, sysPropID);
       cstmt.setString(2, "bcg.freshInstallation");
       cstmt.setString(3, "true");
       cstmt.setString(4, "bcg.freshInstallation");
       cstmt.setInt(5, rowTS);

       cstmt.execute();
      
       if (cstmt.getReturnCode() != 0)
       {
          logError(methodName,"Unable to update the property bcg.freshInstallation");
       }
       else
       {  
           logDebug(methodName,"FreshInstallation Value unset");
       }
      }
      catch (Exception exp)
      {
         logError(methodName,"Unable to update the installation value due to :" +exp); 
      }
      finally
      {
          try
          {
             if (cstmt != null)
             {
                 cstmt.closeNoException();
                 cstmt = null;
             }
          }
          catch (Exception exp)
          {
              
          }
      }    
      
  }
  
  /**
   * Sizes the buffer from available() and fills it with one read call; an IOException is logged
   * and rethrown as a plain Exception that carries only its message.
   */
  private byte[] readMap(InputStream input) throws Exception
  { 
    String methodName = "readMap";
    logDebug(methodName, "Start Processing ");   
    byte[] chunk = new byte[input.available()];   
    try
    {
        input.read(chunk);         
        logDebug(methodName, "End Processing map byte length: " + chunk.length); 
    }
    catch (IOException ioexp)
    {
       logError(methodName, "Unable to complete Import map task" + ioexp);
       throw new Exception(ioexp.getMessage());
    }
    return chunk;   
  }

  /**
   * Decodes the bytes with the platform default charset and logs each line at debug level; errors
   * are logged, not thrown.
   */
  private void printBytes(byte[] content)
  {
    ByteArrayInputStream bis = new ByteArrayInputStream(content);
    BufferedReader reader = new BufferedReader(new InputStreamReader(bis));
    String temp = null;
    try
    {
        while((temp = reader.readLine()) != null)
        logDebug("printBytes", temp);
        temp = null;
    }
    catch (Exception exp)
    {
        logError("pringBytes", "Exception in printing: " + exp);
    }
  }

  /**
   * Each logging helper tags its entry with the runtime class name and the given method name.
   */
  private void logError(String methodName, String message)
  { 
      DebugLogger.error(this.getClass().getName(),
          methodName, message);
  }
  private void logDebug(String methodName, String message)
  { 
    DebugLogger.debug(this.getClass().getName(),
       methodName, message);
  }
  
  private void  logInfo(String methodName, String message)
  { 
    DebugLogger.info(this.getClass().getName(),
       methodName, message);
  }
}
