/*
 * Gives every InitialContext in the process a context over one static map, so a name bound through
 * any context can be seen through all the others until it is unbound. Names are plain strings: a
 * Name argument is turned into its string form, and composeName joins the parts with "/", with no
 * parsing into components and no subcontexts. Each context holds only its own copy of the
 * environment, which lookups never consult. Listing, subcontexts and name parsers throw
 * OperationNotSupportedException.
 */
package com.ibm.bcg.server;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

/**
 * The in-memory JNDI name space of the gateway's process, standing in for the application
 * server's: GatewayStart sets this class as java.naming.factory.initial and binds the host's
 * resources in it (DataSource, admin service, notification service, work managers). Every
 * InitialContext of the process sees the same flat map of names, "java:comp/env/..." names
 * included.
 */
public class GatewayContextFactory implements InitialContextFactory
{
	/**
	 * ConcurrentHashMap rejects null keys and values, so binding null throws NullPointerException.
	 * This also means a null from get can only mean the name is unbound.
	 */
	private static final Map BINDINGS = new ConcurrentHashMap();

	public Context getInitialContext(Hashtable environment)
	{
		// A new context is created for each call, but every context reads and writes the same
		// BINDINGS. The environment passed in may be null.
		return new MemoryContext(environment);
	}

	private static class MemoryContext implements Context
	{
		private Hashtable environment;

		MemoryContext(Hashtable environment)
		{
			// The table is cloned so that the caller's table and this context's addToEnvironment
			// changes stay apart. The clone is shallow, so the values themselves are shared.
			this.environment = environment == null ? new Hashtable() : (Hashtable) environment.clone();
		}

		public Object lookup(String name) throws NamingException
		{
			Object obj = BINDINGS.get(name);
			// An unbound name throws rather than returning null, as the Context contract requires.
			if (obj == null)
				throw new NameNotFoundException(name + " is not bound");
			return obj;
		}

		public void bind(String name, Object obj) throws NamingException
		{
			// putIfAbsent is atomic, so when two threads bind the same name at the same time
			// exactly one succeeds and the other gets NameAlreadyBoundException.
			if (BINDINGS.putIfAbsent(name, obj) != null)
				throw new NameAlreadyBoundException(name);
		}

		public void rebind(String name, Object obj)
		{
			// rebind replaces any earlier binding without complaint. unbind of a name that is not
			// bound does nothing.
			BINDINGS.put(name, obj);
		}

		public void unbind(String name)
		{
			BINDINGS.remove(name);
		}

		public void rename(String oldName, String newName) throws NamingException
		{
			// The rename is not atomic: between these two calls both names hold the object. If
			// newName is already bound, bind throws and oldName stays bound, which also makes
			// renaming a name to itself fail.
			bind(newName, lookup(oldName));
			unbind(oldName);
		}

		public Object lookup(Name name) throws NamingException
		{
			return lookup(name.toString());
		}

		public void bind(Name name, Object obj) throws NamingException
		{
			bind(name.toString(), obj);
		}

		public void rebind(Name name, Object obj)
		{
			rebind(name.toString(), obj);
		}

		public void unbind(Name name)
		{
			unbind(name.toString());
		}

		public void rename(Name oldName, Name newName) throws NamingException
		{
			rename(oldName.toString(), newName.toString());
		}

		public Object lookupLink(String name) throws NamingException
		{
			// There are no links in this name space, so a link lookup is an ordinary lookup.
			return lookup(name);
		}

		public Object lookupLink(Name name) throws NamingException
		{
			return lookup(name);
		}

		public String composeName(String name, String prefix)
		{
			// For example, name "jdbc/bcg" with prefix "java:comp/env" gives
			// "java:comp/env/jdbc/bcg". A null or empty prefix returns the name unchanged.
			return prefix == null || prefix.length() == 0 ? name : prefix + "/" + name;
		}

		public Name composeName(Name name, Name prefix) throws NamingException
		{
			return new CompositeName(composeName(name.toString(), prefix.toString()));
		}

		public Object addToEnvironment(String propName, Object propVal)
		{
			return environment.put(propName, propVal);
		}

		public Object removeFromEnvironment(String propName)
		{
			return environment.remove(propName);
		}

		public Hashtable getEnvironment()
		{
			// A copy is returned so that callers cannot change this context's environment through
			// it.
			return (Hashtable) environment.clone();
		}

		public String getNameInNamespace()
		{
			return "";
		}

		/**
		 * There is nothing to release, and the bindings stay in BINDINGS after close.
		 */
		public void close()
		{
		}

		public NamingEnumeration<NameClassPair> list(String name) throws NamingException
		{
			throw new OperationNotSupportedException("list");
		}

		public NamingEnumeration<NameClassPair> list(Name name) throws NamingException
		{
			throw new OperationNotSupportedException("list");
		}

		public NamingEnumeration<Binding> listBindings(String name) throws NamingException
		{
			throw new OperationNotSupportedException("listBindings");
		}

		public NamingEnumeration<Binding> listBindings(Name name) throws NamingException
		{
			throw new OperationNotSupportedException("listBindings");
		}

		public void destroySubcontext(String name) throws NamingException
		{
			throw new OperationNotSupportedException("destroySubcontext");
		}

		public void destroySubcontext(Name name) throws NamingException
		{
			throw new OperationNotSupportedException("destroySubcontext");
		}

		public Context createSubcontext(String name) throws NamingException
		{
			throw new OperationNotSupportedException("createSubcontext");
		}

		public Context createSubcontext(Name name) throws NamingException
		{
			throw new OperationNotSupportedException("createSubcontext");
		}

		public NameParser getNameParser(String name) throws NamingException
		{
			throw new OperationNotSupportedException("getNameParser");
		}

		public NameParser getNameParser(Name name) throws NamingException
		{
			throw new OperationNotSupportedException("getNameParser");
		}
	}
}
