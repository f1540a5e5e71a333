/*
 * Keeps a list of dictionary entries, one per file, built from a path-separated data specification
 * and queried by language (a Locale or a string, matched with wildcards) and by function ID. Each
 * Entry reads the dictionary's header up front and holds the loaded Dictionary only through a soft
 * reference, so activation loads it on demand and deactivation or the garbage collector may drop
 * it. Lookups walk the shared entries list under the matrix's lock. Activation records a time that
 * deactivateFuzzy uses to unload the oldest dictionaries beyond a limit, and constructing a matrix
 * also stores it in the static DLT.cm.
 */
package com.ibm.dltj;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * The advantageous dictionary object through which applications can easily manage multiple DLTs.
 */
public class CapMatrix
{
    static String getCopyright()
    {
        return "\n\n(C) Copyright Example Vendor 2003, 2006.\n\n";
    }

    /**
     * Tests whether a Locale key wildcard-matches a dictionary language string, which is first
     * parsed into a Locale; compare yields 0 for a match and 1 otherwise, so callers use it only
     * as a match test, never for ordering.
     */
    private static class LocaleComparator implements Comparator
    {
        static final Comparator COMP = new LocaleComparator();

        public int compare(Object o1, Object o2)
        {
            return PatternNameFilter.localeWildmatch((Locale)o1, parseLocale((String)o2)) ? 0 : 1;
        }
    }

    /**
     * The same match test for a string key against a dictionary language name, using the
     * language-name wildcard rules.
     */
    private static class StringComparator implements Comparator
    {
        static final Comparator COMP = new StringComparator();

        public int compare(Object o1, Object o2)
        {
            return PatternNameFilter.langNameWildmatch((String)o1, (String)o2) ? 0 : 1;
        }
    }

    /**
     * A wrapper over a Dictionary object.
     */
    public static class Entry
    {
        /**
         * Starts empty for entries built from a file; its referent may be cleared by deactivate or
         * by the garbage collector under memory pressure, after which activate reloads the file.
         */
        private Reference dict;

        /**
         * Header summary of languages and their functions; it stays available while the dictionary
         * is unloaded, so language and function queries never load a dictionary.
         */
        private DictionaryInfo cachedInfo;

        private final File file;
        private final String description;

        /**
         * Time in milliseconds of the last activate call; deactivateFuzzy unloads entries with the
         * smallest values first.
         */
        private long activatedTime;

        /**
         * When set, deactivateFuzzy neither counts nor unloads this entry.
         */
        private boolean noDeactivateFuzzy;

        /**
         * Reads only the file's header into cachedInfo; the dictionary itself stays unloaded until
         * activate.
         */
        Entry(File file) throws FileNotFoundException, IOException, DLTException
        {
            this.file = file;
            this.dict = new SoftReference(null);
            cachedInfo = new DictionaryInfo();
            Dictionary.readHeader(this.file, cachedInfo);
            this.description = buildDescription();
        }

        /**
         * Wraps an already built dictionary and takes the summary from it; a null or invalid
         * dictionary is rejected before any field is set.
         */
        Entry(File file, Dictionary dict) throws DLTException
        {
            if (dict == null || dict.valid() == false)
            {
                throw new DLTException(Messages.getString("invalid.dict"));
            }
            this.file = file;
            this.dict = new SoftReference(dict);
            cachedInfo = dict.getSummary();
            this.description = buildDescription();
        }

        /**
         * Builds "name(lang1,lang2)" from the file name and the header languages; for example
         * en.dic with languages en and en_US gives "en.dic(en,en_US)".
         */
        private String buildDescription()
        {
            StringBuffer buf = new StringBuffer();
            buf.append(file.getName());
            buf.append('(');
            String[] langs = cachedInfo.getLanguages();
            for (int lidx = 0; lidx < langs.length; lidx++)
            {
                if (lidx > 0)
                {
                    buf.append(',');
                }
                buf.append(langs[lidx]);
            }
            buf.append(')');

            if (buf.capacity() > buf.length())
            {
                // free extra space.
                return new String(buf.toString());
            }
            return buf.toString();
        }

