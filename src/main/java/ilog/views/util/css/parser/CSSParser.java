/*
 * Turns style sheet text into Rule objects by reading one string with a cursor that all the
 * private readers share and advance. parse calls parseRule until only blanks and comments remain.
 * parseRule reads a comma-separated list of selectors through parseSelector, parseSimpleSelector
 * and parseAttribute, then the declaration block through parseValue. next advances the cursor and
 * counts newlines, so the line in each IlvStylingException matches the text.
 */
package ilog.views.util.css.parser;

import ilog.views.util.styling.IlvCSSAttributeSelector;
import ilog.views.util.styling.IlvCSSSelector;
import ilog.views.util.styling.IlvStylingException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the rules of a style sheet. The syntax is that of CSS rules: selectors made of types,
 * <code>#id</code>, <code>.class</code>, attribute tests <code>[name op value]</code> (op one
 * of <code>= ~= |= &lt; &lt;= &gt; &gt;= !=</code>) and <code>:pseudo-class</code>es, linked by
 * spaces (descendant) or <code>&gt;</code> (child), listed with commas; then a block of
 * <code>property: value;</code> declarations. Values may be quoted with <code>'</code> or
 * <code>"</code> (a backslash escapes the next character); a <code>;</code> inside brackets or
 * parentheses does not end a value. Comments are <code>/* ... *&#47;</code>.
 */
public class CSSParser {

    private final String text;
    private final String source;
    /**
     * Index of the next unread character; it only moves forward.
     */
    private int pos;
    /**
     * Counted from 1 by next; used in error messages and as the starting line of each rule.
     */
    private int line = 1;

    private CSSParser(String text, String source) {
        this.text = text;
        this.source = source;
    }

    /**
     * Parses a style sheet.
     * @param text The text of the style sheet.
     * @param source The name of the style sheet, for error messages.
     * @param order The position of the first rule in the style sheets; the rules get the
     *        following positions.
     * @return The rules, in the order of the text.
     * @throws IlvStylingException If the text is not a well-formed style sheet.
     */
    public static Rule[] parse(String text, String source, int order) throws IlvStylingException {
        CSSParser p = new CSSParser(text, source);
        List rules = new ArrayList();
        // An empty or comment-only text gives an empty array.
        while (true) {
            p.skipBlanks();
            if (p.pos >= p.text.length()) {
                break;
            }
            p.parseRule(rules);
        }
        Rule[] result = (Rule[]) rules.toArray(new Rule[rules.size()]);
        // Orders are given after parsing, in text order: with order 10 and three rules they get
        // 10, 11 and 12, and a list a, b gives consecutive orders.
        for (int i = 0; i < result.length; i++) {
            result[i].order = order + i;
        }
        return result;
    }

    private IlvStylingException error(String message) {
        return new IlvStylingException(source + ", line " + line + ": " + message);
    }

    private char peek() {
        // At the end of the text this returns (char) -1, which is U+FFFF, instead of throwing.
        return pos < text.length() ? text.charAt(pos) : (char) -1;
    }

    /**
     * Unlike peek this fails at the end; it is the only place that counts lines, so stepping over
     * a newline any other way leaves line behind.
     */
    private char next() throws IlvStylingException {
        if (pos >= text.length()) {
            throw error("unexpected end of style sheet");
        }
        char c = text.charAt(pos++);
        if (c == '\n') {
            line++;
        }
        return c;
    }

