/*
 * Feeds a list of EduMajorsBean items into an AdapterView, showing each major's name with a letter
 * header above the first row of every run of equal initials. The constructor walks the list once
 * and stores each run's start index, which getPositionForLetter returns for a jump-to-letter
 * lookup. getView repeats the comparison with the previous item to decide whether the header
 * shows, and tapping a name calls the listener from setOnMajorClickListener with the name and its
 * EduMajorsBean.
 */
package app.ui.major;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solmerex.duxue.R;
import com.solmerex.duxue.home.bean.EduMajorsBean;

import app.ui.InitialLetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MajorAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public List<EduMajorsBean> majors;
    public OnMajorClickListener clickListener;
    /**
     * Initial to first index of its run; with runs of the same initial split apart, only the last
     * start survives.
     */
    public HashMap<String, Integer> indexMap;
    /**
     * Null except at run starts; for initials J, K, K it holds [J, K, null].
     */
    public String[] sectionTitles;
    public MajorAdapter(Context context, List<EduMajorsBean> list) {
        // A null list stays null in majors, so getCount is 0; the substitute empty list only keeps
        // the scan from failing.
        this.majors = list;
        this.inflater = LayoutInflater.from(context);
        if (list == null) {
            list = new ArrayList<>();
        }
        int length = list.size();
        indexMap = new HashMap<>();
        sectionTitles = new String[length];
        // remember where each initial letter's section starts
        for (int i = 0; i < length; i++) {
            String currentStr = InitialLetter.getInitial(list.get(i).getPinyin());
            String previousStr = (i >= 1) ? InitialLetter.getInitial(list.get(i - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentStr, previousStr)) {
                indexMap.put(currentStr, i);
                sectionTitles[i] = currentStr;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is type 0, position 1 is type 1, and all further positions share type 2.
        return Math.min(position, 2);
    }

    public static class ViewHolder {
        public TextView letterView, nameView;
    }

    private void onItemClick(String name, int position, View view) {
        if (clickListener != null) {
            clickListener.onMajorClick(name, majors.get(position));
        }
    }

    @Override
    public int getCount() {
        return majors == null ? 0 : majors.size();
    }

    @Override
    public EduMajorsBean getItem(int position) {
        return majors == null ? null : majors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getPositionForLetter(String letter) {
        Integer integer = indexMap.get(letter);
        // Returns -1 for a letter that begins no run.
        return integer == null ? -1 : integer;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_filter_city_item, parent, false);
            holder = new ViewHolder();
            holder.letterView = convertView.findViewById(R.id.filter_letter);
            holder.nameView = convertView.findViewById(R.id.filter_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position >= 0) {
            // Rows show getMajor here, where the area adapters show getAreaName.
            final String name = majors.get(position).getMajor();
            holder.nameView.setText(name);
            String currentStr = InitialLetter.getInitial(majors.get(position).getPinyin());
            // For row 0 the previous initial is an empty string, so its header shows unless its
            // own initial is empty.
            String previousStr = (position >= 1) ? InitialLetter.getInitial(majors.get(position - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentStr, previousStr)) {
                holder.letterView.setVisibility(View.VISIBLE);
                holder.letterView.setText(currentStr);
            } else {
                holder.letterView.setVisibility(View.GONE);
            }
            // Set on every bind so a recycled row reports the major it now displays.
            holder.nameView.setOnClickListener(view -> onItemClick(name, position, view));
        }
        return convertView;
    }

    public void setOnMajorClickListener(OnMajorClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnMajorClickListener {
        void onMajorClick(String name, EduMajorsBean major);
    }
}
