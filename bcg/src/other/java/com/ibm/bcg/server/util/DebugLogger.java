/*
 * Routes all calls to log4j by category name, looking up the logger again on every call, so the
 * class itself holds no loggers. The static block forces RouterProperty to load with the class. If
 * that fails, it prints the stack trace and the class still loads. The error and fatal overloads
 * that take a Throwable append " [Exception] - " and the stack trace text to the message.
 * getStackTrace provides that text by printing into memory.
 */
package com.ibm.bcg.server.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

public class DebugLogger {
  public static final String copyright = "Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69." +
                                  "  (C) Copyright Examplesoft Inc. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwise" +
                                  "divested of its trade secrets, irrespective of what has been" +
                                  "deposited with the U.S. Copyright Office. ";

  private static final String EXCEPTION = " [Exception] - ";

  static {
    try {
      RouterProperty.getInstance();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static Category getCategory(String category) {
    return Category.getInstance(category);
  }

  public static Logger getLogger(String catetory) {
    return Logger.getLogger(catetory);
  }

  public static boolean isDebugEnabled(String category) {
    return Logger.getLogger(category).isDebugEnabled();
  }

  public static boolean isInfoEnabled(String category) {
    return Logger.getLogger(category).isInfoEnabled();
  }

  public static void debug(String category, String msg) {
    Logger.getLogger(category).debug(msg);
  }

  public static void info(String category, String msg) {
    Logger.getLogger(category).info(msg);
  }

  public static void warn(String category, String msg) {
    Logger.getLogger(category).warn(msg);
  }

  public static void error(String category, String msg) {
    Logger.getLogger(category).error(msg);
  }

  /**
   * With both message and throwable, logs "msg [Exception] - trace". With a null msg, logs only
   * the exception part. With a null t, logs msg as it is.
   */
  public static void error(String category, String msg, Throwable t) {
    String exceptStr = null;
    if (t != null) {
      exceptStr = EXCEPTION + getStackTrace(t);
    }

    if (exceptStr != null) {
      if (msg != null)
        error(category, msg + exceptStr);
      else
        error(category, exceptStr);
    }
    else
      error(category, msg);
  }

  public static void fatal(String category, String msg) {
    Logger.getLogger(category).fatal(msg);
  }

  /**
   * Builds the text the same way as the error overload, then logs it at fatal level.
   */
  public static void fatal(String category, String msg, Throwable t) {
    String exceptStr = null;
    if (t != null) {
      exceptStr = EXCEPTION + getStackTrace(t);
    }

    if (exceptStr != null) {
      if (msg != null)
        fatal(category, msg + exceptStr);
      else
        fatal(category, exceptStr);
    }
    else
      fatal(category, msg);
  }

  /**
   * Prints the trace into an in-memory stream and returns it as text in the platform default
   * charset. Any throwable raised while printing is caught, so this method gives back whatever
   * text was written before that point.
   */
  public static String getStackTrace(Throwable t) {
    ByteArrayOutputStream trace = null;
    String stackTraceString = null;
    PrintStream out = null;

    try {
      trace = new ByteArrayOutputStream();
      out = new PrintStream(trace);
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
