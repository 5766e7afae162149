/*
 * Static helpers that turn CSS-style text into Java values for chart styling. getProperty picks a
 * declaration's value by name. getReferenceID and getFunctionInvocation parse values that start
 * with "@". getEditor maps a component-type/property key to a PropertyEditor, building it on first
 * use and caching it in the shared static propertyEditors map. The two resolveValue overloads
 * convert text through an editor, then fall back to a single-String constructor and finally to the
 * raw string. collectArrayElement fills a list from indexed property names, and the toString
 * overloads print selectors back as CSS text.
 */
package ilog.views.chart.rwc.styling;

import ilog.views.util.styling.IlvCSSAttributeSelector;
import ilog.views.util.styling.IlvCSSDeclaration;
import ilog.views.util.styling.IlvCSSSelector;

import java.beans.PropertyEditor;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;

public class IlvCSSUtil {
    
    /**
     * Parameter list used by resolveValue to find a constructor that takes exactly one String.
     */
    static final Class[] stringArgTypes = new Class[]{
        String.class
    };
    
    static final Class[] noArgTypes = new Class[0];
    
    /**
     * Keys have the form componentType-propertyName. Each value starts as a class name and is
     * replaced by an editor instance the first time getEditor succeeds for that key. Lookup is
     * exact, so a "*-" key is found only when the component type passed in is literally "*".
     */
    static Map propertyEditors = new HashMap();
    static{
        propertyEditors.put("*-renderingType", "ilog.views.chart.beans.editor.IlvRendererTypeEditor");
        propertyEditors.put("chart-type", "ilog.views.chart.beans.editor.IlvChartTypeEditor");
        propertyEditors.put("chartScale-skipLabelMode", "ilog.views.chart.beans.editor.IlvSkipLabelModeEditor");
        propertyEditors.put("timeSteps-unit", "ilog.views.chart.beans.editor.IlvTimeUnitEditor");
        propertyEditors.put("*-color", "ilog.views.util.beans.editor.IlvColorPropertyEditor");
        propertyEditors.put("*-dimension", "ilog.views.util.beans.editor.IlvDimensionPropertyEditor");
        propertyEditors.put("*-interval", "ilog.views.chart.beans.editor.IlvDataIntervalEditor");
        propertyEditors.put("*-insets", "ilog.views.util.beans.editor.IlvInsetsPropertyEditor");
        propertyEditors.put("*-endCap", "ilog.views.util.beans.editor.IlvEndCapPropertyEditor");
        propertyEditors.put("*-lineJoin", "ilog.views.util.beans.editor.IlvLineJoinPropertyEditor");
        propertyEditors.put("*-font", "ilog.views.util.beans.editor.IlvFontPropertyEditor");
        
    }
    
    /**
     * Utility method looking up a property in an array of {@link IlvCSSDeclaration}.
     * @param styles The array.
     * @param name The name of the property.
     * @return The property value or null if the property could not be found.
     */
    public static String getProperty(IlvCSSDeclaration[] styles,
        String name){
        if(name == null){
            throw new IllegalArgumentException("property must be non null");
        }
        String result = null;
        IlvCSSDeclaration style;
        // The loop does not stop at the first match, so the last declaration wins. For example,
        // color red followed by color blue yields "blue". An empty array yields null.
        for(int i = 0; i < styles.length; i++){
            style = styles[i];
            if(name.equals(style.getProperty())){
                result = style.getValue();
            }
        }
        return result;
    }
    
    /**
     * Accepts only the prefixes "@+", "@=" and "@#", and returns the text after those two
     * characters. For example, "@#axis1" gives "axis1", while "@-axis1" or "axis1" give null.
     */
    public static String getReferenceID(String value){
        if(value == null || value.length() < 2){
            return null;
        }
        if(value.charAt(0) != '@'){
            return null;
        }
        switch(value.charAt(1)){
        case '+':
        case '=':
        case '#':
            return value.substring(2);
        default:
            return null;
        }

    }
    
