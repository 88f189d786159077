// Stand-in for Fresco (its native image pipeline cannot load here): what a SimpleDraweeView shows.
package com.facebook.drawee.interfaces;

public interface DraweeController {
}
