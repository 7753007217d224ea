/*
 * Shows a title-less loading dialog with an empty drawable as its window background and a label
 * whose text can be changed after construction.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Window;
import android.widget.TextView;

import cn.rennetra.gis.R;

public class LoadingDialog extends Dialog{

	public LoadingDialog(Context context) {
		super(context);
		initWindow();
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		initWindow();
	}

	/**
	 * requestFeature has to run before setContentView, because Android rejects feature requests
	 * once content is set.
	 */
	private void initWindow(){
		Window window = getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new BitmapDrawable());
		setContentView(R.layout.dialog_load);
	}

	/**
	 * The label is looked up on each call; the content view is set in the constructor, so it
	 * exists by then.
	 */
	public void setLoadText(String text){
		TextView lable = (TextView) findViewById(R.id.load_lable);
		lable.setText(text);
	}
	public void setLoadText(int resId){
		TextView lable = (TextView) findViewById(R.id.load_lable);
		lable.setText(resId);
	}
}
