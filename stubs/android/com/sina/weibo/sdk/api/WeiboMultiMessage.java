// Stand-in for the Weibo SDK 4.x (served only as the incompatible 11.x): a share message.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
