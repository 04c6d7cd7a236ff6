/*
 * Builds one summary row per day: a day label, a month-and-day label, one cover image taken from
 * that day's records and the number of records that day. Data arrives through updateGroups as a
 * TreeMap whose "yyyy-MM-dd" keys sort by date, so row N is the Nth oldest day. Video covers load
 * through Glide, and photo covers load through the shared Universal Image Loader instance using
 * the options built in the constructor.
 */
package kankan.wheel.widget.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylato.UbiaApplication;
import com.sylato.bean.RecordItem;
import com.sylato.util.AppLog;
import com.sylato.util.DateUtil;
import com.velbevo.ysee.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

/**
 * 按日期分组的照片 ListView，每天显示最新一张及数量
 */

public class LiveDateAdapter extends BaseAdapter {

    private Context context;

    /**
     * Always a private copy of the last map passed in, but the day lists inside it are still the
     * caller's objects.
     */
    private TreeMap<String, ArrayList<RecordItem>> groups = new TreeMap<String, ArrayList<RecordItem>>();

    private DisplayImageOptions displayOptions;

    /**
     * Looked up with DateUtil.getWeekday minus one, so a weekday value of 1 is Monday and 7 is
     * Sunday.
     */
    private String[] weekdayNamesCn = new String[]{"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    private String[] weekdayNamesEn = new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    private String[] monthNamesCn = new String[]{"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"};

    private String[] monthNamesEn = new String[]{"Jan. ", "Feb.", "Mar.", "Apr.", "May.", "Jun.", "Jul.", "Aug.", "Sep.", "Oct.", "Nov.", "Dec."};

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Set once at construction, so the today and yesterday labels keep referring to the day the
     * adapter was created.
     */
    private String today;

    private int todayMonth;

    private int todayDay;

    private int todayYear;

    @SuppressLint("SimpleDateFormat")
    public LiveDateAdapter(Context context) {
        this.context = context;
        Date d = new Date();
        Calendar c = Calendar.getInstance();

        String formatStr = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        today = sdf.format(d);
        todayMonth = DateUtil.getMonth(today);
        todayDay = DateUtil.getDay(today);
        todayYear = Integer.parseInt(today.substring(0, 4));

        // The same placeholder drawable is shown while loading, for an empty uri and on failure,
        // and loaded bitmaps are kept in the memory cache.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.home_pics_defualt)
                .showImageForEmptyUri(R.drawable.home_pics_defualt)
                .showImageOnFail(R.drawable.home_pics_defualt).cacheInMemory(true)
                .build();
    }

    //更新List；
    public void updateGroups(TreeMap<String, ArrayList<RecordItem>> groups) {
        if (groups != null) {
            // Clearing only touches the previous private copy. The new TreeMap copies the caller's
            // entries, so later edits to the caller's map do not reach the adapter until the next
            // update. A null map is ignored.
            this.groups.clear();
            this.groups = new TreeMap<String, ArrayList<RecordItem>>(groups);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        // Builds the key list on each call and returns the whole record list for that day, not a
        // single record.
        return groups == null ? null : groups.get(new ArrayList<String>(groups.keySet()).get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveRowHolder holder = null;
        if (convertView == null) {
            holder = new LiveRowHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dataimg_live, null, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_live_iv);
            holder.yearText = (TextView) convertView.findViewById(R.id.tv_img_year);
            holder.weekdayText = (TextView) convertView.findViewById(R.id.tv_img_weekday);
            holder.countText = (TextView) convertView.findViewById(R.id.photo_num_tv);
            convertView.setTag(holder);
        } else {
            holder = (LiveRowHolder) convertView.getTag();
        }
        if (groups != null) {
            ArrayList<String> dateList = new ArrayList<String>();
            // Rebuilt on each bind, so position resolves through the same ascending key order as
            // getItem.
            dateList.addAll(groups.keySet());

            //日期 月 和 日
            String tmpYearStr = dateList.get(position);
            int year = Integer.parseInt(tmpYearStr.substring(0, 4));
            int month = DateUtil.getMonth(tmpYearStr);
            int day = DateUtil.getDay(tmpYearStr);
            // Yesterday is only matched within the same year and month: when today is day 10, a
            // key on day 9 gets the yesterday string, but on day 1 the previous month's last day
            // falls through to its weekday name.
            if (tmpYearStr.equals(today)) {
                holder.weekdayText.setText(context.getString(R.string.JinTian));
            } else if (year == todayYear && month == todayMonth && todayDay - day == 1) {
                holder.weekdayText.setText(context.getString(R.string.ZuoTian));
            } else {
                int dayIndex = DateUtil.getWeekday(tmpYearStr);
                if (UbiaApplication.isChinese()) {
                    holder.weekdayText.setText(weekdayNamesCn[dayIndex - 1]);
                } else {
                    holder.weekdayText.setText(weekdayNamesEn[dayIndex - 1]);
                }
            }
            if (UbiaApplication.isChinese()) {
                holder.yearText.setText(monthNamesCn[month] + day + context.getString(R.string.Ri));

            } else {
                holder.yearText.setText(monthNamesEn[month] + day);
            }

            ArrayList<RecordItem> paths = groups.get(dateList.get(position));

            if (paths.size() > 0) {
                // The last element of the day's list becomes the cover; when the list is empty,
                // the image and count views are not updated in this bind.
                RecordItem imageInfo = paths.get(paths.size() - 1);
                //图片和数量
                if (imageInfo.isVideo) {
                    // thumbnail(0.2f) first shows a copy at a fifth of full size while the full
                    // bitmap loads, and both the placeholder and the error image use the default
                    // picture.
                    Glide.with(context).asBitmap().load(imageInfo.uri).thumbnail(0.2f)
                            .apply(new RequestOptions().placeholder(R.drawable.home_pics_defualt).error(R.drawable.home_pics_defualt)).into(holder.imageView);
                    // The count is the day's total number of records, videos and photos alike.
                    holder.countText.setText(paths.size() + "");
                } else {
                    AppLog.logDebugSimple("imageInfo.uri:" + imageInfo.uri);
                    imageLoader.displayImage(imageInfo.uri, holder.imageView, displayOptions);
                    holder.countText.setText(paths.size() + "");
                }
            }
        }
        return convertView;
    }

    private class LiveRowHolder {
        ImageView imageView;
        TextView yearText;
        TextView weekdayText;
        TextView countText;
    }
}