    /**
     * Parses "@|name(p1,p2,...)" into an array holding the name followed by each parameter.
     * Tracing "@|max(a,b)": the prefix is stripped, then the state machine reads "max", "(", "a",
     * ",", "b", ")" and returns {"max","a","b"}. Spaces are kept, so "f(a, b)" gives " b". A call
     * with no arguments such as "f()" is rejected, because a parameter is required after "(".
     */
    public static String[] getFunctionInvocation(String value){
        if(value == null || !value.startsWith("@|")){
            return null;
        }
        value = value.substring(2);

        final int expectFname = 0;
        final int expectOpenParen = 1;
        final int expectParam = 2;
        final int expectNeParamOrCloseParen = 3;
        final int expectNothing = 4;
        int state = expectFname;
        String token;
        
        List params = new ArrayList();
        
        // Delimiters are returned as tokens so the state machine can check them. Each
        // nextToken(delims) call also switches the tokenizer's delimiter set. Inside the
        // parentheses only "," and ")" split tokens, so a "(" there stays part of the parameter
        // text.
        StringTokenizer st = new StringTokenizer(value, "(", true);
        while(st.hasMoreTokens()){
            switch(state){
            // Any token left after the closing ")" lands here, so trailing text such as "f(a)x" is
            // rejected.
            case expectNothing:
                throw new IllegalArgumentException("Malformed function invocation: " + value);
            case expectFname:
                token = st.nextToken("(");
                if("(".equals(token)){
                    throw new IllegalArgumentException("Expected the function name, but was: \"" + token + "\"");
                }else{
                    params.add(token);
                    state = expectOpenParen;
                }
                break;
            case expectOpenParen:
                token = st.nextToken("(");
                if("(".equals(token)){
                    state = expectParam;
                }else{
                    throw new IllegalArgumentException("Expected \"(\", but was: \"" + token + "\"");
                }
                break;
            case expectParam:
                token = st.nextToken(",)");
                if(",".equals(token) || ")".equals(token)){
                    throw new IllegalArgumentException("Expected a parameter, but was: \"" + token + "\"");
                }else{
                    params.add(token);
                    state = expectNeParamOrCloseParen;
                }
                break;
            case expectNeParamOrCloseParen:
                token = st.nextToken(",)");
                if(",".equals(token)){
                    state = expectParam;
                }else if(")".equals(token)){
                    state = expectNothing;
                }else{
                    throw new IllegalArgumentException("Expected \",\" or \")\", but was: " + token);
                }
                break;
            default:
                throw new IllegalStateException("Unexpected state: " + state);
            }
        }
        // Catches input that ends early. "@|f(a" stops while still waiting for "," or ")", and
        // "@|" alone never leaves the function-name state; both throw.
        if(state != expectNothing){
            throw new IllegalArgumentException("Malformed function invocation: " + value);
        }
        return (String[])params.toArray(new String[params.size()]);
    }
    
    /**
     * Retrieve a PropertyEditor for the given component type and property name.
     * @param componentType
     * @param propertyName
     * @return A PropertyEditor instance or null if none available.
     */
    public static PropertyEditor getEditor(String componentType, String propertyName){
        
        // The key is built as componentType-propertyName, so getEditor("chart", "type") looks up
        // "chart-type" and yields the chart type editor.
        StringBuffer propertyKey = new StringBuffer(componentType);
        propertyKey.append("-");
        propertyKey.append(propertyName);
        String key = propertyKey.toString();
        Object o = propertyEditors.get(key);
        PropertyEditor pe = null;
        // A String here means the editor has not been built yet. After it is built, later calls
        // for the same key reuse that single instance. If building fails, the error is logged,
        // null is returned and the class name stays in the map, so the next call tries again. An
        // unknown key gives null through the else branch.
        if(o instanceof String){
            try {
                pe = (PropertyEditor)Class.forName((String)o).newInstance();
                propertyEditors.put(key, pe);
            } catch (ClassNotFoundException e) {
                IlvTranslationUtil.logger.log(Level.SEVERE, "", e);
            } catch (SecurityException e) {
                IlvTranslationUtil.logger.log(Level.SEVERE, "", e);
            } catch (IllegalArgumentException e) {
                IlvTranslationUtil.logger.log(Level.SEVERE, "", e);
            } catch (InstantiationException e) {
                IlvTranslationUtil.logger.log(Level.SEVERE, "", e);
            } catch (IllegalAccessException e) {
                IlvTranslationUtil.logger.log(Level.SEVERE, "", e);
            }
        }else{
            pe = (PropertyEditor) o;
        }
        return pe;
    }
    
