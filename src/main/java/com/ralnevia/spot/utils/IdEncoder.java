package com.ralnevia.spot.utils;

/**
 * Encodes ids and numbers for share links, QR codes and the mini-program scene: the value XOR the
 * salt of the encoder's kind, written in base 36. The server decodes with the same salts
 * (kind 1: 0x2F6A3B1D, kind 2: 0x51C7E29B, any other kind: 0x1D3F5A7C).
 */
public class IdEncoder {
    private final long salt;

    public IdEncoder(int kind) {
        salt = kind == 1 ? 0x2F6A3B1DL : kind == 2 ? 0x51C7E29BL : 0x1D3F5A7CL;
    }

    public String encode(long value) {
        return Long.toString(value ^ salt, 36);
    }
}
