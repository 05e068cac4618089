package com.ibm.bcg.server.receiver;

import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.server.cache.BCGCacheMgr;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.CronSchedule;
import com.ibm.bcg.util.ReceiverFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Base class for receivers. Loads the polling targets of a receiver type
 * from the receiver cache and offers common helpers for logging, rejecting
 * files and checking polling schedules.
 */
public class ReceiverBase
{
    public static final String copyright = 
        "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. (C) Copyright Example Corp. 2007 "
            + "- All Rights Reserved. US Government Users "
            + "Restricted Rights - Use, duplication or disclosure restricted "
            + "by GSA ADP Schedule Contract with Example Corp.";

    /**
     * Minimum time between two heart beat messages logged at DEBUG level.
     */
    protected static final long HEART_BEAT_INTERVAL = 5 * 60L * 1000L;

    /** class name for logging */
    protected String sourceClass = ReceiverBase.class.getName();

    /** logger for this class */
    protected BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

    /** last time the list was refreshed from cache */
    protected Date lastUpdateDate = null;

    /** receiver configuration */
    protected ReceiverInfo recInfo;

    /** current polling targets */
    protected ArrayList recs = null;

    /** previous polling targets */
    protected ArrayList prevRecs = null;

    /** last time we did a debug heartbeat print */
    protected long lastHeartBeatDebugPrint = -1;

    /**
     * process keeps debug_count within 1..100, so debugLimit is true once every 100 calls, when
     * the count reaches 100.
     */
    protected static final int DEBUG_LIMIT = 100;

    protected int debug_count = 0;
    
    /** optional header definitions for jms message headers */
    protected HashMap hdrKeys = null;

    /**
     * Builds hdrKeys only once; values of all "bcg.hdrdef." properties are keyed by their
     * lower-case form so any casing finds the original spelling.
     */
    protected void initHeaders()
    {
        String sourceMethod = "initHeaders";

        // Errors are logged, not thrown; hdrKeys is already non-null then, so a partly filled map
        // is kept and not rebuilt.
        try
        {
            if (hdrKeys == null)
            {
                RouterProperty vp = RouterProperty.getInstance();

                // get optional header definitions for jms message headers
                hdrKeys = new HashMap();

                HashMap props = vp.getProperties();

                Iterator propNames = props.keySet().iterator();

                while (propNames.hasNext())
                {
                    String propName = (String) propNames.next();

                    if (propName.startsWith("bcg.hdrdef."))
                    {
                        String hdrKey = (String) props.get(propName);

                        m_logger.debug(sourceClass, sourceMethod,
                                       "adding key=" + hdrKey.toLowerCase() +
                                       ", value=" + hdrKey);
                        // Values that differ only in case share one key, and only one of them
                        // survives.
                        hdrKeys.put(hdrKey.toLowerCase(), hdrKey);
                    }
                }
            }
        }
        catch (Exception e)
        {
            m_logger.error(sourceClass, sourceMethod,
                           "Exception loading bcg.properties", e);
        }
    }

    /**
     * override postProcess method in your custom receiver class to do
     * cleanup after polling events.
     */
    public void postProcess() throws Exception
    {
    }

    /**
     * override preProcess method in your custom receiver class to do
     * the receiver class initialization and any other preProcess activity.
     */
    public void preProcess() throws Exception
    {
        initHeaders();
    }

    /**
     * receiver module set receiver info object in custom class.
     * 
     * @param recInfo receiver configuration
     */
    public void setReceiverInfo(ReceiverInfo recInfo)
    {
        this.recInfo = recInfo;
    }

    /**
     * used in generic process method to fetch receiver info
     * 
     * @return receiver configuration
     */
    public ReceiverInfo getReceiverInfo()
    {
        return recInfo;
    }

    protected boolean debugLimit()
    {
        // Do the debug code only every 100th iteration
        return ((debug_count % DEBUG_LIMIT) == 0);
    }

    /**
     * generic process method; reloads the polling targets from the receiver
     * cache when the cache has changed.
     * 
     * @throws Exception if the poll type does not match the receiver type
     */
    protected void process(int pollType) throws Exception
    {
        String sourceMethod = "process";

        printDebugHeartBeatMsg(sourceMethod);

        debug_count++;

        // Wraps back to 1 so the modulo in debugLimit hits zero exactly at 100.
        if (debug_count > DEBUG_LIMIT)
        {
            debug_count = 1;
        }

        Calendar cal = Calendar.getInstance();

        // get receiver cache
        BCGCacheMgr cm = BCGAdminServiceFactory.getCacheManager();

        if (cm == null)
        {
            m_logger.error(sourceClass, sourceMethod,
                           "Cache Manager instance is null");
            return;
        }

        // no receiver cache means we must have some config problem or the
        // receiver was configured or enabled before its cache.
        if (recInfo.cache == null)
        {
            m_logger.info(sourceClass, sourceMethod, "No receiver cache for " +
                recInfo.cacheCode);
            recs = new ArrayList();
            return;
        }

        // if there is no last update date (never loaded from cache) or
        // the cache update date is greater than the last one we
        // got then we pull the list of polling targets from
        // cache...
        Date cmLastUpdateDate = cm.getLastUpdateDate(recInfo.cacheCode);

        // A null cache date forces a reload on every call; an equal date does not reload.
        if ((lastUpdateDate == null) || (cmLastUpdateDate == null) ||
            (cmLastUpdateDate.compareTo(lastUpdateDate) > 0))
        {
            m_logger.info(sourceClass, sourceMethod,
                        "Load receiver list from cache: " + recInfo.receiverType +
                        " last update date=" + lastUpdateDate +
                        ", Cache last udpate date=" + cmLastUpdateDate);
            // save old polling list for deltas
            prevRecs = recs;

            int receiverCd = getReceiverTypeCd(recInfo.receiverType);

            // Codes come from getReceiverTypeCd; an unknown type gives -1, which never matches, so
            // the throw leaves recs and lastUpdateDate unchanged and repeats on the next reload.
            if (receiverCd != pollType)
            {
                m_logger.error(sourceClass, sourceMethod, 
                    "Invalid worker class (" + this.getClass().getName() 
                        + ") for receiver type '" + recInfo.receiverType + "'.");
                throw new Exception(
                        "Invalid worker class (" + this.getClass().getName()
                                + ") for receiver type '" + recInfo.receiverType
                                + "'.");
            }

            // get list of polling targets
            recs = ((ReceiverCacheInterface) recInfo.cache).getPollList(pollType);

            // lastUpdateDate is not advanced here, so the next call loads again.
            if (recs == null)
            {
                m_logger.debug(sourceClass, sourceMethod,
                               "Polling list empty");
                return;
            }

            lastUpdateDate = cmLastUpdateDate;
        }
    }

