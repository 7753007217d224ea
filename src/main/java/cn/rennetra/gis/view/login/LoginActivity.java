/*
 * On each button tap, reads the phone, password and code fields and forwards them to
 * AccountPresenter, which reports back through the BindCallback methods this screen implements.
 * Every action except the back arrow first needs a non-empty phone number. Password login and code
 * login share one presenter method and differ only in which credential is passed as null.
 */
package cn.rennetra.gis.view.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import cn.rennetra.gis.R;
import cn.rennetra.gis.view.base.BaseActivity;

import app.crypto.ToastUtils;
import app.login.AccountPresenter;
import app.login.BindCallback;

/**
 * Log in with a password or with a code sent to the phone, register with a code, or set a new
 * password with a code. Closes once the account call succeeds.
 */
public class LoginActivity extends BaseActivity implements BindCallback, View.OnClickListener {

    private AccountPresenter presenter;
    private EditText phoneInput;
    private EditText passwordInput;
    private EditText codeInput;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        passwordInput = (EditText) findViewById(R.id.et_password);
        codeInput = (EditText) findViewById(R.id.et_code);
        // The screen is passed as both the context and the BindCallback, so the presenter's
        // results come back to onSuccess and onError.
        presenter = new AccountPresenter(this, this);
        // A sent code moves the cursor to the code field.
        presenter.setHandler(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                codeInput.requestFocus();
                return true;
            }
        }));
        // All these buttons share the single onClick below, which tells them apart by view id.
        int[] buttons = {R.id.btn_login, R.id.btn_login_code, R.id.btn_sms_login, R.id.btn_register_code,
                R.id.btn_register, R.id.btn_find_code, R.id.btn_find_password, R.id.back_arrow};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The phone and code are trimmed, but the password is taken exactly as typed, spaces
        // included.
        String phone = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        String code = codeInput.getText().toString().trim();
        int id = v.getId();
        // The back arrow is checked before the phone check, so it works with an empty phone field.
        if (id == R.id.back_arrow) {
            finish();
        } else if (phone.length() == 0) {
            ToastUtils.showShort(this, "请输入手机号");
        } else if (id == R.id.btn_login) {
            // null code with a password; the code-login button below does the reverse.
            presenter.login(phone, null, password);
        } else if (id == R.id.btn_login_code) {
            presenter.sendVerifyCode(phone, "login");
        } else if (id == R.id.btn_sms_login) {
            presenter.login(phone, code, null);
        } else if (id == R.id.btn_register_code) {
            presenter.sendVerifyCode(phone, "register");
        } else if (id == R.id.btn_register) {
            presenter.register(phone, code, password);
        } else if (id == R.id.btn_find_code) {
            // The code for a new password is requested through checkAccount rather than
            // sendVerifyCode.
            presenter.checkAccount(phone);
        } else if (id == R.id.btn_find_password) {
            presenter.findPassword(phone, code, password);
        }
    }

    @Override
    public void onSuccess() {
        finish();
    }

    @Override
    public void onError(String message) {
        // The presenter's message is shown as it is.
        ToastUtils.showShort(this, message);
    }
}
