// Stand-in for io.rong.message.ImageMessage of the chat SDK: an image message body.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
    private final Uri thumUri;

    public ImageMessage(Uri thumUri) {
        this.thumUri = thumUri;
    }

    public Uri getThumUri() {
        return thumUri;
    }
}
