package com.ibm.dltj;

import com.ibm.dltj.fst.MatchBuffer;
import com.ibm.dltj.fst.MultiNet;
import com.ibm.dltj.fst.MultiNetImpl;
import com.ibm.dltj.fst.MultiNetIntegerImpl;
import com.ibm.dltj.fst.NDNet;
import com.ibm.dltj.fst.Node;
import com.ibm.dltj.fst.NodeHashIndex;
import com.ibm.dltj.gloss.BasicCutPasteGloss;
import com.ibm.dltj.gloss.BytesClassLoader;
import com.ibm.dltj.gloss.CatNameGloss;
import com.ibm.dltj.gloss.CutPasteGloss;
import com.ibm.dltj.gloss.FeatureSetGloss;
import com.ibm.dltj.gloss.GlossMapper;
import com.ibm.dltj.gloss.GlossPool;
import com.ibm.dltj.gloss.GrammarGloss;
import com.ibm.dltj.gloss.IntegerGloss;
import com.ibm.dltj.gloss.JaGramSetGloss;
import com.ibm.dltj.gloss.JaMorphGloss;
import com.ibm.dltj.gloss.JkomCollectionGloss;
import com.ibm.dltj.gloss.LangNameGloss;
import com.ibm.dltj.gloss.LemmaGloss;
import com.ibm.dltj.gloss.MidGloss;
import com.ibm.dltj.gloss.PcodeGloss;
import com.ibm.dltj.gloss.PhoneticSpellingGloss;
import com.ibm.dltj.gloss.PosCollectionGloss;
import com.ibm.dltj.gloss.StemCutPasteGloss;
import com.ibm.dltj.gloss.StemGloss;
import com.ibm.dltj.gloss.StringGloss;
import com.ibm.dltj.gloss.SynonymGloss;
import com.ibm.dltj.gloss.TCRGloss;
import com.ibm.dltj.gloss.TypedDoubleGloss;
import com.ibm.dltj.gloss.TypedIntGloss;
import com.ibm.dltj.gloss.TypedStringGloss;
import com.ibm.dltj.gloss.TypedVectorGloss;
import com.ibm.dltj.gloss.UserDefinedDefaultGloss;
import com.ibm.dltj.um.JKOM;
import com.ibm.dltj.util.ChecksumInputStream;
import com.ibm.dltj.util.ChecksumOutputStream;
import com.ibm.dltj.util.LowercasingCharacterIterator;
import com.ibm.dltj.util.Traverse;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The morphological dictionary.
 * <ul>
 *   <li> It serves as a data structure to hold fully inflected word glosses that
 * can be read out from, or written into a DLT file.
 *   <li> It provides various kinds of APIs to look up or access the contents of
 * the morphological dictionary.
 *   <li> It offers a set of APIs to add and remove words to and from the
 * morphological dictionary, add gloss to a given word, perform operations to the
 * incore data, and merge two dictionaries.
 *   <li> It provides an iterator over words to access word contents of a given
 * morphological dictionary.
 * </ul>
 */

public class Dictionary extends LockManager {

    /** version for DLT3 */
    public static final int DLT3_DEFAULT_VERSION = 0x0300;
    /** type for DLT3 */
    public static final int DLT3_DEFAULT_TYPE = 0x01;
    /** default DLT3 type, always = 1 */
    public static final int DLT3_TYPE_DEFAULT = 0x01;
    /**
     * A single high bit, clear of the default type 0x01, so the two can be combined: 0x01 |
     * 0x10000000 is 0x10000001.
     */
    public static final int DLT3_TYPE_ENCHAINED = 0x10000000;

    /** version for DLT */
    public static final int DLT_DEFAULT_VERSION = 0x06000000;
    /** type for DLT */
    public static final int DLT_DEFAULT_TYPE = 0x01;
    /** default DLT type, always = 1 */
    public static final int DLT_TYPE_DEFAULT = 0x01;
    /**
     * Same layout as the DLT3 flag: 0x01 | 0x10000000 gives 0x10000001.
     */
    public static final int DLT_TYPE_ENCHAINED = 0x10000000;

    /*
     * These are used in Dictionary.append(Dictionary, int) to select how append
     * handles language information in the dictionary, when it is different between
     * the destination dictionary and the source.
     */
    /**
     * Append of two dictionaries will always use the destination's languages
     * list.
     */
    public static final int DLT_APPEND_DEST_LANG = 0;
    /**
     * Append of two dictionaries will merge the languages list if it is not an
     * exact match.
     */
    public static final int DLT_APPEND_SRC_LANG = 1;

    /**
     * The default net. The DictionaryInfo constructors switch to NDNet for non-deterministic info,
     * and load picks the net anew from the header.
     */
    MultiNet              fsa         = new MultiNetIntegerImpl();
    private DictionaryInfo summary    = new DictionaryInfo(); // a summary info for
    // this dictionary
    private File          dictionaryFile = null;          // the name of the dictionary file if
    // any
    public GlossPool[]    pools       = new GlossPool[GlossTypes.NUMBER_OF_TYPES];
    /**
     * Created on first use by registerPool(String, byte[], int).
     */
    private BytesClassLoader loader    = null;            // the classloader for
    // this dictionary

    /*
     * IDs used in the dictionary file
     */
    private static final int DLTGLS_POOL_HEXSIGNATURE_BYTE      = 0x504F4F4C; // a GlossPool spec with basic type
    private static final int DLTGLS_POOL_HEXSIGNATURE_CLASS     = 0x504F4F4D; // a GlossPool spec with registered class
    private static final int DLTGLS_POOL_HEXSIGNATURE_CLASSDATA = 0x504F4F4E; // a GlossPool spec followed by class data
    private static final int DLT_CHECKSUM_SIGNATURE             = 0x49424D73; // checksum signature

    /**
     * Cached Class used as parent for the class loader, filled on first use.
     */
    static private Class     dictionaryClass= null;

