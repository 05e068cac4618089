/*
 * Exposes the CertificateMgmt operations to remote clients by forwarding each call to a
 * CertificateMgmtBean that the EJB container supplies for the length of one call. The only shared
 * state is the container inherited from EJSWrapper; each method keeps its EJSDeployedSupport,
 * argument array and result in locals, so concurrent calls do not share those values through this
 * object. Every call runs one sequence: borrow a support object, build an argument array if the
 * container wants one, preInvoke with the method's index, call the bean, then postInvoke and
 * return the support object in nested finally blocks. A VCBaseException reaches the caller
 * unchanged, while a Throwable caught by the last clause is recorded as unchecked and rethrown
 * wrapped in a RemoteException.
 */
package com.ibm.bcg.consoleEJB.certificate.certificateMgmtEJB;

import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.consoleEJB.certificate.SetMgmtInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSWrapper;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;

/**
 * Remote-facing wrapper for CertificateMgmt. Every method follows the same shape: take an
 * EJSDeployedSupport from the inherited container, open the call with preInvoke, get the
 * CertificateMgmtBean from it, forward the call, then close with postInvoke and return the support
 * object. Each method has its own index, numbered 0 to 30 in declaration order. The index given to
 * preInvoke must match the one given to postInvoke in that same method, or the call would be
 * opened under one method and closed under another.
 */
