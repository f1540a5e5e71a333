/*
 * Maps Japanese part-of-speech codes to the library's DLTPos categories, and answers stopword
 * questions by delegating to JPOS and JKOM. The nested JPos type defines one constant per JPOS id,
 * and each constant pairs a name, the id and a DLTPos category. Its static initializer collects
 * the constants by reflection into an id-indexed table, which parseId reads. The jPosClass field
 * and classForName supply and cache the Class object that the initializer reflects over.
 */
package com.ibm.dltj;

import com.ibm.dltj.um.JKOM;
import com.ibm.dltj.um.JPOS;

import java.lang.reflect.Field;

/**
 * Japanese part-of-speech mappings and stopword checks.
 */
public final class JaMap {
    /**
     * Copyright message.
     */
    static String getCopyright() {
        return "\n\n(C) Copyright IBM Corp. 2003, 2006.\n\n";
    }

    /* Methods */

    /**
     * Determine if the given JPOS value represents a stopword.
     * @param jpos JPOS value to test.
     * @return True if the jpos is a Japanese stopword, otherwise false.
     */
    public static final boolean isStopwordByJpos( int jpos ) 
    {
    	 // Only forwards the id; which ids count as stopwords is decided by JPOS.
    	 return JPOS.isStopword(jpos);
    }

    /**
     * Determine if the given JKOM value represents a stopword.
     * @param jkom JKOM value to test.
     * @return True if the jkom is a Japanese stopword, otherwise false.
     */
    public static final boolean isStopwordByJkom( int jkom ) 
    {
    	 // Same delegation as isStopwordByJpos, applied to a JKOM code through JKOM.
    	 return JKOM.isStopword(jkom);
    }

