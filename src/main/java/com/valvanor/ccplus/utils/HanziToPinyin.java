package com.valvanor.ccplus.utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 汉字转拼音首字母。
 * The common Chinese characters (GB2312 level 1) are ordered by pinyin in GB2312, so the code of
 * a character tells the first letter of its pinyin.
 */
public class HanziToPinyin {

    /** GB2312 codes at which each first letter starts, and the code just past the last one. */
    private static final int[] LETTER_STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
            0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCFF4, 0xD1B9, 0xD4D1, 0xD7FA};

    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    private static HanziToPinyin instance;

    public static class Token {
        /** Letters, digits and other characters that need no conversion. */
        public static final int LATIN = 1;
        /** A Chinese character whose pinyin letter was found. */
        public static final int PINYIN = 2;
        /** A character that could not be converted; pinyin is the character itself. */
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        /** The upper-case first letter of the pinyin for PINYIN, else the source text. */
        public String pinyin;

        public Token(int type, String source, String pinyin) {
            this.type = type;
            this.source = source;
            this.pinyin = pinyin;
        }
    }

    public static synchronized HanziToPinyin getInstance() {
        if (instance == null) {
            instance = new HanziToPinyin();
        }
        return instance;
    }

    /**
     * One token per Chinese character; a run of other characters makes one LATIN token. For "张san" this gives "Z" and "san".
     */
    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c < 0x80 || !Character.isLetter(c)) {
                latin.append(c);
                continue;
            }
            addLatin(tokens, latin);
            String source = String.valueOf(c);
            String letter = firstLetter(c);
            if (letter != null) {
                tokens.add(new Token(Token.PINYIN, source, letter));
            } else {
                tokens.add(new Token(Token.UNKNOWN, source, source));
            }
        }
        addLatin(tokens, latin);
        return tokens;
    }

    private static void addLatin(ArrayList<Token> tokens, StringBuilder latin) {
        if (latin.length() > 0) {
            tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
            latin.setLength(0);
        }
    }

    private static String firstLetter(char c) {
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        if (bytes.length != 2) {
            return null;
        }
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        for (int i = 0; i < LETTERS.length(); i++) {
            if (code >= LETTER_STARTS[i] && code < LETTER_STARTS[i + 1]) {
                return String.valueOf(LETTERS.charAt(i));
            }
        }
        return null;
    }
}
