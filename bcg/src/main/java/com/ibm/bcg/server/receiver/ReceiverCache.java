/*
 * Loads every Receiver entry from a ReceiverCache.xml file on the classpath into PollTarget
 * objects and sorts them, by receiver type, into six maps keyed by target id. The constructor only
 * resolves the file path; refresh must run before the maps hold anything, and each refresh
 * rebuilds all six maps from scratch. Readers pick a map by the numeric type code that
 * ReceiverBase.getReceiverTypeCd also produces: 1 POP3, 2 SmtpDirectory, 3 Ftp, 4 FtpDirectory, 5
 * JMS, 6 FileDirectory. getPollTargetMap hands out the map itself, while getPollList hands out a
 * new list of its values.
 */
package com.ibm.bcg.server.receiver;

import com.ibm.bcg.server.cache.CacheInterface;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.CronSchedule;
import com.ibm.bcg.util.DOMUtil;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Node;

/**
 * Reads the Receiver Configuration file, parses it and keeps the polling
 * targets per receiver type in memory, so the workers can get their entries
 * faster.
 */
public class ReceiverCache implements ReceiverCacheInterface, CacheInterface
{
    public static final String copyright =
        "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. (C) Copyright Example Corp. 2007 "
            + "- All Rights Reserved. US Government Users "
            + "Restricted Rights - Use, duplication or disclosure restricted "
            + "by GSA ADP Schedule Contract with Example Corp.";

    private static final String sourceClass = ReceiverCache.class.getName();

    private static final BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

    /**
     * Path of the configuration file, set once in the constructor; it stays null if the resource
     * lookup fails.
     */
    private String cacheFileName;

    /**
     * Each of the six maps is keyed by an Integer target id and is replaced as a whole on refresh
     * rather than edited. Being volatile, a reader sees the new map once refresh assigns it.
     */
    private volatile HashMap pop3List = new HashMap();

    private volatile HashMap jmsList = new HashMap();

    private volatile HashMap directoryList = new HashMap();

    private volatile HashMap ftpDirList = new HashMap();

    private volatile HashMap smtpDirList = new HashMap();

    private volatile HashMap ftpList = new HashMap();

    /**
     * Count of refresh calls, used to stamp PollTarget.rowTS, so all targets loaded by the same
     * refresh share one value; for example, the third refresh stamps 3.
     */
    private int lastRowTS = 0;

    /** Constructor */
    public ReceiverCache()
    {
        String sourceMethod = "ReceiverCache";

        try
        {
            // load configuration parameters
            RouterProperty.getInstance();

            Class c = this.getClass();
            ClassLoader cl = c.getClassLoader();
            // A missing resource gives a null URL, so getFile throws, the catch below logs it and
            // cacheFileName stays null.
            URL url = cl.getResource("ReceiverCache.xml");
            // getFile returns the path part of the URL, which is what DOMUtil is given on each
            // refresh.
            cacheFileName = url.getFile();
            
            m_logger.debug(sourceClass, sourceMethod,
                           "ReceiverCache file=" + cacheFileName);
        }
        catch (Exception e)
        {
            m_logger.error(sourceClass, sourceMethod,
                           "Unable to load ReceiverCache config file", e);
        }
    }

