package com.ralnevia.spot.aa.common.util;

import com.ralnevia.spot.aa.common.ui.DateZodiacUtils;

/**
 * Counter formatting (1.2K, 3M...), the same formatCount as DateZodiacUtils.
 */
public class CountFormatter extends DateZodiacUtils {
}
