package com.ibm.bcg.server.receiver;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverException;
import com.ibm.bcg.bcgdk.receiver.ReceiverConfig;
import com.ibm.bcg.bcgdk.receiver.ReceiverDocumentInterface;
import com.ibm.bcg.bcgdk.receiver.ReceiverInterface;
import com.ibm.bcg.bcgdk.receiver.ResponseCorrelation;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 *
 * <p>Title: DirectoryReceiverImpl.java</p>
 * <p>Description: This is the entry point for Directory receiver</p>
 *
 *
 */

public class DirectoryReceiverImpl implements ReceiverInterface {

public static final String copyright = "Licensed Materials - Property of Example Holdings "
+ ", 5724-L68, 5724-L69. "
+ "(C) Copyright Example Holdings 2007 - All Rights Reserved. "
+ "US Government Users Restricted Rights - Use, duplication or disclosure "
+ "restricted by GSA ADP Schedule Contract with Example Holdings";

    protected static final String RCVCONFIGID  = "RCVCONFIGID";
    protected static final String RCVCONFIGNAME  = "RCVCONFIGNAME";
    protected static final String RCVCONFIGDESC  = "RCVCONFIGDESC";
    protected static final String TRANSPORTTYPE  = "TRANSPORTTYPE";
    protected static final String DESTNAME  = "DESTNAME";
    protected static final String THREADNBR = "THREADNBR";
    protected static final String URISTR = "URI";
    protected static final String URILOGIN = "URILOGIN";
    protected static final String URIPASSWORD = "URIPASSWORD" ;
    protected static final String ACTIVESTATCD = "ACTIVESTATUSCD";
    /**
     * Compared with the parsed ACTIVESTATUSCD attribute; a target counts as active only when that
     * value equals 1, and any other number makes it skipped or stopped.
     */
    protected static int ENABLED  = 1;
    protected static final String DAYOFMONTH = "DAYOFMONTH";
    protected static final String DAYOFWEEK = "DAYOFWEEK";
    protected static final String HOUROPT  = "HOUROPT";
    protected static final String MINUTEOPT  = "MINUTEOPT";
    protected static final String PORTNBR = "PORTNBR";
    protected static final String TIMEOUT_MS = "TIMEOUT_MS";
    protected static final String FILEEXTFILTER = "FILEEXTFILTER";
    protected static final String CREATEDATE = "CREATEDATE";
    protected static final String ROWTS = "ROWTS";
    protected static final String POLLINTERVAL = "POLLINTERVAL";
    protected static final String FILEUNCHANGEINTERVAL = "FILEUNCHNGINTERVAL";

    protected static final String DESTINATIONTYPES = "DestinationTypes";

    private Context rcvContxt = null;
    private ReceiverConfig rcvConf = null;

    /**
     * Maps the Integer form of each target's RCVCONFIGID to its DirectoryReceiver. Filled by init,
     * pruned and extended by refreshConfig, emptied by stopReceiving.
     */
    private HashMap receiverList = new HashMap();

