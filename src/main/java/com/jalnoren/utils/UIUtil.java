package com.jalnoren.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class UIUtil {

    private static final List<String> LANGUAGES = Arrays.asList("zh", "en", "ja", "ko", "fr", "de", "es", "ru");

    /**
     * 语言编号：表中下标加1，表外的语言为0
     */
    public static int getLanguageInt() {
        // "fr" is at index 4, so French gives 5. An unlisted language such as "it" gets -1 from
        // indexOf, which gives 0.
        return LANGUAGES.indexOf(Locale.getDefault().getLanguage()) + 1;
    }
}
