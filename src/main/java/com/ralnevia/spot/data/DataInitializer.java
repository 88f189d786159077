package com.ralnevia.spot.data;

import com.ralnevia.spot.database.GreenDaoDBHelper;

/**
 * Opens the local database ahead of the first query, so screens that read it right after
 * calling init do not pay for opening and upgrading it.
 */
public class DataInitializer {

    public static void init() {
        GreenDaoDBHelper.getInstance();
    }
}
