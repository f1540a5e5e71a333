package com.ibm.dltj;

/**
 * The checked exception that every dictionary, net and analyser operation reports its failures with.
 */
public class DLTException extends Exception
{
    /**
     * Change this only when the serial form of the class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a DLTException with no message.
     */
    public DLTException()
    {
        super();
    }

    /**
     * Instantiates a DLTException.
     * 
     * @param message the text of the failure, usually taken from {@link Messages}
     */
    public DLTException(String message)
    {
        super(message);
    }
}
