/*
 * Wraps password policy and password operations for the console. Each method creates the inherited
 * passwordMgmt manager when the field is null, makes one call on it, and closes it in a finally
 * block. Exceptions are rethrown unchanged. Policy updates depend on the caller's role, and
 * password length comes from the policy's minimum.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.acl.PasswordPolicyInfo;
import com.ibm.bcg.consoleEJB.acl.passwordMgmtEJB.PasswordUtils;
import com.ibm.bcg.shared.ClientInfo;

public class PasswordMgmtUI extends BaseUI {

	public static final String copyright = "Licensed Material - Property of Example Corp. All Rights Reserved.";

	public PasswordMgmtUI() throws Exception {}

	public PasswordPolicyInfo findPasswordPolicy(ClientInfo cInfo, 
			Integer partnerID) throws Exception {

		try {
			if (passwordMgmt == null) {
				initPasswordMgmt();
			}

			return passwordMgmt.findPasswordPolicy(cInfo, partnerID, null);
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			// Close runs in finally on every path, including when initPasswordMgmt itself threw,
			// so it receives whatever passwordMgmt holds at that point.
			close(passwordMgmt);
		}
		
	}

	public PasswordPolicyInfo updatePasswordPolicy(ClientInfo cInfo,
			Integer clientID, Integer partnerID,
			PasswordPolicyInfo policy) throws Exception {

		// Callers without the Hub Provider role get an Exception thrown inside this try; the catch
		// rethrows it and the finally still closes the manager.
		try {
			if (passwordMgmt == null) {
				initPasswordMgmt();
			}

			//Use the client info roles to determine who is logged on
			if (cInfo.isClientInRole("Hub Provider")) 
				return passwordMgmt.updatePasswordPolicy(cInfo, clientID, 
						partnerID, policy);
			else 
				throw new Exception("Policy can only be updated by an " +
						"operating partner");
		}

		catch (Exception e) {
			throw e;
		}

		finally {
			close(passwordMgmt);
		}

	}

	public void resetAllPasswords(ClientInfo cInfo, Integer partnerID)
	throws Exception {
		try {
			if (passwordMgmt == null) {
				initPasswordMgmt();
			}

			passwordMgmt.resetAllPasswords(cInfo, partnerID);
		}

		catch (Exception e) {
			throw e;
		}

		finally {
			close(passwordMgmt);
		}

	}

	public void validatePassword(ClientInfo cInfo, Integer partnerID,
			String password) throws Exception {

		try {
			if (passwordMgmt == null) {
				initPasswordMgmt();
			}

			passwordMgmt.validatePassword(cInfo, partnerID, password);
		}

		catch (Exception e) {
			throw e;
		}

		finally {
			close(passwordMgmt);
		}

	} 

	public void validatePassword(ClientInfo cInfo, Integer partnerID, 
			String password, String userName, String firstName, 
			String middleName, String lastName) throws Exception {

		try {
			if (passwordMgmt == null) {
				initPasswordMgmt();
			}

			// Same delegation as the three-argument overload, with the user name and the first,
			// middle and last names passed to the manager unchanged.
			passwordMgmt.validatePassword(cInfo, partnerID, password, 
					userName, firstName, middleName, lastName);
		}

		catch (Exception e) {
			throw e;
		}

		finally {
			close(passwordMgmt);
		}

	} 

	public String generatePassword() throws Exception {

		try {
			if (passwordMgmt == null) {
				initPasswordMgmt();
			}
			// Looks the policy up with all three arguments null, unlike findPasswordPolicy above,
			// which passes the caller's client info and partner id.
			PasswordPolicyInfo policy = 
				passwordMgmt.findPasswordPolicy(null, null, null);
			// Length falls back to 6 when the policy sets no minimum. A policy with
			// passwordMinLength 10 yields length 10, which is passed with the policy's special
			// characters to PasswordUtils.generatePassword.
			int length = 6;
			if (policy.passwordMinLength != null) {
				length = policy.passwordMinLength.intValue();
			}
			String password = PasswordUtils.generatePassword(length, 
					policy.passwordSpecialChars);
			return password;
		}
		catch
			(Exception e) {
			throw e;
		}
		finally {
			close(passwordMgmt);
		}
	}

}