        public File getFile()
        {
            return file;
        }

        public synchronized DictionaryInfo getDictInfo()
        {
            return cachedInfo;
        }

        /**
         * Like activate() but turns any load failure into a null result.
         */
        public Dictionary getDict()
        {
            try
            {
                return activate();
            }
            catch (DLTException e)
            {
                return null;
            }
        }

        /**
         * Activates a dictionary.
         *
         * @return the Dictionary object.
         *
         * @exception DLTException
         *        &mdash; if anything goes wrong.
         */
        public synchronized Dictionary activate() throws DLTException
        {
            // Loads the whole dictionary with write access.
            return activate(true, false);
        }

        /**
         * Activates a dictionary.
         *
         * @param loadFully <code><b>true</b></code> if the dict is to be loaded fully and
         *        <code><b>false</b></code> to load dict only when required.
         *
         * @return the Dictionary object.
         *
         * @exception DLTException
         *        &mdash; if anything goes wrong.
         */
        public synchronized Dictionary activate(boolean loadFully) throws DLTException
        {
            return activate(loadFully, false);
        }

        /**
         * Activates a dictionary.
         *
         * @param loadFully <code><b>true</b></code> if the dict is to be loaded fully and
         *        <code><b>false</b></code> to load dict only when required.
         * @param readOnly if <code>true</code> then the dictionary file is opened
         *        with <i>read only</i> access; otherwise (<code>false</code>) it
         *        allows dictionary adjusting--add/update/delete words.
         *
         * @return the Dictionary object.
         *
         * @exception DLTException
         *        &mdash; if anything goes wrong.
         */
        public synchronized Dictionary activate(boolean loadFully, boolean readOnly) throws DLTException
        {
            Dictionary theDict = (Dictionary)dict.get();
            // Reloads from the file when the reference was cleared or the dictionary no longer
            // reports valid, and refreshes cachedInfo from the newly loaded dictionary.
            if (theDict == null || theDict.valid() == false)
            {
                theDict = new Dictionary(file, loadFully, readOnly);
                dict = new SoftReference(theDict);
                cachedInfo = theDict.getSummary();
            }
            // Updated even when the dictionary was already loaded, so every use counts as recent
            // for deactivateFuzzy.
            activatedTime = System.currentTimeMillis();
            return theDict;
        }

        /**
         * Deactivates a dictionary.
         *
         */
        public synchronized void deactivate()
        {
            // Only clears the soft reference; a caller still holding the Dictionary keeps it
            // reachable, and the next activate reads the file again.
            dict.clear();
        }

        /**
         * Checks if a dictionary is activated.
         *
         * @return <code><b>true</b></code> iff the dictionary is activated.
         */
        public synchronized boolean isActivated()
        {
            Dictionary theDict = (Dictionary)dict.get();
            // An entry counts as active only while the referent survives and still reports valid.
            return theDict != null && theDict.valid();
        }

        public String getDescription()
        {
            return description;
        }

        public long getActivatedTime()
        {
            return activatedTime;
        }

        public boolean isNoDeactivateFuzzy()
        {
            return noDeactivateFuzzy;
        }

        public void setNoDeactivateFuzzy(boolean noDeactivateFuzzy)
        {
            this.noDeactivateFuzzy = noDeactivateFuzzy;
        }

        public String toString()
        {
            return description;
        }

        /**
         * Identity is the file alone, matching getEntryByFile and setDataSpec, which look entries
         * up by File.
         */
        public int hashCode()
        {
            return file.hashCode();
        }

        public boolean equals(Object obj)
        {
            if (!(obj instanceof Entry))
            {
                return false;
            }
            return file.equals(((Entry)obj).file);
        }
    }

    /**
     * Last specification passed to setDataSpec, with null stored as an empty string.
     */
    private String theDataSpec = "";

