/*
 * Runs the launch screen's update flow. onCreate closes the splash at once when the app already
 * has a screen or task open; otherwise it calls getVersionName after one second. getVersionName
 * queries the config endpoint on a worker thread and sets versionState and the message and URL
 * fields from the reply. It then either posts to myHandler, so dialogs open on the UI thread, or
 * calls updateVersion. updateVersion downloads a resource archive when the saved version differs
 * from the server's and starts ZipExtractorTask; closProgress saves the version and opens
 * MainActivity. The APK path runs showUpdate, DownloadTask, checkIsAndroidO and then installApk,
 * which checks the signature before installing.
 */
package com.rendalix.car;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rendalix.car.Tools.DownloadTask;
import com.rendalix.car.Tools.LogUtil;
import com.rendalix.car.Tools.MCHTTPRequest;
import com.rendalix.car.Tools.Singleton;
import com.rendalix.car.Tools.ToastUtils;
import com.rendalix.car.Tools.ZipExtractorTask;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    /**
     * Set to the newest instance in onCreate so other classes can reach this activity, for example
     * to call its public progress methods.
     */
    public static SplashActivity mSplashActivity;
    /**
     * onActivityResult matches this code to recognise a return from the unknown-sources settings
     * page opened by startInstallPermissionSettingActivity.
     */
    private final int INSTALL_PACKAGES_REQUESTCODE = 800; // 跳转到设置-允许安装未知来源-页面的请求码
    /**
     * Milliseconds the splash stays idle before the version request starts.
     */
    private final int SPLASH_DISPLAY_LENGHT = 1000; // 延迟1秒
    /**
     * Values 0 to 5 are stored in versionState. CompelUpdate, UpdateSApk and ShowAlert also serve
     * as Message.what codes for myHandler, so CompelUpdate has both roles.
     */
    public static final int NotUpdate = 0; //不需要更新
    public static final int OptionalUpdate = 1; //可选更新
    public static final int CompelUpdate = 2; //强制更新
    public static final int VersionError = 3; //版本更新错误处理
    public static final int VersionFileError = 4; //版本资源包文件下载失败
    public static final int UzipFileError = 5; //版本资源包文件解压失败
    public static final int UpdateSApk = 6; //下载App
    public static final int ShowAlert = 7; //显示弹框
    /**
     * Written on the version worker thread and by the download thread, then read later by dialog
     * button handlers. The value at click time decides whether a button opens the store page,
     * retries the resource update or finishes.
     */
    private int versionState;
    /**
     * mUpdateMsg and mUpdateUrl are filled from the server reply before the message is sent. The
     * handler reads them on the UI thread, so they must be set first.
     */
    private String mUpdateMsg;
    /**
     * Text for the generic alert shown by the ShowAlert message; every error path sets it to
     * FILE_UPDATA_ERROR.
     */
    private String mAlertMsg;
    private String mUpdateUrl;

    SharedPreferences sp; //内存
    SharedPreferences.Editor editor; //编辑内存

    /**
     * Server version string, empty until getVersionName parses a reply. updateVersion compares it
     * with the saved one, downVersionFile formats it into the download URL, and closProgress saves
     * it.
     */
    final String newVersion[] = {""};

    /**
     * Set by downVersionFile from the last URL path segment. doZipExtractorWork uses it to find
     * the archive that openFileOutput wrote.
     */
    private String fileName; // 下载到本地的资源包文件名字

    /**
     * Hidden until the first showProgress call makes it visible; closProgress hides it again.
     */
    public ProgressBar progressBar;
    public TextView progressText;
    /**
     * A new dialog is built on every tap of the update button in showUpdate; the download listener
     * shows it and closes it.
     */
    private CommonProgressDialog pBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mSplashActivity = this;
        // Turns logging on or off from a string resource before any LogUtil call, so the logs
        // below follow the build setting.
        LogUtil.sIsLog = getString(R.string.isDebug).equals("true");
        LogUtil.d("创建视图" + LogUtil.sIsLog + "  isDebug_Remot=" + getString(R.string.isDebug_Remot));
        //判断是启动
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // A relaunch that only brings the existing task forward closes the splash without any
            // version check.
            finish();
        } else {
            //判断是接受到推送的跳转
            XGPushClickedResult click = XGPushManager.onActivityStarted(this);
            LogUtil.d("全新打开面板  click ==" + click);
            if (click != null) { //判断是信鸽推送跳过来的
                LogUtil.d("全新打开面板" + isTaskRoot());
                // A push click that did not open a fresh task leaves other activities below this
                // one, so finishing returns to them.
                if (!isTaskRoot()) { //判断是否有面板
                    LogUtil.d("存在打开面板");
                    finish();
                    return;
                }
            }
            // A live MainActivity means the app is already running, so the update flow is skipped.
            if (MainActivity.mMainActivity != null) { //判断MainActivity是不是在任务栈
                finish();
            } else { //新打开APP
                progressBar = (ProgressBar) findViewById(R.id.progressBar);
                progressText = (TextView) findViewById(R.id.progressText);
                // Private preferences holding the saved resource versionName and the token keys
                // read by setToken.
                sp = getSharedPreferences("SP", MODE_PRIVATE);
                editor = sp.edit();//编辑内存

                // The Handler binds to the main looper here, so getVersionName starts on the UI
                // thread; it then moves the network call onto its own thread.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        getVersionName(); //获取版本号
                    }
                }, SPLASH_DISPLAY_LENGHT);
            }
        }
    }

    /**
     * Reads the session and device tokens from preferences and returns when either is empty.
     * Otherwise it posts token, devicetoken and type "0" to host plus token_url on a new thread. A
     * nonzero err in the reply is only logged.
     */
    private void setToken() { //初始化的时候如果已经登陆了,可以设置TOKEN
        //获取token
        final String token = sp.getString(getString(R.string.TOKEN), "");
        //设备码
        final String deviceToken = sp.getString(getString(R.string.DEVICE_TOKEN), "");
        LogUtil.d("设置token  hasToken=" + (token.length() != 0) + "  hasDeviceToken=" + (deviceToken.length() != 0));
        if (deviceToken.length() == 0 || token.length() == 0) { //如果没有获取到设备码或者TOKEN,就不设置
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("设置token");
                String host;
                // The host follows the same isDebug rule as the version request, so both calls
                // reach the same server.
                if (getString(R.string.isDebug).equals("true")) {
                    host = getString(R.string.host_debug);
                } else {
                    host = getString(R.string.host);
                }
                String url = host + getString(R.string.token_url);
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("devicetoken", deviceToken);
                params.put("type", "0");
                LogUtil.d("设置token网址===", url);
                MCHTTPRequest req = new MCHTTPRequest();
                String response = req.executeHttpPost(url, params);
                if (response != null) {
                    LogUtil.d("设置token结果=response", "" + response);
                    JSONObject object = null;
                    try {
                        object = new JSONObject(response);
                        int err = (int) object.get("err");
                        LogUtil.d("设置token=err,错误编码", "" + err);
                        if (err != 0) {
                            if (err == 2) {
                                String msg = (String) object.get("msg");
                                LogUtil.d("设置token错误信息结果=version", msg);
                            } else {
                                String msg = (String) object.get("msg");
                                LogUtil.d("设置token错误信息结果=version", msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Posts to the UI thread so worker threads, such as the version thread through updateVersion,
     * can call it. The splash is not finished here.
     */
    private void goToMainIntent() { //跳转到主页
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class); //进入MainActivity
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                // Zero resource ids disable both the enter and exit animation, which matches
                // FLAG_ACTIVITY_NO_ANIMATION on the intent.
                if (android.os.Build.VERSION.SDK_INT >= 5) { //版本号大于等于5
                    overridePendingTransition(0, 0);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //获取版本号
    private void getVersionName() {
        // When isDebug_Remot is "true", the remote check and the resource download are skipped
        // entirely.
        if (getString(R.string.isDebug_Remot).equals("true")) {
            goToMainIntent();
        } else {
            String versionName = null;
            Singleton.getInstance(); //获取单例
            try {
                //获取软件版本号，对应AndroidManifest.xml下android:versionName
                String pkName = getPackageName();
                // If the lookup throws, versionName stays null and the query string below then
                // carries the text "null".
                versionName = getPackageManager().getPackageInfo(pkName, 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }

            final String finalVersionName = versionName;
            LogUtil.d("获取版本号", finalVersionName);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("请求版本号");
                    String host;
                    if (getString(R.string.isDebug).equals("true")) {
                        host = getString(R.string.host_debug);
                    } else {
                        host = getString(R.string.host);
                    }
                    // For a versionName of 1.2.0, the URL ends with "?os=android&version=1.2.0"
                    // after the configured host and mconfig path.
                    String url = host + getString(R.string.mconfig) + "?os=android&version=" + finalVersionName;
                    LogUtil.d("获取版本号网址===", url);
                    MCHTTPRequest req = new MCHTTPRequest();
                    String response = req.executeHttpGet(url);
                    if (response != null) {
                        LogUtil.d("请求版本号结果=response", "" + response);
                        JSONObject object = null;
                        try {
                            object = new JSONObject(response);
                            // err 0 means the version is accepted and the update flag is checked
                            // next. err 1 forces an APK update, and any other value shows the
                            // error alert.
                            int err = (int) object.get("err");
                            LogUtil.d("版本号结果=err,错误编码", "" + err);
                            if (err == 0) {
                                newVersion[0] = (String) object.get("version");
                                LogUtil.d("新版本号结果=version", newVersion[0]);
                                LogUtil.d("是否更新====", "" + response.contains("update"));
                                // Only update equal to 1 offers the optional APK dialog. A missing
                                // key or any other value goes straight to the resource check,
                                // skipping getInt on an absent field.
                                if (response.contains("update") && object.getInt("update") == 1) {
                                    versionState = OptionalUpdate;
                                    mUpdateMsg = object.get("msg").toString();
                                    mUpdateUrl = object.get("url").toString();
                                    Message msg = myHandler.obtainMessage();
                                    msg.what = UpdateSApk;
                                    myHandler.sendMessage(msg);
                                } else {
                                    // Still on this worker thread, updateVersion reads preferences
                                    // and either posts the jump to MainActivity or starts a
                                    // download thread.
                                    versionState = NotUpdate;
                                    updateVersion();
                                }
                            } else {
                                if (err == 1) {
                                    // versionState is set before the message is sent, so the
                                    // dialog's cancel button later finds CompelUpdate and
                                    // finishes.
                                    versionState = CompelUpdate;

                                    mUpdateMsg = object.get("msg").toString();
                                    mUpdateUrl = object.get("url").toString();
                                    LogUtil.d("强制更新提示信息", mUpdateMsg);
                                    Message msg = myHandler.obtainMessage();
                                    msg.what = CompelUpdate;
                                    myHandler.sendMessage(msg);
                                } else {
                                    versionState = VersionError;
                                    mAlertMsg = getString(R.string.FILE_UPDATA_ERROR);
                                    Message msg = myHandler.obtainMessage();
                                    msg.what = ShowAlert;
                                    myHandler.sendMessage(msg);
                                }


                            }
                        } catch (JSONException e) {
                            // A malformed reply and a null response, in the else branch below,
                            // both end in the same alert; its confirm button finishes the
                            // activity.
                            e.printStackTrace();
                            versionState = VersionFileError;
                            mAlertMsg = getString(R.string.FILE_UPDATA_ERROR);
                            Message msg = myHandler.obtainMessage();
                            msg.what = ShowAlert;
                            myHandler.sendMessage(msg);
                        }
                    } else {
                        versionState = VersionFileError;
                        mAlertMsg = getString(R.string.FILE_UPDATA_ERROR);
                        Message msg = myHandler.obtainMessage();
                        msg.what = ShowAlert;
                        myHandler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }

    //版本更新处理
    private void updateVersion() {
        String oldVersionName; //判断要是真机还是调试的版本
        // In debug builds the saved version is ignored, and an empty string is compared instead of
        // the preferences value.
        if (getString(R.string.isDebug).equals("true")) {
            oldVersionName = "";
        } else {
            oldVersionName = sp.getString("versionName", "none"); //拿到app当前的版本号
        }
        LogUtil.d("老的版本号", oldVersionName + "新版本号" + newVersion[0]);
        // Saved "1.3" and server "1.3" skip the download. "none" means nothing was ever saved, so
        // the download runs even if the server also reports "none".
        if (oldVersionName.equals(newVersion[0]) && !oldVersionName.equals("none")) { //和最新的版本号想比较
            LogUtil.d("不需要更新资源包");
            goToMainIntent(); //版本是最新的啊,直接跳转面板吧
        } else {
            LogUtil.d("更新资源包");
            // A fresh thread is used because this method can run on the UI thread, for example
            // from a dialog's cancel button, and the download is network I/O.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downVersionFile(newVersion[0]);
                }
            }).start();
        }
    }

    // 下载资源包文件，进行解压
    //下载资源步骤:
    //第1步:得到文件的下载地址
    //第2步:根据文件的下载地址下载文件到app的files目录
    //第3步:将第2步中下载的文件解压到zipFiles目录中
    private void downVersionFile(String newVersion) {
        LogUtil.e("下载资源文件", "版本 = " + newVersion);
        // showProgress posts to the UI thread, so this worker thread can update the bar.
        showProgress("下载", 0); //显示下载进度条
        try {
            String path;
            if (getString(R.string.isDebug).equals("true")) {
                path = getString(R.string.FILEPATH_URL_Debug);
            } else {
                // The release URL is a format string with the server version filled in; debug
                // builds use one fixed address.
                path = String.format(getString(R.string.FILEPATH_URL), newVersion);
            }
            LogUtil.e("下载资源文件", "路径 = " + path); //拼装下载的路径
            URL url = new URL(path); //设置下载的网址
            LogUtil.e("下载资源文件", "url = " + url);
            URLConnection conn = url.openConnection();
            LogUtil.e("下载资源文件", "conn = " + conn);
            //设置读取超时为15秒
            conn.setReadTimeout(15 * 1000);
            //设置连接超时为3秒
            conn.setConnectTimeout(3000);
            InputStream is = conn.getInputStream(); //拷贝输入流
            LogUtil.e("下载资源文件", "is = " + is);
            int contentLength = conn.getContentLength(); //下载文件的总长度
            LogUtil.e("下载资源文件", "contentLength = " + contentLength);
            byte[] buff = new byte[2048]; //每次读取2048字节
            int len = 0; //每次读取的字节
            int progress = 0;//
            int totalLen = 0;//总个数
            //将下载下来的文件写到当前app的files目录下，存储用openFileOutput(name,mode)
            File myFile = new File(url.getFile());
            fileName = myFile.getName();
            LogUtil.e("下载资源文件", "文件名字 = " + fileName);
            // MODE_PRIVATE replaces any earlier file with this name in getFilesDir(), the
            // directory doZipExtractorWork reads from.
            FileOutputStream fos = openFileOutput(fileName, MODE_PRIVATE);
            LogUtil.e("下载资源文件", "文件路径++++++ = ");

            while ((len = is.read(buff)) != -1) {
                fos.write(buff, 0, len);
                totalLen += len;
                //计算进度条的位置
                progress = totalLen * 100 / contentLength;
                showProgress("下载", progress); //显示下载进度条
            }
            LogUtil.d("下载资源文件结束", "download-finish");
            fos.close();
            is.close();

            // 下载完毕，调用解压Task进行解压缩工作
            doZipExtractorWork();
        } catch (Exception e) {
            // Any failure, from building the URL through writing the file, leads to the same
            // VersionFileError alert.
            e.printStackTrace();
            LogUtil.e("下载资源文件", "错误 = " + e.toString());
            versionState = VersionFileError;
            //弹框版本更新错误，弹框必须在UI线程创建
            mAlertMsg = getString(R.string.FILE_UPDATA_ERROR);
            Message msg = myHandler.obtainMessage();
            msg.what = ShowAlert;
            myHandler.sendMessage(msg);
        }
    }

    //显示弹框
    private void showAlert(String msg, boolean isShowCancle) {
        // Button label and action depend on versionState when the dialog is clicked, not when it
        // is built.
        AlertDialog.Builder builder = new
                AlertDialog.Builder(this);//创建对话框构造器
        builder.setPositiveButton(
                (versionState == OptionalUpdate || versionState == CompelUpdate) ? "更新" : "确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.d("点击确定", getString(R.string.VERSION_ERROR) + msg);
                        // For update states this opens the app_url page in a viewer and closes the
                        // splash; no download happens from here.
                        if (versionState == OptionalUpdate || versionState == CompelUpdate) { //可选更新和强制更新
                            LogUtil.d("打开网页");
                            //这个意图的动作是ACTION_VIEW
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            //parse() 解析一个URL地址 ,它会把一个字符串转化为Uri对象
                            Uri content_url = Uri.parse(getString(R.string.app_url));
                            intent.setData(content_url);
                            startActivity(intent);
                            finish();
                        } else if (versionState == VersionError || versionState == VersionFileError || versionState == UzipFileError) {
                            finish();
                        }
                    }
                });
        // The only call in this file, from myHandler, passes false, so these alerts show just the
        // confirm button.
        if (isShowCancle) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    LogUtil.d("点击取消", msg);
                    // Cancelling an optional update falls back to the resource check, while a
                    // forced update closes the app.
                    if (versionState == OptionalUpdate) {
                        updateVersion();
                    } else if (versionState == CompelUpdate) {
                        finish();
                    }
                }
            });
        }
        builder.setMessage(msg);
        AlertDialog alert = builder.create();//创建对话框
        // A finishing activity's window can no longer host a dialog, so the alert is skipped then.
        if (!SplashActivity.this.isFinishing()) { // 判断Activity是否关闭
            alert.show();//显示对话框
        }
    }

    //显示进度条
    public void showProgress(final String msg, final int progress) {
        // Runs on the UI thread because downVersionFile calls it from its download thread. With
        // msg "下载" and progress 40, the label reads "正在下载资源文件，下载进度40%".
        runOnUiThread(new Runnable() {
            public void run() {
                if (SplashActivity.this.progressBar.getVisibility() != View.VISIBLE) {
                    SplashActivity.this.progressBar.setVisibility(View.VISIBLE);
                }
                if (SplashActivity.this.progressText.getVisibility() != View.VISIBLE) {
                    SplashActivity.this.progressText.setVisibility(View.VISIBLE);
                }
                //设置进度条位置
                SplashActivity.this.progressBar.setProgress(progress);
                //设置文本标签
                String strText = "正在" + msg + "资源文件，" + msg + "进度" + progress + "%";
                SplashActivity.this.progressText.setText(strText);
            }
        });
    }

    //解压缩
    private void doZipExtractorWork() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The archive is extracted into the zipFiles folder inside the app's private files
                // directory.
                String zipfile = SplashActivity.this.getFilesDir() + "/zipFiles";//解压资源文件目录
                /**
                 * 如果里面有原来的目录,那么先删除掉
                 */
                File destanationFile = new File(zipfile);
                if (destanationFile.isDirectory() && destanationFile.exists()) {
                    destanationFile.delete(); //删除文件,因为里面的东西可能已经改变
                }
                LogUtil.e("解压资源文件", "文件路径= " + SplashActivity.this.getFilesDir() + "/" + SplashActivity.this.fileName + "解压路径" + zipfile);

                // The source path getFilesDir()/fileName is where downVersionFile wrote the
                // archive, so fileName must be set before this runs.
                ZipExtractorTask task = new ZipExtractorTask(SplashActivity.this.getFilesDir() + "/" + SplashActivity.this.fileName, zipfile, SplashActivity.this, true);
                if (Build.VERSION.SDK_INT >= 3) {
                    task.execute();
                }
                LogUtil.e("解压资源文件", "方法调用完毕");
            }
        });
    }

    // 线程中不能控制View的显示与隐藏，用Handler进行消息传递
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //在这里可以进行UI操作
            switch (msg.what) {
                // Forced and optional APK updates share one path; versionState tells showUpdate's
                // cancel button whether to retry the resources or finish.
                case CompelUpdate:
                case UpdateSApk: //UI线程-更新App
                    // The permission request is asynchronous; the update dialog opens without
                    // waiting for the user's answer.
                    verifyStoragePermissions(SplashActivity.this);
                    showUpdate(mUpdateUrl, mUpdateMsg);
                    break;
                case ShowAlert:
                    showAlert(mAlertMsg, false);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    //关闭进度条
    public void closProgress() {
        runOnUiThread(new Runnable() {
            public void run() {
                //更新资源文件存结果缓存中
                SplashActivity.this.editor.putString("versionName", SplashActivity.this.newVersion[0]);
                // commit writes synchronously, so the value is stored before MainActivity starts.
                SplashActivity.this.editor.commit(); //同步修改

                // Read back only to log the saved value.
                String oldVersionName = sp.getString("versionName", "none");
                LogUtil.d("更新后的版本号", SplashActivity.this.newVersion[0] + oldVersionName);
                //更新进度条
                SplashActivity.this.progressBar.setProgress(100);
                //关闭
                SplashActivity.this.progressBar.setVisibility(View.INVISIBLE);
                SplashActivity.this.progressText.setVisibility(View.INVISIBLE);
                //进入页面
                goToMainIntent();
            }
        });
    }

    //显示更新
    private void showUpdate(final String url, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("版本更新");
        builder.setMessage(msg);
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                pBar = new CommonProgressDialog(SplashActivity.this);
                pBar.setCanceledOnTouchOutside(false);
                pBar.setTitle("正在下载");
                pBar.setMessage("正在下载");
                // The later setIndeterminate(false) with setMax(100) leaves a determinate bar
                // whose progress runs from 0 to 100.
                pBar.setIndeterminate(true);
                pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pBar.setCancelable(true);
                pBar.setIndeterminate(false);
                pBar.setMax(100);
                // A null result from the listener means success and leads to installation. Any
                // other result is shown in a long toast after the permission hint.
                final DownloadTask downloadTask = new DownloadTask(SplashActivity.this); //创建下载的任务
                downloadTask.setDownloadListener(new DownloadTask.DownloadListener() { //添加下载的监听
                    @Override
                    public void onPreExecute() { //准备下载
                        pBar.show();
                    }

                    @Override
                    public void onProgressUpdate(Integer progress) { //更新下载的进度
                        pBar.setProgress(progress);
                    }

                    @Override
                    public void onPostExecute(String result) { //下载完成
                        pBar.dismiss();
                        if (result != null) {
                            Toast.makeText(getApplicationContext(), "您未打开SD卡权限" + result, Toast.LENGTH_LONG).show();
                        } else {
                            //下载完安装
                            checkIsAndroidO();
                        }
                    }
                });
                // The dialog appears in onPreExecute, and the cancel listener is attached before
                // the user can press back.
                downloadTask.execute(url); //根据网址开始下载
                pBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the dialog with back, since outside touches are disabled,
                        // cancels the task with interruption.
                        downloadTask.cancel(true);
                    }
                });
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Same fallback as showAlert: an optional update continues with the resource
                // check, and a forced update closes the app.
                if (versionState == OptionalUpdate) {
                    updateVersion();
                } else if (versionState == CompelUpdate) {
                    finish();
                }
            }
        });
        LogUtil.d("当前界面" + isFinishing() + " builder =" + builder);
        AlertDialog alert = builder.create();//创建对话框
        if (!isFinishing()) { // 判断Activity是否关闭
            alert.show();//显示对话框
        }
    }

    // Storage Permissions variables
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both read and write are requested together, but only the write permission is checked before
     * asking.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 验证本APP是否具有写SD卡权限
     * Checks if the app has permission to write to device storage
     * If the app does not has permission then the user will be prompted to grant permissions
     *
     * @param activity 当前Activity实例
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Static, so any activity can use it. It prompts only when write access is missing, and
        // any exception is printed and ignored.
        try {
            // 检查当前app是否具有写SD权限
            // Check if we have write permission
            int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有权限，要弹对话框向用户请求权限
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 下面这个方法就涉及到版本限制
    private void checkIsAndroidO() {
        // From Android O, installing an APK needs this app's unknown-sources permission, read by
        // canRequestPackageInstalls; earlier versions install directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) //判断当前android版本号
        {
            boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls(); //判断是否给与安装未知来源应用的权限
            LogUtil.d("是否给与权限" + haveInstallPermission);
            if (haveInstallPermission) {
                installApk(); //版本更新
            } else {
                // 弹出对话框提示用户打开未知来源权限(未授权，可以先提示用户开启设置页面)
                AlertDialog.Builder builder = new AlertDialog.Builder(this);//创建对话框构造器
                builder.setPositiveButton(
                        "开启", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) { //更新
                                // The repeated check satisfies the @RequiresApi(O) requirement of
                                // the method called below.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    // 跳转到设置-允许安装未知来源-页面，由于要返回结果，所以用startActivityForResult，详见下面对回调的处理
                                    startInstallPermissionSettingActivity();
                                }
                            }
                        });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining the permission follows the same rule as the update dialogs:
                        // optional continues with the resource check, and forced finishes.
                        if (versionState == OptionalUpdate) {
                            updateVersion();
                        } else if (versionState == CompelUpdate) {
                            finish();
                        }
                    }
                });
                builder.setMessage("安装应用需要打开未知来源权限，请去设置中开启权限");
                AlertDialog alert = builder.create();//创建对话框
                if (!SplashActivity.this.isFinishing()) { // 判断Activity是否关闭
                    alert.show();//显示对话框
                }
            }
        } else {
            installApk(); //版本更新
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() { //打开允许安装未知来源应用的设置页面
        //注意这个是8.0新API
        Uri packageURI = Uri.parse("package:" + getPackageName()); //获取当前包资源
        // Opens the settings page for this package only. The result arrives in onActivityResult
        // with INSTALL_PACKAGES_REQUESTCODE.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI); //允许打开资源包的页面跳过来
        startActivityForResult(intent, INSTALL_PACKAGES_REQUESTCODE);
    }

    /**
     * 安装App
     */
    public void installApk() { //更新版本
        // 获取安装包路径
        String path = Environment.getExternalStorageDirectory().getPath() + "/com.rendalix.car.apk";
        // The APK is looked up under a fixed file name at the root of external storage.
        LogUtil.d("APK路径 " + path);
        // 判断安装包是否存在
        if (TextUtils.isEmpty(path)) { //更新失败！未找到安装包
            Toast.makeText(getApplicationContext(),
                    "更新失败！未找到安装包", Toast.LENGTH_SHORT).show();
        } else { //已经存在
            final File apkFile = new File(path); //获取文件路径
            // 判断安装包对应文件是否存在
            if (!apkFile.exists()) {//文件不存在，意味着找不到安装包，提示更新失败
                Toast.makeText(getApplicationContext(),
                        "更新失败！未找到安装包", Toast.LENGTH_SHORT).show();
            } else if (!isSignedLikeThisApp(apkFile)) { //安装包与当前应用的包名或签名不一致
                Toast.makeText(getApplicationContext(),
                        "更新失败！安装包校验失败", Toast.LENGTH_SHORT).show();
            } else { //已经存在了
                LogUtil.d("APK长度 " + apkFile.length());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 判读版本是否在7.0以上
                    //授予读取URI的权限
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    //获取文件file的URI
                    /**
                     * android 7.0以后不能直接使用本地真实路径的URI，所以需要通过FileProvider来获取相应的URI
                     * 相应的manifest的provider需要设置
                     */
                    Uri contentUri = FileProvider.getUriForFile(this, "com.rendalix.car.fileprovider", apkFile);
                    intent = intent.setDataAndType(contentUri, "application/vnd.android.package-archive"); //打开资源文件
                    LogUtil.d("intent1 " + intent);
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    //数据（uri）与类型（type）一致，可通过 intent.setDataAndType(uri, type) 设置，也可分别 intent.setType(type), intent.setData(uri) 设置
                    intent.setDataAndType(Uri.fromFile(apkFile), //Uri以“file://”开头，指定了将要打开数据的URI
                            "application/vnd.android.package-archive"); //MIME类型
                }
                startActivity(intent); //执行跳转
            }
        }
    }

    // 校验安装包的包名和签名与当前应用一致
    private boolean isSignedLikeThisApp(File apkFile) {
        // Returns false if the archive cannot be parsed, has no signatures or has another package
        // name. Otherwise it compares signature sets, ignoring order and duplicates: {A} against
        // {A} is true, {A,B} against {A} is false. Any exception also gives false.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 在onActivityResult()中接收开启未知来源应用安装权限设置页面的返回结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The callback already runs on the UI thread, so the posted block runs right after this
        // method returns.
        runOnUiThread(new Runnable() {
            public void run() {
                // 在开启未知来源应用安装权限设置页面，用户开启或关闭了权限后按返回键都会回调这个方法
                if (resultCode == RESULT_OK && requestCode == INSTALL_PACKAGES_REQUESTCODE) {  // 因此这里要判断用户开启还是关闭的权限，如果是开启了，那么接着去安装APK
                    // checkIsAndroidO reads the permission again: the install proceeds if it is
                    // now granted, and otherwise the prompt appears again.
                    checkIsAndroidO(); //安装应用
                }
            }
        });
    }

    //强制退出程序
    private long mExitTime;

    /**
     * Back press at t=10000 ms shows the toast. A second press at 11500 is within 2000 ms and
     * finishes the activity, while one at 12500 would show the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断用户点击的是否为back按键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //含义：如果两次按键时间间隔大于2000毫秒，则不退出

            if (System.currentTimeMillis() - mExitTime > 2000) {

                //弹框提示用户
                ToastUtils.showLong(this, "再按一次退出" + getString(R.string.app_name));
                //将系统当前的时间赋值给mExitTime
                mExitTime = System.currentTimeMillis();
            } else {
                //否则，退出程序
                finish();
            }
            // Consuming the key stops the default back handling from closing the splash on the
            // first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
