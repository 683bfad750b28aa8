/*
 * Tests whether the whole input matches the regex; null input gives false.
 */
package com.galsabex.xiaoliangshipments.driver.util;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegExpUtil {

	public static boolean match(String regex, String input) {
		return input != null && Pattern.matches(regex, input);
	}
}
