package com.ibm.dltj;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * Matches file names against a pattern in which '*' stands for any run of characters and '?' for
 * any one character, and languages against language keys with wildcards.
 */
public class PatternNameFilter implements FilenameFilter
{
    private final String pattern;

    /**
     * @param pattern the pattern of the file names to accept
     */
    public PatternNameFilter(String pattern)
    {
        this.pattern = pattern;
    }

    public boolean accept(File dir, String name)
    {
        return wildmatch(pattern, 0, name, 0);
    }

    private static boolean wildmatch(String p, int pi, String s, int si)
    {
        // Once the pattern is used up, the name must be used up too.
        if (pi == p.length())
            return si == s.length();
        char c = p.charAt(pi);
        if (c == '*')
        {
            // A '*' tries every split, from the empty run up to the rest of the name.
            for (int i = si; i <= s.length(); i++)
                if (wildmatch(p, pi + 1, s, i))
                    return true;
            return false;
        }
        // '?' needs exactly one character; '*' and '?' cannot be matched literally.
        return si < s.length() && (c == '?' || c == s.charAt(si))
            && wildmatch(p, pi + 1, s, si + 1);
    }

    /**
     * A part of the key matches when it is empty or "*", or equals the dictionary's part, or the
     * dictionary leaves that part empty; the language must always be given by both.
     * 
     * @param key the locale asked for
     * @param dictLocale the locale of a dictionary
     * @return true if the key matches the dictionary's locale
     */
    public static boolean localeWildmatch(Locale key, Locale dictLocale)
    {
        // A key of en_* or plain en matches en_US, since an empty part of either side matches
        // anything.
        return partMatch(key.getLanguage(), dictLocale.getLanguage(), false)
            && partMatch(key.getCountry(), dictLocale.getCountry(), true)
            && partMatch(key.getVariant(), dictLocale.getVariant(), true);
    }

    private static boolean partMatch(String key, String dict, boolean emptyMatches)
    {
        // Parts compare ignoring case; only the exact string "*" is a wildcard.
        if (key.equals("*") || key.equalsIgnoreCase(dict))
            return true;
        // The language passes false, so an empty language matches only another empty one.
        return emptyMatches && (key.length() == 0 || dict.length() == 0);
    }

    /**
     * @param key the language asked for, such as "en_US" or "en_*"
     * @param dictLang the language of a dictionary
     * @return true if the key matches the dictionary's language
     */
    public static boolean langNameWildmatch(String key, String dictLang)
    {
        return localeWildmatch(CapMatrix.parseLocale(key), CapMatrix.parseLocale(dictLang));
    }
}
