package com.ibm.bcg.bcgdk.receiver;

import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.server.receiver.ReceiverWorkManager;
import com.ibm.bcg.server.util.JNDIUtility;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.websphere.asynchbeans.EventSource;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Singleton registry keyed by transport type. allReceivers holds the active receivers.
 * receiverToRemove holds receivers marked to stop, which stay active until delete. Mutators
 * and the receiver instance getters synchronize on the instance, but the removal getters do not.
 */
public class ReceiverRegistry{

	private static ReceiverRegistry receiverRegistry = new ReceiverRegistry();
	private HashMap allReceivers = new HashMap();
	private HashMap receiverToRemove = new HashMap();
	
	private static final String sourceClass = ReceiverRegistry.class.getName();

	private static final BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	/**
	 * Method  getInstance returns instance of ReceiverRegistry class.
	 * @return ReceiverRegistry
	 */
	public static ReceiverRegistry getInstance()
	{
		return receiverRegistry;
	}

	/**
	 * Registers an instance of receiver
	 * @param receiverConfig
	 * @param receiver ReceiverInterface instance that needs to be registered.
	 * @throws BCGReceiverException
	 */
	public synchronized void register(ReceiverConfig receiverConfig, ReceiverInterface receiver) throws BCGReceiverException
	{

        m_logger.entry(sourceClass,"register", "Transport Type = "+ receiverConfig.getTransportType());
        // Only one receiver is allowed per transport type; a second registration throws.
        if(allReceivers.get(receiverConfig.getTransportType()) != null)

		{
			throw new BCGReceiverException("Receiver " + receiverConfig.getTransportType() + " already registered");
		}

		allReceivers.put(receiverConfig.getTransportType(),receiver);
        m_logger.exit(sourceClass,"register", "Transport Type = "+ receiverConfig.getTransportType()+"added");
	}

	/**
	 * Marks the receiver of the configuration's transport type for removal and
	 * tells the receiver work manager to update its properties.
	 * @param receiverConfig The configuration of the receiver to remove
	 * @throws BCGReceiverException
	 */
	public synchronized void remove(ReceiverConfig receiverConfig) throws BCGReceiverException
	{
        m_logger.entry(sourceClass, "remove", "Transport Type = " + receiverConfig.getTransportType());

		ReceiverInterface receiver = (ReceiverInterface)allReceivers.get(receiverConfig.getTransportType());
		if(receiver == null)
		{
			throw new BCGReceiverException("Receiver " + receiverConfig.getTransportType() + " is not registered");
		}

		// The receiver is only marked here and stays in allReceivers until delete. If the work
		// manager lookup or update fails, the mark remains and the exception is only printed.
		receiverToRemove.put(receiverConfig.getTransportType(),receiver);
		try
		{
            JNDIUtility ic = JNDIUtility.getInstance();
            ic.setLocalCTX(true);
            EventSource es = (EventSource)ic.lookup("java:comp/websphere/ApplicationNotificationService");
            ReceiverWorkManager rcvrWM = (ReceiverWorkManager)es.getEventTrigger(ReceiverWorkManager.class);
            rcvrWM.updateProperties();
            m_logger.exit(sourceClass, "remove", "Transport Type = " + receiverConfig.getTransportType());
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
		}
	}

	/**
	 * Deletes the receiver registered for the configuration's transport type
	 * @param receiverConfig The configuration of the receiver to delete
	 * @throws BCGReceiverException
	 */
	public synchronized void delete(ReceiverConfig receiverConfig) throws BCGReceiverException
	{
        m_logger.entry(sourceClass,"delete", "Transport Type = "+ receiverConfig.getTransportType());
		
        if(allReceivers.get(receiverConfig.getTransportType()) == null)
		{
			throw new BCGReceiverException("Receiver " + receiverConfig.getTransportType() + " is not registered");
		}

		// Clears the type from both maps, ending any pending-removal mark.
		allReceivers.remove(receiverConfig.getTransportType());
		receiverToRemove.remove(receiverConfig.getTransportType());
	}

	/**
	 * Deletes an instance of receiver
	 * @param receiver ReceiverInterface instance that is to be deleted.
	 * @throws BCGReceiverException
	 */
	public synchronized void delete(ReceiverInterface receiver) throws BCGReceiverException
	{
        m_logger.entry(sourceClass,"delete", "Receiver of class  " + receiver.getClass().getName());
		
        if(!allReceivers.containsValue(receiver))
		{
			throw new BCGReceiverException("Receiver  is not registered");
		}
		// values().remove drops only the first entry holding this instance. The same instance
		// registered under another type stays there.
		allReceivers.values().remove(receiver);
		receiverToRemove.values().remove(receiver);
	}

	/**
	 * Refreshes the registered receiver with the updated configuration
	 * @param receiverConfig the updated configuration
	 * @throws BCGReceiverException
	 */

	public synchronized void notifyConfigurationUpdate(ReceiverConfig receiverConfig) throws BCGReceiverException
	{
        m_logger.entry(sourceClass,"notifyConfigurationUpdate", "getTransportType "+ receiverConfig.getTransportType());
    
		ReceiverInterface receiverInterface = (ReceiverInterface)allReceivers.get(receiverConfig.getTransportType());
		if(receiverInterface == null)
		{
			throw new BCGReceiverException("Receiver " + receiverConfig.getTransportType() + " is not registered");
		}
		//Not registering again it is already registered
		receiverInterface.refreshConfig(receiverConfig);
	}

