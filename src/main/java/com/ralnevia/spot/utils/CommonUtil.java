package com.ralnevia.spot.utils;

/** The name some files use for AppUtils; its static fields and methods are AppUtils'. */
public class CommonUtil extends AppUtils {
}
