package com.ibm.dltj;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Class holding the information from/for dictionary headers as well as
 * modification date, copyright info etc.
 */
public class DictionaryInfo implements Cloneable {
    String copyrightStatement = "";

    static String getCopyright() {
      return 
          "\n\n(C) Copyright Sample Vendor 2003, 2006.\n\n"; //$NON-NLS-1$
    }
    

    /* Content of the dictionary header */
    private int numberOfStates;
    private int headerLength;
    long version;
    private int last_modified;
    private int contentType;
    private int numberOfPools;
    private int numberOfGlosses;
    private boolean isBigEndian = true;
    private boolean isEditable = true;
    boolean isMinimizable = true;
    boolean isMinimized = false;
    private boolean isDeterministic = true;
    boolean isReversed = false;
    /**
     * Description string has no defined contents. It is intended for some 
     * descriptive information about the dictionary such as its title 
     * or contents.
     */
    private String description;
    private static final boolean PROPER_CASE_DEFAULT = false;
    private boolean isProperCase = PROPER_CASE_DEFAULT;
    private static final boolean LOWER_CASE_DEFAULT = false;
    private boolean isLowerCase = LOWER_CASE_DEFAULT;

    private TreeMap langToTypesMap = new TreeMap();
    private static final int DLT_DICTIONARY_SIGNATURE = 0x49424D44;
    private static final int DLT_DICTIONARY_HDR_EXT = 0x49424D65;
    private static final byte HDR_EXT_PROPER_CASE = 1;
    private static final byte HDR_EXT_LOWER_CASE = 2;
    private static final byte HDR_EXT_DESC = 3;
    private static final String UTF_8 = "UTF-8"; //$NON-NLS-1$
    
    /**
     * Creates an object with default header values.
     */
    public DictionaryInfo() {
        this(0x06000000, true, true, false, true, false, ""); //$NON-NLS-1$
    }

    /**
     * Creates the object with the specified header fields.
     */
    public DictionaryInfo(long version, boolean isEditable,
        boolean isMinimizable, boolean isMinimized,
        boolean isDeterministic, boolean isReversed, String copyrstatement) {
        this(version, isEditable, isMinimizable, isMinimized, isDeterministic,
             isReversed, copyrstatement, PROPER_CASE_DEFAULT, LOWER_CASE_DEFAULT);
    }
    
    public DictionaryInfo(long version, boolean isEditable,
                          boolean isMinimizable, boolean isMinimized,
                          boolean isDeterministic, boolean isReversed,
                          String copyrstatement, boolean isProperCase,
                          boolean isLowerCase) {
      this.copyrightStatement = copyrstatement;
      this.version = version;
      this.isEditable = isEditable;
      this.isMinimizable = isMinimizable;
      this.isMinimized = isMinimized;
      this.isDeterministic = isDeterministic;
      this.isReversed = isReversed;
      this.isProperCase = isProperCase;
      this.isLowerCase = isLowerCase;
    }

    /**
     * Removes all elements.      */
    public synchronized void clear() {
        langToTypesMap.clear();
    }

    /**
     * @return an array of languages in this info. */
    public synchronized String[] getLanguages() {
        Collection supportedLangs = langToTypesMap.keySet();

        return (String[])supportedLangs.toArray(
                   new String[supportedLangs.size()]);
    }

    /**
     * @return a Set of languages in this info. */
    public synchronized Set getLanguagesSet() {
        // This returns the map's live key set, so changes to it affect this info.
        return langToTypesMap.keySet();
    }

    /**
     * @return an array of locales in this info. 
     */
    public synchronized Locale[] getLocales() {

        // A HashSet drops duplicate locales that parse from different keys, and the result order
        // is not defined.
        Collection locs = new HashSet();
        String[] langs = this.getLanguages();
        
        for (int i = 0; i< langs.length; i++) {        
          locs.add(CapMatrix.parseLocale(langs[i]));
        }
        
        return (Locale[])locs.toArray(
                   new Locale[locs.size()]);
    }

