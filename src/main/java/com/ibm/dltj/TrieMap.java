package com.ibm.dltj;

import com.ibm.dltj.fst.Net;

import java.text.CharacterIterator;

/**
 * Local variant encapsulating the tries used in the <i>Lexicon</i>
 * classes. Basically, the {@link Net} functionality is provided in
 * a Map-style interface.
 */
public class TrieMap
   extends Net
{
   
  static String getCopyright() {
     return
    "\n\n(C) Copyright IBM Corp. 2003, 2006.\n\n";
  }

   /**
    * Generic Map <u>put</u> operation. If the underlying <i>Net</i>
    * <b>add</b> function fails, an <i>IllegalArgumentException</i>
    * is thrown.
    *
    * @param     key <i>CharacterIterator</i> holding the readable text
    * @param     len the number of characters of the key to add, passed to <i>Net</i> <b>add</b>
    * @param     value bound to key
    */
   public final void put( CharacterIterator key,
                          int len,
                          Object value ) {
      try {
         add( key, len, value );
      } catch ( DLTException excp ) {
         // Converting to the unchecked IllegalArgumentException lets put be called without a
         // throws clause. The DLTException itself is not passed on.
         throw new IllegalArgumentException( Messages.getString("fail.operation"));
      }
      return;
   } // put()


   /**
    * Generic Map <u>iterator</u> operation, delegating to the
    * underlying <i>Net</i>.
    *
    * @return    Iterator object for enumeration over the stored items.
    */
   public java.util.Iterator iterator() {
      // Behaviour is identical to Net's iterator. Only the Map-style entry point is added.
      return super.iterator();
   } // iterator()

} // class TrieMap
