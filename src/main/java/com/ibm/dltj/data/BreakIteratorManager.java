package com.ibm.dltj.data;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Messages;
import com.ibm.icu.text.RuleBasedBreakIterator_New;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

/**
 * Handles creation of {@link RuleBasedBreakIterator_New} objects.
 * <p>
 * This class maintains a map of pre-constructed
 * {@link RuleBasedBreakIterator_New} instances from which {@link #constructBreakIterator(String) }
 * retrieves clones as necessary.
 * <p>
 * Two {@link #setConstrMethod(int) construction methods} are supported.  One uses
 * compiled rules resources on the classpath, and the other uses a local file.
 */
public class BreakIteratorManager {

	/** The construction method to use to get break iterator data */
	private int _constrMethod;

	/** Cache of break iterators, keyed by name */
	private static final Map s_breakIterators = new TreeMap();

	/** To use classpath resources */
	public static final int BY_LOCALE = 0;
	/** To use a file */
	public static final int BY_FILE = 1;

	/** The prefix in front of the resource name. */
	private static final String RESOURCE_PREFIX = "dltb_";
	/** Extension on the compiled rules resource. */
	private static final String EXT_BRK = ".brk";

	/**
	 * The name of the default rule.
	 */
	private static final String DEFAULT = "default"; //$NON-NLS-1$

	/**
	 * Name of the manifest entry for the rules file.
	 * <p>
	 * This entry must be provided when a *.jar is used to provide the required
	 * break iterator data.
	 */
	public static final String MANIFEST_RULES = "Rules"; //$NON-NLS-1$

	/**
	 * Name of the manifest entry for the tags file.
	 */
	public static final String MANIFEST_TAGS = "Tags"; //$NON-NLS-1$

	/** Extension on an *.jar file. */
	public static final String EXT_RULES_JAR = ".jar";

	/** Returns copyright string. */
	static String getCopyright() {
		return ("\n\n(C) Copyright IBM Corp. 2003, 2006.\n\n"); //$NON-NLS-1$
	}

	//----------------------------------------------------------------------
	/**
	 * Sets which construction method to use when it becomes necessary to create
	 * a break iterator.
	 * <p>
	 * Already cached break iterator instances are not affected
	 * through a call to this method. The effect of this call is felt only when
	 * {@link #constructBreakIterator(String)} is called with a parameter that
	 * requires a new instance.
	 *
	 * @param	method			{@link #BY_LOCALE BY_LOCALE} uses classpath resources;
	 * 							{@link #BY_FILE BY_FILE} uses a file
	 * 							as a rules resource
	 */
	public void setConstrMethod(int method) {
		_constrMethod = method;
	}

	/**
	 * Retrieves a clone of a registered {@link RuleBasedBreakIterator_New } instance,
	 * constructing and registering it first if necessary.
	 * <p>
	 * If the parameter is <b>null</b> or empty, "default" is used and the
	 * construction method is reset to {@link #BY_LOCALE}.
	 * <p>
	 * With {@link #BY_LOCALE}, the following sequence is tried:
	 * <ol>
	 * <li> the resource dltb_&lt;name&gt;.brk on the classpath
	 * <li> if the name is longer than 2 characters, the same with the name
	 * truncated to its first 2 characters
	 * <li> the resource for "default"
	 * </ol>
	 * With {@link #BY_FILE}, the name is used as a file name (a jar file if it
	 * ends with ".jar").
	 *
	 * @param	name		The name used to find the rules. This name is used as a key in
	 * 						the break iterator registry.
	 *
	 * @return	a non-null break iterator, created as necessary
	 *
	 * @exception	DLTException 	if no break iterator could be loaded or reading failed.
	 */
	public RuleBasedBreakIterator_New constructBreakIterator(String name)
	throws DLTException {

		// This reset is stored in the field, so later calls on this instance keep using BY_LOCALE
		// until setConstrMethod is called again.
		if ((name == null) || (name.length() == 0)) {
			name = DEFAULT;
			_constrMethod = BY_LOCALE;
		}

		try {
			// The lock is on the static map because all instances share it. It covers the whole
			// lookup-and-insert, so two threads cannot construct and register the same name twice.
			synchronized (s_breakIterators) {
				RuleBasedBreakIterator_New rbbi = null;

				// Files get no fallback. A missing file surfaces as an IOException and is reported
				// as a read error, while a jar whose manifest lacks a rules entry returns null and
				// reaches the DLTException below.
				if (_constrMethod == BreakIteratorManager.BY_FILE) {
					rbbi = construct(name);
					if (rbbi != null) {
						return rbbi;
					}

				}
				else {
					rbbi = construct(name);
					if (rbbi != null) {
						return rbbi;
					}

					// For example "en_US" is retried as "en", while a two-character name goes
					// straight to the default.
					if (name.length() > 2) {
						rbbi = construct(name.substring(0,2));
						if (rbbi != null) {
							return rbbi;
						}
					}

					// Misses are not cached, so a name that always falls back repeats its
					// classpath lookups on every call.
					rbbi = construct(DEFAULT);
					if (rbbi != null) {
						return rbbi;
					}
				}

				// If we were unable to retrieve any break iterator rules, fail.
				throw new DLTException(Messages.format("cannot.loadresource", name)); //$NON-NLS-1$
			}
		}
		catch (IOException e) {
			String nameType = (_constrMethod == BreakIteratorManager.BY_FILE ? ": *file*" : ": *locale*");
			throw new DLTException (Messages.getString("exception.read") +nameType+": "+ e.getMessage()); //$NON-NLS-1$
		}
	}

