/*
 * Inspector for a chart legend, with two panels: appearance (frame, text, symbol) and position
 * (eight docking radio buttons around a live chart thumbnail, plus a floating mode with X/Y
 * fields). Most controls forward their edits through styleListener. Symbol width and height are
 * merged into one symbolSize declaration "w,h", and X and Y into one location declaration "x,y".
 * initFromObject binds a legend, moves the docking listener onto it and loads every control. Event
 * firing is turned off while controls are filled so that loading values does not echo back as
 * edits. Docking changes from the legend resync the position buttons and lay the chart out again.
 */
package ilog.views.chart.builder.docview.inspector;

import ilog.views.applications.util.wizard.IlvBoxUtils;
import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.builder.event.StyleChangeListener;
import ilog.views.builder.gui.CustomCustomizer;
import ilog.views.builder.gui.IlvBorderCustomizer;
import ilog.views.builder.gui.IlvButtonGroupCustomizer;
import ilog.views.builder.gui.IlvCheckBoxCustomizer;
import ilog.views.builder.gui.IlvDecimalNumberCustomizer;
import ilog.views.chart.IlvLegend;
import ilog.views.chart.builder.docview.IlvChartCustomizerHandler;
import ilog.views.chart.builder.docview.IlvChartDocument;
import ilog.views.chart.event.LegendDockingEvent;
import ilog.views.chart.event.LegendDockingListener;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.css.parser.Declaration;
import ilog.views.util.swing.layout.IlvTableLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Customizer and inspector for the {@link ilog.views.chart.IlvLegend}
 * object.
 */
