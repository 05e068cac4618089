package com.ibm.bcg.util;

import java.util.LinkedList;

/**
 * Pools of the objects that are costly to make and are used one caller at a time.
 */
public class PoolManager
{
    private static final LinkedList dpiPool = new LinkedList();

    /** A DocumentProcessingImpl to put a generated document into the flow; return it after use. */
    public static DocumentProcessingImpl getDPIInstance()
    {
        synchronized (dpiPool)
        {
            return dpiPool.isEmpty() ? new DocumentProcessingImpl() : (DocumentProcessingImpl) dpiPool.removeFirst();
        }
    }

    public static void returnDPIInstance(DocumentProcessingImpl dpi)
    {
        if (dpi == null)
            return;
        synchronized (dpiPool)
        {
            dpiPool.addLast(dpi);
        }
    }
    private static final LinkedList transformerPool = new LinkedList();

    /** An identity transformer (copies a source to a result); return it after use. */
    public static javax.xml.transform.Transformer getTransformerInstance()
        throws javax.xml.transform.TransformerConfigurationException
    {
        synchronized (transformerPool)
        {
            if (!transformerPool.isEmpty())
                return (javax.xml.transform.Transformer) transformerPool.removeFirst();
        }
        return javax.xml.transform.TransformerFactory.newInstance().newTransformer();
    }

    public static void returnTransformerInstance(javax.xml.transform.Transformer transformer)
    {
        if (transformer == null)
            return;
        synchronized (transformerPool)
        {
            transformerPool.addLast(transformer);
        }
    }
}
