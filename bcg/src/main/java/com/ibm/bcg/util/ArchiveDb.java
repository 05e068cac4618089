package com.ibm.bcg.util;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.LinkedList;

import org.apache.log4j.Category;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;

/**
 * The message archive's records: the storage media (LG_MEDIA: a file: URI each, content type
 * (TYPEFLG) 1 for non-repudiation (raw) copies and 2 for the viewable message copies, one current
 * medium per type) and, per document VUID, the media and subvolume that hold its files (LG_MSG_ARCHIVE).
 * The files of a VUID lie in &lt;media uri&gt;/&lt;subvolume&gt;/&lt;last two characters of the
 * VUID&gt;/. A subvolume is &lt;yyyyMMdd&gt;/&lt;n&gt;: the stores file a day's documents in a
 * numbered subvolume of the day's folder, as the gateway files its failed and in-process copies by
 * day and the archive tool finds them. All changes run in one transaction on this object's connection, ended by
 * {@link #commit()} or {@link #rollback()}.
 */
public class ArchiveDb {

	/** Content type of non-repudiation (raw) media. */
	public static final int NONREP_MEDIA = 1;

	/** Content type of viewable message media. */
	public static final int MESSAGE_MEDIA = 2;

	private static final Category m_logger = Category.getInstance(ArchiveDb.class.getName());

	private final Connection conn;

	/** The day folder of the media handed out by getCurrentMediaURIs2, until a store records it. */
	private String day;

	public ArchiveDb() throws SQLException {
		conn = DBManager.getConnection(false);
	}

	public void commit() {
		try {
			conn.commit();
		} catch (SQLException e) {
			m_logger.error("commit failed", e);
			throw new RuntimeException("commit failed", e);
		}
	}

	public void rollback() {
		day = null;
		try {
			conn.rollback();
		} catch (SQLException e) {
			m_logger.error("rollback failed", e);
		}
	}

