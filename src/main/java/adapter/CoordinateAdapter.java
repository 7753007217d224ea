/*
 * Shows editable longitude and latitude pairs, one row per String[] in the list, with an add
 * control on the last row only. getView builds each row once and keeps it in views, so text typed
 * into a row survives scrolling. getCoordinates later reads the typed values back from those
 * cached rows rather than from the backing list. Pressing the add control hands an empty pair to
 * CoordinateListener.onCoordinateAdded.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.rennetra.gis.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 坐标列表适配器
 * 用于显示和管理坐标点列表
 */
public class CoordinateAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private CoordinateListener listener;
    private List<String[]> coordinates;
    /**
     * One inflated row per position, appended as rows are first built; it only grows, and
     * getCoordinates walks it rather than the coordinates list.
     */
    private List<View> views;

    /**
     * 构造方法
     * @param context 上下文
     * @param coordinates 坐标列表
     * @param listener 坐标改变监听器
     */
    public CoordinateAdapter(Context context, List<String[]> coordinates, CoordinateListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.views = new ArrayList<>();
        this.coordinates = coordinates;
    }

    /**
     * 坐标改变监听器
     */
    public interface CoordinateListener {
        /** 坐标列表改变回调 */
        void onCoordinatesChanged(List<String[]> list);
        /** 添加坐标点回调 */
        void onCoordinateAdded(String[] values);
    }

    @Override
    public int getCount() {
        return coordinates.size();
    }

    @Override
    public Object getItem(int position) {
        return coordinates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CoordinateHolder holder;
        // The recycled view passed in is ignored: a cached row for this position is reused,
        // otherwise a new row is built and appended.
        if (views.size() > position) {
            view = views.get(position);
            holder = (CoordinateHolder) view.getTag();
        } else {
            holder = new CoordinateHolder();
            view = inflater.inflate(R.layout.dialog_coordinate_item, null);
            holder.latitudeView = (EditText) view.findViewById(R.id.latitude);
            holder.longitudeView = (EditText) view.findViewById(R.id.longitude);
            holder.addLayout = (RelativeLayout) view.findViewById(R.id.add_layout);
            views.add(view);
            view.setTag(holder);
            // Text is set only when the row is created, with entry [0] going to longitude and [1]
            // to latitude; later changes to that list entry do not reach an existing row.
            String[] coordinate = coordinates.get(position);
            holder.longitudeView.setText(coordinate[0]);
            holder.latitudeView.setText(coordinate[1]);
        }
        holder.addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] coordinate = new String[]{"", ""};
                listener.onCoordinateAdded(coordinate);
            }
        });

        // Visibility is decided again on every bind: hidden first, then shown only on the last
        // row. With 3 pairs only position 2 shows it; after a fourth pair is added and the list
        // redraws, position 2 hides it and position 3 shows it.
        holder.addLayout.setVisibility(View.GONE);
        if (coordinates.size() == position+1) {
            holder.addLayout.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * 获取坐标列表
     * @return 有效坐标列表
     */
    public List<String[]> getCoordinates(){
        List<String[]> result = new ArrayList<>();
        // Rows with either field blank are skipped. For example, three rows with one blank give
        // two entries. Each pair is stored as [longitudeView text, latitudeView text], the same
        // order getView used to fill them.
        for(View view : views){
            CoordinateHolder holder = (CoordinateHolder) view.getTag();
            String longitude = holder.longitudeView.getText().toString().trim();
            String latitude = holder.latitudeView.getText().toString().trim();
            if(!"".equals(longitude) && !"".equals(latitude)){
                result.add(new String[]{longitude, latitude});
            }
        }
        return result;
    }

    /**
     * 坐标项视图持有者
     */
    class CoordinateHolder {
        /** 经度输入框 */
        EditText longitudeView;
        /** 纬度输入框 */
        EditText latitudeView;
        /** 添加按钮布局 */
        RelativeLayout addLayout;
    }
}