	/**
	 * Add a new receiver if a new configuration came in 
	 * Receiver name for this receiver should match in ReceiverConfig
	 * @throws BCGReceiverException
	 */
	public synchronized void addNewTarget(ReceiverConfig receiverConfig) throws BCGReceiverException {

	    m_logger.entry(sourceClass,"addNewTarget", "getTransportType "+ receiverConfig.getTransportType() + "Receivers = " + allReceivers);
	    ReceiverInterface receiverInterface = (ReceiverInterface)allReceivers.get(receiverConfig.getTransportType());
	    if ( receiverInterface== null){
	        //Start a new receiver
	        m_logger.debug(sourceClass,"addNewTarget", "Its a new Receiver Config");
	        try{
	            // CLASSNAME must name a class that implements ReceiverInterface and has a public
	            // no-argument constructor. init runs before register, so a failed init leaves
	            // nothing registered. If startReceiving throws, the receiver is already
	            // registered and stays so, to be stopped at shutdown. Any failure is logged and the
	            // caller gets a BCGReceiverException.
	            ReceiverInterface tmpreceiver = (ReceiverInterface)Class.forName((String)receiverConfig.getAttribute("CLASSNAME")).newInstance();
	            tmpreceiver.init(new Context(), receiverConfig);
                ReceiverInterface receiver = tmpreceiver;
                this.register(receiverConfig, receiver);
	            receiver.startReceiving();
	            receiverInterface = tmpreceiver;
                allReceivers.put(receiverConfig.getTransportType(),receiver);
	        } catch (Exception exp){
	            m_logger.error(sourceClass,"addNewTarget", "Could not start the Receiver because of " + exp.getMessage());
	            throw new BCGReceiverException("Could not start the Receiver because of " + exp.getMessage());
	        }
	    } else{
	        m_logger.debug(sourceClass,"addNewTarget", "Its old receiver just refresh it ");
	        //Just refresh the receiver
	        receiverInterface.refreshConfig(receiverConfig);
	    }

	}

	/**
	 * Stops every registered receiver; they stay registered. A receiver that fails to stop is
	 * logged and the others are still stopped.
	 */
	public synchronized void stopAllReceivers()
	{
		Iterator iter = allReceivers.values().iterator();
		while (iter.hasNext()) {
			ReceiverInterface receiver = (ReceiverInterface) iter.next();
			try {
				receiver.stopReceiving();
			} catch (Exception exp) {
				m_logger.error(sourceClass, "stopAllReceivers", "Could not stop " + receiver.getClass().getName(), exp);
			}
		}
	}

	/**
	 * Returns the registered instance of receiver
	 * @param receiverConfig
	 * @throws BCGReceiverException
	 */
	public synchronized ReceiverInterface getReceiverInstance(ReceiverConfig receiverConfig) throws BCGReceiverException
	{

		// Synchronized, so it does not race with register and delete.
		if( allReceivers.get(receiverConfig.getTransportType())== null) {
          throw new BCGReceiverException("Receiver " + receiverConfig.getTransportType()+ " is not registered");
		}
		return (ReceiverInterface)allReceivers.get(receiverConfig.getTransportType());
	}

/**
	 * returns a copy of ReceiverInterface instances that are registered currently.
	 * @return returns ReceiverInterface[] of registered receivers. 
	 */

	public synchronized ReceiverInterface[] getAllReceiverInstances()
	{
		if( allReceivers== null &&  allReceivers.values().size()<= 0)
		{
			return null;
		}
		// Returns a new array in HashMap order, which is unspecified. An empty registry gives a
		// zero-length array.
		ReceiverInterface[] rcvrObj = new ReceiverInterface[allReceivers.size()];
		Iterator iter = allReceivers.values().iterator();
		for ( int x=0 ; iter.hasNext() && x < rcvrObj.length; ++x){
		    rcvrObj[x] = (ReceiverInterface)iter.next();
		}
		return rcvrObj;
	}

	/**
	 * returns a copy of ReceiverInterface instances that needs to be stopped.
	 * @return returns ReceiverInterface[] of receivers that needs to be stopped. 
	 */

	public ReceiverInterface[] getReceiverstoRemove()
	{
	    // Returns null, not an empty array, when no receiver is marked for removal.
	    return receiverToRemove.values().size()>0 ? 
	            ( ReceiverInterface[] )receiverToRemove.values().toArray(new ReceiverInterface[0]): null;	
	}
	
   /**
	 * returns a copy of the transport types of receivers that needs to be stopped.
	 * @return returns String[] of transport types of receivers that needs to be stopped. 
	 */

	public String[] getReceiversConfigstoRemove()
	{
	    // Returns null, not an empty array, when no transport type is marked.
	    return receiverToRemove.keySet().size()>0 ? 
	          ( String[] ) receiverToRemove.keySet().toArray(new String[0]):null;
	}
	
}
