package com.ibm.bcg.util;

import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.log4j.Category;

/**
 * Keeps non-repudiation copies of documents as files under <media root>/<subvolume>/<last two VUID
 * chars>/<VUID>.<ext>. The extension is .vcm for payload, .vmd for metadata and .vhd for headers,
 * and the location is recorded through ArchiveDb. Every VUID must be at least two characters long,
 * or substring(length - 2) throws.
 */
public class NonRepudiationDbImpl implements NonRepudiationDb
{
  public final static String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

  static Category m_logger = null;

  private static final String DEFAULT_ENCODING = "UTF-8";

  ArchiveDb db = null;

  static {
    // RouterProperty is loaded before the logger is created. If either call throws, the logger is
    // created in the catch block and the exception is logged.
    try {
      RouterProperty.getInstance();
      m_logger = Category.getInstance(com.ibm.bcg.util.NonRepudiationDbImpl.class.getName());
    }
    catch (Exception e) {
      m_logger = Category.getInstance(com.ibm.bcg.util.NonRepudiationDbImpl.class.getName());
      m_logger.error("Unable to load router properties", e);
    }
  }

  public NonRepudiationDbImpl() throws Exception
  {
    // initialize db
    db = new ArchiveDb();
  }

  /**
   * check to see if target dirs exist, and make them if not.
   */
  private File checkOptDir(File dir, String VUID)
  {

    // Creates <dir>/<last two VUID chars>, e.g. "3f" for a VUID ending in "3f". mkdir makes only
    // this last level, so dir must already exist. Returns null for a null VUID.
    m_logger.debug("checkOptDir(" + dir + ", " + VUID + ")");

    File optDir = null;

    if (VUID != null) {
      optDir = new File(dir, VUID.substring(VUID.length() - 2)); // use last two chars of the VUID

      if (!optDir.exists()) {
        m_logger.debug("making directory " + optDir.toString());
        optDir.mkdir();
      }

      return optDir;
    }
    else
      return null;
  }
  /**
   * Store the given msg in the non-repudiation store. 3 files are expected:
   * payload, metadata and headers.
   * 
   * @param VUID -
   *          this is used to identify the document in storage.
   * @param msgFilename - name of payload file in storage.
   * @param metaFilename - name of metadata file in storage.
   * @param hdrFilename - name of header file in storage.
   */
  public void store(String VUID, String msgFilename, String metaFilename, String hdrFilename) throws Exception
  {
    // Here db.store runs before the copies because it returns the target directory. The database
    // change is committed only after all three files are copied, and rolled back on any failure.
    m_logger.debug("store(" + VUID + ", " + msgFilename + ", " + metaFilename + ", " + hdrFilename + ")");

    String outputpath = null;
    File outputdir = null;
    File outfile = null;

    try {

      // get the users working media directory
      // (this should be something like <db_uri>/<subvol>)
      String  phaseStorageLocation = db.getCurrentMediaURIs2()[0];; // i.e. file:///tmp
      phaseStorageLocation = phaseStorageLocation.substring(6);
      File mediaRoot = SubVolCache.getSubVolume(phaseStorageLocation);

      // if not, create it.
      if(mediaRoot == null)
      {
        // this will be something like /tmp/0 to start
        mediaRoot = new File(phaseStorageLocation + "/0");
        if(!mediaRoot.mkdir())
          throw new Exception("Unable to create subvolume");
      }

      checkOptDir(mediaRoot, VUID); // check/mkdir for the last two VUID chars

      // check to see if the target storage media exists
      if (!mediaRoot.exists()) {
        throw new Exception("Media path does not exist:" + mediaRoot.getPath());
      }

      // call db to store. This will return the output path.
      outputpath = db.store(VUID, mediaRoot.getName(), 1, false);

      // strip the "file:" if need be
      outputpath = outputpath.substring(6);

      // Example: a returned "file:/C:/nr/0/3f" loses six characters to "C:/nr/0/3f" and keeps its
      // drive letter, while "file:/nr/0/3f" becomes "nr/0/3f" and needs the leading slash put
      // back.
      if (outputpath.indexOf(":") == -1) // need start wit a slash
        outputpath = "/" + outputpath;

      if (outputpath == null || outputpath.length() == 0) {
        throw new Exception("Media path not found");
      }

      // make sure that the output directory exists
      outputdir = new File(outputpath);

      if (!outputdir.exists()) {
        throw new Exception("Media path does not exist:" + outputdir.getPath());
      }

      // write the payload
      File fromfile = new File(msgFilename);
      // Files land directly in the directory returned by db.store, named by the full VUID.
      outfile = new File(outputdir.getPath() + "/" + VUID + ".vcm");
      m_logger.debug("nonrep:copying " + fromfile.getPath() + " to " + outfile.getPath());
      copyFile(fromfile, outfile);

      // write the metadata
      fromfile = new File(metaFilename);
      outfile = new File(outputdir.getPath() + "/" + VUID + ".vmd");
      copyFile(fromfile, outfile);

      // write the headers
      fromfile = new File(hdrFilename);
      outfile = new File(outputdir.getPath() + "/" + VUID + ".vhd");
      copyFile(fromfile, outfile);
    }
    catch (Exception e) {
      // Failures during rollback or deletion are swallowed so the original exception reaches the
      // caller.
      try {
        db.rollback();
        outfile.delete(); // clean up
      }
      catch (Exception skipit) {
      }
      throw e;
    }

    // Reached only when every step above succeeded.
    db.commit();
  }

