/*
 * JMX-managed wrapper around log4j's global configuration. reload reads the properties resource
 * named by config from this class's loader, resets log4j, applies those properties and caches the
 * root logger. start runs reload, setConfig changes the resource name and reloads at once, and
 * stop shuts log4j down. The root-level getter and setter act only on the cached logger, so before
 * the first successful reload they do nothing or return null. The MBeanRegistration callbacks
 * accept the proposed name unchanged and otherwise do nothing.
 */
package com.ibm.bcg.mbean.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class LoggingService
        implements MBeanRegistration, LoggingServiceMBean
{
    public static final String copyright =
                            "Licensed Material - Property of Example Vendor "
                            + ", 5724-E75,5724-E87,5724-L68,5724-L69. "
                            + " (C) Copyright Example Vendor 2001,2004 - All Rights Reserved. "
                            + "The source code for this program is not published or otherwise"
                            + "divested of its trade secrets, irrespective of what has been"
                            + "deposited with the U.S. Copyright Office. ";

    /**
     * Stays null until reload succeeds, which is why both priority accessors check it.
     */
    private Logger log = null;
    private String config = "was.logging.properties";
    private Properties props = null;

    private static final String DEFAULT_CONFIG = "was.logging.properties";

    public LoggingService()
    {
    }

    public ObjectName preRegister( MBeanServer server,
                                   ObjectName name )
            throws java.lang.Exception
    {
        return name;
    }

    public void postRegister( Boolean registrationDone )
    {
    }

    public void preDeregister() throws java.lang.Exception
    {
    }

    public void postDeregister()
    {
    }

    /**
     * Matches one of five level names case-insensitively, so "debug" sets DEBUG; any other string,
     * such as "Trace", leaves the level unchanged.
     */
    public void setRootPriority( String priority )
    {
        if( log != null )
        {
            if( priority.equalsIgnoreCase( "Fatal" ) )
                log.setLevel( Level.FATAL );

            if( priority.equalsIgnoreCase( "Error" ) )
                log.setLevel( Level.ERROR );

            if( priority.equalsIgnoreCase( "Warn" ) )
                log.setLevel( Level.WARN );

            if( priority.equalsIgnoreCase( "Info" ) )
                log.setLevel( Level.INFO );

            if( priority.equalsIgnoreCase( "Debug" ) )
                log.setLevel( Level.DEBUG );
        }
    }

    public String getRootPriority()
    {
        return log == null ? null : log.getLevel().toString();
    }

    /**
     * The new name is kept even when reload fails, because the failure is only printed, so a later
     * reload retries the same name.
     */
    public void setConfig( String config )
    {
        this.config = config;
        try
        {
            reload();
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    public String getConfig()
    {
        return config;
    }

    public void start() throws Exception
    {
        reload();
    }

    public void stop()
    {
        LogManager.shutdown();
    }

    public void reload() throws Exception
    {

        // reset and configure log4j
        props = new Properties();

        ClassLoader cl = this.getClass().getClassLoader();
        // The name is resolved against this class's loader, so the file must be on the class path.
        // A missing resource throws before log4j is reset, so the previous configuration stays
        // active.
        InputStream is = cl.getResourceAsStream( config );
        if( is == null )
            throw new IOException( "Configuration Exception: could not load file: " + config
                                   + ".  Resource was not found in classpath." );
        props.load( is );
        is.close();

        // Clearing existing appenders and levels first makes the new properties replace the old
        // setup rather than merge with it.
        LogManager.resetConfiguration();
        if( props != null )
        {
            PropertyConfigurator.configure( props );
        }
        else
            throw new Exception( "Properties could not be loaded" );

        // cache root logger
        log = Logger.getRootLogger();

        // Logged at WARN, so the notice is suppressed only when the new root level is ERROR, FATAL
        // or OFF.
        log.warn( "Logging config reloaded" );
    }
}
