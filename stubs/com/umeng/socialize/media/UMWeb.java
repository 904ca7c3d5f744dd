// Stand-in for the UMeng share SDK (no social clients on this device), written from this app's callers; a link card to share.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
        super(url);
    }
}