  /**
   * Store the given msg in the non-repudiation store. Only 2 files are expected:
   * payload and metadata.
   * 
   * @param VUID -
   *          this is used to identify the document in storage.
   * @param msgFilename - name of payload file in storage.
   * @param metaFilename - name of metadata file in storage.
   */
  public void store(String VUID, String msgFilename, String metaFilename) throws Exception
  {

    // Copies the payload and metadata first and calls db.store last, so a database record is added
    // only after both files are written. No header file is written.
    String outputpath = null;
    File outputdir = null;
    File outfile = null;

    try {

      String phaseStorageLocation = db.getCurrentMediaURIs2()[0];; // i.e. file:///tmp
      phaseStorageLocation = phaseStorageLocation.substring(6);
      File mediaRoot = SubVolCache.getSubVolume(phaseStorageLocation);

      if(mediaRoot == null)
      {
        // this will be something like /tmp/0 to start
        mediaRoot = new File(phaseStorageLocation + "/0");
        // Unlike the other store methods, an existing <location>/0 is accepted here. mkdir alone
        // returns false for a directory that already exists.
        if(!mediaRoot.exists() && !mediaRoot.mkdir())
          throw new Exception("Unable to create subvolume");
      }      

      checkOptDir(mediaRoot, VUID); // check/mkdir for the last two VUID chars

      // check to see if the target storage media exists
      if (!mediaRoot.exists()) {
        throw new Exception("Media path does not exist:" + mediaRoot.getPath());
      }

      File fromfile = new File(msgFilename);
      // Same directory checkOptDir created: <media root>/<last two VUID chars>/<VUID>.vcm.
      outfile = new File(mediaRoot.getPath() + "/" + VUID.substring(VUID.length() - 2) + "/" + VUID + ".vcm");

      m_logger.info("nonrep:copying " + fromfile.getPath() + " to " + outfile.getPath());
      copyFile(fromfile, outfile);

      fromfile = new File(metaFilename);
      outfile = new File(mediaRoot.getPath() + "/" + VUID.substring(VUID.length() - 2) + "/" + VUID + ".vmd");
      copyFile(fromfile, outfile);

      // A null result from db.store counts as failure and triggers the rollback below.
      if (db.store(VUID, mediaRoot.getName(), 1, false) == null) {
        throw new Exception("Database store failed");
      }
    }
    catch (Exception e) {
      try {
        db.rollback();
        outfile.delete(); // clean up
      }
      catch (Exception skipit) {
      }
      throw e;
    }

    db.commit();
  }

