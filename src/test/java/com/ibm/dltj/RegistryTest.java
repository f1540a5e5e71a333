/*
 * Checks dictionary discovery and two supporting structures. CapMatrix scans a wildcard path for
 * saved dictionaries, answers queries by language and type, and activates and deactivates the
 * matches. A hyphenation gloss keeps its break points through save and load. TrieMap iterates over
 * each stored key with its value and refuses a key of length 0.
 */
package com.ibm.dltj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.dltj.gloss.HyphenGenerator;
import com.ibm.dltj.gloss.HyphenationGloss;

import java.io.File;
import java.text.StringCharacterIterator;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RegistryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a one-word dictionary registered under the given type plus type 11, and returns its
     * file so tests can compare it with activated entries.
     */
    static File save(File folder, String name, String lang, int type, String word) throws Exception {
        Dictionary dict = Dictionary.createDictionary(new DictionaryInfo());
        dict.registerType(type, lang);
        dict.registerType(11, lang);
        dict.addWord(word, dict.addLemmaGloss(word));
        File file = new File(folder, name);
        dict.save(file);
        return file;
    }

    /**
     * Sorting the names keeps the asserts independent of the order the files come back in.
     */
    static List names(File[] files) {
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++)
            names[i] = files[i].getName();
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    @Test
    public void capabilityMatrixFindsDictionariesByLanguageAndFunction() throws Exception {
        File folder = tmp.newFolder();
        File en = save(folder, "en.dlt", "en", 15, "house");
        save(folder, "en_GB.dlt", "en_GB", 16, "colour");
        save(folder, "de.dlt", "de", 16, "haus");
        // A file that does not match *.dlt must be ignored.
        new File(folder, "notes.txt").createNewFile();

        CapMatrix cm = new CapMatrix(new File(folder, "*.dlt").getPath());
        // The HashSet comparison ignores the order of languages.
        assertEquals(new HashSet(Arrays.asList(new String[] { "en", "en_GB", "de" })),
                new HashSet(Arrays.asList(cm.getAvailableLangs())));
        // Only de.dlt and en_GB.dlt register type 16.
        assertEquals(Arrays.asList(new String[] { "de.dlt", "en_GB.dlt" }), names(cm.getAvailableFiles("*", 16)));
        // Every file registers type 11, and a query for "en" also matches en_GB.dlt.
        assertEquals(Arrays.asList(new String[] { "en.dlt", "en_GB.dlt" }), names(cm.getAvailableFiles("en", 11)));
        // For "en_US" only en.dlt answers.
        assertEquals(Arrays.asList(new String[] { "en.dlt" }), names(cm.getAvailableFiles("en_US", 0)));
        // Of the two files answering to "en", only en_GB.dlt registers 16, and a single entry
        // results.
        assertEquals(1, cm.getAvailableEntries("en", new int[] { 11, -16 }).length);
        assertEquals(0, cm.getAvailableEntries("fr", 0).length);

        // The static search finds the same de.dlt by language and type, and finds nothing for
        // French.
        assertEquals(Arrays.asList(new String[] { "de.dlt" }), names(Dictionary.find("de", 16)));
        assertEquals(0, Dictionary.find("fr", 11).length);

        CapMatrix.Entry[] active = cm.activate("en", 15);
        assertEquals(1, active.length);
        assertEquals(en, active[0].getFile());
        assertTrue(active[0].isActivated());
        assertNotNull(active[0].getDict().get("house"));
        assertEquals(1, cm.getActivatedDicts().length);
        // deactivateAll clears the flag on entries already handed out.
        cm.deactivateAll();
        assertFalse(active[0].isActivated());
    }

    @Test
    public void hyphenationPointsSurviveSaveAndLoad() throws Exception {
        Dictionary dict = Dictionary.createDictionary(new DictionaryInfo());
        dict.registerType(83, "en");
        dict.addWord("hyphenation", dict.addGloss(83, new HyphenationGloss("hy-phen-a-tion")));
        File file = tmp.newFile();
        dict.save(file);

        HyphenGenerator gen = (HyphenGenerator) new Dictionary(file, true, true).get("hyphenation").getFirst().gloss;
        List points = gen.getHyphenationPoints("hyphenation");
        assertEquals(3, points.size());
        // Trace: "hy-phen-a-tion" breaks after 2, 6 and 7 letters, and each point's word puts a
        // hyphen at that position.
        int[] positions = { 2, 6, 7 };
        String[] words = { "hy-phenation", "hyphen-ation", "hyphena-tion" };
        for (int i = 0; i < 3; i++) {
            HyphenationPoint p = (HyphenationPoint) points.get(i);
            assertEquals(positions[i], p.getPosition());
            assertEquals(words[i], p.getWord());
        }
        assertEquals("", ((HyphenationPoint) gen.getHyphenationPoints("hy").get(0)).getWord());
    }

    @Test
    public void trieMapGivesBackEachKeyWithItsValue() throws Exception {
        TrieMap trie = new TrieMap();
        String[] keys = { "car", "cart", "cat", "dog" };
        for (int i = 0; i < keys.length; i++)
            trie.put(new StringCharacterIterator(keys[i]), keys[i].length(), new Integer(i));
        // The TreeMap sorts the keys, so the trie's iteration order does not matter.
        Map found = new TreeMap();
        for (Iterator it = trie.iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            found.put(e.getKey(), e.getValue());
        }
        assertEquals("{car=0, cart=1, cat=2, dog=3}", found.toString());
        try {
            // The length of 0 decides the refusal, though the iterator holds "x".
            trie.put(new StringCharacterIterator("x"), 0, "none");
            fail();
        } catch (IllegalArgumentException e) {
            // an empty key is refused
        }
    }
}
