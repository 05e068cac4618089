/*
 * Remote wrapper for the FTP user management bean, in which each FTPUserMgmt method surrounds one
 * call on the FTPUserMgmtBean instance with container work. Every method follows the same
 * sequence. It borrows an EJSDeployedSupport from the container and, if needed, packs its
 * arguments into an array. It then calls preInvoke with a fixed method index to obtain the bean,
 * delegates to the bean method of the same name, and finally calls postInvoke with that same index
 * before handing the support object back. Indices run 0 through 13 in the order the methods appear
 * here. A VCBaseException is recorded as checked and rethrown. Any other Throwable that is not a
 * RemoteException is recorded as unchecked and wrapped in a RemoteException.
 */
package com.ibm.bcg.consoleEJB.ftpuser.ftpuserMgmtEJB;

import com.ibm.bcg.consoleEJB.ftpuser.FTPConnStatisticsInfo;
import com.ibm.bcg.consoleEJB.ftpuser.FTPDBPropertiesInfo;
import com.ibm.bcg.consoleEJB.ftpuser.FTPStatisticsInfo;
import com.ibm.bcg.consoleEJB.ftpuser.FTPUserInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import com.ibm.ejs.container.EJSWrapper;

import java.util.List;

/**
 * Declares no fields: each call's state lives in its local variables and its borrowed
 * EJSDeployedSupport, while the container reference used by every method is inherited from
 * EJSWrapper.
 */
public class EJSRemoteStatelessftpuser_FTPUserMgmtHome_fb0e2a6b extends EJSWrapper implements FTPUserMgmt {
    /**
     * Does no setup of its own, so the wrapper depends entirely on what EJSWrapper provides.
     */
    public EJSRemoteStatelessftpuser_FTPUserMgmtHome_fb0e2a6b() throws java.rmi.RemoteException {
    }

    // Business interface methods.