    /**
     * Entries in registration order; every read or change of this list happens while the matrix's
     * lock is held, including in the private helpers, which are reached only from synchronized
     * callers.
     */
    private ArrayList/* <Entry> */entries = new ArrayList/* <Entry> */();

    public CapMatrix(String dataSpecs) throws DLTException
    {
        // Reads the header of every file the specification names, because the list is still empty.
        setDataSpec(dataSpecs);
        // the newest matrix is the one Dictionary.find answers from
        DLT.cm = this;
    }

    /**
     * Union of the header languages of all entries, without duplicates and in no defined order; no
     * dictionary is loaded.
     */
    public synchronized String[] getAvailableLangs() throws DLTException
    {
        Set langs = new HashSet/* <String> */();
        for (Iterator itr = entries.iterator(); itr.hasNext();)
        {
            Entry entry = (Entry)itr.next();

            addAll(langs, entry.getDictInfo().getLanguages());
        }

        return (String[])langs.toArray(new String[langs.size()]);
    }

    public Integer[] getAvailableFuncs(Locale locale) throws DLTException
    {
        return getAvailableFuncs(locale, LocaleComparator.COMP);
    }

    public Integer[] getAvailableFuncs(String locale) throws DLTException
    {
        return getAvailableFuncs(locale, StringComparator.COMP);
    }

    /**
     * Union of the function IDs listed for each language of each entry that matches the key.
     */
    private synchronized Integer[] getAvailableFuncs(Object lookupKey, Comparator compctor)
                    throws DLTException
    {
        Set funcs = new HashSet/* <Integer> */();
        for (Iterator itr = entries.iterator(); itr.hasNext();)
        {
            Entry entry = (Entry)itr.next();
            DictionaryInfo theDictInfo = entry.getDictInfo();

            String[] xLangs = theDictInfo.getLanguages();
            for (int idx = 0; idx < xLangs.length; idx++)
            {
                if (compctor.compare(lookupKey, xLangs[idx]) == 0)
                {
                    addAll(funcs, theDictInfo.getFunctions(xLangs[idx]));
                }
            }
        }

        return (Integer[])funcs.toArray(new Integer[funcs.size()]);
    }

    /**
     * Compares only the last name component, ignoring case, and returns the first match in
     * registration order, or null.
     */
    public synchronized Entry getEntryByFilename(String filename)
                    throws DLTException
    {
        for (Iterator itr = entries.iterator(); itr.hasNext();)
        {
            Entry entry = (Entry)itr.next();
            if (entry.getFile().getName().equalsIgnoreCase(filename))
            {
                return entry;
            }
        }

        return null;
    }

    /**
     * Returns the entry already registered for an equal File; otherwise it reads the file's header
     * and appends a new entry, so repeated calls with the same file yield the same entry.
     */
    public synchronized Entry getEntryByFile(File file)
                    throws DLTException
    {
        if (file == null || file.exists() == false)
        {
            throw new DLTException(Messages.getString("file.notexist"));
        }

        for (Iterator itr = entries.iterator(); itr.hasNext();)
        {
            Entry entry = (Entry)itr.next();
            if (file.equals(entry.getFile()))
            {
                return entry;
            }
        }

        try
        {
            Entry newEntry = new Entry(file);
            entries.add(newEntry);
            return newEntry;
        }
        catch (FileNotFoundException e)
        {
            throw new DLTException(Messages.getString("file.notexist"));
        }
        catch (IOException e)
        {
            // Other read failures are reported as an invalid dictionary, with the underlying
            // message appended.
            throw new DLTException(Messages.getString("invalid.dict") + "\n" + e.getLocalizedMessage());
        }
    }

    public Entry[] getAvailableEntries(String locale, int funcID) throws DLTException
    {
        Collection entries = getAvailableEntries(locale, funcID, StringComparator.COMP);
        return (Entry[])entries.toArray(new Entry[entries.size()]);
    }

