package com.ibm.bcg.consoleEJB;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.GatewayContextFactory;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.mariadb.jdbc.MariaDbDataSource;

/**
 * The host of the console back end's tests: the gateway's in-memory name space with the MariaDB
 * DataSource that the beans' services reach through DBManager.
 */
public final class ConsoleTestHost {

    private ConsoleTestHost() {
    }

    public static void bindDataSource() throws Exception {
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, GatewayContextFactory.class.getName());
        MariaDbDataSource ds = new MariaDbDataSource("jdbc:mariadb://127.0.0.1:3306/bcg");
        ds.setUser("bcg");
        ds.setPassword("bcg");
        new InitialContext().rebind(DBManager.DATASOURCE_JNDI_NAME, ds);
    }
}
