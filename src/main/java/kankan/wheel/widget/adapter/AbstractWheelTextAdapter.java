/*
 * Subclasses give getItemsCount and getItemText. getCount forwards to getItemsCount, and getView
 * turns an index into a TextView, reusing convertView when it is one. Observers registered here,
 * such as a WheelView's, are told through the DataSetObservable when notifyDataChanged is called.
 */
package kankan.wheel.widget.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the wheel adapters that show each item as one line of centred text: subclasses give the
 * count and the text, this class builds (or reuses) the TextView of each item.
 */
public abstract class AbstractWheelTextAdapter implements AdapterContract {
    protected Context context;
    /**
     * Passed to TextView.setTextSize, which reads it in scaled pixels.
     */
    private int textSize = 24;
    private final DataSetObservable observable = new DataSetObservable();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /**
     * Applies only to views built after the call; rows already shown keep their old size until
     * they are built again.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    protected void configureTextView(TextView view) {
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        view.setLines(1);
    }

    @Override
    public int getCount() {
        return getItemsCount();
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            // Returns null for an index outside 0..getItemsCount()-1.
            return null;
        }
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        CharSequence text = getItemText(index);
        // A null text is shown as an empty line.
        view.setText(text == null ? "" : text);
        // Runs after setText, so a subclass overriding configureTextView sees the text already
        // set.
        configureTextView(view);
        return view;
    }

    @Override
    public View getDropDownView(View convertView, ViewGroup parent) {
        // Gives convertView back unchanged, or a new TextView with no text.
        return convertView != null ? convertView : new TextView(context);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public void notifyDataChanged() {
        observable.notifyChanged();
    }
}
