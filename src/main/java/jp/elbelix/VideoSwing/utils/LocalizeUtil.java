/*
 * Maps the device's default locale to a short language code, falling back to English for any
 * language other than Japanese, Korean or Chinese. The two methods differ only for Japanese:
 * getLang returns jp, which goes into the FAQ page path, while getStoreLang returns ja.
 */
package jp.elbelix.VideoSwing.utils;

import java.util.Locale;

public class LocalizeUtil {
    public static String getLang() {

        String lang = "en";//基本英語にする

        //端末のデフォルトの言語指定をチェック
        Locale locale = Locale.getDefault();
        String deviceLanguage = locale.getLanguage();
        if(deviceLanguage.equals("ja")){    //日本語
            lang = "jp";
        }else if (deviceLanguage.equals("ko")) { //韓国語
            lang = "ko";
        }else if (deviceLanguage.equals("zh")) { //中国語
            //繁体字か簡体字か
            String country = Locale.getDefault().getCountry();
            //台湾は繁体字
            if(country.equals("TW")){
                // Only Taiwan gets traditional Chinese: zh_TW gives zh-tw, while zh_CN or zh_HK
                // give zh.
                lang = "zh-tw";
            }else{
                lang = "zh";
            }
        }else{
            //それ以外だった場合も英語
        }

        return lang;
    }

    public static String getStoreLang() {

        String lang = "en";//基本英語にする

        //端末のデフォルトの言語指定をチェック
        Locale locale = Locale.getDefault();
        String deviceLanguage = locale.getLanguage();
        if(deviceLanguage.equals("ja")){    //日本語
            lang = "ja";
        }else if (deviceLanguage.equals("ko")) { //韓国語
            lang = "ko";
        }else if (deviceLanguage.equals("zh")) { //中国語
            //繁体字か簡体字か
            String country = Locale.getDefault().getCountry();
            //台湾は繁体字
            if(country.equals("TW")){
                lang = "zh-tw";
            }else{
                lang = "zh";
            }
        }else{
            //それ以外だった場合も英語
        }

        return lang;
    }
}
