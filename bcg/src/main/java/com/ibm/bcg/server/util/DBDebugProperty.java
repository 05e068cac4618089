/*
 * Reads the DBProcDebug router property once, when the class loads, and caches it as an int flag.
 * A missing property leaves the flag at 0, and a value that does not parse also sets it to 0.
 * getProcDebugFlag returns the cached value. A later change to the property is picked up only if
 * getAllDebugProperties runs again.
 */
package com.ibm.bcg.server.util;

/*
*This is class is use internally for getting debug properties that on
*Router Component
*/
public class DBDebugProperty {

  public static final String copyright = "Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69." +
                                  "  (C) Copyright Examplesoft Inc. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwise" +
                                  "divested of its trade secrets, irrespective of what has been" +
                                  "deposited with the U.S. Copyright Office. ";    

  protected static final String DB_PROC_DEBUG = "DBProcDebug";

  protected static int m_dbProcDebug = 0; // Disabled by default

  static {
        getAllDebugProperties();
  }


  /**
   * Must not run before RouterProperty can supply an instance, because the static block calls this
   * at class load.
   */
  protected static void getAllDebugProperties() {
    String val = RouterProperty.getInstance().getPropertyValue(DB_PROC_DEBUG);
    
    if (val != null) {
      try {
        m_dbProcDebug = Integer.parseInt(val);
      }
      catch (Exception e) {
        m_dbProcDebug = 0;
      }
    }
    
    return;
  }

  public static int getProcDebugFlag() {
    return m_dbProcDebug;
  }

  public static void main(String args[]) {
    System.out.println("getProcDebugFlag() = " + getProcDebugFlag());
  }

}
