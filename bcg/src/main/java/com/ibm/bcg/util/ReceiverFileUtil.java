/*
 * Writes the side files for one message into a directory, each named after a VUID string: a header
 * file (".vhd"), a properties metadata file (".vmd", written as ".tmp" and then renamed) and an
 * appended error trace (".err"). It also provides lock files for a whole directory or for a single
 * file. A lock is taken by atomically creating a lock file, and a lock older than LOCK_TIMEOUT is
 * treated as stale, deleted and retried. getMetaFileString builds metadata text in which five
 * fixed keys come first, with defaults from the local host address and the current time. Callers
 * that take a lock must free it with the matching release method.
 */
package com.ibm.bcg.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.Category;

public class ReceiverFileUtil {
    public static final String copyright = "Licensed Material - Property of Acme Software , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Acme Software 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";
    public static final String VUID_META = "VUID";
    public static final String CERTDN_META = "certDN";
    public static final String FROMIP_META = "fromIP";
    public static final String RECEIVERIP_META = "receiverIP";
    public static final String TIMESTAMP_META = "timestamp";
    public static final String LINESEPARATOR = System.getProperty("line.separator");
    public static final String DIR_LOCKFILE_NAME = "dir_lock";
    public static final String LOCKFILE_NAME = "_locked";
    /**
     * 600000 ms. getDirLock and createLockFile treat a lock file last modified more than this long
     * ago as stale.
     */
    private static final int LOCK_TIMEOUT = 10 * 60 * 1000; //Lock timeout in milliseconds (10 mins. in this case)
    /**
     * Set once when the class loads. If the local host cannot be resolved it holds "Unknown Host",
     * which then appears in the default fromIP and receiverIP lines.
     */
    private static String hostIP = null;
    private static final Category m_logger = Category.getInstance("com.ibm.bcg.util.ReceiverFileUtil");

    static {
        try {
            hostIP = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException uhe) {
            hostIP = "Unknown Host";
        }
    }