    /**
     * Convert a JKOM value to a DLTPos value.
     * @param jkom JKOM value to convert.
     * @return The DLTPos value.
     */
    static final int jkom2pos( int jkom )
    {
		// The mapping itself is done by JKOM.toPOS; nothing is checked here.
		return JKOM.toPOS( jkom );
    }

/**
 * The <code>JPos</code> class is a Java representation of values in the JPOS 
 * enum.
 */
public static final class JPos {
	/**
	 * Ids run from 0 to 72 with no gaps, and each id is the constant's index in id2jpos. Many
	 * names share one category: KEIYOU_DOUSHI (17) and SUUJI (20) both map to NOUN, while MICHIGO
	 * (0) maps to UNKNOWN and is also parseId's fallback.
	 */
	public final static JPos MICHIGO = new JPos("michigo", 0, DLTPos.UNKNOWN);
	public final static JPos DOUSHI = new JPos("doushi", 1, DLTPos.VERB);
	public final static JPos ADD_V = new JPos("add_v", 2, DLTPos.VERB);
	public final static JPos ADD_V2 = new JPos("add_v2", 3, DLTPos.VERB);
	public final static JPos MEISHI = new JPos("meishi", 4,	DLTPos.NOUN);
	public final static JPos FUKUSHITEKI_MEISHI = new JPos("fukushiteki_meishi", 5, DLTPos.NOUN);
	public final static JPos JOSUUSHI = new JPos("josuushi", 6, DLTPos.NOUN);
	public final static JPos KEISHIKI_MEISHI = new JPos("keishiki_meishi", 7, DLTPos.NOUN);
	public final static JPos KOYUU_KOYUU_MEISHI = new JPos("koyuu_koyuu_meishi", 8, DLTPos.NOUN);
	public final static JPos KOYUU_MEISHI = new JPos("koyuu_meishi", 9, DLTPos.NOUN);
	public final static JPos KOYUU_MEISHI_SEI = new JPos("koyuu_meishi_sei", 10, DLTPos.NOUN);
	public final static JPos KOYUU_MEISHI_MEI = new JPos("koyuu_meishi_mei", 11, DLTPos.NOUN);
	public final static JPos KOYUU_MEISHI_SOSHIKI = new JPos("koyuu_meishi_soshiki", 12, DLTPos.NOUN);
	public final static JPos KOYUU_MEISHI_KUNI = new JPos("koyuu_meishi_kuni", 13, DLTPos.NOUN);
	public final static JPos KOYUU_MEISHI_CHIMEI = new JPos("koyuu_meishi_chimei", 14, DLTPos.NOUN);
	public final static JPos KOYUU_MEISHI_SONOTA = new JPos("koyuu_meishi_sonota", 15, DLTPos.NOUN);
	public final static JPos KOYUU_MEISHI_SEIMEI = new JPos("koyuu_meishi_seimei", 16, DLTPos.NOUN);
	public final static JPos KEIYOU_DOUSHI = new JPos("keiyou_doushi", 17, DLTPos.NOUN);
	public final static JPos ADD_AN = new JPos("add_an", 18, DLTPos.NOUN);
	public final static JPos ADD_AN2 = new JPos("add_an2", 19, DLTPos.NOUN);
	public final static JPos SUUJI = new JPos("suuji", 20, DLTPos.NOUN);
	public final static JPos DAIMEISHI = new JPos("daimeishi", 21, DLTPos.PRONOUN);
	public final static JPos ADD_A = new JPos("add_a", 22, DLTPos.ADJECTIVE);
	public final static JPos KEIYOUSHI = new JPos("keiyoushi", 23, DLTPos.ADJECTIVE);
	public final static JPos FUKUSHI = new JPos("fukushi", 24, DLTPos.ADVERB);
	public final static JPos RENTAISHI = new JPos("rentaishi", 25, DLTPos.ADJECTIVE);
	public final static JPos SETSUZOKUSHI = new JPos("setsuzokushi", 26, DLTPos.CONJUNCTION);
	public final static JPos SETSUBIJI = new JPos("setsubiji", 27, DLTPos.NOUN);
	public final static JPos SETTOUJI = new JPos("settouji", 28, DLTPos.NOUN);
	public final static JPos SUUSHI_SETSUBI = new JPos("suushi_setsubi", 29, DLTPos.NOUN);
	public final static JPos SUUSHI_SETTOU = new JPos("suushi_settou", 30, DLTPos.NOUN);
	public final static JPos JODOUSHI = new JPos("jodoushi", 31, DLTPos.ADPOSITION);
	public final static JPos AUX_A1 = new JPos("aux_a1", 32, DLTPos.ADPOSITION);
	public final static JPos AUX_V = new JPos("aux_v", 33, DLTPos.ADPOSITION);
	public final static JPos AUX_V1 = new JPos("aux_v1", 34, DLTPos.ADPOSITION);
	public final static JPos JODOUSHI_DESU = new JPos("jodoushi_desu", 35, DLTPos.ADPOSITION);
	public final static JPos PART_AUX = new JPos("part_aux", 36, DLTPos.ADPOSITION);
	public final static JPos INYOU_JOSHI = new JPos("inyou_joshi", 37, DLTPos.ADPOSITION);
	public final static JPos JOSHI_NO = new JPos("joshi_no", 38, DLTPos.ADPOSITION);
	public final static JPos KAKU_JOSHI = new JPos("kaku_joshi", 39, DLTPos.ADPOSITION);
	public final static JPos KAKU_JOSHI1 = new JPos("kaku_joshi1", 40, DLTPos.ADPOSITION);
	public final static JPos PARTICLE_ADNOMINAL = new JPos("particle_adnominal", 41, DLTPos.ADPOSITION);
	public final static JPos PARTICLE_V = new JPos("particle_v", 42, DLTPos.ADPOSITION);
	public final static JPos SETSUZOKU_JOSHI = new JPos("setsuzoku_joshi", 43, DLTPos.ADPOSITION);
	public final static JPos FUKU_JOSHI = new JPos("fuku_joshi", 44, DLTPos.ADPOSITION);
	public final static JPos FUKU_JOSHI1 = new JPos("fuku_joshi1", 45, DLTPos.ADPOSITION);
	public final static JPos SHUU_JOSHI = new JPos("shuu_joshi", 46, DLTPos.ADPOSITION);
	public final static JPos FUTEI_JOSHI = new JPos("futei_joshi", 47, DLTPos.ADPOSITION);
	public final static JPos HEIRETSU_JOSHI = new JPos("heiretsu_joshi", 48, DLTPos.ADPOSITION);
	public final static JPos RENTAI_HEIRETSU_JOSHI = new JPos("rentai_heiretsu_joshi", 49, DLTPos.ADPOSITION);
	public final static JPos KEI_JOSHI = new JPos("kei_joshi", 50, DLTPos.ADPOSITION);
	public final static JPos PART_PARTICLE = new JPos("part_particle", 51, DLTPos.ADPOSITION);
	public final static JPos PARTICLE_IDIOM_RY = new JPos("particle_idiom_ry", 52, DLTPos.ADPOSITION);
	public final static JPos RENTAI_JOSHI = new JPos("rentai_joshi", 53, DLTPos.ADPOSITION);
	public final static JPos JOUKYOU_KA = new JPos("joukyou_ka", 54, DLTPos.ADPOSITION);
	public final static JPos JOUKYOUKA_FUNC = new JPos("joukyouka_func", 55, DLTPos.ADPOSITION);
	public final static JPos JUN_TAIGEN = new JPos("jun_taigen", 56, DLTPos.ADPOSITION);
	public final static JPos CUSHION = new JPos("cushion", 57, DLTPos.ADPOSITION);
	public final static JPos V_INFL = new JPos("v_infl", 58, DLTPos.ADPOSITION);
	public final static JPos ADD_V_INFL = new JPos("add_v_infl", 59, DLTPos.ADPOSITION);
	public final static JPos PART_V_INFL = new JPos("part_v_infl", 60, DLTPos.ADPOSITION);
	public final static JPos A_INFL = new JPos("a_infl", 61, DLTPos.ADPOSITION);
	public final static JPos AN_INFL = new JPos("an_infl", 62, DLTPos.ADPOSITION);
	public final static JPos AUX_INFL = new JPos("aux_infl", 63, DLTPos.ADPOSITION);
	public final static JPos PART_AUX_INFL = new JPos("part_aux_infl", 64, DLTPos.ADPOSITION);
	public final static JPos PART_V_SUF = new JPos("part_v_suf", 65, DLTPos.ADPOSITION);
	public final static JPos KIGOU = new JPos("kigou", 66, DLTPos.ADPOSITION);
	public final static JPos HIRAKI_KAKKO = new JPos("hiraki_kakko", 67, DLTPos.ADPOSITION);
	public final static JPos TOJI_KAKKO = new JPos("toji_kakko", 68, DLTPos.ADPOSITION);
	public final static JPos KUTEN = new JPos("kuten", 69, DLTPos.ADPOSITION);
	public final static JPos TOUTEN = new JPos("touten", 70, DLTPos.ADPOSITION);
	public final static JPos DELIMITTER = new JPos("delimitter", 71, DLTPos.ADPOSITION);
	public final static JPos SUUJI_COMMA = new JPos("suuji_comma", 72, DLTPos.ADPOSITION);
    /**
     * Highest id in use, so id2jpos gets MAX_JPOS+1 slots (73). A new constant with a larger id
     * needs this raised, or storing it in the static block would throw and fail class
     * initialization.
     */
    final static int MAX_JPOS = 72;
	
