/*
 * Moves the signing and encryption certificate and private key IDs, carried as document
 * attributes, into the archive database record for the document's VUID, then clears them from the
 * document. The constructor opens the ArchiveDb that process uses. process hands back the same
 * document it was given.
 */
package com.ibm.bcg.util;

import com.ibm.bcg.server.BusinessDocument;

import org.apache.log4j.Category;

public class NonRepudiationPKI
{
	public final static String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

    /* Process logging */
    private static Category m_logger =
        Category.getInstance(com.ibm.bcg.util.NonRepudiationPKI.class.getName());

    /** The database used to record cert IDs */
    private ArchiveDb arcDB = null;

  public NonRepudiationPKI() throws Exception
  {
      // initialize db
      arcDB = new ArchiveDb();
  }

  public BusinessDocument process(BusinessDocument busDoc)
  {
      String signPublicCertId = busDoc.getValue("SigningPublicCertId");
      String signPrivKeyId = busDoc.getValue("SigningPrivateKeyId");
      String encPublicCertId = busDoc.getValue("EncryptionPublicCertId");
      String encPrivKeyId = busDoc.getValue("EncryptionPrivateKeyId");

	  m_logger.debug("process(): Signing cert id=" + signPublicCertId + ", Signing private key id=" + signPrivKeyId + ", Encryption cert id=" + encPublicCertId + ", Encryption private key id=" + encPrivKeyId);

      // A missing attribute becomes -1, meaning no ID. A non-numeric value throws
      // NumberFormatException here, before the try, so it reaches the caller.
      int signId = (signPublicCertId == null ? -1 : Integer.parseInt(signPublicCertId));
      int signKeyId = (signPrivKeyId == null ? -1 : Integer.parseInt(signPrivKeyId));
      int encId = (encPublicCertId == null ? -1 : Integer.parseInt(encPublicCertId));
      int encKeyId = (encPrivKeyId == null ? -1 : Integer.parseInt(encPrivKeyId));

      try
      {
        // The database is updated only when at least one ID is present. For example, with only
        // SigningPublicCertId "12", the call is updateNonRepPKI(vuid, 12, -1, -1, -1).
        if(signId != -1 || signKeyId != -1 || encId != -1 || encKeyId != -1)
        {
          // Update the archive records with the appropriate cert IDs.
          arcDB.updateNonRepPKI(busDoc.getVUID(), signId, signKeyId, encId, encKeyId);
          // Clear the values from the document
          busDoc.setValue("SigningPublicCertId", null);
          busDoc.setValue("SigningPrivateKeyId", null);
          busDoc.setValue("EncryptionPublicCertId", null);
          busDoc.setValue("EncryptionPrivateKeyId", null);
        }
      }
      catch(Exception e)
      {
          // If the update throws, the error is logged and swallowed, and the attributes are never
          // cleared.
          m_logger.error("NonRepudiationPKIProcess error", e);
      }

    return busDoc;
  }
}
