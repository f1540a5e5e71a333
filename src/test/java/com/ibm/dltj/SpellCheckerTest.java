/*
 * Tests a spell-checking session built over in-memory dictionaries: each test builds a main
 * English dictionary and, where needed, an addenda dictionary saved to a temporary file, opens a
 * session and checks the spans it reports. The misspelt helper turns each reported list into a
 * compact "start-limit:status" string, so one equality assertion covers offsets and status
 * together. Other tests add, remove and ignore words, save the addenda to disk, recover from a
 * failed save, and check that null arguments are refused.
 */
package com.ibm.dltj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SpellCheckerTest {

    /**
     * Gives each test fresh temporary files and folders for the addenda, so saved dictionaries
     * never leak between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** English words marked correct, and "teh" marked incorrect. */
    static Dictionary english() throws DLTException {
        Dictionary dict = Dictionary.createDictionary(new DictionaryInfo());
        dict.registerType(1, "en");
        dict.registerType(15, "en");
        // The four words share one gloss, and "teh" gets its own gloss whose last two flags are
        // false, which is what makes the session report it.
        Gloss correct = dict.addMorphGloss(new Gloss[] { dict.addFeatureSetGloss(0, 1, false, false, true, true) });
        String[] words = { "the", "house", "is", "red" };
        for (int i = 0; i < words.length; i++)
            dict.addWord(words[i], correct);
        dict.addWord("teh", dict.addMorphGloss(new Gloss[] { dict.addFeatureSetGloss(0, 1, false, false, false, false) }));
        return dict;
    }

    /**
     * Each MisspeltWord becomes "start-limit:status", with a space between entries; trim drops the
     * trailing space, so an empty list gives "". For example, "hous" at offsets 4 to 8 with status
     * 201 gives "4-8:201".
     */
    static String misspelt(List list) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            MisspeltWord w = (MisspeltWord) list.get(i);
            sb.append(w.getStart()).append('-').append(w.getLimit()).append(':').append(w.getStatus()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void reportsTheWordsSpeltWrong() throws Exception {
        SpellCheckerSession session = new SpellCheckerSession(new Dictionary[] { english() }, "en");
        session.open();
        // An unknown word is reported as 201, while "teh", which is in the dictionary with the
        // incorrect gloss, is reported as 200; the capitalised "The" is not reported.
        assertEquals("4-8:201", misspelt(session.checkSpelling("The hous is red.")));
        assertEquals("", misspelt(session.checkSpelling("The house is red.")));
        assertEquals("0-3:200", misspelt(session.checkSpelling("teh house")));
    }

    /** An empty addenda dictionary that saves to a new file. */
    Dictionary addenda() throws Exception {
        Dictionary addenda = Dictionary.createDictionary(new DictionaryInfo());
        addenda.registerType(1, "en");
        addenda.registerType(15, "en");
        addenda.registerType(28, "en");
        // saveAddenda writes to this file, and the test reopens the file to prove a word was
        // saved.
        addenda.setFile(tmp.newFile());
        return addenda;
    }

    @Test
    public void addendaAndIgnoredWordsAreNotReported() throws Exception {
        Dictionary addenda = addenda();
        File file = addenda.getFile();
        SpellCheckerSession session = new SpellCheckerSession(new Dictionary[] { english(), addenda }, 1, "en");
        session.open();
        session.addWordToAddenda("hous");
        assertEquals("", misspelt(session.checkSpelling("The hous is red.")));
        // looked up in lowercase after "house" of the main dictionary missed
        assertEquals("", misspelt(session.checkSpelling("Hous is red.")));
        session.removeWordFromAdenda("hous");
        assertEquals("4-8:201", misspelt(session.checkSpelling("The hous is red.")));
        session.ignoreWord("hous");
        assertEquals("", misspelt(session.checkSpelling("The hous is red.")));

        // a second session on another addenda keeps its own glosses
        Dictionary other = addenda();
        SpellCheckerSession second = new SpellCheckerSession(new Dictionary[] { english(), other }, 1, "en");
        // The array overload goes to the first session's addenda and the single-word call to the
        // second's; each saved file must hold only its own session's word.
        session.addWordToAddenda(new String[] { "rouge" });
        second.addWordToAddenda("blau");
        session.saveAddenda();
        second.saveAddenda();
        assertNotNull(new Dictionary(file, true, true).get("rouge"));
        assertNotNull(new Dictionary(other.getFile(), true, true).get("blau"));
    }

    /**
     * The test fails if it runs longer than 30 seconds.
     */
    @Test(timeout = 30000)
    public void aFailedSaveOfTheAddendaLeavesThemUsable() throws Exception {
        Dictionary addenda = addenda();
        File file = addenda.getFile();
        addenda.setFile(tmp.newFolder());
        SpellCheckerSession session = new SpellCheckerSession(new Dictionary[] { english(), addenda }, 1, "en");
        try {
            session.saveAddenda();
            fail();
        } catch (IOException e) {
            // a folder cannot be written as a file
        }
        // The session must still accept words after the save failed, and a later save to a real
        // file must keep them.
        session.addWordToAddenda("hous");
        addenda.setFile(file);
        session.saveAddenda();
        assertNotNull(new Dictionary(file, true, true).get("hous"));
    }

    @Test
    public void nullLanguageOrDictionariesAreRefused() throws Exception {
        try {
            new SpellCheckerSession(new Dictionary[] { english() }, null);
            fail();
        } catch (DLTException e) {
            // Each refusal is checked by its message text, read from the shared message bundle.
            assertEquals(Messages.getString("null.language"), e.getMessage());
        }
        try {
            new SpellCheckerSession(null, "en");
            fail();
        } catch (DLTException e) {
            assertEquals(Messages.getString("null.array"), e.getMessage());
        }
    }
}
