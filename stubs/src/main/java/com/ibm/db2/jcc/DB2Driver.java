// Stand-in for the DB2 JDBC type-4 driver (com.ibm.db2.jcc.DB2Driver) on this machine's MariaDB:
// it takes jdbc:db2://host:port/database URLs and hands the connection on to MariaDB Connector/J
// (found at run time through DriverManager). A DB2 schema is a MariaDB database here, so the
// database metadata names databases as schemas and "set current schema X" becomes "USE X" (nothing
// when X is the connected database, in any case). DB2 URL properties (":currentSchema=X;...") are
// dropped, and "set current path" has no MariaDB counterpart (routines resolve in the database).
package com.ibm.db2.jcc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DB2Driver implements Driver {

    private static final String PREFIX = "jdbc:db2:";
    private static final Pattern SET_PATH = Pattern.compile("(?is)\\s*set\\s+current\\s+path\\b.*");
    private static final Pattern SET_SCHEMA = Pattern.compile("(?i)\\s*set\\s+(current\\s+)?schema\\s*=?\\s*(\\S+)\\s*");

    static {
        try {
            DriverManager.registerDriver(new DB2Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String target = "jdbc:mariadb:" + url.substring(PREFIX.length());
        int props = target.indexOf(':', target.indexOf('/', "jdbc:mariadb://".length()));
        target = props < 0 ? target : target.substring(0, props);
        target += (target.indexOf('?') < 0 ? "?" : "&") + "useCatalogTerm=Schema";
        Connection conn = DriverManager.getConnection(target, info);
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {Connection.class},
                (proxy, method, args) -> {
                    if (args != null && args.length > 0 && args[0] instanceof String) {
                        Matcher m = SET_SCHEMA.matcher((String) args[0]);
                        if (m.matches()) {
                            args[0] = m.group(2).equalsIgnoreCase(conn.getSchema()) ? "DO 0" : "USE " + m.group(2);
                        } else if (SET_PATH.matcher((String) args[0]).matches()) {
                            args[0] = "DO 0";
                        }
                    }
                    try {
                        return method.invoke(conn, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 4;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