    /**
     * Overwrites "<vuid>.vhd" with one "key: value" line per header in ISO-8859-1, in HashMap
     * iteration order, so line order is not fixed. It returns the summed character lengths of keys
     * and values, leaving out ": " and line breaks: {"A":"bc"} writes "A: bc" and returns 3. A
     * null value is written as empty and adds 0, and null hdrs gives an empty file and 0.
     */
    public static int writeHeaderFile(File dir, String vuidStr, HashMap hdrs) throws IOException {
        m_logger.debug("writeHeaderFile(), vuid = '" + vuidStr + "', hdrs=" + hdrs);
        File hdrFile = new File(dir, vuidStr + ".vhd");
        BufferedWriter hdrW = null;
        int length = 0;

        try {
            hdrW = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(hdrFile), "ISO-8859-1"));
            if (hdrs != null) {
                String key;
                String value;
                for (Iterator hdrIter = hdrs.keySet().iterator(); hdrIter.hasNext();) {
                    key = (String) hdrIter.next();
                    value = (String) hdrs.get(key);
                    length += key.length();
                    if (value != null)
                        length += value.length();
                    hdrW.write(key + ": " + (value == null ? "" : value));
                    hdrW.newLine();
                }
            }
            hdrW.flush();
        } finally {
            try {
                if (hdrW != null)
                    hdrW.close();
            } catch (Exception e) {}
        }
        return length;
    }

    /**
     * Writes the raw bytes unchanged to "<vuid>.vhd" and reports the byte count given, not a
     * character count as in the map overload.
     */
    public static int writeHeaderFile(File dir, String vuidStr, byte[] data) throws IOException {
        m_logger.debug("writeHeaderFile(), vuid = '" + vuidStr + "', data.length=" + (data == null ? 0 : data.length));
        File hdrFile = new File(dir, vuidStr + ".vhd");

        Util.writeFile(hdrFile, data);

        return data.length;
    }

    /**
     * Emits VUID, certDN, fromIP, receiverIP and timestamp in that order. A supplied value is used
     * only when it is non-blank, otherwise a default is used: vuidStr, the literal "null", hostIP,
     * hostIP, and the current epoch milliseconds. For example, a VUID value of "  " yields "VUID="
     * followed by vuidStr. All other entries follow in HashMap order with trimmed keys.
     */
    public static String getMetaFileString(String vuidStr, HashMap metadata) {
        StringBuffer sb = new StringBuffer();
        // HashMap.clone is shallow, so the removals below change only this copy and never the
        // caller's map.
        HashMap hdrs = (HashMap) metadata.clone();
        String tmpStr;

        tmpStr = (String) hdrs.remove(VUID_META);
        if (tmpStr != null && tmpStr.trim().length() != 0) {
            sb.append(VUID_META + "=" + tmpStr);
            hdrs.remove(VUID_META);
        } else {
            sb.append(VUID_META + "=" + vuidStr);
        }
        sb.append(LINESEPARATOR);

        tmpStr = (String) hdrs.remove(CERTDN_META);
        if (tmpStr != null && tmpStr.trim().length() != 0) {
            sb.append(CERTDN_META + "=" + tmpStr);
            hdrs.remove(CERTDN_META);
        } else {
            sb.append(CERTDN_META + "=" + "null");
        }
        sb.append(LINESEPARATOR);

        tmpStr = (String) hdrs.remove(FROMIP_META);
        if (tmpStr != null && tmpStr.trim().length() != 0) {
            sb.append(FROMIP_META + "=" + tmpStr);
            hdrs.remove(FROMIP_META);
        } else {
            sb.append(FROMIP_META + "=" + hostIP);
        }
        sb.append(LINESEPARATOR);

        tmpStr = (String) hdrs.remove(RECEIVERIP_META);
        if (tmpStr != null && tmpStr.trim().length() != 0) {
            sb.append(RECEIVERIP_META + "=" + tmpStr);
            hdrs.remove(RECEIVERIP_META);
        } else {
            sb.append(RECEIVERIP_META + "=" + hostIP);
        }
        sb.append(LINESEPARATOR);

        tmpStr = (String) hdrs.remove(TIMESTAMP_META);
        if (tmpStr != null && tmpStr.trim().length() != 0) {
            sb.append(TIMESTAMP_META + "=" + tmpStr);
            hdrs.remove(TIMESTAMP_META);
        } else {
            sb.append(TIMESTAMP_META + "=" + String.valueOf(new Date().getTime()));
        }
        sb.append(LINESEPARATOR);


        // Only entries other than the five fixed keys remain here, because each fixed key was
        // removed above.
        for (Iterator hdrIter = hdrs.keySet().iterator(); hdrIter.hasNext();) {
            String key = (String) hdrIter.next();
            String value = (String) hdrs.get(key);
            sb.append(key.trim() + "=" + (value == null ? "" : value) + LINESEPARATOR);
        }
        return sb.toString();
    }

    /**
     * Stores the metadata as Java Properties in "<vuid>.tmp", closes it, then renames it to
     * "<vuid>.vmd", so a ".vmd" file appears only after it is fully written. A null dir or vuidStr
     * fails before any file is created. Null metadata fails after the ".tmp" file has been opened,
     * which leaves an empty ".tmp" behind.
     */
    public static void writeMetaFile(File dir, String vuidStr, HashMap metadata) throws IOException, Exception {
        if (dir == null) {
            throw new Exception("Invalid directory object (null).");
        }
        if (vuidStr == null) {
            throw new Exception("Missing VUID string.");
        }

        FileOutputStream fw = null;
        try {
            File metaFile = new File(dir, vuidStr + ".tmp");
            fw = new FileOutputStream(metaFile);
            if (metadata == null) {
                throw new Exception("Missing metadata table.");
            }
            m_logger.debug("writeMetaFile(), vuid = '" + vuidStr + "' ....");
            Iterator keyIter = metadata.keySet().iterator();
            Properties metaProps = new Properties();
            while (keyIter.hasNext())  {
                String key = (String) keyIter.next();
                Object v = metadata.get(key);
                String value = v == null ? null : v.toString();
                // Entries with a null key or a null value are dropped; other values are written as text.
                if(key != null && value != null) {
                    metaProps.setProperty(key, value);
                }
            }
            // Properties.store escapes keys and values and writes the "#MetaData" comment and a
            // date line before the entries.
            metaProps.store(fw, "MetaData");
            // The stream is closed before the rename, and fw is set to null so the finally block
            // does not close it a second time.
            try {
                if (fw != null) {
                    fw.close();
                    fw = null;
                }
            } catch (Exception e) {}
            File mFile = new File(dir, vuidStr + ".vmd");
            // renameTo reports failure only through its return value, so the check turns it into
            // an exception, and the ".tmp" file is left in place.
            if (!metaFile.renameTo(mFile)) {
                throw new Exception("Unable to rename \"" + metaFile + "\" to \"" + mFile + "\"");
            }
            m_logger.debug("......... writeMetaFile() done");
        } finally {
            try {
                if (fw != null)
                    fw.close();
            } catch (Exception e) {}
        }
    }

    /**
     * Opens "<vuid>.err" in append mode, so each call adds another stack trace after any earlier
     * ones instead of replacing them.
     */
    public static void writeErrorFile(File dir, String vuidStr, Throwable th) throws IOException {
        PrintStream ps = null;
        FileOutputStream fos = null;
        try {
            File errFile = new File(dir, vuidStr + ".err");
            fos = new FileOutputStream(errFile.getCanonicalPath(), true);
            ps = new PrintStream(fos);
            th.printStackTrace(ps);
        }
        finally {
            try
            {
                if (fos != null) {
                    fos.close();
                }
            }
            catch (IOException ioe)
            {
                m_logger.error("Exception occured while closing the stream");
            }
            try
            {
                if (ps != null)
                {
                    ps.close();
                }
            }
            catch (Exception ioe)
            {
                m_logger.error("Exception occured while closing the stream");
            }
        }
    }

    /**
     * createNewFile is atomic, so when several callers race only the one that creates "dir_lock"
     * gets true. For an existing lock last modified 11 minutes ago, 660000 > 600000, so it is
     * deleted and the method calls itself again. If that delete fails, another caller got there
     * first, and the result is false.
     */
    public static boolean getDirLock(File dir) {
        File lockfile = null;
        try {
            lockfile = new File(dir, DIR_LOCKFILE_NAME);
            if (lockfile.createNewFile())
                return true;
            //If we reach here, it means someone else has the lock.
            if (System.currentTimeMillis() - lockfile.lastModified() > LOCK_TIMEOUT) {
                //If lock is older than LOCK_TIMEOUT, try to delete it and then reacquire.
                if (lockfile.delete())
                    return getDirLock(dir);
                //If we couldn't delete it, somebody else just beat us to it...
                return false;
            }
            //If lock is not older than LOCK_TIMEOUT, just bail out.
            return false;
        } catch (IOException ioe) {
            m_logger.error("Exception while attempting to obtain lock on " + lockfile.getAbsolutePath(), ioe);
            return false;
        }
    }

    /**
     * Deletes "dir_lock" whoever created it and ignores whether the delete worked, so call it only
     * while holding the lock.
     */
    public static void releaseDirLock(File dir)    {
        File lockfile = null;
        try {
            lockfile = new File(dir, DIR_LOCKFILE_NAME);
            lockfile.delete();
        } catch (Exception e) {
            m_logger.error("Exception while attempting to release lock on " + lockfile.getAbsolutePath(), e);
        }
    }

    /**
     * Same scheme as getDirLock, but the lock is a sibling file named after the file's absolute
     * path plus "_locked", for example "/in/a.vmd_locked".
     */
    public static boolean createLockFile(File file) {
        File lockfile = null;
        try {
            lockfile = new File(file.getAbsolutePath() + LOCKFILE_NAME);
            if (lockfile.createNewFile())
                return true;
            //If we reach here, it means someone else has the lock.
            if (System.currentTimeMillis() - lockfile.lastModified() > LOCK_TIMEOUT) {
                //If lock is older than LOCK_TIMEOUT, try to delete it and then reacquire.
                if (lockfile.delete())
                    return createLockFile(file);
                //If we couldn't delete it, somebody else just beat us to it...
                return false;
            }
            //If lock is not older than LOCK_TIMEOUT, just bail out.
            return false;
        } catch (IOException ioe) {
            m_logger.error("Exception while attempting to obtain lock on " + lockfile.getAbsolutePath(), ioe);
            return false;
        }
    }

    /**
     * Returns the result of delete, so it is false if no lock file existed.
     */
    public static boolean releaseLockFile(File file)    {
        File lockfile = null;
        try {
            lockfile = new File(file.getAbsolutePath() + LOCKFILE_NAME);
            return lockfile.delete();
        } catch (Exception e) {
            m_logger.error("Exception while attempting to release lock on " + lockfile.getAbsolutePath(), e);
            return false;
        }
    }

    /**
     * Returns renameTo's result. A false result, such as a move across file systems on some
     * platforms, leaves oldFile where it was.
     */
    public static boolean moveFile(File oldFile, File newFile) {
        try {
            return oldFile.renameTo(newFile);
        } catch (Exception e) {
            m_logger.error("Error in File Move", e);
            return false;
        }
    }
}