  /**
   * Store the given data: payload, metadata and headers.
   * 
   * @param VUID -
   *          this is used to identify the document in storage.
   * @param msgData - data of payload file in storage.
   * @param metaData - data of metadata file in storage.
   * @param hdrData - data of headers file in storage.
   */
  public void store(String VUID, byte[] msgData, byte[] metaData, byte[] hdrData) throws Exception
  {

    // msgData must be non-null. metaData and hdrData may be null, in which case no .vmd or .vhd
    // file is created.
    String outputpath = null;
    File outputdir = null;
    File outfile = null;
    FileOutputStream fos = null;

    try {

      String phaseStorageLocation = db.getCurrentMediaURIs2()[0];; // i.e. file:///tmp
      phaseStorageLocation = phaseStorageLocation.substring(6);
      File mediaRoot = SubVolCache.getSubVolume(phaseStorageLocation);

      if(mediaRoot == null)
      {
        // this will be something like /tmp/0 to start
        mediaRoot = new File(phaseStorageLocation + "/0");
        if(!mediaRoot.mkdir())
          throw new Exception("Unable to create subvolume");
      }

      checkOptDir(mediaRoot, VUID); // check/mkdir for the last two VUID chars

      // check to see if the target storage media exists
      if (!mediaRoot.exists()) {
        throw new Exception("Media path does not exist:" + mediaRoot.getPath());
      }

      outfile = new File(mediaRoot.getPath() + "/" + VUID.substring(VUID.length() - 2) + "/" + VUID + ".vcm");

      m_logger.info("nonrep:writing to " + outfile.getPath());

      // Creates or overwrites the payload file.
      fos = new FileOutputStream(outfile);
      fos.write(msgData);
      fos.close();

      if (metaData != null) {
        outfile = new File(mediaRoot.getPath() + "/" + VUID.substring(VUID.length() - 2) + "/" + VUID + ".vmd");
        fos = new FileOutputStream(outfile);
        fos.write(metaData);
        fos.close();
      }

      if (hdrData != null) {
        outfile = new File(mediaRoot.getPath() + "/" + VUID.substring(VUID.length() - 2) + "/" + VUID + ".vhd");
        fos = new FileOutputStream(outfile);
        fos.write(hdrData);
        fos.close();
      }

      if (db.store(VUID, mediaRoot.getName(), 1, false) == null) {
        throw new Exception("Database store failed");
      }
    }
    catch (Exception e) {
      try {
        if (fos != null) fos.close();
      }
      catch (Exception skipit) {
      }
      try {
        db.rollback();
        outfile.delete(); // clean up
      }
      catch (Exception skipit) {
      }
      throw e;
    }

    db.commit();
  }

  /**
   * Store the given data. Only 2 files are expected: payload and metadata.
   * 
   * @param VUID -
   *          this is used to identify the document in storage.
   * @param msgData - data of payload file in storage.
   * @param metaData - data of metadata file in storage.
   */
  public void store(String VUID, byte[] msgData, byte[] metaData) throws Exception
  {

    // Like the four-argument file store, this asks db.store for the target directory first and
    // writes the payload and optional metadata there.
    String outputpath = null;
    File outputdir = null;
    FileOutputStream fos = null;
    File outfile = null;

    try {

      // get the users working media directory
      // (this should be something like <db_uri>/<subvol>)
      String phaseStorageLocation = db.getCurrentMediaURIs2()[0]; // i.e. file:///tmp

      phaseStorageLocation = phaseStorageLocation.substring(6);
      File mediaRoot = SubVolCache.getSubVolume(phaseStorageLocation);

      // if not, create it.
      if(mediaRoot == null)
      {
        // this will be something like /tmp/0 to start
        mediaRoot = new File(phaseStorageLocation + "/0");
        if(!mediaRoot.mkdir())
          throw new Exception("Unable to create subvolume");
      }

      checkOptDir(mediaRoot, VUID); // check/mkdir for the last two VUID chars

      // check to see if the target storage media exists
      if (!mediaRoot.exists()) {
        throw new Exception("Media path does not exist:" + mediaRoot.getPath());
      }

      // call db to store. This will return the output path.
      outputpath = db.store(VUID, mediaRoot.getName(), 1, false);

      // strip the "file:" if need be
      outputpath = outputpath.substring(6);

      if (outputpath.indexOf(":") == -1) // need start wit a slash
        outputpath = "/" + outputpath;

      if (outputpath == null || outputpath.length() == 0) {
        throw new Exception("Media path not found");
      }

      // make sure that the output directory exists
      outputdir = new File(outputpath);
      if (!outputdir.exists()) {
        throw new Exception("Media path does not exist:" + outputdir.getPath());
      }

      outfile = new File(outputdir.getPath() + "/" + VUID + ".vcm");
      m_logger.debug("nonrep:writing to " + outfile.getPath());

      fos = new FileOutputStream(outfile);
      fos.write(msgData);
      fos.close();

      if (metaData != null) {
        outfile = new File(outputdir.getPath() + "/" + VUID + ".vmd");
        fos = new FileOutputStream(outfile);
        fos.write(metaData);
        fos.close();
      }

    }
    catch (Exception e) {
      try {
        if (fos != null) fos.close();
      }
      catch (Exception skipit) {
      }
      try {
        db.rollback();
        outfile.delete(); // clean up
      }
      catch (Exception skipit) {
      }
      throw e;
    }

    db.commit();
  }

