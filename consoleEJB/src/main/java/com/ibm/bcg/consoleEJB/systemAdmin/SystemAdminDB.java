package com.ibm.bcg.consoleEJB.systemAdmin;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.TabularDataSource;
import com.ibm.bcg.shared.db.VCDatabaseException;
import com.ibm.bcg.shared.db.VCDatabaseProcException;

import java.io.Serializable;
import java.sql.Types;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Data access for the system properties (DB_SYSPROPERTIES) and the FTP server's IP restrictions.
 */
public class SystemAdminDB extends BaseDB implements Serializable {

	/** DB_SYSPROPERTIESU's return code when the property already holds the value. */
	private static final int UNCHANGED = 4;

	private static final ColumnFieldMap[] ATTRIBUTE_MAPPING = {
		new ColumnFieldMap(SystemAdminConstants.SYSPROPID_COLUMN_NAME, Types.INTEGER, "SysPropId"),
		new ColumnFieldMap(SystemAdminConstants.KEY_COLUMN_NAME, Types.VARCHAR, "PropName"),
		new ColumnFieldMap(SystemAdminConstants.VALUE_COLUMN_NAME, Types.VARCHAR, "PropValue"),
		new ColumnFieldMap(SystemAdminConstants.ROWTS_COLUMN_NAME, Types.INTEGER, "RowTS"),
		new ColumnFieldMap(SystemAdminConstants.RESOURCEKEY_COLUMN_NAME, Types.VARCHAR, "ResourceKey")
	};

	private static final ColumnFieldMap[] IP_RESTRICTOR_MAPPING = {
		new ColumnFieldMap("IPRESTRICTORID", Types.INTEGER, "IpRestrictId"),
		new ColumnFieldMap("IPPATTERN", Types.VARCHAR, "IpPattern"),
		new ColumnFieldMap("IPPERMISSION", Types.INTEGER, "Permission"),
		new ColumnFieldMap("IPORDER", Types.INTEGER, "IpPatternOrder")
	};

	/**
	 * @return the SystemAttributeInfo of each property of the group
	 */
	public List selectGroup(ClientInfo clientInfo, String groupName) throws VCDatabaseException {
		CSParameter[] args = { new CSParameter("P_GROUPNAME", groupName, Types.VARCHAR) };
		TabularDataSource tds = execProc(clientInfo, "DB_SYSPROPERTIESS_GRP", SystemAdminConstants.SELECT, args);
		return tds2InfoList(tds, SystemAttributeInfo.class.getName(), ATTRIBUTE_MAPPING);
	}

	/**
	 * @param componentId null for every component, else that component's (whose values win) and
	 *            those of all components (0)
	 * @return name to value of the properties whose name starts with the prefix
	 */
	public Map selectProperties(ClientInfo clientInfo, String prefix, Integer componentId) throws VCDatabaseException {
		TabularDataSource tds = select(clientInfo, prefix, componentId);
		Map props = new LinkedHashMap();
		for (int row = 0; tds != null && row < tds.getRowCount(); row++) {
			props.put(tds.getValue(row, SystemAdminConstants.KEY_COLUMN_NAME), tds.getValue(row, SystemAdminConstants.VALUE_COLUMN_NAME));
		}
		return props;
	}

	/**
	 * @param componentId the property's component, null for any
	 * @return the value of the property of that name, null when there is none
	 */
	public String selectProperty(ClientInfo clientInfo, String propName, Integer componentId) throws VCDatabaseException {
		TabularDataSource tds = select(clientInfo, propName, componentId);
		String value = null;
		for (int row = 0; tds != null && row < tds.getRowCount(); row++) {
			if (propName.equals(tds.getValue(row, SystemAdminConstants.KEY_COLUMN_NAME))) {
				value = (String) tds.getValue(row, SystemAdminConstants.VALUE_COLUMN_NAME);
			}
		}
		return value;
	}

	private TabularDataSource select(ClientInfo clientInfo, String prefix, Integer componentId) throws VCDatabaseException {
		if (componentId == null) {
			CSParameter[] args = { new CSParameter("P_PROPNAME", prefix, Types.VARCHAR) };
			return execProc(clientInfo, SystemAdminConstants.DB_SYSPROPERTIESS_AH1, SystemAdminConstants.SELECT, args);
		}
		CSParameter[] args = { new CSParameter("P_PROPNAME", prefix, Types.VARCHAR),
				new CSParameter("P_COMPONENTID", componentId, Types.INTEGER) };
		return execProc(clientInfo, "DB_SYSPROPERTIESS_AH3", SystemAdminConstants.SELECT, args);
	}

	/**
	 * Sets a property in its component (every component when componentId is null).
	 * 
	 * @return false when it already held the value (or does not exist)
	 */
	public boolean updateProperty(ClientInfo clientInfo, Integer componentId, String propName, String propValue,
			String resourceKey, Integer rowTS) throws VCDatabaseException {
		CSParameter[] args = {
			new CSParameter("P_SYSPROPID", componentId == null ? null : componentId.toString(), Types.VARCHAR),
			new CSParameter("P_PROPNAME", propName, Types.VARCHAR),
			new CSParameter("P_PROPVALUE", propValue, Types.VARCHAR),
			new CSParameter("P_DISPLAYNAME", resourceKey, Types.VARCHAR),
			new CSParameter("P_ROWTS", rowTS, Types.INTEGER) };
		try {
			execProc(clientInfo, SystemAdminConstants.DB_SYSPROPERTIESU, SystemAdminConstants.UPDATE, args, 0);
			return true;
		} catch (VCDatabaseProcException e) {
			if (e.getType() == UNCHANGED) {
				return false;
			}
			throw e;
		}
	}

	public List selectIPRestrictors(ClientInfo clientInfo) throws VCDatabaseException {
		// the FTP server's own procedure: a null pattern selects every restriction
		CSParameter[] args = { new CSParameter("P_IPPATTERN", null, Types.VARCHAR) };
		TabularDataSource tds = execProc(clientInfo, "CF_FTP_IP_RESTRICTORS_AH1", SystemAdminConstants.SELECT, args);
		return tds2InfoList(tds, IPRestrictorInfo.class.getName(), IP_RESTRICTOR_MAPPING);
	}

	/**
	 * Replaces every IP restriction by those of the list, in their order.
	 */
	public void replaceIPRestrictors(ClientInfo clientInfo, List ipPatternList) throws VCDatabaseException {
		execProc(clientInfo, "CF_FTP_IP_RESTRICTORSD", "delete", new CSParameter[0], 0);
		for (int i = 0; i < ipPatternList.size(); i++) {
			IPRestrictorInfo info = (IPRestrictorInfo) ipPatternList.get(i);
			CSParameter[] args = {
				new CSParameter("P_IPPATTERN", info.getIpPattern(), Types.VARCHAR),
				new CSParameter("P_IPPERMISSION", info.getPermission(), Types.INTEGER),
				new CSParameter("P_IPORDER", info.getIpPatternOrder(), Types.INTEGER) };
			execProc(clientInfo, "CF_FTP_IP_RESTRICTORI", "insert", args, 0);
		}
	}
}
