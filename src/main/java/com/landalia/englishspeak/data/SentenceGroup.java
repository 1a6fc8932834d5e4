package com.landalia.englishspeak.data;

/**
 * Sentences read one after another, an English sentence and its Chinese translation. The content
 * is the sentences one per line, as a row shows them and as history records them.
 */
public class SentenceGroup {
    private String content;

    public SentenceGroup(String content) {
        this.content = content;
    }

    public String[] getSentences() {
        return content.split("\n");
    }

    public String getContent() {
        return content;
    }

    /**
     * True when the text is made of Chinese characters only, as the first character of a
     * sentence that a Chinese voice should read.
     */
    public static boolean isChinese(String text) {
        return text.matches("[\\u4e00-\\u9fff]+");
    }
}
