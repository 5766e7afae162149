/*
 * Computes the smallest non-null value of an observed column, treating null as the absence of a
 * value. Values are ordered by an optional comparator given at attach time, falling back to
 * IlvComparatorUtil.compare when that comparator is null. The base class supplies the caching,
 * incremental updates and change events.
 */
package ilog.views.chart.datax.operator;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.IlvModelWithColumns;
import ilog.views.chart.datax.tree.IlvTreeModelWithColumns;
import ilog.views.chart.util.internal.IlvComparatorUtil;

import java.util.Comparator;

import javax.swing.tree.TreePath;

/**
 * 
 *        Minimum operator.
 *        <p>
 *        {@link IlvCommutativeAssociativeOperator} describes generally
 *        how an operator works, whereas this class focuses on the specifics of
 *        the min operator.
 *        <p>
 *        This operator cannot be used on columns containing objects that cannot
 *        be compared.
 */
public class IlvMinOperator extends IlvCommutativeAssociativeOperator {

	/**
	 * Ordering used by combine and equalValues; null selects IlvComparatorUtil.compare, and detach
	 * clears it.
	 */
	private Comparator comparator;

	/**
	 * {@inheritDoc}
	 * <p>
	 * The neutral element of the min operator is null.
	 */
	@Override
	protected Object neutralValue() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * The identity of the min operator is the identity function.
	 */
	@Override
	protected Object identity(Object value) {
		return value;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Compute the min of the two given values. Null values are ignored.
	 */
	@Override
	protected Object combine(Object value1, Object value2) {
		// Nulls are skipped on either side, so the result is null only when every input was null.
		// For example, combine(5, 3) returns 3 and combine(3, 5) returns 3, and on a tie the first
		// value is kept.
		if (value2 != null) {
			if (value1 == null) {
				return value2;
			} else if (comparator != null ? comparator.compare(value1, value2) > 0 : IlvComparatorUtil
					.compare(value1, value2) > 0) {
				return value2;
			}
		}
		return value1;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Compare the two given values using the specified comparator or the
	 * {@link IlvComparatorUtil} comparison if null.
	 */
	@Override
	protected boolean equalValues(Object value1, Object value2) {
		// Two nulls are equal, a single null is never equal to a value, and otherwise a comparison
		// result of zero counts as equal even for distinct objects.
		return value1 == value2
				|| (value1 != null
						&& value2 != null && (comparator != null ? comparator
						.compare(value1, value2) == 0 : IlvComparatorUtil
						.compare(value1, value2) == 0));
	}

	/**
     * Attach this operator to the given column.
     * @param model the flat list or the flat set model
     * @param column the column to observe
     * @param comparator the object comparator. use natural order if comparator
     * is null
     */
	public void attach(IlvModelWithColumns model, IlvDataColumnInfo column,
			Comparator comparator) {
		// The comparator is stored first because super.attach recomputes the value immediately
		// through combine.
		this.comparator = comparator;
		super.attach(model, column);
	}

	/**
     * Attach this operator to the given tree column.
     * @param model the underlying tree list or tree set model
     * @param path the path of the observed subtree
     * @param column the column to observe
     * @param comparator the object comparator. use natural order if comparator
     * is null
     */
	public void attach(IlvTreeModelWithColumns model,
			TreePath path, IlvDataColumnInfo column, Comparator comparator) {
		this.comparator = comparator;
		super.attach(model, path, column);
	}

	/**
     * Detach this operator from the underlying column.
     */
	@Override
	public void detach() {
		super.detach();
		// The comparator is cleared after the base detach, so the next attach starts with only the
		// comparator passed to it.
		comparator = null;
	}

} /* end of class IlvMinOperator */
