/*
 * Maps the CSS rules of a chart's style sheets to the chart objects they style, and maps objects
 * back to their rules, for generic CSS editing tools. Rules for decorations and interactors are
 * kept in lists that pair with the chart's decorations and interactors by index, so the rule at
 * position i belongs to the object at position i. Rules of type "series" or "point" are matched
 * one data set at a time through each data set style's CSS model, and point styles are created as
 * needed. All other rules are matched against a new chart CSS model tree, and the beans held by
 * its nodes are returned. The chart rule cached by updateChartRuleCache supplies the "decorations"
 * declaration that decides which ID rules are visible.
 */
package ilog.views.css.model.chart;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartDecoration;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataPoints;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSetPoint;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.renderer.IlvSingleChartRenderer;
import ilog.views.chart.styling.IlvChartCSSModel;
import ilog.views.chart.styling.IlvDataPointStyle;
import ilog.views.chart.styling.IlvDataSetStyle;
import ilog.views.chart.styling.IlvStylingSupport;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleImpl;
import ilog.views.css.model.IlvRuleModel;
import ilog.views.css.model.IlvRuleModelStrategy;
import ilog.views.css.model.IlvRuleUtils;
import ilog.views.css.model.IlvSelector;
import ilog.views.css.model.chart.bean.IlvDataSetStyleFactory;
import ilog.views.css.model.internal.IlvCSSWriter;
import ilog.views.css.selector.chart.IlvChartSelectorContext;
import ilog.views.util.collections.internal.IlvIntToObjectMap;
import ilog.views.util.css.model.IlvCSSNode;
import ilog.views.util.css.model.IlvDefaultCSSModel;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.cssbeans.IlvCSSBeans;
import ilog.views.util.styling.IlvCSSDeclaration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.tree.TreePath;

/**
 * A default implementation for a rule model strategy for charts.
 */
