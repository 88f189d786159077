package com.ralnevia.spot.utils;

/** Encodes request parameters (mini-program scene, card links) the same way as IdEncoder. */
public class ParamEncoder extends IdEncoder {
    public ParamEncoder(int kind) {
        super(kind);
    }
}
