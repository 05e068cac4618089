/*
 * Contract for reading XSD content by numeric id or by name and group.
 */
package com.ibm.bcg.validation.xml;

public interface XSDSource {    
    public abstract XSDCacheObj read(int id);
    public abstract XSDCacheObj read(String name, String groupName);
    public abstract int getErrorCode();
    public abstract String getErrorReason();
}
