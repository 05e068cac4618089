/*
 * Management interface for starting a resend and reaching the engine's worker thread.
 */
package com.ibm.bcg.resend;

import com.ibm.bcg.mbean.ServiceMBean;

public interface ResendEngineMBean extends ServiceMBean {
  public void startResend()
    throws Exception;
  public ResendEngineWork getResendEngineWorker();
  
}
