/*
 * Builds a message dialog on BaseDialog by inflating its body view in the constructor and
 * returning it from createContentView, with the title and buttons set through BaseDialog setters.
 * The noCancel flag ties two behaviours together: when it is set, touches outside the dialog don't
 * cancel it and onKeyDown swallows the back and search keys. The convenience constructors chain
 * through the (Context, boolean) constructor, then fill in text, button visibility and click
 * listeners.
 */
package app.dialog;

import android.content.Context;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.rennetra.gis.R;

public class MessageDialog extends BaseDialog {

    /**
     * Inflated once in the constructor, so the message setters work right after construction.
     */
    private View messageView;
    private TextView messageText;
    private boolean noCancel;

    public MessageDialog(Context context) {
        super(context);
        messageView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_message, null);
        messageText = (TextView) messageView.findViewById(R.id.tv_message);
    }

    /**
     * Sets the flag together with the matching outside-touch behaviour; setNoCancel repeats this
     * logic for later changes.
     */
    public MessageDialog(Context context, boolean noCancel) {
        this(context);
        this.noCancel = noCancel;
        if (noCancel) {
            setCanceledOnTouchOutside(false);
        } else {
            setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public View createContentView() {
        return messageView;
    }

    /**
     * 设置正文（文字效果）
     */
    public void setMessage(String message) {
        messageText.setText(message);
    }

    /**
     * 设置正文HTML（字符串格式like this fromHtml）
     */
    public void setMessageHtml(String message, boolean isHtml) {
        // With isHtml true, the string is parsed as HTML markup into styled text; otherwise it is
        // shown literally.
        if (isHtml) {
            messageText.setText(Html.fromHtml(message));
        } else {
            messageText.setText(message);
        }
    }

    /**
     * 设置文本对齐方式
     */
    public void setMessageGravity(int gravity) {
        messageText.setGravity(gravity);
    }

    /**
     * 单按钮弹窗
     */
    public MessageDialog(Context context, String message, String b1, View.OnClickListener l1) {
        // Builds a cancelable dialog that shows only the first button.
        this(context, false);
        setMessage(message);
        setBtn1Text(b1);
        setBtn2Visible(false);
        setBtn1ClickListener(l1);
    }

    /**
     * @param b1       按钮1文字
     * @param b2       按钮2文字
     */
    public MessageDialog(Context context, boolean noCancle, String title, String message, String b1,
                         String b2, boolean show1, boolean show2, View.OnClickListener l1,
                         View.OnClickListener l2) {
        this(context, noCancle);
        setTitleText(title); // 设置标题
        setMessage(message); // 设置正文
        setBtn1Text(b1);
        setBtn2Text(b2);
        setBtn1Visible(show1);
        setBtn2Visible(show2);
        setBtn1ClickListener(l1);
        setBtn2ClickListener(l2);
    }

    /**
     * 单击是否消失
     */
    public void setNoCancel(boolean noCancel) {
        this.noCancel = noCancel;
        if (noCancel) {
            setCanceledOnTouchOutside(false);
        } else {
            setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default handling, such as cancelling on back,
        // never runs. Other keys, or any key when noCancel is false, go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH)
                && noCancel) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
