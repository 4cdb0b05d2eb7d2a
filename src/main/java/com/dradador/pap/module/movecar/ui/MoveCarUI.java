/*
 * Lets a user report a car that blocks the way. The screen collects a plate number, a car type, a
 * contact phone, a location and a photo, then posts them to a server with each text field
 * encrypted. Car types come from a local cache while it is fresh and otherwise from the network,
 * and they fill a drop-down popup that sets selectCarType. The location client fills the address
 * field once and then stops. Camera or gallery photos are compressed off the main thread into
 * picFile, which validation requires before submit. A failed submit disables the button, and a
 * Handler counts down the rest of a 60-second window before enabling it again.
 */
package com.dradador.pap.module.movecar.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.loopj.android.http.RequestParams;
import com.dradador.pap.R;
import com.dradador.pap.application.AppInfoId;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.account.AccountModule;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.BaseTools;
import com.dradador.pap.common.utils.CompressImage;
import com.dradador.pap.common.utils.DensityUtil;
import com.dradador.pap.common.utils.DialogUtil;
import com.dradador.pap.common.utils.InputLowerToUpper;
import com.dradador.pap.common.utils.NetUtil;
import com.dradador.pap.common.utils.UiUtil;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.common.utils.ValidationUtil;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.matters.ui.BigzoomImageUI;
import com.dradador.pap.module.movecar.adpater.MoveCarAdapter;
import com.dradador.pap.module.movecar.bean.DataDirection;
import com.dradador.pap.module.movecar.bean.MoveCarType;
import com.dradador.pap.module.movecar.bean.SimpleDesGA;
import com.dradador.pap.module.profile.domain.AppUser;
import com.dradador.pap.module.sys.bean.CacheBean;
import com.dradador.pap.module.sys.dao.CacheDao;
import com.dradador.pap.widget.WxPopWindow;
import com.dradador.pap.widget.imageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

public class MoveCarUI extends Activity implements View.OnClickListener {
    private View layout_take_photo;
    private EditText et_chePai;
    private Button bu_commit;
    private EditText et_location;
    private EditText et_mobile;
    private View view_car_pop;
    private TextView txt_car_type;
    // 选择车型pop
    private PopupWindow pop_car_type;
    private ListView listview;
    private ArrayList<MoveCarType> list;
    private WxPopWindow popupWindow; // 拍照popwindow
    /**
     * Request code shared by camera capture and gallery pick; onActivityResult tells them apart by
     * whether picFile already exists.
     */
    private static final int INTENT_PHOTORESOULT = 1;
    /**
     * Request code for the preview screen; a RESULT_OK from it means a retake, so the camera opens
     * again.
     */
    private final int INTENT_REPHOTO = 2;
    private Intent intent;
    private BitmapFactory.Options options;
    /**
     * Photo to upload: set before the camera launches, cleared before a gallery pick, and checked
     * by CheckValidate.
     */
    private File picFile;
    private MoveCarType selectCarType;
    String carTypeUrl = "http://api.movecar.example:8090/api-v7.0.1/ws/movecar/getCarTypeGA";
    private CacheDao cacheDao;
    private File dirFile;
    private LocationClient mLocClient;
    private MyLocationListenner myListener;
    private ImageView img_car;
    private AppUser user;
    /**
     * Time of the last submit in milliseconds, used by onFailure to work out how much of the
     * 60-second wait remains.
     */
    private long uploadTime = 0;
    private final int WAIT = 0x10;// 等待60秒后再提交
    /**
     * Seconds left in the countdown; WAIT messages decrement it and message 0 resets it to zero.
     */
    private long WaitTime = 0;

