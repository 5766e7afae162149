/*
 * Presents the pointwise sum of two X-sorted data sets as one virtual data set. The constructor
 * and each relevant contents change call refreshData. refreshData rebuilds the transient points
 * list by merging both sources, or reuses a single source's data. getXData, getYData and
 * computeDataCount all read that list. Name, undefined value, property events and unmapping follow
 * the last data set added.
 */
package ilog.views.chart.renderer.internal;

import ilog.views.chart.IlvDoublePoint;
import ilog.views.chart.data.IlvDataPoints;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSetPoint;
import ilog.views.chart.event.DataSetContentsEvent;
import ilog.views.chart.event.DataSetPropertyEvent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectInputValidation;
import java.io.Serializable;

/**
 * This class defines a specific data set that computes the sum of two data
 * sets points at their X values.
 */
public class IlvSumDataSet
  extends IlvVirtualDataSet
  implements Serializable {

  // Contains the sum points
  transient IlvDataPoints points = null;

  /**
   * Constructs a new data set that adds the two data sets.
   * 
   * @param dataSet1 The first data set
   * @param dataSet2 The second data set
   */
  public IlvSumDataSet(IlvDataSet dataSet1, IlvDataSet dataSet2) {
    // Limits the sources to two, so refreshData's cases of two, one or zero sets cover every
    // count.
    setMaxDataSetCount(2);
    addDataSet(dataSet1);
    addDataSet(dataSet2);

    refreshData();
  }

  public String getName() {
    return getDataSetCount() > 0 ? getDataSet(getDataSetCount() - 1).getName()
                                 : null;
  }

  public boolean isXValuesSorted() {
    return true;
  }

  public Double getUndefValue() {
    if (getDataSetCount() > 0) {
      return getDataSet(getDataSetCount() - 1).getUndefValue();
    }
    return null;
  }

  /**
   * Maps the point to this data set with an undefined index.
   * 
   * @see IlvDataSet#map(IlvDataSetPoint)
   */
  public void map(IlvDataSetPoint p) {
    p.dataSet = this;
    // The index is set to -1 because a sum point has no single position in either source set.
    p.index = -1;
  }

  public boolean mapsMonotonically() {
    return true;
  }

  public void unmap(IlvDataSetPoint p) {
    p.dataSet = getDataSet(getDataSetCount() - 1);
    // Redirects the point to the last data set and translates its index through points.getIndex;
    // with no points the index becomes -1.
    p.index = points == null ? -1 : points.getIndex(p.index);
  }

  public void unmap(IlvDataSetPoint p, IlvDoublePoint target) {
   unmap(p);
 }

  protected void dataSetContentsChanged(DataSetContentsEvent event) {
    if (event.getType() != DataSetContentsEvent.BEFORE_DATA_CHANGED &&
        event.getType() != DataSetContentsEvent.DATA_LABEL_CHANGED) {
      // Any other change rebuilds the whole merge, since one changed source point can shift the
      // carried sum of every later point.
      refreshData();
      fireDataSetContentsEvent(new DataSetContentsEvent(this));
    }
  }

  protected void dataSetPropertyChanged(DataSetPropertyEvent event) {
    // Only the last data set defines the data set properties
    if (event.getDataSet() ==
        getDataSet(getDataSetCount() - 1)) {
      fireDataSetPropertyEvent(new DataSetPropertyEvent(this, event));
    }
  }

  public double getXData(int index) {
    return points.getX(index);
  }

  public double getYData(int index) {
    return points.getY(index);
  }

  private void refreshData() {
    // The two sets are merged only when both report sorted X values; otherwise points is null and
    // the data count becomes 0.
    if (getDataSetCount() == 2) {
      IlvDataSet ds1 = getDataSet(0);
      IlvDataSet ds2 = getDataSet(1);
      if (ds1.isXValuesSorted() && ds2.isXValuesSorted()) {
        points = mergePoints(ds1.getData(), ds2.getData());
      } else {
        points = null;
      }
    } else if (getDataSetCount() == 1) {
      points = getDataSet(0).getData();
    } else {
      points = null;
    }
    invalidateLimits();
    updateDataCount();
  }

  private IlvDataPoints mergePoints(IlvDataPoints fdp, IlvDataPoints sdp) {
    // A null source counts as empty, so the result is just the other set's points.
    int fs = (fdp == null) ? 0 : fdp.size();
    int ss = (sdp == null) ? 0 : sdp.size();

    IlvDataPoints list = new IlvDataPoints(this, fs + ss);

    int fi = 0, si = 0;
    // fcy and scy hold the last Y seen in each set, starting at 0, and lsi holds the last index
    // taken from the second set; each output Y is one set's current Y plus the other set's carried
    // Y.
    double fcy = 0, scy = 0;
    int lsi = -1;

    while (fi < fs && si < ss) {
      // Example: first (1,2),(3,4) and second (2,10) give (1,2+0), then (2,2+10), then from the
      // tail (3,4+10).
      if (fdp.getX(fi) == sdp.getX(si)) {
        // For a run of equal X values, only the last point of the run is used.
        while (fi + 1 < fs && fdp.getX(fi) == fdp.getX(fi + 1)) {
          fi++;
        }
        while (si + 1 < ss && sdp.getX(si) == sdp.getX(si + 1)) {
          si++;
        }
        fcy = fdp.getY(fi);
        scy = sdp.getY(si);
        lsi = si;
        list.add(sdp.getX(si), fcy + scy, lsi);
        fi++;
        si++;
      } else if (fdp.getX(fi) < sdp.getX(si)) {
        while (fi + 1 < fs && fdp.getX(fi) == fdp.getX(fi + 1)) {
          fi++;
        }
        fcy = fdp.getY(fi);
        list.add(fdp.getX(fi), fcy + scy, lsi);
        fi++;
      } else {
        while (si + 1 < ss && sdp.getX(si) == sdp.getX(si + 1)) {
          si++;
        }
        scy = sdp.getY(si);
        lsi = si;
        list.add(sdp.getX(si), fcy + scy, lsi);
        si++;
      }
    } // while both sublists do not end

    // Add the list that is not ended
    if (fi < fs) {
      while (true) {
        // Keep only the last point of a run of equal X values
        while (fi + 1 < fs && fdp.getX(fi) == fdp.getX(fi + 1)) {
          fi++;
        }

        list.add(fdp.getX(fi), fdp.getY(fi) + scy, lsi);
        fi++;

        if(fi >= fs) {
          break;
        }
      }
    } else if (si < ss) {
      while (true) {
        while (si + 1 < ss && sdp.getX(si) == sdp.getX(si + 1)) {
          si++;
        }

        list.add(sdp.getX(si), sdp.getY(si) + fcy, si);
        si++;

        if(si >= ss) {
          break;
        }
      }
    }

    return list;
  }

  protected int computeDataCount() {
    return points != null ? points.size() : 0;
  }

  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    // points is transient, so it is rebuilt only after the whole object graph has been read.
    in.registerValidation(new ObjectInputValidation() {
      public void validateObject() {
        refreshData();
      }
    }, 0);
  }
}
