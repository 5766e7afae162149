package ilog.views.chart.rwc.styling.scripting;

import ilog.views.chart.rwc.styling.IlvTranslationUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

/**
 * Utilities to write ECMAScript code for the client.
 */
public class IlvECMAScriptUtil {

    /**
     * Returns the expression that reads a field of a client object, as in
     * <code>Marker.SQUARE</code>.
     * @param object The name of the client object.
     * @param field The name of the field, or <code>null</code>.
     * @return The expression, or <code>null</code> when the field is <code>null</code> or not
     *         a name.
     */
    public static String toFieldReference(String object, String field) {
        if (field == null) {
            return null;
        }
        if (!isIdentifier(field)) {
            IlvTranslationUtil.logger.log(Level.WARNING, "Not a field name: {0}. Ignoring.", field);
            return null;
        }
        return object + "." + field;
    }

    private static boolean isIdentifier(String s) {
        if (s.length() == 0 || !Character.isJavaIdentifierStart(s.charAt(0))) {
            return false;
        }
        for (int i = 1; i < s.length(); i++) {
            if (!Character.isJavaIdentifierPart(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces each value of a map (but <code>null</code>) by the string literal of its text.
     */
    public static void convertValuesToStringLiterals(Map map) {
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (entry.getValue() != null) {
                entry.setValue(toStringLiteral(entry.getValue().toString()));
            }
        }
    }

    /**
     * Returns the ECMAScript string literal of a text.
     */
    public static String toStringLiteral(String text) {
        StringBuffer buf = new StringBuffer(text.length() + 2);
        buf.append('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' || c == '\\') {
                buf.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c > 0x7e) {
                String hex = Integer.toHexString(c | 0x10000).substring(1);
                buf.append("\\u").append(hex);
            } else {
                buf.append(c);
            }
        }
        return buf.append('"').toString();
    }
}
