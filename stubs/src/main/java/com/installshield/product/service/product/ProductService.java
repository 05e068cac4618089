// Stand-in for InstallShield MultiPlatform's product service (com.installshield.product.service.product.ProductService):
// the product tree of one product, kept in memory as bean properties; its root bean id is set by the caller.
package com.installshield.product.service.product;

import com.installshield.wizard.service.ServiceException;

import java.util.HashMap;
import java.util.Map;

public class ProductService {

    private final String rootBeanId;
    private final Map<String, Object> properties = new HashMap<>();

    public ProductService(String rootBeanId) {
        this.rootBeanId = rootBeanId;
    }

    public String getProductTreeRoot(String productURL) throws ServiceException {
        return rootBeanId;
    }

    public void setProductBeanProperty(String productURL, String beanId, String property, Object value)
            throws ServiceException {
        if (beanId == null || beanId.isEmpty() || property == null || property.isEmpty()) {
            throw new ServiceException("no product bean property '" + property + "' on bean '" + beanId + "'");
        }
        properties.put(beanId + "." + property, value);
    }

    public Object getProductBeanProperty(String productURL, String beanId, String property) throws ServiceException {
        return properties.get(beanId + "." + property);
    }
}