    /**
     * Drives the submit-button countdown: each WAIT message decrements WaitTime and reschedules
     * itself one second later, and any other message enables the button again. Example: WaitTime
     * 45 shows 44 at once, reaches 0 after about 44 more seconds, then posts message 0.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WAIT) {
                bu_commit.setEnabled(false);
                WaitTime--;
                if (WaitTime <= 0) {
                    sendEmptyMessage(0);
                } else {
                    // Clearing pending WAIT messages first keeps a single chain ticking, so the
                    // count never drops twice in one second.
                    removeMessages(WAIT);
                    sendEmptyMessageDelayed(WAIT, 1000);
                    bu_commit.setText("请您" + WaitTime + "秒后再试");
                }
            } else {
                bu_commit.setEnabled(true);
                WaitTime = 0;
                bu_commit.setText(getString(R.string.submit));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.move_car_layout);
        setupView();
        // Location is configured before requestLocClick uses mLocClient; reversing these calls
        // would act on a null client.
        initLocationService();
        requestLocClick();
        initBitmapFactoryOpition();
        // Runs after setupView because it needs cacheDao, list and txt_car_type.
        loadLocalCarType();
    }

    private void loadLocalCarType() {
        final CacheBean cacheBean = cacheDao.queryBean(carTypeUrl);
        if (cacheBean == null || TextUtils.isEmpty(cacheBean.getData())) {
            loadCarType();
            return;
        }

        long currentTime = System.currentTimeMillis();

        // The cached list is used only while its age is below its stored interval. Example: a
        // response saved by loadCarType with the 7-day interval is reused for 604,800,000 ms,
        // after which the network is asked again.
        if (currentTime - cacheBean.getUpdateTime() < cacheBean.getIntervalTime()) {
            // JSON parsing runs in the background; onPostExecute swaps the contents of list in
            // place, so adapters built over it see the new items.
            new AsyncTask<Void, Void, ArrayList<MoveCarType>>() {
                @Override
                protected ArrayList<MoveCarType> doInBackground(Void... voids) {
                    ArrayList<MoveCarType> lists = null;
                    if ((!TextUtils.isEmpty(cacheBean.getData()))) {
                        lists = (ArrayList<MoveCarType>) JSON.parseArray(cacheBean.getData(),
                                MoveCarType.class);
                    }
                    return lists;
                }

                @Override
                protected void onPostExecute(ArrayList<MoveCarType> carTypes) {
                    super.onPostExecute(carTypes);
                    if (carTypes != null) {
                        list.clear();
                        list.addAll(carTypes);
                        // Defaults to the first type only when the user has not chosen one, so a
                        // late load does not overwrite a selection.
                        if (list.size() > 0 && selectCarType == null) {
                            selectCarType = list.get(0);
                            txt_car_type.setText(selectCarType.getName());
                        }
                    }
                }
            }.execute();
        } else {
            loadCarType();
        }
    }

    private void loadCarType() {
        HttpReset.get(MoveCarUI.this, carTypeUrl, new ResultHandler() {
            @Override
            protected void onSuccess(String response) {
                super.onSuccess(response);
                // Replaces the shared list with the server response, then caches the raw JSON
                // under the request URL with a 7-day interval and the current time.
                ArrayList<MoveCarType> data = (ArrayList<MoveCarType>) JSON.parseArray(response,
                        MoveCarType.class);
                list.clear();
                list.addAll(data);
                if (list.size() > 0 && selectCarType == null) {
                    selectCarType = list.get(0);
                    txt_car_type.setText(selectCarType.getName());
                }
                CacheBean beean = new CacheBean(carTypeUrl, response, //
                        7 * 24 * 60 * 60 * 1000L, System.currentTimeMillis());
                cacheDao.insertOrUpdate(beean);
            }
        });
    }

    private void setupView() {
        user = AccountModule.getModule().getAccount();
        cacheDao = CacheDao.getInstance(this);

        // Inflated once and reused by every car-type popup.
        view_car_pop = LayoutInflater.from(this).inflate(R.layout.listview_layout, null, false);

        listview = (ListView) view_car_pop.findViewById(R.id.list);

        listview.setBackgroundResource(R.drawable.radius_white_zero);

        list = new ArrayList<MoveCarType>();

        // 获取保存图片文件夹
        dirFile = StorageUtils.getCacheDirectory(this);

        layout_take_photo = (View) findViewById(R.id.layout_take_photo);
        et_location = (EditText) findViewById(R.id.et_location);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        layout_take_photo.setOnClickListener(this);
        img_car = (ImageView) findViewById(R.id.img);

        txt_car_type = (TextView) findViewById(R.id.txt_car_type);
        txt_car_type.setOnClickListener(this);

        bu_commit = (Button) findViewById(R.id.bu_commit);
        bu_commit.setOnClickListener(this);

        et_chePai = (EditText) findViewById(R.id.et_chePai);
        // commitData upper-cases the text again before sending, so the value sent does not depend
        // on this transformation.
        et_chePai.setTransformationMethod(new InputLowerToUpper());
        et_chePai.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String num = et_chePai.getText().toString().trim();
                if (num.contains("i")) {
                    num = num.replace("i", "1");
                    et_chePai.setText(num);
                    et_chePai.setSelection(num.length());
                }
                if (num.contains("I")) {
                    num = num.replace("I", "1");
                    et_chePai.setText(num);
                    et_chePai.setSelection(num.length());
                }
                if (num.contains("o")) {
                    num = num.replace("o", "0");
                    et_chePai.setText(num);
                    et_chePai.setSelection(num.length());
                }
                if (num.contains("O")) {
                    num = num.replace("O", "0");
                    et_chePai.setText(num);
                    et_chePai.setSelection(num.length());
                }
            }
        });

        // Pre-fills the phone field from the signed-in account when it has a mobile number.
        if ((user != null) && (!TextUtils.isEmpty(user.getMobile())))
            et_mobile.setText(user.getMobile().toString().trim());
    }

    private void initBitmapFactoryOpition() {
        options = new BitmapFactory.Options();
        // Decodes the preview at roughly a tenth of each dimension to keep the bitmap small;
        // inJustDecodeBounds set to false means pixels are actually decoded.
        options.inSampleSize = 10;
        options.inJustDecodeBounds = false;
    }

    private void initLocationService() {
        mLocClient = new LocationClient(this);
        myListener = new MyLocationListenner();
        mLocClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setAddrType("all");
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 1000 ms, but the listener stops the client after its first
        // callback, so the address is filled once per start.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // These two buttons belong to the WxPopWindow, which receives this activity as its
            // click listener.
            case R.id.bu_take_picture:
                // 采用拍摄上传
                intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The camera writes the full-size image into this timestamped file in the cache
                // directory.
                picFile = new File(dirFile.getAbsoluteFile(), System.currentTimeMillis() + ".jpg");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
                startActivityForResult(intent, INTENT_PHOTORESOULT);
                popupWindow.dismiss(); // 关闭底部弹出窗口
                break;
            case R.id.bu_check_picture:
                // 采用相册上传
                picFile = null;
                intent = new Intent("android.intent.action.GET_CONTENT", null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, INTENT_PHOTORESOULT);
                popupWindow.dismiss(); // 关闭底部弹出窗口
                break;
            case R.id.txt_car_type:
                showCarTypePop();
                break;
            case R.id.layout_take_photo: {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // With a photo already taken, opens a preview that can ask for a retake
                    // through INTENT_REPHOTO; otherwise goes straight to the camera.
                    if (picFile != null && picFile.exists()) {
                        Intent intent = new Intent(this, BigzoomImageUI.class);
                        intent.putExtra("filePath", picFile.getAbsolutePath());
                        intent.putExtra("showButton", true);
                        startActivityForResult(intent, INTENT_REPHOTO);
                    } else {
                        openCamera();
                    }
                } else {
                    UiUtil.toast(MoveCarUI.this, getString(R.string.need_sd_card_ammount));
                }
                break;
            }
            case R.id.bu_commit:
                if (CheckValidate()) {
                    commitData(picFile);
                }
                break;
        }
    }

    private void openCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        picFile = new File(dirFile.getAbsoluteFile(), System.currentTimeMillis() + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
        startActivityForResult(intent, INTENT_PHOTORESOULT);
    }

    /**
     * Checks the fields in order and toasts only the first problem. Returns true only when the
     * trimmed plate has at least 5 characters, a car type is chosen, the phone passes
     * ValidationUtil.isMobile, a location is entered and picFile exists on disk.
     */
    private boolean CheckValidate() {
        boolean result = false;

        if (TextUtils.isEmpty(et_chePai.getText().toString().trim())
                || et_chePai.getText().toString().trim().length() < 5) {
            Toast.makeText(this, "请输入正确的车牌号", Toast.LENGTH_SHORT).show();
        } else if (selectCarType == null || TextUtils.isEmpty(txt_car_type.getText().toString().trim())) {
            Toast.makeText(this, "请选择车型", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_mobile.getText().toString().trim())
                || !ValidationUtil.isMobile(et_mobile.getText().toString().trim())) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_location.getText().toString().trim())) {
            Toast.makeText(this, "请输入您的位置信息", Toast.LENGTH_SHORT).show();
        } else {
            if (picFile != null && picFile.exists()) {
                result = true;
            } else {
                Toast.makeText(this, "请上传照片", Toast.LENGTH_SHORT).show();
            }
        }

        return result;
    }

    private void commitData(File mpicFile) {
        // Without a signed-in account nothing is sent.
        if (user == null) {
            Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
            return;
        }

        RequestParams requestParams = new RequestParams();
        try {
            // RequestParams.put with a File can throw FileNotFoundException, so the request is
            // built inside the try; on any exception the stack trace is printed and no request is
            // sent.
            requestParams.put("carfile", mpicFile);

            requestParams.put("address", SimpleDesGA.encrypt(et_location.getText().toString()
                    .trim(), DataDirection.TO_SERVER));
            requestParams.put("tel", SimpleDesGA.encrypt(et_mobile.getText().toString()
                    .trim(), DataDirection.TO_SERVER));
            // The plate field holds only the part after a fixed prefix, which is added here before
            // upper-casing and encrypting.
            requestParams.put("carNo", SimpleDesGA.encrypt("苏E" + et_chePai.getText().toString()
                    .trim().toUpperCase(), DataDirection.TO_SERVER));
            requestParams.put("carTypeId", SimpleDesGA.encrypt(selectCarType.getCode(),
                    DataDirection.TO_SERVER));

            String url = UrlUtil.http(Config.HOST, Config.PORT, "econsole/api/movecar/movecargaforad");

            // Recorded just before posting so onFailure can measure the elapsed time.
            uploadTime = System.currentTimeMillis();
            HttpReset.post(this, url, requestParams, new ResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();
                    DialogUtil.showNormalLoadDiaglog(MoveCarUI.this, "提交中", false);
                }

                @Override
                protected void onSuccess(String response) {
                    super.onSuccess(response);
                    Toast.makeText(MoveCarUI.this, "提交成功", Toast.LENGTH_SHORT).show();

                    // Logs use of this feature, then closes the screen.
                    uploadApply(AppInfoId.MOVE_CAR_ID);

                    finish();
                }

                @Override
                protected void onFailure(String message) {
                    super.onFailure(message);
                    bu_commit.setEnabled(false);
                    // Remaining seconds of a 60-second window since uploadTime, truncated by
                    // integer division. Example: a failure 15,000 ms after posting gives (60000 -
                    // 15000) / 1000 = 45, so the countdown starts. After 60 s or more the value is
                    // zero or negative, and message 0 enables the button at once.
                    WaitTime = (60 * 1000 - System.currentTimeMillis() + uploadTime) / 1000;
                    // A failure within the first millisecond yields 60, which also takes the else
                    // branch and enables the button again.
                    if (WaitTime > 0 && WaitTime < 60) {
                        handle.removeMessages(WAIT);
                        handle.sendEmptyMessage(WAIT);
                    } else {
                        handle.sendEmptyMessage(0);
                    }
                    // A message containing the timeout text is replaced with a not-found message
                    // before it is shown.
                    if (message.contains("超时")) {
                        message = "未查到该车主信息";
                    }

                    Toast.makeText(MoveCarUI.this, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onFinish() {
                    DialogUtil.closeLoadDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadApply(int appid) {
        int userId = 0;
        // userId stays 0 when no one is logged in or the stored id is -1.
        if (SharePrefManager.isLogin()
                && SharePrefManager.getUserId() != -1) {
            userId = SharePrefManager.getUserId();
        }
        RequestParams params = new RequestParams();
        params.add("userId", userId + "");
        params.add("appId", appid + "");
        params.add("acsIp", " ");
        params.add("acsEqm", Build.MODEL);
        params.add("acsNet", NetUtil.getNetworkType());
        params.add("osType", "2");

        String url = UrlUtil.http(Config.HOST, Config.PORT,
                "econsole/api/log/use");

        // Usage log sent without waiting on the result; both callbacks only call the base handler,
        // so a failure is not shown to the user.
        HttpReset.post(this, url, params, new ResultHandler() {
            @Override
            protected void onSuccess(String response) {
                super.onSuccess(response);
            }

            @Override
            protected void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    private void showCarTypePop() {
        listview.setSelector(R.drawable.item_selector);
        // A new adapter over the shared list is built on every open, so it shows the latest loaded
        // types.
        MoveCarAdapter carAdapter = new MoveCarAdapter(this, list);
        listview.setAdapter(carAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCarType = (MoveCarType) listview.getItemAtPosition(position);
                txt_car_type.setText(selectCarType.getName());
                pop_car_type.dismiss();
            }
        });
        // A new PopupWindow is created on each call and given the width of txt_car_type.
        pop_car_type = new PopupWindow(this);
        pop_car_type.setFocusable(true);
        pop_car_type.setWidth(txt_car_type.getWidth());
        // Height is the window width from BaseTools, minus the top of txt_car_type, plus 100
        // converted by px2dip.
        pop_car_type.setHeight(BaseTools.getWindowsWidth(MoveCarUI.this) - txt_car_type.getTop()
                + DensityUtil.px2dip(this, 100.0F));
        pop_car_type.setContentView(view_car_pop);
        // An empty background drawable together with outside-touchable lets a touch outside the
        // popup dismiss it.
        pop_car_type.setBackgroundDrawable(new BitmapDrawable());

        pop_car_type.setOutsideTouchable(true);
        pop_car_type.showAsDropDown(txt_car_type, 0, 0);
    }

    /**
     * Starts the client only when it is not running, then asks for a location; the result arrives
     * in MyLocationListenner.
     */
    public void requestLocClick() {
        if (!mLocClient.isStarted())
            mLocClient.start();
        mLocClient.requestLocation();
    }

    /**
     * 实现定位监听，收到位置后停止定位
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Clears the field first, so a null location leaves it empty for manual entry; in
            // every case the client is stopped after this single result.
            et_location.setText("");
            if (location == null) {
                UiUtil.toast(MoveCarUI.this,
                        getString(R.string.locate_failure) + ",请手动输入事故地点");
            } else {
                et_location.setText(location.getAddrStr());
            }
            mLocClient.stop();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Shows the photo-source popup only when external storage is mounted.
     */
    private void showPop() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            showPhotoPopUpWindow();
        } else {
            UiUtil.toast(this, getString(R.string.need_sd_card_ammount));
        }
    }

    private void showPhotoPopUpWindow() {
        popupWindow = new WxPopWindow(this, this);
        popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled capture leaves picFile unchanged, and
        // the base method is called only on this path.
        if (resultCode == RESULT_OK) {
            if (requestCode == INTENT_PHOTORESOULT) {
                if (data != null) {
                    // With no existing picFile this is a gallery pick: a new timestamped file is
                    // created and the picked URI is compressed into it. Otherwise the camera has
                    // already written picFile, and it is compressed in place from its own path.
                    if (picFile == null || !picFile.exists()) {
                        picFile = new File(dirFile.getAbsoluteFile(), System.currentTimeMillis() + ".jpg");
                        makePicFile(data.getData(), picFile);
                    } else {
                        makePicFile(null, picFile);
                    }
                } else {
                    // With no data intent, the file the camera wrote to picFile is compressed in
                    // place.
                    makePicFile(null, picFile);
                }
            } else if (requestCode == INTENT_REPHOTO) {
                // The preview screen asked for a retake.
                openCamera();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Compresses in the background behind a loading dialog, then decodes picFile with the shared
     * sample options into img_car. A compression exception is only printed, so the preview shows
     * whatever file is on disk. The return value is always false.
     */
    private boolean makePicFile(final Uri uri, final File picFile) {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                DialogUtil.showNormalLoadDiaglog(MoveCarUI.this, "图片压缩中", false);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                if (uri != null) {
                    CompressImage compressImage = new CompressImage(MoveCarUI.this, uri, picFile);
                    try {
                        compressImage.getUriBitmap();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    CompressImage compressImage = new CompressImage(MoveCarUI.this, picFile.getAbsolutePath(), picFile);
                    try {
                        compressImage.getBitmap();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Runs on the main thread after compression, so the ImageView can be updated here.
                Bitmap bitmap = BitmapFactory.decodeFile(picFile.getAbsolutePath(), options);
                img_car.setImageBitmap(bitmap);

                DialogUtil.closeLoadDialog();
            }
        }.execute();

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and page end use the same label so the analytics service can pair them.
        StatService.onPageStart(MoveCarUI.this, "堵路移车");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(MoveCarUI.this, "堵路移车");
    }

    @Override
    protected void onDestroy() {
        // Unregistering and stopping the client keeps it from calling back into a destroyed
        // activity.
        mLocClient.unRegisterLocationListener(myListener);
        mLocClient.stop();
        super.onDestroy();
    }
}
