/*
 * Archives message files under a VUID and reads them back, with ArchiveDb giving the media IDs,
 * the subvolume name and the media URI for each VUID. Every path is the URI with its leading
 * characters dropped, then the subvolume, then the last two characters of the VUID, then the VUID
 * plus an extension: .txt or .vcm for the message, .vmd for metadata and .vhd for headers. store
 * copies files into the location of a record that already exists, and storeByInsert creates a
 * record in the current media subvolume. Both commit the instance's ArchiveDb on success and roll
 * it back on failure. The fetch methods and updateHeaders rebuild the same paths to read files or
 * rewrite headers.
 */
package com.ibm.bcg.util;

import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.util.BCGBDOMetaDataXML;
import com.ibm.bcg.server.util.RouterProperty;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Category;

public class MessageStoreDbImpl implements MessageStoreDb {
    public static final String copyright = "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Vendor Inc. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";


    /**
     * Set in the static block below and shared by all instances.
     */
    static Category m_logger = null;

    static {
        // RouterProperty is initialised before the category is obtained; any exception is
        // swallowed, which leaves m_logger null.
        try {
            RouterProperty.getInstance();
            m_logger = Category.getInstance(MessageStoreDbImpl.class.getName());
        } catch (Exception e) {}
    }

    /**
     * Each instance owns its own ArchiveDb, so commit and rollback in the store methods act only
     * on this instance's pending work.
     */
    ArchiveDb db = null;

    /**
     * MessageStore constructor.
     */
    public MessageStoreDbImpl() throws Exception {
        db = new ArchiveDb();
    }




    /**
     * Check for existence of opt directory, create if needed.
     * @param dir passed File object
     * @param VUID uniquie id for this message instance (from original message).
     * @return File if exists or File object of created opt dir
     */
    private File checkOptDir(File dir, String VUID) {

        // The subdirectory is named after the last two characters of the VUID, so "ABC123" maps to
        // dir/23; the VUID needs at least two characters or substring throws. The mkdir result is
        // not checked, and a null VUID returns null without touching the disk.
        m_logger.debug("checkOptDir(" + dir + ", " + VUID + ")");

        File optDir = null;
        if (VUID != null) {
            optDir = new File(dir, VUID.substring(VUID.length() - 2));
            if (!optDir.exists()) {
                m_logger.debug("making directory " + optDir.toString());
                optDir.mkdir();
            }
            return optDir;
        } else {
            return null;
        }
    }

    /**
     * @param VUID
     * @param link
     * @param msgFilename
     * @param metaFilename
     * @param hdrFilename
     * @throws Exception
     */
    public void store(
        String VUID,
        boolean link,
        String msgFilename,
        String metaFilename,
        String hdrFilename)
        throws Exception {

        String outputpath = null;
        File outputdir = null;
        // Slot 0 holds the copied message and slot 2 the copied headers file; slot 1 is never
        // assigned.
        File[] outfiles = null;
        HashMap hm = null;

        String uri = null;
        try {

            // get Message Media Current Media Instance so we have uri to
            // construct outputpath
            try {
                // The map supplies "msgid" and "svol". A msgid of -1 falls back to element 1 of
                // the current media IDs, and any failure in these lookups is reported as the VUID
                // being absent from the archive.
                hm = db.getMediaIDsAndSubvolForVUID(VUID);
                int mid = ((Integer)hm.get("msgid")).intValue();
                if (mid == -1) mid = db.getCurrentMediaIDs()[1];
                uri = db.getURIForMediaID(mid);
            } catch (Exception e) {
                throw new Exception("VUID:" + VUID + " not present in archive");
            }

            // A linked store copies no files and only records the VUID in ArchiveDb.
            if (!link) {
                outputpath = uri;
                if (outputpath == null || outputpath.length() == 0)
                    throw new Exception("Media path not found");

                // assume self contained media, send message from its source
                outputpath = outputpath.substring(7);
                // A path without a colon gets a leading "/", so "data/arch" becomes "/data/arch";
                // a path containing a colon, such as one with a drive letter, is kept as it is.
                if (outputpath.indexOf(":") < 0)
                    outputpath = "/" + outputpath;
                outputdir = new File(outputpath + "/" + (String)hm.get("svol"));
                if (!outputdir.exists())
                    throw new Exception("Media path does not exist:" + outputpath);

                // Creates the two-character subdirectory that the copy targets below write into.
                checkOptDir(outputdir, VUID);

                File fromfile = new File(msgFilename);

                outfiles = new File[3];
                // For VUID "ABC123" and subvolume "0" the message goes to <media>/0/23/ABC123.txt.
                outfiles[0] =
                    new File(outputdir.getPath() +
                             "/" + VUID.substring(VUID.length() - 2) + "/" + VUID + ".txt");
                m_logger.info("copying " + fromfile.getPath() + " to " + outfiles[0].getPath() );
                Util.copyFile(fromfile, outfiles[0]);

                // store the headers file
                if (!hdrFilename.equals("")) {
                    fromfile = new File(hdrFilename);
                    outfiles[2] =
                        new File(outputdir.getPath() + "/" + VUID.substring(
                                     VUID.length() -
                                     2) + "/" +
                                 VUID + ".vhd");

                    Util.copyFile(fromfile, outfiles[2]);
                }

            }

            // A null result counts as failure only for an unlinked store; a linked store continues
            // to commit.
            if (db.store(VUID, (String)hm.get("svol"), 2, link) == null &&
                !link) {
                m_logger.error(
                    "ArchiveDb store returned null: store failed");
                throw new Exception(
                    "MessageStore store failed. ArchiveDb store returned null.");
            }

            // The commit runs only after every file is copied and the record is written.
            db.commit();

        } catch (Exception e) {

            // The rollback runs first, then the copied files are deleted. If outfiles was never
            // allocated, the loop's exception is swallowed by the inner catch, so the original
            // exception is still the one rethrown.
            try {
                db.rollback();
                // A null header filename stops the loop before the last slot, the headers slot.
                if (hdrFilename != null)
                    for (int i = 0; i < outfiles.length; i++) {
                        // slots without a copied file stay null
                        if (outfiles[i] != null)
                            outfiles[i].delete();
                    }
                else
                    for (int i = 0; i < (outfiles.length - 1); i++) {
                        if (outfiles[i] != null)
                            outfiles[i].delete();
                    }
            } catch (Exception e2) {
            } // ignore
            throw e;
        }
    }




