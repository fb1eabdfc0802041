// Stand-in for the NIM SDK's ImageAttachment: the image stays a local file (no upload).
package com.netease.nimlib.sdk.msg.attachment;

public class ImageAttachment implements MsgAttachment {
    private final String path;

    public ImageAttachment(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getThumbPath() {
        return path;
    }

    public String getUrl() {
        return path;
    }

    public String getThumbUrl() {
        return path;
    }

    @Override
    public String toJson(boolean send) {
        return null;
    }
}
