package com.ibm.dltj;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <form>
 * Management is based on locking the underlying <i>Dictionary</i>
 * objects implying that resources like <b>master</b> have to be
 * initialized beforehand.
 * </form>
 */
class UniDictionaryManager {
    
  static String getCopyright() {
     return
    "\n\n(C) Copyright IBM Corp. 2003, 2006.\n\n";
  }

   /**
    * Submitted <i>Dictionary</i> objects have to be accessed as a
    * collection since a complete set of <i>Dictionary</i>
    * objects has to be locked for a processing cycle.
    */
   private HashMap allUsedDicts = new HashMap(17);


   // <u>NOTE</u>
   //
   // These arrays must have been checked for <i>null</i> references,
   // and the <i>Dictionary</i> objects ought to be valid, already.

   static Dictionary[]  EMPTY_DICT_ARRAY =  new Dictionary[0];

   /**
    * A predefined collection of morphological resources.
    */
   Dictionary[] dictionaries = EMPTY_DICT_ARRAY;

   /**
    * The OOV dictionary list.
    */
   Dictionary[] oov_dictionaries = EMPTY_DICT_ARRAY;

   /**
    * The multi-word dictionary list.
    */
   Dictionary[] mw_dictionaries = EMPTY_DICT_ARRAY;

   /**
    * The tcr dictionary list.
    */
   Dictionary[] tcr_dictionaries = EMPTY_DICT_ARRAY;


   /**
    * The <u>lowercase</u> / <u>truecased</u> text processing mode indicator.
    *
    * <p>
    *
    * 1 : truecase text processing
    * <br>3 : lowercase text processing
    *
    * <p>
    *
    * [Not a boolean due to external API]
    *
    */
   private int processingMode = 1;

   /**
    * The <u>lenient</u> / <u>strict</u> casing indicator. A boolean map
    * to &quot;lenient&quot; by default.
    *
    * <p>
    * <u>false</u> implies the lenient mode
    * <br><u>true</u> implies the strict casing mode for truecasing only
    *
    */
   private boolean caseStrictMode = false;


   /**
	* The <u>guessing</u> mode indicator, 0 by default.
	*/
   private int guessingMode = 0;


   /**
    * Constructs an instance with an <i>empty</i> set of dictionaries.
    */
   public UniDictionaryManager() {
   } // UniDictionaryManager()


   /**
    * Configure Manager in terms of servicing a <i>special</i>
    * processing mode.
    *
    */
   public void setProcessingMode(int mode)
   {
      // setDictionaries switches this to 3 but never back to 1. Only this setter restores truecase
      // processing.
      processingMode = mode;
   } // setProcessingMode()


   /**
    * Query access for the processing mode.
    *
    */
   public int getProcessingMode() { return processingMode; }

   /**
    * Query access for the guessing mode.
    *
    */
   public int getGuessingMode()
   {
      return guessingMode;
   }

   /**
    * Specify the guessing mode.
    *
    */
   public void setGuessingMode(int mode){
	  this.guessingMode=mode;
   }

   /**
    * Query access for the <i>case lenient/strict mode</i>.
    *
    * <br><u>false</u> implies the lenient mode
    * <br><u>true</u> implies the strict casing mode for truecasing only
    *
    */
   public boolean getCaseStrictMode()
   {
      return caseStrictMode;
   }

   /**
    * Specify <i>case lenient/strict</i>.
    *
    * <br><u>false</u> implies the lenient mode
    * <br><u>true</u> implies the strict casing mode for truecasing only
    *
    */
   public void setCaseStrictMode(boolean caseStrict){
      this.caseStrictMode=caseStrict;
   }

   /**
    * Assembly step during the set-up of dictionaries.
    *
    * @throws DLTException In the case that some <i>null</i> reference
    * or invalid dictionary has been encountered.
    */
   public void setDictionaries(Dictionary[] dicts) throws DLTException {
      // A null array leaves the current list in place, whereas an empty array replaces it.
      if ( dicts != null ) {
        for (int i = 0; i < dicts.length; i++) {
          // Entries are validated before the list is assigned, so a bad entry keeps the previous
          // list. Earlier lowercase entries may already have switched the mode to 3 by then.
          if (dicts[i] == null) {
            throw new DLTException (Messages.format("dict.ref.null",i));
          }
          if (!dicts[i].valid()) {
            throw new DLTException(Messages.format("invalid.dict1", dicts[i].getFile().getAbsolutePath()));
          }
          if (dicts[i].getSummary().isLowerCase())
            setProcessingMode(3);
  			// a lowercase dictionary switches to lowercase processing
        }
        dictionaries = dicts;
      }
   } // setDictionaries(1)


