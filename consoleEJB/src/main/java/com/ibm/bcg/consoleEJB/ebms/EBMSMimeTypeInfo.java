/*
 * Describes one MIME type entry of a CPA: an id, the type text, its parameters as one unparsed
 * string, and a raw list of constituents. Accessors store and return references unchanged, and
 * toString delegates to ToString.generate.
 */
package com.ibm.bcg.consoleEJB.ebms;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;

/**
 * One ebmsmime type (ebMS CPA area): the data its screens and the back end pass each other.
 */
public class EBMSMimeTypeInfo implements Serializable {
    private String id;
    private String mimeType;
    private String mimeParameters;
    /**
     * The element type is not fixed here, and the getter returns this same list, not a copy.
     */
    private List ebmsConstituentList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public List getEbmsConstituentList() {
        return ebmsConstituentList;
    }

    public void setEbmsConstituentList(List ebmsConstituentList) {
        this.ebmsConstituentList = ebmsConstituentList;
    }

    public String getMimeParameters() {
        return mimeParameters;
    }

    public void setMimeParameters(String mimeParameters) {
        this.mimeParameters = mimeParameters;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
