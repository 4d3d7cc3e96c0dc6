/*
 * Converts Chinese text to pinyin with pinyin4j, always lowercase and without tone marks. Each
 * character is handled on its own. A Chinese character becomes the first reading the library lists
 * for it, so a character with several readings always takes reading [0], and any other character
 * is copied. toPinyin and toPinyinString give whole syllables, while toPinyinInitials gives only
 * the first letter of each.
 */
package com.pelverix.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {

    /**
     * 返回拼音
     * @param src
     * @return
     */
    public static String toPinyin(String src){
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, e.g. "绿" gives "lv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        // Surrounding whitespace is trimmed, and only characters in the range 4E00–9FA5 are looked
        // up, e.g. "中国" gives "zhongguo".
        char[] strChar = src.trim().toCharArray();
        String result = "";

        try {
            for(int i = 0;i<strChar.length;i++){
                if(Character.toString(strChar[i]).matches("[\\u4E00-\\u9FA5]+")){
                    String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(strChar[i],format);
                    result+=pinyin[0];
                }else{
                    result+= Character.toString(strChar[i]);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
            badHanyuPinyinOutputFormatCombination.printStackTrace();
        }
        return result;
    }

    /**
     * 获取拼音首字母
     * @param src
     * @return
     */
    public static String toPinyinInitials(String src){
        char[] srcChar;
        srcChar=src.toCharArray();
        StringBuffer stringBuffer = new StringBuffer();
        String[] aTempChar;
        HanyuPinyinOutputFormat defaultFormat= new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for(int i=0; i<srcChar.length;i++)
        {
            // Characters with a code above 128 are looked up and others are copied unchanged; a
            // lookup that returns null adds nothing.
            if(srcChar[i]>128)
            {
                try
                {
                    aTempChar= PinyinHelper.toHanyuPinyinStringArray(srcChar[i],defaultFormat);
                    if(aTempChar!=null)
                    {
                        stringBuffer.append(aTempChar[0].charAt(0));
                    }
                }
                catch(BadHanyuPinyinOutputFormatCombination combination)
                {
                    combination.printStackTrace();
                }
            }
            else{
                stringBuffer.append(srcChar[i]);
            }
        }
        // \W strips everything except letters, digits and underscore, so "中国 A1!" becomes "zg A1!"
        // and then "zgA1".
        String brief=(stringBuffer.toString()).replaceAll("\\W", "").trim();
        return brief;
    }


    /**
     * 获取拼音
     * @param src
     * @return
     */
    public static String toPinyinString(String src){
        char[] srcChar;
        srcChar=src.toCharArray();
        StringBuffer stringBuffer = new StringBuffer();
        String[] aTempChar;
        // No ü form is set, unlike toPinyin, so the library default applies; the input is neither
        // trimmed nor filtered, e.g. "中国 A" gives "zhongguo A".
        HanyuPinyinOutputFormat defaultFormat= new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for(int i=0; i<srcChar.length;i++)
        {
            if(srcChar[i]>128)
            {
                try
                {
                    aTempChar= PinyinHelper.toHanyuPinyinStringArray(srcChar[i],defaultFormat);
                    if(aTempChar!=null)
                    {
                        stringBuffer.append(aTempChar[0]);
                    }
                }
                catch(BadHanyuPinyinOutputFormatCombination combination)
                {
                    combination.printStackTrace();
                }
            }
            else{
                stringBuffer.append(srcChar[i]);
            }
        }
        return stringBuffer.toString();
    }
}
