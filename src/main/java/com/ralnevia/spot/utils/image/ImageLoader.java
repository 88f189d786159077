package com.ralnevia.spot.utils.image;

import com.ralnevia.spot.utils.ImageLoader2;

/** The image loader under the name some files use. */
public class ImageLoader extends ImageLoader2 {
}
