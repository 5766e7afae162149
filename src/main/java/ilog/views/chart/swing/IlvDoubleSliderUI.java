/*
 * Swing look-and-feel delegate that draws a JSlider with two thumbs: one at the model's value and
 * one at value plus extent, so the extent is the selected interval between them. Geometry flows
 * from calculateThumbSize and calculateThumbLocation into thumbRect, thumbRect2 and their bounding
 * unionRect, which paintTrack, paintThumb and the mouse handler all read. On a press,
 * TrackListener2 decides whether the low thumb, the high thumb or the interval between them was
 * grabbed and stores that in the shared dragging field. Each drag then rewrites value and extent
 * through the model, and the resulting change events reach ChangeHandler, which places both thumbs
 * again and repaints. Either thumb can be locked with setSliderFixed so the other cannot cross it,
 * and a double-click toggles that lock or resets the interval to the full range.
 */
package ilog.views.chart.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSliderUI;

public class IlvDoubleSliderUI
    extends BasicSliderUI
    implements SwingConstants
{
    /**
     * Rectangle of the second thumb, the one at value plus extent; thumbRect from the base class
     * holds the first. When the slider is inverted the two swap sides on screen.
     */
    protected Rectangle thumbRect2 = new Rectangle();
    /**
     * Bounding box of both thumbs, rebuilt in calculateThumbLocation. A press inside it that
     * misses both thumbs grabs the whole interval, and track clicks scroll relative to its center.
     */
    protected Rectangle unionRect = new Rectangle();
    /**
     * Scratch rectangle shared by paintTrack, which parks the full trackRect in it while drawing,
     * and ChangeHandler, which builds its repaint area in it.
     */
    protected Rectangle buffer = new Rectangle();
    /**
     * Lock flags for the first and second thumb. A locked thumb is drawn darker and bounds how far
     * the other thumb can be dragged.
     */
    protected boolean firstSliderFixed = false;
    protected boolean secondSliderFixed = false;
    /**
     * Values for dragging, the kind of drag started by the last press.
     */
    public final int NO_DRAG = 0;
    public final int DRAGGING_INTERVAL = 1;
    public final int DRAGGING_LOWBOUND = 2;
    public final int DRAGGING_HIGHBOUND = 3;
    protected int dragging = NO_DRAG;
    /**
     * Set once the mouse actually moves during a press; mouseReleased reads it so that a
     * double-click counts only when nothing was dragged.
     */
    protected boolean isDragging = false;

    /**
     * Factory the UIManager calls to install this delegate; the component passed in must be a
     * JSlider.
     */
    public static ComponentUI createUI(JComponent c) {
        return new IlvDoubleSliderUI((JSlider)c);
    }
    public IlvDoubleSliderUI(JSlider b) {
        super(b);
    }
    /**
     * Tick length comes from the IlvDoubleSlider tick size when the component is one, otherwise
     * from the base class.
     */
    protected int getTickLength() {
        if (slider instanceof IlvDoubleSlider) {
            return ((IlvDoubleSlider)slider).getTickSize();
        }
        return super.getTickLength();
    }
    protected Dimension getThumbSize() {
        // The configured thumb size runs along the track and the track size runs across it, so a
        // horizontal thumb is thumbSize wide and trackSize tall, and a vertical one is the
        // reverse.
        if (slider instanceof IlvDoubleSlider) {
            int tickness = ((IlvDoubleSlider)slider).getThumbSize();
            int trackness = ((IlvDoubleSlider)slider).getTrackSize();
            return (slider.getOrientation() == SwingConstants.HORIZONTAL) ?
                new Dimension(tickness, trackness) :
                new Dimension(trackness, tickness);
        }
        return super.getThumbSize();
    }
    /**
     * Both thumbs get the same size; the base class geometry pass calls this before placing them.
     */
    protected void calculateThumbSize() {
        Dimension size = getThumbSize();
        thumbRect.setSize( size.width, size.height );
        thumbRect2.setSize( size.width, size.height );
    }

    /**
     * Sets the lock of the first thumb when slider1 is true, otherwise the second, and repaints
     * only that thumb's rectangle, and only if the flag really changed.
     */
    public void setSliderFixed(boolean slider1,
                               boolean value)
    {
        boolean old;
        if(slider1) {
            old = firstSliderFixed;
            firstSliderFixed = value;
        }
        else {
            old = secondSliderFixed;
            secondSliderFixed = value;
        }
        if(value != old) {
            Rectangle tr;
            if (slider1)
                tr = thumbRect;
            else
                tr = thumbRect2;
            slider.repaint(tr);
        }
    }


    public void paintTrack(Graphics g) {
        // The local names shadow the fields and swap them for an inverted slider, so that in a
        // left-to-right layout the local thumbRect is the left or bottom thumb and the local
        // thumbRect2 is the right or top one.
        Rectangle thumbRect = (slider.getInverted())? this.thumbRect2
                                                    : this.thumbRect;
        Rectangle thumbRect2 = (slider.getInverted())? this.thumbRect
                                                     : this.thumbRect2;
        // trackRect is narrowed temporarily so the base class paints the track only between the
        // two thumb centers. Example: thumbs 10 wide at x=40 and x=90 give x=45 and width
        // 90+5-45-1=49. Other geometry code reads trackRect, so it is restored from buffer right
        // after.
        buffer.setRect(trackRect);
        if ( slider.getOrientation() == JSlider.HORIZONTAL ) {
            trackRect.x = thumbRect.x + thumbRect.width/2;
            trackRect.width = Math.max(0, thumbRect2.x + thumbRect2.width/2 -
                                       trackRect.x - 1);
        } else {
            trackRect.y = thumbRect2.y + thumbRect2.height/2;
            trackRect.height = Math.max(0, thumbRect.y + thumbRect.height/2 -
                                        trackRect.y - 1);
        }
        // If either side is below 2 pixels, the base track is skipped, for example when the thumbs
        // touch and the width clamps to 0.
        if (trackRect.width >= 2 && trackRect.height >= 2) {
            super.paintTrack(g);
        }

        trackRect.setRect(buffer);
        Color saved = g.getColor();
        // The parts of the track outside the selected interval are filled flat in a darker
        // background color.
        g.setColor(slider.getBackground().darker());

        // Vertical: one bar runs from the track top down to the top thumb, and another from the
        // bottom edge of the bottom thumb to the track end.
        if (slider.getOrientation() == JSlider.VERTICAL) {
            if ( !thumbRect.isEmpty()) {
                g.fillRect(trackRect.x,
                           trackRect.y,
                           trackRect.width,
                           thumbRect2.y - trackRect.y);
            }
            if (!thumbRect2.isEmpty()) {
                g.fillRect(trackRect.x,
                           thumbRect.y + thumbRect.height,
                           trackRect.width,
                           trackRect.y +
                           trackRect.height -
                           (thumbRect.y + thumbRect.height));
            }
        }
        else {
            // Horizontal: one bar runs from the track start to the left thumb, and another from
            // the right edge of the right thumb to the track end.
            if ( !thumbRect.isEmpty() ) {
                g.fillRect(trackRect.x,
                           trackRect.y,
                           thumbRect.x - trackRect.x,
                           trackRect.height);
            }
            if ( !thumbRect2.isEmpty()) {
                g.fillRect(thumbRect2.x + thumbRect2.width,
                           trackRect.y,
                           trackRect.x +
                           trackRect.width -
                           (thumbRect2.x + thumbRect2.width),
                               trackRect.height);
            }
        }

        g.setColor(saved);
    }

    /**
     * Reserves at each end of the track the larger of half the widest end label and a full thumb,
     * not half a thumb, because each thumb sits wholly beside its value position instead of
     * centered on it. Example: labels 30 and 40 wide with a thumb 12 wide give max(20, 12) = 20.
     */
    protected void calculateTrackBuffer() {
        if (slider.getPaintLabels() && slider.getLabelTable() != null) {
            Component highLabel = getHighestValueLabel();
            Component lowLabel = getLowestValueLabel();
            if (slider.getOrientation() == JSlider.HORIZONTAL) {
                trackBuffer = Math.max( highLabel.getBounds().width, lowLabel.getBounds().width ) / 2;
                trackBuffer = Math.max( trackBuffer, thumbRect.width );
            }
            else {
                trackBuffer = Math.max( highLabel.getBounds().height, lowLabel.getBounds().height ) / 2;
                trackBuffer = Math.max( trackBuffer, thumbRect.height );
            }
        } else {
            if (slider.getOrientation() == JSlider.HORIZONTAL) {
                trackBuffer = thumbRect.width;
            } else {
                trackBuffer = thumbRect.height;
            }
        }
    }

    /**
     * super.paint draws the track, ticks and labels. The single-thumb paintThumb is empty here, so
     * both thumbs are painted afterwards, each only if it meets the clip.
     */
    public void paint(Graphics g, JComponent c) {
        super.paint(g,c);
        Rectangle clip = g.getClipBounds();
        if(clip.intersects(thumbRect))
            paintThumb(true,g);
        if(clip.intersects(thumbRect2))
            paintThumb(false,g);
    }

    /**
     * Places the first thumb for value and the second for value plus extent, then rebuilds
     * unionRect. The union must come last so that it covers both new positions.
     */
    protected void calculateThumbLocation() {
        calculateThumbLocation(true,thumbRect);
        calculateThumbLocation(false,thumbRect2);
        this.unionRect.setRect(thumbRect.x,
                    thumbRect.y,
                    thumbRect.width,
                    thumbRect.height);
        this.unionRect.add(this.thumbRect2);
    }

    /**
     * These three factories replace the base class listeners with the handlers below, so property,
     * model and mouse events all go through the two-thumb logic.
     */
    protected PropertyChangeListener createPropertyChangeListener(JSlider slider)
    {
        return new PropertyChangeHandler2();
    }
    protected ChangeListener createChangeListener(JSlider slider)
    {
        return new ChangeHandler();
    }
    protected TrackListener createTrackListener(JSlider slider) {
        return new TrackListener2();
    }

    /**
     * Positions tr for the low end (slider1 true) or the high end (value plus extent). When
     * snap-to-ticks is on, the model is snapped first.
     */
    protected void calculateThumbLocation(boolean slider1, Rectangle tr)
    {
        int value = slider.getValue();
        if(!slider1) {
            value += slider.getExtent();
        }
        if ( slider.getSnapToTicks() ) {
            int snappedValue = value;
            int majorTickSpacing = slider.getMajorTickSpacing();
            int minorTickSpacing = slider.getMinorTickSpacing();
            int tickSpacing = 0;

            // Minor spacing wins over major; with neither set, no snapping happens.
            if ( minorTickSpacing > 0 ) {
                tickSpacing = minorTickSpacing;
            }
            else if ( majorTickSpacing > 0 ) {
                tickSpacing = majorTickSpacing;
            }

            if ( tickSpacing != 0 ) {
                // If it's not on a tick, change the value
                if ( (value - slider.getMinimum()) % tickSpacing != 0) {
                    float temp = (float)(value - slider.getMinimum()) / (float)tickSpacing;
                    int whichTick = Math.round( temp );
                    snappedValue = slider.getMinimum() + (whichTick * tickSpacing);
                }

                if (snappedValue != value) {
                    // Snapping the low end keeps the high end still: value 23 with extent 40 (high
                    // 63) becomes value 20 with extent 43. Snapping the high end only changes the
                    // extent: 63 snaps to 60, so the extent becomes 37. This pass still positions
                    // from the unsnapped value; the model change event then brings ChangeHandler
                    // back here with the snapped one.
                    if (slider1)
                        slider.getModel().setRangeProperties(snappedValue,
                                                             slider.getValue()-snappedValue+slider.getExtent(),
                                                             slider.getMinimum(),
                                                             slider.getMaximum(),
                                                             slider.getValueIsAdjusting() );
                    else
                        slider.setExtent(snappedValue-slider.getValue());
                }
            }
        }
        // After this flip, a true slider1 means the thumb lies left of its value position
        // horizontally (x = position - width) or below it vertically. The other thumb starts at
        // the position, so at equal values the two sit side by side without overlapping.
        if (slider.getInverted()) slider1 = !slider1;
        if ( slider.getOrientation() == JSlider.HORIZONTAL ) {
            int middleOfThumb = 0;
            int valuePosition = xPositionForValue(value);

            if (slider1) middleOfThumb = - tr.width;

            tr.x = valuePosition + middleOfThumb;
            // Across the track, the thumb is aligned with the track edge.
            tr.y = trackRect.y;
        }
        else {
            int middleOfThumb = 0;
            int valuePosition = yPositionForValue(value);
            // The first thumb lies below the value position, the second above it.
            if (!slider1) middleOfThumb = - tr.height;
            tr.x = trackRect.x;
            tr.y = valuePosition + middleOfThumb;
        }
    }

    /**
     * Left empty so the base class paint draws no thumb; paint(Graphics, JComponent) draws both
     * through paintThumb(boolean, Graphics).
     */
    public void paintThumb(Graphics g) {
    }

    /**
     * Paints a triangle translated to (x, y).
     * @param base the length of base of the triangular button
     * @param direction One of SwingConstants.NORTH, SwingConstants.SOUTH,
     *                   SwingConstants.WEST and SwingConstants.EAST
     * @param isEnabled whether the triangle is drawn in the enabled look
     */
    public void paintTriangle(Graphics g, int x, int y, int base, int direction,
                              boolean isEnabled) {
        Color oldColor = g.getColor();
        int mid, d, i, j;
        i = 0;
        j = 0;

        // A base below 2 is raised to 2.
        base = Math.max(base, 2);
        // Align with grid.
        mid = (base / 2);
        g.translate(x, y);
        if (isEnabled) {
            g.setColor( UIManager.getColor("controlDkShadow"));
        } else {
            g.setColor( UIManager.getColor("controlShadow"));
        }
        switch (direction) {
        case NORTH:
            // NORTH: rows widen downward, so the apex is at the top.
            for (d = 0; d < base; d++) {
                g.drawLine( mid-d, d, mid+d, d);
            }
            // The disabled look adds one highlight row just under the triangle; after the loop, d
            // equals base.
            if (!isEnabled) {
                g.setColor( UIManager.getColor("controlLtHighlight"));
                g.drawLine( mid-d+2, d, mid+d, d);
            }
            break;

        case EAST:
            // EAST: columns shrink rightward, so the apex points right. The disabled look first
            // draws the same shape in highlight one pixel down and right as an etched shadow, then
            // redraws it in controlShadow on top.
            if (!isEnabled) {
                g.translate( 1, 1);
                g.setColor( UIManager.getColor("controlLtHighlight"));
                for (d = base-1; d >= 0; d--) {
                    g.drawLine( i, mid-d, i, mid+d);
                    i++;
                }
                g.translate( -1, -1);
                g.setColor( UIManager.getColor("controlShadow"));
            }
            // i is reset because the disabled branch advanced it.
            i = 0;
            for (d = base-1; d >= 0; d--) {
                g.drawLine( i, mid-d, i, mid+d);
                i++;
            }
            break;

        // SOUTH: rows shrink downward. The etched copy counts rows in j, so i is still 0 for the
        // main pass.
        case SOUTH:
            if (!isEnabled) {
                g.translate( 1, 1);
                g.setColor( UIManager.getColor("controlLtHighlight"));
                for (d = base-1; d >= 0; d--) {
                    g.drawLine( mid-d, j, mid+d, j);
                    j++;
                }
                g.translate( -1, -1);
                g.setColor( UIManager.getColor("controlShadow"));
            }
            for (d = base-1; d >= 0; d--) {
                g.drawLine( mid-d, i, mid+d, i);
                i++;
            }
            break;

        case WEST:
            // WEST: columns widen rightward, so the apex is at the left.
            for (d = 0; d < base; d++) {
                g.drawLine( d, mid-d, d, mid+d);
            }
            if (!isEnabled) {
                g.setColor( UIManager.getColor("controlLtHighlight"));
                g.drawLine( d, mid-d+2, d, mid+d);
            }
            break;
        }
        // The translation and color are undone so the caller's Graphics state is unchanged.
        g.translate( -x, -y);
        g.setColor(oldColor);
    }

    public void paintThumb(boolean slider1, Graphics g)
    {
        // tr is chosen from the unflipped flag, while the lock state and arrow direction below use
        // the flag flipped for inversion, so they follow the thumb's side on screen.
        Rectangle tr = (slider1)?thumbRect:thumbRect2;
        // A zero-size rectangle draws nothing.
        if(tr.isEmpty()) return;
        int w, h;

        if (slider.getInverted()) slider1 = !slider1;
        w = tr.width;
        h = tr.height;
        // All drawing below is relative to the thumb's top-left corner.
        g.translate(tr.x,tr.y);


        // Enabled: a locked thumb is darker than a free one. Disabled: a free thumb is darker, and
        // a locked one keeps the current Graphics color.
        if (slider.isEnabled()) {
            if ((slider1 && firstSliderFixed) || (!slider1 && secondSliderFixed)) {
                g.setColor(slider.getBackground().darker());
            } else {
                g.setColor(slider.getBackground());
            }
        }
        else
            {
                if (!((slider1 && firstSliderFixed) || (!slider1 && secondSliderFixed))) {
                    g.setColor( slider.getBackground().darker());
                }
            }

        g.fillRect(0, 0, w, h);

        // Arrows are drawn only when the thumb is larger than 5 pixels in both directions.
        if (w > 5 && h > 5) {

            int dw, dh;

            if ( slider.getOrientation() == JSlider.HORIZONTAL ) {
                // dw and dh size the arrow box: 4 along the track and 7 across it.
                dw = 4;
                dh = 7;
            }
            else {
                dw = 7;
                dh = 4;
            }

            int s2, t2, t4;

            // Centers the arrow: a horizontal thumb 10 wide and 12 tall gives t4 = (10-4)/2 = 3
            // and s2 = (12-7)/2+1 = 3.
            s2 = (h - dh) / 2 + 1;
            t2 = s2 + dh + 2;
            t4 = (w - dw) / 2;

            boolean selected = ((slider1 && firstSliderFixed) || (!slider1 && secondSliderFixed));

            // Each arrow points toward the other thumb, into the selected interval. The left or
            // bottom thumb gets EAST or NORTH, and the right or top thumb gets WEST or SOUTH.
            if ( slider.getOrientation() == JSlider.HORIZONTAL ) {
                if (slider1) {
                    paintTriangle(g,t4,s2,dw,SwingConstants.EAST,slider.isEnabled());
                }
                else {
                    paintTriangle(g,t4,s2,dw,SwingConstants.WEST,slider.isEnabled());
                }
            }
            else {
                if (slider1) {
                    paintTriangle(g,t4+1,s2-1,dh,SwingConstants.NORTH,slider.isEnabled());
                }
                else {
                    paintTriangle(g,t4+1,s2,dh,SwingConstants.SOUTH,slider.isEnabled());
                }
            }

        }

        // Bevel: black outer bottom and right edges, highlight on the top and left, and shadow
        // just inside the bottom and right edges.
        g.setColor( Color.black );
        g.drawLine( 0, h - 1, w - 1, h - 1);
        g.drawLine( w - 1, 0, w - 1, h - 1);

        g.setColor( getHighlightColor() );
        g.drawLine( 0, 0, 0, h - 2);
        g.drawLine( 1, 0, w - 2, 0);

        g.setColor( getShadowColor() );
        g.drawLine( 1, h - 2, w - 2, h - 2);
        g.drawLine( w - 2, 1, w - 2, h - 3);

            g.translate(-tr.x, -tr.y);
    }

    /**
     * Recomputes all geometry when a layout-affecting property fires, including the
     * IlvDoubleSlider tickSize, thumbSize and trackSize properties. Names other than these and
     * model are ignored here.
     */
    protected class PropertyChangeHandler2 implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent e)
        {
            String name = e.getPropertyName();

            if (name.equals("orientation") ||
                name.equals("inverted") ||
                name.equals("tickSize") ||
                name.equals("thumbSize") ||
                name.equals("trackSize") ||
                name.equals("labelTable") ||
                name.equals("majorTickSpacing") ||
                name.equals("minorTickSpacing") ||
                name.equals("paintTicks") ||
                name.equals("paintTrack") ||
                name.equals("paintLabels") ) {
                calculateGeometry();
            } else if (name.equals("model")) {
                ((BoundedRangeModel)e.getOldValue()).removeChangeListener(changeListener);
                ((BoundedRangeModel)e.getNewValue()).addChangeListener(changeListener);
                // With the change listener moved to the new model, the thumbs are placed from that
                // model's value and extent and the whole slider is repainted.
                calculateThumbLocation();
                slider.repaint();
            }
        }
    }

    /**
     * Runs on every model change. It places both thumbs again and repaints the track widened by
     * trackBuffer at each end, because a thumb at the minimum or maximum extends up to a full
     * thumb beyond the track.
     */
    protected class ChangeHandler implements ChangeListener
    {
        public void stateChanged(ChangeEvent e) {
            calculateThumbLocation();
            buffer.setRect(trackRect);
            if (slider.getOrientation() == JSlider.HORIZONTAL) {
                buffer.x -= trackBuffer;
                buffer.width += 2*trackBuffer;
            }
            else {
                buffer.y -= trackBuffer;
                buffer.height += 2*trackBuffer;
            }
            slider.repaint(buffer);
        }
    }

    /**
     * Mouse handling for two thumbs, built on the base listener's offset and currentMouseX/Y
     * fields and its scroll timer.
     */
    public class TrackListener2 extends BasicSliderUI.TrackListener {

        public void mouseReleased( MouseEvent e )
        {
            if ( !slider.isEnabled() ) {
                return;
            }
            // The mode is saved before it is cleared so the double-click test below still knows
            // what was pressed.
            int wasDragging = dragging;
            offset = 0;

            // Stops any auto-scroll started by a track click.
            scrollTimer.stop();

            if ( slider.getSnapToTicks() ) {
                dragging = NO_DRAG;
                slider.setValueIsAdjusting(false);
            }
            else {
                slider.setValueIsAdjusting(false);
                dragging = NO_DRAG;
            }

            // InfoView is a shared tooltip instance; it is hidden only while it belongs to this
            // slider.
            InfoView ttip = InfoView.GetInstance();
            if (ttip.getComponent() == slider)
                {
                    ttip.hideTip();
                }

            // On a double-click without dragging, a press on the interval resets value and extent
            // to span minimum to maximum (range 0 to 100 gives value 0 and extent 100) and returns
            // early; a press on a thumb toggles that thumb's lock.
            if (!isDragging && e.getClickCount() == 2) {
                switch (wasDragging){
                case DRAGGING_INTERVAL: {
                    slider.getModel().setRangeProperties(slider.getMinimum(),
                                                         slider.getMaximum()-slider.getMinimum(),
                                                         slider.getMinimum(),
                                                         slider.getMaximum(),
                                                         slider.getValueIsAdjusting());
                    isDragging = false;
                    return;
                }
                case DRAGGING_LOWBOUND: {
                    setSliderFixed(true,!firstSliderFixed);
                    break;
                }
                case DRAGGING_HIGHBOUND: {
                    setSliderFixed(false,!secondSliderFixed);
                    break;
                }
                }
            }
            isDragging = false;
            slider.repaint();
        }

        public void mousePressed( MouseEvent e ) {
            if ( !slider.isEnabled() ) {
                return;
            }

            currentMouseX = e.getX();
            currentMouseY = e.getY();

            if (!GraphicsEnvironment.isHeadless()) {
                slider.requestFocus();
            }

            // Hit tests run in order: first thumb, second thumb, then the space between them via
            // unionRect. The first hit sets dragging, stores the offset from the rectangle's
            // leading edge and marks the value as adjusting.
            if ( thumbRect.contains( currentMouseX, currentMouseY ) ) {
                switch ( slider.getOrientation() ) {
                case JSlider.VERTICAL:
                    offset = currentMouseY - thumbRect.y;
                    break;
                case JSlider.HORIZONTAL:
                    offset = currentMouseX - thumbRect.x;
                    break;
                }
                dragging = DRAGGING_LOWBOUND;
                slider.setValueIsAdjusting(true);
                return;
            }

            if ( thumbRect2.contains( currentMouseX, currentMouseY ) ) {
                switch ( slider.getOrientation() ) {
                case JSlider.VERTICAL:
                    offset = currentMouseY - thumbRect2.y;
                    break;
                case JSlider.HORIZONTAL:
                    offset = currentMouseX - thumbRect2.x;
                    break;
                }
                dragging = DRAGGING_HIGHBOUND;
                slider.setValueIsAdjusting(true);
                return;
            }

            // An interval grab measures its offset from thumbRect.
            if ( unionRect.contains( currentMouseX, currentMouseY ) ) {
                switch ( slider.getOrientation() ) {
                case JSlider.VERTICAL:
                    offset = currentMouseY - thumbRect.y;
                    break;
                case JSlider.HORIZONTAL:
                    offset = currentMouseX - thumbRect.x;
                    break;
                }
                dragging = DRAGGING_INTERVAL;
                slider.setValueIsAdjusting(true);
                return;
            }
            // A press elsewhere on the track scrolls toward the click.
            dragging = NO_DRAG;
            slider.setValueIsAdjusting(true);

            Dimension sbSize = slider.getSize();
            int direction = 1;


            // direction is +1 for a click on the side of higher values: above the center when
            // vertical and left of it when horizontal and inverted. When thumbRect is empty, the
            // slider's own center replaces the interval center.
            switch ( slider.getOrientation() ) {
            case JSlider.VERTICAL:
                if (thumbRect.isEmpty()) {
                    int scrollbarCenter = sbSize.height / 2;
                    if ( !drawInverted() ) {
                        direction = ( (currentMouseY < scrollbarCenter) ? 1 : -1 );
                    } else {
                        direction = ( (currentMouseY < scrollbarCenter) ? -1 : 1 );
                    }
                } else {
                    int scrollbarCenter = unionRect.y + (unionRect.height/2);
                    if ( !drawInverted() ) {
                        direction = ( (currentMouseY < scrollbarCenter) ? 1 : -1 );
                    } else {
                        direction = ( (currentMouseY < scrollbarCenter) ? -1 : 1 );
                    }
                }
                break;
            case JSlider.HORIZONTAL:
                if (thumbRect.isEmpty()) {
                    int scrollbarCenter = sbSize.width / 2;
                    if ( !drawInverted() ) {
                        direction = ( (currentMouseX < scrollbarCenter) ? -1 : 1 );
                    } else {
                        direction = ( (currentMouseX < scrollbarCenter) ? 1 : -1 );
                    }
                } else {
                    int scrollbarCenter = unionRect.x + (unionRect.width/2);
                    if ( !drawInverted() ) {
                        direction = ( (currentMouseX < scrollbarCenter) ? -1 : 1 );
                    } else {
                        direction = ( (currentMouseX < scrollbarCenter) ? 1 : -1 );
                    }
                }
                break;
            }

            // One step happens at once; auto-repeat starts only if the press lies outside the
            // interval and shouldScroll agrees.
            scrollDueToClickInTrack( direction );

            if (unionRect.contains(currentMouseX, currentMouseY)) return;
            if (shouldScroll(direction)) {
                scrollTimer.stop();
                scrollListener.setDirection( direction );
                scrollTimer.start();
            }
        }

        /**
         * Refuses to scroll once the interval box has reached the mouse, or once the interval
         * touches the maximum while moving up or the minimum while moving down. For a horizontal,
         * uninverted slider moving right, scrolling continues only while the box's right edge
         * stays left of the mouse.
         */
        public boolean shouldScroll(int direction) {
            Rectangle tb = unionRect;
            if(slider.getOrientation() == JSlider.VERTICAL) {
                if(drawInverted()? direction < 0
                   : direction > 0) {
                    if(tb.y <= currentMouseY) return false;
                } else {
                    if((tb.y+tb.height) >= currentMouseY) return false;
                }
            } else {
                if(drawInverted()? direction < 0
                   : direction > 0) {
                    if((tb.x+tb.width) >= currentMouseX) return false;
                } else {
                    if(tb.x <= currentMouseX) return false;
                };
            }
            // Test if we didn't scroll beyond min/max of sliders extent
            if ((direction > 0) &&
                (slider.getValue() + slider.getExtent() >= slider.getMaximum())) {
                return false;
            } else if ((direction < 0) && (slider.getValue() <= slider.getMinimum())) {
                return false;
            }
            return true;
        }

        /**
         * Turns the mouse position into a model value for the grabbed part, updates the model, and
         * shows a value tooltip if the IlvDoubleSlider asks for one.
         */
        public void mouseDragged( MouseEvent e )
            {

                if ( !slider.isEnabled() ) {
                    return;
                }

                currentMouseX = e.getX();
                currentMouseY = e.getY();



                if ( dragging == NO_DRAG ) {
                    return;
                }

                isDragging = true;
                // tr is the grabbed thumb, and interval drags use thumbRect2. The local slider1 is
                // true when the value point is the thumb's left edge (horizontal) or bottom edge
                // (vertical). That holds for the second thumb when not inverted and for the first
                // thumb when inverted.
                Rectangle tr = (dragging == DRAGGING_LOWBOUND)?thumbRect:thumbRect2;
                boolean slider1 = slider.getInverted();
                if (dragging == DRAGGING_HIGHBOUND) slider1 = !slider1;

                if ( slider.getOrientation() == JSlider.VERTICAL ) {
                    int thumbHeight = tr.height;
                    int thumbTop = e.getY() - offset;
                    int trackTop = trackRect.y;
                    int trackBottom = trackRect.y + (trackRect.height - 1);

                    // Clamps the thumb top so that its value point stays between trackTop and
                    // trackBottom.
                    thumbTop = Math.max( thumbTop, trackTop - (slider1 ? thumbHeight : 0) );
                    thumbTop = Math.min( thumbTop, trackBottom - (slider1 ? thumbHeight : 0) );

                    int valuePosition = (slider1 ? thumbTop + thumbHeight : thumbTop);
                    int value = valueForYPosition( valuePosition );

                    switch(dragging){
                    // An interval drag sets only the value, so the whole interval shifts.
                    case DRAGGING_INTERVAL: {
                        slider.setValue(value);
                        break;
                    }
                    // The high end, value plus extent, is held still: value 20 with extent 30
                    // dragged to 35 gives extent 15, and the high end stays 50. With the second
                    // thumb locked, the low end cannot pass the high end.
                    case DRAGGING_LOWBOUND: {
                        if(secondSliderFixed)
                            value = Math.min(value,
                                             slider.getValue()+
                                             slider.getExtent());
                        slider.getModel().setRangeProperties(value,
                                                             slider.getValue()-value+slider.getExtent(),
                                                             slider.getMinimum(),
                                                             slider.getMaximum(),
                                                             slider.getValueIsAdjusting() );
                        break;
                    }
                    // With the first thumb locked, the high end cannot go below the low end.
                    // Otherwise, dragging past the low end collapses the extent to 0 and moves the
                    // value, so the low end is pushed along.
                    case DRAGGING_HIGHBOUND: {
                        if(firstSliderFixed)
                            value = Math.max(value,
                                             slider.getValue());
                        if((value - slider.getValue()) >= 0) {
                            slider.setExtent(value - slider.getValue());
                        }
                        else {
                            slider.setExtent(0);
                            slider.setValue(value);
                        }
                        break;
                    }
                    }
                }
                else {
                    int thumbWidth = tr.width;
                    int thumbLeft = e.getX() - offset;
                    int trackLeft = trackRect.x;
                    int trackRight = trackRect.x + (trackRect.width - 1);

                    // Same clamp horizontally. Example: an uninverted first thumb 10 wide grabbed
                    // with offset 3 at x=50 gives thumbLeft 47 and value point 57, its right edge.
                    thumbLeft = Math.max( thumbLeft, trackLeft - (slider1 ? 0 : thumbWidth ));
                    thumbLeft = Math.min( thumbLeft, trackRight - (slider1 ? 0 : thumbWidth ));

                    int valuePosition = (slider1 ?  thumbLeft : thumbLeft + thumbWidth);
                    int value = valueForXPosition( valuePosition );

                    switch(dragging) {
                    case DRAGGING_INTERVAL: {
                        slider.setValue(value);
                        break;
                    }
                    // Same update rules as in the vertical branch.
                    case DRAGGING_LOWBOUND: {
                        if(secondSliderFixed)
                            value = Math.min(value,
                                             slider.getValue()+
                                             slider.getExtent());
                        slider.getModel().setRangeProperties(value,
                                                             slider.getValue()-value+slider.getExtent(),
                                                             slider.getMinimum(),
                                                             slider.getMaximum(),
                                                             slider.getValueIsAdjusting() );
                        break;
                    }
                    case DRAGGING_HIGHBOUND: {
                        if(firstSliderFixed)
                            value = Math.max(value,
                                             slider.getValue());
                        if((value - slider.getValue()) >= 0) {
                            slider.setExtent(value - slider.getValue());
                        }
                        else {
                            slider.setExtent(0);
                            slider.setValue(value);
                        }
                        break;
                    }
                    }
                }

                // The tooltip text comes from the IlvDoubleSlider methods for the interval, the
                // low end or the high end. It is anchored to the grabbed rectangle: when
                // horizontal, 10 pixels below the track and centered on it; when vertical, right
                // of the track and centered on it.
                if(slider instanceof IlvDoubleSlider) {
                    IlvDoubleSlider ds = (IlvDoubleSlider)slider;
                    if (ds.getShowToolTip()) {
                        InfoView ttip = InfoView.GetInstance();
                        String text;
                        switch(dragging) {
                        case DRAGGING_INTERVAL: {
                            text = ds.getIntervalToolTipText(ds.getValue(), ds.getValue()+ds.getExtent());
                            break;
                        }
                        case DRAGGING_LOWBOUND: {
                            text = ds.getLowerBoundToolTipText(ds.getValue());
                            break;
                        }
                        case DRAGGING_HIGHBOUND: {
                            text = ds.getUpperBoundToolTipText(ds.getValue()+ds.getExtent());
                            break;
                        }
                        default:
                            text = "No Value";
                            break;
                        }
                        ttip.setComponent(slider);
                        ttip.setText(text);
                        Dimension td = ttip.getSize();

                        Rectangle tipRect = 
                            dragging == DRAGGING_HIGHBOUND ?
                            thumbRect2 :
                            dragging == DRAGGING_LOWBOUND ?
                            thumbRect:
                            unionRect;
                        
                        int ttx,tty;
                        int ex = e.getX();
                        int ey = e.getY();
                        if(ds.getOrientation() == JSlider.HORIZONTAL) {
                            tty = trackRect.y+
                                trackRect.height+
                                10;
                            ttx = tipRect.x+
                                (tipRect.width-td.width)/2;
                        }
                        else {
                            ttx = trackRect.x+
                                trackRect.width;
                            tty = tipRect.y+
                                (tipRect.height-td.height)/2;
                        }
                        ttip.showTip(ttx,tty);
                    }
                }
            }

        /**
         * Overrides the base handler with an empty body, so hovering has no effect.
         */
        public void mouseMoved( MouseEvent e ) {
        }

        // If scrollbar is horizontal and getComponentOrientation().isLeftToRight()
        // is true, then we don't flip; otherwise, we flip.
        // If the slider is vertical, only the inverted property counts.
        protected boolean drawInverted() {
            if (slider.getOrientation() == JSlider.HORIZONTAL) {
                return (slider.getComponentOrientation().isLeftToRight()) ?
                    slider.getInverted() :
                    !slider.getInverted();
            }
            else {
                return slider.getInverted();
            }
        }
    }
}
