/*
 * Low-level helpers for reading PDB files. They include fixed-width integer readers over a
 * RandomAccessFile, a mapping from encoding code to charset name, and a fallback that fills a
 * missing charset in PdbMetaInfo by detection. A table also turns a numeric language/sublanguage
 * pair into a short language code string. All methods are static and keep no state beyond the log
 * tag. The readers advance the file pointer by the bytes they consume, so callers must seek to the
 * right offset first and call them in field order.
 */
package pdb;

import com.core.sdk.core.LogUtil;

import java.io.EOFException;
import java.io.RandomAccessFile;

public class PdbUtil
{
    /**
     * Log tag, the simple class name "PdbUtil", used by ensureCharset.
     */
    private static final String TAG = PdbUtil.class.getSimpleName();
    
    /**
     * Reads two bytes as an unsigned big-endian value in 0..65535; for example, bytes 0x01 0x02
     * give 258.
     */
    public static int readShort(RandomAccessFile randomAccessFile) throws Exception
    {
        int ch1 = randomAccessFile.read();
        int ch2 = randomAccessFile.read();
        
        // RandomAccessFile.read returns -1 at end of file, and OR-ing in a -1 sets the sign bit,
        // so a negative result means either byte was missing. The first byte is still consumed
        // when only the second is missing.
        if ((ch1 | ch2) < 0)
        {
            throw new EOFException();
        }
        
        // Each byte is 0..255, so shifting the high one by 8 and adding the low one never
        // overflows.
        return (ch1 << 8) + (ch2 << 0);
    }
    
    /**
     * Reads four bytes big-endian into a signed int. For example, 0x00 0x00 0x01 0x00 gives 256,
     * while 0xFF 0xFF 0xFF 0xFE gives -2 because the first byte lands in the sign bit.
     */
    public static int readInt(RandomAccessFile randomAccessFile) throws Exception
    {
        int ch1 = randomAccessFile.read();
        int ch2 = randomAccessFile.read();
        int ch3 = randomAccessFile.read();
        int ch4 = randomAccessFile.read();
        
        // Same end-of-file test over all four bytes; by the time it fails, up to three bytes may
        // already have been consumed.
        if ((ch1 | ch2 | ch3 | ch4) < 0)
        {
            throw new EOFException();
        }
        
        return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
    }
    
    /**
     * Little-endian counterpart of readInt, where the first byte read is the lowest. Bytes 0x00
     * 0x01 0x00 0x00 give 256, and 0x01 0x00 0x00 0x00 give 1.
     */
    public static int readIntLE(RandomAccessFile randomAccessFile) throws Exception
    {
        int ch1 = randomAccessFile.read();
        int ch2 = randomAccessFile.read();
        int ch3 = randomAccessFile.read();
        int ch4 = randomAccessFile.read();
        
        // Same assembly as readInt with the byte order reversed, so the fourth byte supplies the
        // sign.
        return (ch1) + (ch2 << 8) + (ch3 << 16) + (ch4 << 24);
    }
    
    /**
     * Maps only two encoding codes: 1252 to "CP1252" and 65001 to "UTF-8". Any other value throws
     * IllegalArgumentException naming the code, so callers must expect that exception.
     */
    public static String getCharsetName(int encodeCode)
    {
        switch (encodeCode)
        {
            case 1252:
                return "CP1252";
            case 65001:
                return "UTF-8";
        }
        
        throw new IllegalArgumentException("unknown encode=" + encodeCode);
    }
    
    /**
     * Runs charset detection on the file named fileName only when the metadata charset is null or
     * blank, where whitespace-only counts as blank after trim. The same metaInfo instance is
     * returned, changed in place.
     */
    public static PdbMetaInfo ensureCharset(PdbMetaInfo metaInfo, String fileName) throws Exception
    {
        if (metaInfo.getCharset() == null || metaInfo.getCharset().trim().length() == 0)
        {
            CharsetDetector detector = new CharsetDetector();
            detector.setSource(fileName);
            
            String charsetName = detector.getCharsetName();
            LogUtil.e(TAG, "charsetName=[" + charsetName + "]");
            
            // The detector's result is logged and stored as returned, even if null or blank;
            // nothing here substitutes a default.
            metaInfo.setCharset(charsetName);
        }
        
        if (metaInfo.getCharset() != null && metaInfo.getCharset().trim().length() == 0)
        {
        }
        
        return metaInfo;
    }
    
