/*
 * String helpers: null-or-empty checks, a value-against-list test, null-tolerant equality, HTML to
 * styled text, first-letter capitals, Base64 decoding, a little-endian two-byte char encoding,
 * lenient number parsing with fallbacks, price text and strikethrough spans. The nested
 * StringCodec and TextFormat classes hold no state, so every method can be called on its own.
 */
package com.dorvabex.lib.utils;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.Base64;

import java.util.Locale;

public class StringUtils {

  public static boolean isEmpty(CharSequence s) {
    // A null value and a zero-length value are both empty, so later null checks can rely on this
    // one call.
    return s == null || s.toString().equals("");
  }

  public static boolean isNotEmpty(String s) {
    return !StringUtils.isEmpty(s);
  }

  public static boolean isNotAnyOf(CharSequence s, CharSequence... sources) {
    // An empty value or a null source array gives false rather than true. A null element inside
    // sources simply never matches.
    if (isEmpty(s) || sources == null) {
      return false;
    }
    for (CharSequence src : sources) {
      // Matching uses s.equals(src), so the CharSequence type matters: a String never equals a
      // StringBuilder holding the same text.
      if (s.equals(src)) {
        return false;
      }
    }
    return true;
  }

  /**
   * true if s1 equals s2 or they're both empty.
   */
  public static boolean equalsOrBothEmpty(String s1, String s2) {
    if (isEmpty(s1) && isEmpty(s2)) {
      // 相等
      return true;
    }
    // Reaching here means at most one side is empty. The call runs on a non-empty side, so equals
    // is never invoked on null. For example, s1 null and s2 "a" gives "a".equals(null), which is
    // false.
    if (isNotEmpty(s1)) {
      return s1.equals(s2);
    } else {
      return s2.equals(s1);
    }
  }
  
  public static CharSequence fromHtml(String html) {
    // Null or empty input returns "" without calling Html.fromHtml.
    return isEmpty(html) ? "" : Html.fromHtml(html);
  }

  public static CharSequence formatHtml(String format, Object... args) {
    // Arguments are formatted with the default locale first, and the finished string is then
    // parsed as HTML.
    return fromHtml(String.format(Locale.getDefault(), format, args));
  }
  
  /**
   * 字符串首字母大写
   */
  public static String capitalize(String str) {
    // str must be non-null and non-empty, because index 0 is read directly. For example, "hello"
    // becomes "Hello", and only that first char changes.
    char[] chars = str.toCharArray();
    chars[0] = Character.toUpperCase(chars[0]);
    return String.valueOf(chars);
  }

/**
 * 
 * 编码转换工具类
 * 
 */
 
    public static class StringCodec {
    
        /**
        * Base64解码
        * 
        */
        public static String  decodeBase64(String str) {
            byte[] b = Base64.decode(str,Base64.DEFAULT);
            // The decoded bytes become text through the platform default charset.
            return new String(b);
        }
        
        /**
         * 每个字符转换为两个字节，低字节在前
         */
        public static byte[] charsToBytes(String str) {
            
            byte[] bytes = new byte[str.length() * 2];
            int j = 0;
            for (char c : str.toCharArray()) {
                // Each UTF-16 char is written low byte first, then high byte, so the output is
                // UTF-16LE with no byte-order mark. For example, 'A' (0x0041) gives 0x41, 0x00. A
                // surrogate pair is written as two separate units.
                bytes[j++] = (byte) (c & 0xFF);
                bytes[j++] = (byte) (c >> 8);
            }
            return bytes;
             
          }
    
    }
     
   public static class TextFormat {
       
       
        public static Integer parseIntOrDefault(Object object, Integer defaultInt) {
            Integer i = 0;
            try {
                // A null object, or text that fails to parse, lands in the catch block, which
                // returns the caller's default. That default may itself be null. For example,
                // "12a" yields defaultInt.
                i = Integer.parseInt(object.toString());
            } catch (Exception e) {
                i = defaultInt;
            }
            return i;
        }

        public static Float parseFloatOrDefault(Object object, Float defaultFloat) {
            Float f = 0f;
            try {
                f = Float.parseFloat(object.toString());
            } catch (Exception e) {
                f = defaultFloat;
            }
            return f;
        }

        public static Long parseLongOrDefault(Object object, Long defaultLong) {
            Long l = 0L;
            try {
                l = Long.parseLong(object.toString());
            } catch (Exception e) {
                l = defaultLong;
            }
            return l;
        }

        public static Double parseDoubleOrDefault(Object object, Double defaultDouble) {
            Double d = 0d;
            try {
                d = Double.parseDouble(object.toString());
            } catch (Exception e) {
                d = defaultDouble;
            }
            return d;
        }

        /**
         * The output has a fullwidth yen/yuan sign and two decimals, and the separator follows the
         * default locale. For example, 3.5 gives "￥3.50", or "￥3,50" in a comma-decimal locale.
         */
        public static String formatPrice(double price) {
            return String.format(Locale.getDefault(), "\uffe5%.2f", price);
        }

        public static SpannableString strikeThrough(String s) {
            SpannableString sp = new SpannableString(s);
            // The span covers the whole string, from 0 to its length.
            sp.setSpan(new StrikethroughSpan(), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sp;
        }
    }
}