    /**
     * Return the copyright for this class.
     * 
     */  
    static String getCopyright() {
    	return "\n\nLicensed Materials - Property of Example Corp.\nASW16ZZ\n(C) Copyright Example Corp. 2003, 2006. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    }

    /**
     * Return the <code>GlossPool</code> associated with the given id number.
     * 
     * @param id the type of the requested pool.
     * @return the pool, or <code>null</code> if there is none.
     */    
    GlossPool getPoolByNumber(int id) {
        return pools[id];
    }

    /**
     * Register a new <code>GlossPool</code> with the given type id number.
     * 
     * @param id the type of the requested type pool.
     * @return the pool, or <code>null</code> if there is none.
     */    
    GlossPool registerPool(int id) throws DLTException {
        // a type registered again, e.g. for another language, keeps its glosses
        if (pools[id] == null)
            pools[id] = GlossPool.instantiate(id);
        return pools[id];
    }

    /**
     * Register a new <code>GlossPool</code> with the given classname and type
     * id number. id must be greater than 127
     * 
     * @param classname the name of the Gloss class this Dictionary will use.
     * @param id the New id for this class.
     */      
    GlossPool registerPool(String classname, int id) throws DLTException {
        // Unlike the id-only version, this replaces any pool already at id.
        pools[id] = GlossPool.instantiate(classname);
        return pools[id];
    }

    /**
     * Register a new <code>GlossPool</code> with the given classname, bytes and
     * type id number. id must be greater than 127
     * 
     * @param cname the name of the Gloss class this Dictionary will use.
     * @param bytes the class data.
     * @param id the new id for this class.
     */       
    GlossPool registerPool(String cname, byte[] bytes, int id)
            throws DLTException {
        // One class loader is created per dictionary on first use and is shared by every pool
        // registered with class bytes. Its parent is the loader of Dictionary itself, whose Class
        // object is cached in a static field.
        if (loader == null)
            loader = new BytesClassLoader(((dictionaryClass == null) ? (dictionaryClass = classForName("com.ibm.dltj.Dictionary")) : dictionaryClass)
                    .getClassLoader());
        pools[id] = GlossPool.instantiate(cname, loader, bytes);
        return pools[id];
    }

    /**
     * Register a new <code>GlossPool</code> with the given main class and type
     * id number. The id must be greater than 127
     * 
     * @param c the Gloss class to register.
     * 
     * @param id the id for this class.
     */       
    GlossPool registerPool(Class c, int id) throws DLTException {
        // An existing pool at id is kept, so its main class and any class bytes stay as they were.
        if (pools[id] == null)
            pools[id] = new GlossPool(c);
        return pools[id];
    }

    /**
     * Register a new <code>GlossPool</code> with the given main class, bytes and
     * type id number. The id must be greater than 127
     * 
     * @param c the Gloss class
     * @param bytes the class bytes
     * @param id the id for this class.
     */      
    GlossPool registerPool(Class c, byte[] bytes, int id) throws DLTException {
        // As above, class bytes are used only when the slot is empty.
        if (pools[id] == null)
            pools[id] = new GlossPool(c, bytes);
        return pools[id];
    }

    /**
     * Constructor for a new empty dictionary.
     * 
     */    
    public Dictionary() {
    }

    /**
     * A constructor creating a new empty dictionary.
     * 
     * @param dlt_file the file name which is used and linked to the dictionary
     * @param language the language of the dictionary (not used).
     * @param version the version number.
     * @param type the type id for this dictionary.
     * @throws DLTException
     */    
    public Dictionary(File dlt_file, String language, int version, int type)
            throws DLTException {
        this(dlt_file, version, type);
    }

    /**
     * A constructor creating a new empty dictionary.
     * 
     * @param dlt_file the file name which is used and linked to the dictionary
     * @param version the version number (f.i. 300)
     * @param type the type id for this dictionary.
     * @throws DLTException
     */ 
    public Dictionary(File dlt_file, int version, int type) throws DLTException {
        dictionaryFile = dlt_file;
        // Only the version is stored; the type argument is not kept.
        summary.version = version;
    }

    /**
     * A constructor creating a new empty dictionary set up with a copy of
     * the given <code>DictionaryInfo</code>.
     * No file name is linked to the dictionary.
     *
     * @param info the <code>DictionaryInfo</code> used for the dictionary setup.
     * @throws DLTException
     */
    Dictionary(DictionaryInfo info) throws DLTException {
        // Locking info keeps it from changing while it is cloned.
        synchronized (info) {
            try {
                summary = (DictionaryInfo) (info.clone());
            } catch (CloneNotSupportedException ee) {
                // this catch statement should never be reached
                throw new DLTException(Messages.getString("cannot.clone")); //$NON-NLS-1$
            }

            // make sure dictionaryFile is not null or it may cause a
            // NullPointerException
            dictionaryFile = new File(""); //$NON-NLS-1$
            // a non-deterministic dictionary needs a non-deterministic net
            if (! summary.isDeterministic())
                fsa = new NDNet();
        }
    }

    /**
     * A constructor creating a new empty dictionary set up with a copy of
     * the given <code>DictionaryInfo</code>. It is different
     * from the previous one because it allows also to specify the filename
     * referred by the dictionary
     *
     * @param dictionaryFile the name of the file
     * @param info the <code>DictionaryInfo</code> used for the dictionary setup.
     * @throws DLTException
     */
    Dictionary(File dictionaryFile, DictionaryInfo info) throws DLTException {
        synchronized (info) {
            try {
                summary = (DictionaryInfo) (info.clone());
            } catch (CloneNotSupportedException ee) {
                // this catch statement should never be reached
                throw new DLTException(Messages.getString("cannot.clone")); //$NON-NLS-1$
            }
            this.dictionaryFile = dictionaryFile;
            // a non-deterministic dictionary needs a non-deterministic net
            if (! summary.isDeterministic())
                fsa = new NDNet();

        }
    }

    /**
     * Create a new empty dictionary simply passing a copy
     * of an existing <code>DictionaryInfo</code> to be used.
     * 
     * No file name is linked to the dictionary being created, 
     * <code>setFile()></code> can be used to specify one
     *
     * @param info the <code>DictionaryInfo</code> used for the dictionary setup.
     * @throws DLTException
     */
    static public Dictionary createDictionary(DictionaryInfo info)
            throws DLTException {
        return new Dictionary(info);
    }

    /**
     * Create a new empty dictionary simply passing a copy
     * of an existing <code>DictionaryInfo</code> to be used.
     * 
     * The file name is linked to the dictionary being created, 
     *
     * @param file the file name which is used and linked to the dictionary
     * @param info the <code>DictionaryInfo</code> used for the dictionary setup.
     * @throws DLTException
     */
    static public Dictionary createDictionary(File file, DictionaryInfo info)
            throws DLTException {
        return new Dictionary(file, info);
    }

    /**
     * Create a new empty dictionary simply passing a copy
     * of an existing <code>DictionaryInfo</code> to be used
     * and also sets the minimum extend size used by
     * <code>MultiNetIntegerImpl</code>.
     *
     * No file name is linked to the dictionary being created, 
     * <code>setFile()></code> can be used to specify one
     * @param info the <code>DictionaryInfo</code> used for the dictionary setup.
     * @param altsize the minimum extend size to be used.
     * @throws DLTException
     */
    static public Dictionary createDictionary(DictionaryInfo info, int altsize)
            throws DLTException {
        // setMinExtendSize is static, so the size applies to every MultiNetIntegerImpl created
        // afterwards, not only this dictionary's net.
        MultiNetIntegerImpl.setMinExtendSize(altsize);
        return new Dictionary(info);
    }

    /**
     * Create a new empty dictionary simply passing a copy
     * of an existing <code>DictionaryInfo</code> to be used
     * and also sets the minimum extend size used by
     * <code>MultiNetIntegerImpl</code>.
     *
     * The file name is linked to the dictionary being created, 
     *
     * @param file the file name which is used and linked to the dictionary
     * @param info the <code>DictionaryInfo</code> used for the dictionary setup.
     * @param altsize the minimum extend size to be used.
     * @throws DLTException
     */
    static public Dictionary createDictionary(File file, DictionaryInfo info,
            int altsize) throws DLTException {
        MultiNetIntegerImpl.setMinExtendSize(altsize);
        return new Dictionary(file, info);
    }

    /**
     * Constructor reading a dictionary in file.
     * <br><b>Spec summary:</b><br>
     * The parameter useIntegers allows to select which MultiNet implementation
     * using integer compression is used internally, and is normally used for
     * weak morphologic dictionaries or, separately for every file used in
     * morphologic conditions, for N grams.  Ad advantage may be gained also in
     * case of medium/heavy analytic morphology, not on the performance side but
     * only for the compression ratio or the file size.
     * <p>
     * <b>Warning:</b> Do not use this constructor in Rule-Based, Data-Based and Generation
     * scenarios, because in case of such dictionaries the <tt>useIntegers</tt>
     * MUST BE FALSE for consistency; please use instead the basic constructor
     * without <tt>useIntegers</tt> parameter.
     *
     * @param file the file name where the dictionary is stored
     * @param useIntegers specifies
     * <i>IF (true) </i> <b>USE</b> the MultiNet implementation using integer
     * compression
     * <i>ELSE (false)</i> <b>DO NOT USE</b> the MultiNet implementation using
     * integer compression.
     * @param doCheckSum true if the checksum should be verified when loading
     *        the dictionary, false otherwise
     * @throws DLTException
     */    
    public Dictionary(File file, boolean useIntegers, boolean doCheckSum)
            throws DLTException {
        try {
            dictionaryFile = file;
            load(file, useIntegers, doCheckSum);
            
        } catch (FileNotFoundException e) {
            // A missing file becomes a DLTException with a fixed message, while other I/O errors
            // keep their own message.
            throw new DLTException(Messages.getString("file.notexist"));
        } catch (IOException e) {
            throw new DLTException(e.getMessage());
        }
    }

    /**
     * Constructor reading a dictionary in file.
     * <br><b>Spec summary:</b><br>
     * The parameter useIntegers allows to select which MultiNet implementation
     * using integer compression is used internally, and is normally used for
     * weak morphologic dictionaries or, separately for every file used in
     * morphologic conditions, for N grams.  Ad advantage may be gained also in
     * case of medium/heavy analytic morphology, not on the performance side but
     * only for the compression ratio or the file size.
     * <p>
     * <b>Warning:</b> Do not use this constructor in Rule-Based, Data-Based and Generation
     * scenarios, because in case of such dictionaries the <tt>useIntegers</tt>
     * MUST BE FALSE for consistency; please use instead the basic constructor
     * without <tt>useIntegers</tt> parameter.
     * 
     * @param file the file name where the dictionary is stored
     * @param useIntegers specifies
     * <i>IF (true) </i> <b>USE</b> the MultiNet implementation using integer
     * compression
     * <i>ELSE (false)</i> <b>DO NOT USE</b> the MultiNet implementation using
     * integer compression.
     * @throws DLTException
     */    
    public Dictionary(File file, boolean useIntegers) throws DLTException {
        this(file, useIntegers, false);
    }

    /**
     * Constructor reading a dictionary in file.
     * The dictionary is read with the <tt>useIntegers</tt> parameter set to
     * true and without checksum verification.
     * 
     * @param file DLT file to read from
     * @throws DLTException
     */    
    public Dictionary(File file) throws DLTException {
        // Defaults to the integer net with no checksum check.
        this(file, true, false);
    }

    /**
     * Return the number of entries in the dictionary (number of entry points in the graph).
     * 
     * @return the number or entries.
     * @throws DLTException
     */
    public synchronized long getNumberOfEntries() throws DLTException {
        // counting is refused for dictionaries carrying the protected copyright
        // statement and for non-deterministic dictionaries
        if (summary.getCopyrightStatement().indexOf("IBM") >= 0
                || !summary.isDeterministic())
            throw new DLTException(Messages.getString("cannot.iteratedict")); //$NON-NLS-1$

        // The result is the number of process calls made while traversing from the first node.
        CountTraverse ctr = new CountTraverse();
        return ctr.count();
    }

    /**
     * Method for building an iterator over all the entries of a dictionary.
     * 
     * @throws DLTException
     */    
    public Iterator iterator() throws DLTException {
        // iteration is refused for dictionaries carrying the protected copyright statement
        if (summary.getCopyrightStatement().indexOf("IBM") >= 0)
            throw new DLTException(Messages.getString("cannot.iteratedict")); //$NON-NLS-1$

        // Unlike getNumberOfEntries, non-deterministic dictionaries are not refused here.
        return fsa.iterator();
    }

    /**
     * The method for finding a morphological dictionary for a given language id
     * and options. This method finds all the morphological dictionaries for the
     * specified <tt>language_id</tt> based on the return <tt>option</tt>.
     *
     * @param language_id
     * The language id.
     * @param option
     * <ul><tt>option &lt;-- DLT_LEMMATIZATION</tt>: lemmatization
     * <br><tt>option &lt;-- DLT_MORPHOLOGY</tt>: morphology
     * <br><tt>option &lt;-- DLT_REVERSE_LEMMATIZATION</tt>: reverse lemmatization
     * <br><tt>option &lt;-- DLT_REVERSE_MORPHOLOGICAL</tt>: reverse morphology
     * </ul>
     * @return This returned array of strings represents the valid dictionary
     * names for the given parameters.
     * @throws DLTException
     */    
    static public File[] find(String language_id, int option)
            throws DLTException {
        // Fails when DLT.cm is null, before any argument is checked.
        if (DLT.cm == null)
            throw new DLTException(Messages.getString("wrong.call.find")); //$NON-NLS-1$

        if ((language_id == null) || language_id.length() == 0)
            throw new DLTException(Messages.getString("invalid.langid")); //$NON-NLS-1$

        // option must fit in one unsigned byte, 0 to 255.
        if (option < 0 || option > 0xff)
            throw new DLTException(Messages.getString("invalid.option")); //$NON-NLS-1$

        return DLT.getCapMatrix().getAvailableFiles(language_id, option);
    }

    /**
     * Returns a reference to the underlying data structure.
     * 
     * @return the underlying <code>MultiNet</code>.
     */
    public MultiNet getNet() {
        return fsa;
    }

    /**
     * Fetch the dictionary checksum
     * 
     */
    protected int getCheckSum() {
        return summary.getCheckSum();
    }

    /**
     * Load the dictionary from a file. The internal parameter <tt>useIntegers</tt>
     * is set to true. This method should be normally used for Dictionaries usually
     * used for morphologic languages, but also in case of medium/heavy analytic
     * morphology, not on the performance side but it offers an advantage for the
     * compression ratio or the file size.
     *
     * @param file The file to read from.
     * @throws DLTException
     * @throws FileNotFoundException
     * @throws IOException
     */    
    synchronized public void load(File file) throws DLTException,
    FileNotFoundException, IOException {
        load(file, true, false);
    }

    /**
     * Load the dictionary from a file.
     * If <tt>useIntegers</tt> is true MultiNet will be in integer compression format.
     * <br><b>Warning:</b> Do not use this method in Rule-Based, Data-Based and Generation
     * scenarios, because in case of such dictionaries the <tt>useIntegers</tt>
     * MUST BE FALSE for consistency; please use instead the basic constructor
     * without <tt>useIntegers</tt> parameter.
     *
     * @param file
     * The file to read from.
     * @param useIntegers
     * specifies:
     * <i>IF (true) <b>USE</b> the MultiNet implementation using integer
     * compression</i>
     * <i>IF (false) <b>DO NOT USE</b> the MultiNet implementation using integer
     * compression</i>
     * @throws DLTException
     * @throws FileNotFoundException
     * @throws IOException
     */    
    synchronized public void load(File file, boolean useIntegers)
            throws DLTException, FileNotFoundException, IOException {
        load(file, useIntegers, false);
    }

    /**
     * Load the dictionary from a file.
     * If <tt>useIntegers</tt> is true MultiNet will be in integer compression format.
     * <br><b>Warning:</b> Do not use this method in Rule-Based, Data-Based and Generation
     * scenarios, because in case of such dictionaries the <tt>useIntegers</tt>
     * MUST BE FALSE for consistency; please use instead the basic constructor
     * without <tt>useIntegers</tt> parameter.
     *
     * @param file
     * The file to read from.
     * @param useIntegers
     * specifies:
     * <i>IF (true) <b>USE</b> the MultiNet implementation using integer
     * compression</i>
     * <i>IF (false) <b>DO NOT USE</b> the MultiNet implementation using integer
     * compression</i>
     * @param doCheckSum
     * true if the checksum must be checked while reading, false if not
     * @throws DLTException
     * @throws FileNotFoundException
     * @throws IOException
     */    
    public void load(File file, boolean useIntegers, boolean doCheckSum)
            throws DLTException, FileNotFoundException, IOException {

        // The stream opened here is closed by load(InputStream, boolean, boolean).
        FileInputStream fis = new FileInputStream(file);
        load(fis, useIntegers, doCheckSum);
    }

   /**
    * Load the dictionary from an input stream.
    * If <tt>useIntegers</tt> is true MultiNet will be in integer compression format.
    *
    * @param source input stream to read from
    * @param useIntegers
    * specifies:
    * <i>IF (true) <b>USE</b> the MultiNet implementation using integer
    * compression</i>
    * <i>IF (false) <b>DO NOT USE</b> the MultiNet implementation using integer
    * compression</i>
    * @param doCheckSum
    * true if the checksum must be checked while reading, false if not
    * @throws DLTException
    * @throws FileNotFoundException
    * @throws IOException
    */
    public void load(InputStream source, boolean useIntegers, boolean doCheckSum)
            throws DLTException, FileNotFoundException, IOException {

        InputStream fis = source;
        // Initialize streams for buffered inputs and checksumming
        DataInputStream dis = null;
        try {
            // The buffer sits under the checksum stream, so only bytes actually consumed through
            // dis are summed, not bytes read ahead into the buffer.
            FilterInputStream buf = new BufferedInputStream(fis, 4096);
            ChecksumInputStream cis = null;

            // Wrap the buffered stream in a ChecksumInputStream
            // if a checksum must be calculated
            if (doCheckSum) {
                cis = new ChecksumInputStream(buf);
                buf = cis;
            }

            dis = new DataInputStream(buf);
            load(dis, useIntegers);

            // Compare the file and stream checksums and throw
            // an exception if they do not match
            if (doCheckSum && dis.available() > 0) {
                // cis is non-null here because doCheckSum is true. The sum is taken before the
                // trailer is read, so the signature and stored checksum are not in it.
                long stream_checksum = cis.getCheckSum();
                // First read the signature
                int f = dis.readInt();
                if (f != DLT_CHECKSUM_SIGNATURE)
                    throw new DLTException(Messages.getString("bad.checksumsig")); //$NON-NLS-1$

                // Then read the checksum
                long file_checksum = dis.readLong();
                if (file_checksum != stream_checksum)
                    throw new ChecksumException();
            }

        } finally {
            // Make sure we close our data stream - also closes the
            // checksum and buffered streams
            if (dis != null)
                dis.close();
        }
    }

    /**
     * Load the dictionary from a DataInputStream.
     *
     * @param dis a DataInputStream to read from
     * @throws DLTException
     * @throws IOException
     */    
    public void load(DataInputStream dis) throws DLTException, IOException {
        // Defaults to the integer net.
        load(dis, true);
    }

    /**
     * Load a dictionary from a DataInputStream. The useIntegers used is set
     * manually providing an additional parameter.
     * If setting to true MultiNet will be in integer compression format.
     * <br><b>Warning:</b> Do not use this method in Rule-Based, Data-Based and Generation
     * scenarios, because in case of such dictionaries the <tt>useIntegers</tt>
     * MUST BE FALSE for consistency; please use instead the basic constructor
     * without <tt>useIntegers</tt> parameter.
     *
     * @param dis
     * a DataInputStream to read from
     * @param useIntegers
     * <i>IF (true) <b>USE</b> the MultiNet implementation using integer
     * compression</i>
     * <i>IF (false) <b>DO NOT USE</b> the MultiNet implementation using integer
     * compression</i>
     * @throws DLTException
     * @throws IOException
     */    
    synchronized public void load(DataInputStream dis, boolean useIntegers)
            throws DLTException, IOException {
        synchronized (summary) {
            // The header is read first because it carries the determinism that picks the net class
            // below. useIntegers only chooses between the two deterministic implementations; a
            // non-deterministic dictionary always gets an NDNet.
            int old_checksum = summary.readHeader(dis);
            if (useIntegers) {
                // The dictionary is in integer implemantation
                if (! summary.isDeterministic())
                    fsa = new NDNet();
                else
                    fsa = new MultiNetIntegerImpl();
            } else { // useIntegers == false
                if (! summary.isDeterministic())
                    fsa = new NDNet();
                else
                    fsa = new MultiNetImpl();
            }
            // The nodes come before the glosses in the stream, so the net must be fully read
            // before loadGlosses.
            fsa.read_contents(dis);
            // isMinimizable and isMinimized are taken from the net just read rather than from the
            // header.
            summary.isMinimizable = !fsa.getChainPolicy();
            summary.isMinimized = fsa.isContracted();

            loadGlosses(dis);

            // Compare to the checksum we decoded earlier

            int getCheckSum = getCheckSum();
            // The checksum returned by the header must match the summary's checksum once the
            // glosses are loaded. On a mismatch the net and pools already loaded stay in place.
            if (getCheckSum != old_checksum) {
                throw new DLTException(Messages.getString("error.dict.checksum")); //$NON-NLS-1$
            }
        }
    }

    /**
     * Reads all pool records, then resolves the integer gloss references held by the net into
     * gloss objects.
     */
    private void loadGlosses(DataInputStream dis) throws DLTException,
    IOException {
        BackMapper back_mapper;

        /*
         * Read in the gloss data. Create a mapper which will be used to
         * recalculate FSARec references to collections (which may have changed
         * ordinal position due to the sorting).
         */
        back_mapper = new BackMapper(summary.getNumberOfGlosses() + 1);

        // The pool count comes from the header, and each iteration consumes exactly one pool
        // record.
        for (long i = 0; i < summary.getNumberOfPools(); i++) {
            loadGlossPool(dis, back_mapper);
        }
        // Walk the FSA net, replacing ints with gloss references
        fsa.processGlosses(back_mapper);
        // Pointers are recalculated only after the net has been walked, which in turn needs every
        // pool already read.
        back_mapper.recalcPointers();

        // getPools includes empty slots, so null pools are skipped.
        for (Iterator it = getPools(); it.hasNext();) {
            GlossPool pool = (GlossPool) it.next();
            if (pool != null) {
                pool.internGlosses();
            }

        }
        // endReading is called last, after the glosses are interned.
        fsa.endReading();

    }

    /**
     * Reads one pool record. It registers the pool under the id stored in the record, then reads
     * the pool's glosses into it.
     */
    private void loadGlossPool(DataInputStream dis, BackMapper back_mapper)
    throws IOException, DLTException {

        GlossPool pool;

        int idpool;
        int hex_signature;

        hex_signature = dis.readInt();

        // The leading signature selects one of the three layouts writeGlosses produces. Any other
        // value rejects the file.
        if (hex_signature == DLTGLS_POOL_HEXSIGNATURE_BYTE) {
            idpool = dis.readByte() & 0xff;
            // A pool id that appears twice in one file is rejected rather than merged.
            if (getPoolByNumber(idpool) != null)
                throw new DLTException(Messages.getString("error.dict.pool")); //$NON-NLS-1$

            pool = registerPool(idpool);

        } else if (hex_signature == DLTGLS_POOL_HEXSIGNATURE_CLASS) {
            String cname = dis.readUTF();
            idpool = dis.readInt();
            if (getPoolByNumber(idpool) != null)
                throw new DLTException(Messages.getString("error.dict.pool")); //$NON-NLS-1$

            // this Dictionary has no idea what class the user wants, hope the
            // user
            // had already preloaded it.
            pool = registerPool(cname, idpool);
        } else if (hex_signature == DLTGLS_POOL_HEXSIGNATURE_CLASSDATA) {
            String cname = dis.readUTF();
            // The class bytes are prefixed by their length as an int. readFully throws
            // EOFException if the stream ends early.
            byte[] bytes = new byte[dis.readInt()];
            dis.readFully(bytes);
            idpool = dis.readInt();
            if (getPoolByNumber(idpool) != null)
                throw new DLTException(Messages.getString("error.dict.pool")); //$NON-NLS-1$

            // Register the pool using the bytes provided.
            pool = registerPool(cname, bytes, idpool);

        } else {
            throw new DLTException(Messages.getString("error.dict.pool")); //$NON-NLS-1$
        }

        // A registration that yields no pool is reported with the pool id appended to the message.
        if (pool == null)
            throw new DLTException(Messages
                                   .getString("cannot.instantiatepool") + idpool); //$NON-NLS-1$

        pool.read(dis, idpool, back_mapper);

    }

    /**
     * Saves the dictionary into the current file linked to it.
     * 
     * @throws DLTException
     * @throws FileNotFoundException
     * @throws IOException
     */      
    public void save() throws DLTException, FileNotFoundException, IOException {
        internSave(dictionaryFile, false);
    }

    /**
     * Saves the dictionary into the current file linked to it. An additional 
     * boolean parameter allows to force a non integer MultiNet implementation
     * to be used when writing the dictionary.
     * 
     * @param useOldForm force a non integer MultiNet implementation to be used.
     * @throws DLTException
     * @throws FileNotFoundException
     * @throws IOException
     */   
    public void save(boolean useOldForm) throws DLTException,
    FileNotFoundException, IOException {
        internSave(dictionaryFile, useOldForm);
    }

    /**
     * Saves the dictionary into the file passed.
     *
     * @param file
     * the name of the file where the dictionary is saved into.
     * @param useOldForm
     * if true it forces the MulitNet implementation without integers.
     * @throws DLTException
     * @throws FileNotFoundException
     * @throws IOException
     */
    public void save(File file, boolean useOldForm) throws DLTException, FileNotFoundException, IOException {
        internSave(file, useOldForm);
    }    
    
    /**
     * Same as other <code>save()</code> functions but writes to the given file.
     * 
     * @param file The file to write to.
     * @throws DLTException
     * @throws FileNotFoundException
     * @throws IOException
     */
    public void save(File file) throws DLTException, FileNotFoundException, IOException {
        internSave(file, false);
    }    
    
    /**
     * Find the good OOV entry.
     *
     * @param iter the word to be looked up.
     * @param start position at which details regarding OOV should be obtained.
     * @return Object the gloss associated with the longest match found in the
     * dictionary.
     */
    public Object oovLookup(CharacterIterator iter, int start) {
        MatchBuffer mbuf = new MatchBuffer();
        mbuf.setMaxIndex(Integer.MAX_VALUE);
        traverseReversed(iter, mbuf);
        Object[] glosses = mbuf.gloss;
        int[] pos = mbuf.index;
        // Matches are scanned from the last recorded one back to the first, and the first one that
        // qualifies wins.
        for (int i = mbuf.mpos - 1; i >= 0; --i) {
            boolean isGeneric = isGeneric(glosses[i]);

            // A non-generic gloss counts only when its match position equals start exactly.
            if (!isGeneric && pos[i] == start)
                return glosses[i];

            // A generic gloss counts when its position lies before start.
            if (isGeneric && pos[i] < start)
                return glosses[i];
        }

        // null when no match qualifies, including when nothing matched at all.
        return null;
    }

    /**
     * Indicates whether this gloss is generic in nature
     * 
     */
    private static boolean isGeneric(Object obj) {
        // Anything that is not a GlossCollection counts as non-generic.
        if (obj instanceof GlossCollection) {
            return ((GlossCollection) obj).isGeneric();
        } else {
            return false;
        }
    }

    /**
     * Look up the longest prefix match from the CharacterIterator passed.
     * For more details you can see the corresponding method of {@link DLT DLT}
     * class.
     *
     * @param iter a (iterator over) a CharacterArray actual content to lookup.
     * @param rec the MatchBuffer to store the results.
     * @return <b>TRUE</b> if a longest matched entry is found,
     * otherwise <b>FALSE</b>.
     */     
    final public boolean lookupLongest(CharacterIterator iter, MatchBuffer rec) {
        return fsa.traverseLongest(iter, rec);
    }

    /**
     * Look up the longest suffix match from the CharacterIterator passed.
     * For more details you can see the corresponding method of {@link DLT DLT}
     * class.
     * <i><b>Use of this function is not recommended for NDST variants</b></i>
     *
     * @param iter A (iterator over) CharacterArray with actual content to lookup.
     * @param rec the MatchBuffer to store results.
     * @return <b>TRUE</b> if a filled MatchBuffer (last match = longest match),
     * otherwise <b>FALSE</b>.
     */
    final public boolean lookupLongestReversed(CharacterIterator iter, 
                                                MatchBuffer rec) {
        return fsa.traverseLongestReversed(iter, rec);
    }

    /**
     * Look up with the word given. 
     * The length of the word is passed explicitly.
     * If no result is found and the dictionary is a lowercase one,
     * the word is looked up again after a lowercase conversion
     * using a <code>LowercasingCharacterIterator</code>.
     *
     * @param iter character iterator over the structure where the word to be
     * looked up is passed.
     * @param length length (number of characters) of the word to look for.
     * @return GlossCollection
     * @throws DLTException
     */
    final public GlossCollection lookupWord(CharacterIterator iter, int length)
    throws DLTException {
	    // The start index is saved because fsa.get moves the iterator, and the lowercase retry
	    // rewinds to it.
	    int start = iter.getIndex();
        GlossCollection glossc = (GlossCollection) fsa.get(iter, length);
        // The retry happens at most once: only on a miss, only for a lowercase dictionary, and
        // never when iter already lowercases, so an iterator is not wrapped twice.
        if (glossc == null // no result found
                && summary.isLowerCase() // lowercase dictionary
                && ! (iter instanceof LowercasingCharacterIterator // it is not already encapsulating a lowercasing itearator
                          )) {
            // lowercase conversion possible and allowed
            LowercasingCharacterIterator liter = new LowercasingCharacterIterator(iter);
            liter.setIndex(start);
            glossc = (GlossCollection) fsa.get(liter, length);
        }
        return glossc;
    }

    /**
     * Traverse using the MatchBuffer rec. A rec is a list of reached states and
     * their corresponding prefixes.
     * A call to this function traverses the portion of the dictionary
     * pointed by the list of MatchBuffer records.
     * Information is stored in the MatchBufferRec structure passed in by the
     * calling application. After this call the user has to use the accessors
     * and the mutators of the object MBRec in order to retrieve the state, the
     * index, prefix and even the gloss collection.
     *
     * @param iter content of the CharacterIterator to use for traversing the DLT.
     * @param rec the MatchBuffer information to store the results.
     * @return numbers of points reached in the DLT.
     */
    final public int traverse(CharacterIterator iter, MatchBuffer rec) {
        return fsa.traverse(iter, rec);
    }

    /**
     * Traverse using the MatchBuffer rec. A rec is a list of reached states and
     * their corresponding prefixes.
     * A call to this function traverses the portion of the dictionary
     * pointed by the list of MatchBuffer records.
     * Information is stored in the MatchBufferRec structure passed in by the
     * calling application. After this call the user has to use the accessors
     * and the mutators of the object MBRec in order to retrieve the state, the
     * index, prefix and even the gloss collection.
     *
     * @param iter content of the CharacterIterator to use for traversing the DLT.
     * @param rec
     * the MatchBuffer information to store the results.
     * @return numbers of points reached in the DLT.
     */
    final public int traverseReversed(CharacterIterator iter, MatchBuffer rec) {
        return fsa.traverseReversed(iter, rec);
    }

    /**
     * Lookup for entries (existing) with the word surface passed explicitly.
     * The result are stored into an Entry object.
     *
     * @param surface the word to be looked up.
     * @return the Entry storing the result.
     * @throws DLTException
     */
    public final Entry lookupWord(String surface) throws DLTException {
        // Null and empty surfaces are rejected before any lookup.
        if ((surface == null) || (surface.length() == 0))
            throw new DLTException(Messages.getString("wrong.string")); //$NON-NLS-1$
        GlossCollection gc = get(new StringCharacterIterator(surface),
                surface.length());
        // A missing word gives an empty Entry, never null.
        if (gc != null) // word exists already
            return new Entry(gc);
        else
            return new Entry();
    }

    /**
     * Lookup for entries (existing) with the word surface passed explicitly.
     * The result are stored into an Entry object.
     * This is an unsafe version, does not check the arrays boundaries.
     *
     * @param surface the word to be looked up.
     * @param begin first valid char to be considered.
     * @param end position after the last valid char to be considered.
     * @param entry the Entry where the result of the lookup is 
     * stored.
     * @throws DLTException
     */
    public final void lookupWord(char[] surface, int begin, int end, Entry entry) throws DLTException {
        // end is exclusive, so begin 2 and end 5 look up the three chars at 2, 3 and 4. A range
        // outside the array throws IndexOutOfBoundsException from the String constructor.
        lookupWordUnsafe(new String(surface,begin,end-begin), entry);
    }

    /**
     * Lookup for entries (existing) with the word surface passed explicitly.
     * The result are stored into an Entry object.
     * This is an unsafe version, does not check the arguments.
     *
     * @param surface the entire word to be looked up
     * @param entry the Entry where the result of the lookup is 
     * stored.
     * @throws DLTException
     */
    public final void lookupWordUnsafe(String surface, Entry entry) throws DLTException
    {
      // Goes through get, so a disposed dictionary still throws DLTException. A null surface or
      // entry throws NullPointerException.
      entry.set(get(new StringCharacterIterator(surface), surface.length()));
    }

    /**
     * Return the <code>GlossCollection</code> associated with a given word.
     * If any DLT exception is thrown the method returns <code>null</code>.
     *
     * @param arg a key (word) by which we find the <code>GlossCollection</code>.
     * @return GlossCollection
     */
    public final GlossCollection get(String arg) {
        try {
            // Every DLTException, including the one for a disposed dictionary, becomes null here.
            // A null arg still throws NullPointerException.
            return lookupWord(new StringCharacterIterator(arg), arg.length());
        } catch (DLTException x) {
            return null;
        }
    }

    /**
     * Return the <code>GlossCollection</code> associated with a given word
     * specifying exactly the state (the position in the CharacterIterator)
     * and length of the word to be analyzed.
     * Unlike {@link #lookupWord(CharacterIterator,int)} this method first
     * checks that the dictionary is valid.
     *
     * @param word a CharacterIterator containing the word.
     * @param length the length of the word to be looked up.
     * @return GlossCollection the GlossCollection found or <code>null</code> value.
     */
    public final GlossCollection get(CharacterIterator word, int length)
    throws DLTException {
        if (!valid())
            throw new DLTException(Messages.getString("invalid.dict")); //$NON-NLS-1$
        return lookupWord(word, length);
    }

    /**
     * Check a dictionary file by reading its header.
     *
     * @param file The files which contains the graph.
     * @param info_to_update the DictionaryInfo to update.
     * @throws DLTException
     */    
    public static void check(File file, DictionaryInfo info_to_update) throws DLTException {

        try {
            // Only the header is read, and I/O errors are converted into DLTException.
            readHeader(file, info_to_update);
        } catch (FileNotFoundException e) {
            throw new DLTException(e.getMessage());
        } catch (IOException e) {
            throw new DLTException(e.getMessage());
        }
    }

    /**
     * Read the file contained in f only for the header and information gathering.
     *
     * @param f The files which have to be loaded.
     * @param info_to_update the DictionaryInfo to update.
     * @throws DLTException
     * @throws FileNotFoundException
     * @throws IOException
     */    
    public static void readHeader(File f, DictionaryInfo info_to_update)
    throws DLTException, FileNotFoundException, IOException {
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(new BufferedInputStream(
                    new FileInputStream(f)));
            readHeader(dis, info_to_update);
        } catch (DLTException e) {
            throw e;
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } finally {
            // The stream is closed even when reading the header fails.
            if (dis != null)
                dis.close();
        }
    }

