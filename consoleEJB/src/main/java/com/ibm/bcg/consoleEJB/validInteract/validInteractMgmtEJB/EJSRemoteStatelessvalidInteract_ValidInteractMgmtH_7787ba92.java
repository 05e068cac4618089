/*
 * Exposes the ValidInteractMgmt remote interface by forwarding each call, argument for argument,
 * to a ValidInteractMgmtBean instance that the EJB container supplies. Every business method
 * follows one pattern: take a per-call EJSDeployedSupport from the container, pack the arguments
 * into an Object array only if the container asks for them, call preInvoke with a fixed method
 * index to get the bean, delegate, then call postInvoke with the same index and give the support
 * object back. The only shared state is the inherited container reference; the support object,
 * bean reference and result are locals of each call. VCBaseException is recorded as checked and
 * rethrown unchanged, while throwables outside the declared types are recorded as unchecked and
 * wrapped in RemoteException.
 */
package com.ibm.bcg.consoleEJB.validInteract.validInteractMgmtEJB;

import com.ibm.bcg.consoleEJB.validInteract.TransformMapInfo;
import com.ibm.bcg.consoleEJB.validInteract.ValidObjInteractInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

/**
 * Remote wrapper whose methods hold no logic of their own; the bean's work happens inside the
 * delegated call between preInvoke and postInvoke. Indices 0 through 23 are assigned one per
 * method in declaration order, and the container uses them to tell the methods apart, including
 * the two findValidObjectInteract overloads, which get 6 and 7.
 */
public class EJSRemoteStatelessvalidInteract_ValidInteractMgmtH_7787ba92 extends com.ibm.ejs.container.EJSWrapper implements ValidInteractMgmt
{
    /**
     * Creates a transform map under method index 0 and returns whatever TransformMapInfo the bean
     * hands back.
     */
    public TransformMapInfo createTransformMap(ClientInfo info, TransformMapInfo transformMapInfo)
        throws com.ibm.bcg.shared.VCBaseException, java.rmi.RemoteException
    {
        // Stays null until preInvoke returns; the bean is reached only through the container and
        // is never kept between calls, because it lives in this local.
        ValidInteractMgmtBean beanRef = null;
        // Taken fresh for each call; the nested finally at the end gives it back on every exit
        // path, including when postInvoke itself throws.
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        // Left null unless the container asks for the arguments, so no array is allocated when it
        // does not.
        java.lang.Object[] _EJS_s = null;
        // Stays null if the bean call fails before assigning it, which only matters on paths that
        // end by throwing.
        TransformMapInfo result = null;

        try
        {
            // Arguments are packed in declared parameter order, so slot 0 holds the ClientInfo and
            // slot 1 the map; when this check is false preInvoke receives null instead of an
            // array.
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[2];
                _EJS_s[0] = info;
                _EJS_s[1] = transformMapInfo;
            }
            // Index 0 names createTransformMap to the container. preInvoke runs before the bean is
            // touched, and its return value is cast to the concrete bean class so that the next
            // line is a plain method call.
            beanRef = (ValidInteractMgmtBean)container.preInvoke(this, 0, s, _EJS_s);
            // The bean's return value, null included, becomes the caller's result once postInvoke
            // and the hand-back have completed.
            result = beanRef.createTransformMap(info, transformMapInfo);

        }
        catch (com.ibm.bcg.shared.VCBaseException ex)
        {
            // Recorded on s before the rethrow, so postInvoke, which receives s, learns that the
            // call ended with this declared exception.
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (java.lang.Throwable ex)
        {
            // Catches any other failure, such as a RuntimeException or Error from the bean or from
            // preInvoke, and records it as unchecked on s before the wrap below.
            s.setUncheckedException(ex);
            // Wrapping keeps to the remote signature: the client sees a RemoteException whose
            // cause is the original throwable.
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            // postInvoke runs on success and on every exception path, and it gets the same index 0
            // that was passed to preInvoke.
            try
            {
                container.postInvoke(this, 0, s);
            }
            finally
            {
                // The inner finally makes sure the support object is given back even when
                // postInvoke throws.
                container.putEJSDeployedSupport(s);
            }
        }

        // Reached only after postInvoke and the hand-back have both finished without throwing.
        return result;
    }

