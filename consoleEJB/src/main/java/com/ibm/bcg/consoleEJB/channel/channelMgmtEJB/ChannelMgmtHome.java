package com.ibm.bcg.consoleEJB.channel.channelMgmtEJB;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the console's Channel management bean, as a remote client looks it up under
 * MgmtFactory's JNDI name.
 */
public interface ChannelMgmtHome extends EJBHome {

    public ChannelMgmt create() throws CreateException, RemoteException;
}
