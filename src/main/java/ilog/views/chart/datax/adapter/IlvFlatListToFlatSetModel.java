/*
 * Presents a flat list model as a flat set model. Data access delegates straight to the source,
 * and a listener registered on the source re-fires each list event as the matching set event with
 * the same payload, with event-series begin and end mapped to startBatch and endBatch. The
 * optional before-events go out only when their bit is in supportedEventsMask, which the
 * constructor limits to what the source supports.
 */
package ilog.views.chart.datax.adapter;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.flat.list.IlvFlatListModel;
import ilog.views.chart.datax.flat.list.event.FlatListModelEvent;
import ilog.views.chart.datax.flat.list.event.FlatListModelListener;
import ilog.views.chart.datax.flat.set.IlvAbstractFlatSetModel;
import ilog.views.chart.datax.flat.set.event.FlatSetModelEvent;

import java.util.Collection;

/**
 * This model transforms each event received from an <code>IlvFlatListModel</code>
 * into a <code>FlatSetModelEvent</code>.
 */
public class IlvFlatListToFlatSetModel
    extends IlvAbstractFlatSetModel {

  public Collection getObjects() {
    return sourceModel.getObjects();
  }

  public int getColumnCount() {
    return sourceModel.getColumnCount();
  }

  public Object getValueAt(Object object, int columnIndex) {
    return sourceModel.getValueAt(object, columnIndex);
  }

  public void setValueAt(Object aValue, Object object, int columnIndex) {
    sourceModel.setValueAt(aValue, object, columnIndex);
  }

  public double getDoubleAt(Object object, int columnIndex) {
    return sourceModel.getDoubleAt(object, columnIndex);
  }

  public void setDoubleAt(double aValue, Object object, int columnIndex) {
    sourceModel.setDoubleAt(aValue, object, columnIndex);
  }

  public IlvDataColumnInfo getColumn(int columnIndex) {
    return sourceModel.getColumn(columnIndex);
  }

  /**
   * Only bits 1 (before data change), 2 (before objects removed) and 8 (before column removed) can
   * be set; the other events are always forwarded.
   */
  private final int supportedEventsMask;

  public int getSupportedEventsMask() {
    return supportedEventsMask;
  }

  private IlvFlatListModel sourceModel;
  private FlatListModelListener sourceListener;

  /**
   * Each callback forwards its list event to the fire method of the same kind.
   */
  private void createListener() {
    sourceListener = new FlatListModelListener() {

      public void eventSeriesBegin() {
        startBatch();
      }

      public void eventSeriesEnd() {
        endBatch();
      }

      public void dataChanged(FlatListModelEvent event) {
        fireDataChanged(event.getObject(), event.getColumn());
      }

      public void beforeDataChange(FlatListModelEvent event) {
        fireBeforeDataChange(event.getObject(), event.getColumn());
      }

      public void objectsAdded(FlatListModelEvent event) {
        fireObjectsAdded(event.getObjects());
      }

      public void objectsRemoved(FlatListModelEvent event) {
        fireObjectsRemoved(event.getObjects());
      }

      public void beforeObjectsRemoved(FlatListModelEvent event) {
        fireBeforeObjectsRemoved(event.getObjects());
      }

      public void columnAdded(FlatListModelEvent event) {
        fireColumnAdded(event.getColumn(), event.getColumnInfo());
      }

      public void columnRemoved(FlatListModelEvent event) {
        fireColumnRemoved(event.getColumn(), event.getColumnInfo());
      }

      public void beforeColumnRemoved(FlatListModelEvent event) {
        fireBeforeColumnRemoved(event.getColumn(), event.getColumnInfo());
      }

      public void columnPropertyChanged(FlatListModelEvent event) {
        fireColumnPropertyChanged(event.getType(),
                                  event.getColumn(),
                                  event.getOldValue(),
                                  event.getNewValue());
      }

    };
  }

  void fireDataChanged(Object object, int columnIndex) {
    fireModelEvent(new FlatSetModelEvent(this,
                                         FlatSetModelEvent.Type.DATA_CHANGED,
                                         object,
                                         columnIndex));
  }

  /**
   * Skipped unless bit 1 is supported.
   */
  void fireBeforeDataChange(Object object, int columnIndex) {
    if ((getSupportedEventsMask() & 1) != 0) {
      fireModelEvent(new FlatSetModelEvent(this,
                                           FlatSetModelEvent.Type.BEFORE_DATA_CHANGE,
                                           object,
                                           columnIndex));
    }
  }

  void fireObjectsAdded(Object[] objects) {
    fireModelEvent(new FlatSetModelEvent(this,
                                         FlatSetModelEvent.Type.OBJECTS_ADDED,
                                         objects));
  }

  void fireObjectsRemoved(Object[] objects) {
    fireModelEvent(new FlatSetModelEvent(this,
                                         FlatSetModelEvent.Type.OBJECTS_REMOVED,
                                         objects));
  }

  /**
   * Skipped unless bit 2 is supported.
   */
  void fireBeforeObjectsRemoved(Object[] objects) {
    if ((getSupportedEventsMask() & 2) != 0) {
      fireModelEvent(new FlatSetModelEvent(this,
                                           FlatSetModelEvent.Type.BEFORE_OBJECTS_REMOVED,
                                           objects));
    }
  }

  void fireColumnAdded(int columnIndex, IlvDataColumnInfo columnInfo) {
    fireModelEvent(new FlatSetModelEvent(this,
                                         FlatSetModelEvent.Type.COLUMN_ADDED,
                                         columnIndex,
                                         columnInfo));
  }

  void fireColumnRemoved(int columnIndex, IlvDataColumnInfo columnInfo) {
    fireModelEvent(new FlatSetModelEvent(this,
                                         FlatSetModelEvent.Type.COLUMN_REMOVED,
                                         columnIndex,
                                         columnInfo));
  }

  /**
   * Skipped unless bit 8 is supported.
   */
  void fireBeforeColumnRemoved(int columnIndex, IlvDataColumnInfo columnInfo) {
    if ((getSupportedEventsMask() & 8) != 0) {
      fireModelEvent(new FlatSetModelEvent(this,
                                           FlatSetModelEvent.Type.BEFORE_COLUMN_REMOVED,
                                           columnIndex,
                                           columnInfo));
    }
  }

  /**
   * The five known property types map to their set counterparts; any other type is cast to
   * FlatListModelEvent.Type.ColumnPropertyChangeType and rebuilt from its name and property name,
   * so a type of any other class throws ClassCastException.
   */
  void fireColumnPropertyChanged(FlatListModelEvent.Type type,
                                 int columnIndex,
                                 Object oldValue,
                                 Object newValue) {
    FlatSetModelEvent.Type setModelType;
    if (type == FlatListModelEvent.Type.EMPTY_VALUE_CHANGED) {
      setModelType = FlatSetModelEvent.Type.EMPTY_VALUE_CHANGED;
    }
    else if (type == FlatListModelEvent.Type.ENUMERATED_CHANGED) {
      setModelType = FlatSetModelEvent.Type.ENUMERATED_CHANGED;
    }
    else if (type == FlatListModelEvent.Type.ENUM_VALUES_CHANGED) {
      setModelType = FlatSetModelEvent.Type.ENUM_VALUES_CHANGED;
    }
    else if (type == FlatListModelEvent.Type.MIN_VALUE_CHANGED) {
      setModelType = FlatSetModelEvent.Type.MIN_VALUE_CHANGED;
    }
    else if (type == FlatListModelEvent.Type.MAX_VALUE_CHANGED) {
      setModelType = FlatSetModelEvent.Type.MAX_VALUE_CHANGED;
    }
    else {
      setModelType =
          new FlatSetModelEvent.Type.ColumnPropertyChangeType(type.getName(),
          ((FlatListModelEvent.Type.ColumnPropertyChangeType)type).getPropertyName());
    }
    fireModelEvent(new FlatSetModelEvent(this,
                                         setModelType,
                                         columnIndex,
                                         oldValue,
                                         newValue));
  }

  /**
   * Creates a new listener on every call, so a clone never shares the original's listener.
   */
  private void attachListener() {
    createListener();
    sourceModel.addFlatListModelListener(sourceListener);
  }

  public IlvFlatListToFlatSetModel(IlvFlatListModel model) {
    // 11 is 1 | 2 | 8, all three optional before-events.
    this(model, 11);
  }

  public IlvFlatListToFlatSetModel(IlvFlatListModel model, int supportedEventsMask) {
    // The model is dereferenced here, so it must not be null. Example: a source mask of 15 with
    // requested 11 gives acceptedMask 11 and a final mask of 11; a source mask of 4 gives
    // acceptedMask 0, so no before-events are fired.
    final int modelMask = model.getSupportedEventsMask();
    // keep only the before-data-change, before-objects-removed and
    // before-column-removed bits that the source model supports
    final int acceptedMask = ((modelMask & 1) != 0 ? 1 : 0) |
                             ((modelMask & 2) != 0 ? 2 : 0) |
                             ((modelMask & 8) != 0 ? 8 : 0);
    this.supportedEventsMask =  acceptedMask & supportedEventsMask;
    this.sourceModel = model;
    attachListener();
  }

  /**
   * The null check means a second call does nothing.
   */
  public void dispose() {
    if (sourceModel != null) {
      sourceModel.removeFlatListModelListener(sourceListener);
      sourceModel = null;
      sourceListener = null;
    }
  }

  /**
   * Stops event forwarding but keeps sourceModel, so data access still delegates to the source.
   */
  public void disconnect() {
    sourceModel.removeFlatListModelListener(sourceListener);
  }

  /**
   * Creates dynamically a new object of the same type that reflects
   * the actual state of this instance.
   */
  public Object clone() {
    // The duplicate shares the source model but registers its own listener, so each instance fires
    // its own events.
    IlvFlatListToFlatSetModel dupe = (IlvFlatListToFlatSetModel) super.clone();
    dupe.sourceModel = this.sourceModel;
    dupe.attachListener();
    return dupe;
  }
}