	/**
	 * Constructs a specific {@link RuleBasedBreakIterator_New}, if possible, adding
	 * it to the map of break iterators. Subsequent calls with
	 * the same name will return copies from this map.
	 * The algorithm depends on the current construction method.
	 *
	 * @param	name		The name to use to construct the break iterator
	 *
	 * @return	a clone of the break iterator; if one cannot be constructed,
	 * 			<b>null</b> is returned.
	 *
	 * @exception	DLTException 	if something internal failed.
	 * @exception	IOException 	if something involving I/O failed.
	 */
	private RuleBasedBreakIterator_New construct(String name)
	throws IOException, DLTException {

		// The cache is static and keyed by the raw name only. A name cached under one construction
		// method is served from the cache even after the method changes, and "EN" and "en" are
		// separate entries although both load the same resource.
		RuleBasedBreakIterator_New rbbi = (RuleBasedBreakIterator_New)s_breakIterators.get(name);
		if (rbbi != null) {
			// Callers always get a clone, and the cached instance itself is never handed out, so
			// its iteration state is not shared.
			return (RuleBasedBreakIterator_New)rbbi.clone();
		}

		if (_constrMethod == BreakIteratorManager.BY_FILE) {
			rbbi = getInstanceFromFile (name);
		}
		else {
			rbbi = getInstanceFromResource (name);
		}

		if (rbbi != null) {
			s_breakIterators.put(name, rbbi);
			return (RuleBasedBreakIterator_New)rbbi.clone();
		}

		return rbbi;
	}

	/**
	 * Loads a break iterator from a jar file whose manifest names the
	 * entry holding the compiled rules.
	 *
	 * @param	name		the jar file name
	 *
	 * @return	a break iterator instance; or null if the manifest has no rules entry
	 *
	 * @exception	DLTException 	if the named rules entry is missing from the jar.
	 */
	private RuleBasedBreakIterator_New getInstanceFromJar(String name)
	throws IOException,  DLTException {

		RuleBasedBreakIterator_New rbbi = null;

		JarFile jar = null;
		try {

			jar = new JarFile(name);

			Manifest manifest = jar.getManifest();
			if (manifest == null) {
				return null;
			}

			Attributes attrs = manifest.getMainAttributes();
			if (attrs == null) {
				return null;
			}

			String rules = attrs.getValue(MANIFEST_RULES);
			if (rules == null) {
				return null;
			}

			ZipEntry entry = jar.getEntry(rules);
			if (entry == null) {
				Object [] args = {rules, name};
				throw new DLTException(Messages.format("error.nojarentry", args)); //$NON-NLS-1$
			}

			// The rules must be read here, inside the try, because the finally closes the jar and
			// with it the entry's stream.
			rbbi = (RuleBasedBreakIterator_New) RuleBasedBreakIterator_New.getInstanceFromCompiledRules(jar.getInputStream(entry));
		}
		finally {
			if (jar != null) {
				// A close failure is ignored so it cannot replace the result or an exception
				// already thrown.
				try { jar.close(); } catch (IOException ex) {}
			}
		}

		return rbbi;
	}

	/**
	 * Loads a break iterator from the file with this <i>name</i>.
	 * Names ending in ".jar" are handled as jar files.
	 * <p>
	 * The file is closed after the rules are read.
	 *
	 * @param	name		the rules file name
	 *
	 * @return	a rule instance
	 */
	private RuleBasedBreakIterator_New getInstanceFromFile(String name)
	throws IOException, DLTException {

		// The check is case-sensitive, so a name ending in ".JAR" is read as a plain compiled
		// rules file.
		if (name.endsWith(EXT_RULES_JAR)) {
			return getInstanceFromJar (name);
		}

		FileInputStream fis = null;
		RuleBasedBreakIterator_New rbbi = null;

		try {
			fis = new FileInputStream(name);
			rbbi = (RuleBasedBreakIterator_New) RuleBasedBreakIterator_New.getInstanceFromCompiledRules(fis);

		}
		finally {
			if (fis != null) {
				fis.close();
			}

		}

		return rbbi;
	}

	/**
	 * Loads a {@link RuleBasedBreakIterator_New} from a compiled rules
	 * resource located on the classpath.
	 * <p>
	 * The resource looked for is "dltb_&lt;name&gt;.brk", with the name
	 * in lower case.
	 *
	 * @param	name	the key for a resource name.
	 *
	 * @return	a rule instance; or <b>null</b> if the resource was not found
	 */
	private RuleBasedBreakIterator_New getInstanceFromResource(String name)
	throws IOException {

		StringBuffer sb = new StringBuffer();
		sb.append(RESOURCE_PREFIX);
		// The name is lower-cased, so "en_US" looks for "dltb_en_us.brk". It has no leading slash,
		// so it resolves relative to this class's package.
		sb.append(name.toLowerCase());
		sb.append(EXT_BRK);

		String resourceName = sb.toString();
		InputStream strm = getClass().getResourceAsStream(resourceName);

		// Null rather than an exception, so the caller can move on to the next fallback name.
		if (strm == null) {
			return null;
		}

		RuleBasedBreakIterator_New rbbi = null;

		try {
			rbbi = (RuleBasedBreakIterator_New) RuleBasedBreakIterator_New.getInstanceFromCompiledRules(strm);
		}
		finally {
			strm.close();
		}

		return rbbi;
	}

	//----------------------------------------------------------------------
}
