package com.ibm.bcg.mbean;

import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import javax.management.Attribute;
import javax.management.AttributeChangeNotification;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.RuntimeOperationsException;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;

/**
  * Base class for a dynamic MBean that implements the Bcg Service life cycle
  * (create, start, stop, destroy) and publishes state change notifications.
  */
public class DynamicServiceBean extends NotificationBroadcasterSupport implements MBeanRegistration, DynamicMBean, Service {

  public static final String copyright = "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Vendor 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

  protected ObjectName registered_name = null;
  protected MBeanServer registered_server = null;

  protected Logger log = Logger.getLogger(getClass().getName());
  protected String type;
  protected String system;

  protected final String dClassName = getClass().getName();
  private String str_description = "An MBean implementing the dynamic MBean and the Bcg Service interfaces";
  private long sequenceNumber = 0;
  /**
   * Taken when the object is constructed, not when start() succeeds. The UP_TIME attribute reports
   * this value as a Date.
   */
  private long start_time = System.currentTimeMillis();

  /* These constants define the operations you can use to control
     a standard bcg mbean from another utility */
  public static final String CREATE = "create";
  public static final String STOP = "stop";
  public static final String START = "start";
  public static final String DESTROY = "destroy";

  /* These variables define attributes you can query for
     this MBean using JMX or via JMX Remote */
  public static final String UP_TIME = "start time";
  public static final String OBJECT_NAME = "object name";
  public static final String NAME = "Service Name";
  public static final String STATE = "State of Service";

  public static final String SERVICE_STATE = "ServiceState";

  protected String name = ""; //user friendly name of MBean

  /**
   * The order must match the INDEX_ constants below. getStateString indexes this array with
   * state_index, so a new state needs both an entry here and a matching constant.
   */
  public static final String[] STATES = {"Stopped", "Stopping", "Starting", "Started", "Failed"};
  public static final int INDEX_STOPPED  = 0;
  public static final int INDEX_STOPPING = 1;
  public static final int INDEX_STARTING = 2;
  public static final int INDEX_STARTED  = 3;
  public static final int INDEX_FAILED   = 4;

  protected int state_index = INDEX_STOPPED;

  /**
   * Default constructor
   */
  public DynamicServiceBean() {
    super();
  }

  /**
   * Pre-increment, so the first notification gets sequence number 1. Synchronized so that
   * concurrent state changes never share a number.
   */
  public synchronized long getSequenceNumber() {   // Thread Safe
    return ++sequenceNumber;
  }

  /**
   * Valid only after preRegister has stored registered_name, which is null before that. Returns
   * null when the object name has no "name" key.
   */
  public String getName() {
    return registered_name.getKeyProperty("name");
  }


  /**
   * Builds the logical name from the name, type and context key properties
   * of the registered object name.
   */
  public MBeanLogicalName getMBeanLogicalName() {
    // Any key missing from the object name becomes a null field in the result.
    return new MBeanLogicalName(registered_name.getKeyProperty("name"),
                                registered_name.getKeyProperty("type"),
                                registered_name.getKeyProperty("context"));
  }

  /**
   * Returns the key properties of the registered object name as a
   * comma separated key=value list.
   */
  public String getObjectName() {
    StringBuffer sb = new StringBuffer(32);
    // Key order follows the Hashtable, not the order in which the name was written, so
    // "name=a,type=b" may come back as "type=b,name=a".
    Hashtable table = registered_name.getKeyPropertyList();
    for (Iterator it = table.keySet().iterator(); it.hasNext(); ) {
      String name = it.next().toString();
      String value = registered_name.getKeyProperty(name);
      sb.append(name).append("=").append(value).append(",");
    }
    // Drops the trailing comma. A registered ObjectName has at least one key property, so the
    // buffer is not empty here.
    return sb.toString().substring(0, sb.length() - 1);
  }

  /**
   * Concatenates two attribute info arrays; null arrays count as empty.
   */
  public final static MBeanAttributeInfo[] add(MBeanAttributeInfo[] array1,
      MBeanAttributeInfo[] array2) {
    if (null == array1) {
      array1 = new MBeanAttributeInfo[0];
    }
    if (null == array2) {
      array2 = new MBeanAttributeInfo[0];
    }
    MBeanAttributeInfo[] added = new MBeanAttributeInfo[array1.length + array2.length];
    System.arraycopy(array1, 0, added, 0, array1.length);
    System.arraycopy(array2, 0, added, array1.length, array2.length);
    return added;
  }

