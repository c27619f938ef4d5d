/*
 * Whole-string character-range checks and pinyin initials built on pinyin4j. converterToFirstSpell
 * builds a fresh toneless, lower-case format on each call and keeps the first letter of the first
 * reading of each character.
 */
package com.lantedex.wjh.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin helpers (pinyin4j).
 */
public class PingYinUtil {

	/** Only Chinese characters. */
	public static boolean isHZ(String str) {
		// Empty input gives false, since + needs at least one character; a single character
		// outside the range, even a space, fails the whole string.
		return str != null && str.matches("[\\u4e00-\\u9fa5]+");
	}

	/** Only Latin letters. */
	public static boolean isZM(String str) {
		return str != null && str.matches("[a-zA-Z]+");
	}

	/** The first pinyin letter (lower case) of each Chinese character; other characters stay as they are. */
	public static String converterToFirstSpell(String str) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			String[] spells = null;
			try {
				spells = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// pinyin4j gives null for characters it cannot read, such as digits, so those are
			// copied unchanged: "北京A1" gives "bjA1". A null str throws NullPointerException.
			sb.append(spells != null && spells.length > 0 ? spells[0].charAt(0) : c);
		}
		return sb.toString();
	}
}
