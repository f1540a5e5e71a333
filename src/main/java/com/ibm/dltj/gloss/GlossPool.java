package com.ibm.dltj.gloss;

import com.ibm.dltj.BackMapper;
import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.Messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The glosses of one type that a dictionary holds, each kept once. The pool's id is the type id
 * of its glosses; {@link #instantiate(int)} holds the table of the library's types.
 */
public class GlossPool
{
    /** The library's gloss classes by type id; a null slot has no class. */
    private final static Class[] TYPES = new Class[128];

    static
    {
        TYPES[1] = MidGloss.class;
        TYPES[2] = PosCollectionGloss.class;
        TYPES[4] = JkomCollectionGloss.class;
        TYPES[11] = LemmaGloss.class;
        TYPES[12] = CutPasteGloss.class;
        TYPES[13] = GrammarGloss.class;
        TYPES[14] = PcodeGloss.class;
        TYPES[15] = FeatureSetGloss.class;
        TYPES[16] = LangNameGloss.class;
        TYPES[17] = TCRGloss.class;
        TYPES[18] = IntegerGloss.class;
        TYPES[19] = CatNameGloss.class;
        TYPES[20] = StemGloss.class;
        TYPES[21] = StemCutPasteGloss.class;
        TYPES[22] = SynonymGloss.class;
        TYPES[23] = PhoneticSpellingGloss.class;
        TYPES[26] = MorphRuleGloss.class;
        TYPES[27] = ConstraintCodeGloss.class;
        TYPES[28] = CaseGloss.class;
        TYPES[32] = JaMorphGloss.class;
        TYPES[33] = JaGrammGloss.class;
        TYPES[34] = JaGramSetGloss.class;
        TYPES[40] = ZhMorphGloss.class;
        TYPES[41] = ZhLemmaGloss.class;
        TYPES[55] = MWElementGloss.class;
        TYPES[56] = MWUGloss.class;
        TYPES[60] = StringGloss.class;
        TYPES[66] = TypedStringGloss.class;
        TYPES[67] = TypedIntGloss.class;
        TYPES[68] = TypedDoubleGloss.class;
        TYPES[69] = TypedVectorGloss.class;
        TYPES[70] = TypedArrayGloss.class;
        TYPES[80] = ZhFreqGloss.class;
        TYPES[81] = ZhCposGloss.class;
        TYPES[82] = ZhDecompGloss.class;
        TYPES[83] = HyphenationGloss.class;
    }

    private final Class mainClass;

    private final byte[] classBytes;

    /** Whether a record of the main class has its length after its index. */
    private final boolean counted;

    /** The glosses in the order they came in. */
    final List glosses = new ArrayList();

    /** Each gloss by itself, to find the one equal to a new gloss. */
    private final Map interned = new HashMap();

    /**
     * @param mainClass the class of the pool's glosses
     */
    public GlossPool(Class mainClass)
    {
        this(mainClass, null);
    }

    /**
     * @param mainClass the class of the pool's glosses
     * @param classBytes the bytes of that class, saved with the dictionary; may be null
     */
    public GlossPool(Class mainClass, byte[] classBytes)
    {
        this.mainClass = mainClass;
        this.classBytes = classBytes;
        counted = AbstractCharVectorGloss.class.isAssignableFrom(mainClass)
            || AbstractGlossVectorGloss.class.isAssignableFrom(mainClass)
            || AbstractByteVectorGloss.class.isAssignableFrom(mainClass)
            || TypedStringGloss.class.isAssignableFrom(mainClass)
            || TypedVectorGloss.class.isAssignableFrom(mainClass)
            || JaGramSetGloss.class.isAssignableFrom(mainClass);
    }

    /**
     * @param typeId a gloss type id
     * @return a pool for that type, or null when the type has no class
     * @throws DLTException
     */
    public static GlossPool instantiate(int typeId) throws DLTException
    {
        if (typeId >= 128 && typeId < 255)
            return new GlossPool(UserDefinedDefaultGloss.class);
        if (typeId < 0 || typeId >= 128 || TYPES[typeId] == null)
            return null;
        return new GlossPool(TYPES[typeId]);
    }

    /**
     * @param className the name of a gloss class that can be loaded
     * @return a pool for that class, or null when it cannot be loaded
     * @throws DLTException
     */
    public static GlossPool instantiate(String className) throws DLTException
    {
        try
        {
            return new GlossPool(Class.forName(className));
        }
        catch (ClassNotFoundException e)
        {
            return null;
        }
    }

    /**
     * @param className the name of a gloss class
     * @param loader the loader that defines it
     * @param classBytes its bytes
     * @return a pool for that class
     * @throws DLTException when the bytes do not define the class
     */
    public static GlossPool instantiate(String className, BytesClassLoader loader,
            byte[] classBytes) throws DLTException
    {
        try
        {
            return new GlossPool(loader.define(className, classBytes), classBytes);
        }
        catch (LinkageError e)
        {
            throw new DLTException(e.getMessage());
        }
    }

    /**
     * Adds a gloss unless the pool holds an equal one.
     * 
     * @param g the gloss
     * @return the pool's gloss equal to g: g itself if it is new
     * @throws DLTException when g is not of the pool's class
     */
    public Gloss checkIn(Gloss g) throws DLTException
    {
        if (g.getClass() != mainClass)
            throw new DLTException(Messages.getString("invalid.type"));
        Gloss old = (Gloss) interned.get(g);
        if (old != null)
            return old;
        interned.put(g, g);
        glosses.add(g);
        return g;
    }

    /**
     * @return the number of glosses in the pool
     */
    public int getSize()
    {
        return glosses.size();
    }

    /**
     * @return the class of the pool's glosses
     */
    public Class getMainClass()
    {
        return mainClass;
    }

    /**
     * @return the bytes of that class, or null
     */
    public byte[] getMainClassBytes()
    {
        return classBytes;
    }

    /**
     * Writes the number of glosses, then each gloss's record.
     * 
     * @param dos the stream to write to
     * @param m the mapper that gives each gloss its index
     * @throws IOException
     * @throws DLTException
     */
    public void write(DataOutputStream dos, GlossMapper m) throws IOException, DLTException
    {
        dos.writeInt(glosses.size());
        for (Iterator it = glosses.iterator(); it.hasNext();)
            ((Gloss) it.next()).write(dos, m);
    }

    /**
     * Reads the glosses that {@link #write} wrote, and puts each in the back mapper under its
     * index.
     * 
     * @param dis the stream to read from
     * @param idpool the id of this pool
     * @param bm the back mapper
     * @throws IOException
     * @throws DLTException
     */
    public void read(DataInputStream dis, int idpool, BackMapper bm)
        throws IOException, DLTException
    {
        int count = dis.readInt();
        for (int i = 0; i < count; i++)
        {
            int idx = dis.readInt();
            int n = counted ? dis.readInt() : 0;
            Gloss g;
            try
            {
                g = (Gloss) mainClass.newInstance();
            }
            catch (Exception e)
            {
                throw new DLTException(Messages.getString("cannot.instantiatepool") + idpool);
            }
            g.read(dis, n);
            bm.setGloss(idx, g);
            glosses.add(g);
        }
    }

    /**
     * Lets {@link #checkIn} find the loaded glosses; runs once their references are resolved.
     */
    public void internGlosses()
    {
        interned.clear();
        for (Iterator it = glosses.iterator(); it.hasNext();)
        {
            Gloss g = (Gloss) it.next();
            if (!interned.containsKey(g))
                interned.put(g, g);
        }
    }
}
