/*
 * Runs the identity-verification screen. The user picks a residence from a three-level
 * province/city/area picker, supplies photos of the front and back of an ID card from the gallery
 * or camera, and submits. onCreate shows the form when Singleton's authstate1 is 0 or 3; in state
 * 3 it also fetches the earlier upload details. onCreate then starts a background residence load
 * and posts MSG_LOAD_DATA, so city data is parsed on a worker thread before the picker can open.
 * Each chosen photo is shown, compressed and uploaded off the main thread; the final request is
 * sent only after both side flags reach 1. Network work runs on new threads and returns to the UI
 * through runOnUiThread or mHandler.
 */
package com.rendalix.car;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.rendalix.car.Tools.BitmapUtil;
import com.rendalix.car.Tools.GetJsonDataUtil;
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

public class RealNameActivity extends Activity {
    /**
     * Static, so it is shared by every instance. onCreate sets it to 1 and onStop or onDestroy put
     * it back to 0, so it reads 1 only while a screen is created and not yet stopped.
     */
    public static int RealNameState = 0;
    /**
     * Each instance starts with both sides at 0, so a value of 1 from an earlier instance does not
     * carry over.
     */
    public int ID_CARD_FACE_STATE = 0;
    /**
     * Back-side counterpart of ID_CARD_FACE_STATE. It becomes 1 after a successful back upload or
     * when the server already holds a back image URL.
     */
    public int ID_CARD_R_STATE = 0;

    /**
     * Request codes sent through PhotoUtils and matched in onActivityResult. They must stay
     * distinct so a gallery result is not taken for a camera or crop result.
     */
    private static final int CODE_GALLERY_REQUEST = 160;
    private static final int CODE_CAMERA_REQUEST = 161;
    private static final int CODE_RESULT_REQUEST = 162;

    // 裁剪后图片的宽(X)和高(Y),480 X 480的正方形。
    private static final int OUTPUT_X = 480;
    private static final int OUTPUT_Y = 480;
    /**
     * Matched in onRequestPermissionsResult to resume the camera or gallery action that asked for
     * permission. The two values must differ.
     */
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 0x0003;
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 0x0004;

    /**
     * Assigned on the UI thread by showDialog. uploadImages closes the dialog only when this is
     * non-null.
     */
    Dialog mcDialog;