    /**
     *
     * @param VUID unique identifier for message
     * @return Reader[] [0] is message Reader,
     * 							    [1] is document data metadata Reader
     * 								[2] is headers Reader
     * @exception Exception
     */
    public Reader[] fetchReaders(String VUID) throws Exception {
        Reader msgReader = null;
        Reader mdReader = null;
        Reader hdReader = null;
        // When the "nrid" and "msgid" media resolve to the same URI the message is read from .vcm,
        // otherwise from .txt; the other files always come from the msgid media.
        HashMap ht = db.getMediaIDsAndSubvolForVUID(VUID);
        String nruri = db.getURIForMediaID(((Integer)ht.get("nrid")).intValue());
        String msguri = db.getURIForMediaID(((Integer)ht.get("msgid")).intValue());
        if (nruri.equals(msguri))
            msgReader = new FileReader(msguri.substring(6) + "/" + (String)ht.get("svol") + "/" + VUID.substring(VUID.length() - 2) + "/" + VUID + ".vcm");
        else
            msgReader = new FileReader(msguri.substring(6) + "/" + (String)ht.get("svol") + "/" + VUID.substring(VUID.length() - 2) + "/" + VUID + ".txt");
        // The metadata file is required: if it cannot be opened, the message reader already opened
        // is closed before the exception goes back to the caller.
        try {
            mdReader = new FileReader(msguri.substring(6) + "/" + (String)ht.get("svol") + "/" + VUID.substring(VUID.length() - 2) + "/" + VUID + ".vmd");
        } catch (Exception e) {
            try {
                msgReader.close();
            } catch (Exception e2) {}
            throw e;
        }

        // headers file is optional
        try {
            // When the headers file cannot be opened, slot 2 of the result is null.
            hdReader =
                new FileReader(msguri.substring(6) + "/" + (String)ht.get("svol") + "/" + VUID.substring(VUID.length() - 2) + "/" + VUID + ".vhd");
        } catch (Exception e) {}


        // The caller owns the returned readers and must close them.
        return new Reader[] { msgReader, mdReader, hdReader };

    }

    /**
     *
     * @param VUID unique identifier for message
     * @return byte[] of message
     * @exception Exception
     */
    public byte[] fetchMessageBytes(String VUID) throws Exception {
        File msgfile = null;

        HashMap ht = db.getMediaIDsAndSubvolForVUID(VUID);
        String nruri = db.getURIForMediaID(((Integer)ht.get("nrid")).intValue());
        String msguri = db.getURIForMediaID(((Integer)ht.get("msgid")).intValue());

        // The .vcm or .txt file is chosen with the same URI comparison as in fetchReaders.
        if (nruri.equals(msguri))
            msgfile = new File(msguri.substring(6) + "/" + (String)ht.get("svol") + "/" + VUID.substring(VUID.length() - 2) + "/" + VUID + ".vcm");
        else
            msgfile = new File(msguri.substring(6) + "/" + (String)ht.get("svol") + "/" + VUID.substring(VUID.length() - 2) + "/" + VUID + ".txt");

        return Util.readFile(msgfile);

    }