  /**
   * Fetch the payload, metadata and header files as Readers.
   * 
   * @param VUID -
   *          key to fetch by
   * @return the payload, metadata and header files as Readers
   */
  /**
   * Stores the given file as the document's content, with the document's string attributes as its
   * metadata (in the receivers' .vmd form) and its transport headers (HeaderFilePath), if any.
   */
  public void store(com.ibm.bcg.server.BusinessDocument doc, String msgFilename) throws Exception
  {
    HashMap metadata = new HashMap();
    for (java.util.Iterator it = doc.getAttributes(); it.hasNext();) {
      String key = (String) it.next();
      if (doc.getObject(key) instanceof String)
        metadata.put(key, doc.getObject(key));
    }
    byte[] meta = ReceiverFileUtil.getMetaFileString(doc.getVUID(), metadata).getBytes("ISO-8859-1");
    String header = MessageStoreDbImpl.headerPath(doc);
    store(doc.getVUID(), Util.readFile(msgFilename), meta, header.length() > 0 ? Util.readFile(header) : null);
  }

  public Reader[] fetch(String VUID) throws Exception
  {

    // Payload and metadata must both exist or FileNotFoundException is thrown. The header file is
    // optional, and its slot in the result is null when absent. The caller owns and must close the
    // returned readers.
    File f3 = null;

    // get the media IDs and the sub-volume associated with this VUID
    HashMap ht = db.getMediaIDsAndSubvolForVUID(VUID);
    if (ht == null)
      throw new FileNotFoundException("Files not found for VUID:" + VUID);

    // set up payload and metadata files and make sure that they exist
    File f1 = new File(db.getURIForMediaID(((Integer) ht.get("nrid")).intValue()).substring(6) + "/" + (String) ht.get("svol") + "/" + VUID.substring(VUID.length() - 2) + "/" + VUID + ".vcm");
    File f2 = new File(db.getURIForMediaID(((Integer) ht.get("nrid")).intValue()).substring(6) + "/" + (String) ht.get("svol") + "/" + VUID.substring(VUID.length() - 2) + "/" + VUID + ".vmd");

    f3 = new File(db.getURIForMediaID(((Integer) ht.get("nrid")).intValue()).substring(6) + "/" + (String) ht.get("svol") + "/" + VUID.substring(VUID.length() - 2) + "/" + VUID + ".vhd");

    if (f1.exists() && f2.exists()) {
      FileReader hdrfr = null;
      if (f3.exists()) {
        hdrfr = new FileReader(f3);
      }
      // open files
      return new Reader[] { new FileReader(f1), new FileReader(f2), hdrfr };

    }
    else {
      throw new FileNotFoundException("Files not found for VUID:" + VUID);
    }
  }

