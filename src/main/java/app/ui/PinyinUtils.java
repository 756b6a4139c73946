/*
 * Converts text to uppercase pinyin without tones, character by character, through one pinyin4j
 * output format built in the constructor and shared by every call. The results feed letter indexes
 * and sorting.
 */
package app.ui;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j），用于字母索引和排序
 */
public class PinyinUtils {

    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static PinyinUtils instance;

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinUtils() {
        // Only case and tone are set, so ü keeps the library's default form.
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static PinyinUtils getInstance() {
        if (instance == null) {
            instance = new PinyinUtils();
        }
        return instance;
    }

    /**
     * "北京" gives "BEIJING". Each character takes its first reading; other characters are kept
     * as they are.
     */
    public String getPinyin(String text) {
        StringBuilder result = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                // Gives null for characters that have no pinyin, such as letters, digits and
                // punctuation.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is a valid combination
            }
            if (readings != null && readings.length > 0) {
                // A character with several readings keeps only the first, which may not be the one
                // meant in context; "A北1" gives "ABEI1".
                result.append(readings[0]);
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }
}
