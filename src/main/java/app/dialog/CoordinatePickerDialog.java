/*
 * Shows a bottom-anchored, screen-wide dialog that lists coordinate rows, each a two-string array,
 * through CoordinateAdapter and returns them to a CoordinateCallback. initView seeds four rows and
 * builds the adapter over the coordinates field. The adapter reports back through
 * onCoordinateAdded, which appends and refreshes, and through onCoordinatesChanged, which swaps
 * the field's list. The query button copies the adapter's rows into that field and hands it to the
 * listener before closing.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adapter.CoordinateAdapter;
import app.crypto.ToastUtils;

import cn.rennetra.gis.R;

import java.util.ArrayList;
import java.util.List;

public class CoordinatePickerDialog extends Dialog implements CoordinateAdapter.CoordinateListener {

    private Context context;
    private CoordinateAdapter coordinateAdapter;
    /**
     * Rows in display order, each holding two values; the adapter is built over the list held here
     * when initView runs.
     */
    private List<String[]> coordinates;
    private CoordinateCallback listener;

    /**
     * The second constructor opens with an empty list and no listener.
     */
    public CoordinatePickerDialog(Context context, CoordinateCallback listener) {
        super(context, R.style.dialog);
        this.listener = listener;
        this.context = context;
        this.coordinates = new ArrayList<>();
        initView();
    }

    /**
     * onResult receives the List of String arrays from the query button.
     */
    public interface CoordinateCallback {
        void onResult(Object result);
    }

    public CoordinatePickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.coordinates = new ArrayList<>();
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_coordinate_picker, null);
        this.setContentView(view);

        RelativeLayout container = (RelativeLayout) view.findViewById(R.id.container);//获取对话框根布局
        // Any touch on the root layout closes the dialog, and returning false leaves the event
        // unconsumed.
        container.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
        View v = findViewById(R.id.close_x);//获取关闭布局
        v.setOnClickListener(new View.OnClickListener() {//添加点击事件
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ListView lv = (ListView) view.findViewById(R.id.listview);

        // Seeds exactly four rows in index order; the fourth holds two empty strings.
        for (int i = 0; i < 4; i++) {
            String[] item = new String[2];
            if (i == 0) {
                item[0] = "114.092480";
                item[1] = "22.568211";
                coordinates.add(item);
            } else if (i == 1) {
                item[0] = "114.118272";
                item[1] = "22.572314";
                coordinates.add(item);
            } else if (i == 2) {
                item[0] = "114.119327";
                item[1] = "22.548750";
                coordinates.add(item);
            } else if (i == 3) {
                item[0] = "";
                item[1] = "";
                coordinates.add(item);
            }
        }

        TextView searchButton = (TextView) view.findViewById(R.id.query);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is rebuilt from the adapter's current rows before being handed back. An
                // empty result shows a prompt instead of closing the dialog, and keeps the rows.
                List<String[]> typed = coordinateAdapter.getCoordinates();
                if (typed.size() > 0) {
                    coordinates.clear();
                    coordinates.addAll(typed);
                    // The listener gets this dialog's own list object, not a copy.
                    listener.onResult(coordinates);
                    dismiss();
                } else {
                    ToastUtils.showShort(context, "请输入经纬度");
                }
            }
        });
        // Built after the seed rows exist; the query click reads coordinateAdapter only when
        // tapped, by which time it is set.
        coordinateAdapter = new CoordinateAdapter(context, coordinates, this);
        lv.setAdapter(coordinateAdapter);

        ImageView close = (ImageView) view.findViewById(R.id.close_x);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getScreenWidth(context);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogAnim);
        window.setAttributes(lp);
    }

    /**
     * Appends to whichever list the field holds at that moment and asks the adapter to redraw.
     */
    @Override
    public void onCoordinateAdded(String[] item) {
        this.coordinates.add(item);
        coordinateAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCoordinatesChanged(List<String[]> coordinates) {
        // Replaces the reference only; the next query click clears and refills the list held here
        // at that time.
        this.coordinates = coordinates;
    }

    /**
     * Needs an Activity context or the cast throws; returns the display width in pixels.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
