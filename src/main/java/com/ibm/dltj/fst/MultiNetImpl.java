package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.GlossProcessor;
import com.ibm.dltj.GlossReader;
import com.ibm.dltj.Messages;
import com.ibm.dltj.gloss.MapperGloss;

import java.io.DataInput;
import java.io.IOException;
import java.text.CharacterIterator;

/**
 * Mutable net that keeps a GlossCollection on each node; the file form stores gloss ordinals that
 * are resolved after reading.
 */
public class MultiNetImpl extends Net
        implements MultiNet {

    static String getCopyright() {
			return "\n\n"
                        +       "(C) Copyright IBM Corp. 2003, 2006." 
                        + "\n\n";
    }
    
    
    public boolean isFileIntFst() {
        return false;
    }
    
    /**
     *  calculate gloss for node, when node has not yet been visited
     *
     *  no gloss should exist yet under node
     *
     *  @param node
     */
    void processNew(Node node, Object g) throws DLTException {
        // The new node gets its own one-entry collection, so later additions do not affect other
        // nodes.
        GlossCollection gSE = new GlossCollection();
        gSE.add((Gloss)g);
        node.setGloss(gSE);
    }

    /**
     *  gloss for node, when node has an existing gloss
     *
     *  there should be a gloss set under this node, so we simply extend it
     *
     *  @param node
     */
    void processExisting(Node node, Object o) throws DLTException {
        Object w = node.getGloss();
        // Only a collection can be extended, and only with a Gloss; anything else is rejected
        // instead of being overwritten.
        if ((w instanceof GlossCollection) && (o instanceof Gloss)) {
            GlossCollection gc = (GlossCollection)w;
            gc.add((Gloss)o);
        } else {
            throw new DLTException(Messages.getString("error.gloss.unexpected"));//NON-NLS
        }
    }

    public long read_contents(DataInput dinput)
    throws DLTException, IOException{
        int signature = dinput.readInt();           // look for gloss signature
        if (signature != SIGNATURE_FST)             // it didn't match
            throw new DLTException(Messages.getString("error.dict.signature"));//NON-NLS

        // The value must still be read to keep the stream aligned.
        dinput.readInt();                           // dimension, not used here

        // ordinal to gloss mapping
        int unique = dinput.readInt();
        // Nodes are read with placeholder MapperGlosses because the collections appear later in
        // the stream.
        SimpleGlossReader sglossReader = new SimpleGlossReader(unique);

        super.read_contents(dinput, sglossReader);
        
        int ngc = dinput.readInt();         // number of gloss collections

        int rgc = ngc;                      // remaining gloss collections
        int ordinal = 0;
        while (rgc != 0) {
            int n = 0;                      // number of glosses in gc
            GlossCollection gc = new GlossCollection();
            while (true) {
                // Each collection is a list of ordinals ended by -1.
                int sizeOrOrdinal = dinput.readInt();
                if (sizeOrOrdinal == -1) break;

                gc.add(new MapperGloss(sizeOrOrdinal));
                n++;
            }
            sglossReader.map[ordinal++] = gc;
            // rgc counts glosses, not collections, so the loop ends when the total number of
            // glosses read reaches ngc.
            rgc -= n;
        }

        int marker = dinput.readInt();
        if (marker != SIGNATURE_FOOTER)
            throw new DLTException(Messages.getString("error.marker"));//NON-NLS

            // Now that we have all the glosses, do the processing
            processGlosses(sglossReader);
            // Placeholders are swapped for real collections before the map is released; recalc
            // after this point would fail.
            sglossReader.map = null;

        return ngc;
    }

     /**
     *  remove specified gloss under specified key
     *
     *  @param itr passed to get()
     *  @param gloss gloss to remove
     */
    public void removeGloss(CharacterIterator itr, int base, Gloss gloss)
    throws DLTException {
        // Lookup moves the iterator, so the start position is kept for the removal lookup.
        int startIndex = itr.getIndex();
        GlossCollection glossCollection = (GlossCollection)get(itr, base);
        if (gloss != null)
          glossCollection.remove(gloss);
        // A null gloss, or removing the last gloss, deletes the whole key.
        if (gloss == null || (glossCollection.isEmpty()))
        {
           itr.setIndex(startIndex);
           remove(itr, base);
        }
    }
    
    public java.util.Iterator iterator() {
    	return new Net.Iterator(this);
    }
    
    public void contract() throws DLTException {
        throw new DLTException(Messages.getString("notimplement.method"));
    }

    public Node newNode(int idx,int m_gloss) throws DLTException {
        throw new DLTException(Messages.getString("notimplement.method"));
    }

    public void setFirstNode(Node node) {
        first = node;
    }

    public void startBuild(boolean shared) { //nothing
    }

    public int endBuild() { //No stats provided by MultiNet
      return 0;
    }

    private static class SimpleGlossReader extends GlossReader implements GlossProcessor {
        Object[] map; // ordinals from glossReader to objects

        SimpleGlossReader(int unique) {
            // A negative count is treated as an empty table.
            map = new Object[unique > 0 ? unique : 0];
        }

        public final Object process(Object g) {
            if ((g == null) || !(g instanceof MapperGloss))
                return g;

            return map[((MapperGloss)g).map];
        }

        public Object recalc(long ord) throws DLTException {
            // -1 marks a node with no gloss.
            if (ord == -1) return null;

            int ordinal = decode_ordinal((int)ord);
            if (map[ordinal] == null)
                 return new MapperGloss(ordinal);

            return map[ordinal];
        }

        public final void reset() {}
    }

}
