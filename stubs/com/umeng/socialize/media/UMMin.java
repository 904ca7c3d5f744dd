// Stand-in for the UMeng share SDK (no social clients on this device), written from this app's callers; a mini-program card to share, with a web link as fallback.
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {
    private String path;

    public UMMin(String url) {
        super(url);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** The mini-program's account; no client here opens it. */
    public void setUserName(String userName) {
    }
}
