// Stand-in for io.rong.message.RichContentMessage of the chat SDK (the app only tests for it).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
}