    /**
     * Target Uri for the camera shot. It is set just before PhotoUtils.takePicture, and
     * onActivityResult decodes the photo from it for CODE_CAMERA_REQUEST.
     */
    private Uri imageUri;
    private Uri cropImageUri;
    private Uri photoUri;
    /**
     * Fixed path at the external storage root, so each camera shot writes over the same file.
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realname);
        // Marks the screen as active for as long as it is not stopped; onStop and onDestroy clear
        // the flag.
        RealNameState = 1;
        TextView backItem = (TextView)findViewById(R.id.back);
        backItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only authstate1 values 0 and 3 reveal the form and wire its listeners. For any other
        // value, realname_nor keeps the visibility it has in the layout and nothing on it responds
        // to clicks.
        switch (Singleton.getInstance().authstate1) {
            case 0:
                setRealnameNor();
                break;
            case 3:       // 失败
                setRealnameNor();
                // In state 3 the form is shown first, then setRealnameError loads the images
                // already uploaded so their sides count as done.
                setRealnameError();
                break;
        }

        // Runs for every authstate1 value, so the residence field is filled from the server
        // whenever data exists.
        uploadResidence();

        // Parsing starts only through mHandler; the picker refuses to open until MSG_LOAD_SUCCESS
        // sets isLoaded.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
    }

    @Override
    protected void onStop() {
        super.onStop();
        RealNameState = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RealNameState = 0;
    }

    /**
     * Reveals the form and attaches its listeners. The image listeners record which ImageView and
     * which side the next photo belongs to, because the photo comes back later through
     * onActivityResult with no other link to the tapped view.
     */
    private void setRealnameNor() {
        View realname_nor = findViewById(R.id.realname_nor);
        realname_nor.setVisibility(View.VISIBLE);

        TextView residence = (TextView)findViewById(R.id.residence);
        ImageView id_card_face = (ImageView)findViewById(R.id.id_card_face);
        ImageView id_card_r = (ImageView)findViewById(R.id.id_card_r);
        TextView com_btn = (TextView)findViewById(R.id.com_btn);

        residence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("选择常驻地");
                showPickerView();
            }
        });

        id_card_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before the popup opens; showImages and uploadImages route the result
                // only through selectBtn and select_id.
                selectBtn = id_card_face;
                select_id = SELECT_ID_FACE;
                showPopFormBottom(v);
            }
        });

        id_card_r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBtn = id_card_r;
                select_id = SELECT_ID_R;
                showPopFormBottom(v);
            }
        });

        com_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeRealNameBtnClick();
            }
        });
    }

    /**
     * 弹出popupwindow
     */
    public void showPopFormBottom(View view) {
        // Gallery and camera each check their permission first. If it is granted they start at
        // once; otherwise they request it and resume in onRequestPermissionsResult.
        TakePhotoPopupWindow takePhotoPopWin = new TakePhotoPopupWindow(this);
        //监听点击
        takePhotoPopWin.setBtnClickListener(new TakePhotoPopupWindow.OnBtnClickListener() {
            @Override
            public void photoClick() {
                //打开手机相册
                autoObtainStoragePermission();
            }

            @Override
            public void cameraClick() {
                //启动相机拍照
                autoObtainCameraPermission();
            }
        });

        //显示窗口 设置layout在PopupWindow中显示的位置
        takePhotoPopWin.showAtLocation((View) findViewById(R.id.scrollview),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Parallel picker data. options2Items.get(i) holds the city names of province i in
     * options1Items, and options3Items.get(i).get(c) holds the areas of city c in that province.
     * onOptionsSelect indexes all three with the same positions, so the lists must stay aligned.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    private void showPickerView() {// 弹出选择器
        // isLoaded turns true only on the main thread once initJsonData has filled all three
        // lists.
        if (!isLoaded) {
            Toast.makeText(this, "城市数据解析中,请稍后", Toast.LENGTH_LONG).show();
            return;
        }

        LogUtil.d("城市选择" + options1Items.size() + "  " + options2Items.size() + "  " + options3Items.size());
        // The chosen label joins the three names with no separator. For example, positions (0, 1,
        // 2) give the name of province 0 + city 1 of that province + area 2 of that city. A city
        // with no areas adds an empty string.
        OptionsPickerBuilder pickerBuilder = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(options2)
                        + options3Items.get(options1).get(options2).get(options3);
                ((TextView) findViewById(R.id.residence)).setText(tx);
            }
        });
        LogUtil.d("城市选择  pickerBuilder === " + pickerBuilder);

        // Styling only; it has no effect on which items appear.
        pickerBuilder.setTitleText("常驻地选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20);

        LogUtil.d("城市选择  pickerBuilder-------- " + pickerBuilder);

        OptionsPickerView pvOptions = pickerBuilder.build();
        LogUtil.d("城市选择  pvOptions === " + pvOptions);

        LogUtil.d("城市选择" + options1Items + options2Items + options3Items);
        // Three lists make a three-level linked picker. Changing the first column narrows the
        // second and third columns through the nested lists.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * The parse thread is created at most once per instance.
     */
    private Thread thread;

    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;

    private boolean isLoaded = false;

    /**
     * Created while the activity is being built on the main thread, so handleMessage runs there.
     * isLoaded is written only from here, never from the worker.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // A repeated MSG_LOAD_DATA while a thread already exists does nothing, so the
                    // lists are never filled twice by this path.
                    if (thread == null) {//如果已创建就不再重新创建子线程了

                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 子线程中解析省市区数据
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;

                case MSG_LOAD_SUCCESS:
                    isLoaded = true;
                    break;

                case MSG_LOAD_FAILED:
                    break;
            }
        }
    };

    private static final String fileName = "citys.data";

    /**
     * Runs on the worker thread. It reads the data, parses it, builds the picker lists and then
     * posts MSG_LOAD_SUCCESS. options1Items is replaced outright, while options2Items and
     * options3Items gain one entry per province in the same order.
     */
    private void initJsonData() {//解析数据

        String JsonData = new GetJsonDataUtil().getJson(this, fileName);//获取城市json数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        // For each province, one city-name list and one list of area lists are built,
        // index-aligned with that province's cities.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    City_AreaList.add("");
                } else {
                    City_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                }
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

        // The main thread sees the data as ready only after all three lists are complete.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);

    }

    @SuppressWarnings("unchecked")
    public ArrayList<JsonBean> parseData(String result) {//解析省市区数据
        ArrayList<JsonBean> detail = new ArrayList<>();

        Object object = JsonUtil.jsonParse(result);
        if (object instanceof List) {
            List<Object> proList = (List<Object>) object;
            for (int i=0; i<proList.size(); i++) { //按省份遍历
                Object proObj = proList.get(i);
                JsonBean jsonBean = new JsonBean();
                ArrayList<JsonBean.CityBean> CityList = new ArrayList<>();

                if (proObj instanceof Map) {
                    Map<String, Object> proMap = (Map<String, Object>) proObj;
                    // Each province map, and each city map below, must carry a non-null "name";
                    // toString is called on it directly.
                    jsonBean.setName(proMap.get("name").toString());

                    Object cityObj = proMap.get("sub");
                    // If "sub" is not a list, setCityList is never called for this province and
                    // its JsonBean keeps whatever city list it started with.
                    if (cityObj instanceof List) { //按省份遍历下的城市
                        List<Object> cityList = (List<Object>)cityObj;
                        for (int j=0; j<cityList.size(); j++) {
                            Object cityMapObj = cityList.get(j);
                            JsonBean.CityBean cityBean = new JsonBean.CityBean();
                            // A city entry that is not a map still adds an unnamed CityBean, so
                            // city positions match the source list.
                            if (cityMapObj instanceof Map) {
                                Map<String, Object> cityMap = (Map<String, Object>)cityMapObj;
                                cityBean.setName(cityMap.get("name").toString());
                                Object areaObj = cityMap.get("sub");
                                // If a city's "sub" is not a list, setArea is skipped;
                                // initJsonData then treats a null or empty area as a single empty
                                // entry.
                                if (areaObj instanceof List) {
                                    List<Object> areaList = (List<Object>)areaObj;
                                    ArrayList<String> AreaList = new ArrayList<>();

                                    for (int k=0; k<areaList.size(); k++) {
                                        Object areaMapObj = areaList.get(k);
                                        if (areaMapObj instanceof Map) {
                                            Map<String, Object> areaMap = (Map<String, Object>)areaMapObj;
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

                    detail.add(jsonBean);
                }
            }
        }
        return detail;
    }

    //相机权限申请
    private void autoObtainCameraPermission() {

        // The camera path needs both CAMERA and READ_EXTERNAL_STORAGE. If either is missing, both
        // are requested together under CAMERA_PERMISSIONS_REQUEST_CODE.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {  //有调起相机拍照。

            if (RealNameActivity.hasSdcard()) {
                imageUri = Uri.fromFile(fileUri);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //大于7.0使用此方法
                    imageUri = FileProvider.getUriForFile(this,"com.rendalix.car.fileprovider", fileUri);
                }
                PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
            } else {
                ToastUtils.showShort(this, "设备没有SD卡！");
            }

        } else {
            //没有权限，申请权限。
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ToastUtils.showShort(this, "您已经拒绝过一次");
            }
            // The request is sent whether or not the rationale toast was shown; the user's answer
            // arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSIONS_REQUEST_CODE);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_PERMISSIONS_REQUEST_CODE:  //调用系统相机申请拍照权限回调
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (RealNameActivity.hasSdcard()) {
                        // Repeats the Uri setup from autoObtainCameraPermission, so imageUri is
                        // ready when the camera result returns.
                        imageUri = Uri.fromFile(fileUri);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //大于7.0使用此方法
                            imageUri = FileProvider.getUriForFile(this,"com.rendalix.car.fileprovider", fileUri);
                        }

                        PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
                    } else {
                        ToastUtils.showShort(this, "设备没有SD卡！");
                    }

                } else {
                    ToastUtils.showShort(this, "请允许打开相机！！");
                }
                break;
            case STORAGE_PERMISSIONS_REQUEST_CODE:  //调用系统相册申请Sdcard权限回调
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // With storage granted, the gallery opens under CODE_GALLERY_REQUEST, the same
                    // code used when permission was already held.
                    PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
                } else {
                    ToastUtils.showShort(this, "请允许打操作SDCard！！");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (resultCode == RESULT_OK) {
                    Bitmap bitmap = null;
                    switch (requestCode) {
                        case CODE_GALLERY_REQUEST:
                            if (RealNameActivity.hasSdcard()) {
                                // The gallery Uri is resolved to a file path by
                                // PhotoUtils.getPath. On API 24 and above it is wrapped again as a
                                // FileProvider Uri before decoding.
                                photoUri = Uri.parse(PhotoUtils.getPath(
                                        RealNameActivity.this, data.getData()));

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //大于7.0使用此方法
                                    photoUri = FileProvider.getUriForFile(RealNameActivity.this,"com.rendalix.car.fileprovider", new File(photoUri.getPath()));
                                }

                                bitmap = PhotoUtils.getBitmapFromUri(photoUri, RealNameActivity.this);

                                if (bitmap != null) {
                                    File compress_file = BitmapUtil.compressImage(bitmap);
                                    showImages(bitmap, compress_file);
                                }

                            } else {
                                showToastShort("设备没有SD卡！");
                            }

                            break;

                        case CODE_CAMERA_REQUEST:

                            // The camera writes to imageUri rather than returning the image in
                            // data, so the bitmap is read back from that Uri.
                            bitmap = PhotoUtils.getBitmapFromUri(imageUri, RealNameActivity.this);
                            if (bitmap != null) {
                                File compress_file = BitmapUtil.compressImage(bitmap);
                                showImages(bitmap, compress_file);
                            }

                            break;

                        case CODE_RESULT_REQUEST:   //裁剪完成。
                            bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, RealNameActivity.this);

                            if (bitmap != null) {
                                File compress_file = BitmapUtil.compressImage(bitmap);
                                showImages(bitmap, compress_file);
                            }

                            break;

                        default:
                            break;
                    }
                }
            }
        }).start();

    }

    /**
     * The gallery needs only READ_EXTERNAL_STORAGE. When granted, it opens straight away;
     * otherwise the request resumes under STORAGE_PERMISSIONS_REQUEST_CODE.
     */
    private void autoObtainStoragePermission() {

        if (ContextCompat.checkSelfPermission(RealNameActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //没有权限，申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS_REQUEST_CODE);

        } else {
            //有权限，调起系统相册。
            PhotoUtils.openPic(RealNameActivity.this, CODE_GALLERY_REQUEST);
        }

    }

    /**
     * Called from the onActivityResult worker thread. The preview is posted to selectBtn before
     * the upload, so the picture appears even when the upload fails; only the flag depends on the
     * server's answer.
     */
    private void showImages(final Bitmap bitmap, final File file) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                selectBtn.setImageBitmap(bitmap);
            }
        });
        // The side flag is set only once uploadImages reports that the server took the image (err 0);
        // completeRealNameBtnClick checks only these flags.
        if (!uploadImages(file)) {
            return;
        }
        // select_id picks which side's flag to set; any other value leaves both flags untouched.
        switch (select_id) {
            case SELECT_ID_FACE:
                ID_CARD_FACE_STATE = 1;
                break;
            case SELECT_ID_R:
                ID_CARD_R_STATE = 1;
                break;
        }
    }

    /**
     * True only when the state equals MEDIA_MOUNTED, so a read-only mount also returns false.
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Posts dialog creation to the UI thread and returns at once, without waiting for the dialog
     * to exist.
     */
    void showDialog(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mcDialog = MCDialogUtils.createLoadingDialog(RealNameActivity.this, msg);
            }
        });
    }

    /**
     * uploadImages sends type = select_id - SELECT_ID_FACE + 2, so front (100) sends type=2 and
     * back (101) sends type=3. The two constants must stay consecutive in this order.
     */
    private static final int SELECT_ID_FACE = 100;
    private static final int SELECT_ID_R = 101;
    /**
     * Set by the ImageView listeners in setRealnameNor and read after the photo returns; they
     * identify the side being replaced.
     */
    int select_id;
    ImageView selectBtn;

    /**
     * Blocks on UploadUtil.uploadFile, so it must run off the main thread. The loading dialog is
     * created on the UI thread and closed once the call returns, whatever the response. The server
     * "msg" is shown whenever present, including when err is 0. True only when err is 0.
     */
    boolean uploadImages(File file) {
        showDialog("图片上传中……");
        LogUtil.d("上传图片00000000000000000");
        String host;
        // The isDebug string resource chooses between the debug and release hosts; each request
        // method repeats this choice.
        if (getString(R.string.isDebug).equals("true")){
            host = getString(R.string.host_debug);
        } else {
            host = getString(R.string.host);
        }

        // The token travels in the query string alongside the side type, for example
        // …/user/upload?type=2&token=… for the front.
        String requestURL = host + "/user/upload?type=" + String.valueOf(select_id - SELECT_ID_FACE + 2) + "&token=" + Singleton.getInstance().token;
        LogUtil.d("上传图片", host + "/user/upload?type=" + String.valueOf(select_id - SELECT_ID_FACE + 2));
        String response = UploadUtil.uploadFile(file, requestURL);
        if (mcDialog != null) {
            MCDialogUtils.closeDialog();
        }

        // A null response counts as failure, as does any reply that is not a map or has no "err"
        // key.
        if(response != null){
            LogUtil.d("上传图片结果=response", "" + response);
            Object obj = JsonUtil.jsonParse(response);

            if (obj instanceof HashMap) {
                HashMap map = (HashMap) obj;
                LogUtil.d("上传图片,错误编码", map+"");
                if(map.containsKey("err")){
                    // err is read from its string form, so the server value must print as a plain
                    // integer such as 0.
                    int err=Integer.valueOf(map.get("err").toString());
                    LogUtil.d("上传图片,错误编码", err + "");
                    if(map.containsKey("msg")){
                        String msg=(String)map.get("msg");
                        showToast(msg);
                    }
                    return err == 0;
                }
            }
        }
        return false;
    }

    // 设置实名认证错误信息
    private void setRealnameError() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                String host;
                if (getString(R.string.isDebug).equals("true")){
                    host = getString(R.string.host_debug);
                } else {
                    host = getString(R.string.host);
                }

                String requestURL = host + "/user/autherr";

                Map<String, String> response_params = new HashMap<String, String>();
                response_params.put("token", Singleton.getInstance().token);

                MCHTTPRequest request = new MCHTTPRequest();
                String response = request.executeHttpPost(requestURL, response_params);

                if(response!=null){
                    LogUtil.d("设置token结果=response", "" + response);
                    Object obj = JsonUtil.jsonParse(response);

                    if (obj instanceof java.util.Map) {
                        java.util.Map map = (java.util.Map) obj;
                        int err= Integer.valueOf(map.get("err").toString());
                        LogUtil.d("设置token=err,错误编码", "" + err);

                        if(err == 0){
                            Object object = map.get("data");
                            if (object instanceof java.util.Map) {
                                final Map  data = (Map) object;

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateRealNameSubviews(data);
                                    }
                                });
                            }
                        }
                        else{
                            String msg = (String) map.get("msg");
                            showToast(msg);
                            LogUtil.d("设置token错误信息结果=version",msg);
                        }

                    }

                }

            }
        }).start();
    }

    void updateRealNameSubviews(Map map) {
        ImageView id_card_face = (ImageView)findViewById(R.id.id_card_face);
        ImageView id_card_r = (ImageView)findViewById(R.id.id_card_r);

        String id_card_face_url = "";
        String id_card_r_url = "";
        if (map.containsKey("idcardfront_url")) {
            id_card_face_url = map.get("idcardfront_url").toString();
        }
        if (map.containsKey("idcardback_url")) {
            id_card_r_url = map.get("idcardback_url").toString();
        }

        if (id_card_face_url != null && !id_card_face_url.equals("err") && id_card_face_url.length()>0) {
            setImageBitmap(id_card_face, id_card_face_url);
            ID_CARD_FACE_STATE = 1;
        }

        if (id_card_r_url != null && !id_card_r_url.equals("err") && id_card_r_url.length()>0) {
            setImageBitmap(id_card_r, id_card_r_url);
            ID_CARD_R_STATE = 1;
        }

    }

    /**
     * Downloads on a new thread and posts the result. If getImageBitmap returns null, the
     * ImageView is set to null and cleared.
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
     * Blocks on the network, so it must run off the main thread, where Android throws
     * NetworkOnMainThreadException. It returns null for a malformed URL, an I/O error or a stream
     * BitmapFactory cannot decode.
     */
    public Bitmap getImageBitmap(String url) {
        URL imgUrl = null;
        Bitmap bitmap = null;
        try {
            imgUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // 完成个人认证
    private void completeRealNameBtnClick() {

        if(ID_CARD_FACE_STATE == 0){
            showToast("请上传身份证正面照");
            return;
        }

        if(ID_CARD_R_STATE == 0){
            showToast("请上传身份证反面照");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                String host;
                if (getString(R.string.isDebug).equals("true")){
                    host = getString(R.string.host_debug);
                } else {
                    host = getString(R.string.host);
                }

                String requestURL = host + "/user/auth";

                Map<String, String> params = new HashMap<String, String>();
                params.put("token", Singleton.getInstance().token);
                LogUtil.d("完成个人识别 url", requestURL);
                MCHTTPRequest request = new MCHTTPRequest();
                String response = request.executeHttpPost(requestURL, params);

                if(response != null){
                    LogUtil.d("完成个人识别 结果=response", "" + response);
                    Object obj = JsonUtil.jsonParse(response);

                    if (obj instanceof java.util.Map) {
                        java.util.Map map = (java.util.Map) obj;
                        if(map.containsKey("err")){
                            int err= Integer.parseInt(map.get("err").toString());
                            LogUtil.d("完成个人识别=err,错误编码", err+"");
                            // The server's msg is shown for success and failure alike, before
                            // deciding whether to close.
                            if(map.containsKey("msg")){
                                final String msg=(String)map.get("msg");
                                showToast(msg);
                                LogUtil.d("完成个人识别错误信息结果=version",msg);
                            }

                            if(err == 0){
                                // finish is posted to the UI thread because this code runs on the
                                // request thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                });
                            }
                        }
                    }
                }

            }
        }).start();
    }

    /**
     * Can be called from worker threads, because it posts a long toast to the UI thread.
     */
    void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showLong(RealNameActivity.this, msg);
            }
        });
    }

    /**
     * Short-toast variant, used by the gallery path when no external storage is mounted.
     */
    public void showToastShort(final String msg) {
        LogUtil.d("JS调用showToast方法");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(RealNameActivity.this, msg);
            }
        });
    }

    // 常驻地
    void uploadResidence() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                String host;
                if (getString(R.string.isDebug).equals("true")){
                    host = getString(R.string.host_debug);
                } else {
                    host = getString(R.string.host);
                }
                String requestURL = host + "/user/detail?token=" + Singleton.getInstance().token;

                LogUtil.d("常驻地数据更新", host + "/user/detail");
                MCHTTPRequest request = new MCHTTPRequest();
                String response = request.executeHttpGet(requestURL);

                if(response!=null){
                    LogUtil.d("常驻地数据结果=response", "" + response);
                    Object obj = JsonUtil.jsonParse(response);

                    if (obj instanceof java.util.HashMap) {
                        HashMap map = (HashMap) obj;
                        LogUtil.d("常驻地数据,数据", map+"");
                        if(map.containsKey("err")){
                            int err=Integer.valueOf(map.get("err").toString());
                            LogUtil.d("常驻地数据,错误编码", err + "");

                            if(err==0){

                                if (map.containsKey("user")) {
                                    HashMap userMap = (HashMap) map.get("user");
                                    LogUtil.d("常驻地数据,userMap", userMap+"");

                                    String province = userMap.get("province").toString();
                                    String city = userMap.get("city").toString();
                                    String county = userMap.get("county").toString();

                                    final String residenceStr = province + " " + city + " " + county;

                                    // The two joining spaces give a length of 2 even when all
                                    // three parts are empty, so "  " leaves the field untouched.
                                    // Any non-empty part makes the length more than 2.
                                    if (residenceStr.length() > 2) {
                                        final TextView residence = (TextView)findViewById(R.id.residence);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                residence.setText(residenceStr);
                                            }
                                        });
                                    }


                                    LogUtil.d("常驻地数据,userMap", userMap+"");
                                }

                            }
                            else{
                                // A non-zero err shows the server's msg when one is present;
                                // otherwise it fails silently.
                                if(map.containsKey("msg")){
                                    String msg = (String) map.get("msg");
                                    showToast(msg);
                                }
                            }
                        }
                    }
                }

            }
        }).start();

    }
}
