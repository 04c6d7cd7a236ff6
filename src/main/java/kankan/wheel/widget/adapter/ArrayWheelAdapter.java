/*
 * Supplies wheel item text from a fixed array: getItemsCount is the array length and getItemText
 * turns the element at an index into text. CharSequence elements pass through unchanged, Integer
 * elements go through the optional format string, and any other element uses toString. The array
 * is kept by reference, not copied.
 */
package kankan.wheel.widget.adapter;

import android.content.Context;

/**
 * Adapter class for Wheel
 * 一个数组的 WheelAdapter
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	// items
	/** 一个 items 数组*/
	private T items[];
	
	/**
	 * Constructor
	 * @param context the current context
	 * @param items the items list array used as a wheel data
	 */
	public ArrayWheelAdapter(Context context, T items[]) {
		super(context);
		this.items = items;
	}
	
	/**
	 * Constructor
	 * @param context the current context
	 * @param items the items list array used as a wheel data
	 * @param format the format applied to Integer items
	 */
	public ArrayWheelAdapter(Context context, T items[],String format) {
		super(context);
		this.items = items;
		this.format = format;
	}
	
	@Override
	public CharSequence getItemText(int index){
		// An index outside 0..length-1 yields null instead of throwing.
		if (index >= 0 && index < items.length) {
			T item = items[index];
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}else if (item instanceof Integer)
			{
				return  format!=null ? String.format(format, item): item.toString();
			}
			return item.toString();
		}
		return null;
	}
	
	@Override
	public int getItemsCount(){
		return items.length;
	}
	
	private String format;
}
