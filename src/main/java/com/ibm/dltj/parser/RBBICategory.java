package com.ibm.dltj.parser;

/**
 * The classes of the rule statuses that the library's break rules give: 0-99 none and
 * punctuation, 100-199 numbers, 200-299 letters (200 uncased, 201 lowercase, 202 all capitals,
 * 203 capitalised, 205 abbreviation, 206 mixed case), 300-399 kana and 400-499 ideographs.
 */
public class RBBICategory
{
    /**
     * @return true for a word that the analysers look up, case and decompose
     */
    public static boolean isWord(int status)
    {
        // Abbreviations (205) and mixed case (206) are left out, so they are not looked up, cased
        // or decomposed.
        return status == 100 || (status >= 200 && status <= 203);
    }

    /**
     * @return true for any kind of word, mixed-case, kana and ideographic ones included
     */
    public static boolean isWordLike(int status)
    {
        // 205 is in neither class.
        return isWord(status) || status == 206 || (status >= 300 && status < 500);
    }

    /**
     * @return true for punctuation and other marks
     */
    public static boolean isPunctuation(int status)
    {
        // Negative statuses are not punctuation.
        return status >= 0 && status < 100;
    }
}
