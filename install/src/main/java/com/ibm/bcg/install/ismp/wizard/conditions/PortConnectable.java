/*
 * Wizard condition that is true when a TCP connection can be opened to a configured host and port.
 * Both values are resolved through the wizard services on each evaluation. The socket is closed
 * again at once, and any failure is logged with its message and makes the condition false.
 */
package com.ibm.bcg.install.ismp.wizard.conditions;

import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.service.WizardServices;

import java.io.IOException;
import java.net.Socket;

public class PortConnectable extends WizardBeanCondition
{
	
	private String portNumber;

	private String hostName;
	
	private WizardServices wizServices = null;
	
	public void setHostName(String hostNm){
		hostName = hostNm;
	}	
	
	public String getHostName()
	{
		return this.hostName;
	}
	
	public void setPortNumber(String portNum)
	{
		portNumber = portNum;
	}	
	
	public String getPortNumber()
	{
		return this.portNumber;
	}

	protected boolean evaluateTrueCondition() 
   {
       Socket socket = null;
       wizServices = getWizardBean().getServices();
       String tmp_hostName = wizServices.resolveString(this.hostName);
       String tmp_portNumber = wizServices.resolveString(this.portNumber);
	   try
	   {     
	      // Any exception counts as failure: a port such as "80a" fails to parse, and a port
	      // outside 0 to 65535, an unknown host or a refused connection make the Socket
	      // constructor throw.
	      int portNum = Integer.parseInt(tmp_portNumber);
       	socket = new Socket(tmp_hostName, portNum);
	      logEvent(this, "dbg", "hostName = " + tmp_hostName + " portNumber = " + tmp_portNumber + " Verification done ");
      	return true;
       }catch(Exception e) {
       	logEvent(this, "dbg", "hostName = " + tmp_hostName + " portNumber = " + tmp_portNumber + " Verification failed. Reason :  " + e.getMessage() );
		   return false;
	    } finally {
	       if (socket != null) {
	          try {
	             socket.close();
	          } catch (IOException ignored) {
	          }
	       }
	    }
	}
	
	public String describe()
	{
		if (getEvaluate() == 1)
		{
			return "port connectable success.";
		}
		else
		{
			return "port connectable failed.";
		}
	}

	public String defaultName()
	{
		return "Port connectable Condition";
	}
}
