// Stand-in for io.rong.imlib.model.MessageContent of the chat SDK: the base of every message body.
package io.rong.imlib.model;

public abstract class MessageContent {
}
