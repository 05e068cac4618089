// Stand-in for WebSphere's configuration service interface
// com.ibm.websphere.management.configservice.ConfigService.
package com.ibm.websphere.management.configservice;

import javax.management.ObjectName;
import javax.management.QueryExp;

import com.ibm.websphere.management.Session;

/**
 * Declares only four of WebSphere's ConfigService methods; getAttributes, setAttributes and others
 * are absent.
 */
public interface ConfigService {
	ObjectName[] queryConfigObjects(Session session, ObjectName scope, ObjectName pattern, QueryExp query)
			throws Exception;

	ObjectName[] resolve(Session session, String containmentPath) throws Exception;

	void save(Session session, boolean overwriteOnConflict) throws Exception;

	void discard(Session session) throws Exception;
}
