package com.ibm.dltj;

/**
 * Tells the characters of Chinese numerals and dates apart: digits (ASCII, full-width and Han),
 * multipliers, decimal points and date markers.
 */
class HanNumeralCharacterClassifierZh {

    private static final String HAN_DIGITS = "\u3007\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d"; // 〇一二三四五六七八九

    public HanNumeralCharacterClassifierZh() {
    }

    /**
     * @return the value 0-9 of a digit, or -1
     */
    int digit(char c) {
        if (c >= '0' && c <= '9')
            return c - '0';
        // Full-width digits run in order like ASCII, so one subtraction gives the value.
        if (c >= '\uff10' && c <= '\uff19')
            return c - '\uff10';
        if (c == '\u96f6') // 零
            return 0;
        if (c == '\u4e24') // 两
            return 2;
        // 〇 is first in HAN_DIGITS, so its position is the digit's value; any other character
        // gives -1.
        return HAN_DIGITS.indexOf(c);
    }

    /**
     * @return the value of a multiplier (十 百 千 万 亿), or 0
     */
    long multiplier(char c) {
        switch (c) {
        case '\u5341': return 10L;        // 十
        case '\u767e': return 100L;       // 百
        case '\u5343': return 1000L;      // 千
        case '\u4e07': return 10000L;     // 万
        // Values are long so that totals in HanNormalizer can pass the int range when multipliers
        // combine.
        case '\u4ebf': return 100000000L; // 亿
        default: return 0L;
        }
    }

    /** @return true for a decimal point (. ． 点) */
    boolean isPoint(char c) {
        return c == '.' || c == '\uff0e' || c == '\u70b9';
    }

    /**
     * @return 0 for the year marker 年, 1 for the month 月, 2 for the day 日 or 号, -1 otherwise
     */
    int dateField(char c) {
        switch (c) {
        case '\u5e74': return 0;
        case '\u6708': return 1;
        case '\u65e5': case '\u53f7': return 2;
        default: return -1;
        }
    }
}