    private static final String sourceClass= DirectoryReceiverImpl.class.getName();
    private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);

    // Empty constructor
    public DirectoryReceiverImpl()
    {
    }

    /**
     * init initializes the Receiver and creates a directory receiver for each target config
     */
    public void init(Context context, ReceiverConfig config) throws
        BCGReceiverException {

        final String sourceMethod = "init";

        debug(sourceMethod, "inside directory receiver impl init()");
        rcvContxt = context;
        rcvConf = config;

        // get a list of individual target config from the receiver
        List rcvTrgtConfigs = rcvConf.getTargetConfigs();
        Iterator it = rcvTrgtConfigs.iterator();

        Config tgtConfig = null;

        while (it.hasNext())
        {

            tgtConfig = (Config) it.next();
            // be sure to include the destination types in the target config
            tgtConfig.setAttribute(DESTINATIONTYPES,rcvConf.getAttribute(DESTINATIONTYPES));

            // Receivers are only built here; they are started later by startReceiving.
            DirectoryReceiver dirRec = new DirectoryReceiver(tgtConfig);
            // RCVCONFIGID must be a decimal integer string, otherwise parseInt throws and init
            // fails. A duplicate id replaces the receiver stored before it.
            receiverList.put(new Integer(Integer.parseInt((String) tgtConfig.getAttribute(RCVCONFIGID))) , dirRec);

            tgtConfig = null;
    }

}

    /**
     * refreshConfig refreshes the Receiver config: stops removed or disabled targets,
     * updates changed ones and starts newly added ones
     */
    public void refreshConfig(ReceiverConfig newRecvConfig) throws BCGReceiverException {

        final String sourceMethod = "refreshConfig";
        Iterator oldTrgtRcvrs = null;
        Iterator newTrgtConfigs = null;
        DirectoryReceiver dirRecvr = null;
        Config newTgtConfig = null;

        debug(sourceMethod, "inside the refresh method of directory receiver impl");

        debug(sourceMethod, ">> refreshConfig()");

        // compare the oldList of receivers with the newList returned from newRecvConfig
        // remove those Directory receivers from the old list that have been flagged as inactive
        oldTrgtRcvrs = this.receiverList.values().iterator();
        newTrgtConfigs = newRecvConfig.getTargetConfigs().iterator();

        dirRecvr = null;
        newTgtConfig = null;

        // go through the list of the old targets; the new receiverConfig
        // should have a matching receiver target, unless inactive or updated
        debug(sourceMethod, "1");
        // First pass over the receivers already held. Entries are removed through the iterator;
        // removing from receiverList directly would make the next call to next() throw
        // ConcurrentModificationException. Old and new targets are matched by name here, not by
        // id.
        while (oldTrgtRcvrs.hasNext()) {
            try {


                // get dir receiver target (old)
                dirRecvr = (DirectoryReceiver) oldTrgtRcvrs.next();

                // lookup the same (by name) from the new ReceiverConfig
                newTgtConfig = newRecvConfig.getTargetConfig(dirRecvr.getPollTarget().getName());

                // if the newTgtConfig is null or disabled, or the existing receiver was never started because
                // its own target was disabled, then the existing receiver is stopped and removed
                if ((newTgtConfig == null) || (Integer.parseInt((String) newTgtConfig.getAttribute(ACTIVESTATCD)) != ENABLED)
                        || (Integer.parseInt((String) dirRecvr.getPollTarget().getAttribute(ACTIVESTATCD)) != ENABLED))
                {
                    debug(sourceMethod, "before stopping receivers---" + dirRecvr.getPollTarget().getAttribute(RCVCONFIGID));

                    // Stop sequence is disable, signal stop, then join, so the receiver's thread
                    // has ended before its entry leaves the map.
                    dirRecvr.disableReceiver(false);

                    dirRecvr.stopReceiver();
                    dirRecvr.join();

                    debug(sourceMethod, "Directory receiver tgt = " + dirRecvr.getPollTarget().getAttribute(RCVCONFIGID) + " stopped.");

                    debug(sourceMethod, "3");
                    oldTrgtRcvrs.remove();
                    debug(sourceMethod, "after remove()");

                }
                else
                { // If receiver is enabled, check whether its ROWTS has changed

                    // ROWTS acts as a change marker: only a differing value pushes the new config
                    // into the running receiver, without restarting it. Both values must parse as
                    // integers.
                    if (Integer.parseInt((String)dirRecvr.getPollTarget().getAttribute(ROWTS)) !=
                             Integer.parseInt((String)newTgtConfig.getAttribute(ROWTS)) )
                {
                  // update the poll target of this receiver
                  debug(sourceMethod, "5");
                  dirRecvr.updatePollTarget(newTgtConfig);

                }
                }

            } catch (Exception e) {

                // Any failure ends the whole refresh: receivers already removed stay removed, the
                // remaining ones are left unchecked and the second pass does not run. Only the
                // class name and message of the cause reach the thrown exception.
                error(sourceMethod, "Failed to refresh target list for DirectoryReceiver. Exception '" +
                        e.getClass().getName() + "' " + e.getMessage(), e);
                throw new BCGReceiverException(
                    "Failed to refresh target list for DirectoryReceiver. Exception '" +
                    e.getClass().getName() + "' " + e.getMessage());
            }

            dirRecvr = null;
            newTgtConfig = null;
        }

        //free resources
        oldTrgtRcvrs = null;

        debug(sourceMethod, "6");
        // Second pass over the new targets, run after the removals so that a target whose receiver
        // was dropped above but whose id is still present, for example a renamed one, gets a fresh
        // receiver here.
        newTrgtConfigs = newRecvConfig.getTargetConfigs().iterator();

        dirRecvr = null;
        newTgtConfig = null;

         // go through the list of newly added receivers and matching old targets in this list
        while (newTrgtConfigs.hasNext()) {

            newTgtConfig = (Config) newTrgtConfigs.next();

            // get the same receiver from the list; if not there, it is newly created
            try {
                debug(sourceMethod, "7");

                if (Integer.parseInt((String) newTgtConfig.getAttribute(ACTIVESTATCD)) != ENABLED) {

                    debug(sourceMethod, "Target " + newTgtConfig.getAttribute(RCVCONFIGID) + " is disabled");
                    //ignore this newly created target - not enabled
                    continue;
                }

                // Destination types come from the config given to init, not from newRecvConfig.
                newTgtConfig.setAttribute(DESTINATIONTYPES,rcvConf.getAttribute(DESTINATIONTYPES));

                // Lookup is by id; receivers found here were kept or updated in the first pass and
                // are left alone.
                dirRecvr = (DirectoryReceiver) receiverList.get(new Integer((String) newTgtConfig.getAttribute(RCVCONFIGID)));

                if (dirRecvr == null)
                {

                    debug(sourceMethod, "9");
                      // Unlike in init, a receiver created during refresh is started at once.
                      DirectoryReceiver dirRec = new DirectoryReceiver(newTgtConfig);
                 
                        receiverList.put(new Integer(Integer.parseInt((String) newTgtConfig.getAttribute(RCVCONFIGID))), dirRec);
                       // Start this newly created receiver
                       dirRec.start();

                }

            } catch (Exception e) {
                error(sourceMethod, "Failed to create new receiver.  Exception '" +
                    e.getClass().getName() + "' " + e.getMessage(), e);
                throw new BCGReceiverException(
                    "Failed to create new receiver.  Exception '" +
                    e.getClass().getName() + "' " + e.getMessage());
            }
        }

        debug(sourceMethod, "<< refreshConfig()");
    }


    /**
     * startReceiving starts all enabled receiver targets
     */
    public void startReceiving() throws BCGReceiverException {

        final String sourceMethod = "startReceiving";
        Iterator it = receiverList.values().iterator();
        DirectoryReceiver dr = null;

        while(it.hasNext())
        {
            debug(sourceMethod, "10");

            dr = (DirectoryReceiver) it.next();
            // Targets disabled in their own config are not started, although they stay in
            // receiverList and are counted in the log line below.
            if (Integer.parseInt((String) dr.getPollTarget().getAttribute(ACTIVESTATCD)) != ENABLED) {

                debug(sourceMethod, "Target " + dr.getPollTarget().getAttribute(RCVCONFIGID) + " is disabled");
                //ignore this target - not enabled
                continue;
            }

            dr.start();
        }

        debug(sourceMethod, "Successfully started polling " + receiverList.size() + " targets of DirectoryReceiver");
    }


    /**
     * processResponse does nothing for the directory receiver
     */
    public void processResponse(ResponseCorrelation respCorr,
                                ReceiverDocumentInterface response) throws
        BCGReceiverException {
    }

    public void stopReceiving() throws BCGReceiverException 
    {
        final String sourceMethod = "stopReceiving";
        
        DirectoryReceiver dirRec;

        // Two passes: every receiver is signalled to stop first, then each is joined, so they wind
        // down together rather than one after another.
        Iterator iterator = receiverList.keySet().iterator();
        while (iterator != null && iterator.hasNext()) {

            dirRec = (DirectoryReceiver) receiverList.get(iterator.next());
            debug(sourceMethod, "stopping receiver id="+dirRec.getPollTargetId());
            dirRec.stopReceiver();

        }

        iterator = receiverList.keySet().iterator();
        while (iterator != null && iterator.hasNext()) {

            dirRec = (DirectoryReceiver) receiverList.get(iterator.next());

            try {

                dirRec.join();

            } catch (InterruptedException ie) {

                // An interrupt ends stopReceiving here: receivers not yet joined are not waited
                // for and receiverList is not cleared.
                error(sourceMethod, "Exception '" +
                      ie.getClass().getName() + "' waiting for thread to join. " +ie.getMessage(), ie);
                throw new BCGReceiverException(
                    "Exception '" +
                    ie.getClass().getName() +
                    "' waiting for thread to join. " +
                    ie.getMessage());
            }
            debug(sourceMethod, "receiver id="+dirRec.getPollTargetId() +" stopped");
    }
        // After clearing, startReceiving has nothing to start until init or refreshConfig fills
        // the map again.
        receiverList.clear();
    }

    //
    // debug, warn and error logging method calls
    //
    private void debug( String sourceMethod, String message )
    {
        logger.debug( sourceClass, sourceMethod, message );
    }

    private void error( String sourceMethod, String message, Throwable t )
    {
        logger.error( sourceClass, sourceMethod, message, t );
    }

    private void warn( String sourceMethod, String message )
    {
        logger.debug( sourceClass, sourceMethod, message );
    }


}