    /**
     * Read the header of the the DictionaryInfo section only for the header and information gathering.
     *
     * @param dis the stream to read from.
     * @param info_to_update the DictionaryInfo to update.
     * @return the checksum read from the header.
     * @throws DLTException
     * @throws IOException
     */    
    public static int readHeader(DataInputStream dis, DictionaryInfo info_to_update)
    throws DLTException, IOException {
        int file_checksum;
        // Returns the checksum stored in the header; info_to_update receives the rest.
        file_checksum = info_to_update.readHeader(dis);
        return file_checksum;
    }

    /**
     * Return the summary of a dictionary. This is a well formed summary
     * structure containing all the layer data.
     *
     * @return a well formed summary structure containing all the layer data.
     */
    public DictionaryInfo getSummary() {
        return summary;
    }

    /**
     * Initialize and register a new Gloss class with the given "id" number.
     * 
     * For valid idpool's, refer to the GlossPool.java documentation.
     * idpool MUST be within the range 0 -&gt; 254
     * 
     * @param idpool
     * @param name
     * @throws DLTException
     */      
    synchronized public void registerType(int idpool, String name)
    throws DLTException {

        // Accepts ids from 0 up to TYPE_LIMIT - 1, built-in and user-defined alike.
        if (!(idpool >= 0 && idpool < GlossTypes.TYPE_LIMIT))
            throw new DLTException(Messages.getString("cannot.registergloss")); //$NON-NLS-1$

        // summary is null only after dispose.
        if (summary == null)
            throw new DLTException(Messages.getString("invalid.dictinfo")); //$NON-NLS-1$

        registerPool(idpool);

        summary.addType(name, idpool);

    }

