// Stand-in for InstallShield MultiPlatform's wizard services (com.installshield.wizard.service.WizardServices):
// the services registered by the caller, the wizard log, and resolution of the wizard's variables:
// $W(bean.property) a wizard bean value, $P(bean.property) or $P(property) a product bean value,
// $N(path[, separator]) a path with normalized separators, $L(bundle, key) a resource string.
package com.installshield.wizard.service;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class WizardServices {

    private static final String[] VARIABLES = {"$W(", "$P(", "$N(", "$L("};

    private final Wizard wizard;
    private final WizardLog wizardLog = new WizardLog();
    private final Map<String, Object> services = new HashMap<>();

    public WizardServices(Wizard wizard) {
        this.wizard = wizard;
    }

    public WizardLog getWizardLog() {
        return wizardLog;
    }

    public void putService(String name, Object service) {
        services.put(name, service);
    }

    public Object getService(String name) throws ServiceException {
        Object service = services.get(name);
        if (service == null) {
            throw new ServiceException("service not available: " + name);
        }
        return service;
    }

    /** Replaces each variable, innermost first; an unknown value resolves to "". */
    public String resolveString(String s) {
        if (s == null) {
            return null;
        }
        while (true) {
            int start = -1;
            for (String v : VARIABLES) {
                start = Math.max(start, s.lastIndexOf(v));
            }
            int end = start < 0 ? -1 : s.indexOf(')', start);
            if (end < 0) {
                return s;
            }
            String value = resolveVariable(s.charAt(start + 1), s.substring(start + 3, end));
            s = s.substring(0, start) + value + s.substring(end + 1);
        }
    }

    private String resolveVariable(char kind, String arg) {
        int comma = arg.lastIndexOf(',');
        switch (kind) {
            case 'W': {
                int dot = arg.indexOf('.');
                WizardBean bean = dot < 0 ? null : wizard.getWizardTree().findWizardBean(arg.substring(0, dot).trim());
                String value = bean == null ? null : bean.getProperty(arg.substring(dot + 1).trim());
                return value == null ? "" : value;
            }
            case 'P': {
                Object product = services.get("productService");
                if (!(product instanceof ProductService)) {
                    return "";
                }
                ProductService ps = (ProductService) product;
                int dot = arg.lastIndexOf('.');
                String bean = dot < 0 ? ps.getProductTreeRoot("/product.xml") : arg.substring(0, dot).trim();
                Object value = ps.getProductBeanProperty("/product.xml", bean, arg.substring(dot + 1).trim());
                return value == null ? "" : value.toString();
            }
            case 'N': {
                String path = comma < 0 ? arg : arg.substring(0, comma);
                String separator = comma < 0 ? File.separator : arg.substring(comma + 1).trim();
                return path.trim().replace("\\", "/").replace("/", separator);
            }
            default: {
                String key = arg.substring(comma + 1).trim();
                try {
                    return ResourceBundle.getBundle(arg.substring(0, comma).trim()).getString(key);
                } catch (MissingResourceException | StringIndexOutOfBoundsException e) {
                    return key;
                }
            }
        }
    }
}
