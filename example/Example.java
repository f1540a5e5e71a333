/*
 * Builds a seven-word dictionary in memory, writes it to the file and reads it back, so every
 * later step runs on the copy from disk. The command-line words are looked up one at a time and
 * also joined into one text string. The lexical analyser, the spell checker and the language
 * identifier each read that same string, so the offsets they return index into it. Each of them is
 * opened with the loaded dictionary before it is used.
 */
import com.ibm.dltj.DLTException;
import com.ibm.dltj.Dictionary;
import com.ibm.dltj.DictionaryInfo;
import com.ibm.dltj.Entry;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.LangIDSession;
import com.ibm.dltj.LanguageGuess;
import com.ibm.dltj.MisspeltWord;
import com.ibm.dltj.SpellCheckerSession;
import com.ibm.dltj.UniLexAnalyzer;
import com.ibm.dltj.gloss.LemmaGenerator;
import com.ibm.dltj.gloss.MidGloss;
import com.ibm.dltj.parser.impl.LPI;
import com.ibm.dltj.parser.impl.SimpleParsingStream;
import com.ibm.dltj.parser.impl.StdLPI;

import java.io.File;
import java.text.StringCharacterIterator;
import java.util.Iterator;

/**
 * Builds a small English dictionary, saves it to the file named first on the command line, loads
 * it back and prints the lemma of each word named after the file; then analyses those words as
 * one text, prints each token with its lemma, the words of the text that are spelt wrong, and the
 * languages the text may be in.
 *
 * Run it as the README says, for example with: dict.dlt "Mice went" to houses.
 */
public class Example
{
    public static void main(String[] args) throws Exception
    {
        // With no arguments the program exits with status 2 before any file is written.
        if (args.length < 1)
        {
            System.err.println("usage: Example <dictionary file> <word>...");
            System.exit(2);
        }
        File file = new File(args[0]);

        Dictionary dict = Dictionary.createDictionary(new DictionaryInfo());
        dict.registerType(1, "en");
        dict.registerType(11, "en");
        dict.registerType(15, "en");
        dict.registerType(16, "en");
        Gloss correct = dict.addFeatureSetGloss(0, 1, false, false, true, true);
        Gloss english = dict.addLanguageGloss("en", 0);
        String[][] words = { { "house", "house" }, { "houses", "house" }, { "mouse", "mouse" },
                { "mice", "mouse" }, { "go", "go" }, { "went", "go" }, { "gone", "go" } };
        for (int i = 0; i < words.length; i++)
        {
            Gloss lemma = dict.addLemmaGloss(words[i][1]);
            // Each word gets a morph gloss built from its own lemma gloss plus the shared
            // feature-set and language glosses, so "mice" carries the lemma "mouse".
            dict.addWord(words[i][0], dict.addMorphGloss(new Gloss[] { lemma, correct, english }));
        }
        dict.save(file);

        // From here on only the copy read from the file is used, so the output shows what save
        // wrote.
        Dictionary loaded = new Dictionary(file, true, true);
        StringBuffer text = new StringBuffer();
        for (int i = 1; i < args.length; i++)
        {
            System.out.println(args[i] + ": " + lemmaOf(loaded, args[i]));
            // Joins the words with single spaces and no leading space: "Mice went" and "to" give
            // "Mice went to", and token and misspelling offsets index into this buffer.
            text.append(i > 1 ? " " : "").append(args[i]);
        }

        UniLexAnalyzer analyzer = UniLexAnalyzer.getUniLexAnalyzer("en");
        analyzer.open(new Dictionary[] { loaded });
        SimpleParsingStream tokens = new SimpleParsingStream();
        analyzer.processText(new StringCharacterIterator(text.toString()), tokens);
        for (LPI token = tokens.getFirst().next; token != null; token = token.next)
        {
            // Math.max turns an end before the begin into an empty surface, so substring does not
            // throw.
            String surface = text.substring(token.getBegin(), Math.max(token.getBegin(), token.getEnd()));
            // Tokens carrying glosses print the lemma of their first gloss, as lemmaOf does; other
            // tokens print only when they cover at least one character.
            if (token instanceof StdLPI)
                System.out.println("token " + surface + " -> "
                        + ((MidGloss) ((StdLPI) token).glossCollection.getFirst().gloss).getLemmaGloss()
                                .getLemma(new StringCharacterIterator(surface), 0, surface.length()));
            else if (surface.length() > 0)
                System.out.println("token " + surface);
        }
        analyzer.close();

        SpellCheckerSession spelling = new SpellCheckerSession(new Dictionary[] { loaded }, "en");
        spelling.open();
        // Start and limit index into the same joined text, so substring recovers the misspelt
        // word.
        for (Iterator it = spelling.checkSpelling(text.toString()).iterator(); it.hasNext();)
        {
            MisspeltWord word = (MisspeltWord) it.next();
            System.out.println("misspelt " + text.substring(word.getStart(), word.getLimit()));
        }

        LangIDSession langID = new LangIDSession();
        langID.open(new Dictionary[] { loaded });
        LanguageGuess[] guesses = langID.identifyLanguage(new StringCharacterIterator(text.toString()));
        for (int i = 0; i < guesses.length; i++)
        {
            System.out.println("language " + guesses[i].getLanguage() + " confidence " + guesses[i].getConfidence());
        }
    }

    /**
     * Looks the word up in the given dictionary and returns its lemma, or "not found".
     */
    private static String lemmaOf(Dictionary dict, String word) throws DLTException
    {
        Entry entry = dict.lookupWord(word);
        // An entry with no gloss has a null current, which is reported instead of being
        // dereferenced.
        if (entry.current == null)
            return "not found";
        // Only the first gloss of the entry is used, even when the word has more than one.
        LemmaGenerator lemma = ((MidGloss) entry.current.gloss).getLemmaGloss();
        return lemma.getLemma(new StringCharacterIterator(word), 0, word.length());
    }
}
