/*
 * Builds a chart wizard page where a combo box of eight rendering families switches a card panel.
 * Each card offers toggle buttons, each created together with a CSS-like style string that sets
 * the chart's renderingType. Every family button except the hi-lo variants shares one button
 * group. The last button chosen in each family is kept in a map keyed by the family label, so
 * switching back to a family re-selects it through select. The hi-lo card nests a separate group
 * of bar, arrow and stick variants that follow its clustered toggle. The combo card holds a
 * per-series table whose edits rebuild a whole style sheet for setStyleSheet, and icons plus the
 * rendering-type property editor are loaded once in a static block.
 */
package ilog.views.chart.builder.wizard;

import ilog.views.applications.util.wizard.IlvBoxUtils;
import ilog.views.applications.util.wizard.IlvWizardPanel;
import ilog.views.builder.wizard.IlvBuilderWizardPage;
import ilog.views.chart.IlvChart;
import ilog.views.chart.beans.editor.IlvComboRendererTypeEditor;
import ilog.views.chart.builder.data.IlvComboRendererTypeTable;
import ilog.views.chart.styling.IlvDataSetStyle;
import ilog.views.util.IlvImageUtil;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.swing.SwingFactories;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A wizard page that enables the end-user to choose the rendering types of the
 * dataset.
 */
public class IlvRenderingTypePage extends IlvChartWizardPage {
    /**
     * Each style string is a CSS-like sheet whose chart rule sets renderingType; each is passed to
     * createChoice together with the button that stands for it.
     */
    private static final String BAR_STYLE = "chart { renderingType:\"BAR\";}";
    private static final String SUPERIMPOSED_BAR_STYLE =
        "chart { renderingType:\"SUPERIMPOSED_BAR\";}";
    private static final String STACKED_BAR_STYLE =
        "chart { renderingType:\"STACKED_BAR\";}";
    /**
     * The 100% variants reuse the stacked rendering type and add a chartRenderer rule with
     * stacked100Percent: true; the bar, polyline, area and stair families each get their
     * percentage mode this way.
     */
    private static final String STACKED_BAR_100_STYLE =
        "chart { renderingType:\"STACKED_BAR\";} "
        + "chartRenderer { stacked100Percent: true;}";
    private static final String STACKED_DIVERGING_BAR_STYLE =
        "chart { renderingType:\"STACKED_DIVERGING_BAR\";}";
    private static final String POLYLINE_STYLE =
        "chart { renderingType:\"POLYLINE\";}";
    private static final String STACKED_POLYLINE_STYLE =
        "chart { renderingType:\"STACKED_POLYLINE\";}";
    private static final String STACKED_POLYLINE_100_STYLE =
        "chart { renderingType:\"STACKED_POLYLINE\";} "
        + "chartRenderer { stacked100Percent: true;}";
    private static final String AREA_STYLE =
        "chart { renderingType:\"AREA\";}";
    private static final String STACKED_AREA_STYLE =
        "chart { renderingType:\"STACKED_AREA\";}";
    private static final String STACKED_AREA_100_STYLE =
        "chart { renderingType:\"STACKED_AREA\";} "
        + "chartRenderer { stacked100Percent: true;}";
    private static final String BUBBLE_STYLE =
        "chart { renderingType:\"BUBBLE\";}";
    private static final String HILO_BAR_STYLE =
        "chart {renderingType:\"HILO\";}";
    private static final String CANDLE_STYLE =
        "chart {renderingType:\"CANDLE\";}";
    private static final String HLOC_STYLE = "chart {renderingType:\"HLOC\";}";
    /**
     * Passed with the bar variant of the hi-lo card.
     */
    private static final String HILO_STYLE = "chart {renderingType:\"HILO\";}";
    private static final String HILO_ARROW_STYLE =
        "chart {renderingType:\"HILO_ARROW\";}";
    private static final String HILO_STICK_STYLE =
        "chart {renderingType:\"HILO_STICK\";}";
    private static final String SCATTER_STYLE =
        "chart { renderingType:\"SCATTER\";}";
    private static final String STAIR_STYLE =
        "chart { renderingType:\"STAIR\";}";
    private static final String STACKED_STAIR_STYLE =
        "chart { renderingType:\"STACKED_STAIR\";}";
    private static final String STACKED_STAIR_100_STYLE =
        "chart { renderingType:\"STACKED_STAIR\";} "
        + "chartRenderer { stacked100Percent: true;}";
    private static final String SUMMED_STAIR_STYLE =
        "chart { renderingType:\"SUMMED_STAIR\";}";
    /**
     * Prefix of every sheet built by the combo table; setDataSetType appends one series rule per
     * row after it.
     */
    private static final String COMBO_STYLE =
        "chart { renderingType:\"COMBO\";}";

