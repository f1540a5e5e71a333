package com.ibm.dltj.data;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Messages;
import com.ibm.icu.text.Transliterator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Registers character transliterators, by name, with ICU4J.
 * <p>
 * Builds on {@link com.ibm.icu.text.Transliterator} class and
 * allows a user to define transliteration rules in a properties file.
 * <p>
 * The properties file maps a name (e.g. xx_YY, xx or "default") to the
 * transliteration rules for that name.
 */
public class ICUTransliteratorFactory {

	/** Returns copyright string. */
	static public String getCopyright() {
		return ("\n\n(C) Copyright IBM Corp. 2003, 2006.\n\n"); //$NON-NLS-1$
	}

	// Maps a requested name to the ID of the registered transliterator.
	private final Map transliteratorIDs;
    private final Properties properties;
    private static final String RESOURCE_NAME = "transliterator.properties";
    private static final String ID_PREFIX     = "dltj_any-";
    private static final String NULL_RULE_ID = "_NONE_";

    /** Creates an ICUTransliteratorFactory. */
	public ICUTransliteratorFactory() throws DLTException {
        transliteratorIDs = new HashMap();
        properties = new Properties();
        try {
            // A missing resource gives a null stream, which leaves the properties empty. Every
            // lookup then returns null rather than failing here.
            getRulesFromPropertyFile(getClass().getResourceAsStream(RESOURCE_NAME));
        }
		catch (IOException e) {
			throw new DLTException(Messages.format("exception.io", RESOURCE_NAME)); //$NON-NLS-1$
		}
	}

	/**
	 * Creates an ICUTransliteratorFactory.
	 *
	 * @param propFile  Name of properties file with rules to use.  The properties
	 * are expected to be of the form <code>&lt;lang_cc&gt;=rules</code>, where
	 * <code>&lt;lang&gt;</code> and <code>&lt;cc&gt;</code> are the ISO 639
	 * language and ISO 3166 country codes, respectively.
	 *
	 * @throws DLTException if <code>propFile</code> is <code>null</code>
	 */
	public ICUTransliteratorFactory(String propFile) throws DLTException {
		super();
		if (propFile == null)
			throw new DLTException(Messages.getString("null.parameter"));
        transliteratorIDs = new HashMap();
        properties = new Properties();
        try {
            // A file that does not exist also leaves the properties empty instead of throwing.
            getRulesFromPropertyFile(propFile);
        }
		catch (IOException e) {
			throw new DLTException(Messages.format("exception.io", propFile)); //$NON-NLS-1$
		}
	}

    /**
     * Return a Transliterator for the specified language/country.
     * <p>
     * If the input parameter is <b>null</b> or the empty string, or
     * if the parameter does not match one of the known variants,
     * this function returns a {@link com.ibm.icu.text.Transliterator Transliterator}
     * constructed from the rule specified in the <i>default</i> property.
     * If this rule is not specified or if it fails, a <b>null</b> is returned.
     *
     * @param name			The locale used to select a transliterator.
     *
     * @return a Transliterator, or <b>null</b> for failure.
     */
    public synchronized Transliterator getTransliterator(String name) {

        // The method is synchronized because the ID cache is a plain HashMap that lookups also
        // write to.
        if ((name == null) || (name.length() == 0)) {
            name = "default"; //$NON-NLS-1$
        }

        Transliterator returnTransliterator = null;

        // Look to see if the transliterator instance has already been built.
        //  If this key is mapped to NULL_RULE_ID, then we already determined
        //  that no transliterator could be built for this name.
		String theID = (String) transliteratorIDs.get(name);
		// A cached ID is fetched again from ICU's registry. NULL_RULE_ID records that no rules
		// matched, so that lookup is not repeated.
		if (theID != null) {
			if (theID.equals(NULL_RULE_ID)) {
				return null;
			}
			else {
				returnTransliterator = Transliterator.getInstance(theID, Transliterator.FORWARD);
			}
        }
        else {
        	returnTransliterator = getRuleBasedTransliterator(name);
       }

        return returnTransliterator;
    }

    private void getRulesFromPropertyFile(InputStream is) throws IOException {

    	if (is == null)
    		return;

        try {
            // Properties.load reads the stream as ISO 8859-1, so other characters in rules must be
            // written as Unicode escapes.
            properties.load(is);
            is.close();
        }
        finally {
			is.close();
        }
    }

    private void getRulesFromPropertyFile(String propFile) throws IOException {
        File file = new File(propFile);
        if( file.exists()) {
            getRulesFromPropertyFile(new FileInputStream(file));
        }
    }

	private Transliterator getRuleBasedTransliterator(String name) {

		// With no properties at all nothing is cached, so every call returns null here.
		if (properties.isEmpty()) {
			return null;
		}

		// Get the rule string corresponding to the specified locale
		String rules = properties.getProperty(name);
		// An empty rule value counts as missing and falls through to the next candidate.
		if (rules != null && rules.length() != 0) {
			// The registered ID is the prefix plus the name, for example "dltj_any-en_US".
			Transliterator tr = Transliterator.createFromRules( ID_PREFIX + name, rules, Transliterator.FORWARD);
			if (tr != null) {
				// Register the constructed transliterator with the ICU4J system
				transliteratorIDs.put(name, ID_PREFIX + name);
				Transliterator.registerInstance(tr);
				return tr;
			}
		}

		// If the locale provided also contains a country (e.g., en_US),
		//  then attempt to get the locale corresponding with only the
		//  language (e.g., en).
		if (name.length() > 2) {
			// Fallback to the language, so "en_US" is looked up as "en". On success the full name
			// is mapped to "dltj_any-en", and later calls reuse it.
			String newName = name.substring(0, 2);
			rules = properties.getProperty(newName);
			if (rules != null && rules.length() != 0) {
				Transliterator tr = Transliterator.createFromRules( ID_PREFIX + newName, rules, Transliterator.FORWARD);
				if (tr != null) {
					// Register the constructed transliterator with the ICU4J system
					transliteratorIDs.put(name, ID_PREFIX + newName);
					Transliterator.registerInstance(tr);
					return tr;
				}
			}
		}

		// Couldn't find the rule corresponding with this language - use default
		rules = properties.getProperty("default"); //$NON-NLS-1$
		if (rules != null && rules.length() != 0) {
			Transliterator tr = Transliterator.createFromRules( ID_PREFIX + "default", rules, Transliterator.FORWARD); //$NON-NLS-1$
			if (tr != null) {
				// Register the constructed transliterator with the ICU4J system; the
				//  name is mapped to the default transliterator so that it is used
				//  the next time this name is presented
				transliteratorIDs.put(name, ID_PREFIX + "default"); //$NON-NLS-1$
				Transliterator.registerInstance(tr);
				return tr;
			}
		}

		// remember that no transliterator is available for this name
		transliteratorIDs.put(name, NULL_RULE_ID);

		// The name was just recorded as NULL_RULE_ID, so later calls with it return null at once.
		return null;
	}
}
