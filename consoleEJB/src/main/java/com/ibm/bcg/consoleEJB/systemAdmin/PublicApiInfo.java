/*
 * Holds the public API switches and their status values; SystemAdminMgmtService reads them for the
 * console component and, when saving changed any stored value, posts the public API status event
 * carrying the XML-based API value.
 */
package com.ibm.bcg.consoleEJB.systemAdmin;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * PublicApiInfo: data of the console's systemAdmin area, as the screens and the back end hand it on.
 */
public class PublicApiInfo implements Serializable {

    private String publicapi_soapBasedApi;
    /**
     * Maps to publicapi.soapBasedApi.status; it holds '_', so save stores it too whenever it is
     * non-null.
     */
    private String publicapi_soapBasedApi_status;
    private String publicapi_xmlBasedApi;
    private String publicapi_xmlBasedApi_status;

    public String getPublicapi_soapBasedApi() {
        return publicapi_soapBasedApi;
    }

    public void setPublicapi_soapBasedApi(String publicapi_soapBasedApi) {
        this.publicapi_soapBasedApi = publicapi_soapBasedApi;
    }

    public String getPublicapi_soapBasedApi_status() {
        return publicapi_soapBasedApi_status;
    }

    public void setPublicapi_soapBasedApi_status(String publicapi_soapBasedApi_status) {
        this.publicapi_soapBasedApi_status = publicapi_soapBasedApi_status;
    }

    public String getPublicapi_xmlBasedApi() {
        return publicapi_xmlBasedApi;
    }

    /**
     * Only this switch's value rides on the status event; a change to the SOAP switch alone still
     * posts it, with this value.
     */
    public void setPublicapi_xmlBasedApi(String publicapi_xmlBasedApi) {
        this.publicapi_xmlBasedApi = publicapi_xmlBasedApi;
    }

    public String getPublicapi_xmlBasedApi_status() {
        return publicapi_xmlBasedApi_status;
    }

    public void setPublicapi_xmlBasedApi_status(String publicapi_xmlBasedApi_status) {
        this.publicapi_xmlBasedApi_status = publicapi_xmlBasedApi_status;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
