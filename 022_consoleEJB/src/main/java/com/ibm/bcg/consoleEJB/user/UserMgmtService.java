package com.ibm.bcg.consoleEJB.user;

import com.ibm.bcg.shared.ServiceBase;

/**
 * The business service of the console's user area (UserMgmtBean -> UserMgmtService -> UserDB).
 * The FTP user service files its log entries under this class; the user area's methods come with
 * that area.
 */
public class UserMgmtService extends ServiceBase {
}