    /**
     * Parses all entries of the configuration file and creates individual
     * polling targets, that are stored in memory. All this work is done over
     * temporary lists, that replace the old ones when all polling targets
     * have been loaded.
     * 
     * @param obj -
     *            not used
     * @return always true
     */
    public boolean refresh(Object obj)
    {
        String sourceMethod = "refresh";
        m_logger.debug(sourceClass, sourceMethod, "refresh()");

        try
        {
            HashMap tPOP3List = new HashMap();
            HashMap tJMSList = new HashMap();
            HashMap tDirectoryList = new HashMap();
            HashMap tFtpDirList = new HashMap();
            HashMap tSmtpDirList = new HashMap();
            HashMap tFtpList = new HashMap();

            // The file is parsed anew on every refresh, so edits to it take effect at the next
            // refresh without a restart.
            DOMUtil domUtil = new DOMUtil(cacheFileName);

            lastRowTS++;
            Node cacheNode = null;
            int nodeCount = 0;

            // Receiver nodes are fetched by index starting at 1, and the loop stops at the first
            // index with no node.
            while ((cacheNode =
                domUtil.getXMLNode(domUtil.getRoot(), "/Receiver",
                                   ++nodeCount)) != null)
            {
                PollTarget poll = new PollTarget();
                // Stamping before any field is read ties the target to this refresh even if later
                // fields are missing.
                poll.rowTS = lastRowTS;

                String idStr = domUtil.getXMLNodeValue(cacheNode,
                                                       "Target/id", true);

                if (idStr != null)
                {
                    try
                    {
                        poll.id = Integer.parseInt(idStr);
                    }
                    catch (NumberFormatException nfe)
                    {
                        // A non-numeric id falls back to the refresh count, so two bad ids in one
                        // file share one key and the later target replaces the earlier.
                        poll.id = lastRowTS;
                        m_logger.debug(sourceClass, sourceMethod,
                                       "leave worker thread count as is.", nfe);
                    }
                }

                poll.type =
                    domUtil.getXMLNodeValue(cacheNode, "Target/ReceiverType",
                                            true);

                poll.destination =
                    domUtil.getXMLNodeValue(cacheNode, "Target/Destination",
                                            true);

                poll.providerURL =
                    domUtil.getXMLNodeValue(cacheNode, "Target/ProviderURL",
                                            true);

                poll.providerPackage =
                    domUtil.getXMLNodeValue(cacheNode,
                                            "Target/ProviderPackage", true);

                poll.user =
                    domUtil.getXMLNodeValue(cacheNode, "Target/User", true);

                poll.password =
                    domUtil.getXMLNodeValue(cacheNode, "Target/Password", true);

                poll.receiverFactory =
                    domUtil.getXMLNodeValue(cacheNode,
                                            "Target/ReceiverFactory", true);

                poll.jndiFactory =
                    domUtil.getXMLNodeValue(cacheNode, "Target/JNDIFactory",
                                            true);

                // Unlike Port, the thread count is not trimmed, so a value with surrounding spaces
                // fails to parse and the worker thread count is left as is.
                String threadCount =
                    domUtil.getXMLNodeValue(cacheNode, "Target/ThreadCount",
                                            true);

                if (threadCount != null)
                {
                    try
                    {
                        poll.workerThreadCount = Integer.parseInt(threadCount);
                    }
                    catch (NumberFormatException nfe)
                    {
                        m_logger.debug(sourceClass, sourceMethod,
                                       "leave worker thread count as is.", nfe);
                    }
                }

                // A non-numeric Port is logged and the port is left as is.
                String temp =
                    domUtil.getXMLNodeValue(cacheNode, "Target/Port", true);

                if (temp != null)
                {
                    try
                    {
                        poll.port = Integer.parseInt(temp.trim());
                    }
                    catch (NumberFormatException nfe)
                    {
                        m_logger.debug(sourceClass, sourceMethod,
                                       "leave port as is.", nfe);
                    }
                }

                temp =
                    domUtil.getXMLNodeValue(cacheNode,
                                            "Target/SecureConnectionReq", true);

                if (temp != null)
                {
                    // new Boolean(String) is true only for "true" in any case; any other text
                    // gives false.
                    poll.secureConnectionReq = new Boolean(temp);
                }

                temp =
                    domUtil.getXMLNodeValue(cacheNode, "Target/Location", true);

                if (temp != null)
                {
                    poll.location = temp.trim();
                    // Only the three directory types get a File object; for other types location
                    // stays a plain string.
                    if (poll.type.equalsIgnoreCase("FileDirectory") ||
                        poll.type.equalsIgnoreCase("FtpDirectory") ||
                        poll.type.equalsIgnoreCase("SmtpDirectory"))
                    {
                        poll.locationFile = new File(poll.location);
                    }
                }

                // ProviderPackage was read above untrimmed; reading it again replaces it with the
                // trimmed value when the element is present.
                temp =
                    domUtil.getXMLNodeValue(cacheNode, "Target/ProviderPackage",
                                            true);

                if (temp != null)
                {
                    poll.providerPackage = temp.trim();
                }

                temp = domUtil.getXMLNodeValue(cacheNode, "Target/Enable", true);
                m_logger.debug(sourceClass, sourceMethod,
                               "Target/Enable=" + temp);

                if (temp != null)
                {
                    // Without an Enable element, enable keeps the PollTarget default;
                    // ReceiverBase.pollTargetActive skips any target whose enable is false.
                    poll.enable = new Boolean(temp);
                }

                String dayOfMonth =
                    domUtil.getXMLNodeValue(cacheNode, "Schedule/DayOfMonth",
                                            true);

                // DayOfMonth alone decides whether a schedule is built from the file; the other
                // three fields are read only then and may come back null.
                if (dayOfMonth != null)
                {
                    String dayOfWeek =
                        domUtil.getXMLNodeValue(cacheNode, "Schedule/DayOfWeek",
                                                true);
                    String hour =
                        domUtil.getXMLNodeValue(cacheNode, "Schedule/Hour",
                                                true);
                    String minute =
                        domUtil.getXMLNodeValue(cacheNode, "Schedule/Minute",
                                                true);

                    poll.cronSchedule =
                        new CronSchedule(dayOfMonth, dayOfWeek, hour, minute);
                }
                else
                {
                    // Targets without a DayOfMonth get the no-argument CronSchedule, which
                    // pollTargetActive checks like any other.
                    poll.cronSchedule = new CronSchedule();
                }

                m_logger.debug(sourceClass, sourceMethod, 
                    "PollTarget=" + poll);
                
                // A type matching none of the six names is dropped, and this includes Sftp2.0,
                // which ReceiverBase maps to code 3. A missing ReceiverType makes this call throw,
                // which ends the refresh in the catch below with all six old maps kept.
                if (poll.type.compareToIgnoreCase("POP3") == 0)
                {
                    m_logger.debug(sourceClass, sourceMethod, 
                        "Add POP3 polling target");
                    tPOP3List.put(new Integer(poll.id), poll);
                }
                else if (poll.type.compareToIgnoreCase("JMS") == 0)
                {
                    m_logger.debug(sourceClass, sourceMethod, 
                        "Add JMS polling target");
                    tJMSList.put(new Integer(poll.id), poll);
                }
                else if (poll.type.compareToIgnoreCase("FileDirectory") == 0)
                {
                    m_logger.debug(sourceClass, sourceMethod, 
                        "Add FileDirectory polling target");
                    tDirectoryList.put(new Integer(poll.id), poll);
                }
                else if (poll.type.compareToIgnoreCase("FtpDirectory") == 0)
                {
                    m_logger.debug(sourceClass, sourceMethod, 
                        "Add FtpDirectory polling target");
                    tFtpDirList.put(new Integer(poll.id), poll);
                }
                else if (poll.type.compareToIgnoreCase("SmtpDirectory") == 0)
                {
                    m_logger.debug(sourceClass, sourceMethod, 
                        "Add SmtpDirectory polling target");
                    tSmtpDirList.put(new Integer(poll.id), poll);
                }
                else if (poll.type.compareToIgnoreCase("Ftp") == 0)
                {
                    m_logger.debug(sourceClass, sourceMethod, 
                        "Add Ftp polling target");
                    tFtpList.put(new Integer(poll.id), poll);
                }
            }

            // Swaps happen only after every entry has been parsed, so a failure while parsing
            // leaves all old maps in place. The six maps are replaced one after another, not in
            // one step.
            synchronized (pop3List)
            {
                pop3List = tPOP3List;
            }

            synchronized (jmsList)
            {
                jmsList = tJMSList;
            }

            synchronized (directoryList)
            {
                directoryList = tDirectoryList;

            }

            synchronized (ftpDirList)
            {
                ftpDirList = tFtpDirList;

            }

            synchronized (smtpDirList)
            {
                smtpDirList = tSmtpDirList;

            }

            synchronized (ftpList)
            {
                ftpList = tFtpList;

            }
        }
        catch (Exception e)
        {
            // Errors are only logged, and the caller still gets true, so a failed parse cannot be
            // told apart from a good one by the result.
            m_logger.error(sourceClass, sourceMethod, "refresh() exception", e);
        }

        return true;

    }

