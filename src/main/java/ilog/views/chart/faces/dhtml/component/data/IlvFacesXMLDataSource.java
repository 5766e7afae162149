package ilog.views.chart.faces.dhtml.component.data;

import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.xml.IlvXMLDataSource;
import ilog.views.chart.faces.component.data.IlvFacesDataSource;
import ilog.views.chart.faces.dhtml.renderkit.IlvXMLDataSourceRenderer;
import ilog.views.faces.internalutil.IlvResourceUtil;

import java.net.MalformedURLException;

import javax.faces.FacesException;

/**
 * A data source component that reads the XML data file named by its <code>filename</code>
 * attribute (a path in the web application, or a URL).
 */
public class IlvFacesXMLDataSource extends IlvFacesDataSource {

    /** Creates a component rendered by {@link IlvXMLDataSourceRenderer}. */
    public IlvFacesXMLDataSource() {
        setRendererType(IlvXMLDataSourceRenderer.getRendererType());
    }

    /** Returns the component type. */
    public static String getComponentType() {
        return IlvFacesXMLDataSource.class.getName();
    }

    @Override
    public String getFamily() {
        return IlvFacesXMLDataSource.class.getName();
    }

    /** Returns the data source, which reads the file on first use. */
    @Override
    public IlvDataSource getValue() {
        Object filename = getAttributes().get("filename");
        if (super.getValue() == null && filename != null) {
            IlvXMLDataSource ds = new IlvXMLDataSource();
            try {
                ds.setFilename(IlvResourceUtil.getAbsoluteURL(filename.toString()));
            } catch (MalformedURLException e) {
                throw new FacesException(e);
            }
            setValue(ds);
        }
        return super.getValue();
    }
}