    /**
     * Selects entries with a language matching the key; funcID 0 accepts any function, otherwise
     * the matching language must list exactly that ID. The accepted flag ends the language loop,
     * so an entry is added at most once even when several of its languages match.
     */
    private synchronized Collection getAvailableEntries(Object lookupKey, int funcID,
                    Comparator compctor) throws DLTException
    {
        ArrayList _entries = new ArrayList(entries.size());
        Integer funcMask = funcID != 0 ? new Integer(funcID) : null;
        for (Iterator itr = entries.iterator(); itr.hasNext();)
        {
            Entry entry = (Entry)itr.next();

            boolean accepted = false;

            DictionaryInfo theDictInfo = entry.getDictInfo();
            String[] xLangs = theDictInfo.getLanguages();
            for (int idx = 0; idx < xLangs.length && !accepted; idx++)
            {
                if (compctor.compare(lookupKey, xLangs[idx]) == 0)
                {
                    if (funcMask != null)
                    {
                        Integer[] _funcs = theDictInfo.getFunctions(xLangs[idx]);
                        for (int funcIdx = 0; funcIdx < _funcs.length; funcIdx++)
                        {
                            if (_funcs[funcIdx].equals(funcMask))
                            {
                                accepted = _entries.add(entry);
                                break;
                            }
                        }
                    }
                    else
                    {
                        accepted = _entries.add(entry);
                    }
                }
            }
        }

        _entries.trimToSize();
        return _entries;
    }

    /**
     * Returns all dicts whose languages match the specified one.
     * 
     * @param locale the language looked for.
     * @param funcID the functions of the language; a positive ID must be present and a
     *        non-positive ID, negated, must be absent. <code>null</code> accepts any function.
     * @return an array of all matched dicts.
     * 
     * @exception DLTException
     *        &mdash; if anything goes wrong.
     */
    public Entry[] getAvailableEntries(String locale, int[] funcID) throws DLTException
    {
        return getAvailableEntries(locale, funcID, StringComparator.COMP);
    }

    /**
     * Locale matching with the same function conditions as the string form.
     */
    public Entry[] getEntries(Locale locale, int[] funcID) throws DLTException
    {
        return getAvailableEntries(locale, funcID, LocaleComparator.COMP);
    }

    /**
     * Returns a snapshot array that later registrations do not change.
     */
    public synchronized Entry[] getAllEntries()
    {
        Entry[] _entries = new Entry[entries.size()];
        entries.toArray(_entries);
        return _entries;
    }

    /**
     * Each ID in funcID is a condition on the matching language's function list: a positive ID
     * must appear, while a zero or negative ID, negated, must not. For example funcID {3, -5}
     * accepts a language with functions {3, 7} and rejects one with {3, 5} or {7}.
     */
    private synchronized Entry[] getAvailableEntries(Object locale, int[] funcID, Comparator compctor)
                    throws DLTException
    {
        Collection _entries = new ArrayList(entries.size());
        for (Iterator itr = entries.iterator(); itr.hasNext();)
        {
            Entry entry = (Entry)itr.next();
            boolean accepted = false;

            DictionaryInfo theDictInfo = entry.getDictInfo();
            String[] xLangs = theDictInfo.getLanguages();
            next_language: for (int idx = 0; idx < xLangs.length && !accepted; idx++)
            {
                if (compctor.compare(locale, xLangs[idx]) == 0)
                {
                    if (funcID == null)
                    {
                        accepted = _entries.add(entry);
                    }
                    else
                    {
                        Integer[] _funcs = theDictInfo.getFunctions(xLangs[idx]);
                        // Each pass tests one condition; finding a required ID moves on to the
                        // next condition, and finding an excluded ID abandons this language at
                        // once.
                        next_function: for (int idy = 0; idy < funcID.length; idy++)
                        {
                            for (int idz = 0; idz < _funcs.length; idz++)
                            {
                                if (funcID[idy] > 0)
                                {
                                    if (_funcs[idz].intValue() == funcID[idy])
                                    {
                                        continue next_function;
                                    }
                                }
                                else
                                {
                                    if (_funcs[idz].intValue() == -funcID[idy])
                                    {
                                        continue next_language;
                                    }
                                }
                            }
                            
                            // The function list held no required ID, so this language fails; an
                            // excluded ID that was not found just lets the next condition be
                            // tested.
                            if (funcID[idy] > 0)
                            {
                                continue next_language;
                            }
                        }
                        
                        // Reached only after every condition held, so an empty funcID array
                        // accepts any matching language.
                        accepted = _entries.add(entry);
                    }
                }
            }
        }

        return (Entry[])_entries.toArray(new Entry[_entries.size()]);
    }

