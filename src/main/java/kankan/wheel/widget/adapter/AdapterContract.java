package kankan.wheel.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter methods a wheel widget needs: observer registration, a count, and views for items.
 */
public interface AdapterContract {

  /**
   * Register an observer that is called when the data changes.
   *
   * @param observer the object that gets notified when the data set changes.
   */
  void registerDataSetObserver(DataSetObserver observer);

  /**
   * Unregister an observer that has previously been registered via
   * {@link #registerDataSetObserver}.
   *
   * @param observer the object to unregister.
   */
  void unregisterDataSetObserver(DataSetObserver observer);

  /**
   * @return Count of items.
   */
  int getCount();

  /**
   * @return A View corresponding to the data at the specified position.
   */
  View getView(int position, View convertView, ViewGroup parent);

  /**
   * Unlike Android's Adapter, this takes no position, so one drop-down view serves every item.
   */
  View getDropDownView(View convertView, ViewGroup parent);
}