  /**
   * Fetch the payload, metadata and header files as InputStreams.
   * 
   * @param VUID -
   *          key to fetch by
   * @return the payload, metadata and header files as InputStreams
   */
  public InputStream[] fetchBinary(String VUID) throws Exception
  {

    // Any failure while looking up the record or building paths is reported as
    // FileNotFoundException. If the payload or metadata cannot be opened at the primary location,
    // the same <subvolume>/<last two chars>/<VUID> paths are tried under the roots in
    // bcg.doc.nonrep.1, bcg.doc.nonrep.2 and so on. The search stops at the first missing
    // property. The third stream is null when no header file was opened.
    File f3 = null;
    HashMap ht = null;
    FileInputStream fis1, fis2;
    File f1, f2;

    // get the media IDs and the sub-volume associated with this VUID
    try {
      ht = db.getMediaIDsAndSubvolForVUID(VUID);
      // set up payload and metadata files
      f1 = new File(db.getURIForMediaID(((Integer) ht.get("nrid")).intValue()).substring(6) + "/" + (String) ht.get("svol") + "/" + VUID.substring(VUID.length() - 2) + "/" + VUID + ".vcm");

      f2 = new File(db.getURIForMediaID(((Integer) ht.get("nrid")).intValue()).substring(6) + "/" + (String) ht.get("svol") + "/" + VUID.substring(VUID.length() - 2) + "/" + VUID + ".vmd");

      try {
        f3 = new File(db.getURIForMediaID(((Integer) ht.get("nrid")).intValue()).substring(6) + "/" + (String) ht.get("svol") + "/" + VUID.substring(VUID.length() - 2) + "/" + VUID + ".vhd");
      }
      catch (Exception excep1) {
        // the headers file is optional
      }
    }
    catch (Exception excep) {
      throw new FileNotFoundException("Files not found for VUID:" + VUID);
    }

    FileInputStream hdrfis = null;
    if (f3 != null) {
      try {
        hdrfis = new FileInputStream(f3);
      }
      catch (Exception excep) {
        // ignore
      }
    }

    fis1 = null;
    fis2 = null;

    boolean isFileFound = false;
    try {
      // open files
      fis1 = new FileInputStream(f1);
      fis2 = new FileInputStream(f2);
    }
    catch (FileNotFoundException fne) {
      if (fis1 != null) fis1.close();

      // Read the file from the configured alternate non-rep locations
      m_logger.debug("Searching doc on remote machine");
      int nonrepCount = 1;
      String nonrepLoc = null;
      RouterProperty rp = null;
      try {
        rp = RouterProperty.getInstance();
        // Post-increment: this reads bcg.doc.nonrep.1 and leaves nonrepCount at 2 for the next
        // lookup.
        nonrepLoc = rp.getProp("bcg.doc.nonrep." + nonrepCount++);
      }
      catch (Exception e) {
        m_logger.debug(" Unable to load router property 111 " + e.getMessage());
      }

      // Try each location until the files are found or no location is left
      while (nonrepLoc != null) {
        try {
          String locf1 = nonrepLoc + "/" + (String) ht.get("svol") + "/" + VUID.substring(VUID.length() - 2) + "/" + VUID + ".vcm";
          String locf2 = nonrepLoc + "/" + (String) ht.get("svol") + "/" + VUID.substring(VUID.length() - 2) + "/" + VUID + ".vmd";
          String hdrlocf1 = nonrepLoc + "/" + (String) ht.get("svol") + "/" + VUID.substring(VUID.length() - 2) + "/" + VUID + ".vhd";
          fis1 = new FileInputStream(locf1);
          fis2 = new FileInputStream(locf2);
          try {
            FileInputStream althdrfis = new FileInputStream(hdrlocf1);
            if (hdrfis != null) hdrfis.close();
            hdrfis = althdrfis;
          }
          catch (Exception econep) {
            // ignore the headers file
          }

          // Found means payload and metadata both opened. The header file stays optional at
          // alternate locations too.
          isFileFound = true;
          break;
        }
        catch (FileNotFoundException fnfe1) {
          if (fis1 != null) fis1.close();
          m_logger.debug("Doc not found on : " + nonrepLoc + "/" + (String) ht.get("svol") + "/" + VUID.substring(VUID.length() - 2) + "/" + VUID + ".vcm");
          // rp is non-null here, since the loop runs only when the first lookup returned a
          // location.
          nonrepLoc = rp.getProp("bcg.doc.nonrep." + nonrepCount++);
        }
      }

      if (!isFileFound) {
        throw new FileNotFoundException("File doesn't find in non-rep store");
      }
    }
    // The caller owns and must close the returned streams.
    return new InputStream[] { fis1, fis2, hdrfis };
  }