    /**
     * Client property key under which each family button stores its family label, read back by
     * rememberButton to file the button in choiceButtons.
     */
    private static final String REPRESENTATION_PROPERTY_KEY =
        "Ilv_Box_Representation";

    /**
     * Family labels in a fixed order: they are the combo box items, the CardLayout card names and
     * the choiceButtons keys, and index i here matches TYPE_ICONS[i], so reordering one requires
     * reordering the others.
     */
    private static final String[] CHOICE_LABELS = new String[] {
        IlvWizardPanel.getMessage("ChartWizard_RenderingTypePage_Polyline"),
        IlvWizardPanel.getMessage("ChartWizard_RenderingTypePage_Bar"),
        IlvWizardPanel.getMessage("ChartWizard_RenderingTypePage_Area"),
        IlvWizardPanel.getMessage("ChartWizard_RenderingTypePage_Bubble"),
        IlvWizardPanel.getMessage("ChartWizard_RenderingTypePage_HiLo"),
        IlvWizardPanel.getMessage("ChartWizard_RenderingTypePage_Scatter"),
        IlvWizardPanel.getMessage("ChartWizard_RenderingTypePage_Stair"),
        IlvWizardPanel.getMessage("ChartWizard_RenderingTypePage_Combo") };

    /**
     * One icon per family, filled in the static block in CHOICE_LABELS order and looked up by list
     * index in the family combo's renderer.
     */
    private static final ImageIcon[] TYPE_ICONS =
        new ImageIcon[CHOICE_LABELS.length];

