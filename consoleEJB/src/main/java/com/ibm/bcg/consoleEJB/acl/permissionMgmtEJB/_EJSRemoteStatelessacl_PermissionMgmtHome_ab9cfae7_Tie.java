/*
 * Receives CORBA/IIOP requests for a permission-management remote object and forwards each one to
 * a wrapped target. The ORB calls _invoke with an operation name, which is matched first by its
 * first character and then by exact name to a private handler. Each handler reads the arguments
 * from the request stream in a fixed order, calls the target, and writes either the result or a
 * declared exception into a reply obtained from the ResponseHandler. setTarget must run before any
 * request arrives. The orb field follows the delegate through _set_delegate, and the static Class
 * fields are lazy caches shared by all handlers.
 */
package com.ibm.bcg.consoleEJB.acl.permissionMgmtEJB;

import com.ibm.bcg.consoleEJB.acl.PermissionInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.ejs.container.EJSWrapper;

import java.io.Serializable;
import java.rmi.Remote;
import java.util.List;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Tie;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.CORBA.portable.UnknownException;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.ObjectImpl;

public class _EJSRemoteStatelessacl_PermissionMgmtHome_ab9cfae7_Tie extends ObjectImpl implements Tie
{
    /**
     * Repository ids reported by _ids, most derived interface first; the ORB uses this list for
     * type queries against this object and when building references to it.
     */
    private static final String[] _type_ids = {
        "RMI:com.ibm.bcg.consoleEJB.acl.permissionMgmtEJB.PermissionMgmt:0000000000000000",
        "RMI:javax.ejb.EJBObject:0000000000000000",
        "RMI:com.ibm.websphere.csi.CSIServant:0000000000000000",
        "RMI:com.ibm.websphere.csi.TransactionalObject:0000000000000000"
    };

    /**
     * Receives every forwarded call; null until setTarget runs, so a request handled before then
     * throws NullPointerException, which _invoke reports as UnknownException.
     */
    private EJSRemoteStatelessacl_PermissionMgmtHome_ab9cfae7 target = null;
    /**
     * Non-null only while a delegate is set (see _set_delegate); deactivate relies on this to know
     * whether there is anything to disconnect.
     */
    private ORB orb = null;

    public String[] _ids()
    {
        // Hands back the shared static array itself, so callers must not modify it.
        return _type_ids;
    }