    /**
     * @return an array of functions ( entry types ) supported for specified language. 
     */
    public synchronized Integer[] getFunctions(String lang) {
        // A language with no entry yields an empty array rather than null.
        Collection funcs = (Collection)langToTypesMap.get(lang);

        if (funcs != null)
            return (Integer[])funcs.toArray(new Integer[funcs.size()]);
        else
            return new Integer[0];
    }

    /**
     * @return a boolean indicating whether the specified function type is
     *  supported by the dictionary in any language. 
     */
    public boolean hasFunction(int type) {
      // hasFunction is not synchronized, unlike the other accessors of the map.
      Integer typeInt = new Integer(type);
      
      Iterator it = langToTypesMap.values().iterator();
      while (it.hasNext()) {
        Collection langFuns = (Collection)it.next();
        if (langFuns.contains(typeInt)) return true;
      }
      
      return false;
    }

    
    
  /**
   * @return the copyright statement in this info. */
    public synchronized String getCopyrightStatement() {
        return copyrightStatement;
    }

    /** Sets the copyright statement in this info. */
    public void setCopyrightStatement(String s) {
        copyrightStatement = s;
    }

    /** @return the header length in this info. */
    public synchronized long getHeaderLength() {
        return headerLength;
    }

    /** @return true if this dictionary is stored in big endian . */
    public synchronized boolean isBigEndian() {
        return isBigEndian;
    }

    /** @return true if this dictionary is deterministic. */
    public synchronized boolean isDeterministic() {
        return isDeterministic;
    }

    /** @return true if this dictionary is editable. */
    public synchronized boolean isEditable() {
        return isEditable;
    }

    /** @return true if this dictionary is minimizable. */
    public synchronized boolean isMinimizable() {
        return isMinimizable;
    }

    /** @return true if this dictionary has already been minimized. */
    public synchronized boolean isMinimized() {
        return isMinimized;
    }

    /** @return true if this dictionary is a reversed dictionary */
    public synchronized boolean isReversed() {
        return isReversed;
    }

    /** @return the map from language to its list of types */
    public synchronized TreeMap getLangToTypesMap() {
        // The internal map itself is returned, not a copy.
        return langToTypesMap;
    }

    /** @return the last_modified time in this info. */
    public synchronized int getLast_modified() {
        return last_modified;
    }

    /** @return always 0 */
    public synchronized long getNumberOfLanguages() {
        // This always returns 0. The language count is the size of getLangToTypesMap().
        return (long)0;
    }

    /** @return the number of links in this info (same as the number of glosses). */
    public synchronized long getNumberOfLinks() {
        // Links and glosses share one counter.
        return numberOfGlosses;
    }

    /** @return the number of glosses (transitions to terminal states) in this info. */
    public synchronized long getNumberOfGlosses() {
        return numberOfGlosses;
    }

    /** @return the number of pools supported in this info. */
    public synchronized long getNumberOfPools() {
        return numberOfPools;
    }

    /** @return the number of states in this info. */
    public synchronized long getNumberOfStates() {
        return numberOfStates;
    }

    /** @return the version of the dictionary in this info. */
    public synchronized long getVersion() {
        return version;
    }

    /** @return the version string in form 1.2.3 or 1.2.23,
     *  depending on version value*/
    public synchronized String getVersionStr() {
        return DLT.buildVersionString((int)version);
    }

  /**
   * @return true if this dictionary is indexed on the words without capitals.
   */
    public boolean isProperCase() {
      return this.isProperCase;
    }
    
  /**
   * @return true if this dictionary has been generated by making all words lowercase.
   */
    public boolean isLowerCase() {
      return this.isLowerCase;
    }
    
    /**
     * @return the description string for this dictionary, or <code>null</code> if
     * none defined
     */
    public String getDescription() {
      return this.description;
    }
    
    public void setDescription(String description) {
      this.description = description;
    }
    
