package ilog.views.util.cssbeans;

import java.util.ArrayList;
import java.util.List;

/**
 * What became of the declarations applied to a bean: the messages of those that could not be
 * applied (a value that does not convert to the property type, a setter that failed).
 */
public class IlvApplicableDeclarationsStatus {

    private final List errors = new ArrayList();

    public IlvApplicableDeclarationsStatus() {
    }

    void addError(String message) {
        errors.add(message);
    }

    /** Returns the messages of the declarations that could not be applied. */
    public List getErrors() {
        return errors;
    }
}