    public File[] getAvailableFiles(Locale locale, int funcID) throws DLTException
    {
        return getAvailableFiles(locale, funcID, LocaleComparator.COMP);
    }

    public File[] getAvailableFiles(String locale, int funcID) throws DLTException
    {
        return getAvailableFiles(locale, funcID, StringComparator.COMP);
    }

    /**
     * Files of the entries chosen by the single-ID selection, in registration order.
     */
    private synchronized File[] getAvailableFiles(Object lookupKey, int funcID,
                    Comparator compctor) throws DLTException
    {
        Collection _entries = getAvailableEntries(lookupKey, funcID, compctor);
        File[] files = new File[_entries.size()];
        int idx = 0;
        for (Iterator itr = _entries.iterator(); itr.hasNext();)
        {
            Entry entry = (Entry)itr.next();
            files[idx++] = entry.getFile();
        }

        return files;
    }

    /**
     * Lists the dictionaries whose entries are currently loaded and valid, without loading any
     * other.
     */
    public synchronized Dictionary[] getActivatedDicts()
    {
        Collection dicts = new ArrayList/* <Dictionary> */(entries.size());
        for (Iterator itr = entries.iterator(); itr.hasNext();)
        {
            Entry entry = (Entry)itr.next();
            if (entry.isActivated())
            {
                dicts.add(entry.getDict());
            }
        }
        return (Dictionary[])dicts.toArray(new Dictionary[dicts.size()]);
    }

    public synchronized Entry[] activate(Locale locale, int funcID)
                    throws DLTException
    {
        return activate(locale, funcID, LocaleComparator.COMP);
    }

    public synchronized Entry[] activate(String locale, int funcID)
                    throws DLTException
    {
        return activate(locale, funcID, StringComparator.COMP);
    }

    /**
     * Uses the same selection as the single-ID getAvailableEntries, but activates each accepted
     * entry, loading its dictionary if needed and refreshing its activation time. An exception
     * from one load ends the call and leaves the entries activated before it loaded.
     */
    private Entry[] activate(Object lookupKey, int funcID,
                    Comparator compctor) throws DLTException
    {
        Collection _entries = new ArrayList(entries.size());
        Collection dicts = new ArrayList(entries.size());
        Integer funcMask = funcID != 0 ? new Integer(funcID) : null;
        for (Iterator itr = entries.iterator(); itr.hasNext();)
        {
            Entry entry = (Entry)itr.next();
            boolean accepted = false;

            DictionaryInfo theDictInfo = entry.getDictInfo();
            String[] xLangs = theDictInfo.getLanguages();
            for (int idx = 0; idx < xLangs.length && !accepted; idx++)
            {
                if (compctor.compare(lookupKey, xLangs[idx]) == 0)
                {
                    if (funcMask != null)
                    {
                        Integer[] _funcs = theDictInfo.getFunctions(xLangs[idx]);
                        for (int funcIdx = 0; funcIdx < _funcs.length; funcIdx++)
                        {
                            if (_funcs[funcIdx].equals(funcMask))
                            {
                                dicts.add(entry.activate());
                                accepted = _entries.add(entry);
                                break;
                            }
                        }
                    }
                    else
                    {
                        dicts.add(entry.activate());
                        accepted = _entries.add(entry);
                    }
                }
            }
        }

        return (Entry[])_entries.toArray(new Entry[_entries.size()]);
    }

