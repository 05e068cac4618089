package com.ibm.bcg.util;

import java.security.cert.Certificate;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The interface WBICSecurityDataInterface.
 */
public interface WBICSecurityDataInterface {

	public static final String COPYRIGHT = "Licensed Material - Property of ExampleSoft , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright ExampleSoft 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	/**
	 * getParticipantSecurityInfo
	 * 
	 * @param strParticipantCode
	 *            HubUser name of the participant
	 * @throws BcgException
	 *             generic error
	 * @return <code>ParticipantSecurityInfo</code> object, which holds all the
	 *         security related information
	 */
	public ParticipantSecurityInfo getParticipantSecurityInfo(
			String strParticipantCode) throws BcgException;

	/**
	 * getPKCSOwnerInfo
	 * 
	 * @throws BcgException
	 *             generic error
	 * @return PKCSOwnerInfo object, which holds the keystore information
	 */
	public PKCSOwnerInfo getPKCSOwnerInfo() throws BcgException;

	/**
	 * getTrustedCertificates
	 * 
	 * @param participantCode
	 *            HubUser name of the participant
	 * @throws BcgException
	 *             generic error
	 * @return <code>Map</code> object which holds trusted, certiciates loadedd
	 *         from database
	 */
	public Map getTrustedCertificates(String participantCode)
			throws BcgException;

	/**
	 * getGatewayTypes
	 * 
	 * @throws BcgException
	 *             generic error
	 * @return <code>Set</code> object which holds all the gateway types in
	 *         database
	 */
	public Set getGatewayTypes() throws BcgException;

	public void setSecondaryAsPrimary(int secondaryId, long lastUpdated)
			throws BcgException;

	/**
	 * setCertificateRevocation
	 * 
	 * @param certIds
	 *            ids of the certificates to be revoked
	 * @param lastUpdateTime
	 *            time stamp
	 * @throws BcgException
	 *             generic error
	 */
	public void setCertificateRevocation(String certIds, long lastUpdateTime)
			throws BcgException;

	/**
	 * setCertificateExpiration
	 * 
	 * @param expiredCertIds
	 *            ids of the certificates to be expired
	 * @param lastUpdateTime
	 *            time stamp
	 * @throws BcgException
	 *             generic error
	 */
	public void setCertificateExpiration(String expiredCertIds,
			long lastUpdateTime) throws BcgException;

	/**
	 * getCertificateInfo
	 * 
	 * @throws BcgException
	 *             generic error
	 * @return <code>Vector</code> object which holds the certificate
	 *         information, retrieved from the database
	 */
	public Vector getCertificateInfo(Certificate cert) throws BcgException;
}
