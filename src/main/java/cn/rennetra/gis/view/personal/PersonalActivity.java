/*
 * Shows the signed-in user's profile and lets the user change avatar, nickname, sex and phone
 * binding. onResume refills the text views from the UserManager user each time the screen comes
 * back, so edits made in the editor screens appear here. An avatar change runs as a chain: the
 * camera or gallery result goes to startCrop, and the crop result passes through handleCropResult
 * and showPickedImage into headImagePath. requestSign then asks for a signature, and when that
 * succeeds uploadHeadImage sends the image. Sex changes go straight to UserInfoUpdater, and its
 * replies come back as toasts through onSuccess and onFailure.
 */
package cn.rennetra.gis.view.personal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.ApiUrls;
import app.common.UserManager;
import app.crypto.FileUtils;
import app.crypto.Logger;
import app.crypto.ToastUtils;
import app.dialog.LoadingDialog;
import app.dialog.PickerDialogs;
import app.request.InfoCallback;
import app.request.UserInfoUpdater;

import cn.rennetra.gis.R;
import cn.rennetra.gis.presenter.net.GsonNetCallback;
import cn.rennetra.gis.presenter.net.HttpClient;
import cn.rennetra.gis.presenter.net.NetCallback;
import cn.rennetra.gis.presenter.takephoto.CropActivity;
import cn.rennetra.gis.presenter.takephoto.TakePhotoActivity;
import cn.rennetra.gis.view.personal.editor.EditorBindPhoneActivity;
import cn.rennetra.gis.view.personal.editor.EditorNicknameActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.user.UserInfo;

public class PersonalActivity extends TakePhotoActivity implements InfoCallback {
    /**
     * Request codes for startActivityForResult. They must stay distinct from the crop request
     * code 69 that onActivityResult also handles.
     */
    private static final int REQUEST_PICK = 0;
    private static final int REQUEST_CAMERA = 1;

    /**
     * Same object as this, kept as a Context so that anonymous callbacks can pass it to toasts and
     * to the content resolver.
     */
    private Context activity;


    /**
     * Camera output file on external storage, used only on the pre-N camera path; deleteTempFile
     * removes it after every crop result and every crop error.
     */
    private String photoPath;
    private String headImagePath;

    private TextView nickNameView;
    private TextView sexView;
    private TextView bindStatusView;
    private ImageView headImage;

    private UserInfo userInfo;
    /**
     * Fixed crop destination in the app cache directory; each crop writes to the same file and
     * replaces the previous one.
     */
    private Uri cropUri;
    private UserInfoUpdater presenter;
    private LoadingDialog loadingDialog;

    public static void start(Context context) {
        Intent starter = new Intent(context, PersonalActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);


        // setStatusBarColor exists only from API 21, and the color takes effect only when the
        // window draws the system bar backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#0086DC"));
        }

        activity = this;
        // The activity is passed as both context and InfoCallback, so the updater's replies land
        // in this class's onSuccess and onFailure.
        presenter = new UserInfoUpdater(this, this);
        headImage = (ImageView) findViewById(R.id.head_img);
        nickNameView = (TextView) findViewById(R.id.nickName);
        sexView = (TextView) findViewById(R.id.sex);
        bindStatusView = (TextView) findViewById(R.id.bindStutas);

        cropUri = Uri.fromFile(new File(getCacheDir(), "cropImage.jpeg"));
        photoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";