	/** Name of the JPOS value */
    private final String name;
	/** JPOS id value */
    private final int id;
	/** DLTPos id value */
    private final DLTPos pos;
    /**
     * Declared after every constant and before the static block, so when the block runs the array
     * exists and all constants above are already built. A constant declared after the block would
     * still be null there and would be skipped.
     */
    private final static JPos[] id2jpos = new JPos[MAX_JPOS+1];
    static {
        try {
            // Reuses the Class cached in the outer jPosClass field, and loads it by name only the
            // first time.
            Class x = jPosClass != null ? jPosClass : (jPosClass = classForName("com.ibm.dltj.JaMap$JPos"));
            // getFields returns only public fields, so the private table and the package-private
            // MAX_JPOS are not seen; the type check below then keeps only JPos constants.
            Field[] flds = x.getFields();

            for(int fld=0; fld<flds.length; ++fld) {
                if(flds[fld].getType() == x) {
                    JPos t = (JPos)flds[fld].get(null);
                    if(t != null) {
                        // Indexes by id; if two constants had the same id, only the one reached
                        // last in the reflection order would stay.
                        id2jpos[t.id] = t;
                    }
                }
            }
        } catch(IllegalAccessException iae) {
            // The error is only printed, so the table can be left partly filled, and parseId would
            // then return null for the ids it missed.
            iae.printStackTrace();
        }
    }

	/**
	 * Private, so the constants above are the only instances and can be compared with ==.
	 */
	private JPos(String name, int id, DLTPos pos) {
		this.name = name;
		this.id = id;
		this.pos = pos;
	}

    public String toString() {
		// Returns the lowercase name given at construction, such as "doushi" for DOUSHI.
		return name.toString();
	}

	public int toId() {
		return id;
	}

	public DLTPos toDLTPos() {
		return pos;
	}

	public static final JPos parseId(int id) {
	    // Ids outside 0..MAX_JPOS fall back to MICHIGO instead of throwing: parseId(-1) and
	    // parseId(73) give MICHIGO, while parseId(24) gives FUKUSHI.
	    return id < 0 || id > JPos.MAX_JPOS ? JPos.MICHIGO : id2jpos[id];
	}
}
/**
 * Cache for the JPos Class, filled on first use by the JPos static initializer.
 */
static Class jPosClass;

/**
 * Turns the checked ClassNotFoundException into an unchecked error, so this can be called from a
 * static initializer, which cannot throw checked exceptions.
 */
static Class classForName(String name) {
    try {
        return Class.forName(name);
    }
    catch(ClassNotFoundException cnfe) {
        // Rethrow as an error, since the class is part of this library.
        throw new NoClassDefFoundError(cnfe.getMessage());
    }
}

}