public class EJSRemoteStatelesscertificate_CertificateMgmtHome_94d5f892
        extends EJSWrapper implements CertificateMgmt {

    /**
     * Only delegates to the EJSWrapper constructor. The state the methods rely on, such as
     * container, comes from the superclass.
     */
    public EJSRemoteStatelesscertificate_CertificateMgmtHome_94d5f892() throws RemoteException {
        super();
    }

    /**
     * Forwards createCertificate under index 0. This method is the reference for the shared
     * pattern; later methods note only how they differ.
     */
    @Override
    public CertificateInfo createCertificate(ClientInfo clientInfo, CertificateInfo certificateInfo, boolean runningInTxn)
            throws VCBaseException, RemoteException {
        // Taken before the try so the finally block can hand it back on every path. If this call
        // itself throws, nothing has been taken and nothing is returned. Each invocation gets its
        // own instance, so it stays local and is never stored in a field.
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        Object[] __jaccArgs = null;
        // Declared outside the try so that the return after the try statement can read it. Java
        // requires a local to be definitely assigned before it is read, and the assignment below
        // sits inside a try that can end early, so the initial null is needed for the method to be
        // accepted at all.
        CertificateInfo result = null;

        try {
            // The argument array is built only when the container asks for it; otherwise null is
            // passed to preInvoke. The elements must follow the parameter order of the method,
            // with clientInfo always first.
            if (container.doesJaccNeedsEJBArguments(this)) {
                // The length, three, equals the parameter count of createCertificate. If a
                // parameter were added without growing the array, the extra store would throw
                // ArrayIndexOutOfBoundsException, and the Throwable clause would turn that into a
                // RemoteException.
                __jaccArgs = new Object[3];
                __jaccArgs[0] = clientInfo;
                // Slot 1 holds a reference to the caller's CertificateInfo, the same one later
                // passed to the bean. Storing a reference in an array does not copy the object, so
                // what preInvoke can inspect is exactly what the bean receives.
                __jaccArgs[1] = certificateInfo;
                // The array holds Objects, so the primitive flag is boxed before it is stored.
                __jaccArgs[2] = new Boolean(runningInTxn);
            }

            // preInvoke sits inside the try, so anything it throws goes through the same catch
            // clauses and postInvoke still runs for index 0. The returned Object is cast to the
            // bean class; a failed cast is a Throwable and reaches the caller wrapped in a
            // RemoteException.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this, 0, __s, __jaccArgs);
            // The bean receives the parameters directly, not through the array, and gets the
            // primitive runningInTxn rather than the boxed copy in slot 2. The array is used only
            // by preInvoke.
            result = __bean.createCertificate(clientInfo, certificateInfo, runningInTxn);
        } catch (VCBaseException ex) {
            // The exception is recorded on __s before it is rethrown. The finally block runs after
            // this clause, so postInvoke for index 0 already sees it marked as a checked
            // exception.
            __s.setCheckedException(ex);
            // Rethrown unchanged, not wrapped, so a remote caller can catch the declared
            // VCBaseException type. This clause must stay above the Throwable clause: Java matches
            // catch clauses top to bottom and rejects any clause that follows a catch of its
            // supertype.
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            // Every other throwable, including runtime exceptions and errors from the bean or the
            // cast, is recorded as unchecked. It is then rethrown as a RemoteException with the
            // original kept as the cause. The message text is the same in every method.
            __s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            // The nested try makes putEJSDeployedSupport run even when postInvoke throws, so __s
            // always goes back to the container once it has been taken.
            try {
                // Runs on success and on every exception path, using the same index, 0, that
                // preInvoke used.
                container.postInvoke(this, 0, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }

        // Reached only after both finally blocks have finished, so the call has been closed and
        // __s handed back to the container before the result leaves this method. A null from the
        // bean is returned as null.
        return result;
    }

    /**
     * Forwards findCertificate under index 1. The argument array is clientInfo and certificateId.
     * The Integer id is already an object, so it is stored as is and not boxed.
     */
    @Override
    public CertificateInfo findCertificate(ClientInfo clientInfo, Integer certificateId) throws VCBaseException, RemoteException {
        // Borrowed per call as in createCertificate; once this line has returned, every exit of
        // the method passes through the putEJSDeployedSupport call at the end of the finally
        // block.
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        Object[] __jaccArgs = null;
        CertificateInfo result = null;

        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                // Two slots for the two parameters of findCertificate. The length has to follow
                // the parameter list, or preInvoke would see too few or too many arguments.
                __jaccArgs = new Object[2];
                __jaccArgs[0] = clientInfo;
                __jaccArgs[1] = certificateId;
            }

            // Index 1 is the number this wrapper gives findCertificate; the postInvoke call of
            // this method repeats it, and the two must be changed together.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this, 1, __s, __jaccArgs);
            // Whatever the bean returns, including null when nothing matches in the bean's own
            // logic, is stored here unchanged and handed back to the caller.
            result = __bean.findCertificate(clientInfo, certificateId);
        } catch (VCBaseException ex) {
            __s.setCheckedException(ex);
            // Same rule as in createCertificate: marked as checked on __s first, then rethrown as
            // the original object so the caller sees its real type.
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            __s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                // Runs for index 1 on a normal return and after any catch clause, because it sits
                // in the finally block.
                container.postInvoke(this, 1, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }

        return result;
    }

    /**
     * Forwards findCertificateByName under index 2. The array holds clientInfo, id and name in
     * that order. A null id or name is stored as null; this wrapper does no checking.
     */
    @Override
    public CertificateInfo findCertificateByName(ClientInfo clientInfo, Integer id, String name) throws VCBaseException, RemoteException {
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        Object[] __jaccArgs = null;
        CertificateInfo result = null;

        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                // Three slots for clientInfo, the Integer id and the String name. All three are
                // already objects, so each is stored as the reference passed in, null included.
                __jaccArgs = new Object[3];
                __jaccArgs[0] = clientInfo;
                __jaccArgs[1] = id;
                __jaccArgs[2] = name;
            }

            // Index 2 ties this call to findCertificateByName. The same number appears in
            // postInvoke below; a mismatch would open the call under one method and close it under
            // another.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this,
                            2,
                            __s,
                            __jaccArgs);
            // The bean is called with the same three references that were stored in the array, in
            // the same order: clientInfo, id, name.
            result = __bean.findCertificateByName(clientInfo, id, name);
        } catch (VCBaseException ex) {
            __s.setCheckedException(ex);
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            __s.setUncheckedException(ex);
            // Any runtime exception or error from the bean call arrives at this clause, is
            // recorded on __s as unchecked, and leaves this method as a RemoteException whose
            // cause is the original.
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 2, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }

        // Returns the bean's CertificateInfo once postInvoke and putEJSDeployedSupport have both
        // run.
        return result;
    }

    /**
     * Forwards parseCertificate under index 3, passing clientInfo and certificateInfo through
     * unchanged.
     */
    @Override
    public CertificateInfo parseCertificate(ClientInfo clientInfo, CertificateInfo certificateInfo) throws VCBaseException, RemoteException {
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        Object[] __jaccArgs = null;
        CertificateInfo result = null;

        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                // Two slots, matching the two parameters clientInfo and certificateInfo.
                __jaccArgs = new Object[2];
                __jaccArgs[0] = clientInfo;
                __jaccArgs[1] = certificateInfo;
            }

            // Index 3. parseKeystore takes the same two parameter types and uses index 4, so in
            // the preInvoke call, whose other arguments look alike for both, the index is what
            // tells the container which of the two methods is running.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this,
                            3,
                            __s,
                            __jaccArgs);
            // The bean's return value is passed through as is; this wrapper neither compares it
            // with nor merges it into the certificateInfo argument.
            result = __bean.parseCertificate(clientInfo, certificateInfo);
        } catch (VCBaseException ex) {
            __s.setCheckedException(ex);
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            __s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                // postInvoke is given index 3, the same as preInvoke above, on every path out of
                // the try.
                container.postInvoke(this, 3, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }

        return result;
    }

    /**
     * Forwards parseKeystore under index 4. It has the same two-argument shape as parseCertificate
     * but a different index, so the two must not be swapped when reordering.
     */
    @Override
    public CertificateInfo parseKeystore(ClientInfo clientInfo, CertificateInfo certificateInfo) throws VCBaseException, RemoteException {
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        Object[] __jaccArgs = null;
        CertificateInfo result = null;

        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                // Two slots, in parameter order, as in parseCertificate.
                __jaccArgs = new Object[2];
                __jaccArgs[0] = clientInfo;
                __jaccArgs[1] = certificateInfo;
            }

            // Index 4 appears twice in this method, here and in postInvoke. Reordering methods in
            // this class does not change the numbers, so each pair has to be kept correct by hand.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this,
                            4,
                            __s,
                            __jaccArgs);
            // Forwards both parameters unchanged; the certificate content is not read or altered
            // in this wrapper.
            result = __bean.parseKeystore(clientInfo, certificateInfo);
        } catch (VCBaseException ex) {
            __s.setCheckedException(ex);
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            __s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                // Closes the call under index 4, whether parseKeystore returned normally or threw.
                container.postInvoke(this, 4, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }

        return result;
    }

    /**
     * Forwards updateCertificate under index 5, with clientInfo and certificateInfo as the
     * arguments.
     */
    @Override
    public CertificateInfo updateCertificate(ClientInfo clientInfo, CertificateInfo certificateInfo) throws VCBaseException, RemoteException {
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        Object[] __jaccArgs = null;
        CertificateInfo result = null;

        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                // Two slots: clientInfo, then certificateInfo.
                __jaccArgs = new Object[2];
                __jaccArgs[0] = clientInfo;
                __jaccArgs[1] = certificateInfo;
            }

            // Index 5 identifies updateCertificate to the container; postInvoke below uses the
            // same value.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this,
                            5,
                            __s,
                            __jaccArgs);
            // The updated CertificateInfo returned by the bean becomes this method's result; no
            // field of it is touched here.
            result = __bean.updateCertificate(clientInfo, certificateInfo);
        } catch (VCBaseException ex) {
            __s.setCheckedException(ex);
            // The checked exception goes back to the caller as the same object, after being marked
            // on __s.
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            __s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 5, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }

        return result;
    }

    /**
     * Forwards updateFullCertificate under index 6. The three-slot array ends with the boxed flag,
     * the same as createCertificate.
     */
    @Override
    public CertificateInfo updateFullCertificate(ClientInfo clientInfo, CertificateInfo certificateInfo, boolean runningInTxn)
            throws VCBaseException, RemoteException {
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        Object[] __jaccArgs = null;
        CertificateInfo result = null;

        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                // Three slots, as in createCertificate, because updateFullCertificate also carries
                // the runningInTxn flag.
                __jaccArgs = new Object[3];
                __jaccArgs[0] = clientInfo;
                __jaccArgs[1] = certificateInfo;
                // Slot 2 holds a Boolean built from runningInTxn, for example true becomes a
                // Boolean whose value is true, while the bean call below still receives the
                // primitive.
                __jaccArgs[2] = new Boolean(runningInTxn);
            }

            // Index 6; postInvoke in the finally block repeats it.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this,
                            6,
                            __s,
                            __jaccArgs);
            // The three parameters go to the bean in their declared order.
            result = __bean.updateFullCertificate(clientInfo, certificateInfo, runningInTxn);
        } catch (VCBaseException ex) {
            __s.setCheckedException(ex);
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            __s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                // Index 6 again, so the container closes the same method it opened.
                container.postInvoke(this, 6, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }

        return result;
    }

    /**
     * Forwards uploadCertificates under index 7. The flag is boxed into the third slot only when
     * the argument array is built; the bean call itself receives the primitive.
     */
    @Override
    public CertificateInfo uploadCertificates(ClientInfo clientInfo, CertificateInfo certificateInfo, boolean runningInTxn)
            throws VCBaseException, RemoteException {
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        Object[] __jaccArgs = null;
        CertificateInfo result = null;

        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                // Three slots in the order clientInfo, certificateInfo, runningInTxn, the same
                // order the bean call uses.
                __jaccArgs = new Object[3];
                __jaccArgs[0] = clientInfo;
                __jaccArgs[1] = certificateInfo;
                __jaccArgs[2] = new Boolean(runningInTxn);
            }

            // Index 7 identifies uploadCertificates in both preInvoke and postInvoke.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this,
                            7,
                            __s,
                            __jaccArgs);
            // The bean's CertificateInfo is returned as is; no count or list of uploaded items is
            // built here.
            result = __bean.uploadCertificates(clientInfo, certificateInfo, runningInTxn);
        } catch (VCBaseException ex) {
            __s.setCheckedException(ex);
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            __s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                // Closes the call under index 7 on every path out of the try.
                container.postInvoke(this, 7, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }

        return result;
    }

    /**
     * Forwards createSet under index 8, passing clientInfo and setInfo.
     */
    @Override
    public SetMgmtInfo createSet(ClientInfo clientInfo, SetMgmtInfo setInfo) throws VCBaseException, RemoteException {
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        Object[] __jaccArgs = null;
        // Typed SetMgmtInfo. In declaration order this is the first method that returns a
        // SetMgmtInfo rather than a CertificateInfo; indices 8 through 13 all return SetMgmtInfo.
        SetMgmtInfo result = null;

        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                // Two slots for clientInfo and setInfo.
                __jaccArgs = new Object[2];
                __jaccArgs[0] = clientInfo;
                __jaccArgs[1] = setInfo;
            }

            // Index 8, the first of the six set methods that return SetMgmtInfo, which run through
            // index 13.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this, 8, __s, __jaccArgs);
            // Returns whatever SetMgmtInfo the bean produces for the new set; the setInfo argument
            // itself is only passed along.
            result = __bean.createSet(clientInfo, setInfo);
        } catch (VCBaseException ex) {
            __s.setCheckedException(ex);
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            __s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                // postInvoke uses 8, matching preInvoke, so the container closes createSet.
                container.postInvoke(this, 8, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }

        return result;
    }

    /**
     * Forwards the SetMgmtInfo overload of getSetConfigInfo under index 9. The overload that takes
     * two Integer ids uses index 21. Both share a name, so the index, not the name, tells them
     * apart.
     */
    @Override
    public SetMgmtInfo getSetConfigInfo(ClientInfo clientInfo, SetMgmtInfo setInfo) throws VCBaseException, RemoteException {
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        Object[] __jaccArgs = null;
        SetMgmtInfo result = null;

        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                // Two slots, clientInfo and setInfo, unlike the three slots of the Integer-pair
                // overload at index 21.
                __jaccArgs = new Object[2];
                __jaccArgs[0] = clientInfo;
                __jaccArgs[1] = setInfo;
            }

            // Java picks this overload from the static argument types when the caller is compiled;
            // the index here is what carries that choice to the container, since both overloads
            // share a name.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this,
                            9,
                            __s,
                            __jaccArgs);
            // Resolves to the bean's SetMgmtInfo overload, because setInfo is statically typed
            // SetMgmtInfo; the result is a single SetMgmtInfo, not a List.
            result = __bean.getSetConfigInfo(clientInfo, setInfo);
        } catch (VCBaseException ex) {
            __s.setCheckedException(ex);
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            __s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                // Index 9 again, kept distinct from the 21 used by the other overload.
                container.postInvoke(this, 9, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }

        return result;
    }

    /**
     * Forwards getSetInfo under index 10, with clientInfo and setId as the arguments.
     */
    @Override
    public SetMgmtInfo getSetInfo(ClientInfo clientInfo, Integer setId) throws VCBaseException, RemoteException {
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        Object[] __jaccArgs = null;
        SetMgmtInfo result = null;

        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                // Two slots: clientInfo and the Integer setId, stored without conversion.
                __jaccArgs = new Object[2];
                __jaccArgs[0] = clientInfo;
                __jaccArgs[1] = setId;
            }

            // Index 10 identifies getSetInfo; postInvoke below uses the same value.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this, 10, __s, __jaccArgs);
            // The bean looks the set up by setId; this wrapper only forwards the id and returns
            // the bean's answer.
            result = __bean.getSetInfo(clientInfo, setId);
        } catch (VCBaseException ex) {
            __s.setCheckedException(ex);
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            __s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 10, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }

        return result;
    }

    /**
     * Forwards getSetInfoByName under index 11. The array holds clientInfo, id and name in
     * parameter order.
     */
    @Override
    public SetMgmtInfo getSetInfoByName(ClientInfo clientInfo, Integer id, String name) throws VCBaseException, RemoteException {
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        Object[] __jaccArgs = null;
        SetMgmtInfo result = null;

        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                // Three slots in parameter order: clientInfo, id, name.
                __jaccArgs = new Object[3];
                __jaccArgs[0] = clientInfo;
                __jaccArgs[1] = id;
                __jaccArgs[2] = name;
            }

            // Index 11, repeated in this method's postInvoke.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this,
                            11,
                            __s,
                            __jaccArgs);
            // The same id and name references that went into the array are passed on to the bean.
            result = __bean.getSetInfoByName(clientInfo, id, name);
        } catch (VCBaseException ex) {
            __s.setCheckedException(ex);
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            __s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 11, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }

        return result;
    }

    /**
     * Forwards updateSet under index 12, passing clientInfo and setInfo.
     */
    @Override
    public SetMgmtInfo updateSet(ClientInfo clientInfo, SetMgmtInfo setInfo) throws VCBaseException, RemoteException {
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        Object[] __jaccArgs = null;
        SetMgmtInfo result = null;

        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                // Two slots, clientInfo and setInfo.
                __jaccArgs = new Object[2];
                __jaccArgs[0] = clientInfo;
                __jaccArgs[1] = setInfo;
            }

            // Index 12 for updateSet; postInvoke below matches it.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this, 12, __s, __jaccArgs);
            // Result is the bean's SetMgmtInfo; nothing in this wrapper merges it with setInfo.
            result = __bean.updateSet(clientInfo, setInfo);
        } catch (VCBaseException ex) {
            __s.setCheckedException(ex);
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            __s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 12, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }

        return result;
    }

    /**
     * Forwards updateSetConfig under index 13. It has the same argument shape as updateSet, with
     * its own index.
     */
    @Override
    public SetMgmtInfo updateSetConfig(ClientInfo clientInfo, SetMgmtInfo setInfo) throws VCBaseException, RemoteException {
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        Object[] __jaccArgs = null;
        SetMgmtInfo result = null;

        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                // Two slots, the same layout as updateSet.
                __jaccArgs = new Object[2];
                __jaccArgs[0] = clientInfo;
                __jaccArgs[1] = setInfo;
            }

            // Index 13, the last of the SetMgmtInfo-returning methods; updateSet uses 12 with
            // identical parameters, so only the index separates them in the container.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this,
                            13,
                            __s,
                            __jaccArgs);
            // Forwards clientInfo and setInfo unchanged to the bean's updateSetConfig.
            result = __bean.updateSetConfig(clientInfo, setInfo);
        } catch (VCBaseException ex) {
            __s.setCheckedException(ex);
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            __s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 13, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }

        return result;
    }

    /**
     * Forwards getWhereusedSetConnection under index 14. The PagingInfo is passed through
     * untouched, and the ResultsList returned is whatever the bean produced.
     */
    @Override
    public ResultsList getWhereusedSetConnection(ClientInfo clientInfo, PagingInfo pagingInfo)
            throws VCBaseException, RemoteException {
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        Object[] __jaccArgs = null;
        // Typed ResultsList; in this wrapper only getWhereusedSetConnection returns that type,
        // while the other collection results are plain List.
        ResultsList result = null;

        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                __jaccArgs = new Object[2];
                __jaccArgs[0] = clientInfo;
                // The PagingInfo reference goes into slot 1 as is; no page size or offset is read
                // here.
                __jaccArgs[1] = pagingInfo;
            }

            // Index 14; postInvoke below repeats it.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this,
                            14,
                            __s,
                            __jaccArgs);
            // Returns the bean's ResultsList unchanged, so any paging applied is the bean's.
            result = __bean.getWhereusedSetConnection(clientInfo, pagingInfo);
        } catch (VCBaseException ex) {
            __s.setCheckedException(ex);
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            __s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 14, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }

        return result;
    }

    /**
     * Forwards finishTransWizard under index 15. The raw HashMap is handed to the bean and the
     * bean's HashMap is returned; no keys are read here.
     */
    @Override
    public HashMap finishTransWizard(ClientInfo clientInfo, HashMap params) throws VCBaseException, RemoteException {
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        Object[] __jaccArgs = null;
        HashMap result = null;

        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                // Slot 1 holds the same HashMap reference the bean receives; no copy of params is
                // made.
                __jaccArgs = new Object[2];
                __jaccArgs[0] = clientInfo;
                __jaccArgs[1] = params;
            }

            // Index 15 for finishTransWizard, matched in the postInvoke call below.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this,
                            15,
                            __s,
                            __jaccArgs);
            // The raw HashMap result is taken from the bean without reading or checking any of its
            // entries.
            result = __bean.finishTransWizard(clientInfo, params);
        } catch (VCBaseException ex) {
            __s.setCheckedException(ex);
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            __s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 15, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }

        return result;
    }

    /**
     * Forwards findCertTypeCertificates under index 16 and returns the bean's raw List as is.
     */
    @Override
    public List findCertTypeCertificates(ClientInfo clientInfo, CertificateInfo certificateInfo)
            throws VCBaseException, RemoteException {
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        Object[] __jaccArgs = null;
        // A raw List, as the interface declares; element types are not checked at this layer.
        List result = null;

        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                __jaccArgs = new Object[2];
                __jaccArgs[0] = clientInfo;
                __jaccArgs[1] = certificateInfo;
            }

            // Index 16; postInvoke below uses the same value.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this,
                            16,
                            __s,
                            __jaccArgs);
            // Returns the bean's List directly, with no wrapping or copying.
            result = __bean.findCertTypeCertificates(clientInfo, certificateInfo);
        } catch (VCBaseException ex) {
            __s.setCheckedException(ex);
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            __s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 16, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }

        return result;
    }

    /**
     * Forwards findPartnerCertSets under index 17. partnerId and certTypeId take slots 1 and 2 in that
     * order, matching the bean call.
     */
    @Override
    public List findPartnerCertSets(ClientInfo clientInfo, Integer partnerId, Integer certTypeId)
            throws VCBaseException, RemoteException {
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        Object[] __jaccArgs = null;
        List result = null;

        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                // Three slots: clientInfo, partnerId, certTypeId, all object types, so nothing is
                // boxed.
                __jaccArgs = new Object[3];
                __jaccArgs[0] = clientInfo;
                __jaccArgs[1] = partnerId;
                __jaccArgs[2] = certTypeId;
            }

            // Index 17 identifies findPartnerCertSets; the finally block closes it with 17 too.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this,
                            17,
                            __s,
                            __jaccArgs);
            // The two Integer ids reach the bean in the same order they were stored in the array.
            result = __bean.findPartnerCertSets(clientInfo, partnerId, certTypeId);
        } catch (VCBaseException ex) {
            __s.setCheckedException(ex);
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            __s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 17, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }

        return result;
    }

    /**
     * Forwards findPartnerCertificates under index 18. The argument layout is the same as
     * findPartnerCertSets, but the index differs.
     */
    @Override
    public List findPartnerCertificates(ClientInfo clientInfo, Integer partnerId, Integer searchFlg)
            throws VCBaseException, RemoteException {
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        Object[] __jaccArgs = null;
        List result = null;

        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                __jaccArgs = new Object[3];
                __jaccArgs[0] = clientInfo;
                __jaccArgs[1] = partnerId;
                // searchFlg here is an Integer and is stored unconverted; removeSetWithLnks has a
                // parameter of the same name typed String.
                __jaccArgs[2] = searchFlg;
            }

            // Index 18. findPartnerCertSets has the same three parameter types under index 17, so
            // only the index separates them for the container.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this,
                            18,
                            __s,
                            __jaccArgs);
            // The bean's List is returned as is, including null if the bean returns null.
            result = __bean.findPartnerCertificates(clientInfo, partnerId, searchFlg);
        } catch (VCBaseException ex) {
            __s.setCheckedException(ex);
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            __s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 18, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }

        return result;
    }

    /**
     * Forwards getCertTypePartnerSets under index 19. The array holds clientInfo, certificateInfo
     * and id, in that order.
     */
    @Override
    public List getCertTypePartnerSets(ClientInfo clientInfo, CertificateInfo certificateInfo, Integer id)
            throws VCBaseException, RemoteException {
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        Object[] __jaccArgs = null;
        List result = null;

        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                // Three slots in parameter order: clientInfo, certificateInfo, then the Integer
                // id.
                __jaccArgs = new Object[3];
                __jaccArgs[0] = clientInfo;
                __jaccArgs[1] = certificateInfo;
                __jaccArgs[2] = id;
            }

            // Index 19; the postInvoke of this method uses 19 as well.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this,
                            19,
                            __s,
                            __jaccArgs);
            // All three references pass straight to the bean's getCertTypePartnerSets.
            result = __bean.getCertTypePartnerSets(clientInfo, certificateInfo, id);
        } catch (VCBaseException ex) {
            __s.setCheckedException(ex);
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            __s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 19, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }

        return result;
    }

    /**
     * Forwards getPartnerSets under index 20, with clientInfo, partnerId and searchFlg as the
     * arguments.
     */
    @Override
    public List getPartnerSets(ClientInfo clientInfo, Integer partnerId, Integer searchFlg)
            throws VCBaseException, RemoteException {
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        Object[] __jaccArgs = null;
        List result = null;

        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                __jaccArgs = new Object[3];
                __jaccArgs[0] = clientInfo;
                // Slots 1 and 2 hold partnerId and searchFlg, both Integer, stored without
                // conversion.
                __jaccArgs[1] = partnerId;
                __jaccArgs[2] = searchFlg;
            }

            // Index 20 for getPartnerSets; it has the same parameter types as
            // findPartnerCertificates at index 18.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this,
                            20,
                            __s,
                            __jaccArgs);
            // Returns the bean's List unchanged.
            result = __bean.getPartnerSets(clientInfo, partnerId, searchFlg);
        } catch (VCBaseException ex) {
            __s.setCheckedException(ex);
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            __s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 20, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }

        return result;
    }

    /**
     * Forwards the Integer-pair overload of getSetConfigInfo under index 21, kept apart from index
     * 9 of the SetMgmtInfo overload. The return type is List here, not SetMgmtInfo.
     */
    @Override
    public List getSetConfigInfo(ClientInfo clientInfo, Integer fromPartnerId, Integer toPartnerId)
            throws VCBaseException, RemoteException {
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        Object[] __jaccArgs = null;
        List result = null;

        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                __jaccArgs = new Object[3];
                __jaccArgs[0] = clientInfo;
                // Slots 1 and 2 hold fromPartnerId and toPartnerId in that order; swapping them
                // would change what preInvoke sees without changing the bean call.
                __jaccArgs[1] = fromPartnerId;
                __jaccArgs[2] = toPartnerId;
            }

            // Index 21 is reserved for this Integer-pair overload; postInvoke below uses the same
            // number.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this, 21, __s, __jaccArgs);
            // Java selects the bean's Integer-pair overload here from the static types of
            // fromPartnerId and toPartnerId, so this call cannot reach the SetMgmtInfo version.
            result = __bean.getSetConfigInfo(clientInfo, fromPartnerId, toPartnerId);
        } catch (VCBaseException ex) {
            __s.setCheckedException(ex);
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            __s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 21, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }

        return result;
    }

    /**
     * Forwards getWhereusedCert under index 22, passing clientInfo and certificateId.
     */
    @Override
    public List getWhereusedCert(ClientInfo clientInfo, Integer certificateId) throws VCBaseException, RemoteException {
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        Object[] __jaccArgs = null;
        List result = null;

        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                __jaccArgs = new Object[2];
                // Two slots, clientInfo and the Integer certificateId.
                __jaccArgs[0] = clientInfo;
                __jaccArgs[1] = certificateId;
            }

            // Index 22 identifies getWhereusedCert in both preInvoke and postInvoke.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this,
                            22,
                            __s,
                            __jaccArgs);
            // Forwards the id and returns the bean's List of results unchanged.
            result = __bean.getWhereusedCert(clientInfo, certificateId);
        } catch (VCBaseException ex) {
            __s.setCheckedException(ex);
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            __s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 22, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }

        return result;
    }

    /**
     * Forwards getWhereusedSetMgmt under index 23. It takes a PagingInfo like
     * getWhereusedSetConnection, but returns a List rather than a ResultsList.
     */
    @Override
    public List getWhereusedSetMgmt(ClientInfo clientInfo, PagingInfo pagingInfo)
            throws VCBaseException, RemoteException {
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        Object[] __jaccArgs = null;
        List result = null;

        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                __jaccArgs = new Object[2];
                __jaccArgs[0] = clientInfo;
                // The PagingInfo reference is stored in slot 1 as passed in, as in
                // getWhereusedSetConnection.
                __jaccArgs[1] = pagingInfo;
            }

            // Index 23; postInvoke below repeats it.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this,
                            23,
                            __s,
                            __jaccArgs);
            // Result is a plain List from the bean, not a ResultsList, even though the input is a
            // PagingInfo.
            result = __bean.getWhereusedSetMgmt(clientInfo, pagingInfo);
        } catch (VCBaseException ex) {
            __s.setCheckedException(ex);
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            __s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 23, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }

        return result;
    }

    /**
     * Forwards insertOperatorDefaultCertSets under index 24. The boolean flag is boxed into the
     * third slot only when the argument array is built.
     */
    @Override
    public List insertOperatorDefaultCertSets(ClientInfo clientInfo, CertificateInfo certificateInfo, boolean runningInTxn)
            throws VCBaseException, RemoteException {
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        Object[] __jaccArgs = null;
        List result = null;

        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                __jaccArgs = new Object[3];
                __jaccArgs[0] = clientInfo;
                __jaccArgs[1] = certificateInfo;
                // runningInTxn is boxed for slot 2; this is the fourth and last method in this
                // wrapper that carries that flag, after createCertificate, updateFullCertificate
                // and uploadCertificates.
                __jaccArgs[2] = new Boolean(runningInTxn);
            }

            // Index 24, matched in this method's postInvoke.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this,
                            24,
                            __s,
                            __jaccArgs);
            // The bean receives the primitive flag, not the boxed copy stored in the array.
            result = __bean.insertOperatorDefaultCertSets(clientInfo, certificateInfo, runningInTxn);
        } catch (VCBaseException ex) {
            __s.setCheckedException(ex);
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            __s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 24, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }

        return result;
    }

    /**
     * Forwards loadAliasesFromKeyStore under index 25, passing clientInfo and certificateInfo.
     */
    @Override
    public List loadAliasesFromKeyStore(ClientInfo clientInfo, CertificateInfo certificateInfo)
            throws VCBaseException, RemoteException {
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        Object[] __jaccArgs = null;
        List result = null;

        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                __jaccArgs = new Object[2];
                // Two slots, clientInfo and certificateInfo.
                __jaccArgs[0] = clientInfo;
                __jaccArgs[1] = certificateInfo;
            }

            // Index 25 identifies loadAliasesFromKeyStore; the finally block closes it with 25.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this,
                            25,
                            __s,
                            __jaccArgs);
            // Returns the bean's List unchanged; no alias is read or filtered here.
            result = __bean.loadAliasesFromKeyStore(clientInfo, certificateInfo);
        } catch (VCBaseException ex) {
            __s.setCheckedException(ex);
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            __s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 25, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }

        return result;
    }

    /**
     * Forwards selectRootCertificates under index 26. The Timestamp is stored in the array and
     * passed on without any conversion.
     */
    @Override
    public List selectRootCertificates(ClientInfo clientInfo, Timestamp timestamp)
            throws VCBaseException, RemoteException {
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        Object[] __jaccArgs = null;
        List result = null;

        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                __jaccArgs = new Object[2];
                __jaccArgs[0] = clientInfo;
                // The Timestamp is already an object, so it is stored without boxing; a null
                // timestamp is stored and forwarded as null.
                __jaccArgs[1] = timestamp;
            }

            // Index 26; postInvoke below uses the same value.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this,
                            26,
                            __s,
                            __jaccArgs);
            // The timestamp reaches the bean as the same object, with no conversion or time-zone
            // handling here.
            result = __bean.selectRootCertificates(clientInfo, timestamp);
        } catch (VCBaseException ex) {
            __s.setCheckedException(ex);
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            __s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 26, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }

        return result;
    }

    /**
     * Forwards updateOperatorDefaultCertSets under index 27, with clientInfo and certificateInfo
     * as the arguments.
     */
    @Override
    public List updateOperatorDefaultCertSets(ClientInfo clientInfo, CertificateInfo certificateInfo)
            throws VCBaseException, RemoteException {
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        Object[] __jaccArgs = null;
        List result = null;

        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                __jaccArgs = new Object[2];
                // Two slots in parameter order.
                __jaccArgs[0] = clientInfo;
                __jaccArgs[1] = certificateInfo;
            }

            // Index 27 for updateOperatorDefaultCertSets; the Full variant uses 28.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this,
                            27,
                            __s,
                            __jaccArgs);
            // Returns the bean's List as is.
            result = __bean.updateOperatorDefaultCertSets(clientInfo, certificateInfo);
        } catch (VCBaseException ex) {
            __s.setCheckedException(ex);
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            __s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 27, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }

        return result;
    }

    /**
     * Forwards updateOperatorDefaultCertSetsFull under index 28. It has the same arguments as the
     * non-Full variant, with its own index.
     */
    @Override
    public List updateOperatorDefaultCertSetsFull(ClientInfo clientInfo, CertificateInfo certificateInfo)
            throws VCBaseException, RemoteException {
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        Object[] __jaccArgs = null;
        List result = null;

        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                __jaccArgs = new Object[2];
                // Same two-slot layout as updateOperatorDefaultCertSets.
                __jaccArgs[0] = clientInfo;
                __jaccArgs[1] = certificateInfo;
            }

            // Index 28 keeps this method separate from the non-Full variant in the container,
            // since their arguments look alike.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this,
                            28,
                            __s,
                            __jaccArgs);
            // Forwards to the bean's Full variant and returns its List unchanged.
            result = __bean.updateOperatorDefaultCertSetsFull(clientInfo, certificateInfo);
        } catch (VCBaseException ex) {
            __s.setCheckedException(ex);
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            __s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 28, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }

        return result;
    }

    /**
     * Forwards removeCertificate under index 29. Nothing is returned, so there is no result
     * variable, but the same exception handling and the same paired postInvoke and return of __s
     * apply.
     */
    @Override
    public void removeCertificate(ClientInfo clientInfo, Integer certificateId) throws VCBaseException, RemoteException {
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        // No result variable follows, as this method returns void; only the support object and the
        // argument array are kept.
        Object[] __jaccArgs = null;

        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                __jaccArgs = new Object[2];
                __jaccArgs[0] = clientInfo;
                __jaccArgs[1] = certificateId;
            }

            // Index 29 for removeCertificate; its postInvoke below uses the same number.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this,
                            29,
                            __s,
                            __jaccArgs);
            // The only outcome of this bean call is whether it throws; a normal return goes
            // straight to the finally block and then back to the caller.
            __bean.removeCertificate(clientInfo, certificateId);
        } catch (VCBaseException ex) {
            __s.setCheckedException(ex);
            // A checked failure from the removal is marked on __s and rethrown as the original
            // VCBaseException.
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            __s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 29, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }

    }

    /**
     * Forwards removeSetWithLnks under index 30. This is the only method with four arguments, so
     * the argument array has four slots: clientInfo, setId, partnerId and searchFlg. Like
     * removeCertificate it returns nothing.
     */
    @Override
    public void removeSetWithLnks(ClientInfo clientInfo, Integer setId, Integer partnerId, String searchFlg)
            throws VCBaseException, RemoteException {
        EJSDeployedSupport __s = container.getEJSDeployedSupport(this);
        Object[] __jaccArgs = null;

        try {
            if (container.doesJaccNeedsEJBArguments(this)) {
                __jaccArgs = new Object[4];
                __jaccArgs[0] = clientInfo;
                __jaccArgs[1] = setId;
                __jaccArgs[2] = partnerId;
                // searchFlg is a String here, unlike the Integer searchFlg parameters elsewhere in
                // this wrapper, and is stored in slot 3 as passed in.
                __jaccArgs[3] = searchFlg;
            }

            // Index 30, the highest index in use, repeated in the postInvoke call below.
            CertificateMgmtBean __bean =
                    (CertificateMgmtBean) container.preInvoke(this,
                            30,
                            __s,
                            __jaccArgs);
            // The four arguments go to the bean in the same order they fill the array: clientInfo,
            // setId, partnerId, searchFlg.
            __bean.removeSetWithLnks(clientInfo, setId, partnerId, searchFlg);
        } catch (VCBaseException ex) {
            __s.setCheckedException(ex);
            // Rethrown unchanged after being marked on __s, as in every other method here.
            throw ex;
        } catch (RemoteException ex) {
            __s.setUncheckedException(ex);
        } catch (Throwable ex) {
            __s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                // Closes the call with index 30, the last index in use. A new method added to this
                // wrapper would need an index of its own, used in both its preInvoke and its
                // postInvoke.
                container.postInvoke(this, 30, __s);
            } finally {
                container.putEJSDeployedSupport(__s);
            }
        }
    }
}
