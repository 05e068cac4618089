/*
 * Updates the state header record of an AS message in the database by running a stored procedure
 * with values taken from a business document. The static entry point builds a fresh instance,
 * whose constructor reads the state engine instance name from router properties. updateState then
 * fills a StateHdrData, binds its six fields in a fixed order and executes the call on the
 * caller's connection, closing the statement afterwards. Failures are printed and logged rather
 * than thrown.
 */
package com.ibm.bcg.ediint;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.stateeng.StateHdrData;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.sql.Connection;

public class ASUtility
{
    private static final String sourceClass = ASUtility.class.getName();
    private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

    protected String m_stateEngineInstName = null;
    protected static final String STATE_ENGINE_ID = "GlobalStateEngInstanceId";

    /**
     * If the property lookup throws, the name stays null and is later bound as SQL NULL.
     */
    public ASUtility()
    {
        String sourceMethod = "ASUtility";
        
        // Get the state engine instance name from the router properties
        try {
            RouterProperty vcProps = RouterProperty.getInstance();
            m_stateEngineInstName = vcProps.getProp(STATE_ENGINE_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * A new instance is created on every call, so the router property is read again each time.
     */
    public static void updateASState(BusinessDocument bdoc, Connection conn, int statehdrStatus) {
        ASUtility asUtility = new ASUtility();
        asUtility.updateState(bdoc, conn, statehdrStatus);
    }
    
    private boolean updateState(BusinessDocument vcDoc, Connection sqlConn, int statehdrStatus)
    {

        String sourceMethod = "updateState";
        debug(sourceMethod, "Upating the state status cd");

        StateHdrData stHdrData = new StateHdrData();
        stHdrData.setWorkType("AS");
        stHdrData.setProcInstanceId(vcDoc.getValue("ASMessageId"));
        stHdrData.setInitBusId(vcDoc.getValue("InitiatingPartnerBusinessId"));
        stHdrData.setStateInstanceName(m_stateEngineInstName);
        stHdrData.setStateStatusCode(statehdrStatus); 
        stHdrData.setExpectAck(getBooleanValue(vcDoc, "ASMDNRequested"));

        debug(sourceMethod, " in ASUTility hdrdata +:"+stHdrData.toString());

        int i;
        CallableStatementWrapper st = null;
        try
        {
            // The statement comes from the caller's connection, and the bindings below must follow
            // the procedure's parameter order.
            st = DBManager.getStatement("BP_STATE_HDRU_AH3", 0, 0, 6, sqlConn);
            i = 1;
            if (stHdrData.getWorkType() == null)
                st.setNull(i, java.sql.Types.VARCHAR);
            else
                st.setString(i, stHdrData.getWorkType());
            i++;
            if (stHdrData.getStateInstanceName() == null)
                st.setNull(i, java.sql.Types.VARCHAR);
            else
                st.setString(i, stHdrData.getStateInstanceName());
            i++;
            // A negative status such as -1 is sent as SQL NULL, while 0 and above are bound as
            // integers.
            if (stHdrData.getStateStatusCode() < 0)
                st.setNull(i, java.sql.Types.INTEGER);
            else
                st.setInt(i, stHdrData.getStateStatusCode());
            i++;
            if (stHdrData.getProcInstanceId() == null)
                st.setNull(i, java.sql.Types.VARCHAR);
            else
                st.setString(i, stHdrData.getProcInstanceId());
            i++;
            if (stHdrData.getInitBusId() == null)
                st.setNull(i, java.sql.Types.VARCHAR);
            else
                st.setString(i, stHdrData.getInitBusId());
            i++;
            // The acknowledgement flag is always sent as 1 or 0, never as NULL.
            st.setInt(i, (stHdrData.getExpectAck() ? 1 : 0));

            // After five increments from 1, i is 6 here, the count of bound parameters.
            debug(sourceMethod, "# params=" + i);

            st.execute();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            error(sourceMethod, "Error while executing the procedure ="+ e.getMessage());
            return false;
        }
        finally
        {
            // Errors while closing are swallowed so they cannot hide the result of the execute
            // step.
            try
            {
                if (st != null)
                {
                    st.close();
                    st = null;
                }
            }
            catch (Exception e)
            {

            }
        }
        return false;
    }
    
    /**
     * The attribute is looked up with a "TO" prefix, so "ASMDNRequested" reads "TOASMDNRequested".
     * Only Y, in either case, yields true; a missing value, N or anything else yields false.
     */
    protected boolean getBooleanValue(BusinessDocument vcDoc, String attribute) {
        boolean result = false;
        String val = vcDoc.getValue("TO" + attribute);
        if (val != null) {
            if (val.equalsIgnoreCase("N"))
                result = false;
            else if (val.equalsIgnoreCase("Y"))
                result = true;
        }
    
        return result;
    }
    
    private void debug(String sourceMethodName, String msg) {
        m_logger.debug(sourceClass, sourceMethodName, msg);
    }

    private void error(String sourceMethodName, String msg) {
        m_logger.error(sourceClass, sourceMethodName, msg);
    }
}
