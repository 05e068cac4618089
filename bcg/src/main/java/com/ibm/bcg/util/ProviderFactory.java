package com.ibm.bcg.util;

/**
 * Hands out the implementations of the security and compression services used by the
 * protocol packagers.
 */
public class ProviderFactory
{
    /** A new provider: it keeps the certificate ids of its last operation, so it is not shared. */
    public static SecurityProvider getProviderImplementation()
    {
        return new SecurityProvider();
    }

    public static CompressedDataUtilInterface getCompressedDataUtilImplementation()
    {
        return CompressedDataUtil.getInstance();
    }
}
