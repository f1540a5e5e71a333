package com.ibm.dltj;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives the texts of the library's messages, kept in the bundle com.ibm.dltj.messages.
 */
public final class Messages
{
    private static final String BUNDLE_NAME = "com.ibm.dltj.messages";

    /**
     * Loaded once, when the class is initialised; without the bundle the class fails to load.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages()
    {
    }

    /**
     * Returns the text of a message.
     * 
     * @param key the key of the message
     * @return its text, or the key between '!' marks when the bundle has no such key
     */
    public static String getString(String key)
    {
        try
        {
            return RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e)
        {
            // A missing key shows up in the text between '!' marks instead of being thrown.
            return '!' + key + '!';
        }
    }

    /**
     * Returns the text of a message with its arguments put in place of {0}, {1}, ...
     * 
     * @param key the key of the message
     * @param args the arguments
     * @return the formatted text
     */
    public static String format(String key, Object... args)
    {
        // MessageFormat reads single quotes as escapes, so a literal quote in a message must be
        // doubled.
        return MessageFormat.format(getString(key), args);
    }
}
