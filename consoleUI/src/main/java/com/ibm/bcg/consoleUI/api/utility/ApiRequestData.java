package com.ibm.bcg.consoleUI.api.utility;

/** 
 * <code>ApiRequestData</code> defines a generic request as mapped from the
 * external XML request.  All pieces of a request must implement this
 * interface to be included in a general request.
 *
 *
 */
public interface ApiRequestData 
{
    /**
     * Values parsed from the external XML request; RequestContentHandler offers getters with these
     * names.
     */
    public String getUserName();
    public String getPassword();
    public String getPartnerName();
    public String getLocale();
    public String getMethodName();
    public String getSchemaName();
    public String getNamespace();


}
