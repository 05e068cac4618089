/*
 * Reads and edits locale records through the localeMgmt session, creating it on demand and closing
 * it in a finally block after each call. Each LocaleInfo returned gets a display name built from
 * its locale code and shown in the client's own locale. getDBDefaultLocale instead returns the
 * session's string unchanged. getDefaultLocale builds on getLocales and searches its result for
 * the flagged entry.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.locale.LocaleInfo;
import com.ibm.bcg.shared.ClientInfo;

import java.util.List;
import java.util.Locale;

public class LocaleMgmtUI extends BaseUI {

    public static final String copyright =
        "Licensed Material - Property of Sample Vendor , 5724-E75, 5724-E87. (C) Copyright Sample Vendor Ltd. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.";

    public static final String SS_NAME = "$Workfile: LocaleMgmtUI.java $"; 
    public static final String SS_AUTHOR = "$Author: jdoe $";
    public static final String SS_DATE = "$Date: 10/13/03 1:21p $";
    public static final String SS_VERSION = "$Revision: 5 $";

    
    
    /**
     * Creates a new instance of LocaleMgmtUI
     */
    public LocaleMgmtUI() {
    }

     /**
     * getLocale
     *
     * @param clientInfo
     * @param localeId
     * @return the localized LocaleInfo
     * @exception   Exception
     */
    public LocaleInfo getLocale(ClientInfo clientInfo, Integer localeId) throws Exception {
     try {
      if (localeMgmt == null) {
       initLocaleMgmt();
      }
      LocaleInfo info = localeMgmt.findLocale(clientInfo, localeId);
      localizeLocale(clientInfo, info);
      return info;
     } catch (Exception e) {throw(e);} 
     finally{
	     //close the Session
	    close(localeMgmt); 
     }
    }

     /**
     * getLocales
     *
     * @param clientInfo
     * @return java.util.List of localized LocaleInfo
     * @exception   Exception
     */
    public List getLocales(ClientInfo clientInfo) throws Exception {
     try {
      if (localeMgmt == null) {
       initLocaleMgmt();
      }
      // Each element must be a LocaleInfo, because the list overload of localizeLocale casts every
      // entry.
      List list = localeMgmt.findLocales(clientInfo);
      localizeLocale(clientInfo, list);
      return list;
     } catch (Exception e) {throw(e);} 
     finally{
	     //close the Session
	    close(localeMgmt); 
     }
}

    /**
     * createLocale
     *
     * @param clientInfo
     * @param localeInfo
     * @return the created LocaleInfo
     * @exception   Exception
     */
    public LocaleInfo createLocale(ClientInfo clientInfo, LocaleInfo localeInfo) throws Exception {
     try {
      if (localeMgmt == null) {
       initLocaleMgmt();
      }
      // The record returned by the session, not the argument, gets the display name and is
      // returned.
      LocaleInfo info =  localeMgmt.createLocaleInfo(clientInfo, localeInfo);
      localizeLocale(clientInfo, info);
      return info;
     } catch (Exception e) {throw(e);} 
     finally{
	     //close the Session
	    close(localeMgmt); 
     }
}
/** updateLocale
     *
     * @param clientInfo
     * @param localeInfo
     * @return the updated LocaleInfo
     * @exception   Exception
     */
    public LocaleInfo setLocale(ClientInfo clientInfo, LocaleInfo localeInfo) throws Exception {
     try {
      if (localeMgmt == null) {
       initLocaleMgmt();
      }
      LocaleInfo info =  localeMgmt.updateLocaleInfo(clientInfo, localeInfo);
      localizeLocale(clientInfo, info);
      return info;
     } catch (Exception e) {throw(e);} 
     finally{
	     //close the Session
	    close(localeMgmt); 
     }
}

    
     /**
     * deleteLocale
     *
     * @param clientInfo
     * @param localeId
     * @exception   Exception
     */
    public void deleteLocale(ClientInfo clientInfo, Integer localeId) throws Exception {
     try {
      if (localeMgmt == null) {
       initLocaleMgmt();
      }
      localeMgmt.deleteLocaleInfo(clientInfo, localeId);
     } catch (Exception e) {throw(e);} 
     finally{
	     //close the Session
	    close(localeMgmt); 
     }
    }
    
    
    /**
     * The method returns the locale flagged as default, or an empty LocaleInfo
     * if no locale is flagged as default.
     */
    public LocaleInfo getDefaultLocale(ClientInfo clientInfo) throws Exception{
        // getLocales creates and closes the session itself, so this check only matters when the
        // field is null.
        if(localeMgmt == null){initLocaleMgmt();}
       List locales = getLocales(clientInfo);
       for(int i =0; i<locales.size(); i++) {
		   LocaleInfo inf  = (LocaleInfo)locales.get(i);
           // The first locale with the default flag is returned; any later flagged ones are
           // ignored.
           if(inf.getDefaultFlg())  { 
                  // The entry was already localized inside getLocales, so this sets the same
                  // display name again.
                  localizeLocale(clientInfo,inf);
                  return inf; 
           }
                 
       }
       // Reached only when no locale is flagged. The caller then gets a new, empty LocaleInfo
       // rather than null.
       close(localeMgmt);
       return new LocaleInfo();
  }   
  
   
	public String getDBDefaultLocale(ClientInfo clientInfo) throws Exception {
		try {
			if(localeMgmt == null){initLocaleMgmt();}
			// Returned as the session gives it; no display name is computed on this path.
			return localeMgmt.findDefaultLocale(clientInfo);
		} catch(Exception e) {
			throw(e);
		}
		finally{
			//close the Session
			close(localeMgmt);
		}
	}
            
    private void localizeLocale(ClientInfo clientInfo, List list) {
       for(int i =0; i<list.size(); i++) {
        localizeLocale(clientInfo, (LocaleInfo)list.get(i));
       }
    }
    
    private void localizeLocale(ClientInfo clientInfo, LocaleInfo info) {
     String out = "";
     // A null or empty code leaves out empty, so the display name is set to an empty string.
     if(info.getLocaleCd() == null || info.getLocaleCd().equals("")) {
      
     } else {
      // The code is read as two language letters, one separator at index 2, then two country
      // letters. For example, 'fr_CA' gives language 'fr' and country 'CA', while 'de' gives
      // country ''. A code shorter than 2 characters, or longer than 2 but shorter than 5, throws
      // StringIndexOutOfBoundsException.
      String language = info.getLocaleCd().substring(0,2);
      String country = "";
      if(info.getLocaleCd().length()>2){
       country = info.getLocaleCd().substring(3,5);
      }
      Locale locale = new Locale(language, country);
      // With a client, the name is rendered in the client's locale, so 'fr_CA' for an English
      // client reads 'French (Canada)'. Without a client, the JVM default locale is used.
      if(clientInfo != null)
		out = locale.getDisplayName(clientInfo.getLocale());
      else
		out = locale.getDisplayName();
     }
     info.setLocaleDisplayName(out);
    }
}
