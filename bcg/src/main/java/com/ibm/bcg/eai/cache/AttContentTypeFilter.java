/*
 * Holds one package's attachment content-type filter and decides, through includeAttach, whether
 * an attachment of a given content type passes it. The filter has an inclusive or exclusive type,
 * a wildcard flag and a set of content types held as keys of a HashMap. Setters and
 * addToFilterList fill it before includeAttach is asked.
 */
package com.ibm.bcg.eai.cache;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Iterator;

public class AttContentTypeFilter {
  
  public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2006 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";
  
  // class name
  private static final String sourceClass = AttContentTypeFilter.class.getName();
  
  // logger 
  private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
  
  /**
   * Codes compared against the value given to setFilterType; any other value, including the
   * default 0, makes includeAttach return false for every content type.
   */
  private final int UNDEFINED_TYPE = 0;
  private final int INCLUSIVE_TYPE = 1;
  private final int EXCLUSIVE_TYPE = 2;
  
  private String routingObjCd = null;
  private String routingObjVer = null;
  private HashMap attachMap = null;
  private int filterType = UNDEFINED_TYPE;
  private boolean wildCard = false;

  public AttContentTypeFilter() {
    // create a HashMap to hold the inlined attachment filter list
    attachMap = new HashMap();
  }
  
  public String getRoutingObjCd() {
    return routingObjCd;
  } 
  
  public void setRoutingObjCd(String objCd) {
    this.routingObjCd = objCd;
  }
  
  public String getRoutingObjVer() {
    return routingObjVer;
  } 
  
  public void setRoutingObjVer(String objVer) {
    this.routingObjVer = objVer;
  }
   
  public int getFilterType() {
    return filterType;
  } 
  
  public void setFilterType(int type) {
    this.filterType = type;
  }   
  
  public boolean isWildCard() {
    return wildCard;
  } 
  
  public void setWildCard(boolean wc) {
    this.wildCard = wc;
  }   
  
  public void setFilterList(HashMap filterList) {
    // Stores the given map itself; a null map makes includeAttach return false for every
    // non-wildcard filter.
    attachMap = filterList;
  }
  
  public HashMap getFilterList() {
    return attachMap;
  }
  
  public void addToFilterList(String contentType) {
    // Only the key's presence matters, so the value is null and adding a content type twice leaves
    // one entry.
    attachMap.put(contentType, null);
  }
  
  // include the specified attachment or not
  public boolean includeAttach(String contentType) {
   // A wildcard filter ignores the list and answers by type alone: inclusive accepts everything,
   // exclusive rejects everything.
   if ((this.wildCard) && (this.filterType == INCLUSIVE_TYPE)) {
     return true;
   } else if ((this.wildCard) && (this.filterType == EXCLUSIVE_TYPE)) {
     return false;
   } else if (!this.wildCard && attachMap != null) {
     // For example, an exclusive filter listing "text/xml" rejects "text/xml" but accepts
     // "image/png", while an inclusive filter with the same list does the opposite.
     if (this.attachMap.containsKey(contentType)){
       if (this.filterType == INCLUSIVE_TYPE) {
         return true;
       } else {
         return false;
       }
     } else {
       if (this.filterType == EXCLUSIVE_TYPE) {
         return true;
       } else {
         return false;
       }
     }
   } else {
     return false;
   }
  }  
  
  public String toString() {
    StringBuffer strBuf = new StringBuffer("AttContentTypeFilter -> ");
    strBuf.append("routingObjCd = ").append(this.routingObjCd).append("\n\t\t\t");
    strBuf.append("routingObjVer = ").append(this.routingObjVer).append("\n\t\t\t");
    strBuf.append("filterType = ").append(this.filterType).append("\n\t\t\t");
    // A wildcard filter prints its flag instead of the content-type list, since that list plays no
    // part in its decisions.
    if (this.wildCard) {
      strBuf.append("wildCard = ").append(this.wildCard).append("\n");
    } else {
      Iterator keyIter = attachMap.keySet().iterator();
      String contentType = null;
      strBuf.append("content-types : \n");
      while (keyIter.hasNext()) {
        contentType = (String)keyIter.next();
        strBuf.append("\t\t\t\t").append(contentType).append("\n");
      } 
    }
    return strBuf.toString();
  }
  
  public static void main(String args[])  {
    new AttContentTypeFilter();
  }
}
