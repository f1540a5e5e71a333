package com.ibm.dltj.gloss;

import com.ibm.dltj.BackMapper;
import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossTypes;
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
    private final static Class[] TYPES = new Class[GlossTypes.TYPE_USERDEFINED_MIN];

    static
    {
        // Every type id set here must be below TYPE_USERDEFINED_MIN, the array's length, or
        // loading this class fails.
        TYPES[GlossTypes.TYPE_MORPH] = MidGloss.class;
        TYPES[GlossTypes.TYPE_POSCOL] = PosCollectionGloss.class;
        TYPES[GlossTypes.TYPE_JKOMCOL] = JkomCollectionGloss.class;
        TYPES[GlossTypes.TYPE_LEMMA] = LemmaGloss.class;
        TYPES[GlossTypes.TYPE_LEMMACP] = CutPasteGloss.class;
        TYPES[GlossTypes.TYPE_GRAMMAR] = GrammarGloss.class;
        TYPES[GlossTypes.TYPE_PCODE] = PcodeGloss.class;
        TYPES[GlossTypes.TYPE_FEATURESET] = FeatureSetGloss.class;
        TYPES[GlossTypes.TYPE_LANGNAME] = LangNameGloss.class;
        TYPES[GlossTypes.TYPE_TCR] = TCRGloss.class;
        TYPES[GlossTypes.TYPE_INTEGER] = IntegerGloss.class;
        TYPES[GlossTypes.TYPE_CATNAME] = CatNameGloss.class;
        TYPES[GlossTypes.TYPE_STEM] = StemGloss.class;
        TYPES[GlossTypes.TYPE_STEMCP] = StemCutPasteGloss.class;
        TYPES[GlossTypes.TYPE_SYNONYM] = SynonymGloss.class;
        TYPES[GlossTypes.TYPE_PHONETICSPELLING] = PhoneticSpellingGloss.class;
        TYPES[GlossTypes.TYPE_MORPH_RULE] = MorphRuleGloss.class;
        TYPES[GlossTypes.TYPE_CONSTRAINT_CODE] = ConstraintCodeGloss.class;
        TYPES[GlossTypes.TYPE_CASE] = CaseGloss.class;
        TYPES[GlossTypes.TYPE_JAMORPH] = JaMorphGloss.class;
        TYPES[GlossTypes.TYPE_JAGRAMM] = JaGrammGloss.class;
        TYPES[GlossTypes.TYPE_JAGRAMSET] = JaGramSetGloss.class;
        TYPES[GlossTypes.TYPE_ZHMORPH] = ZhMorphGloss.class;
        TYPES[GlossTypes.TYPE_ZHLEMMA] = ZhLemmaGloss.class;
        TYPES[GlossTypes.TYPE_MWELEMENT] = MWElementGloss.class;
        TYPES[GlossTypes.TYPE_MWUNIT] = MWUGloss.class;
        TYPES[GlossTypes.TYPE_STRING] = StringGloss.class;
        TYPES[GlossTypes.TYPE_TYPED_STRING] = TypedStringGloss.class;
        TYPES[GlossTypes.TYPE_TYPED_INTEGER] = TypedIntGloss.class;
        TYPES[GlossTypes.TYPE_TYPED_DOUBLE] = TypedDoubleGloss.class;
        TYPES[GlossTypes.TYPE_TYPED_VECTOR] = TypedVectorGloss.class;
        TYPES[GlossTypes.TYPE_TYPED_ARRAY] = TypedArrayGloss.class;
        TYPES[GlossTypes.TYPE_ZHFREQ] = ZhFreqGloss.class;
        TYPES[GlossTypes.TYPE_ZHCPOS] = ZhCposGloss.class;
        TYPES[GlossTypes.TYPE_ZHDECOMP] = ZhDecompGloss.class;
        TYPES[GlossTypes.TYPE_HYPHEN] = HyphenationGloss.class;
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
        // isAssignableFrom counts subclasses too, as CatNameGloss is. A class whose records carry
        // a length but that is not matched here leaves the length unread, and every later record
        // is read from the wrong place.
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
        // The user-defined range is tested first because those ids lie beyond the TYPES table. Ids
        // below 0, at TYPE_LIMIT or above, or on a null slot give null.
        if (typeId >= GlossTypes.TYPE_USERDEFINED_MIN && typeId < GlossTypes.TYPE_LIMIT)
            return new GlossPool(UserDefinedDefaultGloss.class);
        if (typeId < 0 || typeId >= GlossTypes.TYPE_USERDEFINED_MIN || TYPES[typeId] == null)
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
            // Only a missing class gives null. Other failures in loading or initialising the class
            // are passed on to the caller.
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
            // The bytes are kept with the pool so they can be saved with the dictionary again. A
            // LinkageError, such as bytes that do not define a valid class, becomes a
            // DLTException.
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
        // The class must match exactly, so a subclass of the main class is rejected as well.
        if (g.getClass() != mainClass)
            throw new DLTException(Messages.getString("invalid.type"));
        // Lookup uses equals and hashCode, so a gloss changed after check-in may no longer be
        // found. Callers should keep the returned gloss, not g, when an equal one already exists.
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
        // The count comes first and each record starts with its index, as read expects. The
        // indices run in list order, matching GlossMapper.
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
            // The index is taken from the stream and given to the back mapper as is.
            int idx = dis.readInt();
            // Uncounted classes get 0 and read their own payload, as GrammarGloss reads its own
            // length.
            int n = counted ? dis.readInt() : 0;
            Gloss g;
            try
            {
                // Needs a public no-argument constructor. Any failure here is reported with the
                // pool id.
                g = (Gloss) mainClass.newInstance();
            }
            catch (Exception e)
            {
                throw new DLTException(Messages.getString("cannot.instantiatepool") + idpool);
            }
            g.read(dis, n);
            bm.setGloss(idx, g);
            // The glosses are listed but not interned, so checkIn finds them only after
            // internGlosses.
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
            // When the stream holds equal glosses, the first in list order is interned. All of
            // them stay in the list and keep their indices.
            if (!interned.containsKey(g))
                interned.put(g, g);
        }
    }
}