    /**
     * Looks up a transform map by filename through the bean under index 1. The filename is passed
     * on as given, null included, because this wrapper makes no checks of its own.
     */
    public TransformMapInfo findTransformMapByFilename(ClientInfo info, String filename)
        throws com.ibm.bcg.shared.VCBaseException, java.rmi.RemoteException
    {
        ValidInteractMgmtBean beanRef = null;
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = null;
        TransformMapInfo result = null;

        try
        {
            // When the container asks for the arguments, slot 1 carries the filename string
            // itself.
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[2];
                _EJS_s[0] = info;
                _EJS_s[1] = filename;
            }
            // Index 1 must match the postInvoke call in the finally block below so the container
            // pairs the two halves of the same invocation.
            beanRef = (ValidInteractMgmtBean)container.preInvoke(this, 1, s, _EJS_s);
            result = beanRef.findTransformMapByFilename(info, filename);

        }
        catch (com.ibm.bcg.shared.VCBaseException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (java.lang.Throwable ex)
        {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 1, s);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }

        return result;
    }

    /**
     * Finds the transform map tied to an interaction id under index 2. The id is an Integer
     * object, so a null id reaches the bean without any unboxing error in this wrapper.
     */
    public TransformMapInfo findTransformMapForInteract(ClientInfo info, Integer interactId)
        throws com.ibm.bcg.shared.VCBaseException, java.rmi.RemoteException
    {
        ValidInteractMgmtBean beanRef = null;
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = null;
        TransformMapInfo result = null;

        try
        {
            // Two slots: the client info and the interaction id, in parameter order.
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[2];
                _EJS_s[0] = info;
                _EJS_s[1] = interactId;
            }
            // preInvoke gets index 2 and the optional argument array; if it throws, the Throwable
            // branch records and wraps the failure and the bean is never called.
            beanRef = (ValidInteractMgmtBean)container.preInvoke(this, 2, s, _EJS_s);
            result = beanRef.findTransformMapForInteract(info, interactId);

        }
        catch (com.ibm.bcg.shared.VCBaseException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (java.lang.Throwable ex)
        {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 2, s);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }

        return result;
    }

    /**
     * Returns a single TransformMapInfo for a routing object id under index 3, passing the bean's
     * result straight through.
     */
    public TransformMapInfo selectTransformMaps(ClientInfo info, Integer routingObjId)
        throws com.ibm.bcg.shared.VCBaseException, java.rmi.RemoteException
    {
        ValidInteractMgmtBean beanRef = null;
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = null;
        TransformMapInfo result = null;

        try
        {
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[2];
                _EJS_s[0] = info;
                _EJS_s[1] = routingObjId;
            }
            // Index 3 identifies this method; the cast assumes the container hands back a
            // ValidInteractMgmtBean, and a different type would surface as a ClassCastException
            // wrapped in RemoteException.
            beanRef = (ValidInteractMgmtBean)container.preInvoke(this, 3, s, _EJS_s);
            result = beanRef.selectTransformMaps(info, routingObjId);

        }
        catch (com.ibm.bcg.shared.VCBaseException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (java.lang.Throwable ex)
        {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 3, s);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }

        return result;
    }

    /**
     * Same shape as createTransformMap but under index 4. Whether the returned TransformMapInfo is
     * the same object as the argument depends on the bean.
     */
    public TransformMapInfo updateTransformMap(ClientInfo info, TransformMapInfo transformMapInfo)
        throws com.ibm.bcg.shared.VCBaseException, java.rmi.RemoteException
    {
        ValidInteractMgmtBean beanRef = null;
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = null;
        TransformMapInfo result = null;

        try
        {
            // Slot 1 holds the caller's TransformMapInfo reference itself, not a copy made here.
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[2];
                _EJS_s[0] = info;
                _EJS_s[1] = transformMapInfo;
            }
            beanRef = (ValidInteractMgmtBean)container.preInvoke(this, 4, s, _EJS_s);
            result = beanRef.updateTransformMap(info, transformMapInfo);

        }
        catch (com.ibm.bcg.shared.VCBaseException ex)
        {
            // A VCBaseException from the update keeps its original type for the caller; only the
            // record on s is added.
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (java.lang.Throwable ex)
        {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 4, s);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }

        return result;
    }

    /**
     * Creates a valid object interaction under index 5 and returns the bean's
     * ValidObjInteractInfo.
     */
    public ValidObjInteractInfo createValidObjectInteract(ClientInfo info, ValidObjInteractInfo validObjInteractInfo)
        throws com.ibm.bcg.shared.VCBaseException, java.rmi.RemoteException
    {
        ValidInteractMgmtBean beanRef = null;
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = null;
        ValidObjInteractInfo result = null;

        try
        {
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[2];
                _EJS_s[0] = info;
                _EJS_s[1] = validObjInteractInfo;
            }
            // Index 5; the two-slot array, or null, is the only argument data preInvoke sees.
            beanRef = (ValidInteractMgmtBean)container.preInvoke(this, 5, s, _EJS_s);
            result = beanRef.createValidObjectInteract(info, validObjInteractInfo);

        }
        catch (com.ibm.bcg.shared.VCBaseException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (java.lang.Throwable ex)
        {
            // Covers failures in preInvoke, in the cast and in the bean method alike, because all
            // three sit inside the same try block.
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 5, s);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }

        return result;
    }

    /**
     * Single-id overload of findValidObjectInteract, index 6. It differs from the three-argument
     * overload below only in its index and argument array, so the container can still tell them
     * apart.
     */
    public ValidObjInteractInfo findValidObjectInteract(ClientInfo info, Integer validObjectInteractId)
        throws com.ibm.bcg.shared.VCBaseException, java.rmi.RemoteException
    {
        ValidInteractMgmtBean beanRef = null;
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = null;
        ValidObjInteractInfo result = null;

        try
        {
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[2];
                _EJS_s[0] = info;
                _EJS_s[1] = validObjectInteractId;
            }
            // Index 6 for this overload; the three-argument overload uses 7.
            beanRef = (ValidInteractMgmtBean)container.preInvoke(this, 6, s, _EJS_s);
            result = beanRef.findValidObjectInteract(info, validObjectInteractId);

        }
        catch (com.ibm.bcg.shared.VCBaseException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (java.lang.Throwable ex)
        {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 6, s);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }

        return result;
    }

    /**
     * Three-argument overload under index 7, looking up an interaction by a routing object id
     * together with a routing object interaction id.
     */
    public ValidObjInteractInfo findValidObjectInteract(ClientInfo info, Integer routingObjectId, Integer routingObjectInteractionId)
        throws com.ibm.bcg.shared.VCBaseException, java.rmi.RemoteException
    {
        ValidInteractMgmtBean beanRef = null;
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = null;
        ValidObjInteractInfo result = null;

        try
        {
            // The array grows to three slots: client info, routingObjectId, then
            // routingObjectInteractionId, in parameter order.
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[3];
                _EJS_s[0] = info;
                _EJS_s[1] = routingObjectId;
                _EJS_s[2] = routingObjectInteractionId;
            }
            // Index 7 is passed here and again to postInvoke in the finally block.
            beanRef = (ValidInteractMgmtBean)container.preInvoke(this, 7, s, _EJS_s);
            result = beanRef.findValidObjectInteract(info, routingObjectId, routingObjectInteractionId);

        }
        catch (com.ibm.bcg.shared.VCBaseException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (java.lang.Throwable ex)
        {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 7, s);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }

        return result;
    }

    /**
     * Paged lookup of transform maps under index 8. pagingInfo, filter and sortableColumnName are
     * forwarded unchanged, and the ResultsList comes back exactly as the bean built it.
     */
    public ResultsList findTransformMaps(ClientInfo info, PagingInfo pagingInfo, String filter, String sortableColumnName)
        throws com.ibm.bcg.shared.VCBaseException, java.rmi.RemoteException
    {
        ValidInteractMgmtBean beanRef = null;
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = null;
        ResultsList result = null;

        try
        {
            // Four slots, filled in parameter order: info, pagingInfo, filter, sortableColumnName.
            // For example a filter string and a sort column name land in slots 2 and 3.
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[4];
                _EJS_s[0] = info;
                _EJS_s[1] = pagingInfo;
                _EJS_s[2] = filter;
                _EJS_s[3] = sortableColumnName;
            }
            // Index 8; the sort column name and filter are not looked at before this call.
            beanRef = (ValidInteractMgmtBean)container.preInvoke(this, 8, s, _EJS_s);
            result = beanRef.findTransformMaps(info, pagingInfo, filter, sortableColumnName);

        }
        catch (com.ibm.bcg.shared.VCBaseException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (java.lang.Throwable ex)
        {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 8, s);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }

        return result;
    }

    /**
     * Paged search of valid interactions under index 9, returning the bean's ResultsList.
     */
    public ResultsList searchValidInteractions(ClientInfo info, PagingInfo pagingInfo)
        throws com.ibm.bcg.shared.VCBaseException, java.rmi.RemoteException
    {
        ValidInteractMgmtBean beanRef = null;
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = null;
        ResultsList result = null;

        try
        {
            // Only the client info and paging info are packed, matching the two parameters.
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[2];
                _EJS_s[0] = info;
                _EJS_s[1] = pagingInfo;
            }
            beanRef = (ValidInteractMgmtBean)container.preInvoke(this, 9, s, _EJS_s);
            result = beanRef.searchValidInteractions(info, pagingInfo);

        }
        catch (com.ibm.bcg.shared.VCBaseException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (java.lang.Throwable ex)
        {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 9, s);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }

        return result;
    }

    /**
     * Returns the workflows tied to a routing object under index 10 as a raw java.util.List, so
     * element types are not checked in this wrapper.
     */
    public java.util.List findInteractWorkflows(ClientInfo info, Integer routingObjId)
        throws com.ibm.bcg.shared.VCBaseException, java.rmi.RemoteException
    {
        ValidInteractMgmtBean beanRef = null;
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = null;
        java.util.List result = null;

        try
        {
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[2];
                _EJS_s[0] = info;
                _EJS_s[1] = routingObjId;
            }
            // Index 10; result keeps the bean's list reference as is.
            beanRef = (ValidInteractMgmtBean)container.preInvoke(this, 10, s, _EJS_s);
            result = beanRef.findInteractWorkflows(info, routingObjId);

        }
        catch (com.ibm.bcg.shared.VCBaseException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (java.lang.Throwable ex)
        {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 10, s);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }

        return result;
    }

    /**
     * Lists the interactions that use a given transform map, index 11.
     */
    public java.util.List findInteractsForTransformMap(ClientInfo info, Integer transformMapId)
        throws com.ibm.bcg.shared.VCBaseException, java.rmi.RemoteException
    {
        ValidInteractMgmtBean beanRef = null;
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = null;
        java.util.List result = null;

        try
        {
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[2];
                _EJS_s[0] = info;
                _EJS_s[1] = transformMapId;
            }
            // Index 11; the transformMapId is forwarded as an Integer, null included.
            beanRef = (ValidInteractMgmtBean)container.preInvoke(this, 11, s, _EJS_s);
            result = beanRef.findInteractsForTransformMap(info, transformMapId);

        }
        catch (com.ibm.bcg.shared.VCBaseException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (java.lang.Throwable ex)
        {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 11, s);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }

        return result;
    }

    /**
     * Returns components related to a routing object under index 12, again as a raw List.
     */
    public java.util.List findRelatedComponents(ClientInfo info, Integer routingObjId)
        throws com.ibm.bcg.shared.VCBaseException, java.rmi.RemoteException
    {
        ValidInteractMgmtBean beanRef = null;
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = null;
        java.util.List result = null;

        try
        {
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[2];
                _EJS_s[0] = info;
                _EJS_s[1] = routingObjId;
            }
            // Index 12; on success the bean's list is returned after postInvoke.
            beanRef = (ValidInteractMgmtBean)container.preInvoke(this, 12, s, _EJS_s);
            result = beanRef.findRelatedComponents(info, routingObjId);

        }
        catch (com.ibm.bcg.shared.VCBaseException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (java.lang.Throwable ex)
        {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 12, s);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }

        return result;
    }

    /**
     * Lists valid interactions for a routing object and a primitive int direction id, index 13.
     * This is the only method here with a primitive parameter, which is why its argument packing
     * differs.
     */
    public java.util.List findValidInteractions(ClientInfo info, Integer routingObjId, int interchangeDirectionId)
        throws com.ibm.bcg.shared.VCBaseException, java.rmi.RemoteException
    {
        ValidInteractMgmtBean beanRef = null;
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = null;
        java.util.List result = null;

        try
        {
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[3];
                _EJS_s[0] = info;
                _EJS_s[1] = routingObjId;
                // The primitive direction id has to be boxed to fit the Object array; for example
                // 2 becomes an Integer holding 2, while the bean below still receives the plain
                // int 2.
                _EJS_s[2] = new Integer(interchangeDirectionId);
            }
            // Index 13; the boxed copy goes only to the container, and the bean call uses the
            // original int.
            beanRef = (ValidInteractMgmtBean)container.preInvoke(this, 13, s, _EJS_s);
            result = beanRef.findValidInteractions(info, routingObjId, interchangeDirectionId);

        }
        catch (com.ibm.bcg.shared.VCBaseException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (java.lang.Throwable ex)
        {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 13, s);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }

        return result;
    }

    /**
     * Under index 14, selects transform maps associated between a source and a destination routing
     * object for one direction. Here the direction id is an Integer, so no boxing is needed,
     * unlike method 13.
     */
    public java.util.List selectAssocTransformMapToRoutingObj(ClientInfo info, Integer srcRoutingObjId, Integer destRoutingObjId, Integer interchangeDirectionId)
        throws com.ibm.bcg.shared.VCBaseException, java.rmi.RemoteException
    {
        ValidInteractMgmtBean beanRef = null;
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = null;
        java.util.List result = null;

        try
        {
            // Four slots in parameter order: info, source id, destination id, direction id.
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[4];
                _EJS_s[0] = info;
                _EJS_s[1] = srcRoutingObjId;
                _EJS_s[2] = destRoutingObjId;
                _EJS_s[3] = interchangeDirectionId;
            }
            // Index 14; a null direction id passes through to the bean because nothing here
            // unboxes it.
            beanRef = (ValidInteractMgmtBean)container.preInvoke(this, 14, s, _EJS_s);
            result = beanRef.selectAssocTransformMapToRoutingObj(info, srcRoutingObjId, destRoutingObjId, interchangeDirectionId);

        }
        catch (com.ibm.bcg.shared.VCBaseException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (java.lang.Throwable ex)
        {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 14, s);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }

        return result;
    }

    /**
     * Links a transform map to a routing object under index 15. As a void method it has no result
     * local and returns normally after the finally block.
     */
    public void addInteractTransformMap(ClientInfo info, Integer routingObjId, Integer mapId)
        throws com.ibm.bcg.shared.VCBaseException, java.rmi.RemoteException
    {
        ValidInteractMgmtBean beanRef = null;
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = null;

        try
        {
            // Three slots: client info, routing object id, map id.
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[3];
                _EJS_s[0] = info;
                _EJS_s[1] = routingObjId;
                _EJS_s[2] = mapId;
            }
            // Index 15; the bean call is made only for its effect, so nothing is kept from it.
            beanRef = (ValidInteractMgmtBean)container.preInvoke(this, 15, s, _EJS_s);
            beanRef.addInteractTransformMap(info, routingObjId, mapId);

        }
        catch (com.ibm.bcg.shared.VCBaseException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (java.lang.Throwable ex)
        {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 15, s);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
    }

    /**
     * Links a workflow to a routing object under index 16, with the same void shape as
     * addInteractTransformMap.
     */
    public void addInteractWorkflow(ClientInfo info, Integer routingObjId, Integer workflowId)
        throws com.ibm.bcg.shared.VCBaseException, java.rmi.RemoteException
    {
        ValidInteractMgmtBean beanRef = null;
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = null;

        try
        {
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[3];
                _EJS_s[0] = info;
                _EJS_s[1] = routingObjId;
                _EJS_s[2] = workflowId;
            }
            // Index 16; the ids reach the bean unchanged and in the same order as in the array.
            beanRef = (ValidInteractMgmtBean)container.preInvoke(this, 16, s, _EJS_s);
            beanRef.addInteractWorkflow(info, routingObjId, workflowId);

        }
        catch (com.ibm.bcg.shared.VCBaseException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (java.lang.Throwable ex)
        {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 16, s);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
    }

    /**
     * Associates the map described by transformMapInfo with a routing object under index 17; the
     * whole info object is forwarded rather than separate ids.
     */
    public void assocTransformMapToRoutingObj(ClientInfo info, TransformMapInfo transformMapInfo)
        throws com.ibm.bcg.shared.VCBaseException, java.rmi.RemoteException
    {
        ValidInteractMgmtBean beanRef = null;
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = null;

        try
        {
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[2];
                _EJS_s[0] = info;
                _EJS_s[1] = transformMapInfo;
            }
            // Index 17; the same TransformMapInfo reference goes into slot 1 of the array and to
            // the bean.
            beanRef = (ValidInteractMgmtBean)container.preInvoke(this, 17, s, _EJS_s);
            beanRef.assocTransformMapToRoutingObj(info, transformMapInfo);

        }
        catch (com.ibm.bcg.shared.VCBaseException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (java.lang.Throwable ex)
        {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 17, s);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
    }

    /**
     * Deactivates the interaction for a routing object id under index 18.
     */
    public void deactivateValidObjectInteract(ClientInfo info, Integer routingObjectId)
        throws com.ibm.bcg.shared.VCBaseException, java.rmi.RemoteException
    {
        ValidInteractMgmtBean beanRef = null;
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = null;

        try
        {
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[2];
                _EJS_s[0] = info;
                _EJS_s[1] = routingObjectId;
            }
            // Index 18; any failure here or in the bean takes the same record-and-wrap path as
            // every other method.
            beanRef = (ValidInteractMgmtBean)container.preInvoke(this, 18, s, _EJS_s);
            beanRef.deactivateValidObjectInteract(info, routingObjectId);

        }
        catch (com.ibm.bcg.shared.VCBaseException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (java.lang.Throwable ex)
        {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 18, s);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
    }

    /**
     * Disables the interaction for a routing object id under index 19, with the same argument
     * layout as the deactivate and enable calls around it.
     */
    public void disableValidObjectInteract(ClientInfo info, Integer routingObjectId)
        throws com.ibm.bcg.shared.VCBaseException, java.rmi.RemoteException
    {
        ValidInteractMgmtBean beanRef = null;
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = null;

        try
        {
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[2];
                _EJS_s[0] = info;
                _EJS_s[1] = routingObjectId;
            }
            // Index 19 sits between 18 for deactivate and 20 for enable, so these three one-id
            // methods are told apart only by index.
            beanRef = (ValidInteractMgmtBean)container.preInvoke(this, 19, s, _EJS_s);
            beanRef.disableValidObjectInteract(info, routingObjectId);

        }
        catch (com.ibm.bcg.shared.VCBaseException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (java.lang.Throwable ex)
        {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 19, s);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
    }

    /**
     * Enables the interaction for a routing object id under index 20.
     */
    public void enableValidObjectInteract(ClientInfo info, Integer routingObjectId)
        throws com.ibm.bcg.shared.VCBaseException, java.rmi.RemoteException
    {
        ValidInteractMgmtBean beanRef = null;
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = null;

        try
        {
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[2];
                _EJS_s[0] = info;
                _EJS_s[1] = routingObjectId;
            }
            // Index 20; if preInvoke throws, postInvoke and the hand-back still run in the finally
            // block.
            beanRef = (ValidInteractMgmtBean)container.preInvoke(this, 20, s, _EJS_s);
            beanRef.enableValidObjectInteract(info, routingObjectId);

        }
        catch (com.ibm.bcg.shared.VCBaseException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (java.lang.Throwable ex)
        {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 20, s);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
    }

    /**
     * Removes the link between a transform map and a routing object under index 21, with the
     * argument layout of addInteractTransformMap.
     */
    public void removeInteractTransformMap(ClientInfo info, Integer routingObjId, Integer mapId)
        throws com.ibm.bcg.shared.VCBaseException, java.rmi.RemoteException
    {
        ValidInteractMgmtBean beanRef = null;
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = null;

        try
        {
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[3];
                _EJS_s[0] = info;
                _EJS_s[1] = routingObjId;
                _EJS_s[2] = mapId;
            }
            // Index 21 differs from addInteractTransformMap's 15, even though the two argument
            // arrays look alike.
            beanRef = (ValidInteractMgmtBean)container.preInvoke(this, 21, s, _EJS_s);
            beanRef.removeInteractTransformMap(info, routingObjId, mapId);

        }
        catch (com.ibm.bcg.shared.VCBaseException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (java.lang.Throwable ex)
        {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 21, s);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
    }

    /**
     * Removes a workflow link under index 22, the counterpart of addInteractWorkflow at 16.
     */
    public void removeInteractWorkflow(ClientInfo info, Integer routingObjId, Integer workflowId)
        throws com.ibm.bcg.shared.VCBaseException, java.rmi.RemoteException
    {
        ValidInteractMgmtBean beanRef = null;
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = null;

        try
        {
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[3];
                _EJS_s[0] = info;
                _EJS_s[1] = routingObjId;
                _EJS_s[2] = workflowId;
            }
            // Index 22; slot 2 of the array, when built, holds the workflowId.
            beanRef = (ValidInteractMgmtBean)container.preInvoke(this, 22, s, _EJS_s);
            beanRef.removeInteractWorkflow(info, routingObjId, workflowId);

        }
        catch (com.ibm.bcg.shared.VCBaseException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (java.lang.Throwable ex)
        {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 22, s);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
    }

    /**
     * Removes a transform map by id under index 23, the last index used in this wrapper.
     */
    public void removeTransformMap(ClientInfo info, Integer mapId)
        throws com.ibm.bcg.shared.VCBaseException, java.rmi.RemoteException
    {
        ValidInteractMgmtBean beanRef = null;
        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.Object[] _EJS_s = null;

        try
        {
            if (container.doesJaccNeedsEJBArguments(this)) {
                _EJS_s = new java.lang.Object[2];
                _EJS_s[0] = info;
                _EJS_s[1] = mapId;
            }
            // Index 23; a VCBaseException from the removal is recorded as checked and reaches the
            // caller unchanged.
            beanRef = (ValidInteractMgmtBean)container.preInvoke(this, 23, s, _EJS_s);
            beanRef.removeTransformMap(info, mapId);

        }
        catch (com.ibm.bcg.shared.VCBaseException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (java.lang.Throwable ex)
        {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 23, s);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
    }

    /**
     * Takes no arguments and only runs the superclass constructor. The container field that every
     * method uses is not declared in this class, so it is inherited rather than set here.
     */
    public EJSRemoteStatelessvalidInteract_ValidInteractMgmtH_7787ba92() throws java.rmi.RemoteException
    {
        super();
    }
}