        loadingDialog = new LoadingDialog(this, R.style.DialogNoTitleStyle);
        loadingDialog.setLoadText("加载中");
        loadingDialog.setCancelable(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once in onCreate, so values changed in the nickname and
        // phone editors show when the user returns; with no stored user the views keep their
        // layout text.
        userInfo = UserManager.getInstance().getUser();
        if (userInfo != null) {
            Logger.getInstance().info("LoginPresenter  userInfo : " + userInfo.toString());
            nickNameView.setText(userInfo.getNickname());
            // Any sex value other than "1", including null, shows as female; for example both "2"
            // and "0" display 女.
            sexView.setText("1".equals(userInfo.getSex()) ? "男" : "女");
            // The status is written only when a non-empty mobile exists; otherwise the layout's
            // default text stays.
            if (userInfo.getMobile() != null && !"".equals(userInfo.getMobile())) {
                bindStatusView.setText("已绑定");
            }
        }
    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_arrow:
                finish();
                break;


            case R.id.head_img: //修改头像
                PickerDialogs.showCameraDialog(this, new PickerDialogs.DialogResultCallback() {
                    @Override
                    public void onResult(Object data) {
                        // The dialog hands back the chosen label, so the camera choice is found by
                        // comparing it with the take_picture string; any other choice opens the
                        // gallery.
                        if (data.equals(getString(R.string.take_picture))) {
                            openCamera();
                        } else {
                            openGallery();
                        }
                    }
                });
                break;

            case R.id.bing_layout:  //绑定手机
                EditorBindPhoneActivity.start(this);
                break;

            case R.id.nick_layout: //修改昵称
                // Defaults to an empty string so the editor never receives null when there is no
                // user or no nickname.
                String currentNickName = "";
                if (userInfo != null && userInfo.getNickname() != null) {
                    currentNickName = userInfo.getNickname();
                }
                EditorNicknameActivity.start(this, currentNickName);
                break;

            case R.id.sex_layout: //修改性别
                PickerDialogs.showSexDialog(this, new PickerDialogs.DialogResultCallback() {
                    @Override
                    public void onResult(Object data) {
                        // The label changes at once, before the server replies; male sends "1" and
                        // any other choice sends "2", which matches the "1" check in onResume.
                        if (data.equals(getResources().getString(R.string.male))) {
                            sexView.setText(getResources().getString(R.string.male));
                            presenter.updateUserInfo("change_sex", "1");
                        } else {
                            sexView.setText(getResources().getString(R.string.female));
                            presenter.updateUserInfo("change_sex", "2");
                        }
                    }
                });
                break;


        }
    }

    @Override
    public void onSuccess(Object data) {
        // Shared by every updater call made from this screen, so the toast does not say which
        // field changed.
        ToastUtils.showShort(activity, "修改成功");
    }

    @Override
    public void onFailure(String errorMsg) {
        ToastUtils.showShort(activity, errorMsg);
    }

    //打开摄像头
    private void openCamera() {
        // The permission is only checked, never requested; when it is missing, the user is asked
        // by toast to grant it and nothing is launched.
        if (!checkCameraPermission()) {
            ToastUtils.showShort(activity, "摄像头权限未打开，请打开后再试");
        } else {
            // From API 24 the capture goes through TakePhotoActivity.takePhoto with getTempUri.
            // Below that, a plain file URI to photoPath is handed to the camera app, and the
            // result comes back here as REQUEST_CAMERA.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                takePhoto(getTempUri(), true);
            } else {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
                startActivityForResult(cameraIntent, REQUEST_CAMERA);
            }

        }
    }

    //打开图库
    private void openGallery() {
        // The picked image's content URI comes back as the result Intent's data and is passed to
        // startCrop.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }


    /*************** 图像裁剪 ***********************************************************/

    // 按 1:1 比例裁剪，最大 512x512
    public void startCrop(Uri uri) {
        com.kevin.crop.b_2.a(uri, cropUri).a(1.0F, 1.0F).a(512, 512).a(CropActivity.class).a(this);
    }


    /**
     * The camera file is removed first, so it is cleaned up whether or not the crop produced a
     * URI.
     */
    private void handleCropResult(Intent result) {
        deleteTempFile();
        final Uri resultUri = com.kevin.crop.b_2.a(result);
        if (resultUri != null) {

            Bitmap bitmap  = null;
            try {
                // A decode failure is only printed and bitmap stays null; showPickedImage still
                // runs, and the upload later decodes the image again from its URI.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            showPickedImage(resultUri, bitmap);
        } else {
            ToastUtils.showShort(PersonalActivity.this, "无法剪切选择图片");
        }
    }

    private void handleCropError(Intent result) {
        deleteTempFile();
        Throwable cropError = com.kevin.crop.b_2.c(result);
        if (cropError != null) {
            Logger.getInstance().error("handleCropError: " + cropError);
            ToastUtils.showShort(PersonalActivity.this, cropError.getMessage());
        } else {
            ToastUtils.showShort(PersonalActivity.this, "无法剪切选择图片");
        }
    }

    private void deleteTempFile() {          //删除临时文件
        File tempFile = new File(photoPath);
        // The isFile check keeps a directory at that path from being deleted.
        if (tempFile.exists() && tempFile.isFile()) {
            tempFile.delete();
        }
    }

    /**
     * 显示选择的图片并记录路径
     */
    public void showPickedImage(Uri resultUri, Bitmap bitmap) {
        headImage.setImageBitmap(bitmap);
        headImagePath = Uri.decode(resultUri.getEncodedPath());//对编码的字符串进行解码。
        headImagePath = "file://" + headImagePath;
        Logger.getInstance().info("onPictureSelected  filepath : " + headImagePath);
        // Every shown image starts a sign request here, and the upload follows from it.
        requestSign();
    }


    /**
     * Checks the CAMERA permission for this process's own pid and uid, and returns true only for
     * PERMISSION_GRANTED.
     */
    private boolean checkCameraPermission() {
        // 检查摄像头权限是否被授权
        int permission = checkPermission(Manifest.permission.CAMERA,
                Process.myPid(), Process.myUid());
        if (permission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.getInstance().info("onActivityResult  requestCode:" + requestCode + "  resultCode:" + resultCode);
        // Cancelled results are ignored, and a crop error comes back with result code 96. The call
        // to super still runs, so TakePhotoActivity can handle its own requests.
        if (resultCode == Activity.RESULT_OK) {

            // A cancelled pick or capture gives RESULT_CANCELED, starts nothing here, and goes on
            // to super.
            switch (requestCode) {
                case REQUEST_PICK:
                    startCrop(intent.getData());
                    break;

                case REQUEST_CAMERA:
                    // Reads the same photoPath file the camera app was told to write, which
                    // deleteTempFile removes after cropping.
                    startCrop(Uri.fromFile(new File(photoPath)));
                    break;

                case 69: // 裁剪完成
                    handleCropResult(intent);
                    break;
                default:
                    break;
            }
        } else if (requestCode == 69 && resultCode == CropActivity.RESULT_ERROR) { // 裁剪出错
            handleCropError(intent);
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    // 获取签名
    public void requestSign() {
        // run() executes the Runnable directly on the calling thread and starts no new thread, so
        // the request is made from whichever thread called showPickedImage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    // Asks for a signature covering a single upload, with total set to "1".
                    map.put("scene", "pangu");
                    map.put("total", "1");
                    Logger.getInstance().info("getSign  ----map : " + map);
                    HttpClient.getInstance().request(ApiUrls.uploadSignUrl + UserManager.getInstance().getToken(), map,
                            new GsonNetCallback() {

                                @Override
                                public void onSuccess(String result, String description) {
                                    Logger.getInstance().info("getSign  ----onSuccess : " + result);
                                    // The signature result is only logged; the upload uses
                                    // headImagePath, not the returned value.
                                    uploadHeadImage(headImagePath);
                                }

                                @Override
                                public void onParsed(Object data, String description) {
                                    // Forwards the parsed data to onSuccess with a String cast, so
                                    // a payload of any other type throws ClassCastException.
                                    onSuccess((String) data, description);
                                }

                                @Override
                                public void onFailure(String errorCode, String errorString) {
                                    // A failed sign request is only logged; no upload follows and
                                    // the user sees no message.
                                    Logger.getInstance().info("getSign errorCode ：" + errorCode + "  errorMsg:" + errorString);

                                }

                                @Override
                                public void onException(Exception e) {
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).run();
    }


    /**
     * 上传头像
     */
    public void uploadHeadImage(final String resultUri) {
        try {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog.setLoadText("正在上传...");
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                    activity.getContentResolver(), Uri.parse(resultUri));
            String path = FileUtils.getAppCacheDir() + "/bg_image/";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }

            // A millisecond timestamp as the name keeps successive uploads from overwriting each
            // other's file.
            String fileStr = System.currentTimeMillis() + ".jpg";
            final File imageFile = new File(file, fileStr);
            FileOutputStream fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            Map<String, String> params = new HashMap<String, String>();
            // The value sent as headimgurl is the absolute local path of the new JPEG.
            params.put("headimgurl", imageFile.getAbsolutePath());

            HttpClient.getInstance().request(null, ApiUrls.changeHeadimgurlUrl + UserManager.getInstance().getToken(), params, new NetCallback() {

                @Override
                public void onSuccess(String result, String msg) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showShort(activity, "修改个人头像成功");
                    Logger.getInstance().info("修改头像 result ：" + result);
                    // The temporary JPEG is deleted only after a successful upload; after a
                    // failure or an exception it stays in bg_image.
                    if (imageFile.exists()) {
                        imageFile.delete();
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorString) {
                    Logger.getInstance().info("sendPersonalHeader errorCode ：" + errorCode + "  errorMsg:" + errorString);
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showShort(activity, errorString);
                }

                @Override
                public void onException(Exception e) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showShort(activity, e.getMessage());
                }

            });
        } catch (Exception e) {
            // Any failure while decoding, writing or sending closes the dialog and prints the
            // trace, and the user sees no toast.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            e.printStackTrace();
        }

    }
}