    /** Skips white space and comments. */
    private void skipBlanks() throws IlvStylingException {
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (Character.isWhitespace(c)) {
                next();
            } else if (text.startsWith("/*", pos)) {
                int end = text.indexOf("*/", pos + 2);
                if (end < 0) {
                    throw error("unclosed comment");
                }
                // Steps through next instead of jumping to end + 2 so that newlines inside the
                // comment are counted.
                while (pos < end + 2) {
                    next();
                }
            } else {
                break;
            }
        }
    }

    private static boolean isNameChar(char c) {
        // Any character above 127 counts, so non-ASCII names need no escape.
        return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c > 127;
    }

    private String readName(String what) throws IlvStylingException {
        int start = pos;
        while (pos < text.length() && (isNameChar(text.charAt(pos)) || text.charAt(pos) == '\\')) {
            // A backslash takes the following character into the name whatever it is, so a\.b
            // reads as one name; a backslash that is the last character of the text is kept.
            if (text.charAt(pos) == '\\' && pos + 1 < text.length()) {
                pos++;
            }
            pos++;
        }
        if (start == pos) {
            throw error("expected " + what + " at '" + excerpt() + "'");
        }
        return unescape(text.substring(start, Math.min(pos, text.length())));
    }

    private String excerpt() {
        return text.substring(pos, Math.min(text.length(), pos + 20));
    }

    /**
     * Drops each backslash and keeps the next character as it is: a\.b becomes a.b.
     */
    private static String unescape(String s) {
        if (s.indexOf('\\') < 0) {
            return s;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                c = s.charAt(++i);
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** Reads a quoted string at the current position and returns its contents. */
    private String readString() throws IlvStylingException {
        // Only the opening quote character closes the string, so inside "it's" the other quote is
        // plain text.
        char quote = next();
        StringBuffer sb = new StringBuffer();
        while (true) {
            // An unescaped newline before the closing quote is an error; an escaped one is read by
            // next and kept.
            if (pos >= text.length() || peek() == '\n') {
                throw error("unclosed string");
            }
            char c = next();
            if (c == quote) {
                return sb.toString();
            }
            if (c == '\\') {
                c = next();
            }
            sb.append(c);
        }
    }

    private void parseRule(List rules) throws IlvStylingException {
        // Read before the selectors, after parse skipped the leading blanks, so a rule's line is
        // that of its first selector.
        int ruleLine = line;
        List selectors = new ArrayList();
        while (true) {
            selectors.add(parseSelector());
            skipBlanks();
            char c = peek();
            if (c == ',') {
                next();
                skipBlanks();
            } else if (c == '{') {
                next();
                break;
            } else {
                throw error("expected '{' at '" + excerpt() + "'");
            }
        }
        // Each selector of a list gets its own Rule with the same line: a, b { x: 1 } gives two
        // rules with one x declaration each.
        Rule[] group = new Rule[selectors.size()];
        for (int i = 0; i < group.length; i++) {
            group[i] = new Rule((IlvCSSSelector[]) selectors.get(i), ruleLine);
        }
        // One list per rule, and one Declaration object per rule, so setValue on the declaration
        // of one rule leaves the others unchanged.
        List[] declarations = new List[group.length];
        for (int i = 0; i < group.length; i++) {
            declarations[i] = new ArrayList();
        }
        while (true) {
            skipBlanks();
            char c = peek();
            if (c == '}') {
                next();
                break;
            }
            // Stray semicolons, such as ;; or one just before }, are skipped.
            if (c == ';') {
                next();
                continue;
            }
            // Tested after the brace and semicolon cases because peek does not fail at the end.
            if (pos >= text.length()) {
                throw error("missing '}'");
            }
            int start = pos;
            // The name runs to a colon, semicolon, brace or blank, so any other character, even a
            // quote, belongs to it; a:b and a : b both parse.
            while (pos < text.length() && ":;{}".indexOf(text.charAt(pos)) < 0
                   && !Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
            String property = text.substring(start, pos);
            if (property.length() == 0) {
                throw error("expected a property name at '" + excerpt() + "'");
            }
            skipBlanks();
            if (peek() != ':') {
                throw error("expected ':' after '" + property + "'");
            }
            next();
            String value = parseValue();
            for (int i = 0; i < group.length; i++) {
                declarations[i].add(new Declaration(property, value));
            }
        }
        for (int i = 0; i < group.length; i++) {
            group[i].setDeclarations((Declaration[]) declarations[i].toArray(
                new Declaration[declarations[i].size()]));
            rules.add(group[i]);
        }
    }

    /**
     * Reads a value up to the ';' or '}' that ends it. Quoted parts lose their quotes.
     */
    private String parseValue() throws IlvStylingException {
        skipBlanks();
        StringBuffer sb = new StringBuffer();
        // Nesting of parentheses and brackets: inside them ; and } belong to the value, so
        // url(a;b) stays whole.
        int depth = 0;
        while (true) {
            if (pos >= text.length()) {
                throw error("missing '}'");
            }
            char c = peek();
            if (depth == 0 && (c == ';' || c == '}')) {
                break;
            }
            if (c == '{') {
                throw error("unexpected '{' in a value");
            }
            // Quoted text is appended without quotes or escapes, so 'a;b' gives a;b, and brackets
            // inside it do not change depth.
            if (c == '\'' || c == '"') {
                sb.append(readString());
                continue;
            }
            if (text.startsWith("/*", pos)) {
                skipBlanks();
                sb.append(' ');
                continue;
            }
            if (c == '(' || c == '[') {
                depth++;
            } else if ((c == ')' || c == ']') && depth > 0) {
                depth--;
            }
            sb.append(next());
        }
        // Removes the blanks before the ending ; or } and the space left by a trailing comment.
        return sb.toString().trim();
    }

    /** Reads a selector: simple selectors linked by combinators. */
    private IlvCSSSelector[] parseSelector() throws IlvStylingException {
        List chain = new ArrayList();
        // Each simple selector carries the combinator that links it to the one before; the first
        // has none before it and gets DESCENDANT.
        int transition = IlvCSSSelector.DESCENDANT;
        while (true) {
            chain.add(parseSimpleSelector(transition));
            // Tells whether blanks followed the simple selector: a b gives DESCENDANT, a>b gives
            // CHILD, and a character such as ( right after a selector is an error.
            int before = pos;
            skipBlanks();
            char c = peek();
            // At the end of the text the selector ends here; parseRule then reports the missing
            // brace.
            if (c == ',' || c == '{' || pos >= text.length()) {
                break;
            }
            if (c == '>') {
                next();
                skipBlanks();
                transition = IlvCSSSelector.CHILD;
            } else if (pos > before) {
                transition = IlvCSSSelector.DESCENDANT;
            } else {
                throw error("unexpected '" + c + "' in a selector");
            }
        }
        return (IlvCSSSelector[]) chain.toArray(new IlvCSSSelector[chain.size()]);
    }

    private IlvCSSSelector parseSimpleSelector(int transition) throws IlvStylingException {
        String type = null;
        String id = null;
        List classes = new ArrayList();
        List attributes = new ArrayList();
        List pseudo = new ArrayList();
        char c = peek();
        if (c == '*') {
            next();
        } else if (isNameChar(c)) {
            type = readName("a type");
        }
        // A lone * matches any type and leaves type null; any becomes true once something was
        // read.
        boolean any = type != null || c == '*';
        while (true) {
            c = peek();
            if (c == '#') {
                next();
                id = readName("an id");
            } else if (c == '.') {
                next();
                classes.add(readName("a class"));
            } else if (c == ':') {
                next();
                pseudo.add(readName("a pseudo-class"));
            } else if (c == '[') {
                next();
                attributes.add(parseAttribute());
            } else {
                break;
            }
            any = true;
        }
        // Nothing was read, as with a comma or brace at the start of a selector.
        if (!any) {
            throw error("expected a selector at '" + excerpt() + "'");
        }
        return new IlvCSSSelector(type, id,
                                  (String[]) classes.toArray(new String[classes.size()]),
                                  (IlvCSSAttributeSelector[]) attributes.toArray(
                                      new IlvCSSAttributeSelector[attributes.size()]),
                                  (String[]) pseudo.toArray(new String[pseudo.size()]),
                                  transition);
    }

    private IlvCSSAttributeSelector parseAttribute() throws IlvStylingException {
        skipBlanks();
        String name = readName("an attribute name");
        String[] ops = IlvCSSAttributeSelector.OPERATORS;
        skipBlanks();
        int comparator = -1;
        // Tries the operators from index NOT_EQUALS down to 1 and keeps the longest text that
        // matches at pos; among matches of the same length the higher index, tried first, stays.
        for (int i = IlvCSSAttributeSelector.NOT_EQUALS; i > 0; i--) {
            String op = ops[i];
            if (text.startsWith(op, pos)
                && (comparator < 0 || op.length() > ops[comparator].length())) {
                comparator = i;
            }
        }
        String value = null;
        // No operator makes a bare [name] test, and value stays null.
        if (comparator < 0) {
            comparator = IlvCSSAttributeSelector.EXISTS;
        } else {
            pos += ops[comparator].length();
            skipBlanks();
            char c = peek();
            if (c == '\'' || c == '"') {
                value = readString();
            } else {
                // An unquoted value stops at ] or a blank, so [a=b c] reads b and then fails at c
                // because ] is expected.
                int start = pos;
                while (pos < text.length() && text.charAt(pos) != ']'
                       && !Character.isWhitespace(text.charAt(pos))) {
                    pos++;
                }
                value = text.substring(start, pos);
                if (value.length() == 0) {
                    throw error("expected a value after '" + name + ops[comparator] + "'");
                }
            }
            skipBlanks();
        }
        if (peek() != ']') {
            throw error("expected ']' after attribute '" + name + "'");
        }
        next();
        return new IlvCSSAttributeSelector(name, comparator, value);
    }
}
