package com.ibm.dltj;

/**
 * Should anything go wrong with your dictionaries, you may get a ChecksumException.
 */
public class ChecksumException extends DLTException
{
    private static final long serialVersionUID = 1L;

    public static String getCopyright()
    {
        return "\n\n(C) Copyright Example Vendor 2003, 2006.\n\n";
    }

    /**
     * Instantiates a ChecksumException. 
     */
    public ChecksumException()
    {
        // The message comes from the localized "bad.checksum" resource.
        super(Messages.getString("bad.checksum"));
    }
}
