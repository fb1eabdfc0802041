// Stand-in for the NIM SDK's NotificationAttachment.
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.sdk.msg.constant.NotificationType;

public abstract class NotificationAttachment implements MsgAttachment {
    private final NotificationType type;

    protected NotificationAttachment(NotificationType type) {
        this.type = type;
    }

    public NotificationType getType() {
        return type;
    }

    // team notifications are made by the server stand-in, never packed
    @Override
    public String toJson(boolean send) {
        return null;
    }
}
