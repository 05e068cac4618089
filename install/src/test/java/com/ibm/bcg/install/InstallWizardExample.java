/*
 * Shared fixture for the installer tests and a runnable walk-through of the same steps. newWizard
 * registers the product service, setW and setP place answers where $W(...) and $P(...) expressions
 * find them, and simpleInstall fills the answers the database actions read. dbCheck, saveAction
 * and getAction preconfigure the condition and actions with the same database settings; main runs
 * them in wizard order, where saving must come before pre-filling and the written file's name
 * feeds the last two steps.
 */
package com.ibm.bcg.install;

import com.ibm.bcg.install.bcgDBLoader.WriteDefaults;
import com.ibm.bcg.install.ismp.product.actions.ExternalFileValidation;
import com.ibm.bcg.install.ismp.product.actions.FilePermission;
import com.ibm.bcg.install.ismp.wizard.actions.GetHubInstallDefaults;
import com.ibm.bcg.install.ismp.wizard.actions.SaveHubInstallDefaults;
import com.ibm.bcg.install.ismp.wizard.conditions.JdbcDatabaseConnectCondition;
import com.ibm.bcg.install.ismp.wizard.conditions.PortConnectable;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;

import java.io.File;

/**
 * Drives the installer's actions the way the wizard does, against the hub database on MariaDB
 * (through the DB2 driver stand-in): check the port and the database, write the SQL inputs file,
 * save the hub settings, pre-fill them again, check and unlock the written file.
 * Settings: -Ddb.host -Ddb.port -Ddb.name -Ddb.user -Ddb.password; argument: install directory.
 */
public class InstallWizardExample {

    /**
     * Each default applies only when the matching -D property is absent; the same values are used
     * by every test and by DbHelper.
     */
    public static final String DB_HOST = System.getProperty("db.host", "127.0.0.1");
    public static final String DB_PORT = System.getProperty("db.port", "3306");
    public static final String DB_NAME = System.getProperty("db.name", "bcg");
    public static final String DB_USER = System.getProperty("db.user", "bcg");
    public static final String DB_PASSWORD = System.getProperty("db.password", "bcg");

    /** A wizard with the product service of the hub product (root bean wbicProduct). */
    public static Wizard newWizard() {
        Wizard wizard = new Wizard();
        // setP and product look the service up under the key productService, so this registration
        // must happen before either is used.
        wizard.getServices().putService("productService", new ProductService("wbicProduct"));
        return wizard;
    }

    /** Sets a wizard bean value, the one $W(beanId.property) resolves to. */
    public static void setW(Wizard wizard, String beanId, String property, String value) {
        // Looks the bean up before creating it, so repeated calls with one bean id, as
        // simpleInstall makes for simpleConfig or console, set properties on a single bean.
        WizardBean bean = wizard.getWizardTree().findWizardBean(beanId);
        if (bean == null) {
            bean = new WizardBean(beanId);
            wizard.getWizardTree().add(bean);
        }
        bean.setProperty(property, value);
    }

    /** Sets a product bean value, the one $P(beanId.property) resolves to. */
    public static void setP(Wizard wizard, String beanId, String property, String value) {
        // Product bean values are kept under the /product.xml entry of the product service.
        product(wizard).setProductBeanProperty("/product.xml", beanId, property, value);
    }

    public static ProductService product(Wizard wizard) {
        return (ProductService) wizard.getServices().getService("productService");
    }

    /**
     * Binds the bean to the wizard and hands back the same object with its own type, so calls can
     * be chained, as in join(w, new WriteDefaults()).execute(event).
     */
    public static <T extends WizardBean> T join(Wizard wizard, T bean) {
        bean.setWizard(wizard);
        return bean;
    }

    /** The answers of the database panels, simple mode with console, receiver and router. */
    public static Wizard simpleInstall(File installDir) {
        Wizard w = newWizard();
        setP(w, "wbicProduct", "absoluteInstallLocation", installDir.getPath());
        setP(w, "wbicCommon", "absoluteInstallLocation", new File(installDir, "common").getPath());
        setP(w, "DefaultValues", "Mode", "simple");
        setP(w, "DefaultValues", "MultiServer", "false");
        setP(w, "DefaultValues", "HostName", "hub.example.test");
        for (String feature : new String[] {"consoleFeature", "receiverFeature", "routerFeature", "wbicCommon"}) {
            setP(w, feature, "active", "true");
        }
        setP(w, "MASFeature", "active", "false");
        // DB2 as the database type makes WriteDefaults write its script under scripts/DB2, the
        // directory the callers create beforehand.
        setW(w, "databaseTypeBean", "dbDbType", "DB2");
        setW(w, "adminLoginInfoDB2Bean", "db2DBNAME", DB_NAME);
        setW(w, "adminLoginInfoDB2Bean", "DBOwner", DB_USER);
        setW(w, "consoleLogonBean", "WPGDBLogon", "bcgadmin");
        setW(w, "consoleLogonBean", "bcggroup", "bcggrp");
        setW(w, "AskToExecute", "CreateDatabase", "false");
        setW(w, "simpleConfig", "allServer", "server1");
        // The same HTTP and HTTPS ports, 58080 and 58443, go to simpleConfig and to each server
        // bean; tests override single ones to see which one the save action uses.
        setW(w, "simpleConfig", "HTTP1_PORT", "58080");
        setW(w, "simpleConfig", "HTTPS1_PORT", "58443");
        setW(w, "ServerConfigPanel", "allProfile", "bcgprofile");
        setW(w, "ServerConfigPanel", "allNode", "bcgnode");
        setW(w, "bcgUserInfo", "bcgUser", "bcguser");
        setW(w, "bcgUserInfo", "bcgGroup", "bcggrp");
        setW(w, "bcgDBUserInfo", "bcgDBUser", DB_USER);
        setW(w, "console", "HTTP1_PORT", "58080");
        setW(w, "console", "HTTPS1_PORT", "58443");
        setW(w, "receiver", "HTTP1_PORT", "58080");
        setW(w, "receiver", "HTTPS1_PORT", "58443");
        setW(w, "router", "HTTP1_PORT", "58080");
        setW(w, "router", "HTTPS1_PORT", "58443");
        setW(w, "LDAPConfiguration", "LDAPConfig", "false");
        setW(w, "bcgCommonInfo", "sharedloc", new File(installDir, "common").getPath());
        return w;
    }

