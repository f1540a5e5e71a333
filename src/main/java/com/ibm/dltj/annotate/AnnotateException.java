package com.ibm.dltj.annotate;

/**
 * Reports a failure while annotating.
 */
public class AnnotateException extends Exception {

    /**
     * Fixed so that the serialized form keeps the same identifier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param message the text of the failure
     */
    public AnnotateException(String message) {
        super(message);
    }
}
