/*
 * Second step of phone binding. It takes the number passed in the mobile extra by start, collects
 * a verification code and submits both through AccountPresenter.bindPhone. The loading dialog is
 * shown before the request and dismissed in either callback. On success a toast appears and the
 * activity finishes after 300 ms with a push-up animation; on error the message is shown and the
 * user can try again.
 */
package cn.rennetra.gis.view.personal.editor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.rennetra.gis.R;
import cn.rennetra.gis.view.base.BaseActivity;

import app.common.EmptyTextWatcher;

import app.crypto.ActivityHelper;
import app.crypto.ToastUtils;

import app.login.BindCallback;
import app.login.AccountPresenter;

import app.dialog.LoadingDialog;

public class EditorBindVerifyActivity extends BaseActivity implements BindCallback {

    private EditText codeInput;
    private AccountPresenter presenter;
    private LoadingDialog loadingDialog;
    private String mobile;
    private String code;

    /**
     * Caps the code at 6 characters: a seventh triggers a toast and truncation to the first 6. The
     * resulting setText re-enters the watcher, which then finds 6 characters and does nothing.
     */
    private EmptyTextWatcher codeWatcher = new EmptyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String enteredCode = codeInput.getText().toString().trim();
            if(enteredCode.length()>6){
                ToastUtils.showShort(EditorBindVerifyActivity.this,"请输入正确的验证码！");
                codeInput.setText(enteredCode.substring(0,6));
                codeInput.setSelection(codeInput.getText().toString().length());
            }
        }
    };

    /**
     * The extra key "mobile" must match the one read in onCreate; a missing extra leaves mobile
     * null.
     */
    public static void start(Context context,String mobile){
        Intent intent = new Intent(context, EditorBindVerifyActivity.class);
        intent.putExtra("mobile",mobile);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_verify);
        mobile = getIntent().getStringExtra("mobile");
        codeInput = (EditText) findViewById(R.id.et_verify);
        codeInput.addTextChangedListener(codeWatcher);
        presenter = new AccountPresenter(this,this);
        loadingDialog = new LoadingDialog(this, R.style.DialogNoTitleStyle);
        loadingDialog.setLoadText("加载中");
        loadingDialog.setCancelable(true);
    }

    @Override
    public void onSuccess() {
        loadingDialog.dismiss();
        ToastUtils.showShort(this,"绑定成功");
        // Closing is delayed by 300 ms after the success toast. overridePendingTransition is
        // called right after finish so that the exit uses the push-up animations.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(R.anim.push_up_out,R.anim.push_up_in);
            }
        },300L);
    }

    @Override
    public void onError(String message) {
        loadingDialog.dismiss();
        ToastUtils.showShort(this,message);
    }

    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_arrow:
                finish();
                break;
            case R.id.complete:
                if(!ActivityHelper.isFastDoubleClick()){
                    code = codeInput.getText().toString().trim();
                    if(TextUtils.isEmpty(code)){
                        ToastUtils.showShort(this,"请输入验证码");
                        return;
                    }
                    // Codes shorter than 6 are rejected and the watcher stops longer ones, so only
                    // a trimmed code of exactly 6 characters reaches bindPhone.
                    if(code.length()<6){
                        ToastUtils.showShort(this,"验证码格式不正确");
                        return;
                    }
                    loadingDialog.show();
                    presenter.bindPhone(mobile,code);
                }
                break;
        }
    }
}