    @Override
    public FTPDBPropertiesInfo getFTPDBProperties(ClientInfo clientInfo) throws VCBaseException, java.rmi.RemoteException {
        // Borrows the per-call support object; the inner finally below returns it on every exit
        // path.
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        // Stays null unless the container asks for the arguments, and in that case preInvoke
        // receives null.
        java.lang.Object[] _EJS_s = (java.lang.Object[]) null;
        // Declared outside the try so the bean's value is still in scope after the finally block,
        // where it is returned.
        FTPDBPropertiesInfo _EJS_result = null;
        try {
            // Only when the container reports that authorization needs the EJB arguments are they
            // copied into an array in parameter order; otherwise no array is allocated.
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[1];
                _EJS_s[0] = clientInfo;
            }
            // preInvoke with method index 0 does the container's pre-call work and returns the
            // bean instance, which is cast to FTPUserMgmtBean and then runs the real method;
            // postInvoke below must use the same index 0.
            _EJS_result = ((FTPUserMgmtBean) container.preInvoke(this, 0, s, _EJS_s)).getFTPDBProperties(clientInfo);
        } catch (VCBaseException ex) {
            // The application exception is marked as checked on the support object and then
            // rethrown unchanged, so postInvoke, which receives the same object, sees how the call
            // ended.
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (Throwable ex) {
            // Anything else is marked as unchecked and reaches the client as a RemoteException
            // with the original as its cause.
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                // Runs whether the bean call returned or threw, with the index that preInvoke
                // used.
                container.postInvoke(this, 0, s);
            } finally {
                // Nested finally so the support object still goes back to the container if
                // postInvoke itself throws.
                container.putEJSDeployedSupport(s);
            }
        }
        // Holds the bean's value exactly as returned; the wrapper neither copies nor checks it.
        return _EJS_result;
    }

    /**
     * Same bracket as getFTPDBProperties, with method index 1 in both preInvoke and postInvoke.
     */
    @Override
    public FTPStatisticsInfo getFTPStatistics(ClientInfo clientInfo) throws VCBaseException, java.rmi.RemoteException {
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = (java.lang.Object[]) null;
        FTPStatisticsInfo _EJS_result = null;
        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[1];
                _EJS_s[0] = clientInfo;
            }
            _EJS_result = ((FTPUserMgmtBean) container.preInvoke(this, 1, s, _EJS_s)).getFTPStatistics(clientInfo);
        } catch (VCBaseException ex) {
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 1, s);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return _EJS_result;
    }

    /**
     * Index 2, and the first two-argument method, so when built the argument array has two slots.
     */
    @Override
    public FTPUserInfo createFTPUser(ClientInfo clientInfo, FTPUserInfo ftpuserInfo) throws VCBaseException, java.rmi.RemoteException {
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = (java.lang.Object[]) null;
        FTPUserInfo _EJS_result = null;
        try {
            // Slot order follows the parameter order: clientInfo at 0, ftpuserInfo at 1.
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[2];
                _EJS_s[0] = clientInfo;
                _EJS_s[1] = ftpuserInfo;
            }
            // The FTPUserInfo returned is the bean's result, not the ftpuserInfo argument passed
            // in.
            _EJS_result = ((FTPUserMgmtBean) container.preInvoke(this, 2, s, _EJS_s)).createFTPUser(clientInfo, ftpuserInfo);
        } catch (VCBaseException ex) {
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 2, s);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return _EJS_result;
    }

    /**
     * Index 3; userName goes in slot 1 when the argument array is built.
     */
    @Override
    public FTPUserInfo getFTPUser(ClientInfo clientInfo, String userName) throws VCBaseException, java.rmi.RemoteException {
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = (java.lang.Object[]) null;
        FTPUserInfo _EJS_result = null;
        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[2];
                _EJS_s[0] = clientInfo;
                _EJS_s[1] = userName;
            }
            _EJS_result = ((FTPUserMgmtBean) container.preInvoke(this, 3, s, _EJS_s)).getFTPUser(clientInfo, userName);
        } catch (VCBaseException ex) {
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 3, s);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return _EJS_result;
    }

    /**
     * Index 4, with the same argument layout as createFTPUser; only the index passed to preInvoke
     * and postInvoke tells the two calls apart.
     */
    @Override
    public FTPUserInfo updateFTPUser(ClientInfo clientInfo, FTPUserInfo ftpuserInfo) throws VCBaseException, java.rmi.RemoteException {
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = (java.lang.Object[]) null;
        FTPUserInfo _EJS_result = null;
        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[2];
                _EJS_s[0] = clientInfo;
                _EJS_s[1] = ftpuserInfo;
            }
            _EJS_result = ((FTPUserMgmtBean) container.preInvoke(this, 4, s, _EJS_s)).updateFTPUser(clientInfo, ftpuserInfo);
        } catch (VCBaseException ex) {
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 4, s);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return _EJS_result;
    }

    /**
     * Index 5; the PagingInfo is forwarded as given, and this wrapper neither reads nor checks it.
     */
    @Override
    public ResultsList getFTPUserList(ClientInfo clientInfo, PagingInfo pageInfo) throws VCBaseException, java.rmi.RemoteException {
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = (java.lang.Object[]) null;
        ResultsList _EJS_result = null;
        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[2];
                _EJS_s[0] = clientInfo;
                _EJS_s[1] = pageInfo;
            }
            _EJS_result = ((FTPUserMgmtBean) container.preInvoke(this, 5, s, _EJS_s)).getFTPUserList(clientInfo, pageInfo);
        } catch (VCBaseException ex) {
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 5, s);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return _EJS_result;
    }

    /**
     * Index 6; forwards the connection statistics record and returns the bean's Integer unchanged.
     */
    @Override
    public Integer disconnectFTPServer(ClientInfo clientInfo, FTPConnStatisticsInfo connStatsInfo) throws VCBaseException, java.rmi.RemoteException {
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = (java.lang.Object[]) null;
        Integer _EJS_result = null;
        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[2];
                _EJS_s[0] = clientInfo;
                _EJS_s[1] = connStatsInfo;
            }
            _EJS_result = ((FTPUserMgmtBean) container.preInvoke(this, 6, s, _EJS_s)).disconnectFTPServer(clientInfo, connStatsInfo);
        } catch (VCBaseException ex) {
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 6, s);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return _EJS_result;
    }

    /**
     * Index 7, a one-argument form, so the array, when built, holds only clientInfo.
     */
    @Override
    public Integer resetStatistics(ClientInfo clientInfo) throws VCBaseException, java.rmi.RemoteException {
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = (java.lang.Object[]) null;
        Integer _EJS_result = null;
        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[1];
                _EJS_s[0] = clientInfo;
            }
            _EJS_result = ((FTPUserMgmtBean) container.preInvoke(this, 7, s, _EJS_s)).resetStatistics(clientInfo);
        } catch (VCBaseException ex) {
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 7, s);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return _EJS_result;
    }

    /**
     * Index 8, while stopFTPServer uses 9; a method added by copying this one needs its own index
     * in both container calls.
     */
    @Override
    public Integer startFTPServer(ClientInfo clientInfo) throws VCBaseException, java.rmi.RemoteException {
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = (java.lang.Object[]) null;
        Integer _EJS_result = null;
        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[1];
                _EJS_s[0] = clientInfo;
            }
            _EJS_result = ((FTPUserMgmtBean) container.preInvoke(this, 8, s, _EJS_s)).startFTPServer(clientInfo);
        } catch (VCBaseException ex) {
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 8, s);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return _EJS_result;
    }

    @Override
    public Integer stopFTPServer(ClientInfo clientInfo) throws VCBaseException, java.rmi.RemoteException {
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = (java.lang.Object[]) null;
        Integer _EJS_result = null;
        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[1];
                _EJS_s[0] = clientInfo;
            }
            _EJS_result = ((FTPUserMgmtBean) container.preInvoke(this, 9, s, _EJS_s)).stopFTPServer(clientInfo);
        } catch (VCBaseException ex) {
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 9, s);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return _EJS_result;
    }

    /**
     * Index 10; the FTPDBPropertiesInfo goes in slot 1, and the bean's Integer comes back
     * unchanged.
     */
    @Override
    public Integer updateFTPDBProperties(ClientInfo clientInfo, FTPDBPropertiesInfo ftpDBInfo) throws VCBaseException, java.rmi.RemoteException {
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = (java.lang.Object[]) null;
        Integer _EJS_result = null;
        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[2];
                _EJS_s[0] = clientInfo;
                _EJS_s[1] = ftpDBInfo;
            }
            _EJS_result = ((FTPUserMgmtBean) container.preInvoke(this, 10, s, _EJS_s)).updateFTPDBProperties(clientInfo, ftpDBInfo);
        } catch (VCBaseException ex) {
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 10, s);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return _EJS_result;
    }

    /**
     * Index 11; the bean's raw List is passed straight back with no copy or element check here.
     */
    @Override
    public List findAllFTPUsers(ClientInfo clientInfo) throws VCBaseException, java.rmi.RemoteException {
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = (java.lang.Object[]) null;
        List _EJS_result = null;
        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[1];
                _EJS_s[0] = clientInfo;
            }
            _EJS_result = ((FTPUserMgmtBean) container.preInvoke(this, 11, s, _EJS_s)).findAllFTPUsers(clientInfo);
        } catch (VCBaseException ex) {
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 11, s);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return _EJS_result;
    }

    /**
     * Index 12, with the same one-slot argument layout as findAllFTPUsers.
     */
    @Override
    public List getFTPConnStatistics(ClientInfo clientInfo) throws VCBaseException, java.rmi.RemoteException {
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = (java.lang.Object[]) null;
        List _EJS_result = null;
        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[1];
                _EJS_s[0] = clientInfo;
            }
            _EJS_result = ((FTPUserMgmtBean) container.preInvoke(this, 12, s, _EJS_s)).getFTPConnStatistics(clientInfo);
        } catch (VCBaseException ex) {
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 12, s);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return _EJS_result;
    }

    /**
     * Index 13, the last; being void, it keeps no result, but its exception handling and finally
     * steps match the other methods.
     */
    @Override
    public void deleteFTPUser(ClientInfo clientInfo, String userName) throws VCBaseException, java.rmi.RemoteException {
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = (java.lang.Object[]) null;
        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[2];
                _EJS_s[0] = clientInfo;
                _EJS_s[1] = userName;
            }
            ((FTPUserMgmtBean) container.preInvoke(this, 13, s, _EJS_s)).deleteFTPUser(clientInfo, userName);
        } catch (VCBaseException ex) {
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                // Must stay 13 to match the preInvoke call above.
                container.postInvoke(this, 13, s);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
    }
}
