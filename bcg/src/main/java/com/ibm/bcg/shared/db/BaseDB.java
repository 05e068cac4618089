package com.ibm.bcg.shared.db;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.event.EventInfo;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import com.ibm.bcg.shared.paging.SortColInfo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * Base of the console's data access classes (XxxDB). A call runs one stored procedure through
 * co.db.DBManager, which adds the return code OUT parameter: a return code other than 0 fails
 * the call with a VCDatabaseProcException whose type and event code are that return code. Result
 * rows are read into TabularDataSources and copied into info beans along ColumnFieldMaps, converting each value
 * to the type of the bean's setter. Inside a TxContext transaction the calls of the thread share
 * its connection.
 */
public class BaseDB implements Serializable {

	protected transient BCGLogger logger = LoggerFactory.getLoggerInstance();

	/** The caller of the latest call; its locale and time zone go into TimestampWrappers. */
	private transient ClientInfo clientInfo;

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		logger = LoggerFactory.getLoggerInstance();
	}

	/**
	 * Runs a procedure that returns one result set.
	 */
	protected TabularDataSource execProc(ClientInfo clientInfo, String procName, String callName,
			CSParameter[] args) throws VCDatabaseException {
		return execProc(clientInfo, procName, callName, args, 1);
	}

	/**
	 * @param resultSetCount the number of result sets the procedure returns
	 * @return the first result set, or null if resultSetCount is 0 or the procedure returned none
	 */
	protected TabularDataSource execProc(ClientInfo clientInfo, String procName, String callName,
			CSParameter[] args, int resultSetCount) throws VCDatabaseException {
		this.clientInfo = clientInfo;
		if (logger.isLoggable(getClass().getName(), 4)) {
			logger.log(getClass(), 4, callName + ": " + procName + java.util.Arrays.asList(args));
		}
		CallableStatementWrapper cs = null;
		try {
			cs = DBManager.getStatement(procName, resultSetCount, 0, args.length, TxContext.getConnection());
			for (int i = 0; i < args.length; i++) {
				bind(cs, i + 1, args[i]);
			}
			TabularDataSource first = null;
			boolean isResultSet = cs.execute();
			while (isResultSet || cs.getUpdateCount() != -1) {
				if (isResultSet) {
					ResultSet rs = cs.getResultSet();
					TabularDataSource tds = read(rs);
					rs.close();
					if (first == null) {
						first = tds;
					}
				}
				isResultSet = cs.getMoreResults();
			}
			int rc = cs.getReturnCode();
			if (rc != 0) {
				EventInfo event = dbException(procName, callName + " returned " + rc, null).getEvent();
				event.eventCode = Integer.valueOf(rc);
				throw new VCDatabaseProcException(event, rc);
			}
			return resultSetCount > 0 ? first : null;
		} catch (SQLException | InstantiationException | IllegalAccessException e) {
			throw dbException(procName, callName + ": " + e.getMessage(), e);
		} finally {
			if (cs != null) {
				cs.closeNoException();
			}
		}
	}

	/**
	 * @return the search arguments of a paged procedure, each given the value of the paging's
	 *         search criterion of the same name where there is one
	 */
	protected CSParameter[] generatePagingCSParams(PagingInfo paging, CSParameter[] searchArgs) {
		CSParameter[] args = new CSParameter[searchArgs.length];
		for (int i = 0; i < searchArgs.length; i++) {
			Object value = searchArgs[i].getValue();
			if (paging != null && paging.searchCols != null) {
				for (int j = 0; j < paging.searchCols.length; j++) {
					if (paging.searchCols[j] != null
							&& searchArgs[i].getName().equalsIgnoreCase(paging.searchCols[j].searchColName)) {
						value = paging.searchCols[j].searchColValue;
					}
				}
			}
			args[i] = new CSParameter(searchArgs[i].getName(), value, searchArgs[i].getSqlType());
		}
		return args;
	}

	/**
	 * Runs a search procedure and keeps the page that the paging asks for, sorted by its sort
	 * keys (result columns; a key naming no column of the result is passed over). The paging's
	 * page number is set to the page returned.
	 *
	 * @param countRows whether to set the paging's total rows and pages
	 * @return a list holding the page's rows as one TabularDataSource
	 */
	protected List execPagingProc(ClientInfo clientInfo, String procName, String callName,
			CSParameter[] args, PagingInfo paging, boolean countRows) throws VCDatabaseException {
		TabularDataSource all = execProc(clientInfo, procName, callName, args, 1);
		if (all == null) {
			all = new TabularDataSource(new String[0]);
		}
		List rows = new ArrayList(all.getRows());
		if (paging.sortCols != null) {
			Collections.sort(rows, rowComparator(all, paging.sortCols));
		}
		int total = rows.size();
		int size = paging.pageSizeNbr == null || paging.pageSizeNbr.intValue() <= 0 ? Math.max(total, 1)
				: paging.pageSizeNbr.intValue();
		int pages = (total + size - 1) / size;
		int page = paging.jumpPageNbr != null && paging.jumpPageNbr.intValue() > 0 ? paging.jumpPageNbr.intValue()
				: paging.pageNbr != null && paging.pageNbr.intValue() > 0 ? paging.pageNbr.intValue() : 1;
		page = Math.max(1, Math.min(page, pages));
		TabularDataSource tds = new TabularDataSource(all.getColumnNames());
		for (int i = (page - 1) * size; i < Math.min(total, page * size); i++) {
			tds.addRow((Object[]) rows.get(i));
		}
		paging.pageNbr = Integer.valueOf(page);
		paging.jumpPageNbr = Integer.valueOf(0);
		if (countRows) {
			paging.totalRowsNbr = Integer.valueOf(total);
			paging.totalPagesNbr = Integer.valueOf(pages);
		}
		List list = new Vector();
		list.add(tds);
		return list;
	}

	/**
	 * @return the rows of the first TabularDataSource of the list as beans of the class, with the
	 *         paging
	 */
	protected ResultsList tdsList2ResultsList(List tdsList, String className, ColumnFieldMap[] map,
			PagingInfo paging) throws VCDatabaseException {
		List results = tdsList.isEmpty() ? new Vector()
				: tds2InfoList((TabularDataSource) tdsList.get(0), className, map);
		return new ResultsList(results, paging);
	}

	/**
	 * Copies the first row into the bean.
	 *
	 * @return the bean, or null if there is no row
	 */
	protected Object tds2Info(TabularDataSource tds, Object info, ColumnFieldMap[] map) throws VCDatabaseException {
		if (tds == null || tds.getRowCount() == 0) {
			return null;
		}
		copyRow(tds, 0, info, map);
		return info;
	}

	/**
	 * @return a Vector with one new bean of the class per row
	 */
	protected List tds2InfoList(TabularDataSource tds, String className, ColumnFieldMap[] map) throws VCDatabaseException {
		List list = new Vector();
		if (tds == null) {
			return list;
		}
		try {
			Class c = Class.forName(className);
			for (int row = 0; row < tds.getRowCount(); row++) {
				Object info = c.getDeclaredConstructor().newInstance();
				copyRow(tds, row, info, map);
				list.add(info);
			}
		} catch (ReflectiveOperationException e) {
			throw dbException(className, "cannot create " + className, e);
		}
		return list;
	}

	/**
	 * Writes a binary value into one column of the row whose key column has the key. The table
	 * name is folded to upper case, as the product's database folds unquoted names.
	 */
	protected void insertBlob(String table, String keyColumn, Object key, String column, byte[] value)
			throws VCDatabaseException {
		Connection tx = TxContext.getConnection();
		Connection conn = null;
		PreparedStatement ps = null;
		try {
			conn = tx != null ? tx : DBManager.getConnection();
			ps = conn.prepareStatement("UPDATE " + table.toUpperCase() + " SET " + column + " = ? WHERE " + keyColumn + " = ?");
			ps.setBytes(1, value);
			ps.setObject(2, key);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw dbException(table, "insertBlob " + column + ": " + e.getMessage(), e);
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
				if (conn != null && conn != tx) {
					conn.close();
				}
			} catch (SQLException e) {
				logger.log(getClass(), 2, "insertBlob: close failed: " + e);
			}
		}
	}

	private void copyRow(TabularDataSource tds, int row, Object info, ColumnFieldMap[] map) throws VCDatabaseException {
		for (int i = 0; i < map.length; i++) {
			int col = tds.getColumnIndex(map[i].getColumnName());
			if (col < 0) {
				continue;
			}
			Method setter = findSetter(info.getClass(), map[i].getFieldName());
			if (setter == null) {
				throw dbException(info.getClass().getName(), "no setter for " + map[i].getFieldName(), null);
			}
			Class type = setter.getParameterTypes()[0];
			try {
				Object value = convert(tds.getRow(row)[col], type);
				if (value != null || !type.isPrimitive()) {
					setter.invoke(info, new Object[] { value });
				}
			} catch (ReflectiveOperationException | RuntimeException | SQLException e) {
				throw dbException(info.getClass().getName(), "cannot set " + map[i].getFieldName() + ": " + e, e);
			}
		}
	}

	private static Method findSetter(Class c, String fieldName) {
		Method found = null;
		Method[] methods = c.getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getParameterTypes().length == 1 && methods[i].getName().startsWith("set")
					&& methods[i].getName().substring(3).equalsIgnoreCase(fieldName)) {
				if (methods[i].getName().substring(3).equals(fieldName)) {
					return methods[i];
				}
				found = methods[i];
			}
		}
		return found;
	}

	/**
	 * @return the value as the type, null for null
	 */
	private Object convert(Object value, Class type) throws SQLException {
		if (value == null) {
			return null;
		}
		if (value instanceof Blob) {
			Blob blob = (Blob) value;
			value = blob.getBytes(1, (int) blob.length());
		} else if (value instanceof Clob) {
			Clob clob = (Clob) value;
			value = clob.getSubString(1, (int) clob.length());
		}
		if (type.isPrimitive()) {
			type = type == int.class ? Integer.class : type == long.class ? Long.class : type == boolean.class ? Boolean.class
					: type == short.class ? Short.class : type == double.class ? Double.class : type == float.class ? Float.class
					: type;
		}
		if (type.isInstance(value)) {
			return value;
		}
		if (type == String.class) {
			return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : value.toString();
		}
		if (type == Boolean.class) {
			if (value instanceof Number) {
				return Boolean.valueOf(((Number) value).intValue() != 0);
			}
			String s = value.toString().trim();
			return Boolean.valueOf(s.equals("1") || s.equalsIgnoreCase("true") || s.equalsIgnoreCase("Y"));
		}
		if (Number.class.isAssignableFrom(type)) {
			BigDecimal n = value instanceof Boolean ? (((Boolean) value).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO)
					: new BigDecimal(value.toString().trim());
			if (type == Integer.class) {
				return Integer.valueOf(n.intValue());
			}
			if (type == Long.class) {
				return Long.valueOf(n.longValue());
			}
			if (type == Short.class) {
				return Short.valueOf(n.shortValue());
			}
			if (type == Double.class) {
				return Double.valueOf(n.doubleValue());
			}
			if (type == Float.class) {
				return Float.valueOf(n.floatValue());
			}
			if (type == BigDecimal.class) {
				return n;
			}
		}
		if (value instanceof java.util.Date) {
			Timestamp ts = new Timestamp(((java.util.Date) value).getTime());
			if (type == TimestampWrapper.class) {
				return new TimestampWrapper(ts, clientInfo == null ? null : clientInfo.getFormatLocale(),
						clientInfo == null || clientInfo.getTimeZone() == null ? null
								: com.ibm.icu.util.TimeZone.getTimeZone(clientInfo.getTimeZone()));
			}
			if (type.isAssignableFrom(Timestamp.class)) {
				return ts;
			}
		}
		if (type == byte[].class && value instanceof String) {
			return ((String) value).getBytes(StandardCharsets.UTF_8);
		}
		throw new IllegalArgumentException(value.getClass().getName() + " cannot be given as " + type.getName());
	}

	private static void bind(PreparedStatement ps, int index, CSParameter p) throws SQLException {
		Object value = p.getValue();
		int type = p.getSqlType();
		boolean numeric = type == Types.INTEGER || type == Types.SMALLINT || type == Types.BIGINT
				|| type == Types.TINYINT || type == Types.NUMERIC || type == Types.DECIMAL;
		if (value instanceof TimestampWrapper) {
			value = ((TimestampWrapper) value).getTimestamp();
		}
		if (value instanceof Boolean && numeric) {
			value = Integer.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
		}
		if (value instanceof String && numeric) {
			String s = ((String) value).trim();
			try {
				value = s.length() == 0 ? null : new BigDecimal(s);
			} catch (NumberFormatException e) {
				throw new SQLException(p.getName() + ": \"" + s + "\" is not a number");
			}
		}
		if (value instanceof java.util.Date && !(value instanceof Timestamp)) {
			value = new Timestamp(((java.util.Date) value).getTime());
		}
		if (value == null) {
			ps.setNull(index, type);
		} else if (value instanceof byte[]) {
			ps.setBytes(index, (byte[]) value);
		} else {
			ps.setObject(index, value);
		}
	}

	private static TabularDataSource read(ResultSet rs) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		String[] names = new String[md.getColumnCount()];
		int[] types = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = md.getColumnLabel(i + 1);
			types[i] = md.getColumnType(i + 1);
		}
		TabularDataSource tds = new TabularDataSource(names);
		while (rs.next()) {
			Object[] row = new Object[names.length];
			for (int i = 0; i < names.length; i++) {
				switch (types[i]) {
				case Types.BLOB:
				case Types.BINARY:
				case Types.VARBINARY:
				case Types.LONGVARBINARY:
					row[i] = rs.getBytes(i + 1);
					break;
				case Types.TIMESTAMP:
				case Types.DATE:
					row[i] = rs.getTimestamp(i + 1);
					break;
				default:
					row[i] = rs.getObject(i + 1);
				}
			}
			tds.addRow(row);
		}
		return tds;
	}

	private static Comparator rowComparator(final TabularDataSource tds, final SortColInfo[] sortCols) {
		return new Comparator() {
			public int compare(Object a, Object b) {
				for (int i = 0; i < sortCols.length; i++) {
					if (sortCols[i] == null || sortCols[i].sortColName == null) {
						continue;
					}
					// a key may name several columns, e.g. "FRPARTNERID,TOPARTNERID"
					String[] names = sortCols[i].sortColName.split(",");
					for (int j = 0; j < names.length; j++) {
						int col = tds.getColumnIndex(names[j].trim());
						int c = col < 0 ? 0 : compareValues(((Object[]) a)[col], ((Object[]) b)[col]);
						if (c != 0) {
							return sortCols[i].isAscending() ? c : -c;
						}
					}
				}
				return 0;
			}
		};
	}

	private static int compareValues(Object a, Object b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		if (a instanceof String && b instanceof String) {
			return String.CASE_INSENSITIVE_ORDER.compare((String) a, (String) b);
		}
		if (a instanceof Number && b instanceof Number) {
			return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
		}
		if (a instanceof Comparable && a.getClass() == b.getClass()) {
			return ((Comparable) a).compareTo(b);
		}
		return a.toString().compareTo(b.toString());
	}

	/**
	 * @return an exception whose event names the source and tells what failed
	 */
	static VCDatabaseException dbException(String source, String message, Throwable cause) {
		EventInfo event = new EventInfo();
		event.argString = source + ": " + message;
		event.generatedBy = BaseDB.class.getName();
		return cause == null ? new VCDatabaseException(event) : new VCDatabaseException(event, cause);
	}
}
