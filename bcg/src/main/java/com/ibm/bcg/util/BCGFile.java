package com.ibm.bcg.util;

import java.io.File;

/**
 * A file made by the gateway while processing a document (a temporary result such as decrypted
 * or decompressed content).
 */
public class BCGFile extends File
{
    public BCGFile(String pathname)
    {
        super(pathname);
    }
}