    /**
     * Reads ClientInfo and then PermissionInfo, which is the order the caller wrote them; reading
     * in another order would misparse the stream. Only VCBaseException becomes a user-exception
     * reply, and any other throwable goes up to _invoke.
     */
    private OutputStream createPermission(org.omg.CORBA.portable.InputStream in, ResponseHandler reply) throws Throwable
    {
        InputStream input = (InputStream)in;
        PermissionInfo result;
        // The ternary loads the class on first use and stores it in the static field, so later
        // requests skip Class.forName; the same pattern appears in every handler.
        ClientInfo _ClientInfo_id = (ClientInfo)input.read_value(clientInfoClass != null ? clientInfoClass : (clientInfoClass = classForName("com.ibm.bcg.shared.ClientInfo")));
        PermissionInfo _PermissionInfo_perminfo = (PermissionInfo)input.read_value(permissionInfoClass != null ? permissionInfoClass : (permissionInfoClass = classForName("com.ibm.bcg.consoleEJB.acl.PermissionInfo")));
        try
        {
            result = target.createPermission(_ClientInfo_id, _PermissionInfo_perminfo);
        }
        catch(VCBaseException ex)
        {
            org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)reply.createExceptionReply();
            // The repository id has to precede the value, because the client reads the id first to
            // choose which exception class to unmarshal.
            out.write_string("IDL:com/ibm/bcg/shared/VCBaseEx:1.0");
            out.write_value(ex, vcBaseExceptionClass != null ? vcBaseExceptionClass : (vcBaseExceptionClass = classForName("com.ibm.bcg.shared.VCBaseException")));
            return (OutputStream)out;
        }
        // A normal reply carries only the marshalled return value.
        org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)reply.createReply();
        out.write_value(result, permissionInfoClass != null ? permissionInfoClass : (permissionInfoClass = classForName("com.ibm.bcg.consoleEJB.acl.PermissionInfo")));
        return (OutputStream)out;
    }

    /**
     * Disconnects from the ORB and drops the delegate; because _set_delegate(null) also clears
     * orb, a second call finds orb null and does nothing.
     */
    public void deactivate()
    {
        if(orb != null)
        {
            orb.disconnect(this);
            _set_delegate(null);
        }
    }

    /**
     * Reads ClientInfo and then the permission id as a boxed Integer value, so a null id can
     * arrive and is passed on unchanged. Replies are built the same way as in createPermission.
     */
    private OutputStream disablePermission(org.omg.CORBA.portable.InputStream in, ResponseHandler reply) throws Throwable
    {
        InputStream input = (InputStream)in;
        PermissionInfo result;
        ClientInfo _ClientInfo_id = (ClientInfo)input.read_value(clientInfoClass != null ? clientInfoClass : (clientInfoClass = classForName("com.ibm.bcg.shared.ClientInfo")));
        Integer _Integer_pPermId = (Integer)input.read_value(integerClass != null ? integerClass : (integerClass = classForName("java.lang.Integer")));
        try
        {
            result = target.disablePermission(_ClientInfo_id, _Integer_pPermId);
        }
        catch(VCBaseException ex)
        {
            org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)reply.createExceptionReply();
            out.write_string("IDL:com/ibm/bcg/shared/VCBaseEx:1.0");
            out.write_value(ex, vcBaseExceptionClass != null ? vcBaseExceptionClass : (vcBaseExceptionClass = classForName("com.ibm.bcg.shared.VCBaseException")));
            return (OutputStream)out;
        }
        org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)reply.createReply();
        out.write_value(result, permissionInfoClass != null ? permissionInfoClass : (permissionInfoClass = classForName("com.ibm.bcg.consoleEJB.acl.PermissionInfo")));
        return (OutputStream)out;
    }

    /**
     * Attribute getter inherited from EJBObject, so it reads no arguments; the target is cast to
     * EJSWrapper to reach it, and the home is written as a remote object reference rather than
     * copied by value.
     */
    private OutputStream _get_EJBHome(InputStream input, ResponseHandler reply) throws Throwable
    {
        EJBHome _home = ((EJSWrapper)target).getEJBHome();
        org.omg.CORBA.portable.OutputStream output = reply.createReply();
        Util.writeRemoteObject(output, _home);
        return (OutputStream)output;
    }

    // Resolves the classes cached lazily in the static Class fields
    static Class classForName(String name)
    {
        // Called from the caching ternaries in the handlers.
        try
        {
            return Class.forName(name);
        }
        catch(ClassNotFoundException ex)
        {
            // Turns the checked exception into an Error so the lookup can sit inside an
            // expression; _invoke then reports it to the client as UnknownException.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Same argument order and reply handling as disablePermission; only the target method differs.
     */
    private OutputStream enablePermission(org.omg.CORBA.portable.InputStream in, ResponseHandler reply) throws Throwable
    {
        InputStream input = (InputStream)in;
        PermissionInfo result;
        ClientInfo _ClientInfo_id = (ClientInfo)input.read_value(clientInfoClass != null ? clientInfoClass : (clientInfoClass = classForName("com.ibm.bcg.shared.ClientInfo")));
        Integer _Integer_pPermId = (Integer)input.read_value(integerClass != null ? integerClass : (integerClass = classForName("java.lang.Integer")));
        try
        {
            result = target.enablePermission(_ClientInfo_id, _Integer_pPermId);
        }
        catch(VCBaseException ex)
        {
            org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)reply.createExceptionReply();
            out.write_string("IDL:com/ibm/bcg/shared/VCBaseEx:1.0");
            out.write_value(ex, vcBaseExceptionClass != null ? vcBaseExceptionClass : (vcBaseExceptionClass = classForName("com.ibm.bcg.shared.VCBaseException")));
            return (OutputStream)out;
        }
        org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)reply.createReply();
        out.write_value(result, permissionInfoClass != null ? permissionInfoClass : (permissionInfoClass = classForName("com.ibm.bcg.consoleEJB.acl.PermissionInfo")));
        return (OutputStream)out;
    }

    /**
     * Cache used only by remove, for its exception reply.
     */
    static Class removeExceptionClass;
    /**
     * writeAbstractObject lets the handle be sent as an object reference if it is remote and as a
     * value otherwise.
     */
    private OutputStream _get_handle(InputStream input, ResponseHandler reply) throws Throwable
    {
        Handle _handle = ((EJSWrapper)target).getHandle();
        org.omg.CORBA.portable.OutputStream output = reply.createReply();
        Util.writeAbstractObject(output, _handle);
        return (OutputStream)output;
    }

    /**
     * Reads only ClientInfo. The returned List is cast to Serializable before write_value, so an
     * implementation that is not Serializable fails with ClassCastException and reaches the client
     * as UnknownException.
     */
    private OutputStream findEnabledPermissions(org.omg.CORBA.portable.InputStream in, ResponseHandler reply) throws Throwable
    {
        InputStream input = (InputStream)in;
        List result;
        ClientInfo _ClientInfo_id = (ClientInfo)input.read_value(clientInfoClass != null ? clientInfoClass : (clientInfoClass = classForName("com.ibm.bcg.shared.ClientInfo")));
        try
        {
            result = target.findEnabledPermissions(_ClientInfo_id);
        }
        catch(VCBaseException ex)
        {
            org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)reply.createExceptionReply();
            out.write_string("IDL:com/ibm/bcg/shared/VCBaseEx:1.0");
            out.write_value(ex, vcBaseExceptionClass != null ? vcBaseExceptionClass : (vcBaseExceptionClass = classForName("com.ibm.bcg.shared.VCBaseException")));
            return (OutputStream)out;
        }
        org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)reply.createReply();
        out.write_value((Serializable)result, listClass != null ? listClass : (listClass = classForName("java.util.List")));
        return (OutputStream)out;
    }

    /**
     * The key type is not fixed here, so writeAny wraps it in a CORBA any that carries its own
     * type code.
     */
    private OutputStream _get_primaryKey(InputStream input, ResponseHandler reply) throws Throwable
    {
        Object _primaryKey = ((EJSWrapper)target).getPrimaryKey();
        org.omg.CORBA.portable.OutputStream output = reply.createReply();
        Util.writeAny(output, _primaryKey);
        return (OutputStream)output;
    }

    /**
     * Cache for the interface used to narrow the reference read by isIdentical.
     */
    static Class ejbObjectClass;
    /**
     * Reads ClientInfo and then an Integer permission id, and returns a single PermissionInfo.
     */
    private OutputStream findPermission(org.omg.CORBA.portable.InputStream in, ResponseHandler reply) throws Throwable
    {
        InputStream input = (InputStream)in;
        PermissionInfo result;
        ClientInfo _ClientInfo_id = (ClientInfo)input.read_value(clientInfoClass != null ? clientInfoClass : (clientInfoClass = classForName("com.ibm.bcg.shared.ClientInfo")));
        Integer _Integer_pPermId = (Integer)input.read_value(integerClass != null ? integerClass : (integerClass = classForName("java.lang.Integer")));
        try
        {
            result = target.findPermission(_ClientInfo_id, _Integer_pPermId);
        }
        catch(VCBaseException ex)
        {
            org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)reply.createExceptionReply();
            out.write_string("IDL:com/ibm/bcg/shared/VCBaseEx:1.0");
            out.write_value(ex, vcBaseExceptionClass != null ? vcBaseExceptionClass : (vcBaseExceptionClass = classForName("com.ibm.bcg.shared.VCBaseException")));
            return (OutputStream)out;
        }
        org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)reply.createReply();
        out.write_value(result, permissionInfoClass != null ? permissionInfoClass : (permissionInfoClass = classForName("com.ibm.bcg.consoleEJB.acl.PermissionInfo")));
        return (OutputStream)out;
    }

    static Class stringClass;
    static Class vcBaseExceptionClass;
    static Class clientInfoClass;
    /**
     * Reads three arguments in order: ClientInfo, the name as a nullable String value, and then
     * byName as a primitive via read_boolean, since primitives are not sent as values.
     */
    private OutputStream findPermissions(org.omg.CORBA.portable.InputStream in, ResponseHandler reply) throws Throwable
    {
        InputStream input = (InputStream)in;
        List result;
        ClientInfo _ClientInfo_id = (ClientInfo)input.read_value(clientInfoClass != null ? clientInfoClass : (clientInfoClass = classForName("com.ibm.bcg.shared.ClientInfo")));
        String _String_name = (String)input.read_value(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
        boolean _boolean_byName = input.read_boolean();
        try
        {
            result = target.findPermissions(_ClientInfo_id, _String_name, _boolean_byName);
        }
        catch(VCBaseException ex)
        {
            org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)reply.createExceptionReply();
            out.write_string("IDL:com/ibm/bcg/shared/VCBaseEx:1.0");
            out.write_value(ex, vcBaseExceptionClass != null ? vcBaseExceptionClass : (vcBaseExceptionClass = classForName("com.ibm.bcg.shared.VCBaseException")));
            return (OutputStream)out;
        }
        org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)reply.createReply();
        out.write_value((Serializable)result, listClass != null ? listClass : (listClass = classForName("java.util.List")));
        return (OutputStream)out;
    }

    /**
     * Returns whatever setTarget stored, or null before that.
     */
    public Remote getTarget()
    {
        return target;
    }

    static Class permissionInfoClass;
    /**
     * Reads the other bean as an object reference narrowed to EJBObject and delegates the
     * comparison to the wrapper. No exception is declared, so every failure passes to _invoke.
     */
    private OutputStream isIdentical(org.omg.CORBA.portable.InputStream in, ResponseHandler reply) throws Throwable
    {
        InputStream input = (InputStream)in;
        boolean result;
        EJBObject _EJBObject_obj = (EJBObject)input.read_Object(ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = classForName("javax.ejb.EJBObject")));
        result = ((EJSWrapper)target).isIdentical(_EJBObject_obj);
        org.omg.CORBA.portable.OutputStream out = reply.createReply();
        out.write_boolean(result);
        return (OutputStream)out;
    }

    /**
     * Asks the delegate for its ORB, so this only works while a delegate is set.
     */
    public ORB orb()
    {
        return _orb();
    }

    /**
     * Connecting makes the ORB able to route requests to this servant; the orb field itself is set
     * only when a delegate arrives through _set_delegate.
     */
    public void orb(ORB o)
    {
        o.connect(this);
    }

    static Class integerClass;
    /**
     * Entry point the ORB calls for each request. The switch on the first character narrows the
     * candidates before the exact equals checks. For example, "findPermissions" goes to case 'f',
     * fails the first two names and matches the third. A name with a known first letter but no
     * exact match, such as "foo", breaks out and ends in BAD_OPERATION.
     */
    public OutputStream _invoke(String method, org.omg.CORBA.portable.InputStream in, ResponseHandler reply) throws SystemException
    {
        try
        {
            InputStream input = (InputStream)in;
            // An empty operation name makes charAt(0) throw StringIndexOutOfBoundsException, which
            // the Throwable catch below wraps in UnknownException.
            switch(method.charAt(0))
            {
            case 'd':
                if(method.equals("disablePermission")) return disablePermission(input, reply);
                break;

            case 'e':
                if(method.equals("enablePermission")) return enablePermission(input, reply);
                break;

            case 'f':
                if(method.equals("findEnabledPermissions")) return findEnabledPermissions(input, reply);
                if(method.equals("findPermission")) return findPermission(input, reply);
                if(method.equals("findPermissions")) return findPermissions(input, reply);
                break;

            case 'c':
                if(method.equals("createPermission")) return createPermission(input, reply);
                break;

            case '_':
                if(method.equals("_get_EJBHome")) return _get_EJBHome(input, reply);
                if(method.equals("_get_handle")) return _get_handle(input, reply);
                if(method.equals("_get_primaryKey")) return _get_primaryKey(input, reply);
                break;

            case 'i':
                if(method.equals("isIdentical")) return isIdentical(input, reply);
                break;

            case 'r':
                if(method.equals("remove")) return remove(input, reply);
                if(method.equals("removePermission")) return removePermission(input, reply);
                break;

            case 's':
                if(method.equals("setEntityBeanURL")) return setEntityBeanURL(input, reply);
                break;

            case 'u':
                if(method.equals("updatePermission")) return updatePermission(input, reply);
                break;
            }

            // Reached for a name whose first letter has no case, or for one that matches none of
            // the exact names under its letter.
            throw new BAD_OPERATION();
        }
        catch(SystemException ex)
        {
            // CORBA system exceptions, including the BAD_OPERATION above, pass through unchanged
            // so the client receives the specific type.
            throw ex;
        }
        catch(Throwable ex)
        {
            // Every other failure is wrapped, such as runtime exceptions or errors from the target
            // or from class lookup; declared exceptions never get here because the handlers turn
            // them into replies.
            throw new UnknownException(ex);
        }
    }

    static Class listClass;
    /**
     * EJBObject remove on the wrapper. On success the reply has no body because the operation
     * returns nothing; RemoveException is written as a user exception in the same id-then-value
     * form as VCBaseException.
     */
    private OutputStream remove(org.omg.CORBA.portable.InputStream in, ResponseHandler reply) throws Throwable
    {
        try
        {
            ((EJSWrapper)target).remove();
            org.omg.CORBA.portable.OutputStream out = reply.createReply();
            return (OutputStream)out;
        }
        catch(RemoveException ex)
        {
            org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)reply.createExceptionReply();
            out.write_string("IDL:javax/ejb/RemoveEx:1.0");
            out.write_value(ex, removeExceptionClass != null ? removeExceptionClass : (removeExceptionClass = classForName("javax.ejb.RemoveException")));
            return (OutputStream)out;
        }
    }

    /**
     * Void operation: after reading ClientInfo and the Integer id, success sends an empty reply,
     * and VCBaseException becomes an exception reply.
     */
    private OutputStream removePermission(org.omg.CORBA.portable.InputStream in, ResponseHandler reply) throws Throwable
    {
        InputStream input = (InputStream)in;
        ClientInfo _ClientInfo_id = (ClientInfo)input.read_value(clientInfoClass != null ? clientInfoClass : (clientInfoClass = classForName("com.ibm.bcg.shared.ClientInfo")));
        Integer _Integer_pPermId = (Integer)input.read_value(integerClass != null ? integerClass : (integerClass = classForName("java.lang.Integer")));
        try
        {
            target.removePermission(_ClientInfo_id, _Integer_pPermId);
        }
        catch(VCBaseException ex)
        {
            org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)reply.createExceptionReply();
            out.write_string("IDL:com/ibm/bcg/shared/VCBaseEx:1.0");
            out.write_value(ex, vcBaseExceptionClass != null ? vcBaseExceptionClass : (vcBaseExceptionClass = classForName("com.ibm.bcg.shared.VCBaseException")));
            return (OutputStream)out;
        }
        org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)reply.createReply();
        return (OutputStream)out;
    }

    /**
     * Reads a single String value (possibly null) and forwards it; a void operation, so success
     * sends an empty reply.
     */
    private OutputStream setEntityBeanURL(org.omg.CORBA.portable.InputStream in, ResponseHandler reply) throws Throwable
    {
        InputStream input = (InputStream)in;
        String _String_aEntityURL = (String)input.read_value(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
        try
        {
            target.setEntityBeanURL(_String_aEntityURL);
        }
        catch(VCBaseException ex)
        {
            org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)reply.createExceptionReply();
            out.write_string("IDL:com/ibm/bcg/shared/VCBaseEx:1.0");
            out.write_value(ex, vcBaseExceptionClass != null ? vcBaseExceptionClass : (vcBaseExceptionClass = classForName("com.ibm.bcg.shared.VCBaseException")));
            return (OutputStream)out;
        }
        org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)reply.createReply();
        return (OutputStream)out;
    }

    /**
     * Casts to the concrete wrapper type, so passing any other Remote throws ClassCastException
     * here and the previous target stays in place.
     */
    public void setTarget(Remote target)
    {
        this.target = (EJSRemoteStatelessacl_PermissionMgmtHome_ab9cfae7)target;
    }

    /**
     * The tie is itself the CORBA object, because it extends ObjectImpl.
     */
    public org.omg.CORBA.Object thisObject()
    {
        return this;
    }

    /**
     * Same argument order as createPermission, ClientInfo and then PermissionInfo; returns the
     * PermissionInfo produced by the target.
     */
    private OutputStream updatePermission(org.omg.CORBA.portable.InputStream in, ResponseHandler reply) throws Throwable
    {
        InputStream input = (InputStream)in;
        PermissionInfo result;
        ClientInfo _ClientInfo_id = (ClientInfo)input.read_value(clientInfoClass != null ? clientInfoClass : (clientInfoClass = classForName("com.ibm.bcg.shared.ClientInfo")));
        PermissionInfo _PermissionInfo_perminfo = (PermissionInfo)input.read_value(permissionInfoClass != null ? permissionInfoClass : (permissionInfoClass = classForName("com.ibm.bcg.consoleEJB.acl.PermissionInfo")));
        try
        {
            result = target.updatePermission(_ClientInfo_id, _PermissionInfo_perminfo);
        }
        catch(VCBaseException ex)
        {
            org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)reply.createExceptionReply();
            out.write_string("IDL:com/ibm/bcg/shared/VCBaseEx:1.0");
            out.write_value(ex, vcBaseExceptionClass != null ? vcBaseExceptionClass : (vcBaseExceptionClass = classForName("com.ibm.bcg.shared.VCBaseException")));
            return (OutputStream)out;
        }
        org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)reply.createReply();
        out.write_value(result, permissionInfoClass != null ? permissionInfoClass : (permissionInfoClass = classForName("com.ibm.bcg.consoleEJB.acl.PermissionInfo")));
        return (OutputStream)out;
    }

    public void _set_delegate(Delegate delegate)
    {
        // Keeps orb in step with the delegate: set from the new delegate, or cleared when it is
        // removed, as deactivate does.
        super._set_delegate(delegate);
        if(delegate != null) orb = _orb(); else orb = null;
    }
}