    /**
     * Initialize and register a new Gloss class with the given "id" number.
     * 
     * For valid idpool's, refer to the GlossPool documentation.
     * idpool MUST be within the range 128 -&gt; 254
     * 
     * @param idpool
     * @param name
     * @param cls
     * @throws DLTException
     */
    synchronized public void registerType(int idpool, String name, Class cls)
    throws DLTException {

        // User-defined ids run from TYPE_USERDEFINED_MIN up to TYPE_LIMIT - 1.
        if (!(idpool >= GlossTypes.TYPE_USERDEFINED_MIN && idpool < GlossTypes.TYPE_LIMIT))
            throw new DLTException(Messages.getString("cannot.registergloss")); //$NON-NLS-1$

        // Registering the same class again at the same id is allowed. Only a different class at an
        // occupied id is rejected.
        GlossPool pool = getPoolByNumber(idpool);

        // If we already have a pool registered at idpool, and it isn't
        // the same class that we're trying to register, throw an exception.

        if (pool != null && pool.getMainClass() != cls) {
            throw new DLTException(Messages.getString("error.typeid")); //$NON-NLS-1$
        }

        // For an id already holding this class, the existing pool is kept and only addType is
        // repeated.
        registerPool(cls, idpool);

        summary.addType(name, idpool);
    }

    /**
     * Initialize and register a new Gloss class, together with its class data,
     * with the given "id" number.
     * idpool MUST be within the range 128 -&gt; 254
     * 
     * @param idpool
     * @param name
     * @param cls
     * @param bytes
     * @throws DLTException
     */    
    synchronized public void registerType(int idpool, String name, Class cls,
                                          byte[] bytes) throws DLTException {
        if (!(idpool >= GlossTypes.TYPE_USERDEFINED_MIN && idpool < GlossTypes.TYPE_LIMIT))
            throw new DLTException(Messages.getString("cannot.registergloss")); //$NON-NLS-1$

        GlossPool pool = getPoolByNumber(idpool);

        // If we already have a pool registered at idpool, and it isn't
        // the same class that we're trying to register, throw an exception.
        if (pool != null && pool.getMainClass() != cls) {
            throw new DLTException(Messages.getString("error.typeid")); //$NON-NLS-1$
        }

        // An existing pool keeps its class bytes; the bytes passed here are used only when the
        // slot is empty.
        registerPool(cls, bytes, idpool);

        summary.addType(name, idpool);

    }

    /**
     * Add a basic user Gloss to the dictionary for data. A new gloss is added to
     * the gloss pool/index of the dictionary. The returned gloss has an integer
     * identifier that could be used in populating the morphological dictionary by
     * using addWord(java.lang.String, com.ibm.dltj.Gloss) method. The gloss pool
     * id must be in the range [128, 255).
     * 
     * @param id Id for the
     * @param field1 data
     * @param field2
     * @throws DLTException
     */        
    public Gloss addUserGloss(int id, byte[] field1, int field2)
    throws DLTException {

        // Bounds are checked before the dictionary state, so a bad id fails even on a disposed
        // dictionary. field2 is not passed to the gloss.
        if (id < GlossTypes.TYPE_USERDEFINED_MIN || id >= GlossTypes.TYPE_LIMIT)
            throw new DLTException(Messages.getString("cannot.addgloss")); //$NON-NLS-1$

        if (field1 == null) {
            throw new DLTException(Messages.getString("invalid.data")); //$NON-NLS-1$
        }

        if (!valid()) {
            throw new DLTException(Messages.getString("invalid.dict")); //$NON-NLS-1$
        }

        GlossPool pool = getPoolByNumber(id);
        // The pool must have been created by registerType first; adding a gloss never creates one.
        if (pool == null) {
            throw new DLTException(Messages
                                   .getString("error.gloss.notregister")); //$NON-NLS-1$
        }

        return pool.checkIn(new UserDefinedDefaultGloss(id, field1));

    }

