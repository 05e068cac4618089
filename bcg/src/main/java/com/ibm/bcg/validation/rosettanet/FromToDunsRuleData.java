/*
 * Holds one validation rule, made of a process code, a version and an optional root tag plus a set
 * of sender, receiver and destination keys, and answers whether a message matches it. matchRule
 * calls matchProcess first and looks up the key set through isFromToDunsInDunsMap only when that
 * succeeds. Keys come from addFromToDunsToDunsMap, and the fields are public and set directly by
 * callers.
 */
package com.ibm.bcg.validation.rosettanet;

import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * A simple RosettaNet classification wraps everything
 * together.
 * 
 * Supported dunsMap key format is:
 * 
 * FromDuns-ToDuns-dest
 * 
 * dest: a destination type in lower case, or 'all'
 * 
 */
public class FromToDunsRuleData {
  public static final String copyright = "Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69."
      + "  (C) Copyright Examplesoft Corp. 2001,2004 - All Rights Reserved. "
      + "The source code for this program is not published or otherwise"
      + "divested of its trade secrets, irrespective of what has been"
      + "deposited with the U.S. Copyright Office. ";

  public static final String DASH = "-";

  public static final String ALL = "all";

  public String name = null;

  public String useSchema = null;

  public boolean extraValidation = false;

  public String pipCode = null;

  public String pipVer = null;

  public String rootTag = null;
  
  /**
   * Maps each key to itself, so it works as a set; lookups only test for a non-null entry.
   */
  public HashMap dunsMap = new HashMap(); 

  public FromToDunsRuleData() {

  }
  
  public void addFromToDunsToDunsMap(String fromDuns, String toDuns, String dest) {
    if (dest == null) {
      dest = ALL;
    }
    // dest may list several destinations separated by comma, semicolon or colon, each stored as
    // its own lowercased key, e.g. from "A", to "B", dest "HTTP,as2" stores "A-B-http" and
    // "A-B-as2". A null dest stores "A-B-all", and an empty dest stores nothing.
    StringTokenizer token = new StringTokenizer(dest, ",;:");
    while (token.hasMoreElements()) {
      String tvalue = (String)token.nextElement();
      if (tvalue == null)  continue;
      String key = fromDuns + DASH + toDuns + DASH + tvalue.toLowerCase();
      dunsMap.put(key, key);
    }
  }

  public boolean isFromToDunsInDunsMap(String fromDuns, String toDuns,
      String dest) {
    if (dest == null) {
      return false;
    }
    // dest is used as given while stored keys are lowercased, so only a lowercase dest can hit an
    // exact entry; otherwise only the all entry can match.
    String key = fromDuns + DASH + toDuns + DASH + dest;
    if (dunsMap.get(key) != null) {
      return true;
    }
    // Falls back to the wildcard key, stored when dest was null or listed "all" in any case.
    key = fromDuns + DASH + toDuns + DASH + ALL;
    if (dunsMap.get((key)) != null) {
      return true;
    }
    return false;
  }
  
  public boolean matchProcess(String code, String version, String rtag) {
    // A null on either side is a mismatch, so a rule without pipCode or pipVer matches nothing.
    if (pipCode == null || code == null) {
      return false;
    }
    if ( !pipCode.equals(code)) {
      return false;
    }
    if (pipVer == null || version == null) {
      return false;
    }
    if ( !pipVer.equals(version)) {
      return false;
    }
    // The root tag is optional but compared exactly: both null match, and only one null does not.
    if ( rootTag == null && rtag == null) {
      return true;
    }
    if ( rootTag == null || rtag == null) {
      return false;
    }
    if (rootTag.equals(rtag)) {
      return true;
    }
    return false;
  }

  public boolean matchRule(String code, String version, String rtag,
      String fromDuns, String toDuns, String destType) {
    if (matchProcess(code, version, rtag)) {
      return isFromToDunsInDunsMap(fromDuns, toDuns, destType);
    }
    return false;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("FromToDunsRuleData>>\n");
    sb.append("name=" + name + "\n");
    sb.append("useSchema=" + useSchema + "\n");
    sb.append("extraValidation=" + extraValidation + "\n");
    sb.append("pipCode=" + pipCode + "\n");
    sb.append("pipVer=" + pipVer + "\n");
    sb.append("rootTag=" + rootTag + "\n");
    sb.append("dunsMap=" + dunsMap + "\n");
    return sb.toString();
  }
}