public class IlvChartCSSStrategy
    implements IlvRuleModelStrategy
{
    
    /**
     * Shared zero-length result, returned by getMatchingObjects for a null or disabled rule so
     * that no array is allocated.
     */
    static final Object[] EMPTY_OBJECTS = new Object[]{};

    static {
        // a style is immutable: it is written as the arguments of its constructor
        IlvCSSWriter.setConstructorDescriptor(IlvStyle.class, new IlvCSSWriter.ConstructorDescriptor() {
            // The fill paint is optional: a style with no fill paint is written with two
            // constructor arguments (stroke, strokePaint), and one with a fill paint is written
            // with three.
            public String[] getParameters(Object object) {
                return ((IlvStyle) object).getFillPaint() == null
                    ? new String[] {"stroke", "strokePaint"}
                    : new String[] {"stroke", "strokePaint", "fillPaint"};
            }
        });
    }
    
    

    /**
     * May be null; getCSSBeans checks for this, but the lookup methods below dereference it
     * directly.
     */
    private IlvChart chart;
    
    /** The root rule for the chart. */
    private IlvRule chartRule;

    /**
     * A list of IlvRule.
     */
    private List decorationRules;

    /**
     * A list of IlvRule.
     */
    private List interactorRules;
    
    public IlvChartCSSStrategy(IlvChart chart) {
        this.chart = chart;
    }
    
    /**
     * The rule lists are not cleared here, so after a switch they pair by index with the new
     * chart's decorations and interactors.
     */
    void setChart(IlvChart chart) {
        this.chart = chart;
    }

    public IlvChart getChart() {
        return chart;
    }
    
    public IlvRule getChartRule() {return chartRule;}

    /**
     * The field is reset first, so an array with no "chart" rule (including an empty array) clears
     * the cache. Otherwise the first rule whose selector string is exactly "chart" wins, and later
     * duplicates are ignored.
     */
    public void updateChartRuleCache(IlvRule[] allRules) {
        chartRule = null;
        for (int i=0; i < allRules.length; i++) {
            if ("chart".equals(allRules[i].getSelectorString())) {
                chartRule = allRules[i];
                break;
            }
    	}
    }
    
    //=============== DECORATIONS/INTERACTORS
    
    public List getDecorationRules() {
        // A null list means no rules were registered; the shared immutable empty list is returned
        // in that case, so callers can iterate over the result but cannot add through it.
        if (decorationRules != null) {
            return decorationRules;
        }
        return Collections.EMPTY_LIST;
    }

    public boolean isDecorationRule(IlvRule rule) {
        return decorationRules == null ? false : decorationRules.contains(rule);
    }
    
    /**
     * Finds the decoration's position by identity and returns the rule at the same position. The
     * loop is bounded by both sizes: with 3 decorations and 2 rules, the third decoration gets
     * null.
     */
    public IlvRule getRule(IlvChartDecoration deco) {
        if (decorationRules == null) {
            return null;
        }
        final List decorations = chart.getDecorations();
        for(int i=0, count=decorations.size(); i<count && i<decorationRules.size(); i++) {
            if (decorations.get(i) == deco) {
                return (IlvRule) decorationRules.get(i);
            }
        }
        return null;
    }

    /**
     * Reverse of getRule: finds the rule's position by identity and returns the decoration at that
     * index. A rule whose index is past the end of the chart's decoration list gives null.
     */
    public IlvChartDecoration getDecoration(IlvRule rule) {
        if (decorationRules == null) {
            return null;
        }
        int idx = -1;
        for(int i=0, count=decorationRules.size(); i<count; i++) {
            if (decorationRules.get(i) == rule) {
                idx = i;
                break;
            }
        }
        if (idx != -1) {
            final List decorations = chart.getDecorations();
            if (idx < decorations.size()) {
                return (IlvChartDecoration) decorations.get(idx);
            }
        }
        return null;
    }

    /**
     * The list is emptied before the reference is dropped, so a list handed in through
     * setDecorationRules is also emptied for whoever else holds it.
     */
    public void clearDecorationRules() {
        if (decorationRules != null) {
            decorationRules.clear();
        }
        decorationRules = null;
    }

    /**
     * The whole list is checked before it is stored, so a list containing null throws and leaves
     * the previous rules in place. A valid list is kept by reference, and a null list clears the
     * rules.
     */
    public void setDecorationRules(List rules) {
        if (rules != null) {
            for(Iterator it = rules.iterator(); it.hasNext();) {
                Object item = it.next();
                if (item == null) {
                    throw new IllegalArgumentException("missing rule for a decoration");
                }
            }
        }
        decorationRules = rules;
    }

    /**
     * The list is created on first use; each appended rule pairs with the decoration at the next
     * index.
     */
    public void addDecorationRule(IlvRule rule) {
        if (rule == null) {
            throw new IllegalArgumentException("missing rule for a decoration");
        }
        if (decorationRules == null) {
            decorationRules = new ArrayList();
        }
        decorationRules.add(rule);
    }

    /**
     * Same index pairing as for decorations, but against the chart's interactor array; an
     * interactor past the end of the rule list gets null.
     */
    public IlvRule getRule(IlvChartInteractor inside) {
        if (interactorRules == null) {
            return null;
        }
        final IlvChartInteractor[] interactors = chart.getInteractors();
        for(int i=0, count=interactors.length; i<count && i<interactorRules.size(); i++) {
            if (interactors[i] == inside) {
                return (IlvRule) interactorRules.get(i);
            }
        }
        return null;
    }

    /**
     * Finds the rule's position by identity, then returns the interactor at that index if the
     * chart's array is long enough.
     */
    public IlvChartInteractor getInteractor(IlvRule rule) {
        if (interactorRules == null) {
            return null;
        }
        int idx = -1;
        for(int i=0, count=interactorRules.size(); i<count; i++) {
            if (interactorRules.get(i) == rule) {
                idx = i;
                break;
            }
        }
        if (idx != -1) {
            final IlvChartInteractor[] interactors = chart.getInteractors();
            if (idx < interactors.length) {
                return interactors[idx];
            }
        }
        return null;
    }

    public void clearInteractorRules() {
        if (interactorRules != null) {
            interactorRules.clear();
        }
        interactorRules = null;
    }

    /**
     * Stored as given, with no null-entry check, unlike setDecorationRules.
     */
    public void setInteractorRules(List rules) {
        interactorRules = rules;
    }
    
    //===================

    public IlvCSSBeans getCSSBeans() {
        if (chart == null) {
            return null;
        }
        // The chart's styling support serves as the beans object. If it does not exist yet,
        // reading the style sheets may create it, so the lookup is repeated; the result can still
        // be null.
        IlvStylingSupport ss = IlvStylingSupport.get(chart);
        if (ss == null) {
            // accessing the style sheets may set up the styling support
            chart.getStyleSheets(); 
            ss = IlvStylingSupport.get(chart);
        }
        return ss;
    }

    // =============
    
    /**
     * Returns a filtered list of rules. The goal of this procedure is to
     * remove internal rules which are expected not to be displayed by
     * those generic CSS tools. 
     * Sub-classes can override this to control the precise list of rules
     * of interest of a particular tool.   
     */
    public IlvRule[] getVisibleRules(IlvRule[] rules) {
        // Has a side effect: every kept rule that is not on a core chart type is flagged as a
        // configuration rule. Rules with a null type or type "Subobject", and rules on hidden
        // types, go through the ID branch instead.
        List out = new ArrayList();
        final String[] coreChartTypes = IlvChartSelectorContext.TYPES;
        for (int i = 0; i < rules.length; i++) {
            final IlvRule rule = rules[i];
            final String type = rule.getType();
            if ((type != null) && (type.equals("Subobject") == false)
                && isEditableType(type) && isEditable(rule)) {
                out.add(rule);
                // rules on types other than the core chart types are
                // marked as configuration rules
                boolean isCoreType = false;
                // Linear scan of IlvChartSelectorContext.TYPES; only an exact string match counts
                // as a core type.
                for (int j = 0; j < coreChartTypes.length; j++) {
                    if (type.equals(coreChartTypes[j])) {
                        isCoreType = true;
                        break;
                    }
                }
                if (!isCoreType) {
                    rule.setConfigurationRule(true);
                }
            } else  // it's a rule "by ID"?
            {
                // The rule is kept only if its selector ID starts with "deco", appears in the
                // chart rule's "decorations" value, and the rule is editable.
                final String ruleID = getRuleID(rule);
                if ((ruleID != null) && isDecorationID(ruleID) && isEditable(rule)) {
                    out.add(rule);
                    // decoration rules are marked as configuration rules
                    rule.setConfigurationRule(true);
                }
            }
        }
        return (IlvRule[]) out.toArray(new IlvRule[out.size()]);
    }
    
    /**
     * Rules on these three types are never shown by type, though they can still be shown through
     * the ID branch.
     */
    private static boolean isEditableType(String type) {
        // these types are not exposed
        if ("chart3DView".equals(type) ||
           "chartRenderer".equals(type) ||
           "axis".equals(type)) {
            return false;
        }
        return true;
    }
    
    private boolean isDecorationID(String id) {
        // Needs the cached chart rule; before updateChartRuleCache has found one, no ID counts as
        // a decoration. The test is a substring search in the raw declaration value.
        if (id.startsWith("deco") && getChartRule() != null) {
            final IlvCSSDeclaration node = getChartRule().getDeclaration("decorations");
            return (node != null) && (node.getValue().indexOf(id) != -1);
        }
        return false;
    }
    
    /**
     * The first "_EDITABLE" metadata entry decides, and only the exact value "true" counts as
     * editable. A rule with no such entry is editable by default.
     */
    public boolean isEditable(IlvRule rule) {
        IlvCSSDeclaration[] declarations = rule.getMetadata();
        for(int i=0; i<declarations.length; i++) {
            IlvCSSDeclaration decl = declarations[i];
            if ("_EDITABLE".equals(decl.getProperty())) {
                return decl.getValue().equals("true");
            }
        }
        return true;
    }
    
    public boolean isConfigurationRule(IlvRule rule) {
        // doesn't apply here
        return false;
    }
    
    /**
     * Null and disabled rules match nothing. ID rules are looked up first in the paired decoration
     * and interactor lists. An ID rule found in neither falls through to matching by type.
     */
    public Object[] getMatchingObjects(IlvRule rule) {
        if (rule == null) {
            return EMPTY_OBJECTS;
        }
        
        if (!rule.isEnabled()) {
            return EMPTY_OBJECTS;
        }
        
        Object obj = null;
        
        // maybe it's a decoration or an interactor?
        final String id = getRuleID(rule);
        if (id != null) {
            obj = getDecoration(rule);
            if (obj != null) {
                return new Object[]{obj};
            }
            obj = getInteractor(rule);
            if (obj != null) {
                return new Object[]{obj};
            }
        }

        final String chartType = rule.getType();
        // iterate over the model
        if ("series".equals(chartType) || "point".equals(chartType)) {
            // special handling for data sets:
            // collect the data set styles or data point styles
            // matching the CSS rule
            
            // now for each dataset
            final List matchingObjects = new LinkedList();            
            // For "series", a data set's style is collected when the rule matches within that
            // style's own CSS model with the data set as root. The style is returned, not the data
            // set.
            final Iterator it = chart.getDataSetIterator();
            final boolean forDataSets = "series".equals(chartType);
            while (it.hasNext()) {
                final IlvDataSet dataSet = (IlvDataSet) it.next();
                
                final IlvDataSetStyle style = IlvDataSetStyle.get(chart, dataSet);    
                if (style != null) {
                    if (forDataSets) {
                        final Object[] resultStyle = 
                            IlvRuleUtils.getMatchingObjects(rule, getCSSBeans(), style.getCSSModel(), dataSet);
                        if (resultStyle != null && resultStyle.length > 0) {
                            matchingObjects.add(style);
                        }
                    } else {
                        // now for each data point of the data set
                        final IlvDataPoints dataPoints = dataSet.getData();
                        if (dataPoints != null) {
                            final int count = dataPoints.size();
                            // one point object is reused for every index
                            final IlvDataSetPoint dsPoint = new IlvDataSetPoint(dataSet, 0);
                            
                            for(int i=0; i<count; i++) {
                                // Position i is converted to the data set index, and point styles
                                // are looked up and stored under that index rather than under i.
                                final int dpIdx = dataPoints.getIndex(i);
                                dsPoint.index = dpIdx;
                                // the point is matched as the child of its data set
                                style.getCSSModel().setDataPoint(dsPoint);
                                final Object[] matching = IlvRuleUtils.getMatchingObjects(rule, getCSSBeans(), style.getCSSModel(), dataSet);
                                if (matching != null && matching.length > 0) {
                                    // get or create the data point style
                                    IlvDataPointStyle pointStyle = style.getPointStyle(dpIdx);
                                    // A missing point style is created, added to the style's point
                                    // map when one exists, and stored on the data set under that
                                    // index, so later lookups find the same object.
                                    if (pointStyle == null) {
                                        pointStyle = new IlvDataPointStyle(dataSet);
                                        final IlvIntToObjectMap pointStyles = style.getPointStyles(); 
                                        if (pointStyles != null) {
                                            pointStyles.put(dpIdx, pointStyle);
                                        }
                                        // store the style on the data set
                                        dataSet.putProperty(pointStyle, new Integer(dpIdx), false);
                                    }
                                    matchingObjects.add(pointStyle);
                                }
                            }
                            
                            // The data point is reset so that later matching on this shared model
                            // works at data set level again. The points obtained from getData are
                            // then disposed.
                            style.getCSSModel().setDataPoint(null);
                            dataPoints.dispose();
                        }
                    }
                }
            }
            
            return matchingObjects.toArray(new Object[0]);
        } else {
            // Builds a new chart CSS model for each call. The matched nodes are replaced in place
            // by their beans, so callers receive chart objects rather than tree nodes.
            IlvStylingSupport css = IlvStylingSupport.get(chart);
            IlvDefaultCSSModel cssModel = new IlvChartCSSModel(css);
            final Object[] nodes = IlvRuleUtils.getMatchingObjects(rule, getCSSBeans(), cssModel, cssModel.getRoot());
            for(int i=0; i<nodes.length; i++) {
                nodes[i] = ((IlvCSSNode) nodes[i]).getBean();
            }
            return nodes;      
        }
    }

    /**
     * Returns null both for a null rule and for a rule with no selector.
     */
    public static String getRuleID(IlvRule rule) {
        if (rule == null) {
            return null;
        }
        final IlvSelector sel = rule.getSelector();
        return sel != null ? sel.getID() : null;
    }

    /**
     * Returns the first single renderer, in iterator order, whose data source contains the data
     * set, or null if there is none.
     */
    public static IlvChartRenderer getSingleRenderer(IlvChart chart, IlvDataSet dataSet) {
        for ( Iterator it = chart.getAllRendererIterator(); it.hasNext(); ) {
            IlvChartRenderer nextRenderer = (IlvChartRenderer) it.next();
            if (nextRenderer instanceof IlvSingleChartRenderer) {
                IlvDataSource ds = nextRenderer.getDataSource();
                if (ds.containsDataSet(dataSet)) {
                	return nextRenderer;
                }
            }
        }
        return null;
    }
    
    /**
     * The list is created only when a renderer is found; if none is found, the shared immutable
     * empty list is returned.
     */
    public static List getSingleRenderers(IlvChart chart, IlvDataSet dataSet) {
        ArrayList renderers = null;
        for ( Iterator it = chart.getAllRendererIterator(); it.hasNext(); ) {
            IlvChartRenderer nextRenderer = (IlvChartRenderer) it.next();
            if (nextRenderer instanceof IlvSingleChartRenderer) {
                final IlvDataSource ds = nextRenderer.getDataSource();
                if (ds.containsDataSet(dataSet)) {
                    if (renderers == null) {
                        renderers = new ArrayList();
                    }
                    renderers.add(nextRenderer);
                }
            }
        }
        return renderers == null ? Collections.EMPTY_LIST : renderers;
    }

    /**
     * For "series" and "point", a new bean is built from the rule alone instead of being searched
     * for in the chart. For other types, the first matching chart object is returned, or null.
     */
    public Object makeBeanFromRule(final IlvRuleModel model, final IlvRule rule) {
        if (!rule.isEnabled()) {
            return null;
        }
        String chartType = rule.getType();
        if ("series".equals(chartType)) {
            // register a "universal" bean.
            Object out = IlvDataSetStyleFactory.createUniversalDataSetStyleBean(chart, null); 
            return initBeanFromRule(model, rule, out);
        }
        if ("point".equals(chartType)) {
            return initBeanFromRule(model, rule, new IlvDataPointStyle(null));
        }
        
        // look-up for the first matching bean
        Object[] array = getMatchingObjects(rule);
        return array.length > 0 ? array[0] : null; 
    }
    
    /**
     * The rule is wrapped in a single-rule model, and all rules of the model (not only the visible
     * ones) are applied to the bean. If this throws, the error is logged and the bean passed in is
     * returned.
     */
    public Object initBeanFromRule(IlvRuleModel model, IlvRule rule, Object bean) {
        try {
            IlvRuleUtils.SingletonCSSModel fakeCSSModel = new IlvRuleUtils.SingletonCSSModel(rule);
            bean = IlvRuleUtils.applyCSS(model.getAllRules(false /* not visible */), 
                    fakeCSSModel, rule, rule, rule.getPseudoClasses(), bean);
        } catch (Exception ex) {
            Logger.getLogger("ilog.views").log(Level.SEVERE, ex.getMessage(), ex);
        }
        return bean;
    }
    
    public IlvRule[] getMatchedRules(IlvRuleModel model, Object bean) {
        final IlvRule[] rules;
        if ((bean instanceof IlvDataPointStyle)) {
            final IlvDataPointStyle style = (IlvDataPointStyle) bean;
            // the object could have been a data set style as well  
            final IlvDataSetStyle dataSetStyle = bean instanceof IlvDataSetStyle ? (IlvDataSetStyle) bean : IlvDataSetStyle.get(chart, style.getDataSet()); 
            final IlvRule[] matchedRules = IlvRuleUtils.getMatchedRules(dataSetStyle.getDataSet(), model, dataSetStyle.getCSSModel(), dataSetStyle.getDataSet(), null);
            // filter for non-editable rules 
            final List filtered = new LinkedList(Arrays.asList(matchedRules));
            for (Iterator it = filtered.iterator(); it.hasNext(); ) {
                final IlvRule r = (IlvRule) it.next();
                if (!isEditable(r)) {
                    it.remove();
                }
            }
            rules = (IlvRule[]) filtered.toArray(new IlvRule[0]);
        }
        else if (bean instanceof IlvChartDecoration) {
            final IlvRule deco = getRule((IlvChartDecoration) bean);
            // Returns at once: a decoration or interactor has at most one paired rule, so no
            // sorting is needed.
            return deco != null ? new IlvRule[] { deco } : EMPTY_RULES;
        }
        else if (bean instanceof IlvChartInteractor) {
            final IlvRule deco = getRule((IlvChartInteractor) bean);
            return deco != null ? new IlvRule[] { deco } : EMPTY_RULES;
        } 
        else {
            // Other beans are located in a new chart CSS model; a bean that is not in that tree
            // gets no rules.
            IlvStylingSupport css = IlvStylingSupport.get(chart);
            IlvDefaultCSSModel cssModel = new IlvChartCSSModel(css);
            IlvCSSNode node = findModelObject(cssModel, bean);
            rules = node != null ? IlvRuleUtils.getMatchedRules(node, model, cssModel, cssModel.getRoot(), null) : EMPTY_RULES;
        }

        if (rules != null && rules.length > 1) {
            // Negating the rule comparator puts the most specific rule first. The cast assumes
            // every matched rule is an IlvRuleImpl.
            Arrays.sort(rules, new Comparator() {
                public int compare(Object o1, Object o2) {
                    final Rule r1 = ((IlvRuleImpl) o1).getRule();
                    final Rule r2 = ((IlvRuleImpl) o2).getRule();
                    final Comparator c = Rule.getComparator();
                    // more specificity <=> 'smaller'
                    return -c.compare(r1, r2);
                }
            });
        }
        return rules;
    }
    
    static final IlvRule[] EMPTY_RULES = new IlvRule[0];
    
    /**
     * Returns the node whose bean is the object, found by identity, or null when the object is not
     * in the model.
     */
    public static IlvCSSNode findModelObject(IlvDefaultCSSModel cssModel, Object obj) {
        final TreePath path = findPathToModelObject(cssModel, obj);
        if (path != null) {
            return (IlvCSSNode) path.getLastPathComponent();
        }
        return null;
    }

    /**
     * The search starts at the root, and the root itself can be the match.
     */
    public static TreePath findPathToModelObject(IlvDefaultCSSModel cssModel, Object obj) {
        final IlvCSSNode root = (IlvCSSNode) cssModel.getRoot();
        return findPath(cssModel, new TreePath(root), root, obj);
    }
    
    /**
     * Depth-first preorder search: a node is tested before its children, and the first match in
     * child order wins. The path grows by one node at each level, so the returned path runs from
     * the root to the match.
     */
    private static TreePath findPath(IlvDefaultCSSModel cssModel, TreePath path, IlvCSSNode node, Object obj) {
        if (node.getBean() == obj) {
            return path;
        }
        final Object[] children = cssModel.getChildrenAsArray(node);
        if (children != null) {
            for(int i=0; i<children.length; i++) {
                final IlvCSSNode child = (IlvCSSNode) children[i];
                final TreePath childPath = findPath(cssModel, path.pathByAddingChild(child), child, obj);
                if (childPath != null) {
                    return childPath;
                }
            }
        }
        return null;
    }

}