    /**
     * Add a user Gloss to the dictionary. A new gloss is added to the gloss
     * pool/index of the dictionary. The returned gloss has an integer identifier
     * that could be used in populating the morphological dictionary by using
     * addWord(java.lang.String, com.ibm.dltj.Gloss) method. The gloss pool id
     * must be in the range [1, 255).
     * 
     * @param id the Id that references the Gloss Type list entry.
     * @param gloss the Gloss object, extending Gloss itself or one of its
     * derivated classes
     * @throws DLTException
     */    
    public Gloss addUserGloss(int id, Gloss gloss) throws DLTException {

        // Built-in ids are accepted too, from 1 up to TYPE_LIMIT - 1. The gloss is not checked
        // against the pool's class here.
        if (id < 1 || id >= GlossTypes.TYPE_LIMIT)
            throw new DLTException(Messages.getString("cannot.addgloss")); //$NON-NLS-1$

        if (!valid()) {
            throw new DLTException(Messages.getString("invalid.dict")); //$NON-NLS-1$
        }

        GlossPool pool = getPoolByNumber(id);
        if (pool == null) {
            throw new DLTException(Messages
                                   .getString("error.gloss.notregister"));//$NON-NLS-1$
        }

        return pool.checkIn(gloss);

    }

    /**
     * Add this gloss into the glosspool of the dictionary.
     * Same as {@link #addUserGloss(int, Gloss)}.
     *
     * @param id the Id that references a Various Type.
     * @param gloss the Gloss object, extending Gloss itself or one of its
     * derivated classes
     * @throws DLTException
     */
    public Gloss addGloss(int id, Gloss gloss) throws DLTException {

        return addUserGloss(id, gloss);
    }

    /**
     * This method adds a new word to the dictionary.
     * Should be used <b>only</b> for the population of LDIC dictionary classes
     * , not of DDIC dictionary classes!
     *
     * @param surface String to look up.
     * @param value actual GlossCollection to associate.
     * @throws DLTException
     */
    public final void addWord(String surface, Gloss value) throws DLTException {

        if ((surface == null) || (surface.length() == 0)) {
            throw new DLTException(Messages.getString("invalid.surface")); //$NON-NLS-1$
        }

        StringCharacterIterator sci = new StringCharacterIterator(surface);
        fsa.add(sci, surface.length(), value);

    }

    /**
     * This method adds a new word to the dictionary.
     * Should be used <b>only</b> for the population of LDIC dictionary classes
     * , not of DDIC dictionary classes!
     *
     * @param iterator character iterator over the structure where the word to be
     * looked up is passed.
     * @param length length (number of characters) of the word to look for.
     * @param value Gloss to associate with the entry.
     * @throws DLTException
     */
    final public void addWord(CharacterIterator iterator, int length, Gloss value)
    throws DLTException {
        fsa.add(iterator, length, value);

    }

    /**
     * This method adds a new word to the dictionary.
     * Should be used <b>only</b> for the population of LDIC dictionary classes
     * , not of DDIC dictionary classes!
     *
     * @param surface String to look up.
     * @param value array of <code>Gloss</code> pointed by the surface String.
     * @throws DLTException
     */
    final public void addWord(String surface, Gloss[] value)
    throws DLTException {
        // Glosses are added one by one, so a failure part way leaves the earlier ones in place.
        for (int i = 0; i < value.length; ++i) {
            addWord(surface, value[i]);
        }
    }

    // / synonimous of addWord()
    /**
     * This method adds a new word to the dictionary. Synonimous of addWord().
     *
     * @param surface String to look up.
     * @param value actual GlossCollection to associate.
     * @throws DLTException
     */
    public final void put(String surface, Gloss value) throws DLTException {
        addWord(surface, value);
    }

    // / synonimous of addWord()
    /**
     * This method adds a new word to the dictionary. Synonimous of addWord().
     *
     * @param iterator character iterator over the structure where the word to be
     * looked up is passed.
     * @param length length (number of characters) of the word to look for.
     * @param value Gloss to associate with the entry.
     * @throws DLTException
     */
    final public void put(CharacterIterator iterator, int length, Gloss value)
    throws DLTException {
        addWord(iterator, length, value);
    }

    /**
     * Add a MidGloss to the gloss pool with index 1.
     *
     * @param b the array of Gloss objects contained in the MidGloss to be added.
     * @param idx not used.
     * @return Gloss
     * @throws DLTException
     */
    final public Gloss addMorphGloss(Gloss[] b, int idx) throws DLTException {

        if (b == null) {
            throw new DLTException(Messages.getString("null.parameter")); //$NON-NLS-1$
        }

        if (!valid()) {
            throw new DLTException(Messages.getString("invalid.dict")); //$NON-NLS-1$
        }

        GlossPool pool = getPoolByNumber(GlossTypes.TYPE_MORPH);
        if (pool == null) {
            throw new DLTException(Messages.getString("error.gloss.registertype")); //$NON-NLS-1$
        }

        // The MidGloss goes into the TYPE_MORPH pool, which must already be registered.
        return pool.checkIn(new MidGloss(b));

    }

    /**
     * Adds a MidGloss to the gloss pool with index 1.
     * To be used <b>only</b> for Rule Based and Data Based morphologies, not for
     * Statistic morphology and for generation!
     *
     * @param b the array of Gloss objects contained in the MidGloss to be added.
     * @return Gloss
     * @throws DLTException
     */
    final public Gloss addMorphGloss(Gloss[] b) throws DLTException {
        return addMorphGloss(b, 0);
    }

    /**
     * Create and add a LemmaGloss to the dictionary using the string provided as
     * the gloss. This method should be used only in Rule-Based and Data-Based
     * morphologies. Not to be used in Statistic morphology!
     * A new gloss is added to the gloss pool/index of the dictionary.
     * The returned gloss has an integer identifier that could be used in
     * populating the morphological dictionary by using
     * addWord(java.lang.String, com.ibm.dltj.Gloss) method.
     *
     * @param str the string to be used as a gloss
     * @param idx not used.
     * @throws DLTException
     * @return Gloss
     */    
    final public Gloss addLemmaGloss(String str, int idx) throws DLTException {

        if (str == null) {
            throw new DLTException(Messages.getString("null.parameter")); //$NON-NLS-1$
        }

        if (!valid()) {
            throw new DLTException(Messages.getString("invalid.dict")); //$NON-NLS-1$
        }

        GlossPool pool = getPoolByNumber(GlossTypes.TYPE_LEMMA);
        if (pool == null) {
            throw new DLTException(Messages.getString("error.gloss.registertype")); //$NON-NLS-1$
        }

        return pool.checkIn(new LemmaGloss(str));
    }

    /**
     * Add a language constant to the dictionary. A new gloss is added to the gloss
     * pool/index of the dictionary. The returned gloss has an integer identifier
     * that could be used in populating the morphological dictionary by using
     * addWord(java.lang.String, com.ibm.dltj.Gloss) method.
     *
     * @param name the language given as a two letters ISO lang-id.
     * @param proposalCountry the country value stored in the gloss.
     * @return Gloss
     * @throws DLTException
     */
    final public Gloss addLanguageGloss(String name, int proposalCountry)
    throws DLTException {
        if (name == null) {
            throw new DLTException(Messages.getString("null.parameter")); //$NON-NLS-1$
        }

        if (!valid()) {
            throw new DLTException(Messages.getString("invalid.dict")); //$NON-NLS-1$
        }

        GlossPool pool = getPoolByNumber(GlossTypes.TYPE_LANGNAME);
        if (pool == null) {
            throw new DLTException(Messages.getString("error.gloss.registertype")); //$NON-NLS-1$
        }
        return pool.checkIn(new LangNameGloss(name, proposalCountry));
    }

    /**
     * Add an Integer to a dictionary entry.
     * A new gloss is added to the gloss pool/index of the dictionary.
     * The returned gloss has an integer identifier that could be used in
     * populating the morphological dictionary by using
     * addWord(java.lang.String, com.ibm.dltj.Gloss) method.
     *
     * @param num the integer number to add.
     * @throws DLTException
     * @return Gloss
     */     
    final public Gloss addIntegerGloss(int num) throws DLTException {
        if (!valid()) {
            throw new DLTException(Messages.getString("invalid.dict")); //$NON-NLS-1$
        }

        GlossPool pool = getPoolByNumber(GlossTypes.TYPE_INTEGER);
        if (pool == null) {
            throw new DLTException(Messages.getString("error.gloss.registertype")); //$NON-NLS-1$
        }
        return pool.checkIn(new IntegerGloss(num));
    }

    /**
     * Add an Integer to a dictionary entry.
     * A new gloss is added to the gloss pool/index of the dictionary.
     * The returned gloss has an integer identifier that could be used in
     * populating the morphological dictionary by using
     * addWord(java.lang.String, com.ibm.dltj.Gloss) method.
     *
     * @param num the integer number to add.
     * @param prop not used.
     * @throws DLTException
     * @return Gloss
     */
    final public Gloss addIntegerGloss(int num, int prop) throws DLTException {
        if (!valid()) {
            throw new DLTException(Messages.getString("invalid.dict")); //$NON-NLS-1$
        }

        GlossPool pool = getPoolByNumber(GlossTypes.TYPE_INTEGER);
        if (pool == null) {
            throw new DLTException(Messages.getString("error.gloss.registertype")); //$NON-NLS-1$
        }
        // prop is not passed to the gloss; this behaves like addIntegerGloss(num).
        return pool.checkIn(new IntegerGloss(num));
    }

    /**
     * Create and add a LemmaGloss to the dictionary using the string provided as
     * the lemma. This method should be used only in Rule-Based and Data-Based
     * morphologies. Not to be used in Statistic morphology!
     * A new gloss is added to the gloss pool/index of the dictionary.
     * The returned gloss has an integer identifier that could be used in
     * populating the morphological dictionary by using
     * addWord(java.lang.String, com.ibm.dltj.Gloss) method.
     *
     * @param str Lemma for the gloss to be added.
     * @throws DLTException
     * @return Gloss
     */
    final public Gloss addLemmaGloss(String str) throws DLTException {
        return addLemmaGloss(str, 0);
    }

    /**
     * Create and add a FeatureSetGloss which encapsulates the data passed.
     * An exception is thrown if a value does not fit in its range
     * (8 bits for bits_1_8, bits_9_16 and fbExtra, 1 bit for the others).
     * A new gloss is added to the gloss pool/index of the dictionary.
     * The returned gloss has an integer identifier that could be used in
     * populating the morphological dictionary by using
     * addWord(java.lang.String, com.ibm.dltj.Gloss) method.
     *
     * @param bits_1_8 an 8 bit value.
     * @param bits_9_16 an 8 bit value.
     * @param bits_17_24 a 1 bit value.
     * @param bits_25_32 a 1 bit value.
     * @param fbExtra extra 8 bit info if any
     * @throws DLTException
     * @return Gloss
     */
    final public Gloss addFeatureSetGloss(int bits_1_8, int bits_9_16,
            int bits_17_24, int bits_25_32, int fbExtra) throws DLTException {

        // A value passes only if no bit outside its mask is set, which also rejects negatives. For
        // the 8-bit fields 255 passes while 256 and -1 fail; the 1-bit fields accept only 0 or 1.
        if (((fbExtra & ~0xff) != 0) || ((bits_1_8 & ~0xff) != 0)
                || ((bits_9_16 & ~0xff) != 0) || ((bits_17_24 & ~0x01) != 0)
                || ((bits_25_32 & ~0x01) != 0))
            throw new DLTException(Messages.getString("error.data")); //$NON-NLS-1$

        if (!valid()) {
            throw new DLTException(Messages.getString("invalid.dict")); //$NON-NLS-1$
        }

        GlossPool pool = getPoolByNumber(GlossTypes.TYPE_FEATURESET);
        if (pool == null) {
            throw new DLTException(Messages.getString("error.gloss.registertype")); //$NON-NLS-1$
        }
        return pool.checkIn(new FeatureSetGloss(bits_1_8, bits_9_16, bits_17_24,
                bits_25_32, fbExtra));
    }

    /**
     * Create and add a new featureSetGloss.
     * This version without setting extra bits.
     * A new gloss is added to the gloss pool/index of the dictionary.
     * The returned gloss has an integer identifier that could be used in
     * populating the morphological dictionary by using
     * addWord(java.lang.String, com.ibm.dltj.Gloss) method.
     *
     * @param bits_1_8 an 8 bit value.
     * @param bits_9_16 an 8 bit value.
     * @param fbA a 1 bit value.
     * @param fbB a 1 bit value.
     * @throws DLTException
     * @return Gloss
     */
    final public Gloss addFeatureSetGloss(int bits_1_8, int bits_9_16,
            int fbA, int fbB) throws DLTException {
        // fbA and fbB land in the 1-bit slots, so they too must be 0 or 1, and the extra byte is
        // 0.
        return addFeatureSetGloss(bits_1_8, bits_9_16, fbA, fbB, 0);
    }

