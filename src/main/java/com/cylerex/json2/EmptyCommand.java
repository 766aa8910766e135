package com.cylerex.json2;

/**
 * A chat-server message that carries no fields: the app server's EmptyCommand under this package's FcsCommand.
 * Subclasses name the operation.
 */
public abstract class EmptyCommand extends com.cylerex.json.EmptyCommand implements FcsCommand {
}