   /**
    *
    * @throws DLTException In the case that some <i>null</i> reference
    * or <i>null</i> pointer has been encountered.
    */
   public void setDictionaries(Dictionary[] dicts,
             Dictionary[] oov_dicts, Dictionary[] mw_dicts) throws DLTException {
      // The main list is assigned first. If an oov_dicts entry then fails, the main list has still
      // been replaced.
      setDictionaries(dicts);
      if ( oov_dicts != null ) {
        for (int i = 0; i < oov_dicts.length; i++) {
          if (oov_dicts[i] == null || !oov_dicts[i].valid()) {
            throw new DLTException(Messages.getString("invalid.OOVdict"));
          }
        }
        oov_dictionaries = oov_dicts;
      }
      if ( mw_dicts != null ) {
        for (int i = 0; i < mw_dicts.length; i++) {
          if (mw_dicts[i] == null || !mw_dicts[i].valid()) {
            throw new DLTException(Messages.getString("invalid.MWdict"));
          }
        }
        mw_dictionaries = mw_dicts;

		// Only a non-empty list forces lowercase processing.
		if (mw_dictionaries.length > 0)
		{
			setProcessingMode(3);
		}
		// multi-word dictionaries switch to lowercase processing

      }
   } // setDictionaries(3)


   /**
    *
    *
    * @throws DLTException In the case that some <i>null</i> reference
    * or <i>null</i> pointer has been encountered.
    */
   public void setDictionaries(Dictionary[] dicts,
             Dictionary[] oov_dicts,
             Dictionary[] tcr_dicts,
             Dictionary[] mw_dicts) throws DLTException {
      // tcr_dicts is checked last, after the other three lists are already set.
      setDictionaries(dicts, oov_dicts, mw_dicts);
      if ( tcr_dicts != null ) {
        for (int i = 0; i < tcr_dicts.length; i++) {
          if (tcr_dicts[i] == null) {
            throw new DLTException (Messages.format("dict.ref.null",i));
          }
          if (!tcr_dicts[i].valid()) {
            throw new DLTException(Messages.format("invalid.dict1", tcr_dicts[i].getFile().getAbsolutePath()));
          }
        }
        tcr_dictionaries = tcr_dicts;
      }
   } // setDictionaries(4)


   /**
    * This method should be invoked when the calling application terminates.
    * <p>
    * Unlocks all used dictionaries and clears the state information held.
    *
    * @throws DLTException If a dictionary cannot be unlocked.
    */
   public void close() throws DLTException {
    // If an unlock throws, the lists and the map are left as they were.
    unlockReadDictionaries();
    dictionaries = EMPTY_DICT_ARRAY;
    oov_dictionaries  = EMPTY_DICT_ARRAY;
    mw_dictionaries = EMPTY_DICT_ARRAY;
    tcr_dictionaries = EMPTY_DICT_ARRAY;
    allUsedDicts.clear();
   } // close()

   /**
    * Locks all the dictionaries for reading and collects them. This
    * method should be invoked before processing a piece of text.
    *
    */
   void lockReadDictionaries() throws DLTException {
		Dictionary dict;
		// Clearing the map forgets every dictionary still locked, so unlockReadDictionaries must
		// run before the next call.
		allUsedDicts.clear();
      // Lists are locked in a fixed order: dictionaries, oov_dictionaries, tcr_dictionaries, then
      // mw_dictionaries.
      if (dictionaries != null) {
		for (int i = 0; i < dictionaries.length; i++) {
          dict = dictionaries[i];
          if (allUsedDicts.get(dict) == null) {
				// each dictionary is locked only once
            allUsedDicts.put(dict, dict);
            dict.lockRead();
          }
        } // for dict.len
      }
      if (oov_dictionaries != null) {
        for (int i = 0; i < oov_dictionaries.length; i++) {
          dict = oov_dictionaries[i];
          if (allUsedDicts.get(dict) == null) {
            allUsedDicts.put(dict, dict);
            dict.lockRead();
          }
        } // for OOV dict.len
      }
      if (tcr_dictionaries != null) {
        for (int i = 0; i < tcr_dictionaries.length; i++) {
          dict = tcr_dictionaries[i];
          if (allUsedDicts.get(dict) == null) {
            allUsedDicts.put(dict, dict);
            dict.lockRead();
          }
        } // for tcr dict.len
      }
      if (mw_dictionaries != null) {
        for (int i = 0; i < mw_dictionaries.length; i++) {
          dict = mw_dictionaries[i];
          if (allUsedDicts.get(dict) == null) {
            allUsedDicts.put(dict, dict);
            dict.lockRead();
          }
        } // for MW dict.len
      }
   } // lockReadDictionaries()


   /**
    * Unlocks all the previously locked dictionaries.
    *
    */
   void unlockReadDictionaries() throws DLTException {
		// The map is not cleared here. The next lockReadDictionaries or close() clears it.
		Iterator it = allUsedDicts.entrySet().iterator();
      // unlock all the dictionaries that were locked until now ...
		while (it.hasNext())
		{
			Map.Entry e = (Map.Entry) it.next();
			Dictionary dict = (Dictionary) e.getValue();
         dict.unlockRead();
		}
   } // unlockReadDictionaries()

} // class UniDictionaryManager
