/*
 * Session bean that starts and stops the enveloper worker on request and reports whether the start
 * worked. start() takes the worker from BCGEDIEnveloperWork.getInstance() and runs execute() on
 * it, but only when loadEnvelopers equals "true" in any letter case. stop() shuts down the worker
 * that start() stored, so it does nothing if start() never got that far. Set loadEnvelopers before
 * calling start(). The EJB lifecycle callbacks have no body.
 */
package com.ibm.bcg.edi.server;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class BCGEnveloperEngineBean implements SessionBean {
    /**
     * Any value other than "true" in any letter case makes start() skip the worker and return
     * false; a null value makes start() throw NullPointerException at equalsIgnoreCase.
     */
    private String loadEnvelopers = "true";
    /**
     * Stays null until start() runs with loading enabled; stop() uses that null to tell whether
     * there is a worker to shut down.
     */
    private BCGEDIEnveloperWork enveloperWork = null;

    private static final String sourceClass = BCGEnveloperEngineBean.class.getName();
    private BCGLogger bcgLogger =  LoggerFactory.getLoggerInstance(sourceClass);
    
    private SessionContext mySessionCtx;

    public SessionContext getSessionContext() {
        return mySessionCtx;
    }

    public void setSessionContext(SessionContext ctx) {
        mySessionCtx = ctx;
    }

    public void ejbCreate() throws CreateException {
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }

    public void ejbRemove() {
    }

    public boolean start() {
      
        // Stays false both when loading is disabled and when execute() fails, so callers cannot
        // tell these two cases apart.
        boolean started = false;
        String sourceMethod = "start";
        bcgLogger.debug(sourceClass,sourceMethod," startService() for BCGEnveloperEngine - invocation starts ");
        if (getLoadEnvelopers().equalsIgnoreCase("true")) {

            // Assigned before execute() runs, so stop() still calls shutdown() on a worker whose
            // execute() returned false.
            enveloperWork = BCGEDIEnveloperWork.getInstance();

            if (!enveloperWork.execute()) {
                bcgLogger.error(sourceClass,sourceMethod," Unable to start Enveloper Worker ");
            } else {
                bcgLogger.info(sourceClass,sourceMethod,"execute() method invoked on the Enveloper Work");
                started = true;
            }
        }
        bcgLogger.debug(sourceClass,sourceMethod," startService() for BCGEnveloperEngine - invocation ends ");
        return started;
    }

    public void stop() {
        String sourceMethod = "stop";
        bcgLogger.debug(sourceClass,sourceMethod," stopService() for BCGEnveloperEngine - invocation starts ");
      
        // the worker is only created when the envelopers were loaded
        if (enveloperWork != null) {
            enveloperWork.shutdown();
            bcgLogger.debug(sourceClass,sourceMethod," ** enveloper worker shutdown");
        }
               
        bcgLogger.debug(sourceClass,sourceMethod," stopService() for BCGEnveloperEngine - invocation ends ");
    }

    /**
     * @return Returns the loadEnvelopers.
     */
    public String getLoadEnvelopers() {
        return loadEnvelopers;
    }

    /**
     * @param loadEnvelopers
     *            The loadEnvelopers to set.
     */
    public void setLoadEnvelopers(String loadEnvelopers) {
        this.loadEnvelopers = loadEnvelopers;
    }
}
