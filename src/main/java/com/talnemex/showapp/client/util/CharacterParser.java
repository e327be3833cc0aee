/*
 * Turns Chinese text into toneless pinyin through pinyin4j, using one output format that the
 * constructor sets up.
 */
package com.talnemex.showapp.client.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转换成拼音（pinyin4j，多音字按其词库取词的读音），其他字符原样保留
 */
public class CharacterParser {
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public CharacterParser() {
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 绿 gives lv.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/** 小写无声调的拼音，如 "重庆" → "chongqing"，"1号街" → "1haojie" */
	public String getSelling(String chs) {
		try {
			// The empty separator joins the syllables directly, and true keeps non-Chinese
			// characters. If the format is rejected, the input comes back unchanged.
			return PinyinHelper.toHanYuPinyinString(chs, format, "", true);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
			return chs;
		}
	}
}
