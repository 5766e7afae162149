package ilog.views.util.servlet.internal;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;

/**
 * Helpers of the servlets that serve popup menus and actions.
 */
public class IlvPopupMenuUtil {

    /**
     * Returns the values of a request parameter that holds a list: the values are separated
     * by commas, each one URL-encoded (so that it may hold commas itself). A missing or empty
     * parameter gives an empty array.
     */
    public static String[] extractParameterFromRequest(HttpServletRequest request,
                                                       String name) {
        String value = request.getParameter(name);
        if (value == null || value.length() == 0) {
            return new String[0];
        }
        String[] values = value.split(",", -1);
        try {
            for (int i = 0; i < values.length; i++) {
                values[i] = URLDecoder.decode(values[i], "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }
}
