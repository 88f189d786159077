/*
 * Fixed paths under a spot folder on external storage, computed once when the class loads;
 * TEMP_DIR ends with a slash so that CAPTURE_FILE names the hidden file .capture inside it.
 */
package com.ralnevia.spot.utils;

import android.os.Environment;

public class StoragePaths {
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory()+"/spot";
    public static final String FACE_DIR = ROOT_DIR +"/face";
    public static final String TEMP_DIR = ROOT_DIR + "/temp/";
    public static final String MY_INFO_DIR = ROOT_DIR + "/my_info";
    public static final String MY_CODE_DIR = ROOT_DIR +"/mycode";
    public static final String CAPTURE_FILE = TEMP_DIR+".capture";


}
