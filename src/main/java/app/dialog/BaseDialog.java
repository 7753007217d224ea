/*
 * Builds a two-button dialog on the dialog_base layout. The constructor looks up the title and
 * both buttons and gives each button a listener that only dismisses; onCreate then puts the
 * subclass's body into the content frame. The setters change the title, button text, visibility
 * and listeners at any time after construction.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.rennetra.gis.R;

/**
 * A dialog with a title, the body that the subclass builds, and up to two buttons. A button runs
 * its listener, if it has one, and closes the dialog.
 */
public abstract class BaseDialog extends Dialog {

    private TextView titleText;
    private Button btn1;
    private Button btn2;

    public BaseDialog(Context context) {
        super(context, R.style.dialog);
        // requestWindowFeature has to come before setContentView, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_base);
        titleText = (TextView) findViewById(R.id.tv_title);
        btn1 = (Button) findViewById(R.id.btn_1);
        btn2 = (Button) findViewById(R.id.btn_2);
        // Installs the dismiss-only wrapper, so each button closes the dialog even if no listener
        // is ever set.
        setBtn1ClickListener(null);
        setBtn2ClickListener(null);
    }

    public abstract View createContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = (FrameLayout) findViewById(R.id.content);
        View body = createContentView();
        // A null body leaves the frame empty, and a view that already has a parent is skipped,
        // because addView would throw for it.
        if (body != null && body.getParent() == null) {
            content.addView(body);
        }
    }

    public void setTitleText(String title) {
        titleText.setText(title);
        // Null or empty text hides the title with GONE, so it takes no space.
        titleText.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setBtn1Text(String text) {
        btn1.setText(text);
    }

    public void setBtn2Text(String text) {
        btn2.setText(text);
    }

    public void setBtn1Visible(boolean visible) {
        btn1.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBtn2Visible(boolean visible) {
        btn2.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBtn1ClickListener(View.OnClickListener listener) {
        btn1.setOnClickListener(wrap(listener));
    }

    public void setBtn2ClickListener(View.OnClickListener listener) {
        btn2.setOnClickListener(wrap(listener));
    }

    private View.OnClickListener wrap(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before dismiss, so it still sees the dialog's views;
                // with no listener the click only closes.
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        };
    }
}