    /**
     * Create and add a new Featureset gloss from two 8 bit values and four
     * boolean flags.
     * A new gloss is added to the gloss pool/index of the dictionary.
     * The returned gloss has an integer identifier that could be used in
     * populating the morphological dictionary by using
     * addWord(java.lang.String, com.ibm.dltj.Gloss) method.
     *
     * @param bits_1_8 an 8 bit value.
     * @param bits_9_16 an 8 bit value.
     * @param fb1 bit to add.
     * @param fb2 bit to add.
     * @param fb3 bit to add.
     * @param fb4 bit to add.
     * @throws DLTException
     * @return Gloss
     */     
    final public Gloss addFeatureSetGloss(int bits_1_8, int bits_9_16,
                                          boolean fb1, boolean fb2, boolean fb3, boolean fb4)
    throws DLTException {
        // Only the two 8-bit fields need a range check, since the flags are booleans.
        if (((bits_1_8 & ~0xff) != 0) || ((bits_9_16 & ~0xff) != 0))
            throw new DLTException(Messages.getString("error.data")); //$NON-NLS-1$

        if (!valid()) {
            throw new DLTException(Messages.getString("invalid.dict")); //$NON-NLS-1$
        }

        GlossPool pool = getPoolByNumber(GlossTypes.TYPE_FEATURESET);
        if (pool == null) {
            throw new DLTException(Messages.getString("error.gloss.registertype")); //$NON-NLS-1$
        }
        return pool.checkIn(new FeatureSetGloss(bits_1_8, bits_9_16,
                fb1, fb2, fb3, fb4));
    }

    /**
     * Releases the contents of this dictionary and disables the use of this Object.
     * This dictionary can't be used anymore.
     *
     * @throws DLTException
     */
    synchronized public void dispose() throws DLTException {

        // The lock is closed before the fields are cleared. Afterwards valid() is false, so every
        // method that checks it throws DLTException.
        lockClose();

        fsa = null;
        summary = null;
        dictionaryFile = null;
        pools = null;

    }

    /**
     * Protected method which verify if an object is valid.
     *
     * @return A boolean value: <code>true</code> if the object is valid,
     * <code>false</code> otherwise.
     */
    protected boolean valid() {
        // if this dictionary was disposed
        return ((fsa != null) && (pools != null));
    }

    /**
     * Get the languages of the dictionary.
     *
     * @return String[] the names of the languages of the dictionary.
     */
    public final String[] getLanguages() throws DLTException {
        return getSummary().getLanguages();
    }

    /**
     * Generate a CatNameGloss using the String specified and adds it to this
     * user-defined morphological dictionary.
     * <br> Warning: If generating categories into the Data-Based dictionary we
     * have to consider that these categories must exist also in the Rule-Based
     * dictionaries.
     *
     * @param str the category name to be added.
     * @param idx not used.
     * @return Gloss
     * @throws DLTException
     */
    final public Gloss addCatNameGloss(String str, int idx) throws DLTException {

        if (str == null) {
            throw new DLTException(Messages.getString("null.parameter")); //$NON-NLS-1$
        }

        if (!valid()) {
            throw new DLTException(Messages.getString("invalid.dict")); //$NON-NLS-1$
        }

        GlossPool pool = getPoolByNumber(GlossTypes.TYPE_CATNAME);
        if (pool == null) {
            throw new DLTException(Messages.getString("error.gloss.registertype")); //$NON-NLS-1$
        }

        return pool.checkIn(new CatNameGloss(str));
    }

    /**
     * Create and add a CutPasteGloss to the dictionary.
     * A new gloss is added to the gloss pool/index of the dictionary.
     * The returned gloss has an integer identifier that could be used in
     * populating the morphological dictionary by using
     * addWord(java.lang.String, com.ibm.dltj.Gloss) method.
     *
     * @param cut String to "cut away".
     * @param paste String to paste ater cutting.
     * @param gloss_type type of the gloss: accepted values are
     * 12 (cut/paste) or 21 (stem cut/paste).
     * @param param not used.
     * @throws DLTException
     * @return Gloss
     */    
    final public Gloss addCutPasteGloss(String cut, String paste,
                                        int gloss_type, int param) throws DLTException {

        if ((cut == null) || (paste == null))
            throw new DLTException(Messages.getString("null.parameter")); //$NON-NLS-1$

        if (!valid())
            throw new DLTException(Messages.getString("invalid.dict")); //$NON-NLS-1$

        // The pool is looked up before the type is checked. An unregistered type other than 12 or
        // 21 therefore reports a missing registration rather than an invalid type.
        GlossPool pool = getPoolByNumber(gloss_type);
        if (pool == null)
            throw new DLTException(Messages.getString("error.gloss.registertype")); //$NON-NLS-1$

        // Type 12 yields a CutPasteGloss and 21 a StemCutPasteGloss. Each is checked into the pool
        // registered under that same number.
        BasicCutPasteGloss gl; // the gloss type determines the class
        switch (gloss_type) {
        case 12:
            gl = new CutPasteGloss(cut, paste);
            break;
        case 21:
            gl = new StemCutPasteGloss(cut, paste);
            break;
        default:
            throw new DLTException(Messages.getString("invalid.type")); //$NON-NLS-1$
        }
        return pool.checkIn(gl);
    }

    /**
     * This methods adds grammarGloss to this implementation of the dictionary.
     *
     * @param features the array of int containing the ids of the given grammatical
     * feature
     * @param idx not used.
     * @throws DLTException
     * @return Gloss
     */
    final public Gloss addGrammarGloss(int[] features, int idx)
    throws DLTException {
        if (features == null) {
            throw new DLTException(Messages.getString("null.parameter")); //$NON-NLS-1$
        }

        if (!valid()) {
            throw new DLTException(Messages.getString("invalid.dict")); //$NON-NLS-1$
        }

        GlossPool pool = getPoolByNumber(GlossTypes.TYPE_GRAMMAR);
        if (pool == null) {
            throw new DLTException(Messages.getString("error.gloss.registertype")); //$NON-NLS-1$
        }

        return pool.checkIn(new GrammarGloss(features));
    }

    /**
     * Adds JAMorphGloss to this dictionary.
     * If <tt>jpos</tt> is 0 it is derived from <tt>mask</tt>.
     *
     * @param mask may be pf the three types (default 0) of correspondance
     * @param jpos the value of the property POS
     * @param del 1 if the Word may be deleted from the dictionary, otherwise 0
     * @param style not used
     * @throws DLTException
     * @return Gloss
     */
    public Gloss addJAMorphGloss(int mask, int jpos, int del, int style)
    throws DLTException {

        if (!valid()) {
            throw new DLTException(Messages.getString("invalid.dict")); //$NON-NLS-1$
        }

        GlossPool pool = getPoolByNumber(GlossTypes.TYPE_JAMORPH);

        if (pool == null) {
            throw new DLTException(Messages.getString("error.gloss.registertype")); //$NON-NLS-1$
        }
        // del is validated only after the pool lookup, so a missing pool is reported first. style
        // is not used in this form.
        if ((del != 0) && (del != 1))
            throw new DLTException(Messages.getString("error.parameter"));
        // A jpos of 0 means it is derived from mask through JKOM.toJPOS.
        if (jpos == 0)
            return pool.checkIn(new JaMorphGloss(mask, JKOM.toJPOS(mask), del));
        return pool.checkIn( new JaMorphGloss(mask, jpos, del) );
    }

    /**
     * Adds JAMorphGloss to this dictionary.
     * If <tt>jpos</tt> is 0 it is derived from <tt>mask</tt>.
     *
     * @param mask may be pf the three types (default 0) of correspondance
     * @param jpos the value of the property POS
     * @param del true if the Word may be deleted from the dictionary
     * @param style the structural index
     * @throws DLTException
     * @return Gloss
     */
    public Gloss addJAMorphGloss(int mask, int jpos, boolean del, boolean style)
    throws DLTException {

        if (!valid()) {
            throw new DLTException(Messages.getString("invalid.dict")); //$NON-NLS-1$
        }

        GlossPool pool = getPoolByNumber(GlossTypes.TYPE_JAMORPH);

        if (pool == null) {
            throw new DLTException(Messages.getString("error.gloss.registertype")); //$NON-NLS-1$
        }
        // Same rule as the int form: a jpos of 0 is derived from mask.
        if (jpos == 0)
            return pool.checkIn(new JaMorphGloss(mask, JKOM.toJPOS(mask), del, style));
        return pool.checkIn( new JaMorphGloss(mask, jpos, del, style) );
    }

    /**
     * This function stores JaGramSetGloss in the dictionary.
     *
     * @param bits the value of the feature set to be added
     * @throws DLTException
     * @return Gloss
     */    
    public final Gloss addJaGramSetGloss(long[] bits) throws DLTException {
        if (bits == null) {
            throw new DLTException(Messages.getString("invalid.data")); //$NON-NLS-1$
        }

        if (!valid()) {
            throw new DLTException(Messages.getString("invalid.dict")); //$NON-NLS-1$
        }

        GlossPool pool = getPoolByNumber(GlossTypes.TYPE_JAGRAMSET);
        if (pool == null) {
            throw new DLTException(Messages.getString("error.gloss.registertype")); //$NON-NLS-1$
        }
        return pool.checkIn(new JaGramSetGloss(bits));
    }

    /**
     * This methods adds JkomBasedCollectionGls to this dictionary.
     *
     * @param kind, the type of the multiple collection
     * @param b, the array of Gloss containing the array of JaMorphGloss
     * @param idx, the index of the pool of the class
     * @throws DLTException
     * @return Gloss
     */
    final public Gloss addJkomBasedCollectionGls(int kind, Gloss[] b, int idx)
    throws DLTException {

        if (b == null) {
            throw new DLTException(Messages.getString("null.parameter")); //$NON-NLS-1$
        }

        if (!valid()) {
            throw new DLTException(Messages.getString("invalid.dict")); //$NON-NLS-1$
        }

        GlossPool pool = getPoolByNumber(GlossTypes.TYPE_JKOMCOL);
        if (pool == null) {
            throw new DLTException(Messages.getString("error.gloss.registertype")); //$NON-NLS-1$
        }

        return pool.checkIn(new JkomCollectionGloss(kind, b, idx));
    }

    /**
     * Adds a phonetic spelling gloss to the dictionary.
     *
     * @param str String phonetic spelling to add.
     * @param idx not used.
     * @return Gloss
     * @throws DLTException
     */
    final public Gloss addPhoneticSpellingGloss(String str, int idx)
    throws DLTException {

        if (str == null) {
            throw new DLTException(Messages.getString("null.parameter")); //$NON-NLS-1$
        }

        if (!valid()) {
            throw new DLTException(Messages.getString("invalid.dict")); //$NON-NLS-1$
        }

        GlossPool pool = getPoolByNumber(GlossTypes.TYPE_PHONETICSPELLING);
        if (pool == null) {
            throw new DLTException(Messages.getString("error.gloss.registertype")); //$NON-NLS-1$
        }

        return pool.checkIn(new PhoneticSpellingGloss(str));
    }

    /**
     * This methods adds an usercollectionGloss to this dictionary.
     *
     * @param kind the type of the multiple collection
     * @param b the array of Gloss containing the array of basic Pos's
     * @param idx index of the pool of the class
     * @throws DLTException
     * @return Gloss
     */
    final public Gloss addPosBasedCollectionGls(int kind, Gloss[] b, int idx)
    throws DLTException {

        if (b == null) {
            throw new DLTException(Messages.getString("null.parameter")); //$NON-NLS-1$
        }

        if (!valid()) {
            throw new DLTException(Messages.getString("invalid.dict")); //$NON-NLS-1$
        }

        GlossPool pool = getPoolByNumber(GlossTypes.TYPE_POSCOL);
        if (pool == null) {
            throw new DLTException(Messages.getString("error.gloss.registertype")); //$NON-NLS-1$
        }

        return pool.checkIn(new PosCollectionGloss(kind, b, idx));
    }