    /**
     * Returns the polling target map of the given receiver type code
     * 
     * @param receiverType
     *            receiver type code
     * @return polling targets by id, or null for an unknown type
     */
    public HashMap getPollTargetMap(int receiverType)
    {
        String sourceMethod = "getPollTargetMap";

        m_logger.debug(sourceClass, sourceMethod,
                       "getPollList(" + receiverType + ")");

        // The map returned is the one held by this cache, not a copy; a later refresh replaces the
        // reference here but leaves any map already handed out unchanged.
        switch (receiverType)
        {
        case 1:
            synchronized (pop3List)
            {
                return pop3List;
            }

        case 2:
            synchronized (smtpDirList)
            {
                return smtpDirList;
            }

        case 3:
            synchronized (ftpList)
            {
                return ftpList;
            }

        case 4:
            synchronized (ftpDirList)
            {
                return ftpDirList;
            }

        case 5:
            synchronized (jmsList)
            {
                return jmsList;
            }

        case 6:
            synchronized (directoryList)
            {
                return directoryList;
            }

        default:
            return null;
        }
    }
    
    /**
     * Returns a copy of the polling targets of the given receiver type code
     * 
     * @param receiverType
     *            receiver type code
     * @return list of polling targets, or null for an unknown type
     */
    public ArrayList getPollList(int receiverType)
    {
        String sourceMethod = "getPollList";

        m_logger.debug(sourceClass, sourceMethod,
                       "getPollTargetMap(" + receiverType + ")");

        switch (receiverType)
        {
        case 1:
            synchronized (pop3List)
            {
                // Copying the values gives the caller a list it can keep and change without
                // affecting the cache; order follows HashMap iteration, not file order.
                return new ArrayList(pop3List.values());
            }

        case 2:
            synchronized (smtpDirList)
            {
                return new ArrayList(smtpDirList.values());
            }

        case 3:
            synchronized (ftpList)
            {
                return new ArrayList(ftpList.values());
            }

        case 4:
            synchronized (ftpDirList)
            {
                return new ArrayList(ftpDirList.values());
            }

        case 5:
            synchronized (jmsList)
            {
                return new ArrayList(jmsList.values());
            }

        case 6:
            synchronized (directoryList)
            {
                return new ArrayList(directoryList.values());
            }
        }
        
        // Any code outside 1 to 6, such as the -1 that getReceiverTypeCd gives for an unknown
        // type, ends up here.
        return null;
    }

    public static void main(String[] args)
    {
        // Only builds the cache, which resolves and logs the file path; it does not call refresh.
        new ReceiverCache();
    }

}
