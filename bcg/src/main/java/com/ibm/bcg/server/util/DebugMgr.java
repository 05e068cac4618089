package com.ibm.bcg.server.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;

/**
 * Debug Manager used internally for printing Debug strings
 */
public class DebugMgr {
      public static final String copyright = "Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69." +
                                  "  (C) Copyright Examplesoft Inc. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwise" +
                                  "divested of its trade secrets, irrespective of what has been" +
                                  "deposited with the U.S. Copyright Office. ";

  public final static int DBG_LEVEL_NONE       = 0;
  public final static int DBG_LEVEL_PERF_TIMING = 1; //Performance timing messages
  public final static int DBG_LEVEL_INFO       = 2; //Informational messages
  public final static int DBG_LEVEL_CNTL_FLOW  = 3; //Control Flow messages
  public final static int DBG_LEVEL_TRACE      = 4; //Trace messages
  public final static int DBG_LEVEL_DUMP       = 5; //Dump messages

  private static boolean VERBOSE = false;

  protected static final String prefix = "[Bcg] ";

  /**
   * Messages are filtered per module through getModDebugLevel.
   */
  private final static int  m_DebugLevel = DBG_LEVEL_NONE;

  private static RouterProperty		vcProps = null;
  private static Hashtable m_moduleDbgLvl = null;

  static {
    // The level table is created before the properties load. If loading throws, vcProps
    // stays null and every module level is 0.
    try {
      m_moduleDbgLvl = new Hashtable(10);

      loadProperties();

    } catch( Exception e)  {
      //we can't use DebugMgr here in static block because DebugMgr is not yet loaded
      System.out.println("DebugMgr: Failed to load debug manager properties:"
                   + e.getMessage() );
    }
  }

  public static void loadProperties() throws IOException {
      vcProps = RouterProperty.getInstance();
  }

  /**
   * Print dbgMsg.
   * @param module Name of the module
   * @param dbgMsg Debug message that will be printed
   */
  public static void debug (String module, String dbgMsg) {
      // Printed without any level check.
      System.out.println(prefix + getModuleString(module) + dbgMsg);
  }

    /**
   * Print dbgMsg if the given level is enabled for the module
   * @param module Name of the module
   * @param dbgMsg Debug message that will be printed
   * @param level  Debug level of the message
   */
  public static void debug (String module, int level, String dbgMsg) {
      if( isDebugOn( module, level) ) {
          System.out.println(prefix + getModuleString(module) + dbgMsg);
      }
  }

  /**
   * Debug with exception info
   * @param module Name of the module
   * @param dbgMsg Debug message that will be printed
   * @param except Throwable object
   */
  public static void debug (String module, String dbgMsg, Throwable except) {
      // With a null except, the message is followed by an empty line.
      StringWriter sWriter = new StringWriter();
      if (except!=null) except.printStackTrace(new PrintWriter(sWriter));
      StringBuffer dbgBuf=new StringBuffer(prefix);
      dbgBuf.append(getModuleString(module)).append(dbgMsg).append("\n").append(sWriter.toString());
      System.out.println(dbgBuf.toString());

  }
  /**
   * Debug with exception info, printed if the given level is enabled for the module
   * @param module Name of the module
   * @param level  Debug level of the message
   * @param dbgMsg Debug message that will be printed
   * @param except Throwable object
   */
  public static void debug (String module, int level, String dbgMsg, Throwable except) {
      if( isDebugOn( module, level) ) {
          StringWriter sWriter = new StringWriter();
          if (except!=null) except.printStackTrace(new PrintWriter(sWriter));
          StringBuffer dbgBuf=new StringBuffer(prefix);
          dbgBuf.append(getModuleString(module)).append(dbgMsg).append("\n").append(sWriter.toString());
          System.out.println(dbgBuf.toString());
      }

  }


/**
 * Get the debug level for the module and compare with
 * the given level.
 *
 * @param <B>module</B> module name
 * @param <B>level</b> threshold level
 * @return boolean true if the module level is not 0 and level <= module level
 *                 false otherwise
**/
  private static boolean isDebugOn(String module, int level) {
      // A module level of 0 turns off every message for that module, whatever the message level.
      // Otherwise the message prints when its level is at most the module level. For example,
      // module level 3 prints INFO (2) and CNTL_FLOW (3) but not TRACE (4).
      int modDbgLvl = getModDebugLevel(module);
      if ( modDbgLvl == 0) {
         return false;
      }
      if( level <= modDbgLvl)  { return true; }
      else                     { return false; }
  }


  /**
   * If a module's debug level is not initialized, then read it from the router properties.
   * Store the debug level value in a hash table for later use.
   *
   * @param <B>module</B> module name
   * @returns the module debug level which is an integer value
   *          (0 when missing or not a number)
   *          Debug level  0 = No Debug
   *                       1 = Performance timing messages
   *                       2 = Informational messages
   *                       3 = Control flow messages
   *                       4 = Trace messages
   *                       5 = Dump messages
  **/
  public static int getModDebugLevel(String module) {
    // The level is read from properties on the first lookup only and then cached per module,
    // including the 0 fallback, so later property changes are not seen. A null module throws
    // NullPointerException from Hashtable.get.
    String dbgLvlProp= null;

    Integer dbgLvl = (Integer)m_moduleDbgLvl.get(module);
    if (dbgLvl==null){
         //Debug Level is not initialized for the module yet
         //retrieve the value from properties
         dbgLvlProp = (vcProps == null) ? null : vcProps.getDebugLevel(module);
         if( dbgLvlProp == null )  {
            dbgLvl = new Integer(0);
         }
         else  {
            try {
               // No trimming is done, so a value such as " 3" fails to parse and becomes 0.
               dbgLvl = new Integer(dbgLvlProp);
            } catch (NumberFormatException nfe)  {
               dbgLvl = new Integer(0);
            }
         }
         //Cache the current debug level
         m_moduleDbgLvl.put(module, dbgLvl );
   }

   return dbgLvl.intValue();
  }


  protected static String getModuleString(String module) {
    return ("(" + module + ") ");
  }


 /**
  * Same behaviour as DebugLogger.getStackTrace: errors are swallowed, and a null t yields an empty
  * string.
  */
 public static String getStackTrace(Throwable t) {
    ByteArrayOutputStream trace = null;
    String stackTraceString = null;
    PrintStream out = null;

    try {
      trace = new ByteArrayOutputStream();
      out =  new java.io.PrintStream(trace);
      t.printStackTrace(out);
    }
    catch (Exception ex) {
      // Do nothing
    }
    catch (Throwable th) {
      // Do nothing
    }
    finally {
      stackTraceString = trace.toString();
      try {
        out.flush();
        out.close();
        trace.close();
      }
      catch (Exception ex1) {
        // Do nothing
      }
      catch (Throwable th) {
        // Do nothing
      }
    }

    return trace.toString();
  }
}