    /**
     * Returns "" for any language number without a case. That covers 0, negatives, gaps such as
     * 48, 49, 51, 61, 85, 92, 102, 103 and 105, and every value above 141. The sublanguage is
     * consulted only for 26 and 46 and ignored for all other numbers.
     */
    public static String getLanguageCode(int language, int sublanguage)
    {
        String languageCode = "";
        switch (language)
        {
            // Numbers 1 through 47 each have a case. Each maps to one code, except 26 and 46,
            // which depend on the sublanguage.
            case 1:
                languageCode = "ar";
                break;
            
            case 2:
                languageCode = "bg";
                break;
            
            case 3:
                languageCode = "ca";
                break;
            
            case 4:
                languageCode = "zh";
                break;
            
            case 5:
                languageCode = "cs";
                break;
            
            case 6:
                languageCode = "da";
                break;
            
            case 7:
                languageCode = "de";
                break;
            
            case 8:
                languageCode = "el";
                break;
            
            case 9:
                languageCode = "en";
                break;
            
            case 10:
                languageCode = "es";
                break;
            
            case 11:
                languageCode = "fi";
                break;
            
            case 12:
                languageCode = "fr";
                break;
            
            case 13:
                languageCode = "he";
                break;
            
            case 14:
                languageCode = "hu";
                break;
            
            case 15:
                languageCode = "is";
                break;
            
            case 16:
                languageCode = "it";
                break;
            
            case 17:
                languageCode = "ja";
                break;
            
            case 18:
                languageCode = "ko";
                break;
            
            case 19:
                languageCode = "nl";
                break;
            
            case 20:
                languageCode = "no";
                break;
            
            case 21:
                languageCode = "pl";
                break;
            
            case 22:
                languageCode = "pt";
                break;
            
            case 23:
                languageCode = "rm";
                break;
            
            case 24:
                languageCode = "ro";
                break;
            
            case 25:
                languageCode = "ru";
                break;
            
            case 26:
            {
                // Number 26 splits three ways: sublanguage 4 or 16 gives "hr", 20, 32 or 120 gives
                // "bs", and any other value, including 0, gives "sr". For example, (26, 20)
                // returns "bs" and (26, 8) returns "sr".
                switch (sublanguage)
                {
                    case 4:
                    case 16:
                        languageCode = "hr";// Croatian
                        break;
                    case 32:
                    case 20:
                    case 120:
                        languageCode = "bs";// Bosnian
                        break;
                    default:
                        languageCode = "sr";// Serbian
                        break;
                }
            }
            // The inner breaks leave only the nested switch. This break ends case 26; without it,
            // control would fall into case 27 and the code would be overwritten with "sk".
            break;
            
            case 27:
                languageCode = "sk";
                break;
            
            case 28:
                languageCode = "sq";
                break;
            
            case 29:
                languageCode = "sv";
                break;
            
            case 30:
                languageCode = "th";
                break;
            
            case 31:
                languageCode = "tr";
                break;
            
            case 32:
                languageCode = "ur";
                break;
            
            case 33:
                languageCode = "id";
                break;
            
            case 34:
                languageCode = "uk";
                break;
            
            case 35:
                languageCode = "be";
                break;
            
            case 36:
                languageCode = "sl";
                break;
            
            case 37:
                languageCode = "et";
                break;
            
            case 38:
                languageCode = "lv";
                break;
            
            case 39:
                languageCode = "lt";
                break;
            
            case 40:
                languageCode = "tg";
                break;
            
            case 41:
                languageCode = "fa";
                break;
            
            case 42:
                languageCode = "vi";
                break;
            
            case 43:
                languageCode = "hy";
                break;
            
            case 44:
                languageCode = "az";
                break;
            
            case 45:
                languageCode = "eu";
                break;
            
            case 46:
                // Only sublanguage 8 gives "dsb"; every other sublanguage, including 0, gives
                // "wen".
                languageCode = sublanguage == 8 ? "dsb" : "wen";
                break;
            
            case 47:
                languageCode = "mk";
                break;
            
            // From here on the listed numbers are sparse. Each case still maps to exactly one
            // code, whatever the sublanguage.
            case 50:
                languageCode = "tn";
                break;
            
            case 52:
                languageCode = "xh";
                break;
            
            case 53:
                languageCode = "zu";
                break;
            
            case 54:
                languageCode = "af";
                break;
            
            case 55:
                languageCode = "ka";
                break;
            
            case 56:
                languageCode = "fo";
                break;
            
            case 57:
                languageCode = "hi";
                break;
            
            case 58:
                languageCode = "mt";
                break;
            
            case 59:
                languageCode = "se";
                break;
            
            case 60:
                languageCode = "ga";
                break;
            
            case 62:
                languageCode = "ms";
                break;
            
            case 63:
                languageCode = "kk";
                break;
            
            case 64:
                languageCode = "ky";
                break;
            
            case 65:
                languageCode = "sw";
                break;
            
            case 66:
                languageCode = "tk";
                break;
            
            case 67:
                languageCode = "uz";
                break;
            
            case 68:
                languageCode = "tt";
                break;
            
            case 69:
                languageCode = "bn";
                break;
            
            case 70:
                languageCode = "pa";
                break;
            
            case 71:
                languageCode = "gu";
                break;
            
            case 72:
                languageCode = "or";
                break;
            
            case 73:
                languageCode = "ta";
                break;
            
            case 74:
                languageCode = "te";
                break;
            
            case 75:
                languageCode = "kn";
                break;
            
            case 76:
                languageCode = "ml";
                break;
            
            case 77:
                languageCode = "as";
                break;
            
            case 78:
                languageCode = "mr";
                break;
            
            case 79:
                languageCode = "sa";
                break;
            
            case 80:
                languageCode = "mn";
                break;
            
            case 81:
                languageCode = "bo";// Tibetan
                break;
            
            case 82:
                languageCode = "cy";
                break;
            
            case 83:
                languageCode = "kh";// Khmer
                break;
            
            case 84:
                languageCode = "lo";// Lao
                break;
            
            case 86:
                languageCode = "gl";
                break;
            
            case 87:
                languageCode = "kok";// Konkani
                break;
            
            case 88:
                languageCode = "mni";
                break;
            
            case 89:
                languageCode = "sd";
                break;
            
            case 90:
                languageCode = "syr";
                break;
            
            case 91:
                languageCode = "si";// Sinhala
                break;
            
            case 93:
                languageCode = "iu";// Inuktitut
                break;
            
            case 94:
                languageCode = "am";// Amharic
                break;
            
            case 95:
                languageCode = "tzm";// Atlas
                break;
            
            case 96:
                languageCode = "ks";
                break;
            
            case 97:
                languageCode = "ne";// Nepali
                break;
            
            case 98:
                languageCode = "fy";// Frisian
                break;
            
            case 99:
                languageCode = "ps";// Pashto
                break;
            
            case 100:
                languageCode = "fil";// Filipino
                break;
            
            case 101:
                languageCode = "dv";// Divehi
                break;
            
            case 104:
                languageCode = "ha";// Hausa
                break;
            
            case 106:
                languageCode = "yo";// Yoruba
                break;
            
            case 107:
                languageCode = "quz";// Quechua
                break;
            
            case 108:
                languageCode = "ns";// Sepedi
                break;
            
            case 109:
                languageCode = "ba";// Bashkir
                break;
            
            case 110:
                languageCode = "lb";// Luxembourgish
                break;
            
            case 111:
                languageCode = "kl";// Greenlandic
                break;
            
            case 112:
                languageCode = "ig";// Igbo
                break;
            
            case 115:
                languageCode = "ti";// Tigrinya
                break;
            
            case 120:
                languageCode = "yi";
                break;
            
            case 122:
                languageCode = "arn";// Mapudungun
                break;
            
            case 124:
                languageCode = "moh";// Mohawk
                break;
            
            // Returns "be", the same code as 35, so a returned "be" cannot tell the two numbers
            // apart.
            case 126:
                languageCode = "be";
                break;
            
            case 128:
                languageCode = "ug";// Uyghur
                break;
            
            case 129:
                languageCode = "mi";// Maori
                break;
            
            case 130:
                languageCode = "oc";// Occitan
                break;
            
            case 131:
                languageCode = "co";// Corsican
                break;
            
            case 132:
                languageCode = "gsw";// Alsatian
                break;
            
            case 133:
                languageCode = "sah";// Yakut
                break;
            
            case 134:
                languageCode = "qut";// K'iche'
                break;
            
            case 135:
                languageCode = "rw";// Kinyarwanda
                break;
            
            case 136:
                languageCode = "wo";// Wolof
                break;
            
            case 140:
                languageCode = "prs";// Dari
                break;
            
            case 141:
                languageCode = "mg";
                break;
        }
        
        return languageCode;
    }
}
