/*
 * Gives each thread its own AbsThreadContext through a static ThreadLocal, reached from a single,
 * lazily created AbsGlobalContext. The first get() on a thread builds a fresh, empty context, and
 * later calls on that thread return the same object.
 */
package com.ibm.bcg.edi.context;

public class AbsGlobalContext {
    public static final String copyright = "Licensed Material - Property of Northwind ,5724-L68,5724-L69  (C) Copyright Northwind Ltd. 2005- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.";

    private static AbsGlobalContext gblContext = null;

    private AbsGlobalContext() {
    }

    public static AbsGlobalContext getUniqueInstance() {
        if (gblContext == null) {
            gblContext = new AbsGlobalContext();
        }
        return gblContext;
    }

    private static ThreadLocal absThreadCtx = new ThreadLocal() {
        protected synchronized Object initialValue() {
            return new AbsThreadContext();
        }
    };

    public AbsThreadContext getThreadContext() {
        return (AbsThreadContext) absThreadCtx.get();
    }
}