    public static JdbcDatabaseConnectCondition dbCheck(Wizard w) {
        JdbcDatabaseConnectCondition c = new JdbcDatabaseConnectCondition();
        // The condition is tied to a throwaway wizard bean named dbPanel, which joins it to the
        // wizard.
        c.setWizardBean(join(w, new WizardBean("dbPanel")));
        c.setDbServerName(DB_HOST);
        c.setDbServerPort(DB_PORT);
        c.setDb2DatabaseName(DB_NAME);
        c.setDbSchemaName(DB_NAME);
        c.setDbUsername(DB_USER);
        c.setDbPassword(DB_PASSWORD);
        return c;
    }

    public static SaveHubInstallDefaults saveAction(Wizard w) {
        SaveHubInstallDefaults a = join(w, new SaveHubInstallDefaults());
        // Vendor and DB2 database name are given as $W expressions, so they follow whatever the
        // wizard answers hold when execute runs, while server, port and credentials are fixed.
        a.setDbVendor("$W(databaseTypeBean.dbDbType)");
        a.setDbServerName(DB_HOST);
        a.setDbServerPort(DB_PORT);
        a.setDb2DatabaseName("$W(adminLoginInfoDB2Bean.db2DBNAME)");
        a.setDbSchemaName(DB_NAME);
        a.setDbUsername(DB_USER);
        a.setDbPassword(DB_PASSWORD);
        return a;
    }

    /**
     * The port is a parameter so a test can aim the action at a closed port; everything it
     * pre-fills goes into the product bean hubInstall, read back as $P(hubInstall.name).
     */
    public static GetHubInstallDefaults getAction(Wizard w, String port) {
        GetHubInstallDefaults a = join(w, new GetHubInstallDefaults());
        a.setProductBeanId("hubInstall");
        a.setDbVendor("DB2");
        a.setDbServerName(DB_HOST);
        a.setDbServerPort(port);
        a.setDb2DatabaseName(DB_NAME);
        a.setDbSchemaName(DB_NAME);
        a.setDbUsername(DB_USER);
        a.setDbPassword(DB_PASSWORD);
        return a;
    }

    public static void main(String[] args) throws Exception {
        // Without an argument the install goes to target/example-install under the working
        // directory; the path is made absolute before use.
        File installDir = new File(args.length > 0 ? args[0] : "target/example-install").getAbsoluteFile();
        // The script directory must exist before WriteDefaults runs, as the tests also ensure.
        new File(installDir, "scripts/DB2").mkdirs();
        Wizard w = simpleInstall(installDir);
        WizardBeanEvent event = new WizardBeanEvent(w);

        PortConnectable port = new PortConnectable();
        port.setWizardBean(join(w, new WizardBean("portPanel")));
        port.setHostName(DB_HOST);
        port.setPortNumber(DB_PORT);
        // The port and database checks only print their results; a failing check does not stop the
        // later steps.
        System.out.println("port check " + DB_HOST + ":" + DB_PORT + ": " + port.evaluate());

        JdbcDatabaseConnectCondition db = dbCheck(w);
        System.out.println("database check: " + db.evaluate() + " (" + db.describe() + ")");

        WriteDefaults write = join(w, new WriteDefaults());
        write.execute(event);
        System.out.println("SQL inputs file: " + write.getFileName());

        // Saving before pre-filling gives getAction stored settings to read back.
        saveAction(w).execute(event);
        System.out.println("hub settings saved");

        getAction(w, DB_PORT).execute(event);
        for (String p : new String[] {"WPGDBLogon", "bcgGroupName", "bcgUser", "allProfile", "allNode", "allServer"}) {
            System.out.println("pre-filled " + p + " = " + w.getServices().resolveString("$P(hubInstall." + p + ")"));
        }

        ExternalFileValidation check = join(w, new ExternalFileValidation());
        // The file check and the unlock both act on the inputs file written above.
        check.setFileLocation(write.getFileName());
        check.setErrorString("Insert the disk that holds " + write.getFileName());
        check.install(new ProductActionSupport());

        FilePermission unlock = join(w, new FilePermission());
        unlock.setFileName(write.getFileName());
        unlock.install(new ProductActionSupport());
    }
}