    /**
     *
     * @param VUID unique identifier for message
     * @return byte[] of message metadata (data about document data)
     * @exception Exception
     */
    public byte[] fetchMetadataBytes(String VUID) throws Exception {

        HashMap ht = db.getMediaIDsAndSubvolForVUID(VUID);
        // Metadata is always read from the msgid media.
        File msgfile =
            new File(db.getURIForMediaID(((Integer)ht.get("msgid")).intValue()).substring(6) + "/" +
                     (String)ht.get("svol") + "/" + VUID.substring(VUID.length() - 2) +
                     "/" + VUID + ".vmd");

        byte[] buffer;
        buffer = Util.readFile(msgfile);

        return buffer;
    }

    /**
     *
     * @param VUID unique identifier for message
     * @return byte[] of message headers (may be null)
     * @exception Exception
     */
    public byte[] fetchHeadersBytes(String VUID) throws Exception {

        byte[] buffer = null;
        try {
            // Any failure, including an unknown VUID or a missing .vhd file, gives a null result
            // instead of an exception.
            HashMap ht = db.getMediaIDsAndSubvolForVUID(VUID);
            File msgfile =
                new File(db.getURIForMediaID(((Integer)ht.get("msgid")).intValue()).substring(6) +
                         "/" + (String)ht.get("svol") + "/" + VUID.substring(VUID.length() - 2) +
                         "/" + VUID + ".vhd");
            buffer = Util.readFile(msgfile);
        } catch (Exception e) {}
        return buffer;

    }

    /**
     *
     * @param VUID unique identifier for message
     * @return length in bytes of the message file (.vcm, else .txt).
     * @exception Exception
     */
    public long getMessageSize(String VUID) throws Exception {

        // Tries .vcm first and then .txt, both on the msgid media only; if neither exists it
        // throws FileNotFoundException.
        HashMap ht = db.getMediaIDsAndSubvolForVUID(VUID);
        File msgfile =
            new File(db.getURIForMediaID(((Integer)ht.get("msgid")).intValue()).substring(6) + "/" +
                     (String)ht.get("svol") + "/" + VUID.substring(VUID.length() - 2) +
                     "/" + VUID + ".vcm");
        if (!msgfile.exists()) {
            msgfile =
                new File(db.getURIForMediaID(((Integer)ht.get("msgid")).intValue()).substring(6) + "/" +
                         (String)ht.get("svol") + "/" + VUID.substring(VUID.length() - 2) +
                         "/" + VUID + ".txt");

            if (!msgfile.exists())
                throw new FileNotFoundException("message file not found for VUID:" +
                                                VUID);
        }

        long size = msgfile.length();

        return size;

    }

    /**
     * Stores the document's transport headers as the headers of its message.
     */
    public void updateHeaders(BusinessDocument doc) throws Exception {
        // Headers are serialised with headerLines and written through the VUID overload.
        updateHeaders(doc.getVUID(), headerLines(doc.getTransportHeaders()));
    }

    /** One "name: value" line for each header. */
    static String headerLines(Map headers) {
        // A map {"Content-Type" -> "text/plain"} gives "Content-Type: text/plain\r\n". Lines
        // follow the map's iteration order, and an empty map gives "".
        StringBuffer sb = new StringBuffer();
        for (Iterator it = headers.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        }
        return sb.toString();
    }

    /**
     *
     * @param VUID unique identifier for message
     * @param headers
     * @exception Exception
     */
    public void updateHeaders(String VUID, String headers) throws Exception {
        if ((VUID == null) || (headers == null))
            throw new Exception("illegal args: VUID=" + VUID + " headers=" +
                                headers);

        // verify message file present
        HashMap ht = db.getMediaIDsAndSubvolForVUID(VUID);
        // A null map from the lookup is reported as no media for the VUID.
        if (ht == null)
            throw new Exception("no mediaID found for VUID=" + VUID);
        File f =
            new File(db.getURIForMediaID(((Integer)ht.get("msgid")).intValue()).substring(6) + "/" +
                     (String)ht.get("svol") + "/" + VUID.substring(VUID.length() - 2) +
                     "/" + VUID + ".txt");
        // Headers are written only when the .txt message file exists; otherwise the method returns
        // without writing.
        if (f.exists()) {

            // get path for .vhd file and update header portion (.vhd)
            f =
                new File(db.getURIForMediaID(((Integer)ht.get("msgid")).intValue()).substring(6) + "/" +
                         (String)ht.get("svol") + "/" + VUID.substring(VUID.length() - 2) +
                         "/" + VUID + ".vhd");
            FileOutputStream fos = null;
            try {
                // Opening the stream replaces any existing .vhd content.
                fos = new FileOutputStream(f);
                // getBytes() uses the platform default charset. Open and write errors are passed to the caller.
                fos.write(headers.getBytes());
            } catch (Exception e) {
                throw e;
            } finally {
                // If the stream was never opened, fos is null and the exception from close is
                // swallowed.
                try {
                    fos.close();
                } catch (Exception e2) {
                    ;
                }
            }

        }
    }

