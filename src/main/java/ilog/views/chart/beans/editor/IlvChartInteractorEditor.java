package ilog.views.chart.beans.editor;

import ilog.views.chart.IlvChartInteractor;

import java.beans.PropertyEditorSupport;

/**
 * The editor of the interactors of a chart. Its text is the class names of the interactors
 * separated by commas; a name with no package is that of a class of
 * <code>ilog.views.chart.interactor</code>. Setting a text creates new interactors with the
 * constructors that take no argument. An empty text is no interactor.
 */
public class IlvChartInteractorEditor extends PropertyEditorSupport
{
    private static final String PACKAGE = "ilog.views.chart.interactor."; // NLS-SUPPRESSION

    @Override
    public String getAsText()
    {
        IlvChartInteractor[] interactors = (IlvChartInteractor[])getValue();
        if (interactors == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < interactors.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            String name = interactors[i].getClass().getName();
            sb.append(name.startsWith(PACKAGE) && name.indexOf('.', PACKAGE.length()) == -1
                      ? name.substring(PACKAGE.length()) : name);
        }
        return sb.toString();
    }

    /**
     * @throws IllegalArgumentException If a name is not that of an interactor class that can
     * be created.
     */
    @Override
    public void setAsText(String text) throws IllegalArgumentException
    {
        String[] names = (text == null || text.trim().length() == 0)
            ? new String[0] : text.split(",");
        IlvChartInteractor[] interactors = new IlvChartInteractor[names.length];
        for (int i = 0; i < names.length; i++) {
            String name = names[i].trim();
            if (name.indexOf('.') == -1) {
                name = PACKAGE + name;
            }
            try {
                interactors[i] = (IlvChartInteractor)Class.forName(name)
                    .getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("Not an interactor: " + names[i].trim(), e); // NLS-SUPPRESSION
            }
        }
        setValue(interactors);
    }
}
