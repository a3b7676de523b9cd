/*
 * Stand-in for ShareSDK's Platform. No client app is here to share through: a platform's client
 * counts as installed only once setClientValid(true) is called, share keeps the params it was
 * given, and the listener hears the answer set in answer (complete unless told otherwise).
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_SHARE = 9;
    public static final int COMPLETE = 1;
    public static final int ERROR = 2;
    public static final int CANCEL = 3;

    public int answer = COMPLETE;
    public ShareParams shared;
    private boolean clientValid;
    private PlatformActionListener listener;

    public boolean isClientValid() {
        return clientValid;
    }

    public void setClientValid(boolean clientValid) {
        this.clientValid = clientValid;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        shared = params;
        if (listener == null) {
            return;
        }
        if (answer == COMPLETE) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        } else if (answer == CANCEL) {
            listener.onCancel(this, ACTION_SHARE);
        } else {
            listener.onError(this, ACTION_SHARE, new Exception("share failed"));
        }
    }

    /** What is shared, by name: title, text, imageUrl, shareType, titleUrl, url. */
    public static class ShareParams extends HashMap<String, Object> {
        public void setTitle(String title) {
            put("title", title);
        }

        public void setText(String text) {
            put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            put("imageUrl", imageUrl);
        }

        public void setShareType(int shareType) {
            put("shareType", shareType);
        }

        public void setTitleUrl(String titleUrl) {
            put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            put("url", url);
        }
    }
}
