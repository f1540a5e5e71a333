/*
 * Tests Dictionary building, lookup, saving and loading. Most tests build a small dictionary in
 * memory, save it to a temporary file, load it back, and check that words, glosses, type
 * registrations, checksums, header data and user gloss classes survive. english and everyType
 * build the shared dictionaries, lemma turns a lookup into a lemma string, and
 * assertHoldsEveryType compares a loaded dictionary with the glosses that were saved. A gloss type
 * is registered for a language before any gloss of that type is added.
 */
package com.ibm.dltj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.dltj.gloss.AbstractByteVectorGloss;
import com.ibm.dltj.gloss.BytesClassLoader;
import com.ibm.dltj.gloss.CaseGloss;
import com.ibm.dltj.gloss.ConstraintCodeGloss;
import com.ibm.dltj.gloss.HyphenationGloss;
import com.ibm.dltj.gloss.JaGrammGloss;
import com.ibm.dltj.gloss.JkomCollectionGloss;
import com.ibm.dltj.gloss.JaMorphGloss;
import com.ibm.dltj.gloss.LemmaGenerator;
import com.ibm.dltj.gloss.MWElementGloss;
import com.ibm.dltj.gloss.MWUGloss;
import com.ibm.dltj.gloss.MidGloss;
import com.ibm.dltj.gloss.MorphRuleGloss;
import com.ibm.dltj.gloss.StringGloss;
import com.ibm.dltj.gloss.TypedArrayGloss;
import com.ibm.dltj.gloss.TypedVectorGloss;
import com.ibm.dltj.gloss.UserDefinedDefaultGloss;
import com.ibm.dltj.gloss.ZhCposGloss;
import com.ibm.dltj.gloss.ZhDecompGloss;
import com.ibm.dltj.gloss.ZhFreqGloss;
import com.ibm.dltj.gloss.ZhLemmaGloss;
import com.ibm.dltj.gloss.ZhMorphGloss;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.StringCharacterIterator;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DictionaryTest {

    /**
     * Gives each test fresh files that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A user gloss class, stored in a pool of its own. */
    public static class ColourGloss extends AbstractByteVectorGloss {
        public ColourGloss() {
        }

        public ColourGloss(byte[] rgb) {
            super(rgb);
        }

        public int getType() {
            return 140;
        }

        /**
         * read and write hand the work to the byte-vector base class, so the stored value is the
         * raw byte array.
         */
        public void read(java.io.DataInputStream in, int len) throws IOException, DLTException {
            read_(in, len);
        }

        public void write(java.io.DataOutputStream out, com.ibm.dltj.gloss.GlossMapper m)
                throws IOException, DLTException {
            write_(out, m);
        }
    }

    static Dictionary english() throws DLTException {
        Dictionary dict = Dictionary.createDictionary(new DictionaryInfo());
        dict.registerType(1, "en");
        dict.registerType(11, "en");
        dict.registerType(12, "en");
        dict.registerType(15, "en");
        // One feature-set gloss is shared by all three words.
        Gloss noun = dict.addFeatureSetGloss(3, 0, 0, 0, 0);
        dict.addWord("house", dict.addMorphGloss(new Gloss[] { dict.addLemmaGloss("house"), noun }));
        // houses holds no lemma string: cutting s and pasting nothing turns the surface houses
        // into house.
        dict.addWord("houses", dict.addMorphGloss(new Gloss[] { dict.addCutPasteGloss("s", "", 12, 0), noun }));
        dict.addWord("mice", dict.addMorphGloss(new Gloss[] { dict.addLemmaGloss("mouse"), noun }));
        return dict;
    }

    static String lemma(Dictionary dict, String word) throws DLTException {
        // A null current means the word has no entry. A bare prefix such as hou is not an entry
        // either.
        Entry entry = dict.lookupWord(word);
        if (entry.current == null)
            return null;
        LemmaGenerator gen = ((MidGloss) entry.current.gloss).getLemmaGloss();
        // The lemma is built from the looked-up surface over its full range, which the cut-paste
        // gloss of houses needs.
        return gen.getLemma(new StringCharacterIterator(word), 0, word.length());
    }

    @Test
    public void createsAddsAndLooksUpWords() throws Exception {
        Dictionary dict = english();
        assertEquals("house", lemma(dict, "house"));
        assertEquals("house", lemma(dict, "houses"));
        assertEquals("mouse", lemma(dict, "mice"));
        assertNull(lemma(dict, "hou"));
        assertNull(dict.get("cat"));
        GlossCollection gc = dict.get("mice");
        assertEquals(1, gc.size());
        // an equal gloss is kept once
        assertSame(dict.addLemmaGloss("mouse"), ((MidGloss) gc.getFirst().gloss).getLemmaGloss());

        // A dictionary tied to a file saves there with the no-argument save, and a new Dictionary
        // on the same file reads the word back.
        Dictionary withFile = new Dictionary(tmp.newFile(), "en", Dictionary.DLT_DEFAULT_VERSION, Dictionary.DLT_DEFAULT_TYPE);
        withFile.registerType(11, "en");
        withFile.addWord("cat", withFile.addLemmaGloss("cat"));
        withFile.save();
        assertNotNull(new Dictionary(withFile.getFile()).get("cat"));
    }

    @Test
    public void glossOfAnUnregisteredTypeIsRefused() throws Exception {
        Dictionary dict = Dictionary.createDictionary(new DictionaryInfo());
        try {
            // No type is registered, so even a lemma gloss is refused.
            dict.addLemmaGloss("x");
            fail();
        } catch (DLTException e) {
            assertEquals(Messages.getString("error.gloss.registertype"), e.getMessage());
        }
        try {
            // An empty word is refused with its own message.
            dict.lookupWord("");
            fail();
        } catch (DLTException e) {
            assertEquals(Messages.getString("wrong.string"), e.getMessage());
        }
    }

    @Test
    public void registeringATypeForAnotherLanguageKeepsItsGlosses() throws Exception {
        Dictionary dict = english();
        // de is given 15 and 1, and is compared as a set because only its contents are checked. fr
        // is given 83, 18, 18, 11, 11 and must come back as [11, 18, 83], sorted and with each
        // type once.
        dict.registerType(15, "de");
        dict.registerType(1, "de");
        // the types of a language stay in order, each once
        int[] types = { 83, 18, 18, 11, 11 };
        for (int i = 0; i < types.length; i++)
            dict.registerType(types[i], "fr");
        File file = tmp.newFile();
        dict.save(file);
        // The third constructor argument turns on the checksum check, as
        // alteredFileFailsTheChecksum shows.
        Dictionary loaded = new Dictionary(file, true, true);
        assertEquals("mouse", lemma(loaded, "mice"));
        assertEquals(new java.util.HashSet(Arrays.asList(new Integer[] { new Integer(1), new Integer(15) })),
                new java.util.HashSet(Arrays.asList(loaded.getSummary().getFunctions("de"))));
        assertEquals("[11, 18, 83]", Arrays.asList(loaded.getSummary().getFunctions("fr")).toString());
    }

    /** Builds a dictionary holding one word per gloss type of the type table. */
    static Map everyType(Dictionary dict) throws DLTException {
        // 36 types, each registered for xx before any gloss is added.
        int[] types = { 1, 2, 4, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 26, 27, 28, 32, 33, 34,
                40, 41, 55, 56, 60, 66, 67, 68, 69, 70, 80, 81, 82, 83 };
        for (int i = 0; i < types.length; i++)
            dict.registerType(types[i], "xx");
        // Maps each word to the one gloss it is given, so the map both builds the dictionary and
        // states what must come back after loading.
        Map words = new HashMap();
        Gloss lemma = dict.addLemmaGloss("lemma");
        Gloss features = dict.addFeatureSetGloss(3, 5, true, false, false, true);
        StringGloss type = (StringGloss) dict.addStringGloss("colour", 0);
        // The MWU gloss and the element point at each other, a cycle the loaded dictionary must
        // rebuild.
        Gloss mwu = dict.addGloss(56, new MWUGloss(lemma));
        MWElementGloss mwe = new MWElementGloss(true, false);
        mwe.addMWU((MWUGloss) mwu);
        ((MWUGloss) mwu).addMWE(mwe);
        // lemma and features are shared: they sit inside the mid gloss and are also words of their
        // own.
        words.put("mid", dict.addMorphGloss(new Gloss[] { lemma, features }));
        words.put("pos", dict.addPosBasedCollectionGls(3, new Gloss[] { lemma }, 0));
        words.put("jkom", dict.addJkomBasedCollectionGls(12, new Gloss[] { lemma }, 0));
        words.put("lemma", lemma);
        words.put("cutpaste", dict.addCutPasteGloss("ice", "ouse", 12, 0));
        words.put("grammar", dict.addGrammarGloss(new int[] { 4, 2 }, 0));
        words.put("pcode", dict.addPcodeGloss("P12"));
        words.put("features", features);
        words.put("langname", dict.addLanguageGloss("english", 0));
        words.put("tcr", dict.addTCRGloss(2, 10, 1, "rule", 0));
        words.put("integer", dict.addIntegerGloss(42));
        words.put("catname", dict.addCatNameGloss("animal", 0));
        words.put("stem", dict.addStemGloss("hous", 0));
        words.put("stemcutpaste", dict.addCutPasteGloss("e", "", 21, 0));
        words.put("synonym", dict.addSynGloss("home", 0));
        words.put("phonetic", dict.addPhoneticSpellingGloss("haus", 0));
        words.put("morphrule", dict.addGloss(26, new MorphRuleGloss(7)));
        words.put("constraint", dict.addGloss(27, new ConstraintCodeGloss('k')));
        words.put("case", dict.addGloss(28, new CaseGloss("iPod")));
        words.put("jamorph", dict.addJAMorphGloss(13, 0, true, false));
        words.put("jagramm", dict.addGloss(33, new JaGrammGloss()));
        words.put("jagramset", dict.addJaGramSetGloss(new long[] { 0x0000000700030005L, 0x0000000100000002L }));
        ZhMorphGloss zhMorph = new ZhMorphGloss();
        zhMorph.setCpos(3);
        zhMorph.setFreq(99);
        words.put("zhmorph", dict.addGloss(40, zhMorph));
        words.put("zhlemma", dict.addGloss(41, new ZhLemmaGloss("guo")));
        words.put("mwelement", dict.addGloss(55, mwe));
        words.put("mwu", mwu);
        words.put("string", type);
        words.put("typedstring", dict.addTypedStringGloss(type, "red", 0));
        words.put("typedint", dict.addTypedIntGloss(type, 3, 0));
        words.put("typeddouble", dict.addTypedDoubleGloss(type, 0.5, 0));
        words.put("typedvector", dict.addTypedVectorGloss(type, new Gloss[] { lemma }, 0));
        words.put("typedarray", dict.addGloss(70, new TypedArrayGloss(type, new Gloss[] { lemma }, 0)));
        ZhFreqGloss zhFreq = new ZhFreqGloss();
        zhFreq.setFreq(12);
        words.put("zhfreq", dict.addGloss(80, zhFreq));
        words.put("zhcpos", dict.addGloss(81, new ZhCposGloss(new byte[] { 3, 4 })));
        words.put("zhdecomp", dict.addGloss(82, new ZhDecompGloss(new byte[] { 1, 1 })));
        words.put("hyphen", dict.addGloss(83, new HyphenationGloss("hy-phen-a-tion")));
        // Words are added last, once every gloss exists, each word taking its own gloss.
        for (Iterator it = words.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            dict.addWord((String) e.getKey(), (Gloss) e.getValue());
        }
        return words;
    }

    static void assertHoldsEveryType(Dictionary loaded, Map words) {
        for (Iterator it = words.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            GlossCollection gc = loaded.get((String) e.getKey());
            assertNotNull(e.getKey().toString(), gc);
            Gloss saved = (Gloss) e.getValue();
            Gloss read = gc.getFirst().gloss;
            // Class and type must match for every gloss. The two multiword glosses are compared by
            // text, because each equals only itself.
            assertSame(saved.getClass(), read.getClass());
            assertEquals(saved.getType(), read.getType());
            if (saved instanceof MWUGloss || saved instanceof MWElementGloss)
                assertEquals(saved.toString(), read.toString()); // equal by identity only
            else
                assertEquals(saved, read);
        }
        // The MWU's definition must still be the lemma, and its element's first element must be
        // the very same MWU object. This shows the cycle is rebuilt as shared objects.
        MWUGloss mwu = (MWUGloss) loaded.get("mwu").getFirst().gloss;
        assertEquals("lemma", mwu.getDefinitionGloss().toString().replaceAll("Lemma\\((.*)\\)", "$1"));
        assertSame(mwu, ((MWElementGloss) mwu.element[0]).element[0]);
    }

    @Test
    public void everyGlossTypeRoundTripsInBothForms() throws Exception {
        Dictionary dict = Dictionary.createDictionary(new DictionaryInfo());
        Map words = everyType(dict);
        File file = tmp.newFile();
        // The first form is the plain save, read with both flags true. The second is save(file,
        // true), read with the second flag false. Both must hold every type, and the second must
        // have as many entries as the map has words.
        dict.save(file);
        assertHoldsEveryType(new Dictionary(file, true, true), words);

        dict.save(file, true);
        Dictionary loaded = new Dictionary(file, false, true);
        assertHoldsEveryType(loaded, words);
        assertEquals(words.size(), loaded.getNumberOfEntries());
    }

    @Test
    public void vectorGlossesKeepTheirElementsAndFlags() throws Exception {
        Dictionary dict = Dictionary.createDictionary(new DictionaryInfo());
        int[] types = { 4, 11, 60, 66, 69 };
        for (int i = 0; i < types.length; i++)
            dict.registerType(types[i], "xx");
        StringGloss size = (StringGloss) dict.addStringGloss("size", 0);
        Gloss red = dict.addTypedStringGloss((StringGloss) dict.addStringGloss("colour", 0), "red", 0);
        // getGloss finds the red child by its own type name, colour, and the vector itself by its
        // type name, size.
        TypedVectorGloss vector = (TypedVectorGloss) dict.addTypedVectorGloss(size, new Gloss[] { red }, 0);
        // a child is found by its own type name, the vector by its type
        assertSame(red, vector.getGloss("colour"));
        assertSame(vector, vector.getGloss("size"));
        // A vector with no children must load back with none. The jkom collection's last argument,
        // 7, must come back as rtData.
        dict.addWord("none", dict.addTypedVectorGloss(size, new Gloss[0], 0));
        dict.addWord("jkom", dict.addJkomBasedCollectionGls(12, new Gloss[] { dict.addLemmaGloss("l") }, 7));
        File file = tmp.newFile();
        dict.save(file);
        Dictionary loaded = new Dictionary(file, true, true);
        assertEquals(0, ((TypedVectorGloss) loaded.get("none").getFirst().gloss).numChildren());
        assertEquals(7, ((JkomCollectionGloss) loaded.get("jkom").getFirst().gloss).rtData);
    }

    @Test
    public void nonDeterministicDictionaryKeepsEveryWordOfItsChains() throws Exception {
        // The flags of this DictionaryInfo and the chain policy set below give the
        // non-deterministic build. Every word must be found both in memory and after loading.
        Dictionary dict = Dictionary.createDictionary(new DictionaryInfo(0x06000000, true, true, false, false, false, ""));
        dict.registerType(11, "en");
        dict.fsa.setChainPolicy(true);
        // each word leaves the chain of an earlier one at another place
        String[] words = { "abcdef", "abxyz", "abcd", "abxqq", "abcdeq" };
        for (int i = 0; i < words.length; i++)
            dict.addWord(words[i], dict.addLemmaGloss(words[i]));
        File file = tmp.newFile();
        dict.save(file);
        Dictionary loaded = new Dictionary(file, true, true);
        for (int i = 0; i < words.length; i++) {
            assertEquals(words[i], "Lemma(" + words[i] + ")", dict.get(words[i]).toString());
            assertEquals(words[i], "Lemma(" + words[i] + ")", loaded.get(words[i]).toString());
        }
    }

    @Test
    public void alteredFileFailsTheChecksum() throws Exception {
        File file = tmp.newFile();
        english().save(file);
        // Reading the bytes as ISO-8859-1 maps each byte to one char, so indexOf can find the byte
        // pattern. A result above 0 shows the lemma was found.
        byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
        String text = new String(bytes, "ISO-8859-1");
        int at = text.indexOf("\0m\0o\0u\0s\0e"); // the lemma "mouse", two bytes a char
        assertTrue(at > 0);
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        // The match begins with the zero byte before m, so at + 1 is the byte holding m; writing n
        // there turns the stored lemma into nouse.
        raf.seek(at + 1);
        raf.write('n');
        raf.close();
        // With the check off, the altered lemma loads and is used. With it on, the same file fails
        // with ChecksumException.
        assertEquals("nouse", lemma(new Dictionary(file, true, false), "mice"));
        try {
            new Dictionary(file, true, true);
            fail();
        } catch (ChecksumException e) {
            assertEquals(Messages.getString("bad.checksum"), e.getMessage());
        }
    }

    @Test
    public void readsTheHeaderWithoutLoading() throws Exception {
        Dictionary dict = english();
        dict.registerType(16, "de");
        // Version 0x01020017 must read back as 1.2.23, from 0x01, 0x02 and 0x17, which is 23.
        dict.setVersion(0x01020017);
        File file = tmp.newFile();
        dict.save(file);

        DictionaryInfo info = new DictionaryInfo();
        // check fills the DictionaryInfo from the saved file through a static call, and the gloss
        // count is compared with a separate full load below.
        Dictionary.check(file, info);
        // The languages come back as de, then en. en has four functions: 1, 11, 12 and 15, from
        // english.
        assertEquals(Arrays.asList(new String[] { "de", "en" }), Arrays.asList(info.getLanguages()));
        assertEquals(4, info.getFunctions("en").length);
        assertTrue(info.hasFunction(16));
        assertFalse(info.hasFunction(17));
        assertEquals("1.2.23", info.getVersionStr());
        // The gloss count check reads must equal the one a full load reports.
        assertEquals(info.getNumberOfGlosses(), new Dictionary(file).getSummary().getNumberOfGlosses());

        try {
            // An empty file holds no dictionary, so check throws.
            Dictionary.check(tmp.newFile(), new DictionaryInfo());
            fail();
        } catch (DLTException e) {
            // an empty file is no dictionary
        }
    }

    @Test
    public void iteratesAndCountsTheEntries() throws Exception {
        Dictionary dict = english();
        File file = tmp.newFile();
        dict.save(file);
        Dictionary loaded = new Dictionary(file);
        // Pass 0 checks the in-memory dictionary and pass 1 the loaded one. The TreeSet sorts the
        // keys, so iteration order does not matter.
        for (int pass = 0; pass < 2; pass++) {
            Dictionary d = pass == 0 ? dict : loaded;
            assertEquals(3, d.getNumberOfEntries());
            java.util.Set words = new java.util.TreeSet();
            for (Iterator it = d.iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                words.add(e.getKey());
                assertTrue(e.getValue() instanceof GlossCollection);
            }
            assertEquals("[house, houses, mice]", words.toString());
        }
    }

    @Test
    public void appendsOneDictionaryToAnother() throws Exception {
        Dictionary german = Dictionary.createDictionary(new DictionaryInfo());
        german.registerType(1, "de");
        german.registerType(11, "de");
        german.addWord("haus", german.addMorphGloss(new Gloss[] { german.addLemmaGloss("haus") }));
        german.addWord("häuser", german.addMorphGloss(new Gloss[] { german.addLemmaGloss("haus") }));

        Dictionary dict = english();
        // DLT_APPEND_SRC_LANG brings in the German entries and the de language. Three English and
        // two German entries make 5, and the languages become de, en.
        dict.append(german, Dictionary.DLT_APPEND_SRC_LANG);
        assertEquals("haus", lemma(dict, "häuser"));
        assertEquals("mouse", lemma(dict, "mice"));
        assertEquals(5, dict.getNumberOfEntries());
        assertEquals(Arrays.asList(new String[] { "de", "en" }), Arrays.asList(dict.getLanguages()));
        File file = tmp.newFile();
        dict.save(file);
        assertEquals("haus", lemma(new Dictionary(file, true, true), "häuser"));

        Dictionary other = english();
        // Plain append still adds the German words, but the languages stay en.
        other.append(german);
        assertEquals("haus", lemma(other, "haus"));
        assertEquals(Arrays.asList(new String[] { "en" }), Arrays.asList(other.getLanguages()));

        try {
            // A fresh dictionary has no language, so appending with DLT_APPEND_DEST_LANG throws
            // no.lang.
            Dictionary.createDictionary(new DictionaryInfo()).append(german, Dictionary.DLT_APPEND_DEST_LANG);
            fail();
        } catch (DLTException e) {
            assertEquals(Messages.getString("no.lang"), e.getMessage());
        }
    }

    static byte[] classBytes(Class c) throws IOException {
        // The resource name is the part after the last dot, which for a nested class keeps the
        // outer class and the $ sign. getResourceAsStream resolves it relative to the class's
        // package.
        InputStream in = c.getResourceAsStream(c.getName().substring(c.getName().lastIndexOf('.') + 1) + ".class");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies byte by byte until read returns -1.
        for (int b; (b = in.read()) >= 0;)
            out.write(b);
        in.close();
        return out.toByteArray();
    }

    @Test
    public void userGlossesAreSavedAndLoadedBack() throws Exception {
        Dictionary dict = english();
        // 128 and 130 are registered without a class, 140 with ColourGloss, and 141 with
        // ColourGloss and its class file bytes. 131 is never registered, so adding a gloss of it
        // fails.
        dict.registerType(128, "en");
        dict.registerType(130, "en");
        dict.registerType(140, "en", ColourGloss.class);
        dict.registerType(141, "en", ColourGloss.class, classBytes(ColourGloss.class));
        dict.addWord("low", dict.addUserGloss(128, new byte[] { 1 }, 0));
        dict.addWord("red", dict.addUserGloss(130, new byte[] { 9, 8, 7 }, 0));
        dict.addWord("green", dict.addUserGloss(140, new ColourGloss(new byte[] { 0, 127, 0 })));
        dict.addWord("blue", dict.addUserGloss(141, new ColourGloss(new byte[] { 0, 0, 127 })));
        try {
            dict.addUserGloss(131, new byte[] { 1 }, 0);
            fail();
        } catch (DLTException e) {
            assertEquals(Messages.getString("error.gloss.notregister"), e.getMessage());
        }
        File file = tmp.newFile();
        dict.save(file);

        Dictionary loaded = new Dictionary(file, true, true);
        // The classless types load as UserDefinedDefaultGloss, keeping their type and bytes.
        UserDefinedDefaultGloss low = (UserDefinedDefaultGloss) loaded.get("low").getFirst().gloss;
        UserDefinedDefaultGloss red = (UserDefinedDefaultGloss) loaded.get("red").getFirst().gloss;
        assertEquals(128, low.getType());
        assertEquals(130, red.getType());
        assertArrayEquals(new byte[] { 9, 8, 7 }, red.value);
        ColourGloss green = (ColourGloss) loaded.get("green").getFirst().gloss;
        assertArrayEquals(new byte[] { 0, 127, 0 }, green.value);
        // The 141 gloss comes from a BytesClassLoader, so its class has ColourGloss's name but is
        // a distinct class to the JVM. That is why the test compares names and casts only to
        // AbstractByteVectorGloss.
        Gloss blue = loaded.get("blue").getFirst().gloss;
        assertEquals(ColourGloss.class.getName(), blue.getClass().getName());
        assertTrue(blue.getClass().getClassLoader() instanceof BytesClassLoader);
        assertArrayEquals(new byte[] { 0, 0, 127 }, ((AbstractByteVectorGloss) blue).value);
        // the class bytes are kept for the next save
        loaded.save(file);
        // Saving the loaded dictionary writes the class bytes it read, and reloading gives the
        // same text for blue.
        assertEquals(blue.toString(), new Dictionary(file, true, true).get("blue").getFirst().gloss.toString());
    }
}
