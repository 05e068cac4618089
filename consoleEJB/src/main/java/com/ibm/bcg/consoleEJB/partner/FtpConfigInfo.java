package com.ibm.bcg.consoleEJB.partner;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * FtpConfigInfo: data of the console's partner area, as the screens and the back end hand it on.
 */
public class FtpConfigInfo implements Serializable {

    private String ftpPassword;
    private String partnerId;

    public String getFtpPassword() {
        return ftpPassword;
    }

    public void setFtpPassword(String ftpPassword) {
        this.ftpPassword = ftpPassword;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