    /**
     * Adds type to language's types list if type is not yet there.
     */
    public synchronized void addType(String lang, int type) {
        if (lang == null)
            return;

        // A language gets its list on first use, so an empty type list never appears under a key
        // through this method.
        List types = (List)langToTypesMap.get(lang);
        if (types == null) {
            types = new ArrayList();
            langToTypesMap.put(lang, types);
        }

        /* Get the place where to add the new type. This is between
        the last key and the first key > type */
        ListIterator it = types.listIterator();
        Integer key = null;

        // The loop stops at the first type not below the new one, or at the end of the list. key
        // then holds the last element visited.
        while (it.hasNext() && (null != (key = (Integer)it.next())) && (key.intValue() < type))
            ;

        // An equal type is not added again, so duplicates are skipped; a bigger key is stepped
        // back over, so that the type goes before it. An empty list leaves key null and the type
        // is appended.
        if (key != null) {
            if (key.intValue() > type)
                it.previous();
            if (key.intValue() != type) {
                it.add(new Integer(type));
            }
        } else {
            types.add(new Integer(type));
        }
    }
    
    /**
     * Adds type to language types list. This methods does not include any checks
     * and is for internal use only to read dictionary info.
     */
    synchronized void appendType(String lang, int type) {

        List types = (List)langToTypesMap.get(lang);
        if (types == null) {
            types = new ArrayList();
            langToTypesMap.put(lang, types);
        }
        types.add(new Integer(type));
    }
    
    /** Adds each language and function of the dictionary info "extra" as functions
     *  of this one.
     * @param extra the dictionaryInfo object that specifies functions that also 
     *  have to be set. 
     * @throws DLTException if "extra" is <code>null</code>
     */
    synchronized void addAllTypes(DictionaryInfo extra)
    throws DLTException {

        if (extra == null)
            throw new DLTException(Messages.getString("invalid.dictinfo")); //$NON-NLS-1$
        
        String[] languages = extra.getLanguages();
        
        for (int i = 0; i < languages.length; i++) {
            String lang = languages[i];
          
            Integer[] values = extra.getFunctions(lang);
          
            for (int j = 0; j < values.length; j++) {
                addType(lang, values[j].intValue());
            }
        }
    }
    
    /*
       Adds all functions of every language in "extra" to each of the languages
       already present in this info.
     */
    synchronized void addAllTypesIgnoreLang(DictionaryInfo extra)
    throws DLTException {
        if (extra == null)
            throw new DLTException(Messages.getString("invalid.dictinfo")); //$NON-NLS-1$

        // The target languages are taken before the loop, so languages found only in extra are
        // never added.
        String[] languages = getLanguages();

        // This throws when this info has no language, because there would be nowhere to attach
        // extra's functions.
        if (languages.length == 0)
            throw new DLTException(Messages.getString("no.lang")); //$NON-NLS-1$

        // for each lang in extra
        String[] extraLangs = extra.getLanguages();
        for (int i = 0; i < extraLangs.length; i++) {
          Integer[] extraFuns = extra.getFunctions(extraLangs[i]);
          for (int j = 0; j < extraFuns.length; j++) {
            int funType = extraFuns[j].intValue();
            for (int k = 0; k < languages.length; k++) {
              this.addType(languages[k],funType);
            }
          } // for all funs
        } // for each language      
    }
    
    int getCheckSum() {

        int checksum = DLTDICT_HASHFUN(version, 0);

        checksum = DLTDICT_HASHFUN(last_modified, checksum);
        checksum = DLTDICT_HASHFUN(isEditable, checksum);
        checksum = DLTDICT_HASHFUN(isMinimizable, checksum);
        checksum = DLTDICT_HASHFUN(isMinimized, checksum);
        checksum = DLTDICT_HASHFUN(isDeterministic, checksum);
        checksum = DLTDICT_HASHFUN(numberOfStates, checksum);
        checksum = DLTDICT_HASHFUN(headerLength, checksum);
        checksum = DLTDICT_HASHFUN(numberOfGlosses, checksum);
        checksum = DLTDICT_HASHFUN(numberOfPools, checksum);
        checksum = DLTDICT_HASHFUN(contentType, checksum);

        /* Checksum of each Language Type */
        Iterator iter = langToTypesMap.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            Collection v = (Collection)entry.getValue();
            String k = (String)entry.getKey();        
            
            for (Iterator j = v.iterator(); j.hasNext(); ) {
              checksum = DLTDICT_HASHFUN(((Integer)j.next()).intValue(), checksum);
            }

            for (int i = 0, len = k.length(); i < len; i++) {
                checksum = DLTDICT_HASHFUN(k.charAt(i), checksum);
            }
        }

