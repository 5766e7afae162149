package ilog.views.chart.data.xml;

import ilog.views.chart.data.IlvAbstractDataSource;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A data source that reads its data sets from an XML file:
 * <pre>
 * &lt;chartData&gt;
 *   &lt;dataSet name="Sales"&gt;
 *     &lt;point x="1" y="10.5" label="Jan"/&gt;
 *     &lt;point x="2" y="12"/&gt;
 *   &lt;/dataSet&gt;
 * &lt;/chartData&gt;
 * </pre>
 * Each <code>dataSet</code> element gives a data set, in document order;
 * its <code>name</code> attribute is optional. Each <code>point</code>
 * element gives a point: <code>y</code> is required, <code>x</code>
 * defaults to the index of the point in its data set and <code>label</code>
 * is optional. Numbers are written as in Java (<code>1.5e3</code>,
 * <code>NaN</code>).
 */
public class IlvXMLDataSource extends IlvAbstractDataSource {

    private String filename;

    /**
     * Creates a data source with no data set.
     */
    public IlvXMLDataSource() {
    }

    /** Returns the file or URL the data sets were read from. */
    public String getFilename() {
        return filename;
    }

    /**
     * Reads the data sets from a file, which replace the current ones.
     * @param filename A URL, or the path of a local file.
     * @throws IllegalArgumentException if the file cannot be read or is not
     * in the expected format.
     */
    public void setFilename(String filename) {
        URL url;
        try {
            url = new URL(filename);
        } catch (MalformedURLException e) {
            try {
                url = new File(filename).toURI().toURL();
            } catch (MalformedURLException e2) {
                throw new IllegalArgumentException("Bad file name: " + filename, e2);
            }
        }
        try {
            InputStream in = url.openStream();
            try {
                load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read " + filename, e);
        }
        this.filename = filename;
    }

    /**
     * Reads the data sets from a stream, which replace the current ones.
     * @throws IllegalArgumentException if the text is not in the expected
     * format.
     */
    public void load(InputStream in) throws IOException {
        load(parse(in).getDocumentElement());
    }

    /**
     * Reads an XML document from a stream. A DOCTYPE is refused.
     * @throws IllegalArgumentException if the text is not well-formed XML.
     */
    public static Document parse(InputStream in) throws IOException {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder b = f.newDocumentBuilder();
            return b.parse(in);
        } catch (ParserConfigurationException e) {
            throw new IOException(e);
        } catch (SAXException e) {
            throw new IllegalArgumentException("Bad XML data: " + e.getMessage(), e);
        }
    }

    /**
     * Reads the data sets from a <code>chartData</code> element, which replace the current
     * ones.
     * @throws IllegalArgumentException if the element is not in the expected format.
     */
    public void load(Element root) {
        if (!"chartData".equals(root.getTagName()))
            throw new IllegalArgumentException("Root element must be chartData");
        List<IlvDataSet> dataSets = new ArrayList<IlvDataSet>();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && "dataSet".equals(((Element) n).getTagName()))
                dataSets.add(readDataSet((Element) n));
        initDataSets(dataSets.toArray(new IlvDataSet[dataSets.size()]));
    }

    private static IlvDataSet readDataSet(Element e) {
        String name = e.hasAttribute("name") ? e.getAttribute("name") : null;
        NodeList points = e.getElementsByTagName("point");
        int n = points.getLength();
        double[] x = new double[n];
        double[] y = new double[n];
        String[] labels = null;
        for (int i = 0; i < n; i++) {
            Element p = (Element) points.item(i);
            x[i] = p.hasAttribute("x") ? number(p, "x") : i;
            if (!p.hasAttribute("y"))
                throw new IllegalArgumentException("point without y in data set " + name);
            y[i] = number(p, "y");
            if (p.hasAttribute("label")) {
                if (labels == null)
                    labels = new String[n];
                labels[i] = p.getAttribute("label");
            }
        }
        IlvDefaultDataSet ds = new IlvDefaultDataSet(name);
        ds.setData(x, y, n);
        if (labels != null)
            ds.setDataLabels(labels);
        return ds;
    }

    private static double number(Element p, String attr) {
        String v = p.getAttribute(attr).trim();
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException("Bad number in " + attr + ": " + v);
        }
    }
}
