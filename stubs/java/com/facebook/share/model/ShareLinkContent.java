// Stand-in for the Facebook Android SDK (only what this project calls): a shared link.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent extends ShareContent {
    private final String contentTitle;
    private final Uri contentUrl;
    private final String contentDescription;
    private final Uri imageUrl;

    private ShareLinkContent(Builder builder) {
        this.contentTitle = builder.contentTitle;
        this.contentUrl = builder.contentUrl;
        this.contentDescription = builder.contentDescription;
        this.imageUrl = builder.imageUrl;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public Uri getImageUrl() {
        return imageUrl;
    }

    public static class Builder {
        private String contentTitle;
        private Uri contentUrl;
        private String contentDescription;
        private Uri imageUrl;

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