        if (copyrightStatement.length() > 0) {
            int len = copyrightStatement.length();
            for (int i = 0; i < len; i++) {
              checksum = DLTDICT_HASHFUN(copyrightStatement.charAt(i), checksum);
            }
          } else {
            copyrightStatement = ""; //$NON-NLS-1$
          }

        return checksum;
    }

  /**
   * @param dos dataoutput object to write to
   * @param dict dictionary this info belongs to
   * @see java.io.DataOutput
   * @return header length value that needs to be updated when header info such as number of states will later be changed.
   */
    synchronized long writeHeader(DataOutput dos, Dictionary dict, int allstates)
    throws IOException {
        long pos = -1L;

        // contentType, numberOfStates, headerLength and the other counters must be set before
        // getCheckSum runs on the first write. The checksum covers them and is written ahead of
        // them.
        contentType = 1718837599;
        numberOfStates = allstates;

        // seconds since the epoch
        last_modified = (int)(System.currentTimeMillis()/1000L);

        numberOfGlosses = dict.getPoolSizeSum();

        int hdrext_len = calcHdrExtensionSize();
        headerLength = 43 + hdrext_len + calcHeaderSize();
        long headerLengthValPos = headerLength;
        numberOfPools = dict.getPoolNum();
        // The minimization flags are refreshed from the automaton on every write, overriding
        // values given to the constructor.
        isMinimizable = !dict.fsa.getChainPolicy();
        isMinimized = dict.fsa.isContracted();

        dos.writeInt(getCheckSum());
        dos.writeInt(DLT_DICTIONARY_SIGNATURE);
        dos.writeShort((short)0);
        dos.writeInt(contentType);
        dos.writeInt((int)version);
        dos.writeInt(last_modified);
        dos.writeInt(numberOfStates);
        dos.writeInt(headerLength);
        dos.writeInt(numberOfGlosses);
        // Pools are stored in one byte, so only 0..255 survive a write and read; readHeader reads
        // the byte as unsigned.
        dos.writeByte((byte)numberOfPools);
        dos.writeByte((byte)(isEditable ? 1 : 0));
        dos.writeByte((byte)(isMinimizable ? 1 : 0));
        dos.writeByte((byte)(isMinimized ? 1 : 0));
        // Bit 0 holds deterministic and bit 1 holds reversed; readHeader decodes the same bits.
        dos.writeByte((byte)((isDeterministic ? 1 : 0) + (isReversed ? 2 : 0)));
        
        // header extension
        if (hdrext_len > 0) {
          this.writeHdrExtension(dos);
        }
        
        /* Write Language types list */
        dos.writeInt(DLT_DICTIONARY_SIGNATURE);
        dos.writeInt(getLangToTypesMap().size());
        String[] langs = getLanguages();

        for (int i = 0; i < langs.length; i++) {
          String key = langs[i];
          int keyLen = key.length();
          dos.writeShort((short)keyLen);

          // Each char is truncated to its low byte, and readHeader decodes with the platform
          // charset. Keys round-trip only when they use single-byte characters.
          for (int j = 0; j < keyLen; j++)
            dos.writeByte((byte)key.charAt(j));

          Integer[] values = getFunctions(key);
          int values_len = values.length;
          dos.writeShort((short)values_len);

          for (int j = 0; j < values_len; j++)
            dos.writeByte(values[j].byteValue());
              
        }
    

    // getCopyrightSize counts chars. This matches the byte count because Latin1 encodes one byte
    // per char.
    if( copyrightStatement != null && copyrightStatement.length() > 0 ) {
      
      byte[] bytes = copyrightStatement.getBytes("Latin1");
      dos.writeInt(bytes.length);
      dos.write( bytes );
      
    }
    
        // This is the computed header length value, which callers update when counts such as
        // states change later.
        return headerLengthValPos;
    }
    
    private void writeHdrExtension(DataOutput dos) throws IOException {
      dos.writeInt( DLT_DICTIONARY_HDR_EXT );
      
      if (isProperCase) {
        writeHdrProperCaseExtension(dos);
      }
      
      if (isLowerCase) {
        writeHdrLowerCaseExtension(dos);
      }
      
      if (description != null && description.length() > 0) {
        writeHdrDescriptionExtension(dos);
      }
      
      // -1 short to finish this
      dos.writeShort(-1);
      
    }

  private void writeHdrProperCaseExtension(DataOutput dos)
      throws IOException {
    dos.writeShort((short)1);
    dos.writeByte(HDR_EXT_PROPER_CASE);
    dos.writeByte((byte)(isProperCase?1:0));
  }

  private void writeHdrLowerCaseExtension(DataOutput dos)
      throws IOException {
    dos.writeShort((short)1);
    dos.writeByte(HDR_EXT_LOWER_CASE);
    dos.writeByte((byte)(isLowerCase?1:0));
  }
    
  private void writeHdrDescriptionExtension(DataOutput dos)
      throws IOException {
    byte[] b = description.getBytes( UTF_8 ); 
    dos.writeShort( b.length );
    dos.writeByte( HDR_EXT_DESC );
    dos.write( b );
  }
  
  /** @return Length of header fields, without length of first two fields (43 bytes ) */
  private int calcHeaderSize() { 
    // Language keys and types are each written as one byte per char or type, so these counts equal
    // the bytes written.
    int ret = 4; // length of integer with size of header types 
    
    String[] langs = this.getLanguages();
    for ( int i = 0; i < langs.length; i++) {
      String lan = langs[i];
      ret += 2; // short for language string length
      ret += lan.length(); // ( must write bytes :1 char = 1 byte )  
      ret += 2; // short containing the functions length
      ret += ((List)this.getLangToTypesMap().get(lan)).size(); // 1 byte for every function
    }
    
    ret += getCopyrightSize();   
    
    return ret;
  }
    
  private int calcHdrExtensionSize() throws UnsupportedEncodingException {
    // A return value of 0 tells writeHeader to omit the whole extension block, tag included.
    if (!isProperCase && !isLowerCase && 
        (description == null || description.length() == 0)) {
      return 0;
    }

    // 4 bytes for tag
    int ret = 4;
    // Each flag entry is 4 bytes: a 2-byte length, a 1-byte id and a 1-byte value.
    if (isProperCase) ret += 4;
    if (isLowerCase) ret += 4;
    if (description != null && description.length() > 0) {
      // A description entry has a 2-byte length and a 1-byte id, followed by its UTF-8 bytes. The
      // size is taken from the encoded bytes, not from the char count.
      ret += 3 + description.getBytes( UTF_8 ).length;
    }
    // 2 bytes for 'end of tag' 
    ret += 2;
    return ret;
  }

    /** 
     * @param dis datainput object to read from
     * @see java.io.DataInput
     * @return the checksum stored in the header
     */
    synchronized int readHeader(DataInput dis)
    throws IOException, DLTException {
        DictionaryInfo dictionaryInfo = this;
        int nBytes = 0;

        int cksum = dis.readInt(); nBytes += 4;
        int slen = dis.readInt(); nBytes += 4;    // signature

        if (slen != DLT_DICTIONARY_SIGNATURE)
            throw new DLTException(Messages.getString("wrong.dictformat")); //$NON-NLS-1$

        /* endian signature: */
        dis.readShort(); nBytes += 2; 

        dictionaryInfo.contentType = dis.readInt(); nBytes += 4;
        // Version is written as an int and widened back here. Only its low 32 bits are kept across
        // a round trip.
        dictionaryInfo.version = (long) dis.readInt(); nBytes += 4;
        dictionaryInfo.last_modified = dis.readInt(); nBytes += 4;

        dictionaryInfo.numberOfStates = dis.readInt(); nBytes += 4;

        dictionaryInfo.headerLength = dis.readInt(); nBytes += 4;

        dictionaryInfo.numberOfGlosses = dis.readInt(); nBytes += 4;
        dictionaryInfo.numberOfPools = dis.readByte() & 0xff; nBytes += 1;
        dictionaryInfo.isEditable = (dis.readByte() != 0); nBytes += 1;
        dictionaryInfo.isMinimizable = (dis.readByte() != 0); nBytes += 1;
        dictionaryInfo.isMinimized = (dis.readByte() != 0); nBytes += 1;

        /* bit 0: deterministic, bit 1: reversed */
        byte flag = dis.readByte();
        nBytes += 1;
        dictionaryInfo.isDeterministic = (flag&0x01)!=0;
        dictionaryInfo.isReversed = (flag&0x02)!=0;
        
        // read header extension if it is used
        int signature = dis.readInt(); nBytes += 4;
        // The extension block is optional. Without it, this int is already the second signature.
        // With it, one more int must be read after the extension before the signature check.
        if (signature == DLT_DICTIONARY_HDR_EXT) {
          nBytes += readHdrExtension(dis);
          
          // next int should always be DLT_DICTIONARY_SIGNATURE:
          signature = dis.readInt();
          nBytes += 4;
        }
        
        if (signature != DLT_DICTIONARY_SIGNATURE)
          throw new DLTException(Messages.getString("wrong.dictformat")); //$NON-NLS-1$

        /* Read Languages specific information: */
        int numberOfLanguages = dis.readInt(); nBytes += 4;

        for (int i = 0; i < numberOfLanguages; i++) {
            short langlen = dis.readShort(); nBytes += 2;
            byte[] lang = new byte[langlen];
            dis.readFully(lang);
            nBytes += lang.length;  
            // This decodes with the platform default charset, while writing used one byte per
            // char.
            String lang_s = new String(lang);
            
            short numberOfTypes = dis.readShort(); nBytes += 2;

            for (int j = 0; j < numberOfTypes; j++) {
                /* convert to unsigned char: */
                int type = dis.readByte() & 0xff; nBytes += 1;
                dictionaryInfo.appendType(lang_s, type);
            }
        }

        /* A copyright statement is present if the header is longer than what was read so far */
        if (dictionaryInfo.headerLength > nBytes) {
          
          int readlen = dis.readInt(); nBytes += 4;
          
          // The length is bounded before allocation, so a corrupt header cannot request a negative
          // or huge buffer.
          if (readlen < 0 || readlen > 10000) {
            throw new DLTException(Messages.getString("error.dict.format")); //$NON-NLS-1$
          }
          byte[] c = new byte[readlen];
          dis.readFully(c); nBytes += c.length;
          
          dictionaryInfo.copyrightStatement = new String( c, "Latin1" ); 
        }

        /* return the checksum: */
        return cksum;
    }
  
  
  /**
   * @param dis
   * @return number of bytes read from given dis
   */
  private int readHdrExtension(DataInput dis) throws IOException {
    int nBytes = 0;
    
    boolean headerFinished = false;
    while (!headerFinished) {
      short len = dis.readShort();
      nBytes += 2;
      // A negative length ends the extension list. writeHdrExtension always finishes with -1.
      if (len < 0) {
        headerFinished = true;
      } else {
        byte id = dis.readByte();
        // The payload is consumed even for unknown ids, so later entries stay aligned. Known flag
        // ids read only data[0], so they expect len of at least 1.
        byte[] data = new byte[len];
        dis.readFully(data);
        nBytes += 1+len;
        switch (id) {
        case HDR_EXT_PROPER_CASE:
          isProperCase = (data[0] == 1);
          break;
        case HDR_EXT_LOWER_CASE:
          isLowerCase = (data[0] == 1);
          break;
        case HDR_EXT_DESC:
          description = new String(data,UTF_8);
          break;
          // unknown option
        default:
        }
        
      }
    }
    // The count includes the 2-byte terminator, but not the 4-byte tag, which the caller already
    // counted.
    return nBytes;
  }

    /* **********************************************************************
     * Combines entry with checksum:
     * ********************************************************************** */
    static final int DLTDICT_HASHFUN(long entry, int sum) {
        // Only the low 32 bits of a long take part.
        return DLTDICT_HASHFUN((int)entry, sum);
    }

    static final int DLTDICT_HASHFUN(boolean entry, int sum) {
        return DLTDICT_HASHFUN(entry ? 1 : 0, sum);
    }

    static final int DLTDICT_HASHFUN(int entry, int sum) {
        // This equals sum * 32 + entry, with int overflow wrapping. For example, starting from 0,
        // hashing 5 then 1 gives 5, then 5 * 31 + 1 + 5 = 161.
        return sum * 31 + entry + sum;
    }

    /**
     * *********************************************************************
     * Returns a copy of this object. The language map is cloned shallowly,
     * so its type lists are shared with this object.
     * @throws CloneNotSupportedException not possible to have that
     * @return a clone of this object
     **********************************************************************/
    public Object clone() throws CloneNotSupportedException {
        // The default constructor is used and every field is copied. The TreeMap copy is shallow,
        // so type lists stay shared.
        DictionaryInfo clone = new DictionaryInfo();

        clone.version = this.version;
        clone.contentType = this.contentType;
        clone.copyrightStatement = this.copyrightStatement;
        clone.headerLength = this.headerLength;
        clone.isBigEndian = this.isBigEndian;
        clone.isDeterministic = this.isDeterministic;
        clone.isEditable = this.isEditable;
        clone.isMinimizable = this.isMinimizable;
        clone.isMinimized = this.isMinimized;
        clone.isReversed = this.isReversed;
        clone.isProperCase = this.isProperCase;
        clone.isLowerCase = this.isLowerCase;
        clone.last_modified = this.last_modified;
        clone.langToTypesMap = (TreeMap)this.langToTypesMap.clone();
        clone.numberOfGlosses = this.numberOfGlosses;
        clone.numberOfPools = this.numberOfPools;
        clone.numberOfStates = this.numberOfStates;
        clone.description = this.description;
        
        return clone;
    }

    /**
     * Indicates whether some other object is equal to this one.
     * 
     * @param o The object to compare this object to for equality.
     * @return <code>true</code> according to the equals. 
     */
    @Override
    public boolean equals(Object o) {
    	boolean result = false;
        if (o == this) {
        	result = true;
        } else if (o instanceof DictionaryInfo) {
        	DictionaryInfo other = (DictionaryInfo)o;
            result = other.numberOfStates == this.numberOfStates &&
                other.headerLength == this.headerLength && other.version == this.version &&
                other.contentType == this.contentType && other.numberOfPools == this.numberOfPools &&
                other.numberOfGlosses == this.numberOfGlosses && other.isBigEndian == this.isBigEndian &&
                other.isEditable == this.isEditable && other.isMinimizable == this.isMinimizable &&
                other.isMinimized == this.isMinimized && other.isDeterministic == this.isDeterministic &&
                other.isReversed == this.isReversed && other.isProperCase == this.isProperCase &&
                other.isLowerCase == this.isLowerCase && other.langToTypesMap.equals(this.langToTypesMap);
        }
        return result;
    }

    /*****************************************************
     *  @return the size of the copyright statement in the header,
     *  including its 4-byte length field, or 0 if there is none
     *****************************************************/
    int getCopyrightSize() {

        int len = copyrightStatement.length();

        if ( len > 0 ) {
            return 4 + len;
        } else {
            return 0;
        }

    }

  @Override
  public String toString()
  {
    StringBuffer ret = new StringBuffer();
    
    // The output looks like v.<version> {["en" 1,2],["fr" 3]}, with languages in key order.
    ret.append("v.").append( DLT.buildVersionString( (int) getVersion() ) );
    ret.append(" {");
    for (Iterator it = langToTypesMap.entrySet().iterator(); it.hasNext();) {
      ret.append('[');
      Map.Entry entry = (Map.Entry) it.next();
      String lang = (String) entry.getKey();
      ret.append('\"').append(lang).append("\" ");
      for (Iterator it2 = ((Collection)entry.getValue()).iterator(); it2.hasNext();) {
        ret.append( it2.next() );
        if (it2.hasNext()) ret.append(',');
      }
      ret.append(']');
      if (it.hasNext()) ret.append(',');
    }
    ret.append('}');

    return ret.toString();
  }

}
