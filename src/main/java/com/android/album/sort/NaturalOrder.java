package com.android.album.sort;

public class NaturalOrder {

    /**
     * Empty names come first, then ".", then "..", then names starting with '.'. Only
     * then do the number-aware rules apply.
     */
    public static int compareFileNames(String s1, String s2) {
        int rawCmp = compareRaw(s1, s2);
        if (rawCmp == 0) {
            return 0;
        }
        if (s1 == null || s1.length() == 0) {
            return -1;
        }
        if (s2 == null || s2.length() == 0) {
            return 1;
        }
        if (compareRaw(".", s1) == 0) {
            return -1;
        }
        if (compareRaw(".", s2) == 0) {
            return 1;
        }
        if (compareRaw("..", s1) == 0) {
            return -1;
        }
        if (compareRaw("..", s2) == 0) {
            return 1;
        }
        if (s1.codePointAt(0) == '.' && s2.codePointAt(0) != '.') {
            return -1;
        }
        if (s1.codePointAt(0) != '.' && s2.codePointAt(0) == '.') {
            return 1;
        }
        if (s1.codePointAt(0) == '.' && s2.codePointAt(0) == '.') {
            // Both names share that first code point, so it is dropped before the extension and
            // number comparison.
            s1 = s1.substring(1, s1.length());
            s2 = s2.substring(1, s2.length());
        }
        String ext1 = extractExtension(s1);
        String ext2 = extractExtension(s2);
        // These lengths mark the part before the extension. Numbers are compared only within that
        // part unless the check below widens it.
        int remainsLength1 = s1.length() - ext1.length();
        int remainsLength2 = s2.length() - ext2.length();
        // names that differ only in their extension are compared including it
        if ((ext1.length() > 0 || ext2.length() > 0) && remainsLength1 == remainsLength2 && comparePrefix(s1, s2, remainsLength1) == 0) {
            remainsLength1 = s1.length();
            remainsLength2 = s2.length();
        }
        int remainsDiff = compareNumberAware(s1.substring(0, remainsLength1), s2.substring(0, remainsLength2));
        // A number-aware tie falls back to the raw compareTo result. That result is nonzero at
        // this point, so distinct names never compare equal.
        return remainsDiff == 0 ? rawCmp : remainsDiff;
    }

    private static int compareRaw(String s1, String s2) {
        return s1.compareTo(s2);
    }

    private static int comparePrefix(String a, String b, int length) {
        int len1 = Math.min(length, a.length());
        int len2 = Math.min(length, b.length());
        return a.substring(0, len1).compareTo(b.substring(0, len2));
    }

    private static boolean isDigitCp(int cp) {
        return Character.isDigit(cp);
    }

    private static boolean isLetterCp(int cp) {
        return Character.isLetter(cp);
    }

    private static boolean isAlnumCp(int cp) {
        return Character.isLetterOrDigit(cp);
    }

    // Returns the trailing part starting at the first '.' of the last run of
    // letters, digits, '~' and dots, or "" if there is none.
    private static String extractExtension(String s) {
        String extension = "";
        boolean onLastExtension = false;
        String remains = s;
        while (remains.length() > 0) {
            if (onLastExtension) {
                // A dot must be followed by a letter or '~' to keep the extension. "x.1" yields ""
                // while "v1.tar.gz" yields ".tar.gz".
                if (!isLetterCp(remains.codePointAt(0)) && '~' != remains.codePointAt(0)) {
                    onLastExtension = false;
                    extension = "";
                } else {
                    onLastExtension = false;
                }
            } else if ('.' == remains.codePointAt(0)) {
                // Only the first dot of a run starts the extension, and later dots stay inside it.
                if (extension.length() == 0) {
                    extension = remains;
                }
                onLastExtension = true;
            } else if (!isAlnumCp(remains.codePointAt(0)) && '~' != remains.codePointAt(0)) {
                // Any other character restarts the search, so "a b.c" yields ".c".
                extension = "";
            }
            remains = remains.substring(1, remains.length());
        }
        return extension;
    }

    // Compares non-digit characters one by one and runs of digits by numeric value.
    public static int compareNumberAware(String string1, String string2) {
        int pos1 = 0;
        int pos2 = 0;
        while (pos1 < string1.length() || pos2 < string2.length()) {
            while ((pos1 < string1.length() && !isDigitCp(string1.codePointAt(pos1))) || (pos2 < string2.length() && !isDigitCp(string2.codePointAt(pos2)))) {
                // A string that has ended weighs 0, the same as a digit. A non-digit against an
                // ended string is therefore decided by its own weight.
                int char1 = pos1 >= string1.length() ? 0 : charWeight(string1.codePointAt(pos1));
                int char2 = pos2 >= string2.length() ? 0 : charWeight(string2.codePointAt(pos2));
                if (char1 != char2) {
                    return char1 - char2;
                }
                pos1++;
                pos2++;
            }
            // These skips drop the '0' digits at the start of each digit run before the runs are
            // compared.
            while (pos1 < string1.length() && string1.codePointAt(pos1) == '0') {
                pos1++;
            }
            while (pos2 < string2.length() && string2.codePointAt(pos2) == '0') {
                pos2++;
            }
            int firstDiff = 0;
            // Runs of equal length are decided by their first differing digit, and firstDiff keeps
            // only that one.
            while (pos1 < string1.length() && pos2 < string2.length() && isDigitCp(string1.codePointAt(pos1)) && isDigitCp(string2.codePointAt(pos2))) {
                if (firstDiff == 0) {
                    firstDiff = string1.codePointAt(pos1) - string2.codePointAt(pos2);
                }
                pos1++;
                pos2++;
            }
            // The longer run wins whatever firstDiff holds, so "123" sorts after "99".
            if (pos1 < string1.length() && isDigitCp(string1.codePointAt(pos1))) {
                return 1;
            }
            if (pos2 < string2.length() && isDigitCp(string2.codePointAt(pos2))) {
                return -1;
            }
            if (firstDiff != 0) {
                return firstDiff;
            }
        }
        return 0;
    }

    /**
     * Letters weigh their own code point. Other non-digits weigh more than any letter, and '~'
     * weighs -1, below even an ended string.
     */
    private static int charWeight(int cp) {
        if (isDigitCp(cp)) {
            return 0;
        }
        if (isLetterCp(cp)) {
            return cp;
        }
        if (cp == '~') {
            return -1;
        }
        return Character.MAX_CODE_POINT + cp + 1;
    }
}
