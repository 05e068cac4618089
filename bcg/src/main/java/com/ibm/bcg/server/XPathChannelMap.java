/*
 * Collects the settings of one channel map, each arriving as a named key/value pair or as a direct
 * write to a public field. setMethod turns a method name into one of the CM_METHOD constants, and
 * setValue dispatches each key to a field, sending unrecognised keys to userDefAttrs. isValid then
 * checks that a method and the required sender, receiver, protocol and process values are present.
 * The fields are public and can be set in any order, so isValid is the only completeness check.
 */
package com.ibm.bcg.server;

import java.util.HashMap;
import java.util.Hashtable;

public class XPathChannelMap {

    public static final String copyright = "Licensed Material - Property of IBM , " +
                                            "5724-E75,5724-E87,5724-L68,5724-L69.  " +
                                            "(C) Copyright IBM Corp. " +
                                            "2001,2007 - " +
                                            "All Rights Reserved. " +
                                            "The source code for this program is not published or otherwise" +
                                            "divested of its trade secrets, irrespective of what has been" +
                                            "deposited with the U.S. Copyright Office. ";


  /**
   * The values do not follow declaration order: ROOT is 3 and NS is 2. CM_METHOD_NONE (0) is the
   * default, and isValid rejects it.
   */
  public static final int   CM_METHOD_NONE = 0;
  public static final int   CM_METHOD_DOCTYPE = 1;
  public static final int   CM_METHOD_ROOT = 3;
  public static final int   CM_METHOD_NS = 2;
  /**
   * These sizes fix the lengths of dupFields and searchTgts. setValue writes hard-coded indexes up
   * to 4 and 9, so shrinking either constant makes those writes throw
   * ArrayIndexOutOfBoundsException.
   */
  public static final int   MAX_DUP_FIELDS = 5;
  public static final int   MAX_SEARCH_TGTS = 10; 


  public String     name = null ;
  /**
   * The field starts at NONE, so isValid returns false until setMethod recognises a name or the
   * field is assigned directly.
   */
  public int        method = CM_METHOD_NONE;
  public String     identifier = null;
  public String     fromID = null;
  public String     toID = null;
  public String     fromProtocol = null;
  public String     fromProtocolVersion = null;
  public String     fromProcess = null;
  public String     fromProcessVersion = null;
  public String     srcDocType = null ;
  public String     srcDocTypeVersion = null ;
  public String     initiatorID = null;
  public String     docID = null;
  public String     docTimeStamp = null;
  public String[]   dupFields = new String[MAX_DUP_FIELDS];
  public String[]   searchTgts = new String[MAX_SEARCH_TGTS];
  public XPathExpression validationRoot = null;
  public String     syncFlag = null;
  /**
   * Receives every key setValue does not recognise. Known keys are matched case-insensitively, but
   * these keys are stored with their original case, and HashMap keys are case-sensitive.
   */
  public HashMap    userDefAttrs = new HashMap();
  public String     replyToDocId = null;
  /**
   * A Hashtable rejects null keys and values, unlike the HashMap above.
   */
  public Hashtable  xHdrMap = new Hashtable();
  
  /**
   * The private no-argument constructor forces every instance to be created through the named
   * constructor.
   */
  private XPathChannelMap()
  {
  }

  public XPathChannelMap(String name)
  {
    this.name = name;
  }
  
  /**
   * Matching ignores case, so for example "XMLNS" sets CM_METHOD_NS (2). A null or unrecognised
   * string leaves method unchanged rather than resetting it to NONE.
   */
  public void setMethod(String methodStr)
  {
    if ( methodStr != null )
    {
      if (methodStr.equalsIgnoreCase("DTD") ||
          methodStr.equalsIgnoreCase("DOCTYPE"))
      {
        method = CM_METHOD_DOCTYPE;
      }
      else if (methodStr.equalsIgnoreCase("root") ||
               methodStr.equalsIgnoreCase("roottag"))
      {
        method = CM_METHOD_ROOT;
      }
      else if (methodStr.equalsIgnoreCase("namespace") ||
               methodStr.equalsIgnoreCase("ns") ||
               methodStr.equalsIgnoreCase("xmlns"))
      {
        method = CM_METHOD_NS;
      }
    }
  }


