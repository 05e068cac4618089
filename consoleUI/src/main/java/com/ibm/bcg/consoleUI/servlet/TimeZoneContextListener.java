/*
 * Sets both the JDK and the ICU default time zones to UTC when the web application starts, then
 * logs the JDK zone id; shutdown does nothing.
 */
package com.ibm.bcg.consoleUI.servlet;

import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.TimeZone;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Listener used to set the default TimeZone to UTC.
 * 
 */

public class TimeZoneContextListener implements ServletContextListener {

    // Copyright
    public static final String copyright = "Licensed Material - Property of Acme Software " +
        ", 5724-E75, 5724-E87. " +
        "(C) Copyright Acme Software 2001,2003 - All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or " +
        "disclosure restricted by GSA ADP Schedule Contract with Acme Software.";

    public void contextInitialized(ServletContextEvent sce) 
    {
        TimeZone jTimeZone = TimeZone.getTimeZone("UTC");
        TimeZone.setDefault(jTimeZone);
        // The ICU default is separate from the JDK default, so it must be set as well for code
        // that formats dates with ICU.
        com.ibm.icu.util.TimeZone timeZone = com.ibm.icu.util.TimeZone.getTimeZone("UTC");
        com.ibm.icu.util.TimeZone.setDefault(timeZone);
        Logger logger = LoggerFactory.getLoggerInstance();
        logger.log(this.getClass(), 3,"TimeZone is set to: " + jTimeZone.getID());
    }

    public void contextDestroyed(ServletContextEvent sce) {}

}
