/*
 * Uploads or removes the SFTP private key. An upload is first checked by parsing the PEM file with
 * the form password while the BouncyCastle provider is registered, and only a key that parses is
 * saved; a removal skips parsing. In both cases a CertificateInfo holding the form's key id, file
 * bytes, password, rowts and remove flag goes to createUpdateSFTPKey. The outcome sets a success
 * message, a fresh session form or an error.
 */
package com.ibm.bcg.consoleUI.action.certificates;

import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.CertificateUI;
import com.ibm.bcg.consoleUI.forms.CertificateWizardForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.Security;

import javax.crypto.KeyAgreement;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import org.bouncycastle.openssl.PasswordFinder;

public class SaveSFTPKeysAction extends VCBaseAction {

	public static final String copyright = "Licensed Materials - Property of Example Vendor , 5724-L68,5724-L69. (C) Copyright Example Vendor 2010 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	
	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm actionForm,
					HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
	throws IOException, ServletException {

		CertificateWizardForm certificateWizardForm = (CertificateWizardForm) actionForm;
		CertificateUI certificateUI = new CertificateUI();

		ActionErrors errors = new ActionErrors();

		try {

			// Because && binds tighter than ||, the branch runs for an upload with a non-empty
			// file name, or whenever removal is requested.
			if (certificateWizardForm.getPrivateKey() != null
				&& certificateWizardForm.getPrivateKey().getFileName() != null
				&& !certificateWizardForm.getPrivateKey().getFileName().equals("")
				|| certificateWizardForm.isRemoveSFTPKey()) {
		
				boolean valid = true;
				byte[] privateKeyBytes = null;
					
				if (!certificateWizardForm.isRemoveSFTPKey()) {
					
					System.out.println("before validating password");
					System.out.println("char array password" + certificateWizardForm.getPassword().toCharArray());
						
					InputStreamReader isReader = new InputStreamReader(
											certificateWizardForm.getPrivateKey().getInputStream());
					
					// Provider registration is JVM-wide, so the class lock keeps the add, validate
					// and remove steps of different requests from overlapping.
					synchronized (SaveSFTPKeysAction.class) {
						try {
							addRemoveBC(true);
					
							valid = validate(isReader, certificateWizardForm.getPassword().toCharArray());
		
							addRemoveBC(false);
						} finally {
							// The reader is closed even if validation throws.
							isReader.close();
						}
					}
					
					// An invalid key or password adds an error, and since valid is now false, the
					// save below is skipped.
					if (!valid) {
						System.out.println("validating error");
						errors.add("invalidfileRpassword", new ActionError("ftp.error.invalid_key_password"));
						saveErrors(request, errors);
					}
					
					// The file bytes are read after validation; on removal they stay null.
					privateKeyBytes = certificateWizardForm.getPrivateKey().getFileData();
					
				}
					
				if (valid) {
						
					CertificateInfo keyInfoDB = new CertificateInfo();
					keyInfoDB.setSFTPKeyId(certificateWizardForm.getSFTPKeyId());
					keyInfoDB.setPrivateKey(privateKeyBytes);
					keyInfoDB.setPassword(certificateWizardForm.getPassword());
					keyInfoDB.setRowts(certificateWizardForm.getRowts());
					keyInfoDB.setRemoveSFTPKey(certificateWizardForm.isRemoveSFTPKey());
						
					CertificateInfo keyInfo = certificateUI.createUpdateSFTPKey(
							clientInfo, keyInfoDB);
					
					// A returned key id on an upload means the save worked, so the form takes the
					// new id and rowts and its password is cleared.
					if (keyInfo.getSFTPKeyId() != null && !certificateWizardForm.isRemoveSFTPKey()) {
						
						certificateWizardForm.setSFTPKeyId(keyInfo.getSFTPKeyId());
						certificateWizardForm.setRowts(keyInfo.getRowts());
						certificateWizardForm.setPassword("");
						certificateWizardForm.setRemoveSFTPKey(false);
							
						request.setAttribute("success", "ftp.success.sftpkey");
						
					} else if (certificateWizardForm.isRemoveSFTPKey()) {
							
						// On removal, a new empty form replaces the session attribute, so the next
						// page shows no key.
						certificateWizardForm = new CertificateWizardForm();
						
						request.setAttribute("success", "common.label.deleted");
						request.getSession().setAttribute("CertificateWizardForm", certificateWizardForm);
						
					} else {
						
						errors.add("saveerror", new ActionError("error-flow-module.error.save"));
						
						saveErrors(request, errors);
						
					}
					
				}
								
			} else {
					
				// This is reached when neither a file nor the remove flag was given.
				errors.add("nodataerror", new ActionError("common.info.noDataFound"));
				saveErrors(request, errors);
				
			}
				
		} catch (Exception e) {
			
			logger.log(getClass(), 4, e);
			
			errors.add("saveerror", new ActionError("error-flow-module.error.save"));
			
			saveErrors(request, errors);
			
		}

		return mapping.findForward("sftp-keys-module");
		
	}
	
	/**
	 * Set by addRemoveBC when it registers the provider.
	 */
	private boolean added = false;

	/**
	 * True registers the provider for validation; false removes the provider named BC.
	 */
	public void addRemoveBC(boolean addRemove) {
		
		if (addRemove) {
			
			try {
				
				// The provider is added only if none named BC is registered. The MD5 and DH
				// lookups then request algorithms from it, and a failure there is printed and
				// leaves added unset.
				if (Security.getProvider("BC") == null) {
					
					Security.addProvider(new BouncyCastleProvider());

					MessageDigest.getInstance("MD5", "BC");
					KeyAgreement.getInstance("DH", "BC");
					
					added = true;
				}
				
			} catch (Exception ex) {
				
				ex.printStackTrace();
				
			}
		} else {
			
			added = true;
			
			if (added) {
				Security.removeProvider("BC");
				
				added = false;
			}
		}
	}
	
	/**
	 * Reads the first PEM object: an encrypted key pair is decrypted with the password, and
	 * anything else is cast to an unencrypted key pair. A wrong password, an unexpected object
	 * type or any parse failure is caught and yields false instead of an exception.
	 */
	public boolean validate(InputStreamReader reader, char[] password) {
				
		boolean valid = false;
		
		try {
			// open the key file
			Object pem = new PEMParser(reader).readObject();
			
			// read key
			KeyPair keyPair = new JcaPEMKeyConverter().getKeyPair(pem instanceof PEMEncryptedKeyPair
					? ((PEMEncryptedKeyPair) pem).decryptKeyPair(new JcePEMDecryptorProviderBuilder().build(new PEMPasswordFinder(password).getPassword()))
					: (PEMKeyPair) pem);
			
			// key loaded
			if (keyPair != null) {
				// A converted key pair is the only result that counts as valid.
				valid = true;
			}
		} catch (Exception ex) { // exception while loading key
			System.out.println("Error loading key " + ex.getMessage());
			valid = false;
		}

		return valid;
	}
	
	/**
	 * Gives the PEM decryptor the form password for encrypted keys. It holds the caller's array as passed
	 * in.
	 */
	class PEMPasswordFinder implements PasswordFinder {
		char[] password = null;

		public PEMPasswordFinder(char[] password) {
			this.password = password;
		}
		
		public char[] getPassword() {
			return password;
		}
	};
	
}
