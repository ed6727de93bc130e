/*
 * Runs the vehicle-owner verification form: the user picks a car brand and a three-level
 * residence, photographs or picks four document images, and submits them. onCreate picks the form
 * mode from Singleton's authstate2 and starts the background jobs: residence prefill from the
 * server, and the city data that feeds the picker. Each document slot stores itself in selectBtn
 * and select_id before the photo popup opens, so the later activity result knows which slot to
 * fill and which upload type to send. The four *_STATE flags collect upload success, and
 * completeCertOwnerBtnClick requires all four before posting the form. Network and decoding run on
 * worker threads, and view updates go back through runOnUiThread.
 */
package com.rendalix.car;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.rendalix.car.Tools.AppJsonFileReader;
import com.rendalix.car.Tools.BitmapUtil;
import com.rendalix.car.Tools.JsonUtil;
import com.rendalix.car.Tools.LogUtil;
import com.rendalix.car.Tools.MCDialogUtils;
import com.rendalix.car.Tools.MCHTTPRequest;
import com.rendalix.car.Tools.Singleton;
import com.rendalix.car.Tools.ToastUtils;
import com.rendalix.car.Tools.UploadUtil;
import com.rendalix.car.receiver.JsonBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CertOwnerActivity extends Activity {

    /**
     * What codes mHandler handles: LOAD_DATA starts the parse thread, and LOAD_SUCCESS is sent by
     * initJsonData once the picker lists are filled.
     */
    private static final int MSG_LOAD_DATA = 1;
    private static final int MSG_LOAD_SUCCESS = 2;
    private static final int MSG_LOAD_FAILED = 3;

    /**
     * Holds the city-parsing thread so that a repeated MSG_LOAD_DATA does not start a second parse
     * that appends to the same lists again.
     */
    private Thread thread;

    /**
     * Request codes for the permission dialogs, matched in onRequestPermissionsResult; the 0xa*
     * group below is matched in onActivityResult.
     */
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 3;
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 4;
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;

    /**
     * Slot ids stored in select_id. They must stay consecutive from 100, because uploadImages
     * derives the upload type as select_id - 100 + 2.
     */
    private static final int SELECT_ID_FACE = 100;
    private static final int SELECT_ID_R = 101;
    private static final int DRIVING_L = 102;
    private static final int DRIVING_P= 103;

    /**
     * Set to the camera output Uri just before the camera is launched and read back when
     * CODE_CAMERA_REQUEST returns, so it must not change in between.
     */
    private Uri imageUri;
    private Uri cropImageUri;
    private Uri photoUri;

    /**
     * Fixed path in the external storage root, so each camera capture overwrites the previous
     * photo.jpg.
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");

    Dialog mcDialog;

    /**
     * Static flag: 1 from onCreate until onStop or onDestroy resets it, shared by every instance
     * of this activity.
     */
    public static int CertOwnerState = 0;

    /**
     * Per-slot completion flags, 0 or 1. They are set by showImages after a successful upload or
     * by updateCertOwnerSubviews for server-provided images, and are checked in order by
     * completeCertOwnerBtnClick.
     */
    public int ID_CARD_FACE_STATE = 0;
    public int ID_CARD_R_STATE = 0;
    public int DRIVING_LICENCE_STATE = 0;
    public int DRIVING_PERMIT_STATE = 0;

    /**
     * Last tapped document slot; it is read later on the activity-result worker thread by
     * showImages and uploadImages.
     */
    int select_id;

    ImageView selectBtn;
    /**
     * Three parallel picker levels indexed as [province], [province][city] and
     * [province][city][area]. The inner sizes must match or the picker indexes out of range.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    private static final String fileName = "citys.data";
    /**
     * Written only by the main-thread handler on MSG_LOAD_SUCCESS, and read by showPickerView to
     * refuse opening before the lists are complete.
     */
    private boolean isLoaded = false;

    /**
     * Result code for CarBrandActivity; the chosen brand comes back in the "picked_car" extra.
     */
    private static final int REQUEST_CODE_PICK_CAR = 500;   //选择车辆请求


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certowner);

        CertOwnerState = 1;

        TextView backItem = (TextView) findViewById(R.id.back);
        backItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CertOwnerActivity.this.finish();
            }
        });

        // authstate2 values 1 and 2 leave the form listeners unattached, and 3 shows the form and
        // then fetches the previous submission to prefill it. Values outside 0 to 3 fall through
        // with no action.
        switch (Singleton.getInstance().authstate2) {

            case 0://未申请
                setCertOwnerNor();
                break;
            case 1://车主中
            case 2://车主成功
                break;
            case 3://车主失败
                setCertOwnerNor();
                setCertOwnerError();
                break;
        }


        uploadResidence();

        // Sent instead of starting the thread directly, so the once-only check in mHandler guards
        // the parse.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);

    }

    @Override
    protected void onStop() {
        // Cleared on stop as well as destroy, so the flag reads 0 whenever this screen is not
        // visible.
        super.onStop();
        CertOwnerState = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CertOwnerState = 0;
    }

    /**
     * Makes the form visible and wires its controls. Each image slot records itself in selectBtn
     * and select_id before opening the popup, which is how the result path knows where the picture
     * belongs.
     */
    private void setCertOwnerNor() {

        findViewById(R.id.cert_owner_nor).setVisibility(View.VISIBLE);

        TextView car_brand = (TextView) findViewById(R.id.car_brand);
        TextView residence = (TextView) findViewById(R.id.residence);

        ImageView id_card_face = (ImageView) findViewById(R.id.id_card_face);
        ImageView id_card_r = (ImageView) findViewById(R.id.id_card_r);
        ImageView driving_licence = (ImageView) findViewById(R.id.driving_licence);
        ImageView driving_permit = (ImageView) findViewById(R.id.driving_permit);
        TextView com_btn = (TextView) findViewById(R.id.com_btn);

        // The brand is not set here; it arrives in onActivityResult under REQUEST_CODE_PICK_CAR.
        car_brand.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LogUtil.d("选择车辆");
                Intent intent = new Intent(CertOwnerActivity.this, CarBrandActivity.class);
                startActivityForResult(intent,REQUEST_CODE_PICK_CAR);

            }
        });

        residence.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LogUtil.d("选择常驻地");
                showPickerView();
            }
        });

        id_card_face.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectBtn = id_card_face;
                select_id = SELECT_ID_FACE;
                showPopFormBottom(v);
            }
        });

        id_card_r.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectBtn = id_card_r;
                select_id = SELECT_ID_R;
                showPopFormBottom(v);
            }
        });

        driving_licence.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectBtn = driving_licence;
                select_id = DRIVING_L;
                showPopFormBottom(v);
            }
        });

        driving_permit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectBtn = driving_permit;
                select_id = DRIVING_P;
                showPopFormBottom(v);
            }
        });

        // Submission is validated and sent by completeCertOwnerBtnClick; this listener only
        // forwards the tap.
        com_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                completeCertOwnerBtnClick();
            }
        });

    }

    /**
     * Shows the three-level residence picker over the parsed city lists and writes the chosen path
     * into the residence field.
     */
    private void showPickerView() {// 弹出选择器

        // Guards against opening while the parse thread is still filling the lists, which would
        // give the picker mismatched sizes.
        if (!isLoaded) {
            Toast.makeText(CertOwnerActivity.this, "城市数据解析中,请稍后", Toast.LENGTH_LONG).show();
            return;
        }

        // The selected indices map straight into the parallel lists. Province 0, city 1 and area 0
        // produce "name0 city1 area0"; a city with no areas holds a single "" entry, so the text
        // then ends with a trailing space.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(CertOwnerActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + " " + options2Items.get(options1).get(options2)
                        + " " + options3Items.get(options1).get(options2).get(options3);
                // Runs on the picker callback, which fires on the UI thread, so the view can be
                // set directly.
                TextView residence = (TextView) findViewById(R.id.residence);
                residence.setText(tx);
                Toast.makeText(CertOwnerActivity.this, tx, Toast.LENGTH_SHORT).show();
            }
        })
                .setTitleText("常驻地选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();

        // The three levels are passed together because the picker reads [i][j][k] from them in
        // lockstep.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * Runs on the worker thread started by mHandler. It reads the bundled city asset, parses it,
     * and flattens it into the three picker lists, then signals completion through mHandler.
     */
    private void initJsonData() {//解析数据

        //  获取json数据
        String JsonData = AppJsonFileReader.getJson(getBaseContext(), fileName);
        // An unparseable file yields an empty list, so the loops below add nothing and the picker
        // opens empty.
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//转成实体
        options1Items = jsonBean;

        // options1Items is replaced, but options2Items and options3Items are appended to, which is
        // why this must run only once per activity.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    // A single "" placeholder keeps options3Items[i][c] non-empty, so a picker
                    // index of 0 exists. For example, a province whose cities are A (areas a1, a2)
                    // and B (no areas) gives [[a1,a2],[""]].
                    City_AreaList.add("");
                }else {
                    City_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                }
                // Added once per city, so Province_AreaList lines up index for index with
                // CityList.
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }

        // Sent from the worker thread; the handler sets isLoaded on the main thread, so the picker
        // sees the flag only after all lists are built.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);

    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread. Because of that, isLoaded is written there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // A second LOAD_DATA after the thread exists is ignored, even when that thread
                    // has already finished.
                    if (thread == null) {//如果已创建就不再重新创建子线程了

                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 写子线程中的操作,解析省市区数据
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;

                case MSG_LOAD_SUCCESS:
                    // The only place isLoaded becomes true; nothing in this class resets it.
                    isLoaded = true;
                    break;

                case MSG_LOAD_FAILED:
                    break;

            }
        }
    };

    /**
     * Converts the generic JsonUtil tree into JsonBean objects. The expected shape is a list of
     * provinces, each a map with "name" and a "sub" list of cities; each city has "name" and a
     * "sub" list of area maps with "name".
     */
    public ArrayList<JsonBean> parseData(String result) {//JsonUtil 解析
        ArrayList<JsonBean> detail = new ArrayList<>();

        Object object = JsonUtil.jsonParse(result);

        // A non-list root yields an empty result rather than an error.
        if (object instanceof List) {

            List<Object> list = (List) object;

            for (int i = 0;i<list.size();i++) {
                Object proObj = list.get(i);

                JsonBean jsonBean = new JsonBean();

                ArrayList<JsonBean.CityBean> CityList = new ArrayList<>();

                // Non-map province entries are skipped, so the province count can be lower than
                // the raw list size.
                if (proObj instanceof Map) {
                    Map<String, Object> proMap = (Map) proObj;

                    jsonBean.setName(proMap.get("name").toString());

                    Object cityObj = proMap.get("sub");

                    // A province without a "sub" list never gets setCityList called.
                    if (cityObj instanceof List) {
                        List<Object> cityList = (List) cityObj;

                        for (int j=0;j<cityList.size();j++) {

                            Object cityMapObj = cityList.get(j);

                            JsonBean.CityBean cityBean = new JsonBean.CityBean();

                            // A non-map city entry still adds an empty CityBean with no name or
                            // areas, keeping its position in the list.
                            if (cityMapObj instanceof Map) {
                                Map<String, Object> cityMap = (Map) cityMapObj;

                                cityBean.setName(cityMap.get("name").toString());

                                Object areasObj = cityMap.get("sub");

                                if (areasObj instanceof List) {
                                    List<Object> areaList = (List) areasObj;

                                    ArrayList<String> AreaList = new ArrayList<>();

                                    for (int k = 0;k<areaList.size();k++) {
                                        Object areaMapObj = areaList.get(k);
                                        if (areaMapObj instanceof Map) {
                                            Map<String, Object> areaMap = (Map) areaMapObj;

                                            // Area entries lacking "name" are dropped, so the area
                                            // list can be shorter than "sub"; an empty result
                                            // later becomes the "" placeholder.
                                            if (areaMap.containsKey("name")) {
                                                AreaList.add(areaMap.get("name").toString());
                                            }
                                        }
                                    }

                                    cityBean.setArea(AreaList);

                                }
                            }

                            CityList.add(cityBean);

                        }
                        jsonBean.setCityList(CityList);
                    }

                    // Added only for map entries, after their cities are filled in.
                    detail.add(jsonBean);

                }
            }

            LogUtil.d("本地文件", "detail========" + detail);
        }

        return detail;
    }

    /**
     * The view argument is not read; the popup is always anchored to the scrollview at bottom
     * centre. Photo leads to the storage-permission path and camera to the camera-permission path,
     * and both end in onActivityResult.
     */
    public void showPopFormBottom(View view ) {
        TakePhotoPopupWindow takePhotoPopWin = new TakePhotoPopupWindow(this);
        //监听拍照和相册按钮的点击
        takePhotoPopWin.setBtnClickListener(new TakePhotoPopupWindow.OnBtnClickListener() {
            @Override
            public void photoClick() {
                autoObtainStoragePermission();
            }

            @Override
            public void cameraClick() {
                autoObtainCameraPermission();
            }
        });
        //显示窗口
        takePhotoPopWin.showAtLocation((View) findViewById(R.id.scrollview), android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Launches the camera only when CAMERA and READ_EXTERNAL_STORAGE are both granted; otherwise
     * it asks for both, and onRequestPermissionsResult repeats the launch.
     */
    private void autoObtainCameraPermission() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED ) {
            if (hasSdcard()) {
                imageUri = Uri.fromFile(fileUri);
                //通过FileProvider创建一个content类型的Uri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(this, "com.rendalix.car.fileprovider", fileUri);
                }
                PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
            } else {
                ToastUtils.showShort(this, "设备没有SD卡！");
            }

        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ToastUtils.showShort(this, "您已经拒绝过一次");
            }//申请权限
            // Requested even after a refusal. The rationale toast only tells the user they
            // declined before.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSIONS_REQUEST_CODE);
        }

    }

    /**
     * Resumes the action that was blocked on permission. Only grantResults[0], the first
     * permission requested, decides the branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_PERMISSIONS_REQUEST_CODE:
                // Repeats the camera launch from autoObtainCameraPermission so that imageUri is
                // set before the camera starts.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//----------拍照
                    if (hasSdcard()) {
                        imageUri = Uri.fromFile(fileUri);
                        //通过FileProvider创建一个content类型的Uri
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageUri = FileProvider.getUriForFile(this, "com.rendalix.car.fileprovider", fileUri);
                        }
                        PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
                    } else {
                        ToastUtils.showShort(this, "设备没有SD卡！");
                    }
                } else {
                    ToastUtils.showShort(this, "请允许打开相机！！");
                }
                  break;
            // On grant, the gallery opens with CODE_GALLERY_REQUEST, the same as the direct path
            // in autoObtainStoragePermission.
            case STORAGE_PERMISSIONS_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);//-------------打开相册
                } else {
                    ToastUtils.showShort(this, "请允许打操作SDCard！！");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Handles all returns on a new thread, because bitmap decoding and the upload in showImages
     * block. Every view change goes through runOnUiThread. Results other than RESULT_OK are
     * ignored for every request, including the car pick.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //结果码为成功时
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                if (resultCode == RESULT_OK) {
                    switch (requestCode) {
                            case CODE_GALLERY_REQUEST:
                                if (hasSdcard()) {
                                    // The gallery Uri is resolved to a file path first, and on N+
                                    // turned back into a FileProvider Uri for that file before it
                                    // is decoded.
                                    photoUri = Uri.parse(PhotoUtils.getPath(CertOwnerActivity.this, data.getData()));

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        photoUri = FileProvider.getUriForFile(CertOwnerActivity.this, "com.rendalix.car.fileprovider", new File(photoUri.getPath()));
                                    }
                                    Bitmap bitmap = PhotoUtils.getBitmapFromUri(photoUri, CertOwnerActivity.this);

                                    if (bitmap != null) {
                                        showImages(bitmap, BitmapUtil.compressImage(bitmap));//显示到相应的imageView
                                    }

                                } else {
                                    showToastShort("设备没有SD卡！");
                                }
                                break;
                            case CODE_CAMERA_REQUEST:
                                // Decodes the same Uri that was handed to the camera, so it relies
                                // on imageUri still holding it.
                                Bitmap cameraBitmap = PhotoUtils.getBitmapFromUri(imageUri, CertOwnerActivity.this);

                                if (cameraBitmap != null) {
                                    showImages(cameraBitmap, BitmapUtil.compressImage(cameraBitmap));//显示到相应的imageView
                                }
                                break;
                            case CODE_RESULT_REQUEST:
                                Bitmap  croppedBitmap = PhotoUtils.getBitmapFromUri(cropImageUri,CertOwnerActivity.this);
                                if (croppedBitmap != null) {
                                    showImages(croppedBitmap, BitmapUtil.compressImage(croppedBitmap));
                                }
                                break;
                            // Only the brand text is updated; the car pick changes no slot flags
                            // and uploads nothing.
                            case REQUEST_CODE_PICK_CAR:
                                LogUtil.d("选择类型回调", data.toString());
                                // Reads the "picked_car" extra set by CarBrandActivity.
                                final String brandStr = data.getStringExtra("picked_car");

                                LogUtil.d("选择类型回调====", brandStr);

                                final TextView brand = (TextView) findViewById(R.id.car_brand);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        brand.setText(brandStr);
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                }
            }
        });

        t.start();

    }

    
    /**
     * Opens the gallery at once if READ_EXTERNAL_STORAGE is granted; otherwise it requests it, and
     * onRequestPermissionsResult opens the gallery on grant.
     */
    private void autoObtainStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS_REQUEST_CODE);
        } else {
            PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);//-------------打开相册
        }
    }

    /*onActivityResult返回的预览图，压缩后的file*/
    private void showImages(final Bitmap bitmap, File file) {
        // The preview is shown before the upload result is known, so a failed upload leaves the
        // image visible while the slot flag stays 0.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                selectBtn.setImageBitmap(bitmap);
            }
        });

        // select_id still holds the slot that was tapped before the photo popup opened, so the
        // flag set here and the upload type both follow that tap. The flag is set only once the
        // server has taken the image.
        if (!uploadImages(file)) {//  上传服务器
            return;
        }
        switch (select_id) {
            case SELECT_ID_FACE:
                ID_CARD_FACE_STATE = 1;
                break;
            case SELECT_ID_R:
                ID_CARD_R_STATE = 1;
                break;
            case DRIVING_L:
                DRIVING_LICENCE_STATE = 1;
                break;
            case DRIVING_P:
                DRIVING_PERMIT_STATE = 1;
                break;
        }
    }

    /**
     * True only for MEDIA_MOUNTED, so read-only media also count as absent.
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates the loading dialog on the UI thread, so mcDialog is assigned asynchronously rather
     * than before this method returns.
     */
    void showDialog(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mcDialog = MCDialogUtils.createLoadingDialog(CertOwnerActivity.this, msg);
            }
        });
    }

    /**
     * Blocking upload of one document image, called from the activity-result worker thread. It
     * returns true only when the response parses to a HashMap whose "err" equals 0; a null
     * response, another type or a missing "err" gives false.
     */
    boolean uploadImages(File file) {

        showDialog("图片上传中……");

        // The isDebug string resource selects host_debug when it reads exactly "true", and host
        // otherwise; every request in this class uses the same rule.
        String requestURL = (getString(R.string.isDebug).equals("true")?getString(R.string.host_debug):getString(R.string.host)) + "/user/upload?type=";

        // Upload type from the slot id: SELECT_ID_FACE 100 gives 2, SELECT_ID_R 101 gives 3,
        // DRIVING_L 102 gives 4 and DRIVING_P 103 gives 5.
        requestURL += String.valueOf(select_id - SELECT_ID_FACE + 2);

        LogUtil.d("上传图片", requestURL);

        // The token is appended after the log line, so it is kept out of the logged URL.
        requestURL += "&token=" + Singleton.getInstance().token;

        String result = UploadUtil.uploadFile(file, requestURL);

        if (mcDialog != null) {
            MCDialogUtils.closeDialog();
        }

        // The dialog is closed before the response is inspected, so it goes away on failure paths
        // too.
        if (result != null) {
            LogUtil.d("上传图片结果=response", "" + result);

            Object object = JsonUtil.jsonParse(result);

            if (object instanceof HashMap) {

                HashMap map = (HashMap)object;
                LogUtil.d("上传图片,错误编码", "" + map);

                if (map.containsKey("err")) {

                    int error = Integer.valueOf(map.get("err").toString());
                    LogUtil.d("上传图片,错误编码", "" + error);

                    // Any "msg" is toasted whether err is 0 or not, so success messages show as
                    // well.
                    if (map.containsKey("msg")) {
                        String errorInfo = (String)map.get("msg");
                        showToast(errorInfo);
                    }
                    return error == 0;
                }
            }

        }
        return false;
    }

    /**
     * Fetches the earlier submission for a user in the failed state and prefills the form with it
     * on the UI thread; if err is not 0 the server's "msg" is toasted.
     */
    private void setCertOwnerError() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                String requestURL = (getString(R.string.isDebug).equals("true")?getString(R.string.host_debug):getString(R.string.host)) + "/user/autherr";

                Map<String, String> params = new HashMap<String, String>();

                params.put("token",Singleton.getInstance().token);

                MCHTTPRequest request = new MCHTTPRequest();

                String result = request.executeHttpPost(requestURL, params);

                if (result != null) {
                    LogUtil.d("请求错误的识别信息 结果=response", "" + result);

                    Object object = JsonUtil.jsonParse(result);

                    // Requires an "err" key in any map response; the other requests in this class
                    // check for it first.
                    if (object instanceof Map) {
                        int err = Integer.valueOf(((Map)object).get("err").toString());
                        LogUtil.d("请求错误的识别信息 ,错误编码", "" + err);

                        if (err == 0) {

                            final Object data = ((Map)object).get("data");

                            // A non-map "data" is ignored without any message.
                            if (data instanceof Map) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateCertOwnerSubviews((Map)data);
                                    }
                                });
                            }
                        } else {
                            String msg = (String)((Map)object).get("msg");
                            showToast(msg);
                            LogUtil.d("请求错误的识别信息 错误信息结果=version", msg);
                        }
                    }
                }
            }
        }).start();
    }

     /**
      * Prefills the brand and any previously uploaded images. Missing keys become "", and the
      * brand is written even when empty, clearing the field.
      */
     void updateCertOwnerSubviews(final Map data) {

        TextView carname = (TextView) findViewById(R.id.car_brand);
        ImageView id_card_face = (ImageView) findViewById(R.id.id_card_face);
        ImageView id_card_r = (ImageView) findViewById(R.id.id_card_r);
        ImageView driver_license = (ImageView) findViewById(R.id.driving_licence);
        ImageView driving_permit = (ImageView) findViewById(R.id.driving_permit);

        String brand = data.containsKey("brand")?data.get("brand").toString():"";
        String idcardfront_url = data.containsKey("idcardfront_url")?data.get("idcardfront_url").toString():"";
        String idcardback_url = data.containsKey("idcardback_url")?data.get("idcardback_url").toString():"";
        String driver_license_url = data.containsKey("driver_license_url")?data.get("driver_license_url").toString():"";
        String travel_license_url = data.containsKey("travel_license_url")?data.get("travel_license_url").toString():"";

         if (brand != null) {
             carname.setText(brand);
         }

         // A slot counts as done when its URL is non-empty and not the literal "err". The flag is
         // set immediately, before the image finishes loading or even if it fails to load.
         if (idcardfront_url != null && !idcardfront_url.equals("err") && idcardfront_url.length() > 0) {
             setImageBitmap(id_card_face, idcardfront_url);
             ID_CARD_FACE_STATE = 1;
         }

         if (idcardback_url != null && !idcardback_url.equals("err") && idcardback_url.length() > 0) {
             setImageBitmap(id_card_r, idcardback_url);
             ID_CARD_R_STATE = 1;
         }

         if (driver_license_url != null && !driver_license_url.equals("err") && driver_license_url.length() > 0) {
             setImageBitmap(driver_license, driver_license_url);
             DRIVING_LICENCE_STATE = 1;
         }

         if (travel_license_url != null && !travel_license_url.equals("err") && travel_license_url.length() > 0) {
             setImageBitmap(driving_permit, travel_license_url);
             DRIVING_PERMIT_STATE = 1;
         }


     }

     /**
      * Downloads on a new thread per image and posts the result to the view. A null bitmap from a
      * failed download is still set, which clears the view.
      */
     void setImageBitmap(final ImageView imageView, final String url) {
         new Thread(new Runnable() {
             @Override
             public void run() {
                 final Bitmap bitmap = getImageBitmap(url);
                 runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         imageView.setImageBitmap(bitmap);
                     }
                 });
             }
         }).start();
     }

    /**
     * Blocking HTTP fetch and decode. It returns null for a malformed URL or an I/O error, and
     * decodeStream also returns null for data it cannot decode.
     */
    public Bitmap getImageBitmap(String url) {
        URL imgUrl = null;
        Bitmap bitmap = null;
        try {
            imgUrl = new URL(url);
            try {
                HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                // Decodes straight from the connection stream without downscaling, so the bitmap
                // keeps the source image's full size.
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    void completeCertOwnerBtnClick() {

        // The slots are checked in this order and only the first one still at 0 is reported. A
        // slot counts as done after a picked image the server took or after an image URL loaded by
        // updateCertOwnerSubviews.
        if (ID_CARD_FACE_STATE == 0) {
            showToast("请上传身份证正面照");
        } else if (ID_CARD_R_STATE == 0) {
            showToast("请上传身份证反面照");
        } else if (DRIVING_LICENCE_STATE == 0) {
            showToast("请上传驾照照片");
        } else if (DRIVING_PERMIT_STATE == 0) {
            showToast("请上传行驶证照片");
        } else {
            // The views are captured here and read on the worker thread, where the brand and
            // residence are submitted as their displayed text.
            final TextView carname = (TextView) findViewById(R.id.car_brand);
            final TextView residence = (TextView) findViewById(R.id.residence);

            new Thread(new Runnable() {
                @Override
                public void run() {

                    String requestURL = (getString(R.string.isDebug).equals("true")?getString(R.string.host_debug):getString(R.string.host) ) + "/user/auth";

                    Map<String, String> params = new HashMap<String, String>();

                    params.put("brand",carname.getText().toString());
                    params.put("residence",residence.getText().toString());

                    LogUtil.d("完成车主识别 结果=requestURL",requestURL + " ;params ===" + params);

                    // As in uploadImages, the token is added after logging so it stays out of the
                    // logged params.
                    params.put("token",Singleton.getInstance().token);

                    MCHTTPRequest request = new MCHTTPRequest();

                    String result = request.executeHttpPost(requestURL, params);

                    if (result != null) {
                        LogUtil.d("完成车主识别 结果=response", "" + result);

                        Object object = JsonUtil.jsonParse(result);

                        if (object instanceof Map) {
                            Map map = (Map)object;
                            int err = Integer.valueOf(map.get("err").toString());
                            LogUtil.d("完成车主识别=err,错误编码", "" + err);
                            // Any server "msg" is toasted before err is checked, so the user sees
                            // it on success and on failure.
                            if (map.containsKey("msg")) {
                                String msg = (String) map.get("msg");
                                showToast(msg);
                                LogUtil.d("完成车主识别错误信息结果=version", msg);
                            }
                            // Only err 0 closes the screen; any other code leaves the form open
                            // for a retry.
                            if (err == 0) {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CertOwnerActivity.this.finish();
                                    }
                                });

                            }

                        }
                    }
                }
            }).start();

        }

    }

    /**
     * Safe to call from any thread because it posts the long toast to the UI thread.
     */
    void showToast(final String msg) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showLong(CertOwnerActivity.this, msg);
            }
        });
    }

    public void showToastShort(final String msg) {
        LogUtil.d("JS调用showToast方法");
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ToastUtils.showShort(CertOwnerActivity.this, msg);

            }
        });
    }

    /**
     * Despite the name, it only reads: it fetches the user detail and fills the residence field
     * with "province city county".
     */
    void uploadResidence() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                String requestURL = (getString(R.string.isDebug).equals("true")?getString(R.string.host_debug):getString(R.string.host)) + "/user/detail?token=";

                LogUtil.d("常驻地数据更新", requestURL);

                // The token is appended after logging, as in the upload and submit requests.
                requestURL += Singleton.getInstance().token;

                MCHTTPRequest request = new MCHTTPRequest();

                String result = request.executeHttpGet(requestURL);

                if (result != null) {
                    LogUtil.d("常驻地数据结果=response", "" + result);

                    Object object = JsonUtil.jsonParse(result);

                    if (object instanceof HashMap) {

                        HashMap map = (HashMap)object;
                        LogUtil.d("常驻地数据,数据", "" + map);

                        if (map.containsKey("err")) {

                            int error = Integer.valueOf(map.get("err").toString());
                            LogUtil.d("常驻地数据,错误编码", "" + error);

                            if (error == 0) {//正常返回

                                // The "user" value is cast to HashMap, and its province, city and
                                // county keys are read without a presence check.
                                if (map.containsKey("user")) {
                                    HashMap userMap = (HashMap)map.get("user");//解析数据

                                    LogUtil.d("常驻地数据,userMap", "" + userMap);

                                    String province = userMap.get("province").toString();
                                    String city = userMap.get("city").toString();
                                    String county = userMap.get("county").toString();

                                    // Joined with single spaces, the same format the picker
                                    // writes, so prefilled and picked values look alike.
                                    final String residenceStr = province + " " + city + " " + county;

                                    // With all three parts empty the string is just two spaces
                                    // (length 2) and the field is left alone; any non-empty part
                                    // makes it longer than 2.
                                    if (residenceStr.length() > 2) {

                                        final TextView residence = (TextView) findViewById(R.id.residence);

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                residence.setText(residenceStr);
                                            }
                                        });


                                    }

                                    LogUtil.d("常驻地数据,userMap", "" + userMap);

                                }

                            } else {//错误返回

                                if (map.containsKey("msg")) {
                                    String errorInfo = (String)map.get("msg");
                                    showToast(errorInfo);
                                }
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Runs initJsonData on its own thread, the same work as the runnable that mHandler starts for
     * MSG_LOAD_DATA.
     */
    class DataThread extends Thread {
        @Override
        public void run() {
            initJsonData();
        }
    }
}
