/*
 * STAND-IN for outside code (the licence manager), which is not served with this project.
 * It always refuses: it grants no licence and no evaluation days.
 */
package ilog.jlm;

/**
 * Stand-in for the licence manager's utilities. Only the members that the library calls are
 * present.
 */
public final class JlmUtilities {

    private JlmUtilities() {
    }

    /**
     * Returns the number of evaluation days left. This stand-in grants none: always 0.
     */
    public static int getEvalDaysLeft() {
        return 0;
    }
}