  /**
   * Concatenates two operation info arrays; null arrays count as empty.
   */
  public final static MBeanOperationInfo[] add(MBeanOperationInfo[] array1,
      MBeanOperationInfo[] array2) {
    if (null == array1) {
      array1 = new MBeanOperationInfo[0];
    }
    if (null == array2) {
      array2 = new MBeanOperationInfo[0];
    }
    MBeanOperationInfo[] added = new MBeanOperationInfo[array1.length + array2.length];
    System.arraycopy(array1, 0, added, 0, array1.length);
    System.arraycopy(array2, 0, added, array1.length, array2.length);
    return added;
  }

  /**
   * Concatenates two notification info arrays; null arrays count as empty.
   */
  protected final static MBeanNotificationInfo[] add(MBeanNotificationInfo[] array1,
      MBeanNotificationInfo[] array2) {
    if (null == array1) {
      array1 = new MBeanNotificationInfo[0];
    }
    if (null == array2) {
      array2 = new MBeanNotificationInfo[0];
    }
    MBeanNotificationInfo[] added = new MBeanNotificationInfo[array1.length + array2.length];
    System.arraycopy(array1, 0, added, 0, array1.length);
    System.arraycopy(array2, 0, added, array1.length, array2.length);
    return added;
  }



  /**
   * Mbean info
   *
   *
   * @return  MBeanInfo
   */
  public final MBeanInfo getMBeanInfo() {
    // The subclass info is rebuilt on every call and merged with the service entries, so each
    // request sees the current overrides of the build methods.
    MBeanAttributeInfo[] attribute_info = buildAttributeInfo();
    attribute_info = addServiceAttributes(attribute_info);

    MBeanOperationInfo[] operation_info = buildOperationInfo();
    operation_info = addServiceOperations(operation_info);

    MBeanConstructorInfo[] constructor_info = buildConstructorInfo();

    MBeanNotificationInfo[] notification_info = buildNotificationInfo();
    notification_info = addServiceNotifications(notification_info);

    return new MBeanInfo(dClassName,
        str_description,
        attribute_info,
        constructor_info,
        operation_info,
        notification_info);
  }

  /**
   * Dispatches the service life cycle operations; everything else goes to
   * handleInvocation.
   */
  public Object invoke(String operationName, Object[] params, String[] signature) throws MBeanException, ReflectionException {
    // Check operationName is not null to avoid NullPointerException
    // later on
    if (operationName == null) {
      throw new NullPointerException("Can not invoke operation with null name");
    }

    // Life cycle operations are matched only when called without arguments. A call such as "start"
    // with parameters goes to handleInvocation.
    boolean no_args = null == params || 0 == params.length;
    // start is matched ignoring case; the other three names are matched only exactly.
    if (no_args && START.equalsIgnoreCase(operationName)) {
      try {
        start();
        return Boolean.TRUE;
      } catch (Exception e) {
        throw new MBeanException(e, "Unable to start");
      }
    } else if (no_args && STOP.equals(operationName)) {
      stop();
      return Boolean.TRUE;
    } else if (no_args && DESTROY.equals(operationName)) {
      destroy();
      return Boolean.TRUE;
    } else if (no_args && CREATE.equals(operationName)) {
      try {
        create();
        return Boolean.TRUE;
      } catch (Exception e) {
        throw new MBeanException(e);
      }
    }
    // Every other operation, and any life cycle name called with arguments, ends here.
    return handleInvocation(operationName, params, signature);
  }



  /**
   * Handles all invocations to <code>invoke</code> which are not service
   * life cycle operations. Subclasses can override this method rather than
   * <code>invoke</code>. Returns <code>Boolean.TRUE</code> by default.
   */
  public Object handleInvocation(String operationName, Object[] params, String[] signature) throws MBeanException {
    return Boolean.TRUE;
  }