    /**
     * Clears every entry's soft reference, including entries flagged noDeactivateFuzzy.
     */
    public synchronized void deactivateAll() throws DLTException
    {
        for (Iterator itr = entries.iterator(); itr.hasNext();)
        {
            Entry entry = (Entry)itr.next();
            entry.deactivate();
        }
    }

    /**
     * Unloads the least recently activated entries until at most maxPhysDicts of the eligible ones
     * stay loaded; flagged entries are neither counted nor unloaded.
     */
    public synchronized void deactivateFuzzy(int maxPhysDicts)
                    throws DLTException
    {
        // Groups entries by activation time because several can share one millisecond value;
        // iterating the sorted values visits the oldest group first.
        SortedMap actiTimeEntry/* <Long, Collection<Entry>> */= new TreeMap();

        int activated = 0;
        for (Iterator itr = entries.iterator(); itr.hasNext();)
        {
            Entry entry = (Entry)itr.next();
            if (entry.isActivated() && !entry.isNoDeactivateFuzzy())
            {
                Long actiTime = new Long(entry.getActivatedTime());
                Collection bucket = (Collection)actiTimeEntry.get(actiTime);
                if (bucket == null)
                {
                    bucket = new ArrayList/* <Entry> */();
                    actiTimeEntry.put(actiTime, bucket);
                }
                bucket.add(entry);
                activated++;
            }
        }

        // For example, with five eligible loaded entries and maxPhysDicts 3, delta is 2 and the
        // two oldest are unloaded; a limit of zero or less unloads every eligible entry.
        int delta = activated - maxPhysDicts;
        if (delta <= 0)
        {
            return; // nothing to deactivate
        }

        // deactivate the least recently activated entries first
        for (Iterator itr = actiTimeEntry.values().iterator(); itr
                        .hasNext();)
        {
            Collection bucket = (Collection)itr.next();

            // delta drops after each unload, and the hasNext test stops at the end of a group, so
            // a group whose entries share a time may be only partly unloaded.
            for (Iterator itr1 = bucket.iterator(); itr1.hasNext()
                            && delta > 0; delta--)
            {
                Entry entry = (Entry)itr1.next();
                entry.deactivate();
            }

            if (delta <= 0)
            {
                break;
            }
        }
    }

    /**
     * Build an association between a filename and a Dictionary object.
     * 
     * @param file the dict to be registered.
     * @param dict the Dictionary object.
     * 
     * @return the new entry.
     * @exception DLTException
     *        &mdash; if the dictionary is not valid.
     */
    public synchronized Entry registerDictionary(File file,
                    Dictionary dict) throws DLTException
    {
        // Holds the dictionary's read lock while the new entry takes the dictionary's summary.
        synchronized (dict.readLockObject)
        {
            Entry entry = new Entry(file, dict);
            entries.add(entry);
            return entry;
        }
    }

    /**
     * Registers an existing entry.
     * 
     * @param entry registed entry.
     */
    public synchronized void registerEntry(Entry entry) throws DLTException
    {
        entries.add(entry);
    }

    public synchronized String getDataSpec()
    {
        return theDataSpec;
    }

    public synchronized void setDataSpec(String dataSpec)
    {
        setDataSpec(dataSpec, true);
    }

