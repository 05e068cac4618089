/*
 * Stand-in for WebSphere's com.ibm.websphere.management.AdminServiceFactory (host program, not
 * served): the local AdminService and MBeanFactory, both over the platform MBeanServer.
 */
package com.ibm.websphere.management;

public class AdminServiceFactory {

    private static final AdminService ADMIN_SERVICE = new AdminService();

    private static final MBeanFactory MBEAN_FACTORY = new MBeanFactory();

    public static AdminService getAdminService() {
        return ADMIN_SERVICE;
    }

    public static MBeanFactory getMBeanFactory() {
        return MBEAN_FACTORY;
    }
}
