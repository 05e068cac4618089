package com.ibm.bcg.common;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.shared.cert.ParsePrincipal;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Map;

/**
 * The partners of SSL client certificates, by certificate subject DN. Each DN is looked up once in
 * the partner certificates (pr_certs_ah2, by the DN's parts) and kept, so that the partner of a
 * certificate seen before is still known while the database cannot be reached.
 */
public class UserInfoCache {

	private static final String sourceClass = UserInfoCache.class.getName();
	private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);
	private static final UserInfoCache instance = new UserInfoCache();

	private final Map usersByCertDN = new Hashtable();

	public static UserInfoCache getInstance() {
		return instance;
	}

	/**
	 * The partner of the certificate, or null when it is neither known nor found.
	 */
	public UserInfo getUserCacheByCertDN(String certDN) {
		UserInfo userInfo = (UserInfo) usersByCertDN.get(certDN);
		if (userInfo != null) {
			return userInfo;
		}
		CallableStatementWrapper st = null;
		try {
			ParsePrincipal pr = new ParsePrincipal(certDN);
			st = DBManager.getStatement("pr_certs_ah2", 1, 0, 6);
			st.setString(1, pr.getCN());
			st.setString(2, pr.getL());
			st.setString(3, pr.getST());
			st.setString(4, pr.getO());
			st.setString(5, pr.getOU());
			st.setString(6, pr.getC());
			st.execute();
			ResultSet rs = st.getResultSet();
			if (st.getReturnCode() == 0 && rs != null && rs.next()) {
				userInfo = new UserInfo(rs.getString(1));
				usersByCertDN.put(certDN, userInfo);
			}
		} catch (Exception e) {
			logger.error(sourceClass, "getUserCacheByCertDN", "Looking up the partner of " + certDN + " failed", e);
		} finally {
			if (st != null) {
				st.closeNoException();
			}
		}
		return userInfo;
	}
}