    /**
     * returns true if active
     * 
     * @param poll polling target to check
     */
    protected boolean pollTargetActive(PollTarget poll)
    {
        String sourceMethod = "pollTargetActive";

        if (poll == null)
        {
            m_logger.error(sourceClass, sourceMethod,
                           "Invalid polling target to check");
            return false;
        }

        if (poll.enable == false)
        {
            return false;
        }

        CronSchedule cs = poll.cronSchedule;

        Calendar cal = Calendar.getInstance();

        if (cs.checkDate(cal) == false)
        {
            return false;
        }

        return true;
    }

    /**
     * Adds the destination to the given map and returns that same map.
     */
    protected HashMap addDestination(HashMap hm, PollTarget poll)
    {
        // set the destination
        hm.put("ReceiverDestinationType",
               poll.destination);
        return hm;
    }

    /**
     * Keeps the file name and moves it into recInfo.rejectDir; the result is whatever moveFile
     * reports.
     */
    protected boolean rejectFile(File file)
    {
        String sourceMethod = "rejectFile";

        m_logger.info(sourceClass, sourceMethod, "reject(" + file + ")");

        File rejFile = new File(recInfo.rejectDir, file.getName());

        return ReceiverFileUtil.moveFile(file, rejFile);
    }

    /**
     * These codes must match the switch cases in ReceiverCache.getPollList and getPollTargetMap.
     */
    protected int getReceiverTypeCd(String receiverTypeStr)
    {
        // POP3 matches any type containing "POP3", case-sensitively; the others are exact,
        // case-insensitive matches.
        if (receiverTypeStr.indexOf("POP3")>=0)
        {
            return 1;
        }
        else if (receiverTypeStr.equalsIgnoreCase("JMS"))
        {
            return 5;
        }
        else if (receiverTypeStr.equalsIgnoreCase("FileDirectory"))
        {
            return 6;
        }
        else if (receiverTypeStr.equalsIgnoreCase("FtpDirectory"))
        {
            return 4;
        }
        else if (receiverTypeStr.equalsIgnoreCase("SmtpDirectory"))
        {
            return 2;
        }
        else if (receiverTypeStr.equalsIgnoreCase("Ftp") ||
                 receiverTypeStr.equalsIgnoreCase("Sftp2.0"))
        {
            return 3;
        }
        
        return -1;
    }

    protected void printDebugHeartBeatMsg(String heartBeatMsg)
    {
        String sourceMethod = "printDebugHeartBeatMsg";

        // 4 is the debug log level
        if (m_logger.isLoggable(sourceClass, 4))
        {
            // The first call logs at once; after that at most one message per HEART_BEAT_INTERVAL.
            if (lastHeartBeatDebugPrint < 0)
            {
                m_logger.debug(sourceClass, sourceMethod, heartBeatMsg);
                lastHeartBeatDebugPrint = System.currentTimeMillis();
            }
            else
            {
                long currentTime = System.currentTimeMillis();
                long timeDiff = currentTime - lastHeartBeatDebugPrint;
                if (timeDiff >= HEART_BEAT_INTERVAL)
                {
                    m_logger.debug(sourceClass, sourceMethod, heartBeatMsg);
                    lastHeartBeatDebugPrint = currentTime;
                }
            }
        }
    }

    protected void logEvent(String eventCode, String msgType, String textId,
                            String msgArgs, Throwable t)
    {
        String sourceMethod = "logEvent";

        try
        {
            // Without a configured vmsLog, events are silently dropped.
            if ((recInfo == null) || (recInfo.vmsLog == null))
            {
                return;
            }

            Message msg = new Message(eventCode, "In Process", msgType);

            msg.setValue("SourceClass", this.getClass().getName());

            msg.setValue("FaultType", "3");

            if (t != null)
            {
                msg.setValue("StackTrace", DebugMgr.getStackTrace(t));
            }

            if (msgArgs != null)
            {
                msg.setValue("ArgumentString", msgArgs);
            }

            if (textId != null)
            {
                msg.setValue("ResourceId", textId);
            }

            recInfo.vmsLog.log("logEvent", msg);
        }
        catch (Exception e)
        {
            // we should not throw another exception from the exception
            // handler...
            m_logger.error(sourceClass, sourceMethod,
                           "Exception:" + e.getMessage(), e);
        }
    }

}