public final class IlvLegendInspector
    extends IlvChartCustomizer
    implements ComponentListener
{
    /**
     * A handler used to instantiate a legend inspector.
     */
    public static final class CustomizerHandler
        extends IlvChartCustomizerHandler
    {
        /**
         * Each call yields a new inspector bound to the given frame and CSS implementation.
         */
        protected IlvChartCustomizer createCustomizer(
            JFrame frame,
            IlvCSSDOMImplementation cssImplementation) {
            return new IlvLegendInspector(frame, cssImplementation);
        }
        
        /**
         * Only the exact IlvLegend class matches; the object is not examined, and subclasses of
         * IlvLegend do not match.
         */
        public boolean match(Object object, Class type) {
            return type == IlvLegend.class;
        }
    }

    /**
     * Entry i names the position of positionButtons[i], laid out row by row as a 3x3 grid with
     * "Absolute" at the centre for the floating button. syncPositionControls and the button group
     * both rely on this pairing, so reordering one array without the other selects the wrong
     * button.
     */
    private static final String [] legendPositionNames = new String[] {
        "North_West",
        "North_Bottom",
        "North_East",
        "West",
        "Absolute",
        "East",
        "South_West",
        "South_Top",
        "South_East"
    };

    /**
     * Kept so the symbol size and location changes can create their own CSS declarations.
     */
    private final IlvCSSDOMImplementation cssImplementation;
    
    /**
     * A 100x80 icon that paints a scaled-down rendering of the document's chart, shown in the
     * middle of the position grid.
     */
    private final class ChartIcon
        implements Icon
    {
        private static final int iconWidth = 100;
        private static final int iconHeight = 80;

        public void paintIcon(Component c, Graphics g, int x, int y) {
            // The legend is looked up from the current document on each paint, so the thumbnail
            // follows the current chart; with no legend nothing is drawn.
            IlvLegend legend =
                ((IlvChartDocument) getDocument()).getChart().getLegend();
            if(legend == null) {
                return;
            }
            Dimension size = ((Component)legend.getChart()).getSize();
            Graphics2D graphics2D = (Graphics2D) g;
            // The transform is saved before translating and scaling and restored afterwards, so
            // later painting on the same Graphics is not distorted.
            AffineTransform transform = graphics2D.getTransform();
            graphics2D.translate(x, y);
            // The scale fits the whole chart into the icon. For example, a 500x400 chart gives
            // factors 100/500 = 0.2 and 80/400 = 0.2.
            graphics2D.scale( iconWidth / (float) size.width, iconHeight / (float) size.height);
            legend.getChart().paint(graphics2D);
            graphics2D.setTransform(transform);
        }

        public int getIconHeight() {
            return iconHeight;
        }

        public int getIconWidth() {
            return iconWidth;
        }
    }

    /* Legend Appearance */
    private CustomCustomizer foregroundCustomizer;
    private CustomCustomizer backgroundCustomizer;
    private IlvCheckBoxCustomizer paintingBackgroundCheckBox;
    private IlvCheckBoxCustomizer antiAliasingCheckBox;
    private IlvCheckBoxCustomizer antiAliasingTextCheckBox;
    private CustomCustomizer fontCustomizer;
    private IlvDecimalNumberCustomizer symbolWidthCustomizer;
    private IlvDecimalNumberCustomizer symbolHeightCustomizer;
    private IlvDecimalNumberCustomizer symbolTextSpacingCustomizer;
    /* Legend Position */
    private JRadioButton topCenterButton;
    private JRadioButton middleLeftButton;
    private JRadioButton bottomCenterButton;
    private JRadioButton middleRightButton;
    private JRadioButton topLeftButton;
    private JRadioButton topRightButton;
    private JRadioButton bottomLeftButton;
    private JRadioButton bottomRightButton;
    private JRadioButton floatingButton;
    private AbstractButton[] positionButtons;
    private JLabel chartIconLabel;
    private IlvDecimalNumberCustomizer legendXCustomizer;
    private IlvDecimalNumberCustomizer legendYCustomizer;
    private IlvBorderCustomizer borderCustomizer;
    private IlvCheckBoxCustomizer followChartResizeCheckBox;
    private IlvLegend legend;

    /**
     * Re-fires each child customizer's style change as this inspector's own event.
     */
    private StyleChangeListener styleListener = new StyleChangeListener() {
                public void styleChange(StyleChangeEvent e) {
                    fireStyleChangeEvent(e);
                }
            };

    /**
     * Used by the position button group. It fires the change against the legend's chart, then
     * reloads every control from the document's current legend with firing off, so the refresh
     * does not emit further edits.
     */
    private StyleChangeListener legendStyleListener = new StyleChangeListener() {
                public void styleChange(StyleChangeEvent e) {
                    fireStyleChangeEvent(e, legend.getChart());
                    boolean oldFiringEvents = isFiringEvents();
                    setFiringEvents(false);
                    initFromObject(((IlvChartDocument)getDocument()).getChart().getLegend());
                    // Restores the previous flag rather than forcing true, so an outer caller that
                    // had disabled firing keeps it disabled.
                    setFiringEvents(oldFiringEvents);
                }
            };

    /**
     * Runs when the legend's docking changes. It reselects the matching position button,
     * revalidates and repaints the chart's parent so the layout reflects the new placement, and
     * repaints the thumbnail.
     */
    private LegendDockingListener dockingListener =
        new LegendDockingListener() {
                public void dockingChanged(LegendDockingEvent e) {
                    syncPositionControls();
                    ((Component)legend.getChart()).getParent().invalidate();
                    ((Component)legend.getChart()).getParent().validate();
                    ((Component)legend.getChart()).getParent().repaint();
                    chartIconLabel.repaint();
                }
            };

    /**
     * Constructs a new inspector.
     * <p>
     * You should not need to instantiate an instance of this object.
     */
    public IlvLegendInspector(JFrame topFrame, IlvCSSDOMImplementation cssImplementation) {
        // Both panels are built here and assign the control fields, including positionButtons and
        // chartIconLabel. initFromObject and the listeners read those fields, so they are usable
        // only after construction completes.
        super(topFrame, cssImplementation);
        this.cssImplementation = cssImplementation;
        addCustomizerPanel("Builder.Chart.Customizer.Appearance",
                           null,
                           createAppearancePanel());
        addCustomizerPanel("Builder.Chart.Customizer.LegendPosition",
                           null,
                           createLegendPositionPanel());
    }

    /**
     * Creates the panel for selecting the legend appearance.
     */
    private IlvChartCustomizerPanel createAppearancePanel() {
        // Builds a Frame box (opacity, background, border) and a Text box (font, colour,
        // anti-aliasing, symbol spacing and size) side by side, with glue taking the remaining
        // space.
        IlvChartCustomizerPanel appearancePanel = new IlvChartCustomizerPanel(this);
        /* Frame */
        Container frameBox =
            IlvInspectorUtil.createGroupedBox(getMessage("Builder.Chart.Customizer.Frame"));
        frameBox.setLayout(new IlvTableLayout(new double[][]{
                                                       {INDENT, -2.0, 12, -2.0},
                                                       {-2.0, 7, -2.0,
                                                       7, -2.0, 7, -2.0,
                                                       -1.0}}));

        paintingBackgroundCheckBox =
            new IlvCheckBoxCustomizer("paintingBackground",
                                      getMessage("Builder.Chart.Customizer.Opaque"),
                                      null, false);
        paintingBackgroundCheckBox.setOpaque(false);
        paintingBackgroundCheckBox.addStyleChangeListener(styleListener);
        frameBox.add(makeDummyIconWrapper("paintingBackground", paintingBackgroundCheckBox), "0,0,3,0");
        backgroundCustomizer = new CustomCustomizer.Color("background", appearancePanel.getTopFrame(), null, null);
        backgroundCustomizer.addStyleChangeListener(styleListener);
        frameBox.add(createInheritanceLabel("background", backgroundCustomizer, "Builder.Chart.Customizer.Legend.Background"), "1,2");
        frameBox.add(backgroundCustomizer, "3,2");
        borderCustomizer = new IlvBorderCustomizer(getTopFrame(), "border");
        borderCustomizer.addStyleChangeListener(styleListener);
        frameBox.add(createInheritanceLabel("border", borderCustomizer, "Builder.Chart.Customizer.Legend.Border"), "0,4,1,4");
        frameBox.add(borderCustomizer, "3,4");

        IlvBoxUtils.alignLeft(frameBox);

        /* Text */
        Container textBox =
            IlvInspectorUtil.createGroupedBox(getMessage("Builder.Chart.Customizer.Legend.Text"));
        textBox.setLayout(new IlvTableLayout(new double[][]{
            {-2.0, 12, 45, 10, 45, 45, 12, -2.0},
            {-2.0, -2.0, 7, -2.0,
             7, -2.0, -2.0, -2.0,
             7, -2.0, 7, -2.0, -1.0}}));

        fontCustomizer = new CustomCustomizer.Font("font", appearancePanel.getTopFrame(), null, null);
        fontCustomizer.addStyleChangeListener(styleListener);
        textBox.add(createInheritanceLabel("font", fontCustomizer, "Builder.Chart.Customizer.Font"),
                    "0,1");
        textBox.add(fontCustomizer, "2,1,5,1");

        foregroundCustomizer = new CustomCustomizer.Color("foreground", appearancePanel.getTopFrame(), null, null);
        foregroundCustomizer.addStyleChangeListener(styleListener);
        textBox.add(createInheritanceLabel("foreground", foregroundCustomizer, "Builder.Chart.Customizer.Legend.Foreground"),
                    "0,3");
        textBox.add(foregroundCustomizer, "2,3,5,3");
        
        antiAliasingTextCheckBox =
            new IlvCheckBoxCustomizer("antiAliasingText",
                                      getMessage("Builder.Chart.Customizer.Legend.AntiAliasingText"),
                                      null, false);
        antiAliasingTextCheckBox.setOpaque(false);
        antiAliasingTextCheckBox.addStyleChangeListener(styleListener);
        textBox.add(makeDummyIconWrapper("antiAliasingText", antiAliasingTextCheckBox), "2,5,5,5");

        /* Symbol */
        Container symbolBox =
            IlvInspectorUtil.createHorizontalGroupedBox(getMessage("Builder.Chart.Customizer.Legend.Symbol"));
        // The Symbol box's height is pinned to its preferred height so the layout cannot stretch
        // it vertically.
        IlvInspectorUtil.clipMaximumSize(symbolBox, false, true);
        textBox.add(symbolBox, "0, 6, 7, 6");

        // Width and height do not use styleListener. Each value change calls fireSymbolSizeChange,
        // which sends both numbers together as one symbolSize declaration.
        PropertyChangeListener sizePropertyListener =
            new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    fireSymbolSizeChange();
                }
            };
        
        // Unlike width and height, spacing is an ordinary style property and is forwarded through
        // styleListener.
        symbolTextSpacingCustomizer =
            new IlvDecimalNumberCustomizer("symbolTextSpacing",
                                           0.0, 99.0,
                                           false, 1.0f,
                                           false, null, null);
        symbolTextSpacingCustomizer.addStyleChangeListener(styleListener);
        IlvInspectorUtil.clipMaximumSize(symbolTextSpacingCustomizer, false, true);
        textBox.add(createInheritanceLabel("symbolTextSpacing", symbolTextSpacingCustomizer,
                                           "Builder.Chart.Customizer.SymbolTextSpacing"), "0,7");
        textBox.add(symbolTextSpacingCustomizer, "2,7");

        JLabel symbolLabel =
            new JLabel(getMessagePunct("Builder.Chart.Customizer.Legend.SymbolDimension"));
        // The label is registered under "symbolSize", the property name that fireSymbolSizeChange
        // emits, rather than under either field's own name.
        addLabel("symbolSize", symbolLabel);
        symbolWidthCustomizer =
            new IlvDecimalNumberCustomizer("symbolWidth",
                                           0.0, 99.0,
                                           false, 1.0f,
                                           false, null, null);
        // Listening only to "value" changes means edits to this field reach the document solely as
        // part of the combined symbolSize declaration.
        symbolWidthCustomizer.addPropertyChangeListener("value", sizePropertyListener);
        IlvInspectorUtil.clipMaximumSize(symbolWidthCustomizer, false, true);
        textBox.add(symbolLabel, "0,9");
        textBox.add(symbolWidthCustomizer, "2,9");

        textBox.add(new JLabel("x"), "3,9,c");
        
        symbolHeightCustomizer =
            new IlvDecimalNumberCustomizer("symbolHeight",
                                           0.0, 99.0,
                                           false, 1.0f,
                                           false, null, null);
        symbolHeightCustomizer.addPropertyChangeListener("value", sizePropertyListener);
        IlvInspectorUtil.clipMaximumSize(symbolHeightCustomizer, false, true);
        textBox.add(symbolHeightCustomizer, "4,9");
        
        antiAliasingCheckBox =
           new IlvCheckBoxCustomizer("antiAliasing",
                                     getMessage("Builder.Chart.Customizer.Legend.AntiAliasing"),
                                     null, false);
        antiAliasingCheckBox.addStyleChangeListener(styleListener);
        antiAliasingCheckBox.setOpaque(false);
        textBox.add(makeDummyIconWrapper("antiAliasing", antiAliasingCheckBox), "2,11,5,11");
        IlvBoxUtils.alignLeft(textBox);

        // The same column scheme is used by the position panel, so both tabs line up alike.
        appearancePanel.setLayout(new IlvTableLayout(new double[][] {
                                                              {-2.0,23,-2.0,-1.0},
                                                              {-2.0,-1.0}}));

        appearancePanel.add(frameBox, "0, 0");
        appearancePanel.add(textBox, "2, 0");
        appearancePanel.add(Box.createGlue(), "3, 0, 3, 1");

        return appearancePanel;
    }

    /**
     * Creates the panel for selecting the legend position.
     */
    private IlvChartCustomizerPanel createLegendPositionPanel() {
        // Builds the docking grid around the chart thumbnail and the floating box with X/Y fields
        // and a follow-resize option. Every position button is tied to one group customizer.
        IlvChartCustomizerPanel legendPositionPanel = new IlvChartCustomizerPanel(this);
        legendPositionPanel.setLayout(new IlvTableLayout(new double[][]{
                                                                  {-2.0,23,-2.0,-1.0},
                                                                  {-2.0,-1.0}}));

        /* Chart */
        chartIconLabel = new JLabel(new ChartIcon());
        
        // Three rows by three columns; the thumbnail fills the centre cell 1,1 and the eight
        // docking buttons fill the surrounding cells.
        double[][] chartCols = {
            {-2.0,-2.0,-2.0},
            {-2.0,-2.0,-2.0,10,-2.0}};
        Container chartBox =
            IlvInspectorUtil.createGroupedBox(getMessage("Builder.Chart.Customizer.Docked"));
        chartBox.setLayout(new IlvTableLayout(chartCols));

        /* Floating Mode */
        floatingButton =
            new JRadioButton(getMessage("Builder.Chart.Customizer.Floating"), null, false);
        floatingButton.setHorizontalAlignment(JRadioButton.LEADING);
        // Capping the maximum at the minimum size stops the floating button from stretching across
        // its row.
        floatingButton.setMaximumSize(floatingButton.getMinimumSize());

        topCenterButton = new JRadioButton(null, null, false);
        topCenterButton.setOpaque(false);
        topCenterButton.setHorizontalAlignment(JRadioButton.CENTER);

        middleLeftButton = new JRadioButton(null, null, false);
        middleLeftButton.setOpaque(false);

        middleRightButton = new JRadioButton(null, null, false);
        middleRightButton.setOpaque(false);

        bottomCenterButton = new JRadioButton(null, null, false);
        bottomCenterButton.setOpaque(false);
        bottomCenterButton.setHorizontalAlignment(JRadioButton.CENTER);

        topLeftButton = new JRadioButton(null, null, false);
        topLeftButton.setOpaque(false);

        topRightButton = new JRadioButton(null, null, false);
        topRightButton.setOpaque(false);

        bottomLeftButton = new JRadioButton(null, null, false);
        bottomLeftButton.setOpaque(false);

        bottomRightButton = new JRadioButton(null, null, false);
        bottomRightButton.setOpaque(false);

        chartBox.add(chartIconLabel, "1,1");
        chartBox.add(topLeftButton, "0,0");
        chartBox.add(topCenterButton, "1,0");
        chartBox.add(topRightButton, "2,0");
        chartBox.add(middleLeftButton, "0,1");
        chartBox.add(middleRightButton, "2,1");
        chartBox.add(bottomLeftButton, "0,2");
        chartBox.add(bottomCenterButton, "1,2");
        chartBox.add(bottomRightButton, "2,2");

        Container floatingBox =
            IlvInspectorUtil.createGroupedBox(getMessage("Builder.Chart.Customizer.Floating"));
        floatingBox.setLayout(new IlvTableLayout(new double[][]{
                                                          {-2.0, 12, 45, 23, -2.0, 12, 45, -1.0},
                                                          {-2.0, 7, -2.0, 7, -2.0}}));

        floatingBox.add(floatingButton, "0,0,6,0");
        floatingButton.setOpaque(false);
        
        // X and Y share this listener; each change sends both values together as one location
        // declaration.
        PropertyChangeListener locationPropertyListener =
            new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    fireLocationChange();
                }
            };

        JLabel xLabel = new JLabel(getMessagePunct("Builder.Chart.Customizer.X"));
        // Only a lower bound of 0.0 is given; the upper bound is Double.MAX_VALUE.
        legendXCustomizer =
            new IlvDecimalNumberCustomizer("legendX",
                                           0.0, Double.MAX_VALUE,
                                           false, 1.0f,
                                           false, null, null);
        legendXCustomizer.addPropertyChangeListener("value", locationPropertyListener);
        floatingBox.add(xLabel, "0,2");
        floatingBox.add(legendXCustomizer, "2,2");

        JLabel yLabel = new JLabel(getMessagePunct("Builder.Chart.Customizer.Y"));
        legendYCustomizer =
            new IlvDecimalNumberCustomizer("legendY",
                                           0.0, Double.MAX_VALUE,
                                           false, 1.0f,
                                           false, null, null);
        legendYCustomizer.addPropertyChangeListener("value", locationPropertyListener);
        floatingBox.add(yLabel, "4,2");
        floatingBox.add(legendYCustomizer, "6,2");
        
        // Enables the X/Y fields only while floating is selected. syncPositionControls also sets
        // them directly, so they are correct even when no item event arrives.
        floatingButton.addItemListener(new ItemListener(){
                public void itemStateChanged(ItemEvent e) {
                    boolean enabled = e.getStateChange() == ItemEvent.SELECTED;
                    legendXCustomizer.setEnabled(enabled);
                    legendYCustomizer.setEnabled(enabled);
                }
            });
        
        // Sits in the floating box but reports through styleListener, like the other check boxes.
        followChartResizeCheckBox =
            new IlvCheckBoxCustomizer("followChartResize",
                                      getMessage("Builder.Chart.Customizer.FollowResize"),
                                      null, false);
        followChartResizeCheckBox.setOpaque(false);
        followChartResizeCheckBox.addStyleChangeListener(styleListener);
        floatingBox.add(makeDummyIconWrapper("followChartResize", followChartResizeCheckBox), "0,4,6,4");
        // Index order matches legendPositionNames. For example, bottomCenterButton at index 7
        // pairs with "South_Top", and floatingButton at index 4 pairs with "Absolute".
        positionButtons = new AbstractButton[] {
            topLeftButton,
            topCenterButton,
            topRightButton,
            middleLeftButton,
            floatingButton,
            middleRightButton,
            bottomLeftButton,
            bottomCenterButton,
            bottomRightButton
        };
        
        // Reports through legendStyleListener instead of styleListener, so that after a position
        // change every control is reloaded from the legend.
        IlvButtonGroupCustomizer legendPositionCustomizer =
            new IlvButtonGroupCustomizer("legendPosition",
                                         positionButtons,
                                         legendPositionNames);
        legendPositionCustomizer.addStyleChangeListener(legendStyleListener);

        legendPositionPanel.add(chartBox, "0,0");
        legendPositionPanel.add(floatingBox, "2,0");
        legendPositionPanel.add(Box.createGlue(), "3,0,3,1");
        return legendPositionPanel;
    }

    /**
     * Objects that are not legends are ignored. The docking listener is removed from the
     * previously bound legend before being added to the new one, so only the bound legend drives
     * syncPositionControls. The position controls are synced last because they read the legend
     * field set here.
     */
    protected void initFromObject(Object object)
    {
        if (!(object instanceof IlvLegend)) {
            return;
        }
        // Skipped on the first call, when no legend has been bound yet.
        if(legend != null) {
            legend.removeLegendDockingListener(dockingListener);
        }
        legend = (IlvLegend)object;
        legend.addLegendDockingListener(dockingListener);

        foregroundCustomizer.setValue(legend.getForeground());
        backgroundCustomizer.setValue(legend.getBackground());
        paintingBackgroundCheckBox.setSelected(legend.isPaintingBackground());
        antiAliasingCheckBox.setSelected(legend.isAntiAliasing());
        antiAliasingTextCheckBox.setSelected(legend.isAntiAliasingText());
        fontCustomizer.setValue(legend.getFont());
        symbolHeightCustomizer.setValue(legend.getSymbolSize().height);
        symbolWidthCustomizer.setValue(legend.getSymbolSize().width);
        symbolTextSpacingCustomizer.setValue(legend.getSymbolTextSpacing());
        borderCustomizer.setObject(legend.getBorder());
        followChartResizeCheckBox.setSelected(legend.isFollowChartResize());
        syncPositionControls();
    }

    private void syncPositionControls() {
        /* Initializes legend position */
        if (! legend.isFloating()) {
            String positionName = legend.getChart().getLegendPosition();
            // Stops at the first name equal to the chart's legend position. If none matches, the
            // current selection is left as it was.
            for(int i=0; i<positionButtons.length; i++) {
                if(legendPositionNames[i].equals(positionName)) {
                    positionButtons[i].setSelected(true);
                    break;
                }
            }
        } else {
            floatingButton.setSelected(true);
        }
        
        // Enablement follows the button that is actually selected, not legend.isFloating(), so an
        // unmatched docked position keeps the previous selection's state.
        boolean floating = floatingButton.isSelected();
        legendXCustomizer.setEnabled(floating);
        legendYCustomizer.setEnabled(floating);
        
        // Update the location fields without firing events from
        // their property change listeners.
        boolean oldFiringEvents = isFiringEvents();
        // Filling X and Y with firing off stops each setValue from sending a separate location
        // declaration.
        setFiringEvents(false);
        legendXCustomizer.setValue(legend.getX());
        legendYCustomizer.setValue(legend.getY());
        setFiringEvents(oldFiringEvents);
        // Sends the location once with the restored flag; fireLocationChange still does nothing if
        // firing was already off, a drag is in progress or the document is styling.
        fireLocationChange();
    }
    
    /**
     * Returns the given object itself instead of a deep copy.
     * 
     * @return the given object.
     */
    public Object createClone(Object object)
    {
        return object;
    }

    /**
     * Only acts while event firing is on. It joins both fields, truncated to int, into one
     * symbolSize declaration; for example, width 12.7 and height 8.0 give "12,8".
     */
    private void fireSymbolSizeChange() {
        if(! isFiringEvents()) {
            return;
        }
        Declaration[] d = new Declaration[] {
            cssImplementation.createDeclaration()
        };
        d[0]._source = "symbolSize";
        StringBuffer buffer = new StringBuffer();
        buffer.append((int)symbolWidthCustomizer.getValue())
            .append(",")
            .append((int)symbolHeightCustomizer.getValue());
        d[0].setValue(buffer.toString());
        // Only the declaration array is supplied; the two other arguments are passed as null.
        fireStyleChangeEvent(d, null, null);
    }
    
    /**
     * Also stays silent while the legend carries the _DragPosition_Key__ client property or while
     * the document is styling, so X/Y updates made during those phases are not sent back as edits.
     */
    private void fireLocationChange() {
        if(! isFiringEvents() ||
           legend.getClientProperty("_DragPosition_Key__") != null ||
           ((IlvChartDocument)getDocument()).isStyling()) {
                return;
            }
        Declaration[] d = new Declaration[] {
            cssImplementation.createDeclaration()
        };
        d[0]._source = "location";
        StringBuffer buffer = new StringBuffer();
        // Values are truncated, not rounded: X 40.9 and Y 15.0 produce "40,15".
        buffer.append((int)legendXCustomizer.getValue())
            .append(",")
            .append((int)legendYCustomizer.getValue());
        d[0].setValue(buffer.toString());
        fireStyleChangeEvent(d, null, null);
    }
    
    /**
     * Each ComponentListener callback is empty, so component events received by this inspector
     * cause no action.
     */
    public void componentMoved(ComponentEvent e) {}
    public void componentResized(ComponentEvent e) {}
    public void componentHidden(ComponentEvent e) {}
    public void componentShown(ComponentEvent e) {}
}
