/*
 * Holds the EDI control numbers for one sender and receiver partner pair and document type,
 * loading them through the caller's connection as soon as an instance is built. The constructor
 * stores the keys and connection, then fetchControlNumbers runs one stored-procedure call and
 * copies the interchange, group and transaction numbers plus the row id and timestamp into fields.
 * The getTP methods run a separate per-partner lookup on the same connection and return one named
 * column from the first row. The setters change only the in-memory values; nothing in this class
 * writes them back to the database.
 */
package com.ibm.bcg.edi.server.util;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Category;

public class BCGEDIControlNumbers {

  private Integer fromPartnerID;
  private Integer toPartnerID;
  private String documentType;

  private String interchangeControlNumber;
  private String groupControlNumber;
  private String transactionControlNumber;

  private Integer controlNumberId;
  private Integer rowTS;
  /**
   * Caller-owned connection used for every statement here; each statement is closed after its
   * call, but the connection itself is never closed by this class.
   */
  private Connection con = null;

  /**
   * Resolves the class once through loadClass, caches it in controlNumbersClass, and names the
   * log4j category after it.
   */
  private final static Category LOGGER =
  Category.getInstance((BCGEDIControlNumbers.controlNumbersClass == null ? (BCGEDIControlNumbers.controlNumbersClass = loadClass("com.ibm.bcg.edi.server.util.BCGEDIControlNumbers")) : BCGEDIControlNumbers.controlNumbersClass).getName());

  public BCGEDIControlNumbers(Integer fromPartnerID, Integer toPartnerID, String documentType, Connection con) {
      this.fromPartnerID = fromPartnerID;
      this.toPartnerID = toPartnerID;
      this.documentType = documentType;

      this.con = con;
      // Runs last so that both partner IDs, the document type and the connection are already set
      // before the query binds them; a failed lookup leaves the fields null and raises nothing to
      // the caller.
      fetchControlNumbers();
  }

  public String getInterchangeControlNumber() {
      return interchangeControlNumber;
  }

  public String getGroupControlNumber() {
      return groupControlNumber;
  }

  public String getTransactionControlNumber() {
      return transactionControlNumber;
  }

    public void setInterchangeControlNumber(String number)
    {
        interchangeControlNumber = number;
    }

    public void setGroupControlNumber(String number)
    {
        groupControlNumber = number;
    }

    public void setTransactionControlNumber(String number)
    {
        transactionControlNumber = number;
    }

    /*
     * Returns Interchange control number associated with given Partner ID
     * otherwise returns null.
     */
    public String getTPInterchangeControlNumber(Integer partnerId) {
        // Column label that getTPControlNumber reads by name from the first result row.
        String dbColumnName = "INTCTLNUM";
        return getTPControlNumber(partnerId,dbColumnName);
    }

    /*
     * Returns Group control number associated with given Partner ID
     * otherwise returns null.
     */
    public String getTPGroupControlNumber(Integer partnerId) {
        String dbColumnName = "GRPCTLNUM";
        return getTPControlNumber(partnerId,dbColumnName);
    }

    /*
     * Returns Transaction control number associated with given Partner ID
     * otherwise returns null.
     */
    public String getTPTransactionControlNumber(Integer partnerId) {
        String dbColumnName = "TXCTLNUM";
        return getTPControlNumber(partnerId,dbColumnName);
    }

    /*
     * This method gets the Control number for partner.
     * Control Numbers are stored For each partner irrespective of
     * document type
     */
    protected String getTPControlNumber(Integer partnerID, String controlNumType) {
        // Any failure, including a nonzero return code turned into an SQLException, is logged and
        // returns null, the same value as when no row exists, so callers cannot tell absence from
        // error.
        String controlNumber = null;
        ResultSet rs = null;
        CallableStatementWrapper st = null;

        try {
            st = DBManager.getStatement("PR_CONTROLNUMS", 1, 0, 1, con);

            // A null partnerID throws NullPointerException here, which the catch below turns into
            // a null result.
            st.setInt(1, partnerID.intValue());

            st.execute();

            int returnCode = st.getReturnCode();

            if (returnCode != 0) {

            	throw new SQLException("Error in getting TP Control number. Return code = " + returnCode);
            }

            rs = st.getResultSet();

            if (rs != null && rs.next()) {
                controlNumber = rs.getString(controlNumType);
            }

        } catch (Exception e) {
            LOGGER.error("Error while getting TP Control Number ", e);
            return null;
        } finally {
            // The result set is closed before the statement that produced it.
            try {if ( rs != null ) rs.close();
                  if ( st != null ) st.close();
            } catch (Exception e) {LOGGER.warn("Error in closing resources for getTPControlNumber");}
        }
        return controlNumber;
    }

    private void fetchControlNumbers() {
        ResultSet rs = null;
        CallableStatementWrapper st = null;

        try {
            st = DBManager.getStatement("CF_CONTROLNUMS_AH1", 1, 0, 3, con);

            // A null document type is bound as SQL NULL for parameter 3, while parameters 1 and 2
            // take the sender and receiver IDs.
            if (documentType != null) {
                 st.setString(3, documentType );
            } else {
                 st.setNull(3, Types.VARCHAR);
            }

            // A null partner ID throws here, inside the try, so it ends in the logged error path
            // with all fields left null.
            st.setInt(1, fromPartnerID.intValue());
            st.setInt(2, toPartnerID.intValue());

            st.execute();

            int returnCode = st.getReturnCode();

            // The result set is taken before the return code is checked so that the finally block
            // can close it on the failure path too.
            rs = st.getResultSet();

            if (returnCode != 0) {
                LOGGER.error("Error while fetching Control Numbers. Return Code is " + returnCode );
                throw new SQLException("Error while fetching Control Numbers ");
            }

            // Only the first row is used; with no row every field stays null.
            if (rs != null && rs.next()) {
                LOGGER.debug("RS is not null. Got the control number");
                interchangeControlNumber = rs.getString("intctlnum");
                groupControlNumber = rs.getString("grpctlnum");
                transactionControlNumber = rs.getString("txctlnum");
                // getInt yields 0 for an SQL NULL, so these become Integer 0 rather than null.
                controlNumberId = new Integer(rs.getInt("controlnumberid"));
                rowTS = new Integer(rs.getInt("rowts"));
            }
       } catch (Exception e) {
           // Fields copied before a mid-row failure keep their new values while the rest stay
           // null.
           LOGGER.error("Error while fetching Control Numbers");
           return;
       } finally {
           try { if (rs != null) rs.close();
                 if (st != null) st.close();
            } catch (Exception e) {
            	LOGGER.warn("Error in closing resources in fetchControlNumbers");
            }

       }

      return;
    } //end method

    public Integer getControlNumberId() {
      return controlNumberId;
    } //end method

    public Integer getRowTS() {
      return rowTS;
    } //end method


    /**
     * This method loads the class argument passed in.
     *
     * @return java.lang.Class
     * @param className java.lang.String
     */
    static Class loadClass(String className) {
         // Wraps ClassNotFoundException in NoClassDefFoundError, an unchecked error, so this can
         // run inside the static LOGGER initializer.
         try {
             return Class.forName(className);
         } catch (ClassNotFoundException e) {
             throw new NoClassDefFoundError(e.getMessage());
         }
    } //end loadClass

    static Class controlNumbersClass;

} //end class
