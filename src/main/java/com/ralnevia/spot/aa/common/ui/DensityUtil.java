package com.ralnevia.spot.aa.common.ui;

/**
 * Same helper as DensityUtils under the shorter name.
 */
public class DensityUtil extends DensityUtils {
}
