/*
 * Packs a peek kind and a random flag into one int. The base value keeps bit 0 clear,
 * getFinalValue sets bit 0 when the type is random, and getTypeFromFinalValue splits an int back
 * apart the same way.
 */
package com.ralnevia.spot.database;

public enum PeekTypeLocal {
    Normal(0, false),
    RandomNormal(0, true),
    Note(2, false),
    RandomNote(2, true);

    private int value = 0;
    private boolean isRandom = false;

    PeekTypeLocal(int value, boolean isRandom) {
        this.value = value;
        this.isRandom = isRandom;
    }

    public int getValue() {
        return value;
    }

    public boolean isRandom() {
        return isRandom;
    }

    public int getFinalValue() {
        int finalValue = value;
        // For example, RandomNote gives 2 | 1 = 3, Normal gives 0 and RandomNormal gives 1.
        if(isRandom) {
            finalValue |= 1;
        }
        return finalValue;
    }

    private static PeekTypeLocal createInstance(int value, boolean isRandom) {
        checkType(value);
        for(PeekTypeLocal peektype: values()) {
            if(peektype.value == value && peektype.isRandom == isRandom) {
                return peektype;
            }
        }
        // Input with no match, for example final value 4 or 5, falls back to Normal and drops the
        // random flag.
        return PeekTypeLocal.Normal;
    }

    public static PeekTypeLocal getTypeFromFinalValue(int value) {
        boolean mIsRandom = false;
        if((value & 0x01) != 0) {
            mIsRandom = true;
        }
        int computeType = value;
        if(mIsRandom) {
            computeType = computeType &(~1);
        }
        return createInstance(computeType, mIsRandom);
    }

    // Performs no validation.
    private static void checkType(long value) {
    }
}