    /**
     * Adds synonimous string to the gloss collection.
     *
     * @param str String of synonimous to to be added.
     * @param idx not used.
     * @return Gloss
     * @throws DLTException
     */    
    final public Gloss addSynGloss(String str, int idx) throws DLTException {

        if (str == null) {
            throw new DLTException(Messages.getString("null.parameter")); //$NON-NLS-1$
        }

        if (!valid()) {
            throw new DLTException(Messages.getString("invalid.dict")); //$NON-NLS-1$
        }

        GlossPool pool = getPoolByNumber(GlossTypes.TYPE_SYNONYM);
        if (pool == null) {
            throw new DLTException(Messages.getString("error.gloss.registertype")); //$NON-NLS-1$
        }

        return pool.checkIn(new SynonymGloss(str));
    }

    /**
     * Adds StemGloss to this user-defined morphological dictionary.
     *
     * @param str String corresponding to the "stem analysis" of the gloss.
     * @param idx not used.
     * @return Gloss
     * @throws DLTException
     */    
    final public Gloss addStemGloss(String str, int idx) throws DLTException {

        if (str == null) {
            throw new DLTException(Messages.getString("null.parameter")); //$NON-NLS-1$
        }

        if (!valid()) {
            throw new DLTException(Messages.getString("invalid.dict")); //$NON-NLS-1$
        }

        GlossPool pool = getPoolByNumber(GlossTypes.TYPE_STEM);
        if (pool == null) {
            throw new DLTException(Messages.getString("error.gloss.registertype")); //$NON-NLS-1$
        }

        return pool.checkIn(new StemGloss(str));
    }

    /**
     * This methods adds TCRGloss to this dictionary.
     *
     * @param type1 the value of st1
     * @param type2 the value of st2
     * @param type3 the value of st3
     * @param rule the ST
     * @param idx not used.
     * @throws DLTException
     * @return Gloss
     */
    final public Gloss addTCRGloss(int type1, int type2, int type3, String rule,
            int idx) throws DLTException {

        if (rule == null) {
            throw new DLTException(Messages.getString("invalid.rule")); //$NON-NLS-1$
        }

        // Each of the three types must lie in 0 to 255 inclusive.
        if (!((type1 <= 0xff) && (type1 >= 0x00) && (type2 <= 0xff)
                && (type2 >= 0x00) && (type3 <= 0xff) && (type3 >= 0x00))) {
            throw new DLTException(Messages.getString("invalid.parameter")); //$NON-NLS-1$
        }

        if (!valid()) {
            throw new DLTException(Messages.getString("invalid.dict")); //$NON-NLS-1$
        }

        GlossPool pool = getPoolByNumber(GlossTypes.TYPE_TCR);
        if (pool == null) {
            throw new DLTException(Messages.getString("error.gloss.registertype")); //$NON-NLS-1$
        }

        return pool.checkIn(new TCRGloss(type1, type2, type3, rule));
    }

    /**
     * Adds a Pcode to this dictionary.
     *
     * @param str
     * @return Gloss
     * @throws DLTException
     */
    final public Gloss addPcodeGloss(String str) throws DLTException {

        if (str == null) {
            throw new DLTException(Messages.getString("null.parameter")); //$NON-NLS-1$
        }

        if (!valid()) {
            throw new DLTException(Messages.getString("invalid.dict")); //$NON-NLS-1$
        }

        GlossPool pool = getPoolByNumber(GlossTypes.TYPE_PCODE);
        if (pool == null) {
            throw new DLTException(Messages.getString("error.gloss.registertype")); //$NON-NLS-1$
        }

        return pool.checkIn(new PcodeGloss(str));

    }

    /**
     * Adds a String Gloss to this dictionary.
     *
     * @param str the string to be added as a gloss
     * @param propName indicates the type of the string added
     * @throws DLTException
     * @return Gloss
     */
    final public Gloss addStringGloss(String str, int propName)
    throws DLTException {

        if (str == null) {
            throw new DLTException(Messages.getString("null.parameter")); //$NON-NLS-1$
        }

        if (!valid()) {
            throw new DLTException(Messages.getString("invalid.dict")); //$NON-NLS-1$
        }

        GlossPool pool = getPoolByNumber(GlossTypes.TYPE_STRING);
        if (pool == null) {
            throw new DLTException(Messages.getString("error.gloss.registertype")); //$NON-NLS-1$
        }

        return pool.checkIn(new StringGloss(str, propName));

    }

    /**
     * Adds a Typed String Gloss to this dictionary.
     *
     * @param op it describes the meaning of the object TypedString
     * @param str the string value of the object TypedString
     * @param propName indicates the type of the string added
     * @throws DLTException
     * @return Gloss
     */
    final public Gloss addTypedStringGloss(StringGloss op, String str,
                                           int propName) throws DLTException {

        if ((str == null) || (op == null))
            throw new DLTException(Messages.getString("null.parameter")); //$NON-NLS-1$

        if (!valid())
            throw new DLTException(Messages.getString("invalid.dict")); //$NON-NLS-1$

        GlossPool pool = getPoolByNumber(GlossTypes.TYPE_TYPED_STRING);
        if (pool == null)
            throw new DLTException(Messages.getString("error.gloss.registertype")); //$NON-NLS-1$

        return pool.checkIn(new TypedStringGloss(op, str, propName));

    }

    /**
     * Adds a Typed Int Gloss to this dictionary.
     *
     * @param op indicates the meaning of the object TypedInt
     * @param value is the int value of the GLossCOllection
     * @param propName indicates the type of the string added
     * @throws DLTException
     * @return Gloss
     */
    final public Gloss addTypedIntGloss(StringGloss op, int value, int propName)
    throws DLTException {

        if (op == null)
            throw new DLTException(Messages.getString("null.parameter")); //$NON-NLS-1$

        if (!valid())
            throw new DLTException(Messages.getString("invalid.dict")); //$NON-NLS-1$

        GlossPool pool = getPoolByNumber(GlossTypes.TYPE_TYPED_INTEGER);
        if (pool == null)
            throw new DLTException(Messages.getString("error.gloss.registertype")); //$NON-NLS-1$

        return pool.checkIn(new TypedIntGloss(op, value, propName));

    }

    /**
     * Adds a Typed Double Gloss to this dictionary.
     *
     * @param op it describes the meaning of the object TypedDouble
     * @param value is the double value of the object
     * @param propName indicates the type of the string added
     * @throws DLTException
     * @return Gloss
     */
    final public Gloss addTypedDoubleGloss(StringGloss op, double value,
                                           int propName) throws DLTException {

        if (op == null)
            throw new DLTException(Messages.getString("null.parameter")); //$NON-NLS-1$

        if (!valid())
            throw new DLTException(Messages.getString("invalid.dict")); //$NON-NLS-1$

        GlossPool pool = getPoolByNumber(GlossTypes.TYPE_TYPED_DOUBLE);
        if (pool == null)
            throw new DLTException(Messages.getString("error.gloss.registertype")); //$NON-NLS-1$

        return pool.checkIn(new TypedDoubleGloss(op, value, propName));

    }

    /**
     * Adds a Typed Vector Gloss to this dictionary.
     *
     * @param op it describes the meaning fo the object TypedVector
     * @param b is the vector of gloss contained in the object
     * @param propName indicates the type of the string added
     * @throws DLTException
     * @return Gloss
     */
    final public Gloss addTypedVectorGloss(StringGloss op, Gloss[] b,
                                           int propName) throws DLTException {

        if ((b == null) || (op == null))
            throw new DLTException(Messages.getString("null.parameter")); //$NON-NLS-1$

        if (!valid())
            throw new DLTException(Messages.getString("invalid.dict")); //$NON-NLS-1$

        GlossPool pool = getPoolByNumber(GlossTypes.TYPE_TYPED_VECTOR);
        if (pool == null)
            throw new DLTException(Messages.getString("error.gloss.registertype")); //$NON-NLS-1$

        return pool.checkIn(new TypedVectorGloss(op, b, propName));

    }

    /**
     * Compute adjacent subnetworks that have the same gloss collection, and
     * replace them with a single copy.
     * @throws DLTException
     */
    final public void contract() throws DLTException {
        if (!valid())
            throw new DLTException(Messages.getString("invalid.dict")); //$NON-NLS-1$

        // Once contracted, this dictionary is refused as an append destination.
        fsa.contract();
    }

    /**
     * Append method using the destination language information as default in case
     * of mismatch.
     *
     * @param dict2
     * @throws DLTException
     */
    public void append(Dictionary dict2) throws DLTException
    {
        append(dict2, DLT_APPEND_DEST_LANG);
    }

    /**
     * Copy all word (entries) from a dictionary and add them to current
     * dictionary.
     * Gloss association is not changed by this operation.
     * Both dictionaries must be valid and deterministic, and the current one
     * must not be contracted.
     * <br>With <tt>DLT_APPEND_DEST_LANG</tt> the language information of the
     * destination dictionary is kept; with <tt>DLT_APPEND_SRC_LANG</tt> the
     * types of the source dictionary are merged including their languages.
     *
     * @param dict2 the second dictionary to be merged to the first one.
     * @param langOption the language option used to compare the language info from two dictionaries in consideration
     * @throws DLTException
     */
    public void append(Dictionary dict2, int langOption) throws DLTException {
        // checking parameter
        if ((langOption != DLT_APPEND_DEST_LANG) && (langOption != DLT_APPEND_SRC_LANG))
            throw new DLTException(Messages.getString("invalid.langopt"));

        // check the condition for the execution:
        // source and destination valid and deterministic
        if (! valid() || this.fsa.isContracted()
            || ! this.summary.isDeterministic())
            throw new DLTException(Messages.getString("invalid.dict"));
        // The source may be contracted; only the destination must not be.
        if (! dict2.valid() || ! dict2.summary.isDeterministic())
            throw new DLTException(Messages.getString("invalid.dict"));

        // prepare the DictionaryInfo for the types of the source dictionary
        DictionaryInfo info2 = dict2.getSummary();
        // Types are merged into the destination summary before the traversal adds any words.
        if (langOption == DLT_APPEND_SRC_LANG)
            this.summary.addAllTypes(info2);
        else if(langOption == DLT_APPEND_DEST_LANG)
            this.summary.addAllTypesIgnoreLang(info2);

        // append
        AppendTraverse atr = new AppendTraverse(this);
        // The traversal starts at the source's first node and adds into this dictionary.
        atr.doTraverse(dict2.fsa.first());

    }


    /**
     * Removes the gloss of the current element of the given entry from the
     * word.
     *
     * @param surface String of the entry to remove the gloss from.
     * @param entry Entry whose current gloss is to be removed from
     * the word.
     * @throws DLTException
     */
    final public void removeEntry(String surface, Entry entry)  throws DLTException {
        if (entry == null)
            throw new DLTException(Messages.getString("invalid.entry")); //$NON-NLS-1$

        // With no current element, a null gloss is passed on.
        Gloss gl = (entry.current == null) ? null : entry.current.gloss;
        removeWord(surface, gl);
    }

    /**
     * removes the gloss from the entry.
     *
     * @param surface String of the entry to remove the gloss from.
     * @param gloss gloss of the entry to remove (without the whole
     * glossCollection)
     * @throws DLTException
     */
    final public void removeWord(String surface, Gloss gloss) throws DLTException {
        if (!valid()) {
            throw new DLTException(Messages.getString("invalid.dict")); //$NON-NLS-1$
        }

        fsa.removeGloss(new StringCharacterIterator(surface), surface.length(), gloss);

    }

