package com.evtara.cts.iptv.companion.sdk.stb.command;

import android.util.Xml;

import com.evtara.cts.iptv.companion.sdk.stb.impl.PairedSTBImpl;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A command sent to a paired box over HTTP through the STBCommandSender. Commands are written as
 * an "op=..." query, e.g. "op=hello".
 */
public abstract class STBBaseCommand {

    /**
     * Runs on the command executor's thread. Must tell the callback of the outcome, except when
     * the sender returns null because the error handler dealt with the error.
     */
    protected abstract void executeWithSender(PairedSTBImpl stb, CommandCallback callback,
                                              STBCommandSender sender, STBCommandErrorHandler errorHandler);

    /**
     * Sends a command whose answer carries nothing to read.
     */
    protected static void sendWithoutAnswer(String commandUri, PairedSTBImpl stb, CommandCallback callback,
                                            STBCommandSender sender, STBCommandErrorHandler errorHandler) {
        try {
            if (sender.sendCommandToSTB(stb, commandUri, errorHandler) != null) {
                callback.success();
            }
        } catch (CommandException e) {
            callback.failure(e);
        }
    }

    /**
     * Reads the attributes of the answer's element, which must be the first child of the
     * "response" root, e.g. {@code <response><info awake="1"/></response>}.
     */
    protected static Map<String, String> readAnswerAttributes(String answerXml, String element) throws CommandException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(answerXml));
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "response");
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, element);
            Map<String, String> attributes = new HashMap<>();
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
            }
            return attributes;
        } catch (XmlPullParserException | IOException e) {
            throw new CommandException("Unable to parse " + element + " response", e);
        }
    }
}
