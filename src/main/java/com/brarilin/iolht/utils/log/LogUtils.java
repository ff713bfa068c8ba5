/*
 * Sends messages to logcat under one fixed tag, at the level given by a LogConstant code. Null and
 * empty messages are replaced by LogConstant placeholders, so a line is always written. The
 * two-argument i puts its tag inside the message text rather than using it as the logcat tag.
 * formatMessage turns an XMPP stanza into indented text for these logs.
 */
package com.brarilin.iolht.utils.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jivesoftware.smack.packet.Stanza;

/**
 * The SDK's logcat output, under one tag.
 */
public class LogUtils {
    private static final String TAG = "IOL_SDK";

    public static void i(String msg) {
        printLog(LogConstant.I, msg);
    }

    public static void i(String tag, String msg) {
        printLog(LogConstant.I, tag + ": " + msg);
    }

    public static void d(String msg) {
        printLog(LogConstant.D, msg);
    }

    public static void w(String msg) {
        printLog(LogConstant.W, msg);
    }

    public static void e(String msg) {
        printLog(LogConstant.E, msg);
    }

    public static void e(int msg) {
        printLog(LogConstant.E, String.valueOf(msg));
    }

    /**
     * The stanza's XML, indented one element per line; the raw XML if it cannot be indented.
     */
    public static String formatMessage(Stanza stanza) {
        if (stanza == null) {
            return LogConstant.NULL_TIPS;
        }
        String xml = stanza.toXML().toString();
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            // This key is namespaced, so a transformer that does not recognise it ignores it and
            // keeps its default indentation.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            StringWriter out = new StringWriter();
            transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(out));
            // Starts the output with a line separator so the indented XML begins on its own line,
            // after the logcat prefix.
            return LogConstant.LINE_SEPARATOR + out.toString();
        } catch (Exception e) {
            // On any failure, such as XML the parser rejects, the stanza's unformatted XML is
            // returned instead.
            return xml;
        }
    }

    /**
     * type is matched against LogConstant codes; any other value logs at info level.
     */
    private static void printLog(int type, String msg) {
        if (msg == null) {
            msg = LogConstant.NULL_TIPS;
        } else if (TextUtils.isEmpty(msg)) {
            msg = LogConstant.DEFAULT_MESSAGE;
        }
        switch (type) {
            case LogConstant.W:
                Log.w(TAG, msg);
                break;
            case LogConstant.E:
                Log.e(TAG, msg);
                break;
            case LogConstant.D:
                Log.d(TAG, msg);
                break;
            default:
                Log.i(TAG, msg);
                break;
        }
    }
}