    /**
     * Rescans the files the specification names and appends entries for new files; a file already
     * registered is re-read and gets a new entry only when incremental is true and its header
     * differs from the stored one. Existing entries are never removed here, and unreadable or
     * invalid files are skipped silently.
     */
    public synchronized void setDataSpec(String dataSpec,
                    boolean incremental)
    {
        if (dataSpec == null)
        {
            dataSpec = "";
        }
        theDataSpec = dataSpec;

        // Built before the loop, so it holds only the entries that existed when this call began.
        Map/* <File, Entry> */entriesMap = getEntriesMap();

        Collection files = getRequestedFiles(dataSpec);
        entries.ensureCapacity(entries.size() + files.size());

        for (Iterator itr = files.iterator(); itr.hasNext();)
        {
            File file = (File)itr.next();
            // Directories and paths that do not exist add nothing.
            if (file.isFile() == false)
            {
                continue;
            }

            try
            {
                Entry oldEntry = (Entry)entriesMap.get(file);
                if (oldEntry != null)
                {
                    // Only the header is read for the comparison; the dictionary is not loaded.
                    DictionaryInfo theDictInfo = new DictionaryInfo();
                    Dictionary.readHeader(file, theDictInfo);

                    // Locks the entry while its summary is compared, because getDictInfo and
                    // activate synchronize on the entry too.
                    synchronized (oldEntry)
                    {
                        // keep the old entry unless it is checked and found changed.
                        if (!incremental || theDictInfo.equals(oldEntry.getDictInfo()))
                        {
                            continue;
                        }
                    }
                }

                Entry newEntry = new Entry(file);
                entries.add(newEntry);
            }
            catch (DLTException e)
            {
                // Ignore invalid dict.
            }
            catch (IOException e)
            {
                // Ignore invalid dict.
            }
        }

        entries.trimToSize();
    }

    /**
     * Maps each file to its entry; when several entries have equal files, the last one in list
     * order wins.
     */
    private Map/* <File, Entry> */getEntriesMap()
    {
        Map/* <File, Entry> */map = new HashMap/* <File, Entry> */();
        for (Iterator itr = entries.iterator(); itr.hasNext();)
        {
            Entry entry = (Entry)itr.next();
            map.put(entry.getFile(), entry);
        }
        return map;
    }

    /**
     * Splits the specification at the platform path separator. A piece that is a directory adds
     * every file listed in it, a regular file adds itself, and anything else is used as a
     * file-name pattern in its parent directory; the Set drops a file named by more than one
     * piece.
     */
    private static Set/* <File> */getRequestedFiles(String theDataSpec)
    {
        Set/* <File> */files = new HashSet/* <File> */();

        char psch = File.pathSeparatorChar;
        int cp = 0, bx = 0;
        do
        {
            cp = theDataSpec.indexOf(psch, bx);
            String dspec = theDataSpec.substring(bx, cp != -1 ? cp
                            : theDataSpec.length());
            File file = new File(dspec);
            if (file.isDirectory())
            {
                addAll(files, file.listFiles());
            }
            else if (file.isFile())
            {
                files.add(file);
            }
            else
            {
                // treat the name as a pattern within its directory
                String filename = file.getName();
                String filepath = file.getAbsolutePath();
                // For example "/data/en*.dic" gives the name "en*.dic" and the base directory
                // "/data/", whose listing is filtered by PatternNameFilter.
                String basedir = filepath.substring(0, filepath.length()
                                - filename.length());
                File baseDir = new File(basedir);
                addAll(files, baseDir.listFiles(new PatternNameFilter(filename)));
            }

            // After the last piece cp is -1, so bx becomes 0 and the loop ends on the while test.
            bx = cp + 1;
        }
        while (cp != -1);

        return files;
    }

    /**
     * Adds each array element; a null array, such as listFiles returns for a path it cannot list,
     * adds nothing.
     */
    private static void addAll(Set set, Object[] toadd)
    {
        if (toadd == null)
        {
            return;
        }

        for (int idx = 0; idx < toadd.length; idx++)
        {
            set.add(toadd[idx]);
        }
    }

    public void setDictCacheSize(int size)
    {
    }

    public int getDictCacheSize()
    {
        return 0;
    }

    /**
     * Splits on hyphens and underscores into language, country and variant, with missing parts
     * left empty; "en_US" gives language en and country US, and "pt-BR-x" also sets variant x.
     */
    static Locale parseLocale(String strLoc)
    {
        StringTokenizer st = new StringTokenizer(strLoc, "-_");
        String lang = st.hasMoreTokens() ? st.nextToken() : "";
        String country = st.hasMoreTokens() ? st.nextToken() : "";
        String variant = st.hasMoreTokens() ? st.nextToken() : "";
        return new Locale(lang, country, variant);
    }
}
