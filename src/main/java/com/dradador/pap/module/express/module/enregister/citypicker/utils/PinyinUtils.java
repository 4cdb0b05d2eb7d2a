package com.dradador.pap.module.express.module.enregister.citypicker.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PinyinUtils {
    /**
     * 获取pinyin 的首字母
     *
     * @param pinyin the pinyin string
     * @return the upper-case first letter, or a section label for non-letter input
     */
    public static String getFirstLetter(String pinyin) {
        String pinyinFirstWord;
        // Null or empty input returns the "定位" label instead of throwing.
        if(TextUtils.isEmpty(pinyin)){
            pinyinFirstWord = "定位";
        }else{
            // Only the first character counts. For example, "beijing" gives "B", "0x" gives "定位"
            // and "1x" gives "热门". Any other non-letter also falls back to "定位".
            pinyinFirstWord = pinyin.substring(0,1);
            Pattern p = Pattern.compile("^[A-Za-z]+$");
            if (p.matcher(pinyinFirstWord).matches()){
                pinyinFirstWord = pinyinFirstWord.toUpperCase();
            }else if("0".equals(pinyinFirstWord)){//定位城市
                pinyinFirstWord = "定位";
            }else if("1".equals(pinyinFirstWord)){//热门城市
                pinyinFirstWord = "热门";
            }else{
                pinyinFirstWord = "定位";
            }
        }
        return pinyinFirstWord;
    }
}
