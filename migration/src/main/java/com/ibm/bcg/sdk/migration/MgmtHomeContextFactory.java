package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.GatewayContextFactory;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.event.JMSPoster;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;

import org.mariadb.jdbc.MariaDbDataSource;

/**
 * The naming of the console's server as the migration tool sees it. The console's back end runs in
 * this JVM (MgmtFactory stands in for its EJB container), so a lookup of one of MgmtFactory's JNDI
 * names (or the short name a client may use, such as "acl.LoginMgmtHome") gives that area's XxxMgmtHome, whose create() hands out MgmtFactory.getMgmtInstance. The
 * provider URL is not used. As the back end's host, it first binds the DataSource the back end
 * reads (MariaDB, URL from -Dbcg.db.url, default jdbc:mariadb://127.0.0.1:3306/bcg, user and
 * password bcg) in the process's JNDI name space, unless one is bound already, with the gateway
 * broker's connection factory (-Dbcg.jms.broker.url, default tcp://127.0.0.1:61616), cache topic
 * and event queue.
 */
public class MgmtHomeContextFactory implements InitialContextFactory {

	public Context getInitialContext(final Hashtable environment) throws NamingException {
		bindDataSource();
		return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class[] { Context.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
						String name = method.getName();
						if (name.equals("lookup")) {
							return home(String.valueOf(args[0]));
						}
						if (name.equals("close")) {
							return null;
						}
						if (name.equals("getEnvironment")) {
							return environment;
						}
						if (name.equals("toString")) {
							return "MgmtHomeContext";
						}
						throw new OperationNotSupportedException(name);
					}
				});
	}

	/**
	 * @return the home of the MgmtFactory area whose JNDI name is jndiName
	 */
	static Object home(String jndiName) throws Exception {
		Field[] fields = MgmtFactory.class.getFields();
		for (int i = 0; i < fields.length; i++) {
			if (Modifier.isStatic(fields[i].getModifiers()) && fields[i].getType() == String[].class) {
				final String[] area = (String[]) fields[i].get(null);
				if (area[0].equals(jndiName) || shortName(area[2]).equals(jndiName)) {
					Class homeClass;
					try {
						homeClass = Class.forName(area[2]);
					} catch (ClassNotFoundException e) {
						NameNotFoundException notFound = new NameNotFoundException(jndiName + ": no " + area[2]);
						notFound.setRootCause(e);
						throw notFound;
					}
					return Proxy.newProxyInstance(homeClass.getClassLoader(), new Class[] { homeClass },
							new InvocationHandler() {
								public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
									if (method.getName().equals("create")) {
										return MgmtFactory.getMgmtInstance(area);
									}
									if (method.getDeclaringClass() == Object.class) {
										return method.getName().equals("equals") ? Boolean.valueOf(proxy == args[0])
												: method.getName().equals("hashCode")
														? Integer.valueOf(System.identityHashCode(proxy))
														: "Home[" + area[0] + "]";
									}
									throw new RemoteException(method.getName() + " is not available for " + area[0]);
								}
							});
				}
			}
		}
		throw new NameNotFoundException(jndiName);
	}

	/**
	 * @return the home's short JNDI name: its class name without the console's package prefix
	 *         and the bean package, for example "acl.LoginMgmtHome"
	 */
	private static String shortName(String homeClassName) {
		String area = homeClassName.substring("com.ibm.bcg.consoleEJB.".length());
		return area.substring(0, area.indexOf('.')) + homeClassName.substring(homeClassName.lastIndexOf('.'));
	}

	private static synchronized void bindDataSource() throws NamingException {
		if (System.getProperty(Context.INITIAL_CONTEXT_FACTORY) == null)
			System.setProperty(Context.INITIAL_CONTEXT_FACTORY, GatewayContextFactory.class.getName());
		InitialContext ctx = new InitialContext();
		try {
			ctx.lookup(DBManager.DATASOURCE_JNDI_NAME);
		} catch (NamingException notBound) {
			try {
				MariaDbDataSource dataSource = new MariaDbDataSource(System.getProperty("bcg.db.url",
						"jdbc:mariadb://127.0.0.1:3306/bcg"));
				dataSource.setUser("bcg");
				dataSource.setPassword("bcg");
				ctx.rebind(DBManager.DATASOURCE_JNDI_NAME, dataSource);
				// the gateway's broker, which the back end's changes are posted to (JMSPoster)
				ctx.rebind(JMSPoster.CONNECTION_FACTORY, new ActiveMQConnectionFactory(System.getProperty("bcg.jms.broker.url",
						"tcp://127.0.0.1:61616")));
				ctx.rebind(JMSPoster.CACHE_TOPIC, new ActiveMQTopic("BCG.CACHE.REFRESH"));
				ctx.rebind(JMSPoster.EVENT_QUEUE, new ActiveMQQueue("bcg.logReceiver"));
			} catch (java.sql.SQLException e) {
				NamingException ne = new NamingException("Cannot bind " + DBManager.DATASOURCE_JNDI_NAME);
				ne.setRootCause(e);
				throw ne;
			}
		}
	}
}
