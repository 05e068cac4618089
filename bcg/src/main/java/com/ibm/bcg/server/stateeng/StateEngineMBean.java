package com.ibm.bcg.server.stateeng;

import com.ibm.bcg.mbean.ServiceMBean;

/**
 * Attributes are exposed as strings for the MBean manager. The implementation parses the numeric
 * ones as int.
 */
public interface StateEngineMBean extends ServiceMBean {
  // the number of threads the engine is set to run with
  public java.lang.String getNumThreads();
  /**
   * Must be a decimal integer string. It is used only when the service is next started.
   */
  public void setNumThreads(java.lang.String newThreadCount);

  // the number of active threads to help diagnose problems
  public java.lang.Integer getActiveThreadCount();
  
  // the state instance name for this engine
  public java.lang.String getStateInstanceName();
  /**
   * Copied into StateEngineProps at start.
   */
  public void setStateInstanceName(java.lang.String newStateInstanceName);

  // the work type this engine is set to run with
  public java.lang.String getWorkType();
  public void setWorkType(java.lang.String newWorkType);

  // the work class name this engine is set to run with
  public java.lang.String getWorkClassName();
  public void setWorkClassName(java.lang.String newWorkClassName);

  // the pollInterval this engine is set to run with
  public java.lang.String getPollInterval();
  /**
   * Must be a decimal integer string.
   */
  public void setPollInterval(java.lang.String newPollInterval);

  // the batchSize this engine is set to run with
  public java.lang.String getBatchSize();
  /**
   * Must be a decimal integer string.
   */
  public void setBatchSize(java.lang.String newBatchSize);
}