	/**
	 * @return the ids of the current media: [0] non-repudiation, [1] message; -1 where none is
	 *         current
	 */
	public int[] getCurrentMediaIDs() throws SQLException {
		int[] ids = { -1, -1 };
		PreparedStatement ps = conn.prepareStatement(
				"SELECT MEDIAID, TYPEFLG FROM LG_MEDIA WHERE CURRENTFLG = 1");
		try {
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				int type = rs.getInt(2);
				if (type == NONREP_MEDIA || type == MESSAGE_MEDIA) {
					ids[type - 1] = rs.getInt(1);
				}
			}
		} finally {
			ps.close();
		}
		return ids;
	}

	/**
	 * @return the working directories of the current media, today's folder (made if missing) under
	 *         each URI, whose numbered subvolumes the stores use: [0] non-repudiation, [1] message;
	 *         null where none is current
	 */
	public String[] getCurrentMediaURIs2() throws SQLException {
		int[] ids = getCurrentMediaIDs();
		day = Util.getCurrentDateTimeYYYYDDMM();
		String[] uris = new String[2];
		for (int i = 0; i < uris.length; i++) {
			if (ids[i] != -1) {
				uris[i] = getURIForMediaID(ids[i]) + "/" + day;
				new File(uris[i].substring("file:".length())).mkdirs();
			}
		}
		return uris;
	}

	/** A subvolume of the working directory (its name) as it is recorded: under its day. */
	private String subvol(String svol) {
		String recorded = (day == null || svol.indexOf('/') > -1) ? svol : day + "/" + svol;
		day = null;
		return recorded;
	}

	/**
	 * @return each medium as a map of "mediaid", "uri", "contenttype" (strings) and "createdate"
	 */
	public LinkedList getAllMediaInfo() throws SQLException {
		LinkedList list = new LinkedList();
		PreparedStatement ps = conn.prepareStatement(
				"SELECT MEDIAID, URI, TYPEFLG, CREATEDATE FROM LG_MEDIA ORDER BY MEDIAID");
		try {
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				HashMap h = new HashMap();
				h.put("mediaid", String.valueOf(rs.getInt("MEDIAID")));
				h.put("uri", rs.getString("URI"));
				h.put("contenttype", String.valueOf(rs.getInt("TYPEFLG")));
				h.put("createdate", rs.getTimestamp("CREATEDATE"));
				list.add(h);
			}
		} finally {
			ps.close();
		}
		return list;
	}

	public String getURIForMediaID(int mediaId) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("SELECT URI FROM LG_MEDIA WHERE MEDIAID = ?");
		try {
			ps.setInt(1, mediaId);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} finally {
			ps.close();
		}
	}

	/**
	 * @return the content type of the medium, or -1 when there is no such medium
	 */
	public int getMediaTypeFromID(int mediaId) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("SELECT TYPEFLG FROM LG_MEDIA WHERE MEDIAID = ?");
		try {
			ps.setInt(1, mediaId);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getInt(1) : -1;
		} finally {
			ps.close();
		}
	}

	/**
	 * @return the id of the new medium
	 */
	public int createMedia(String uri, int contentType) throws SQLException {
		int mediaId;
		PreparedStatement ps = conn.prepareStatement("SELECT COALESCE(MAX(MEDIAID), 0) + 1 FROM LG_MEDIA FOR UPDATE");
		try {
			ResultSet rs = ps.executeQuery();
			rs.next();
			mediaId = rs.getInt(1);
		} finally {
			ps.close();
		}
		ps = conn.prepareStatement("INSERT INTO LG_MEDIA (MEDIAID, URI, TYPEFLG) VALUES (?, ?, ?)");
		try {
			ps.setInt(1, mediaId);
			ps.setString(2, uri);
			ps.setInt(3, contentType);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
		return mediaId;
	}

	/**
	 * Makes the medium the current one of its content type, and commits.
	 */
	public void setCurrentMediaID(int mediaId, int contentType) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(
				"UPDATE LG_MEDIA SET CURRENTFLG = CASE WHEN MEDIAID = ? THEN 1 ELSE 0 END WHERE TYPEFLG = ?");
		try {
			ps.setInt(1, mediaId);
			ps.setInt(2, contentType);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
		conn.commit();
	}

	/**
	 * Changes the given properties of a medium and commits; a type of -1 or a null value leaves
	 * that property as it is.
	 */
	public void updateMedia(int mediaId, int contentType, String uri, Integer purge, Integer archive,
			Integer linkMediaId) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("UPDATE LG_MEDIA SET TYPEFLG = COALESCE(?, TYPEFLG),"
				+ " URI = COALESCE(?, URI), PURGEFLG = COALESCE(?, PURGEFLG), ARCHIVEFLG = COALESCE(?, ARCHIVEFLG),"
				+ " LINKMEDIAID = COALESCE(?, LINKMEDIAID) WHERE MEDIAID = ?");
		try {
			setInt(ps, 1, contentType == -1 ? null : Integer.valueOf(contentType));
			ps.setString(2, uri);
			setInt(ps, 3, purge);
			setInt(ps, 4, archive);
			setInt(ps, 5, linkMediaId);
			ps.setInt(6, mediaId);
			if (ps.executeUpdate() == 0) {
				throw new SQLException("No media with id " + mediaId);
			}
		} finally {
			ps.close();
		}
		conn.commit();
	}

	public void deleteMedia(int mediaId) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("DELETE FROM LG_MEDIA WHERE MEDIAID = ?");
		try {
			ps.setInt(1, mediaId);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
		conn.commit();
	}

	/**
	 * @return "nrid" and "msgid" (Integer, -1 when the VUID has no copy of that kind) and "svol"
	 *         (String), or null when the VUID is not archived
	 */
	public HashMap getMediaIDsAndSubvolForVUID(String VUID) throws Exception {
		CallableStatementWrapper st = DBManager.getStatement("LG_MSG_ARCHIVES_VUID", 1, 0, 1, conn);
		try {
			st.setString(1, VUID);
			st.execute();
			ResultSet rs = st.getResultSet();
			if (!rs.next()) {
				return null;
			}
			HashMap h = new HashMap();
			int nrid = rs.getInt("NONREP_MEDIAID");
			h.put("nrid", Integer.valueOf(rs.wasNull() ? -1 : nrid));
			int msgid = rs.getInt("MSGSTORE_MEDIAID");
			h.put("msgid", Integer.valueOf(rs.wasNull() ? -1 : msgid));
			h.put("svol", rs.getString("SUBVOLNAME"));
			return h;
		} finally {
			st.closeNoException();
		}
	}

	/**
	 * Records that the VUID's copy of the given content type is stored in the current medium of
	 * that type, in subvolume svol; the record is created when the VUID has none yet. A linked
	 * message copy is the non-repudiation copy itself, so its medium is the VUID's
	 * non-repudiation medium.
	 *
	 * @return the directory that holds the VUID's files, or null when no medium could be chosen
	 */
	public String store(String VUID, String svol, int contentType, boolean link) throws Exception {
		svol = subvol(svol);
		HashMap current = getMediaIDsAndSubvolForVUID(VUID);
		int mediaId;
		if (link && contentType == MESSAGE_MEDIA) {
			mediaId = (current == null) ? -1 : ((Integer) current.get("nrid")).intValue();
		} else {
			mediaId = getCurrentMediaIDs()[contentType - 1];
		}
		if (mediaId == -1) {
			return null;
		}
		if (current == null) {
			insert(VUID, svol, contentType, mediaId);
		} else {
			PreparedStatement ps = conn.prepareStatement("UPDATE LG_MSG_ARCHIVE SET "
					+ (contentType == NONREP_MEDIA ? "NONREP_MEDIAID" : "MSGSTORE_MEDIAID")
					+ " = ?, SUBVOLNAME = ?, ROWTS = ROWTS + 1 WHERE VUID = ?");
			try {
				ps.setInt(1, mediaId);
				ps.setString(2, svol);
				ps.setString(3, VUID);
				ps.executeUpdate();
			} finally {
				ps.close();
			}
		}
		return getURIForMediaID(mediaId) + "/" + svol + "/" + VUID.substring(VUID.length() - 2);
	}

	/**
	 * Creates the VUID's record for a copy in the current medium of the given content type, or
	 * updates it when the VUID has one (a document the BPE takes again after a rollback).
	 *
	 * @return the directory that holds the VUID's files, or null when no medium is current
	 */
	public String storeByInsert(String VUID, String svol, int contentType, boolean link) throws Exception {
		svol = subvol(svol);
		int mediaId = getCurrentMediaIDs()[contentType - 1];
		if (mediaId == -1) {
			return null;
		}
		insert(VUID, svol, contentType, mediaId);
		return getURIForMediaID(mediaId) + "/" + svol + "/" + VUID.substring(VUID.length() - 2);
	}

	private void insert(String VUID, String svol, int contentType, int mediaId) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(
				"INSERT INTO LG_MSG_ARCHIVE (VUID, NONREP_MEDIAID, MSGSTORE_MEDIAID, SUBVOLNAME, CREATEDATE)"
				+ " VALUES (?, ?, ?, ?, NOW()) ON DUPLICATE KEY UPDATE SUBVOLNAME = VALUES(SUBVOLNAME),"
				+ " NONREP_MEDIAID = COALESCE(VALUES(NONREP_MEDIAID), NONREP_MEDIAID),"
				+ " MSGSTORE_MEDIAID = COALESCE(VALUES(MSGSTORE_MEDIAID), MSGSTORE_MEDIAID), ROWTS = ROWTS + 1");
		try {
			ps.setString(1, VUID);
			setInt(ps, 2, contentType == NONREP_MEDIA ? Integer.valueOf(mediaId) : null);
			setInt(ps, 3, contentType == MESSAGE_MEDIA ? Integer.valueOf(mediaId) : null);
			ps.setString(4, svol);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/**
	 * Records the ids of the certificates and keys that signed and encrypted the VUID's
	 * non-repudiation copy (-1 where none), and commits.
	 */
	public void updateNonRepPKI(String VUID, int signCertId, int signKeyId, int encCertId, int encKeyId)
			throws SQLException {
		PreparedStatement ps = conn.prepareStatement("UPDATE LG_MSG_ARCHIVE SET SIGNCERTID = ?, SIGNKEYID = ?,"
				+ " ENCCERTID = ?, ENCKEYID = ?, ROWTS = ROWTS + 1 WHERE VUID = ?");
		try {
			setInt(ps, 1, signCertId == -1 ? null : Integer.valueOf(signCertId));
			setInt(ps, 2, signKeyId == -1 ? null : Integer.valueOf(signKeyId));
			setInt(ps, 3, encCertId == -1 ? null : Integer.valueOf(encCertId));
			setInt(ps, 4, encKeyId == -1 ? null : Integer.valueOf(encKeyId));
			ps.setString(5, VUID);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
		conn.commit();
	}

	private static void setInt(PreparedStatement ps, int index, Integer value) throws SQLException {
		if (value == null) {
			ps.setNull(index, Types.INTEGER);
		} else {
			ps.setInt(index, value.intValue());
		}
	}
}