    public static Object resolveValue(Class type, String stringValue, IlvTranslationContext context){
        // Null or empty text resolves to null for every type, and String targets skip reflection.
        if(stringValue == null || stringValue.length() == 0){
            return null;
        }
        if(type == String.class){
            return stringValue;
        }
        // Try using a constructor with a single string argument.
        try {
            // For example, Integer.class with "42" calls new Integer("42"). When no usable
            // constructor exists, or the constructor throws, the error is logged and execution
            // falls through to return the plain string. The result may therefore not be an
            // instance of type.
            Constructor ctor = type.getDeclaredConstructor(stringArgTypes);
            return ctor.newInstance(new Object[]{stringValue});
        } catch (SecurityException e) {
            IlvTranslationUtil.logger.log(Level.SEVERE, "", e);
        } catch (NoSuchMethodException e) {
            IlvTranslationUtil.logger.log(Level.SEVERE, "", e);
        } catch (IllegalArgumentException e) {
            IlvTranslationUtil.logger.log(Level.SEVERE, "", e);
        } catch (InstantiationException e) {
            IlvTranslationUtil.logger.log(Level.SEVERE, "", e);
        } catch (IllegalAccessException e) {
            IlvTranslationUtil.logger.log(Level.SEVERE, "", e);
        } catch (InvocationTargetException e) {
            IlvTranslationUtil.logger.log(Level.SEVERE, "", e);
        }
        // Return the string itself.
        return stringValue;
    }
    
    /**
     * Resolve the given text to an instance of the specified class using the PropertyEditor.
     * @param propertyEditor
     * @param type If the property editor cannot handle the string, try resolving using the type directly.
     * @param text
     * @param context
     * @return The instance of type, null or the text as a string..
     */
    public static Object resolveValue(PropertyEditor propertyEditor, Class type, String text, IlvTranslationContext context){
        // Only an IllegalArgumentException from setAsText triggers the constructor fallback. Any
        // other exception from the editor reaches the caller.
        try{
            propertyEditor.setAsText(text);
            return propertyEditor.getValue();
        }catch(IllegalArgumentException iae){
            return resolveValue(type, text, context);
        }
    }
    
    /**
     * A utility method to collect array elements.
     * @param propertyName The property's name
     * @param value The property's value
     * @param elements The resulting array
     * @throws IllegalArgumentException If an error occurs.
     */
    public static void collectArrayElement(String propertyName, String value, List elements) throws IllegalArgumentException {
        // The index is read between the first "[" and the next "]". For "colors[2]" with value
        // "red" and an empty list, the list becomes [null, null, "red"]. Text after "]" is
        // ignored, and a missing bracket or a non-numeric index is reported with the same message.
        int bopen = propertyName.indexOf("[");
        if(bopen == -1){
            throw new IllegalArgumentException("Property should have the form: name[index]");
        }
        int bclose;
        String indexText = propertyName.substring(bopen + 1);
        bclose = indexText.indexOf("]");
        if(bclose == -1){
            throw new IllegalArgumentException("Property should have the form: name[index]");
        }
        int index = 0;
        try{
            index = Integer.parseInt(
                indexText.substring(0, bclose)
            );
        }catch(NumberFormatException nfe){
            throw new IllegalArgumentException("Property should have the form: name[index]");
        }
        // The list is padded with nulls so that set() has a slot at index. Gaps left by indices
        // that are never given stay null, and an existing entry at index is overwritten.
        for(int i = elements.size(); i < index + 1; i++){
            elements.add(null);
        }
        elements.set(index, value);
    }
    
    /**
     * Obtains the CSS representation of the provided selectors.
     * @param selectors The selectors.
     * @return The CSS representation.
     */
    public static String toString(IlvCSSSelector[] selectors) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // Selectors are printed in array order at indent 0 into one buffer. This method adds no
        // separator of its own between them.
        for (int i = 0; i < selectors.length; i++) {
            IlvCSSSelector selector = selectors[i];
            selector.printCSS(pw, 0);
        }
        return sw.toString();
    }
    
    /**
     * Obtains the CSS representation of the provided attribute selector as a string.
     * @param attributeSelector The attribute selector.
     * @return The CSS representation of the provided attribute selector.
     */
    public static String toString(IlvCSSAttributeSelector attributeSelector) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        attributeSelector.printCSS(pw, 0);
        return sw.toString();
    }

}