  public void setValue(String key, Object value)
  {
    // Null keys and values are ignored, so setValue can never clear a field back to null.
    if ( key == null || value == null )
    {
      return;
    }
    
    // FrBusinessId fills both fromID and initiatorID, satisfying two isValid checks at once. No
    // key here sets identifier, fromProtocol or fromProtocolVersion. A key such as "FrProtocol"
    // falls through to userDefAttrs, so those fields must be assigned directly.
    if (key.equalsIgnoreCase("FrBusinessId"))
    {
      // The value is cast to String for every named key except ValidationRootExpression, which
      // needs an XPathExpression. A value of another type throws ClassCastException.
      fromID = (String)value;
      initiatorID = (String)value;

    }
    else if (key.equalsIgnoreCase("ToBusinessId"))
    {
      toID = (String)value;
    }
    else if (key.equalsIgnoreCase("FrProcessCd"))
    {
      fromProcess = (String)value;
    }
    else if (key.equalsIgnoreCase("FrProcessVer"))
    {
      fromProcessVersion = (String)value;
    }
    else if (key.equalsIgnoreCase("DocId"))
    {
      docID = (String)value;
    }
    else if (key.equalsIgnoreCase("DocTS"))
    {
      docTimeStamp = (String)value;
    }
    else if (key.equalsIgnoreCase("DupCheckKey1"))
    {
      // DupCheckKey numbering starts at 1, so DupCheckKey1 goes to dupFields[0]. SearchTarget
      // numbering starts at 0 and matches the array index directly.
      dupFields[0] = (String)value;
    }
    else if (key.equalsIgnoreCase("DupCheckKey2"))
    {
      dupFields[1] = (String)value;
    }
    else if (key.equalsIgnoreCase("DupCheckKey3"))
    {
      dupFields[2] = (String)value;
    }
    else if (key.equalsIgnoreCase("DupCheckKey4"))
    {
      dupFields[3] = (String)value;
    }
    else if (key.equalsIgnoreCase("DupCheckKey5"))
    {
      dupFields[4] = (String)value;
    }
    else if (key.equalsIgnoreCase("SyncFlag"))
    {
      syncFlag = (String)value;
    }
    else if (key.equalsIgnoreCase("SearchTarget0"))
    {
      searchTgts[0] = (String)value;
    }
    else if (key.equalsIgnoreCase("SearchTarget1"))
    {
      searchTgts[1] = (String)value;
    }
    else if (key.equalsIgnoreCase("SearchTarget2"))
    {
      searchTgts[2] = (String)value;
    }
    else if (key.equalsIgnoreCase("SearchTarget3"))
    {
      searchTgts[3] = (String)value;
    }
    else if (key.equalsIgnoreCase("SearchTarget4"))
    {
      searchTgts[4] = (String)value;
    }
    else if (key.equalsIgnoreCase("SearchTarget5"))
    {
      searchTgts[5] = (String)value;
    }

    else if (key.equalsIgnoreCase("SearchTarget6"))
    {
      searchTgts[6] = (String)value;
    }

    else if (key.equalsIgnoreCase("SearchTarget7"))
    {
      searchTgts[7] = (String)value;
    }

    else if (key.equalsIgnoreCase("SearchTarget8"))
    {
      searchTgts[8] = (String)value;
    }

    else if (key.equalsIgnoreCase("SearchTarget9"))
    {
      searchTgts[9] = (String)value;
    }

    else if (key.equalsIgnoreCase("RefDocId"))
    {
      replyToDocId = (String)value;
    }

    else if (key.equalsIgnoreCase("ValidationRootExpression"))
    {
      validationRoot = (XPathExpression)value;
    }
    else 
    {
      // Any other key, including a misspelt known one, is stored as given. A later put with the
      // exact same key replaces the earlier value.
      userDefAttrs.put(key, value);
    }
  }

  /**
   * Returns true only if method is 1, 2 or 3 and all eight of identifier, fromID, toID,
   * fromProtocol, fromProtocolVersion, fromProcess, fromProcessVersion and initiatorID are
   * non-null. Empty strings pass, and docID, dupFields and searchTgts are not checked.
   */
  public boolean isValid()
  {
    if ( ((method != CM_METHOD_DOCTYPE) &&
          (method != CM_METHOD_ROOT) &&
          (method != CM_METHOD_NS)) || identifier == null ||
          fromID == null || toID == null || fromProtocol == null ||
          fromProtocolVersion == null || fromProcess == null ||
          fromProcessVersion == null || initiatorID == null )
    {
      return false;
    }
    return true;
  }

  /**
   * searchTgts, syncFlag, srcDocType, userDefAttrs and validationRoot are left out of this string.
   * xHdrMap is printed through Hashtable's own toString.
   */
  public String toString()
  {
      return new String(
        "name=" + name + "," +
        "method=" + method + "," +
        "identifier=" + identifier + "," +
        "fromID=" + fromID + "," +
        "toID=" + toID + "," +
        "fromProtocol=" + fromProtocol + "," +
        "fromProtocolVersion=" + fromProtocolVersion + "," +
        "fromProcess=" + fromProcess + "," +
        "fromProcessVersion=" + fromProcessVersion + "," +
        "initiatorID=" + initiatorID + "," +
        "docID=" + docID + "," +
        "docTimeStamp=" + docTimeStamp + "," +
        "dupFields[0]=" + dupFields[0] + "," +
        "dupFields[1]=" + dupFields[1] + "," +
        "dupFields[2]=" + dupFields[2] + "," +
        "dupFields[3]=" + dupFields[3] + "," +
        "dupFields[4]=" + dupFields[4] + "," +
        "xHdrMap=" + xHdrMap);
        
  }
  /**
   * Reads the same public field that setValue fills for the ValidationRootExpression key.
   */
  public XPathExpression getValidationRoot() {
      return validationRoot;
  }

  public void setValidationRoot(XPathExpression validationRoot) {
      this.validationRoot = validationRoot;
  }
}
