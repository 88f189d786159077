/*
 * Single parameterless completion hook for a card-generation step.
 */
package com.ralnevia.spot.utils.callback;

public interface GenerateCardCallBack {
    void done();
}