    /**
     * Set the copyright statement of the dictionary. It can be set only
     * if none is present yet.
     *
     * @param cpyright the copyright statement to be set.
     * @throws DLTException
     */
    final public void stampCopyright(String cpyright) throws DLTException
    {
        if (cpyright == null)
            throw new DLTException(Messages.getString("invalid.parameter")); //$NON-NLS-1$
        if (summary == null)
            throw new DLTException(Messages.getString("invalid.dictinfo")); //$NON-NLS-1$

        // Only an empty statement may be replaced, so a non-empty stamp can be set just once.
        if (summary.copyrightStatement.length() > 0) {
            throw new DLTException(Messages.getString("message.copyright")); //$NON-NLS-1$
        }
        summary.copyrightStatement = cpyright;
    }

    /**
     * Set the version number for saved dictionary.
     *
     * @param version the version number of the user dictionary
     * @see #getSummary()
     * @throws DLTException
     */    
    public void setVersion(int version) throws DLTException {
        summary.version = version;
    }

    /**
     * Get the function ID numbers of every language; each element of the
     * returned array is an <code>int[]</code> holding the function ids of
     * the language at the same position.
     * @return Object[]
     */     
    synchronized public Object[] getFunctionMasks() {
        // Both locks are held, so languages and their functions come from one unchanging summary.
        synchronized (summary) {
            String[] languages;
            languages = summary.getLanguages();
            Object[] masks = new Object[languages.length];

            for (int i = 0; i < languages.length; ++i) {
                Integer[] ints = summary.getFunctions(languages[i]);
                // Each Integer array is unboxed into an int[] stored at the same index as its
                // language.
                masks[i] = new int[ints.length];
                for (int j = 0; j < ints.length; ++j) {
                    int masked = ints[j].intValue();
                    ((int[]) masks[i])[j] = masked;
                }
            }
            return masks;
        }

    }

    /**
     * Return the number of non-null pools for this Dictionary.
     * 
     * @return the number of non-null pools for this Dictionary.
     * 
     */
    synchronized public int getPoolNum() {
        int num = 0;
        // Empty slots are not counted.
        for (int i = 0; i < pools.length; i++)
            if (pools[i] != null)
                num++;

        return num;
    }

    /**
     * Return a list of Pools of this Dictionary.
     * 
     * @return a list of Pools of this Dictionary.
     * 
     */
    Iterator getPools() {
        // Arrays.asList is a view of the array, so the iterator yields every slot up to
        // NUMBER_OF_TYPES, null ones included.
        List list = Arrays.asList(pools);
        return list.iterator();
    }

    /**
     * Return the total number of glosses in the pools of this Dictionary.
     * 
     * @return the sum of the pool sizes of this Dictionary.
     * 
     */
    synchronized int getPoolSizeSum() {
        int num = 0;
        for (Iterator it = getPools(); it.hasNext();) {
            GlossPool gp = (GlossPool) it.next();

            // Empty slots add nothing to the sum.
            if (gp != null)
                num += gp.getSize();
        }

        return num;
    }

    /**
     * Writes the FSA header block that follows the dictionary header. len is the node count and
     * psize the gloss collection count.
     */
    private void writeFSAheaders(DataOutput dos, int len, int psize, int type)
    throws IOException {
        // Seven ints, 28 bytes in all, are written in this order: signature, a zero, psize, the
        // type signature, the node count, psize again and the flags. The order is part of the file
        // format.
        dos.writeInt(MultiNet.SIGNATURE_FST);

        dos.writeInt(0);

        dos.writeInt(psize);

        dos.writeInt(type);

        dos.writeInt(len);

        dos.writeInt(psize);

        int flags = 0;
        // Bit 0x02 marks a contracted net and bit 0x01 a chaining net. All other flag bits are
        // always written as zero.
        if (fsa.isContracted()) // contracted or not
            flags |= 0x02;
        if (fsa.getChainPolicy()) // chaining or not
            flags |= 0x01;

        dos.writeInt(flags);
    }

    /**
     * Writes one record per non-empty pool slot, each in one of the three layouts loadGlossPool
     * accepts.
     */
    synchronized private  void writeGlosses(DataOutputStream dos, GlossMapper mapper)
    throws DLTException, IOException
    {

        Iterator it = getPools();

        // getPools yields every slot, null ones included, and continue still runs ++i. This keeps
        // i equal to the slot number of the pool being written.
        for (int i = 0; it.hasNext(); ++i) {
            GlossPool pool = (GlossPool) it.next();

            if (pool == null)
                continue;

            // Built-in slots are stored as a single byte id, which loadGlossPool reads back
            // unsigned with & 0xff. User-defined slots store the class name and a full int id
            // instead.
            if (i < GlossTypes.TYPE_USERDEFINED_MIN) {
                dos.writeInt(DLTGLS_POOL_HEXSIGNATURE_BYTE);
                dos.writeByte(i);
            } else if (pool.getMainClassBytes() != null) {
                dos.writeInt(DLTGLS_POOL_HEXSIGNATURE_CLASSDATA);
                dos.writeUTF(pool.getMainClass().getName());
                byte[] extra = pool.getMainClassBytes();
                dos.writeInt(extra.length);
                dos.write(extra);
                dos.writeInt(i);
            } else {
                dos.writeInt(DLTGLS_POOL_HEXSIGNATURE_CLASS);
                dos.writeUTF(pool.getMainClass().getName());
                dos.writeInt(i);
            }

            pool.write(dos, mapper);
        }

        // reAssign runs only after every pool has been written.
        mapper.reAssign();
    }

    /**
     * Write the dictionary to the stream.
     * 
     * @param dos
     * @param useOldForm
     * @return the number of bytes written up to the end of the nodes.
     * @throws DLTException
     */    
    private int internSave(DataOutputStream dos, boolean useOldForm)
    throws DLTException {
        // Writes the dictionary header, the FSA headers, the nodes, the gloss collections and the
        // gloss pools in that order, and returns the byte count up to the end of the nodes.
        int nodebytes;
        int arcFileSizeBytes = dos.size();
        GlossMapper mapper;

        mapper = new GlossMapper(pools);
        int len_save;
        try {
            // Only a MultiNetIntegerImpl net is written in the integer form, and only when
            // useOldForm is false. NDNet and MultiNetImpl nets always take the node hash index
            // path below.
            if (fsa instanceof MultiNetIntegerImpl && !useOldForm) {
                MultiNetIntegerImpl multinetint = (MultiNetIntegerImpl) fsa;

                len_save = multinetint.getNodeCount();

                // The header gets the node count of the form actually being saved, so each branch
                // takes len_save from the same object whose nodes it then writes.
                summary.writeHeader(dos, this, len_save); // New header

                writeFSAheaders(dos, len_save,
                                multinetint.getGlossCollectionCount(), MultiNet.SIGNATURE_INTFST);

                multinetint.writeNodes(dos);

                // nodebytes counts from the stream size at entry, so it covers the dictionary
                // header, the FSA headers and the nodes but not the glosses. For a fresh stream
                // starting at 0 whose nodes end at byte 5000, it is 5000. DataOutputStream.size()
                // is an int counter that saturates at Integer.MAX_VALUE.
                nodebytes = dos.size() - arcFileSizeBytes;

                multinetint.writeGlossCollections(dos, mapper);
            } else {
                // Build the node hash index
                NodeHashIndex nmf = new NodeHashIndex(fsa.first());

                len_save = nmf.getNodeCount();

                summary.writeHeader(dos, this, len_save); // New header

                writeFSAheaders(dos, len_save, nmf.getGlossCollectionCount(),
                        MultiNet.SIGNATURE_FST);

                nmf.write_nodes(dos, 0);

                nodebytes = dos.size() - arcFileSizeBytes;

                // Now write out the glosses
                nmf.write_gloss_header(dos, mapper);
            }

            // Glosses follow the nodes in both forms. The mapper filled while writing the gloss
            // collections is passed on, so the pools are written against the same mapping.
            writeGlosses(dos, mapper);

            return nodebytes;
        } catch (UnsupportedEncodingException e) {
            throw new DLTException(e.getMessage());
        } catch (FileNotFoundException e) {
            throw new DLTException(e.getMessage());
        } catch (Exception e) {
            // Any failure while writing, including a runtime exception, ends as a DLTException
            // carrying only the message. The stack trace is printed first so the cause is not
            // lost.
            e.printStackTrace();
            throw new DLTException(e.getMessage());
        }
    }

    /**
     * Writes the whole dictionary to file, appends the checksum trailer, then reopens the file to
     * patch in the node byte count.
     */
    synchronized private void internSave(File file, boolean yes_use_old_form)
            throws DLTException, FileNotFoundException, IOException {
        DataOutputStream dos = null;

        try {
            // The checksum stream sits above the buffer, so it sees every byte in the order
            // written, including headers, nodes, glosses and the trailer signature.
            ChecksumOutputStream cos = new ChecksumOutputStream(
                    new BufferedOutputStream(new FileOutputStream(file), 4096));
            dos = new DataOutputStream(cos);

            int nodebytes = internSave(dos, yes_use_old_form);

            // The node byte count is only known once the nodes are written, and it is patched into
            // the file only after the stream is closed. It is therefore folded into the checksum
            // here, before the checksum is taken.
            cos.updateInteger(nodebytes);
            // The sum is taken before the signature and the checksum are written, so the trailer
            // is never part of its own sum. Loading mirrors this by reading the stream checksum
            // before the trailer.
            long stream_checksum = cos.getCheckSum();

            // Write the signature and the long
            dos.writeInt(DLT_CHECKSUM_SIGNATURE);
            dos.writeLong(stream_checksum);

            dos.flush();
            dos.close();
            // Clearing dos keeps the finally block from closing the stream a second time after a
            // successful close.
            dos = null;

            RandomAccessFile raf = null;
            try {
                // The file is reopened only after the buffered stream has been flushed and closed,
                // so the patch below lands on bytes already on disk and is not overwritten by a
                // later flush.
                raf = new RandomAccessFile(file, "rw");

                // The int at offset 26 gives the position of the node byte count
                raf.seek(26L);

                // The int just read is a file position, and the count goes four bytes past it. For
                // example, a stored position of 100 puts the count at bytes 104 to 107.
                raf.seek(raf.readInt() + 4);

                // Overwrite the number of bytes!
                raf.writeInt(nodebytes);
            } finally {
                if (raf != null)
                    raf.close();
            }

        }

        catch (IOException e) {
            // I/O failures keep their original type. Any other failure is turned into a
            // DLTException whose message starts with the exception's class name.
            throw e;
        } catch (Exception e) {
            throw new DLTException(e.getClass().getName() + ":" + e.getMessage()); //$NON-NLS-1$
        } finally {
            if (dos != null)
                dos.close();
        }

    }

    public File getFile() {
        return dictionaryFile;
    }

    public void setFile(File f) {
        this.dictionaryFile = f;
    }

    /**
     * Returns the path of the Dictionary file, or a description of the
     * summary if there is no file.
     * 
     * @return the path of the Dictionary file or the summary description.
     */
    public String toString() {
        DictionaryInfo summary = this.getSummary();
        // String concatenation binds tighter than ?:, so the summary text appears only when there
        // is no file.
        return (dictionaryFile != null ? dictionaryFile.getAbsolutePath() : "(no file) "
                + (summary != null ? summary.toString() : "[no summary]"));
    }

    /**
     * Return the Class referenced by a name.
     * 
     * @param classname 
     * @return the Class referenced by a name.
     * 
     */
    static Class classForName(String classname) {
        try {
            return Class.forName(classname);
        } catch (ClassNotFoundException e) {
            // The checked exception becomes an unchecked NoClassDefFoundError carrying the same
            // message.
            NoClassDefFoundError classx = new NoClassDefFoundError(e.getMessage());

            throw classx;
        }
    }

    /*
     * class CountTraverse
     */
    private class CountTraverse extends Traverse {

        private long counter;

        CountTraverse() {
        }

        public void process(Node node) {
            ++counter;
        }

        /*
         * Recurse over the FSA
         */

        public long count() throws DLTException {
            // initializing
            counter = 0;
            // counter is reset on every call, so count can be run again after the net changes.
            doTraverse(fsa.first());

            return counter;
        }

    }

}
