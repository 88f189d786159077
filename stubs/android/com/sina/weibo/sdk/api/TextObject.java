// Stand-in for the Weibo SDK 4.x (served only as the incompatible 11.x): text part of a share.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
