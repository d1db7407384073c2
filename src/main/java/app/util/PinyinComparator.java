package app.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/** Orders labels as a Chinese reader would: Latin letters alphabetically, Han characters by their pinyin. */
public class PinyinComparator implements Comparator<String> {

    private final Collator collator = Collator.getInstance(Locale.SIMPLIFIED_CHINESE);

    @Override
    public int compare(String a, String b) {
        return collator.compare(a, b);
    }
}
