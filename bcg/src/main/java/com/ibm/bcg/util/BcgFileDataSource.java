package com.ibm.bcg.util;

import java.io.File;

import javax.activation.FileDataSource;

/**
 * A DataSource over a file, with the content type given rather than guessed from the file name.
 */
public class BcgFileDataSource extends FileDataSource
{
    private final String contentType;

    public BcgFileDataSource(File file, String contentType)
    {
        super(file);
        this.contentType = contentType;
    }

    public String getContentType()
    {
        return contentType;
    }
}