    /**
     * Icons for the combo table's rendering types, in the same order as the editor's
     * getValuesAsLocalizedText list; the table's cell editor and renderer both look icons up by
     * that position, and several slots reuse TYPE_ICONS entries.
     */
    private static ImageIcon[] COMBO_ICONS;
    /**
     * Editor for the renderingType property of IlvDataSetStyle; it supplies the localized type
     * names and is handed to the combo table model.
     */
    private static IlvComboRendererTypeEditor RENDERING_TYPE_EDITOR;
    static {
        // A failure anywhere in this block is only printed, and every field assigned after the
        // failing statement keeps its default null.
        try {
            // Bean introspection finds the descriptor named renderingType and instantiates its
            // declared editor class; if no descriptor has that name, RENDERING_TYPE_EDITOR stays
            // null.
            PropertyDescriptor[] pds =
                Introspector.getBeanInfo(IlvDataSetStyle.class).
                getPropertyDescriptors();
            for (int i = 0; i < pds.length; i++) {
                if ("renderingType".equals(pds[i].getName())) {
                    Class editorClass = pds[i].getPropertyEditorClass();
                    RENDERING_TYPE_EDITOR =
                        (IlvComboRendererTypeEditor)editorClass.newInstance();
                    break;
                }
            }
            // The array is sized from the editor's enum values while slots 0 to 13 are filled
            // below, so it needs at least 14 entries; a shorter array throws and ends in the
            // catch.
            COMBO_ICONS = new ImageIcon[IlvComboRendererTypeEditor.
                                    ENUM_INT_VALUES.length];
            // TYPE_ICONS order must match CHOICE_LABELS: polyline, bar, area, bubble, hilo,
            // scatter, stair, combo.
            TYPE_ICONS[0] = new ImageIcon(IlvImageUtil.
                                          loadImageFromFile(IlvRenderingTypePage.class,
                                                            "polyline.png"));
            TYPE_ICONS[1] = new ImageIcon(IlvImageUtil.
                                          loadImageFromFile(IlvRenderingTypePage.class,
                                                            "bar.png"));
            TYPE_ICONS[2] = new ImageIcon(IlvImageUtil.
                                          loadImageFromFile(IlvRenderingTypePage.class,
                                                            "area.png"));
            TYPE_ICONS[3] = new ImageIcon(IlvImageUtil.
                                          loadImageFromFile(IlvRenderingTypePage.class,
                                                            "bubble.png"));
            TYPE_ICONS[4] = new ImageIcon(IlvImageUtil.
                                          loadImageFromFile(IlvRenderingTypePage.class,
                                                            "hilo.png"));
            TYPE_ICONS[5] = new ImageIcon(IlvImageUtil.
                                          loadImageFromFile(IlvRenderingTypePage.class,
                                                            "scatter.png"));
            TYPE_ICONS[6] = new ImageIcon(IlvImageUtil.
                                          loadImageFromFile(IlvRenderingTypePage.class,
                                                            "stair.png"));
            TYPE_ICONS[7] = new ImageIcon(IlvImageUtil.
                                          loadImageFromFile(IlvRenderingTypePage.class,
                                                            "combo.png"));
            // Slots follow the editor's value order, grouped by icon as bar (0 to 3), area (4 to
            // 6), polyline (7 to 9), scatter (10) and stair (11 to 13); plain types reuse the
            // family icon, e.g. slot 4 is the area icon from TYPE_ICONS[2].
            COMBO_ICONS[0] = TYPE_ICONS[1];
            COMBO_ICONS[1] = new ImageIcon(IlvImageUtil.
                                           loadImageFromFile(IlvRenderingTypePage.class,
                                                             "bar_clustered.png"));
            COMBO_ICONS[2] = new ImageIcon(IlvImageUtil.
                                           loadImageFromFile(IlvRenderingTypePage.class,
                                                             "bar_stacked.png"));
            COMBO_ICONS[3] = new ImageIcon(IlvImageUtil.
                                           loadImageFromFile(IlvRenderingTypePage.class,
                                                             "bar_stacked100.png"));
            COMBO_ICONS[4] = TYPE_ICONS[2];
            COMBO_ICONS[5] = new ImageIcon(IlvImageUtil.
                                           loadImageFromFile(IlvRenderingTypePage.class,
                                                             "area_stacked.png"));
            COMBO_ICONS[6] = new ImageIcon(IlvImageUtil.
                                           loadImageFromFile(IlvRenderingTypePage.class,
                                                             "area_stacked100.png"));
            COMBO_ICONS[7] = TYPE_ICONS[0];
            COMBO_ICONS[8] = new ImageIcon(IlvImageUtil.
                                           loadImageFromFile(IlvRenderingTypePage.class,
                                                             "polyline_stacked.png"));
            COMBO_ICONS[9] = new ImageIcon(IlvImageUtil.
                                           loadImageFromFile(IlvRenderingTypePage.class,
                                                             "polyline_stacked100.png"));
            COMBO_ICONS[10] = TYPE_ICONS[5];
            COMBO_ICONS[11] = TYPE_ICONS[6];
            COMBO_ICONS[12] = new ImageIcon(IlvImageUtil.
                                            loadImageFromFile(IlvRenderingTypePage.class,
                                                              "stair_stacked.png"));
            COMBO_ICONS[13] = new ImageIcon(IlvImageUtil.
                                            loadImageFromFile(IlvRenderingTypePage.class,
                                                              "stair_stacked100.png"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds one card per family, each added under its CHOICE_LABELS entry so selectCard can show
     * it by the combo's selected label.
     */
    private JPanel cardPanel;
    /**
     * Maps a family label to the button last chosen in that family; init seeds families 0 to 6
     * with their first button (the clustered toggle for hi-lo), never the combo family, and
     * rememberButton overwrites entries on each click.
     */
    private Map choiceButtons = new HashMap();
    /**
     * Family selector whose action events drive selectCard.
     */
    private JComboBox typeCombo;

    private JTable comboTable;
    /**
     * One row per series: column 0 holds the series name and column 1 its rendering type, as read
     * by setDataSetType.
     */
    private TableModel tableModel;

    /**
     * Creates a new page.
     */
    public IlvRenderingTypePage() {
        super("IlvRenderingTypePage");
        setTitle(IlvWizardPanel.
                 getMessage("ChartWizard_RenderingTypePage_Title"));
    }

    /**
     * @see ilog.views.applications.util.wizard.IlvWizardPage#init()
     */
    public void init() {
        // Builds the page once, top to bottom: the labeled family combo, then the card panel with
        // one card per family in CHOICE_LABELS order, then the next-page name.
        super.init();
        setFinishEnabled(true);
        typeCombo = new JComboBox(CHOICE_LABELS);
        // Adds the family icon to each label, using the item's list position as the index into
        // TYPE_ICONS.
        typeCombo.setRenderer(new DefaultListCellRenderer() {
                public Component getListCellRendererComponent(JList list,
                                                              Object value,
                                                              int index,
                                                              boolean isSelected,
                                                              boolean cellHasFocus) {
                    Component res =
                        super.getListCellRendererComponent(list, value,
                                                           index, isSelected,
                                                           cellHasFocus);
                    // Index -1 is asked for the closed combo's own display, so the list's selected
                    // index picks the icon instead.
                    if (index == -1) {
                        index = list.getSelectedIndex();
                    }
                    ((JLabel)res).setIcon(TYPE_ICONS[index]);
                    return res;
                }
            });
        // The combo is labeled, then given a one-pixel dark-blue bottom line plus 10 pixels of
        // empty space below it to set it apart from the cards.
        Box b =
            IlvBoxUtils.
            createLabeledComp(IlvWizardPanel.getMessage("ChartWizard_RenderingTypePage_RepFamily"),
                              typeCombo,
                              10,
                              -1);
        b.setBorder(BorderFactory
                    .createCompoundBorder(BorderFactory
                                          .createMatteBorder(0, 0, 1, 0,
                                                             IlvWizardPanel.ILOG_DARK_BLUE),
                                          BorderFactory.createEmptyBorder(0, 0,
                                                                          10,
                                                                          0)));
        add(b);
        // Each selection change swaps the visible card and re-selects the family's remembered
        // button.
        typeCombo.addActionListener(comboSelectionListener);
        vspace(1);

        // CardLayout shows one family card at a time; cards are added under the CHOICE_LABELS
        // strings so the combo's selected item doubles as the card name.
        cardPanel = new JPanel(new CardLayout());
        cardPanel.setOpaque(false);

        String clusteredText =
            IlvWizardPanel.getMessage("ChartWizard_RenderingTypePage_Clustered");
        String stackedText =
            IlvWizardPanel.getMessage("ChartWizard_RenderingTypePage_Stacked");
        String superimposedText =
            IlvWizardPanel.getMessage("ChartWizard_RenderingTypePage_Superimposed");
        String stacked100Text =
            IlvWizardPanel.getMessage("ChartWizard_RenderingTypePage_Stacked100");

        // Building card for the polyline family
        ButtonGroup bg = new ButtonGroup();
        // One group spans the buttons of all cards, so choosing a button in any family deselects
        // the previous choice in every other family.
        AbstractButton bit;
        Box pb = SwingFactories.createVerticalBox();
        bit =
            createChoice(superimposedText,
                         "polyline_superimposed.png",
                         POLYLINE_STYLE,
                         pb,
                         false);
        // Polyline is CHOICE_LABELS[0], the item a new JComboBox selects first, so its
        // superimposed button is the one passed to setDefaultButton.
        setDefaultButton(bit);
        // Every family button gets the same steps: the shared action listener that records it per
        // family, the family label as client property for that listener, and membership in the
        // shared group; only each family's first button is also put in choiceButtons as its
        // default.
        bit.addActionListener(buttonActionListener);
        bit.putClientProperty(REPRESENTATION_PROPERTY_KEY, CHOICE_LABELS[0]);
        bg.add(bit);
        choiceButtons.put(CHOICE_LABELS[0], bit);

        bit =
            createChoice(stackedText,
                         "polyline_stacked.png",
                         STACKED_POLYLINE_STYLE,
                         pb,
                         false);
        bit.addActionListener(buttonActionListener);
        bit.putClientProperty(REPRESENTATION_PROPERTY_KEY, CHOICE_LABELS[0]);
        bg.add(bit);

        bit =
            createChoice(stacked100Text,
                         "polyline_stacked100.png",
                         STACKED_POLYLINE_100_STYLE,
                         pb,
                         false);
        bit.addActionListener(buttonActionListener);
        bit.putClientProperty(REPRESENTATION_PROPERTY_KEY, CHOICE_LABELS[0]);
        bg.add(bit);
        // The card name must be the same string as the combo item for selectCard to find it.
        cardPanel.add(pb, CHOICE_LABELS[0]);
        // Each card reports being shown to panelShownListener.
        pb.addComponentListener(panelShownListener);

        // Building card for the bar family
        Box bb = SwingFactories.createVerticalBox();
        bit =
            createChoice(clusteredText,
                         "bar_clustered.png",
                         BAR_STYLE,
                         bb,
                         false);
        bit.addActionListener(buttonActionListener);
        bit.putClientProperty(REPRESENTATION_PROPERTY_KEY, CHOICE_LABELS[1]);
        bg.add(bit);
        choiceButtons.put(CHOICE_LABELS[1], bit);

        bit =
            createChoice(superimposedText,
                         "bar_superimposed.png",
                         SUPERIMPOSED_BAR_STYLE,
                         bb,
                         false);
        bit.addActionListener(buttonActionListener);
        bit.putClientProperty(REPRESENTATION_PROPERTY_KEY, CHOICE_LABELS[1]);
        bg.add(bit);

        bit =
            createChoice(stackedText,
                         "bar_stacked.png",
                         STACKED_BAR_STYLE,
                         bb,
                         false);
        bit.addActionListener(buttonActionListener);
        bit.putClientProperty(REPRESENTATION_PROPERTY_KEY, CHOICE_LABELS[1]);
        bg.add(bit);

        bit =
            createChoice(stacked100Text,
                         "bar_stacked100.png",
                         STACKED_BAR_100_STYLE,
                         bb,
                         false);
        bit.addActionListener(buttonActionListener);
        bit.putClientProperty(REPRESENTATION_PROPERTY_KEY, CHOICE_LABELS[1]);
        bg.add(bit);
        cardPanel.add(bb, CHOICE_LABELS[1]);
        bb.addComponentListener(panelShownListener);

        // Building card for the area family
        Box ab = SwingFactories.createVerticalBox();
        bit =
            createChoice(superimposedText,
                         "area_superimposed.png",
                         AREA_STYLE,
                         ab,
                         false);
        bit.addActionListener(buttonActionListener);
        bit.putClientProperty(REPRESENTATION_PROPERTY_KEY, CHOICE_LABELS[2]);
        bg.add(bit);
        choiceButtons.put(CHOICE_LABELS[2], bit);

        bit =
            createChoice(stackedText,
                         "area_stacked.png",
                         STACKED_AREA_STYLE,
                         ab,
                         false);
        bit.addActionListener(buttonActionListener);
        bit.putClientProperty(REPRESENTATION_PROPERTY_KEY, CHOICE_LABELS[2]);
        bg.add(bit);

        bit =
            createChoice(stacked100Text,
                         "area_stacked100.png",
                         STACKED_AREA_100_STYLE,
                         ab,
                         false);
        bit.addActionListener(buttonActionListener);
        bit.putClientProperty(REPRESENTATION_PROPERTY_KEY, CHOICE_LABELS[2]);
        bg.add(bit);
        cardPanel.add(ab, CHOICE_LABELS[2]);
        ab.addComponentListener(panelShownListener);

        // Building card for the bubble family
        Box blb = SwingFactories.createVerticalBox();
        // Bubble and scatter families have one button each, so their default is also their only
        // choice.
        bit =
            createChoice(IlvWizardPanel.
                         getMessage("ChartWizard_RenderingTypePage_Bubble"),
                         "bubble.png",
                         BUBBLE_STYLE,
                         blb,
                         false);
        bit.addActionListener(buttonActionListener);
        bit.putClientProperty(REPRESENTATION_PROPERTY_KEY, CHOICE_LABELS[3]);
        bg.add(bit);
        cardPanel.add(blb, CHOICE_LABELS[3]);
        choiceButtons.put(CHOICE_LABELS[3], bit);
        blb.addComponentListener(panelShownListener);

        // Building card for the hi-lo family
        final Box filb = SwingFactories.createVerticalBox();
        // The hi-lo card leads with a clustered toggle that belongs to the shared group and stands
        // for the variant sub-family; it is the hi-lo default in choiceButtons.
        final JToggleButton clusteredbit =
            createToggleButton("hilo_clustered.png", clusteredText);
        Box tempBox =
            IlvBoxUtils.createLabeledComp(clusteredText, clusteredbit, 11, -1);
        filb.add(tempBox);
        clusteredbit.addActionListener(buttonActionListener);
        clusteredbit.putClientProperty(REPRESENTATION_PROPERTY_KEY,
                                       CHOICE_LABELS[4]);
        bg.add(clusteredbit);
        choiceButtons.put(CHOICE_LABELS[4], clusteredbit);

        // Bar, arrow and stick form their own group, are created with flag true, and get no action
        // listener or family property, so rememberButton never records them; the family memory
        // keeps the clustered toggle, whose item listener reapplies a variant.
        final ButtonGroup bg1 = new ButtonGroup();
        final JToggleButton barbit =
            createChoice(IlvWizardPanel.
                         getMessage("ChartWizard_RenderingTypePage_Bar"),
                         "hilo_bar.png",
                         HILO_STYLE,
                         filb,
                         true);
        bg1.add(barbit);
        final JToggleButton arrowbit =
            createChoice(IlvWizardPanel.
                         getMessage("ChartWizard_RenderingTypePage_Arrow"),
                         "hilo_arrow.png",
                         HILO_ARROW_STYLE,
                         filb,
                         true);
        bg1.add(arrowbit);

        final JToggleButton stickbit =
            createChoice(IlvWizardPanel.
                         getMessage("ChartWizard_RenderingTypePage_Stick"),
                         "hilo_stick.png",
                         HILO_STICK_STYLE,
                         filb,
                         true);
        bg1.add(stickbit);

        // Runs on both selection and deselection of the clustered toggle: the three variants are
        // enabled only while it is selected, and the one passed to select is whichever variant is
        // already selected. For example, choosing arrow, then candle, then clustered again enables
        // the variants and passes arrow to select.
        clusteredbit.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    boolean b = e.getStateChange() == ItemEvent.SELECTED;
                    barbit.setEnabled(b);
                    arrowbit.setEnabled(b);
                    stickbit.setEnabled(b);
                    JToggleButton selectedButton = null;
                    if (barbit.isSelected()) {
                        selectedButton = barbit;
                    } else if (arrowbit.isSelected()) {
                        selectedButton = arrowbit;
                    } else if (stickbit.isSelected()) {
                        selectedButton = stickbit;
                    }
                    // When no variant is selected, bar is the fallback.
                    if (selectedButton == null) {
                        selectedButton = barbit;
                    }
                    IlvRenderingTypePage.this.select(selectedButton);
                }
            });

        // Candle and HLOC are ordinary members of the shared group, so picking one deselects
        // clustered and, through its item listener, disables the three variants.
        bit =
            createChoice(IlvWizardPanel.
                         getMessage("ChartWizard_RenderingTypePage_Candle"),
                         "hilo_candle.png",
                         CANDLE_STYLE,
                         filb,
                         false);
        bit.addActionListener(buttonActionListener);
        bit.putClientProperty(REPRESENTATION_PROPERTY_KEY, CHOICE_LABELS[4]);
        bg.add(bit);

        bit =
            createChoice(IlvWizardPanel.
                         getMessage("ChartWizard_RenderingTypePage_HLOC"),
                         "hilo_openclose.png",
                         HLOC_STYLE,
                         filb,
                         false);
        bit.addActionListener(buttonActionListener);
        bit.putClientProperty(REPRESENTATION_PROPERTY_KEY, CHOICE_LABELS[4]);
        bg.add(bit);
        cardPanel.add(filb, CHOICE_LABELS[4]);
        filb.addComponentListener(panelShownListener);

        // Building card for the scatter family
        Box slb = SwingFactories.createVerticalBox();
        bit =
            createChoice(IlvWizardPanel.
                         getMessage("ChartWizard_RenderingTypePage_Scatter"),
                         "scatter.png",
                         SCATTER_STYLE,
                         slb,
                         false);
        bit.addActionListener(buttonActionListener);
        bit.putClientProperty(REPRESENTATION_PROPERTY_KEY, CHOICE_LABELS[5]);
        bg.add(bit);
        cardPanel.add(slb, CHOICE_LABELS[5]);
        choiceButtons.put(CHOICE_LABELS[5], bit);
        slb.addComponentListener(panelShownListener);

        // Building card for the stair family
        Box stb = SwingFactories.createVerticalBox();
        bit =
            createChoice(superimposedText,
                         "stair_superimposed.png",
                         STAIR_STYLE,
                         stb,
                         false);
        bit.addActionListener(buttonActionListener);
        bit.putClientProperty(REPRESENTATION_PROPERTY_KEY, CHOICE_LABELS[6]);
        bg.add(bit);
        choiceButtons.put(CHOICE_LABELS[6], bit);

        bit =
            createChoice(stackedText,
                         "stair_stacked.png",
                         STACKED_STAIR_STYLE,
                         stb,
                         false);
        bit.addActionListener(buttonActionListener);
        bit.putClientProperty(REPRESENTATION_PROPERTY_KEY, CHOICE_LABELS[6]);
        bg.add(bit);

        bit =
            createChoice(stacked100Text,
                         "stair_stacked100.png",
                         STACKED_STAIR_100_STYLE,
                         stb,
                         false);
        bit.addActionListener(buttonActionListener);
        bit.putClientProperty(REPRESENTATION_PROPERTY_KEY, CHOICE_LABELS[6]);
        bg.add(bit);

        bit =
            createChoice(IlvWizardPanel.
                         getMessage("ChartWizard_RenderingTypePage_Summed"),
                         "stair_summed.png",
                         SUMMED_STAIR_STYLE,
                         stb,
                         false);
        bit.addActionListener(buttonActionListener);
        bit.putClientProperty(REPRESENTATION_PROPERTY_KEY, CHOICE_LABELS[6]);
        bg.add(bit);
        cardPanel.add(stb, CHOICE_LABELS[6]);
        stb.addComponentListener(panelShownListener);

        // Building card for the combo family
        Box cob = SwingFactories.createVerticalBox();
        // Table model for the combo family: getChart reads the chart from the enclosing wizard,
        // and setDataSetType turns one row's type change into a full style sheet for the page.
        tableModel = new IlvComboRendererTypeTable(RENDERING_TYPE_EDITOR) {
                protected IlvChart getChart() {
                    return IlvRenderingTypePage.this.getChartWizard().getChart();
                }

                // Rebuilds the sheet from scratch on each change: COMBO_STYLE, then a series rule
                // for every other row from its current column-1 value, then the edited row with
                // the passed type. With rows A and B and row 0 set to T, the result is
                // COMBO_STYLE, then series[name='B'] {renderingType: B's tag;}, then
                // series[name='A'] {renderingType:T;}.
                protected void setDataSetType(int row, String type) {
                    StringBuffer sb = new StringBuffer(COMBO_STYLE);
                    for (int i = 0; i < getRowCount(); i++) {
                        if (i != row) {
                            // Series names pass through Rule.escape before going inside the
                            // single-quoted selector, and column1ValueToTag turns the stored
                            // column-1 value into the text written after renderingType:.
                            sb.append("series[name='").
                                append(Rule.escape((String)getValueAt(i, 0))).
                                append("'] {renderingType:").
                                append(column1ValueToTag(getValueAt(i, 1))).
                                append(";}");
                        }
                    }
                    // The edited row comes last and uses the passed type rather than its cell
                    // value.
                    sb.append("series[name='").
                        append(Rule.escape((String)getValueAt(row, 0))).
                        append("'] {renderingType:").
                        append(type).
                        append(";}");
                    String style = sb.toString();
                    // Each edit replaces the page's sheet wholesale, so rows never edited still
                    // get a rule from their current value.
                    IlvRenderingTypePage.this.setStyleSheet(style);
                }
            };
        comboTable = IlvWizardUtil.createJTable(tableModel);
        // Cell editor choices are the editor's localized names, so an item's index in this combo
        // is also its index in COMBO_ICONS.
        JComboBox comboEditor =
            new JComboBox(RENDERING_TYPE_EDITOR.getValuesAsLocalizedText());
        comboEditor.setRenderer(new DefaultListCellRenderer() {
                public Component getListCellRendererComponent(JList list,
                                                              Object value,
                                                              int index,
                                                              boolean isSelected,
                                                              boolean cellHasFocus) {
                    Component res =
                        super.getListCellRendererComponent(list, value,
                                                           index, isSelected,
                                                           cellHasFocus);
                    // Index -1 is asked for the closed editor's own display; the selected index
                    // then picks both icon and text.
                    if (index == -1) {
                        index = list.getSelectedIndex();
                    }
                    ((JLabel)res).setIcon(COMBO_ICONS[index]);
                    ((JLabel)res).
                        setText(RENDERING_TYPE_EDITOR.getValuesAsLocalizedText()[index]);
                    return res;
                }
            });
        // JTable picks the editor and renderer by column class, so these apply to columns whose
        // model class is Integer.
        comboTable.setDefaultEditor(Integer.class,
                                    new DefaultCellEditor(comboEditor));
        comboTable
            .setDefaultRenderer(Integer.class,
                                new DefaultTableCellRenderer() {
                                    public Component getTableCellRendererComponent(JTable table,
                                                                                   Object value,
                                                                                   boolean isSelected,
                                                                                   boolean hasFocus,
                                                                                   int row,
                                                                                   int column) {
                                        // Matches the cell value against the localized names by
                                        // reference (==), so a value gets its icon and text only
                                        // when it is the same String object as in the editor's
                                        // array; the matching position picks the COMBO_ICONS slot.
                                        String[] labels =
                                            RENDERING_TYPE_EDITOR.getValuesAsLocalizedText();
                                        for (int i = 0; i < labels.length; i++) {
                                            if (value == labels[i]) {
                                                setIcon(COMBO_ICONS[i]);
                                                setText(labels[i]);
                                                break;
                                            }
                                        }
                                        return this;
                                    }
                                });
        // Rows take the height of the first combo icon so the icons fit.
        comboTable.setRowHeight(COMBO_ICONS[0].getIconHeight());
        comboTable.setShowHorizontalLines(false);
        comboTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        comboTable.setOpaque(false);
        // Glue above and below centres the table vertically in its card.
        cob.add(Box.createVerticalGlue());
        cob.add(IlvBuilderWizardPage.createScrollPane(comboTable, 30, 20));
        cob.add(Box.createVerticalGlue());
        cardPanel.add(cob, CHOICE_LABELS[7]);
        cob.addComponentListener(panelShownListener);

        IlvBoxUtils.alignCenterY(cob);
        add(cardPanel);
        // After this page the wizard moves on to the page registered as Wizard_Theme_Page.
        setNextPageName("Wizard_Theme_Page");
    }

    /**
     * Shows the card whose name equals the selected family label and re-selects that family's
     * remembered button. The combo family has no entry in choiceButtons, so choosing it only swaps
     * the card and leaves the current button selection alone.
     */
    private void selectCard(JComboBox source) {
        String label = (String)source.getSelectedItem();
        CardLayout card = (CardLayout)cardPanel.getLayout();
        card.show(cardPanel, label);
        AbstractButton b = (AbstractButton)choiceButtons.get(label);
        if (b != null) {
            select(b);
        }
    }

    /**
     * Files a clicked button under the family label stored in its client property, so that
     * family's next selectCard re-selects it; the hi-lo variants have no listener that calls this.
     */
    private void rememberButton(AbstractButton b) {
        String label =
            (String)b.getClientProperty(REPRESENTATION_PROPERTY_KEY);
        choiceButtons.put(label, b);
    }

    /**
     * Only typeCombo registers this listener, so the event source is always that combo.
     */
    private ActionListener comboSelectionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JComboBox source = (JComboBox)e.getSource();
                selectCard(source);
            }
        };

    /**
     * Attached to every family button except the three hi-lo variants; each click records the
     * clicked button as its family's choice.
     */
    private ActionListener buttonActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AbstractButton source = (AbstractButton)e.getSource();
                rememberButton(source);
            }
        };

    /**
     * Attached to every card; CardLayout shows a card by making it visible, which fires
     * componentShown and calls onPanelShown.
     */
    private ComponentListener panelShownListener = new ComponentAdapter() {
            public void componentShown(ComponentEvent event) {
                onPanelShown();
            }
        };

    private void onPanelShown() {
        // Nothing to do when a card is shown.
    }

    /**
     * Only when current is 0 does it pass null as this page's style sheet to the wizard before the
     * superclass decides the result; other values leave the sheet as it is.
     */
    public boolean leavePage(int current) {
        if (current == 0) {
            getChartWizard().setStyleSheet(this, null);
        }
        return super.leavePage(current);
    }

    /**
     * Called whenever the page is displayed.
     *
     * @see ilog.views.applications.util.wizard.IlvWizardPage#enterPage()
     */
    public void enterPage() {
        // Adds nothing of its own on entry; the family card and buttons built in init keep their
        // state in the fields between visits.
        super.enterPage();
    }
}
