/*
 * Runs as a WebSphere custom service that exposes the server's MBean server through an MX4J HTTP
 * adaptor. On initialize it reads a port from an adaptor.properties resource on its own class
 * path. It then builds the adaptor on the loopback address, registers it under :type=HTTP_Adaptor
 * and invokes its start operation. shutdown looks up the same name and invokes stop. Both methods
 * catch and print every exception, so a failure never reaches the caller.
 */
package com.ibm.bcg.mbean.util;

import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.websphere.runtime.CustomService;

import java.io.InputStream;
import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import mx4j.tools.adaptor.http.HttpAdaptor;

public class HTTPAdaptorService implements CustomService
{

  public static final String copyright =
          "Licensed Material - Property of Example Vendor "
          + ", 5724-E75,5724-E87,5724-L68,5724-L69. "
          + " (C) Copyright Example Vendor 2001,2004 - All Rights Reserved. "
          + "The source code for this program is not published or otherwise"
          + "divested of its trade secrets, irrespective of what has been"
          + "deposited with the U.S. Copyright Office. ";

    public void initialize( Properties props ) throws Exception
    {
        System.out.println( "HTTPAdaptorService.initialize(" + props + ")" );

        try
        {
            MBeanServer mbs =
                    AdminServiceFactory.getMBeanFactory().getMBeanServer();

            // shutdown rebuilds this exact name, and the two must match for stop to reach the
            // registered adaptor.
            ObjectName objNameListener =
                    new ObjectName( ":type=HTTP_Adaptor" );

            String adaptorPropsFileName = "adaptor.properties";

            Properties adaptorProps = new Properties();
            ClassLoader cl = this.getClass().getClassLoader();
            // A missing resource returns null here, and load then throws; the catch below reports
            // it and nothing is registered.
            InputStream is
                    = cl.getResourceAsStream( adaptorPropsFileName );
            adaptorProps.load( is );
            is.close();

            String adaptor_port = adaptorProps.getProperty( "PORT_NUMBER" );

            System.out.println( "adaptorProps adaptor_port =" + adaptor_port );

            // A missing PORT_NUMBER gives null, and a non-numeric one gives bad text; either way
            // parseInt throws and the adaptor is never created.
            int wbic_port = Integer.parseInt( adaptor_port );

            HttpAdaptor adaptor = new HttpAdaptor( wbic_port, "127.0.0.1" );
            mbs.registerMBean( adaptor, objNameListener );
            mbs.invoke( objNameListener, "start", null, null );
        }
        catch( Exception e )
        {
            System.out.println( "*** Error - unable to start HTTPAdaptorService Daemon: " + e.getMessage() );
            e.printStackTrace();
        }
    }

    public void shutdown()
    {
        try
        {
            System.out.println( "HTTPAdaptorService.shutdown()" );


            MBeanServer mbs =
                    AdminServiceFactory.getMBeanFactory().getMBeanServer();

            ObjectName objNameListener =
                    new ObjectName( ":type=HTTP_Adaptor" );

            mbs.invoke( objNameListener, "stop", null, null );

            System.out.println( "HTTPAdaptorService stop invoked" );
        }
        catch( Exception e )
        {
            System.out.println( "*** Error - unable to shutdown HTTPAdaptorService Daemon: " + e.getMessage() );
            e.printStackTrace();
        }

    }

}