  /**
   * Does nothing by default.
   */
  public void setAttribute(Attribute attribute) throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
  }

  /**
   * Returns the default service attributes; other names are passed to
   * fetchAttribute.
   */
  public Object getAttribute(String attribute_name) throws AttributeNotFoundException, MBeanException, ReflectionException {
    if (attribute_name == null) {
      throw new RuntimeOperationsException(
          new IllegalArgumentException("Attribute name cannot be null"),
          "Cannot invoke a getter of " + dClassName + " with null attribute name");
    }
    if (NAME.equals(attribute_name)) {
      return getName();
    } else if (STATE.equals(attribute_name)) {
      return getStateString();
    } else if (UP_TIME.equals(attribute_name)) {
      return new Date(start_time);
    } else if (OBJECT_NAME.equals(attribute_name)) {
      return getObjectName();
    }
    // Unknown names go to fetchAttribute, which returns null by default rather than throwing
    // AttributeNotFoundException.
    return fetchAttribute(attribute_name);
  }


  /**
   * Fetch attribute allows the dynamic mbean to add more attributes besides the
   * service mbeans default attributes
   */
  protected Object fetchAttribute(String attribute) throws AttributeNotFoundException, MBeanException, ReflectionException {
    return null;
  }

  /**
   * Reads the named attributes; attributes that fail are left out.
   */
  public AttributeList getAttributes(String[] attributeNames) {
    if (attributeNames != null && attributeNames.length != 0) {
      AttributeList resultList = new AttributeList();
      for (int i = 0; i < attributeNames.length; i++) {
        try {
          // A failing attribute is printed and skipped, so the result can be shorter than
          // attributeNames. Callers must match results by name, not by position.
          Object value = getAttribute(attributeNames[i]);
          resultList.add(new Attribute(attributeNames[i], value));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      return(resultList);
    } else {
      // A null or empty request yields an empty list, not an exception.
      return new AttributeList();
    }

  }

  /**
   * Sets each attribute and returns the values read back; attributes that
   * fail are left out.
   */
  public AttributeList setAttributes(AttributeList attributes) {
    if (attributes == null) {
      throw new RuntimeOperationsException(
          new IllegalArgumentException("AttributeList attributes cannot be null"),
          "Cannot invoke a setter of " + dClassName);
    }
    AttributeList resultList = new AttributeList();
    if (attributes.isEmpty()) {
      return resultList;
    }
    for (Iterator i = attributes.iterator(); i.hasNext(); ) {
      Attribute attr = (Attribute) i.next();
      try {
        setAttribute(attr);
        String name = attr.getName();
        // The value is read back after setting. With the default no-op setAttribute, this is the
        // unchanged current value.
        Object value = getAttribute(name);
        resultList.add(new Attribute(name, value));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return(resultList);
  }

  /**
   * Sets the Description attribute of the DynamicServiceBean object
   *
   * @param desc  The new Description value
   */
  public void setDescription(String desc) {
    str_description = desc;
  }


  /**
   * Initializes the service by calling createService. If your MBean needs to
   * do anything like load property files, override createService.
   */
  public final void create() throws Exception {
    // The service name is pushed to the log4j NDC so that createService log lines carry it. The
    // pop in finally keeps the stack balanced when createService throws.
    NDC.push(getName());
    log.info("Initializing");
    try {
      createService();
    } catch (Exception e) {
      log.error("Initialization failed", e);
      throw e;
    } finally {
      NDC.pop();
    }
    log.info("Initialized");
  }

  /**
   * Starts the service if it is stopped or failed, calling startService and
   * sending state change notifications.
   */
  public final synchronized void start() throws Exception {

    // Only a stopped or failed service can start. In any other state the call returns silently, so
    // repeated start calls do nothing.
    if (state_index != INDEX_STOPPED && state_index != INDEX_FAILED) {
      return;
    }
    // The state is set and announced before startService runs, so listeners see Starting even when
    // the start then fails.
    int old_index = state_index;
    state_index = INDEX_STARTING;
    sendNotification(new AttributeChangeNotification(this,
        getSequenceNumber(),
        System.currentTimeMillis(),
        getName() + " starting",
        SERVICE_STATE,
        "java.lang.Integer",
        new Integer(old_index),
        new Integer(INDEX_STARTING)));
    log.info("Starting");

    NDC.push(getName());
    try {
      startService();
    } catch (Exception e) {
      // From Failed, start() may be tried again. The exception is rethrown to the caller, and
      // invoke wraps it in MBeanException.
      state_index = INDEX_FAILED;
      sendNotification(new AttributeChangeNotification(this,
          getSequenceNumber(),
          System.currentTimeMillis(),
          getName() + " failed",
          SERVICE_STATE,
          "java.lang.Integer",
          new Integer(INDEX_STARTING),
          new Integer(INDEX_FAILED)));
      log.error("Failed", e);
      throw e;
    } finally {
      NDC.pop();
    }

    // Reached only when startService returned normally.
    state_index = INDEX_STARTED;
    sendNotification(new AttributeChangeNotification(this,
        getSequenceNumber(),
        System.currentTimeMillis(),
        getName() + " started",
        SERVICE_STATE,
        "java.lang.Integer",
        new Integer(INDEX_STARTING),
        new Integer(INDEX_STARTED)));
    log.info("Started");
  }

  /**
   * Stops the service if it is started, calling stopService and sending
   * state change notifications. Failures are logged, not thrown.
   */
  public final synchronized void stop() {

    // Only a started service is stopped. From Stopped, Starting, Stopping or Failed this returns
    // without a notification.
    if (state_index != INDEX_STARTED) {
      return;
    }

    state_index = INDEX_STOPPING;
    sendNotification(new AttributeChangeNotification(this,
        getSequenceNumber(),
        System.currentTimeMillis(),
        getName() + " stopping",
        SERVICE_STATE,
        "java.lang.Integer",
        new Integer(INDEX_STARTED),
        new Integer(INDEX_STOPPING)));
    log.info("Stopping");

    NDC.push(getName());
    try {
      stopService();
    } catch (Throwable e) {
      state_index = INDEX_FAILED;
      sendNotification(new AttributeChangeNotification(this,
          getSequenceNumber(),
          System.currentTimeMillis(),
          getName() + " failed",
          SERVICE_STATE,
          "java.lang.Integer",
          new Integer(INDEX_STOPPING),
          new Integer(INDEX_FAILED)));
      log.error("Failed", e);
      return;
    } finally {
      NDC.pop();
    }

    state_index = INDEX_STOPPED;
    sendNotification(new AttributeChangeNotification(this,
        getSequenceNumber(),
        System.currentTimeMillis(),
        getName() + " stopped",
        SERVICE_STATE,
        "java.lang.Integer",
        new Integer(INDEX_STOPPING),
        new Integer(INDEX_STOPPED)));
    log.info("Stopped");

  }

  /**
   * Stops the service if needed and then calls destroyService. Override
   * destroyService to provide specific service cleanup.
   */
  public final void destroy() {
    // stop() acts only from Started, so a failed service goes straight to destroyService.
    if (INDEX_STOPPED != state_index) {
      stop();
    }

    log.info("Destroying");
    NDC.push(getName());
    try {
      destroyService();
    } catch (Exception e) {
      // Failures in destroyService are only logged; destroy does not pass an Exception to its
      // caller.
      log.error(e);
    }
    log.info("Destroyed");
    NDC.pop();
  }

  /**
   * Called before registration -- cannot override. Records the server and
   * name and reads the type and system key properties, with defaults.
   */
  public final ObjectName preRegister(MBeanServer server,
      ObjectName name) throws Exception {

    // This must run before any method that reads registered_name, such as getName, create or
    // start.
    registered_server = server;
    registered_name = name;
    type = registered_name.getKeyProperty("type");
    system = registered_name.getKeyProperty("system");
    // When the object name lacks these keys, type defaults to the class name and system defaults
    // to "bcg".
    if (null == type) {
      type = dClassName;
    }
    if (null == system) {
      system = "bcg";
    }

    // Returns the given name unchanged, so the MBean is registered under exactly the name the
    // caller supplied.
    return name;
  }

  /**
   * Stops this MBean if the registration was not done.
   */
  public final void postRegister(Boolean registrationDone) {
    // Only stops the service; destroyService is not called here.
    if (!registrationDone.booleanValue()) {
      log.info("Registration is not done -> destroy");
      stop();
    }
  }

  /**
   * preDeregister callback implementation.
   */
  public void preDeregister() throws Exception {}

  /**
   * postDeregister callback implementation.
   */
  public final void postDeregister() {
    // Deregistration stops a started service but does not call destroyService.
    stop();
  }

  /**
   * createService is the method that is used to create new services
   */
  protected void createService() throws Exception {}

  /**
   * startService is the method that is used to start services
   */
  protected void startService() throws Exception {}

  /**
   * Override to provide specific service behavior when the Bcg service is
   * stopped
   */
  protected void stopService() {}

  /**
   * Override to provide specific service behavior before Bcg service is being
   * destroyed
   */
  protected void destroyService() {}

  /**
   * Override to add attributes to the MBean info.
   */
  protected MBeanAttributeInfo[] buildAttributeInfo() {
    return new MBeanAttributeInfo[0];
  }

  /**
   * Override to add constructors to the MBean info.
   */
  protected MBeanConstructorInfo[] buildConstructorInfo() {
    return new MBeanConstructorInfo[0];
  }

  /**
   * Override to add operations to the MBean info.
   */
  protected MBeanOperationInfo[] buildOperationInfo() {
    return new MBeanOperationInfo[0];
  }

  /**
   * Override to add notifications to the MBean info.
   */
  protected MBeanNotificationInfo[] buildNotificationInfo() {
    return new MBeanNotificationInfo[0];
  }

  /**
   * Appends the create, start, destroy and stop operations.
   */
  protected final MBeanOperationInfo[] addServiceOperations(MBeanOperationInfo[] ops) {

    if (null == ops) {
      ops = new MBeanOperationInfo[0];
    }

    String void_type = void.class.getName();

    MBeanOperationInfo create_info = new MBeanOperationInfo(CREATE,
        "Creates the service",
        new MBeanParameterInfo[0],
        void_type,
        MBeanOperationInfo.ACTION
    );

    MBeanOperationInfo start_info = new MBeanOperationInfo(START,
        "Starts this service",
        new MBeanParameterInfo[0],
        void_type,
        MBeanOperationInfo.ACTION
        );
    MBeanOperationInfo stop_info = new MBeanOperationInfo(STOP,
        "Stops this service",
        new MBeanParameterInfo[0],
        void_type,
        MBeanOperationInfo.ACTION
        );
    MBeanOperationInfo destroy_info = new MBeanOperationInfo(DESTROY,
        "Destroys this service",
        new MBeanParameterInfo[0],
        void_type,
        MBeanOperationInfo.ACTION
        );

    // The operations are appended in this order: create, start, destroy, stop.
    MBeanOperationInfo ops_toAdd[] = {
        create_info,
        start_info,
        destroy_info,
        stop_info
    };

    // Subclass operations come first, followed by the four life cycle operations.
    MBeanOperationInfo new_ops[] = new MBeanOperationInfo[ops.length + ops_toAdd.length];
    System.arraycopy(ops, 0, new_ops, 0, ops.length);
    System.arraycopy(ops_toAdd, 0, new_ops, ops.length, ops_toAdd.length);
    return new_ops;

  }

  /**
   * Appends the default service attributes (state, name, start time and
   * object name).
   */
  protected final MBeanAttributeInfo[] addServiceAttributes(MBeanAttributeInfo[] atts) {
    if (null == atts) {
      atts = new MBeanAttributeInfo[0];
    }

    MBeanAttributeInfo state_attribute = new MBeanAttributeInfo(STATE,
        (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).getName(), //Type for Service State is String
        "Gets the state of this service",
        true,
        false,
        false);

    MBeanAttributeInfo name_attribute = new MBeanAttributeInfo(NAME,
        (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).getName(), //Type for Service Name is String
        "Gets the name of this service",
        true,
        false,
        false);

    MBeanAttributeInfo uptime_attribute = new MBeanAttributeInfo(UP_TIME,
        (dateClass == null ? (dateClass = classForName("java.util.Date")) : dateClass).getName(), // Type is Date
        "Gets the start up date and time of this service",
        true,
        false,
        false);

    MBeanAttributeInfo object_name_attribute = new MBeanAttributeInfo(OBJECT_NAME,
        (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).getName(), // Type is String
        "Gets the full qualified Object Name of this instance",
        true,
        false,
        false);

    MBeanAttributeInfo [] super_atts = {
        state_attribute,
        name_attribute,
        uptime_attribute,
        object_name_attribute
    };

    // Subclass attributes come first, followed by the four service attributes.
    MBeanAttributeInfo [] new_atts = new MBeanAttributeInfo[super_atts.length + atts.length];
    System.arraycopy(atts, 0, new_atts, 0, atts.length);
    System.arraycopy(super_atts, 0, new_atts, atts.length, super_atts.length);
    return new_atts;
  }

  /**
   * Appends the service state change notification.
   */
  protected final MBeanNotificationInfo[] addServiceNotifications(MBeanNotificationInfo[] notes) {
    if (null == notes) {
      notes = new MBeanNotificationInfo[0];
    }
    //Service Notification
    MBeanNotificationInfo my_notification = new MBeanNotificationInfo(new String[] {SERVICE_STATE},
        ((attributeChangeNotificationClass == null ?
          (attributeChangeNotificationClass = classForName("javax.management.AttributeChangeNotification")) :
          attributeChangeNotificationClass
                           )
        ).getName(),
        "Service State Notification");

    // The notification type SERVICE_STATE matches the attribute name carried by the
    // AttributeChangeNotifications sent from start and stop.
    return add(notes, new MBeanNotificationInfo[] {my_notification});
  }

  /**
   * Returns the name of the current state.
   */
  public String getStateString() {
    // state_index only ever holds one of the INDEX_ constants, so the lookup stays within STATES.
    return STATES[state_index];
  }



  /**
   * Lazily loaded classes used for the attribute and notification types
   */
  static Class stringClass;
  static Class dateClass;
  static Class attributeChangeNotificationClass;
  /**
   * Loads a class by name and turns a missing class into NoClassDefFoundError. Results are cached
   * in the static fields above on first use.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


}