    public void storeByInsert(String VUID,
                              boolean link, String msgFilename,
                              String metaFilename, String hdrFilename) throws
        Exception {

        m_logger.debug("storeByInsert(" + VUID + ", " + msgFilename + ", " +
                       metaFilename + ", " + hdrFilename + ")");

        String outputpath = null;
        File outputdir = null;
        File outfile = null;

        try {

            // get Message Media Current Media Instance so we have uri to
            // construct outputpath
            String uri = db.getCurrentMediaURIs2()[1];
            uri = uri.substring(6);
            // With no cached subvolume, subdirectory "0" is created under the media path; a failed
            // mkdir aborts the insert.
            File subvol = SubVolCache.getSubVolume(uri);

            if (subvol == null) {
                subvol = new File(uri + "/" + 0);
                if (!subvol.mkdir())
                    throw new Exception("Unable to create subvolume");
            }

            checkOptDir(subvol, VUID);

            if (!subvol.exists())
                throw new Exception("Media path does not exist:" +
                                    subvol.getPath());

            // ArchiveDb creates the record and returns the target location as a URI, which is
            // turned into a path in the same way as the media URI in store.
            outputpath = db.storeByInsert(VUID, subvol.getName(), 2, link);

            outputpath = outputpath.substring(6);

            if (outputpath.indexOf(":") == -1) {
                // no Drive letter, Unix

                outputpath = "/" + outputpath;

            }

            if (outputpath == null || outputpath.length() == 0)
                throw new Exception("Media path not found");

            outputdir = new File(outputpath);

            if (!outputdir.exists())
                throw new Exception("Media path does not exist:" +
                                    outputdir.getPath());

            File fromfile = new File(msgFilename);

            // The file goes straight into the returned directory, so no two-character segment is
            // added here.
            outfile = new File(outputdir.getPath() + "/" +
                               VUID + ".txt");

            m_logger.info("copying " + fromfile.getPath() + " to " +
                          outfile.getPath());
            Util.copyFile(fromfile, outfile);

            if (!hdrFilename.equals("")) {

                fromfile = new File(hdrFilename);
                outfile = new File(outputdir.getPath() + "/" +
                                   VUID + ".vhd");

                Util.copyFile(fromfile, outfile);
            }

        } catch (Exception e) {

            // The record is rolled back and the original exception is rethrown.
            try {
                db.rollback();
            } catch (Exception e2) {}

            throw e;
        }


        // The commit runs only after the message and, when present, the headers file are copied.
        db.commit();
    }

    public void store(BusinessDocument doc, boolean link) throws Exception {
        // The document's file location becomes the message source, and headerPath supplies the
        // headers file or "".
        store(doc.getVUID(), link, doc.getLocation().getAbsolutePath(), "", headerPath(doc));
    }

    public void storeByInsert(BusinessDocument doc, boolean link) throws Exception {
        storeByInsert(doc.getVUID(), link, doc.getLocation().getAbsolutePath(), "", headerPath(doc));
        // the serialized document (LG_MSG_ARCHIVE.BDO), which resend, RM retries and the console's raw message page read back
        try {
            // After the insert, the serialised document is updated. A failure here is only logged,
            // so the files and the committed record stay in place.
            BCGBDOMetaDataXML.updateDocument(doc);
        } catch (Exception e) {
            m_logger.error("The document " + doc.getVUID() + " is stored without its serialized form: " + e);
        }
    }

    /**
     * The document's transport headers file, or "" (no headers file) when it has none; a document
     * read back from its serialized form names the file as text.
     */
    static String headerPath(BusinessDocument doc) {
        Object value = doc.getObject("HeaderFilePath");
        // A File value is used as it is, and any other non-null value is turned into a File
        // through toString. A missing value or a file that does not exist gives "".
        File header = value instanceof File ? (File) value : value == null ? null : new File(value.toString());
        return header != null && header.exists() ? header.getAbsolutePath() : "";
    }

    /**
     * for testing
     */
    public static void main(String[] args) throws Exception {
        // Only constructs an instance, which creates its ArchiveDb.
        new MessageStoreDbImpl();
    }


}
