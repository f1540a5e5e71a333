package com.ibm.dltj;

import java.text.CharacterIterator;

/**
 * Gives the normal reading of a run of Chinese numerals or of a date: a number in decimal digits
 * (二〇〇六 and 两千零六 give 2006, 三点五 gives 3.5) and a date as its year, month and day in
 * digits joined by '-' (二〇〇六年五月 gives 2006-5).
 */
class HanNormalizer {

    private final HanNumeralCharacterClassifierZh classifier;

    HanNormalizer(HanNumeralCharacterClassifierZh classifier) {
        this.classifier = classifier;
    }

    /**
     * @param mode 1 for a number, 2 for a date in digits, 3 for a date in Han numerals
     * @return the normal reading of text[begin, end); for a number, null when it holds none
     */
    String normalize(CharacterIterator text, int begin, int end, int mode) {
        StringBuffer run = new StringBuffer();
        // Copies text[begin, end) and leaves the iterator at end.
        for (char c = text.setIndex(begin); text.getIndex() < end; c = text.next())
            run.append(c);
        // Modes 2 and 3 take the same path below.
        if (mode == 1)
            return number(run.toString());
        StringBuffer date = new StringBuffer();
        int from = 0;
        for (int i = 0; i < run.length(); i++) {
            // Each date marker closes a field: 二〇〇六年五月 gives "2006" and "5", hence "2006-5". Empty
            // fields add nothing.
            if (classifier.dateField(run.charAt(i)) >= 0) {
                String part = number(run.substring(from, i));
                if (part != null)
                    date.append(date.length() > 0 ? "-" : "").append(part);
                from = i + 1;
            }
        }
        String rest = number(run.substring(from));
        if (rest != null)
            date.append(date.length() > 0 ? "-" : "").append(rest);
        // When no field holds a number, the run comes back unchanged.
        return date.length() > 0 ? date.toString() : run.toString();
    }

    /**
     * @return the number a run of numerals stands for in decimal digits, or null
     */
    private String number(String s) {
        long total = 0, section = 0, digits = 0, unit = 0;
        boolean any = false, multiplied = false;
        StringBuffer plain = new StringBuffer();
        String fraction = null;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int d = classifier.digit(c);
            long m = classifier.multiplier(c);
            // Characters that are neither digits, multipliers nor points are skipped.
            if (d >= 0) {
                digits = d;
                plain.append((char) ('0' + d));
                any = true;
            } else if (m > 0) {
                multiplied = true;
                any = true;
                if (m >= 10000) {
                    // a unit below the largest so far multiplies only the section since that one
                    total = m < unit ? total + (section + digits) * m : (total + section + digits) * m;
                    // unit keeps the largest so far: 三万五千 gives 30000 + 5000 = 35000.
                    unit = Math.max(unit, m);
                    section = 0;
                } else {
                    // A multiplier with no digit before it counts once: 十二 gives 1*10 + 2 = 12,
                    // and 两千零六 gives 2000 + 6.
                    section += (digits == 0 && plain.length() == 0 ? 1 : digits) * m;
                }
                digits = 0;
                plain.setLength(0);
            } else if (classifier.isPoint(c)) {
                // A point with nothing after it still keeps the point: 三点 gives "3.".
                String after = number(s.substring(i + 1));
                fraction = after == null ? "" : after;
                break;
            }
        }
        // Empty input, or input with no digit or multiplier, gives null.
        if (!any)
            return null;
        // With no multiplier, digits are kept as written, leading zeros included: 〇六 gives "06".
        String whole = multiplied ? Long.toString(total + section + digits) : plain.toString();
        return fraction == null ? whole : whole + "." + fraction;
    }
}