  /**
   * Stores the document's transport headers as the headers of its non-repudiation copy.
   */
  public void updateHeaders(BusinessDocument doc) throws Exception
  {
    updateHeaders(doc.getVUID(), MessageStoreDbImpl.headerLines(doc.getTransportHeaders()));
  }

  /**
   * updates the headers file
   * 
   * @param VUID - key of the document
   * @param headers - the new headers content
   * @throws Exception if the arguments are null or the document is not found
   */
  public void updateHeaders(String VUID, String headers) throws Exception
  {
    // Overwrites the .vhd file on the nrid media, but only when the payload file exists there.
    // When a .txt file exists for the VUID on the msgid media, the .vhd beside it is also
    // overwritten.
    if (VUID != null && headers != null) {
      // ditto as in getter
      HashMap ht = db.getMediaIDsAndSubvolForVUID(VUID);
      if (ht == null)
        throw new Exception("no mediaID found for VUID=" + VUID);
      File f = new File(db.getURIForMediaID(((Integer) ht.get("nrid")).intValue()).substring(6) + "/" + (String) ht.get("svol") + "/" + VUID.substring(VUID.length() - 2) + "/" + VUID + ".vcm");
      if (!f.exists())
        throw new Exception("update failed: no vcm file found for VUID=" + VUID);
      f = new File(db.getURIForMediaID(((Integer) ht.get("nrid")).intValue()).substring(6) + "/" + (String) ht.get("svol") + "/" + VUID.substring(VUID.length() - 2) + "/" + VUID + ".vhd");
      FileOutputStream fos = new FileOutputStream(f);
      try {
        // Every Java platform must support UTF-8, so the fallback branch below does not run in
        // practice.
        fos.write(headers.getBytes(DEFAULT_ENCODING));
        m_logger.debug("Wrote the bytes using UTF-8");
      }
      catch (UnsupportedEncodingException exp) {
        fos.write(headers.getBytes()); // write as default
        m_logger.debug("Wrote the bytes using Default");
      }
      finally {
        fos.close();
      }
      f = new File(db.getURIForMediaID(((Integer) ht.get("msgid")).intValue()).substring(6) + "/" + (String) ht.get("svol") + "/" + VUID.substring(VUID.length() - 2) + "/" + VUID + ".txt");
      if (f.exists()) {
        f = new File(db.getURIForMediaID(((Integer) ht.get("msgid")).intValue()).substring(6) + "/" + (String) ht.get("svol") + "/" + VUID.substring(VUID.length() - 2) + "/" + VUID + ".vhd");
        fos = new FileOutputStream(f);
        try {
          // This copy is written with the platform default charset, not UTF-8.
          fos.write(headers.getBytes());
        }
        finally {
          fos.close();
        }
      }
    }
    else
      throw new Exception("illegal args: VUID=" + VUID + " headers=" + headers);
  }

  /**
   * Copies bytes from one file to another.
   */
  private void copyFile(File in, File out) throws Exception
  {
    // Overwrites out, copying in 4096-byte chunks.
    FileInputStream fis = new FileInputStream(in);
    try {
      FileOutputStream fos = new FileOutputStream(out);
      try {
        byte[] buf = new byte[4096];
        int i = 0;
        while ((i = fis.read(buf)) != -1) {
          fos.write(buf, 0, i);
        }
      }
      finally {
        fos.close();
      }
    }
    finally {
      fis.close();
    }
  }

  /**
   * test code - stores the named file the given number of times, each under a new VUID.
   */
  public static void main(String[] args) throws Exception
  {
    // Arguments are <count> <filename>. The same file serves as both payload and metadata for each
    // generated VUID.
    if (args[0].equals("-help")) {
      System.out.println("usage: NonRepudationDbImpl <count> <filename>");
      System.exit(0);
    }

    System.out.println("adding " + args[0] + " copies of " + args[1]);
    NonRepudiationDbImpl dbi = new NonRepudiationDbImpl();

    for (int i = 0; i < Integer.parseInt(args[0]); i++) {
      dbi.store((new VUID()).getMessageID(), args[1], args[1]);
    }
  }
}
