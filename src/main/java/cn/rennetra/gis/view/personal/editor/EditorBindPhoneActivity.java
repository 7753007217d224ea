/*
 * First step of binding a phone number: the screen collects a number, checks it, and asks
 * AccountPresenter to send a bind code to it. The activity is the presenter's BindCallback.
 * onSuccess opens EditorBindVerifyActivity with the number kept in the phone field and closes this
 * screen, while onError only shows the message. A text watcher keeps the input to at most 11
 * characters.
 */
package cn.rennetra.gis.view.personal.editor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.rennetra.gis.R;
import cn.rennetra.gis.view.base.BaseActivity;

import app.common.EmptyTextWatcher;

import app.crypto.ActivityHelper;
import app.crypto.DialogStyler;
import app.crypto.ToastUtils;

import app.login.BindCallback;
import app.login.AccountPresenter;

import app.dialog.LoadingDialog;

public class EditorBindPhoneActivity extends BaseActivity implements BindCallback {

    private Context context;
    private EditText phoneInput;
    private AccountPresenter presenter;
    private LoadingDialog loadingDialog;
    /**
     * Assigned in onClick before the code request and read in onSuccess to pass on to the verify
     * screen, so it must be set before the callback fires.
     */
    private String phone;

    /**
     * Typing a twelfth character shows a toast and cuts the trimmed text back to its first 11
     * characters. That setText runs this watcher again, but the second pass sees 11 characters and
     * stops, and the cursor is moved to the end.
     */
    private EmptyTextWatcher phoneWatcher = new EmptyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String phone = phoneInput.getText().toString().trim();
            if(phone.length()>11){
                ToastUtils.showShort(context,"请输入正确的手机号码！");
                phoneInput.setText(phone.substring(0,11));
                //设置光标
                phoneInput.setSelection(phoneInput.getText().toString().length());
            }
        }
    };

    public static void start(Context context){
        Intent intent = new Intent(context, EditorBindPhoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        context = this;
        phoneInput = (EditText) findViewById(R.id.et_phone);
        phoneInput.addTextChangedListener(phoneWatcher);
        presenter = new AccountPresenter(this,this);
        loadingDialog = new LoadingDialog(this, R.style.DialogNoTitleStyle);
        loadingDialog.setLoadText("加载中");
        loadingDialog.setCancelable(true);
    }

    @Override
    public void onSuccess() {
        loadingDialog.dismiss();
        EditorBindVerifyActivity.start(this,phone);
        finish();
    }

    @Override
    public void onError(String message) {
        ToastUtils.showShort(this,message);
    }

    /**
     * Complete requests the code only when the click is not a fast repeat, the number is non-empty
     * and DialogStyler.isPhoneValid accepts it; each failure shows a toast and stops there.
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_arrow:
                finish();
                break;
            case R.id.complete:
                if(!ActivityHelper.isFastDoubleClick()){
                    phone = phoneInput.getText().toString().trim();
                    if(TextUtils.isEmpty(phone)){
                        ToastUtils.showShort(this,"请输入手机号");
                        return;
                    }
                    if(!DialogStyler.isPhoneValid(phone)){
                        ToastUtils.showShort(this,"手机号码格式不正确");
                        return;
                    }
                    presenter.sendBindCode(this,phone);
                }
                break;
        }
    }
}
