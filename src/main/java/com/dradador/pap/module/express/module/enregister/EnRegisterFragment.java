/*
 * Collects one parcel registration and sends it: an order number from a QR scan, the sender's ID
 * number and name from OCR, an NFC read or typing, the sender's phone and address, the receiver's
 * details with a province/city/area picker, a product type from a server list, and photos in two
 * grids. commit() checks the fields, posts them as a multipart form and uses the returned record
 * id. It then either uploads the newest photo of each grid as base64, or stores the form and photo
 * paths in a local GreenDao table, and finally clears the form with refresh(). The two photo
 * lists, picFile and the request codes link the pickers and the camera to onActivityResult. Every
 * Rx request goes into one CompositeSubscription, which onDestroy cancels. Form state is saved
 * into a SerMap by onSaveInstanceState and read back in onCreateView.
 */
package com.dradador.pap.module.express.module.enregister;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dradador.pap.R;
import com.dradador.pap.module.express.api.ApiManage;
import com.dradador.pap.module.express.config.PrefModule;
import com.dradador.pap.module.express.module.MainActivity;
import com.dradador.pap.module.express.module.enregister.adapter.AddPicAdapter;
import com.dradador.pap.module.express.module.enregister.bean.EnRegisterBean;
import com.dradador.pap.module.express.module.enregister.bean.IdMessage;
import com.dradador.pap.module.express.module.enregister.bean.ImageData;
import com.dradador.pap.module.express.module.enregister.bean.ListBean;
import com.dradador.pap.module.express.module.enregister.bean.SaveResult;
import com.dradador.pap.module.express.module.enregister.bean.SerMap;
import com.dradador.pap.module.express.module.enregister.citypicker.CityPickerActivity;
import com.dradador.pap.module.express.util.GreenDaoManager;
import com.dradador.pap.module.express.util.ImageUtil;
import com.dradador.pap.module.express.util.LocationUtil;
import com.dradador.pap.module.express.util.NetWorkUtil;
import com.dradador.pap.module.express.zxingscan.QRcodeActivity;
import com.bratevan.ocr.OCRModuleUtil;
import com.privezo.greendaodemo.greendao.gen.EnRegisterBeanDao;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.bither.util.NativeUtil;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements NativeUtil.OnCompressListener only so it can be registered with nativeUtil; both of
 * its callbacks are empty.
 */
public class EnRegisterFragment extends Fragment implements NativeUtil.OnCompressListener{

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroy, after pending
     * requests are cancelled.
     */
    private Unbinder unbinder;

    public LocationUtil locationUtil = new LocationUtil();
    public static final String action = "idcard.scan";
    /**
     * Shows idName in parentheses when an IdMessage arrives with idNum "0", and is cleared by any
     * other IdMessage.
     */
    @BindView(R.id.tv_prompt) TextView tvPrompt;

    /**
     * dbId of the chosen product type, kept as a string and sent as the "producttype" form field;
     * empty until a type is picked, and emptied again by refresh().
     */
    String producttype = "";
    /**
     * Created in onCreateView and used only by compressCopy to write compressed JPEGs.
     */
    private NativeUtil nativeUtil;

    @BindView(R.id.et_qrcode)EditText etQRCode;
    @BindView(R.id.btn_scan) Button btnScan;
    @BindView(R.id.et_idCardScan) EditText etIdCardScan;
    @BindView(R.id.et_cardname) EditText etCardName;
    @BindView(R.id.et_enregister_phone) EditText etPhone;
    @BindView(R.id.et_receive_phone) EditText etReceivePhone;
    @BindView(R.id.et_receive_name) EditText etReceiveName;
    /**
     * Clicking this field opens the city picker, and it shows province + city + area joined with
     * no separator; the three parts themselves go to the form separately.
     */
    @BindView(R.id.et_receive_address) EditText receiveAddress;
    /**
     * Sender address, prefilled with autoAddress by init() and refilled by refresh(); the user may
     * edit it before commit.
     */
    @BindView(R.id.et_auto_address) EditText etAutoAddress;
    @BindView(R.id.btn_re_commit)Button btnReCommit;
    @BindView(R.id.progressbar) ProgressBar progressBar;
    /**
     * Despite its name this is an EditText; its text is the receiver's street detail, sent under
     * "receiverAddress".
     */
    @BindView(R.id.et_receive_detail) EditText getReceiveDetail;

    /**
     * Row that opens the product type dialog; it gets a click listener only after loadType()
     * receives the list, so before that, or after a failed load, clicking it does nothing.
     */
    @BindView(R.id.ll_wupinfeilei) LinearLayout llType;
    @BindView(R.id.sp_type) TextView tvType;

    private ArrayAdapter<String> adapter;

    private final int IDCARDCODE = 1001;
    /**
     * Request code for QRcodeActivity; onActivityResult reads the scanned text from the "result"
     * extra.
     */
    private final int QRCODE = 1002;
    /**
     * Holds the product list request, the form post and the photo uploads, so onDestroy can cancel
     * any still running.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @BindView(R.id.gv_addPic)
    GridView gridView;
    @BindView(R.id.gv_addOthers)
    GridView gridViewOther;
    /**
     * File paths of the first grid, with the "add" drawable id as a string always kept as the last
     * entry, because new photos are inserted at index 0. So size 1 means no photos, and commit()
     * needs at least 2.
     */
    protected List<String> images;
    /**
     * Same layout as images for the second, optional grid; only its index 0 photo is ever sent or
     * stored.
     */
    protected List<String> images1;
    protected AddPicAdapter gAdapter;
    protected AddPicAdapter gAdapter1;
    /**
     * Target file of the latest camera capture. openCamera sets it and onActivityResult reads it
     * for codes 110 and 111, so only one capture may be pending at a time. It is saved with the
     * instance state.
     */
    private File picFile;
    /**
     * Folder for camera captures and compressed copies; it stays null when external storage is not
     * mounted.
     */
    private File dirFile;
    /**
     * Location string from preferences with every "中国" removed. It prefills the sender address and
     * is sent unchanged as "senderAddressAuto".
     */
    private String autoAddress;

    public EnRegisterFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_enregister, container, false);
        // Binding has to happen before any @BindView field is used below.
        unbinder = ButterKnife.bind(this,view);

        locationUtil.startLocation();
        locationUtil.stopLocation();

        // A second start/stop round runs only while the stored position is still an empty string.
        if(PrefModule.getModule().getWeiZhi().equals("")){
            locationUtil.startLocation();
            locationUtil.stopLocation();
        }
        nativeUtil = new NativeUtil();
        nativeUtil.setOnCompressListener(this);

        // Read once per view creation; replace() removes every occurrence of the text, not only a
        // leading one.
        autoAddress = PrefModule.getModule().getWeiZhi().replace("中国","");

        // The request runs in the background, so the type row stays inert until the list arrives.
        loadType();

        // The guard avoids registering twice, which EventBus rejects with an exception, for
        // example when the view is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Captures and compressed copies go into this folder only when storage is mounted; mkdirs
        // creates any missing parent folders.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dirFile = new File("/sdcard/Express/.download/0");
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        }

        // The grid starts with only the add tile, which is the "no photos" state that commit()
        // rejects.
        images = new ArrayList<String>();
        images.add(String.valueOf(R.drawable.img_add_pic));
        gAdapter = new AddPicAdapter(getActivity(), images);
        gridView.setAdapter(gAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // The dialog opens only for a click whose item id equals the add tile's index.
                // With two photos the tile sits at index 2, so only id 2 opens it, and taps on
                // photos do nothing.
                if (id == -1) {
                    return;
                }else{
                    if(images.indexOf(String.valueOf(R.drawable.img_add_pic))==id){
                        // The positive button picks from the gallery under code 113, and the
                        // negative button takes a photo under code 110; both add to images.
                        new AlertDialog.Builder(getActivity())
                                .setMessage("图片上传")
                                .setPositiveButton("本地图片上传",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent i = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        startActivityForResult(i, 113);
                                    }
                                })
                                .setNegativeButton("拍摄图片上传", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        openCamera(110);
                                    }
                                })
                                .create()
                                .show();
                    }
                }
            }
        });

        // The second grid mirrors the first, using code 114 for the gallery and 111 for the
        // camera, and adds to images1.
        images1 = new ArrayList<String>();
        images1.add(String.valueOf(R.drawable.img_add_pic));
        gAdapter1 = new AddPicAdapter(getActivity(), images1);
        gridViewOther.setAdapter(gAdapter1);
        gridViewOther.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                if (id == -1) {
                    return;
                }else{
                    if(images1.indexOf(String.valueOf(R.drawable.img_add_pic))==id){
                        new AlertDialog.Builder(getActivity())
                                .setMessage("图片上传")
                                .setPositiveButton("本地图片上传",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent i = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        startActivityForResult(i, 114);
                                    }
                                })
                                .setNegativeButton("拍摄图片上传", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        openCamera(111);
                                    }
                                })
                                .create()
                                .show();
                    }
                }
            }
        });


        //恢复意外销毁的信息
        if(savedInstanceState!=null){
            // Runs after the process or activity was recreated. The keys read here must match
            // those written in onSaveInstanceState.
            Log.d("enres","savedInstanceState");
            SerMap map = (SerMap) savedInstanceState.getSerializable("map");
            Map<String,Object> map1 = map.getMap();

            picFile=(File)map1.get("File");
            etQRCode.setText(map1.get("orderNo")+"");
            etIdCardScan.setText(map1.get("senderIdNo")+"");
            etCardName.setText(map1.get("senderName")+"");
            etPhone.setText(map1.get("senderPhone")+"");
            // The lists are replaced by the saved ones, so new adapters are built: the ones made
            // above still hold the empty lists.
            images=(List)map1.get("img1");
            Log.d("123456",images.size()+"");
            gAdapter = new AddPicAdapter(getActivity(), images);
            gridView.setAdapter(gAdapter);
            gAdapter.notifyDataSetChanged();

            images1=(List)map1.get("img2");
            gAdapter1 = new AddPicAdapter(getActivity(), images1);
            gridViewOther.setAdapter(gAdapter1);
            gAdapter1.notifyDataSetChanged();

            etReceivePhone.setText(map1.get("receiverPhone")+"");
            etReceiveName.setText(map1.get("receiverName")+"");
            receiveAddress.setText(map1.get("receiveAddress")+"");
            getReceiveDetail.setText(map1.get("receiverDetail")+"");
            // The picker values are restored as well, so commit() can send them without the picker
            // being reopened.
            receiverProvince=(String)map1.get("receiverProvince");
            receiverCity=(String)map1.get("receiverCity");
            receiverArea=(String)map1.get("receiverArea");
            // producttype and the label in tvType are restored as a pair, so the shown type
            // matches the id that will be posted.
            producttype=(String)map1.get("producttype");
            tvType.setText(map1.get("productName")+"");

        }
        return view ;

    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the sender address once the bound views exist; refresh() repeats the same step
        // after each submission.
        init();

    }

    private void init() {
        etAutoAddress.setText(autoAddress);

    }

    /**
     * 打开相机（拍照）
     */
    private void openCamera(int code) {
        // The file is named by the current time in milliseconds and created empty.
        // onActivityResult treats a length of 0 as "no photo taken", so a cancelled capture adds
        // nothing.
        picFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
        if (!picFile.exists()) {
            try {
                picFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Intent picIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to picFile, not into the result Intent, which is why
        // the 110/111 handling does not look at data.
        picIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
        startActivityForResult(picIntent, code);
    }

    @OnClick(2131558798)
    public void idCardScan() {
        // The recognised ID number and name are read in onActivityResult when the request code is
        // 1032 and the result code is 1033.
        OCRModuleUtil.getInstance().startOCRScan(getActivity(), 2);
    }


    @OnClick(2131558797)
    public void nfc(){
        // Only a MainActivity host can start an NFC read; under any other host the click does
        // nothing. onMoonEvent fills the same fields from IdMessage events.
        if(getActivity() instanceof MainActivity){
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.readNFC();
        }

    }

    /**
     * Receiver region parts, set by the city picker (code 233) or by the restore. They stay null
     * until then and are posted as separate form parts.
     */
    String receiverProvince, receiverCity, receiverArea;
    /**
     * Each request code is handled on its own. Camera codes need no data, because the image is
     * already in picFile. Gallery, QR and OCR results need data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 233 && data != null) {
            receiverProvince=data.getStringExtra("province");
            receiverCity=data.getStringExtra("city");
            receiverArea=data.getStringExtra("area");
            receiveAddress.setText(receiverProvince + receiverCity + receiverArea);
        }

        // A capture of, say, 250 KB makes length() non-zero, so its path goes in at index 0 and
        // the add tile stays last.
        if(requestCode==110&& picFile.length()!=0){
            images.add(0, picFile.getAbsolutePath());
            gAdapter.notifyDataSetChanged();
        }
        if(requestCode==111&& picFile.length()!=0){
            images1.add(0, picFile.getAbsolutePath());
            gAdapter1.notifyDataSetChanged();
        }

        if (data != null) {
            if (requestCode == 113) {
                // The gallery returns a content Uri, and galleryPath turns it into a path. When no
                // path is found the pick is dropped.
                String imgPath = galleryPath(data.getData());
                if (imgPath != null) {
                    images.add(0, imgPath);
                    gAdapter.notifyDataSetChanged();
                }
            }
            if (requestCode == 114) {
                String imgPath = galleryPath(data.getData());
                if (imgPath != null) {
                    images1.add(0, imgPath);
                    gAdapter1.notifyDataSetChanged();
                }
            }

            if(requestCode == QRCODE){
                String result = data.getStringExtra("result");
                etQRCode.setText(result);
            }
            // The OCR result is read only when both the request code and the result code match.
            if(requestCode == 1032 &&resultCode== 1033) {
                OCRModuleUtil.OCRResult result = OCRModuleUtil.getInstance().checkResultFromIntent(data);
                etIdCardScan.setText(result.getSfzh());
                etCardName.setText(result.getXm());

            }

            super.onActivityResult(requestCode, resultCode, data);

        }

    }

    @OnClick({R.id.btn_scan, R.id.et_qrcode})
    public void btnScan(View v) {
        // Both the button and the QR text field open the scanner, so the order number is normally
        // filled from a scan.
        Intent intent = new Intent(getActivity(), QRcodeActivity.class);
        startActivityForResult(intent,QRCODE);
    }



    @OnClick(R.id.et_receive_address)
    public void showAddress(){
        // The result comes back as request 233, carrying "province", "city" and "area" extras.
        startActivityForResult(new Intent(getActivity(), CityPickerActivity.class),233);



    }




    @OnClick(R.id.btn_re_commit)
    public void commit() {

        // The checks run top to bottom, and only the first failing one shows a toast. The second
        // photo grid and the receiver detail are never required.
        if(etQRCode.getText().toString().trim().equals("")){
            Toast.makeText(getContext(), "请扫描二维码", Toast.LENGTH_SHORT).show();
        }else if(etCardName.getText().toString().trim().equals("")){
            Toast.makeText(getContext(), "请扫描或输入姓名", Toast.LENGTH_SHORT).show();
        }else if(etIdCardScan.getText().toString().length()!=18){
                Toast.makeText(getContext(),"请输入正确的身份证号码",Toast.LENGTH_SHORT).show();
            }else if(etPhone.getText().toString().trim().equals("")){
                Toast.makeText(getContext(),"请输入手机号码",Toast.LENGTH_SHORT).show();
            }else if(!Pattern.matches("^1(3|4|5|7|8)\\d{9}$",etPhone.getText().toString().trim())){
                Toast.makeText(getContext(),"请输入正确的手机号码" ,Toast.LENGTH_SHORT).show();
            }else if(etAutoAddress.getText().toString().trim().equals("")){
                Toast.makeText(getContext(),"请输入寄件地址",Toast.LENGTH_SHORT).show();
            }else if(etReceivePhone.getText().toString().trim().equals("")){
                Toast.makeText(getContext(),"请输入收件人手机号码",Toast.LENGTH_SHORT).show();
            }else if(etReceiveName.getText().toString().trim().equals("")){
                Toast.makeText(getContext(),"请输入收件人姓名",Toast.LENGTH_SHORT).show();
            }else if(receiveAddress.getText().toString().trim().equals("")){
                Toast.makeText(getContext(),"请输入收件人地址",Toast.LENGTH_SHORT).show();
            }else if(images.size()<2){
                Toast.makeText(getContext(),"请添加物品照片",Toast.LENGTH_SHORT).show();
            }else{
                // The commit button is disabled and relabelled while the request is in flight.
                // refresh(), or a failed form upload, turns it back on.
                progressBar.setVisibility(View.VISIBLE);
                btnReCommit.setEnabled(false);
                btnReCommit.setText("正在提交");

                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                // Employee id and name come from preferences. The receiver region is posted as
                // three parts from the picker, not as the text shown in receiveAddress.
                builder.addFormDataPart("employeeid", PrefModule.getModule().getDbId());
                builder.addFormDataPart("employeeName", PrefModule.getModule().getGridName());
                builder.addFormDataPart("orderNo", etQRCode.getText().toString().trim());
                builder.addFormDataPart("senderIdNo", etIdCardScan.getText().toString());
                builder.addFormDataPart("senderName", etCardName.getText().toString());
                builder.addFormDataPart("senderPhone", etPhone.getText().toString());

                builder.addFormDataPart("producttype",producttype);
                builder.addFormDataPart("senderAddress", etAutoAddress.getText().toString().trim());
                builder.addFormDataPart("senderAddressAuto", autoAddress);
                builder.addFormDataPart("receiverName", etReceiveName.getText().toString());
                builder.addFormDataPart("receiverPhone", etReceivePhone.getText().toString());
                builder.addFormDataPart("receiverProvince", receiverProvince);
                builder.addFormDataPart("receiverCity", receiverCity);
                builder.addFormDataPart("receiverArea", receiverArea);
                builder.addFormDataPart("receiverAddress", getReceiveDetail.getText().toString());

                // The post runs on an IO thread and its callbacks on the main thread, so they may
                // update views directly.
                RequestBody body = builder.build();

//上传表单
                Subscription subscription = ApiManage.getInstance().getMainService().commitEnReg(body)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<SaveResult>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On a failed post the form stays filled and the button is enabled
                                // again, so the user can retry.
                                Toast.makeText(getContext(), " 表单" + e.toString(), Toast.LENGTH_LONG).show();
                                btnReCommit.setEnabled(true);
                                btnReCommit.setText("提交");
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onNext(SaveResult saveResult) {


                                // The server's record id links the photo uploads, or the local
                                // row, to this form.
                                String guid = saveResult.getData().getRecordid();

                                // Photos are uploaded now only on Wi-Fi or when the upload mode
                                // preference is "1"; otherwise the record is saved locally for
                                // later.
                                if (NetWorkUtil.isWifiConnected(getContext())||PrefModule.getModule().getUploadDataMode().equals("1")) {
                                    // Only the newest photo of each grid, at index 0, is
                                    // compressed and sent. Camera photos are compressed in place,
                                    // other photos into a copy in the app folder.
                                    images.set(0, compressCopy(images.get(0)));
                                    // A size of 1 means the second grid holds only the add tile,
                                    // so there is nothing to compress.
                                    if (images1.size() != 1){
                                        images1.set(0, compressCopy(images1.get(0)));
                                    }

                                    // refresh() empties the lists, so the paths to delete are taken now.
                                    final String photo1 = images.get(0), photo2 = images1.get(0);
                                    String IMAGEGBASE64 = null;
                                    try {
                                        // If encoding throws, the value stays null and the upload
                                        // below is still started.
                                        IMAGEGBASE64 = ImageUtil.getImageBase64(images.get(0));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Both uploads use the same guid; the first grid's photo is
                                    // sent with "1" and the second grid's with "2".
                                    Subscription subscription = ApiManage.getInstance().getMainService().uploadImage(IMAGEGBASE64, "jpg", guid, "1")
                                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Subscriber<ImageData>() {
                                                @Override
                                                public void onCompleted() {
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    Toast.makeText(getContext(), "第一张" + e.toString(), Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onNext(ImageData imageData) {
                                                    Toast.makeText(getContext(), imageData.getMsg(), Toast.LENGTH_SHORT).show();
                                                    if (imageData.isSucc()) {
                                                        // Only the compressed file in the app folder is
                                                        // deleted, and only on success. A gallery original
                                                        // is left alone, because compressCopy gave it a new
                                                        // path.
                                                        new File(photo1).delete();
                                                    }
                                                }
                                            });
                                    mCompositeSubscription.add(subscription);
                                    // With no second photo there is nothing more to wait for, so
                                    // the form is reset right after the first upload is started.
                                    // Otherwise the reset happens when the second upload ends.
                                    if (images1.size() == 1) {
                                        refresh();
                                    } else {
                                        try {
                                            // Encoding failures land in the catch below, which
                                            // still resets the form.
                                            String IMAGEGBASE641 = ImageUtil.getImageBase64(images1.get(0));
                                            Subscription subscription1 = ApiManage.getInstance().getMainService().uploadImage(IMAGEGBASE641, "jpg", guid, "2")
                                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Subscriber<ImageData>() {
                                                        @Override
                                                        public void onCompleted() {
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            Toast.makeText(getContext(), "第二张" + e.toString(), Toast.LENGTH_SHORT).show();
                                                            refresh();
                                                        }

                                                        @Override
                                                        public void onNext(ImageData imageData) {
                                                            Toast.makeText(getContext(), imageData.getMsg(), Toast.LENGTH_SHORT).show();
                                                            // photo2 was captured before the lists were cleared,
                                                            // so the delete still finds the right file after
                                                            // refresh().
                                                            refresh();
                                                            if (imageData.isSucc()) {
                                                                new File(photo2).delete();
                                                            }
                                                        }
                                                    });
                                            mCompositeSubscription.add(subscription1);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            refresh();
                                        }
                                    }
                                } else {
                                    // In the offline branch the compressed files are kept, and
                                    // their paths are stored in the row so they can be uploaded
                                    // later.
                                    images.set(0, compressCopy(images.get(0)));
                                    if (images1.size() != 1){
                                        images1.set(0, compressCopy(images1.get(0)));
                                    }
                                    // The stored date holds only the month and day, two digits
                                    // each, with no year.
                                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                                    String date = sdf.format(new Date());
                                    String imageString1 = images.get(0);
                                    // Stays empty when the second grid has no photo.
                                    String imageString2 = "";
                                    if (images1.size() != 1) {
                                        imageString2 = images1.get(0);
                                    }

                                    EnRegisterBeanDao dao = GreenDaoManager.getInstance().getDaoSession().getEnRegisterBeanDao();
                                    // A null id lets GreenDao assign the key. The row stores the
                                    // sender and receiver values from the form, the two photo
                                    // paths, the guid and the date.
                                    EnRegisterBean enRegisterBean = new EnRegisterBean(null,
                                            PrefModule.getModule().getDbId(),
                                            PrefModule.getModule().getGridName(), etQRCode.getText().toString().trim(),
                                            etIdCardScan.getText().toString(),
                                            etCardName.getText().toString(), etPhone.getText().toString(), "", "", "",
                                            etAutoAddress.getText().toString().trim(), autoAddress,
                                            etReceiveName.getText().toString(), etReceivePhone.getText().toString(),
                                            receiverProvince, receiverCity, receiverArea, "", imageString1, imageString2, guid, date);

                                    // The insert runs on the main thread, before the success toast
                                    // and the reset.
                                    dao.insert(enRegisterBean);
                                    Toast.makeText(getContext(), "保存成功", Toast.LENGTH_SHORT).show();
                                    refresh();
                                }
                            }


                        });

                // Registering the request lets onDestroy cancel it, so its callbacks do not run
                // against unbound views.
                mCompositeSubscription.add(subscription);

            }
    }



    /**
     * A picked gallery item comes back as a content Uri. It is turned into a file path through the
     * MediaStore DATA column, because later steps decode and base64-encode by path; null when the
     * provider gives none.
     */
    private String galleryPath(Uri selectedImage) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(selectedImage,
                filePathColumn, null, null, null);
        String imgPath = null;
        // query() may return null, for example when no provider handles the Uri; the method then
        // returns null.
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // moveToFirst fails on an empty result, and getColumnIndex gives -1 when there is no
            // DATA column; either way the path stays null.
            if (cursor.moveToFirst() && columnIndex >= 0) {
                imgPath = cursor.getString(columnIndex);
            }
            // The cursor is closed on every path where it was opened.
            cursor.close();
        }
        return imgPath;
    }

    /**
     * Compresses the photo at path and returns the path of the result. A file already inside
     * dirFile, such as a camera capture, is overwritten in place. Any other file goes to a new
     * name in dirFile, such as <millis>_a.jpg for a.jpg, so the gallery original is kept. If
     * dirFile is null, path itself is overwritten.
     */
    private String compressCopy(String path) {
        String target = path;
        if (dirFile != null && !path.startsWith(dirFile.getAbsolutePath())) {
            target = new File(dirFile, System.currentTimeMillis() + "_" + new File(path).getName()).getAbsolutePath();
        }
        nativeUtil.compressBitmap(BitmapFactory.decodeFile(path), target);
        return target;
    }

    /**
     * Returns the form to its starting state: fields empty, the sender address back to
     * autoAddress, the type cleared, and each list back to just the add tile, the size-1 state
     * that commit() rejects. It also re-enables the button and hides the progress bar.
     */
    private void refresh() {
        etIdCardScan.setText("");
        receiveAddress.setText("");
        etQRCode.setText("");
        etCardName.setText("");
        etAutoAddress.setText("");
        etPhone.setText("");
        etReceiveName.setText("");
        etReceivePhone.setText("");
        getReceiveDetail.setText("");
        images.clear();
        images.add(String.valueOf(R.drawable.img_add_pic));
        gAdapter.notifyDataSetChanged();
        images1.clear();
        images1.add(String.valueOf(R.drawable.img_add_pic));
        gAdapter1.notifyDataSetChanged();
        etIdCardScan.setEnabled(true);
        etCardName.setEnabled(true);
        etAutoAddress.setText(autoAddress);
        btnReCommit.setEnabled(true);
        btnReCommit.setText("提交");
        progressBar.setVisibility(View.GONE);
        producttype="";
        tvType.setText("请选择");
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled before the views are unbound, so no callback runs against
        // released views.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }


    //寄递类型列表
    private void loadType() {
        // Load errors are ignored, so the type row simply keeps no click listener.
        Subscription subscription = ApiManage.getInstance().getMainService().getProductList()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ListBean>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onNext(ListBean listBean) {
                        final List<ListBean.DataBean> list=listBean.getData();
                        // Names are collected in the same order as list, so the dialog index i
                        // maps straight to list.get(i).
                        final List<String> stringList=new ArrayList<String>();
                        for(ListBean.DataBean dataBean:list){
                            stringList.add(dataBean.getName());
                        }
                        llType.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                new AlertDialog.Builder(getActivity()).setItems(stringList.toArray(new String[stringList.size()])
                                ,new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The chosen item's dbId becomes the posted producttype,
                                        // and its name is shown in the row.
                                        producttype=""+list.get(i).getDbId();
                                        tvType.setText(list.get(i).getName());
                                    }
                                }).show();
                            }
                        });
                    }
                });

        mCompositeSubscription.add(subscription);
    }



    /**
     * Delivered on the main thread, so it may update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(IdMessage idMessage){

        String idNum=idMessage.getIdNum();
        String idName=idMessage.getIdName();

        // An idNum of "0" means no ID was read. idName is then shown as a prompt in parentheses
        // and the ID fields are left unchanged.
        if(idNum.equals("0")){
            tvPrompt.setText("("+idName+")");
        }else{
            etIdCardScan.setText(idMessage.getIdNum());
            etCardName.setText(idMessage.getIdName());
            tvPrompt.setText("");
        }


    }




    /**
     * Empty: compression progress is not shown anywhere.
     */
    @Override
    public void onStartCompress() {

    }

    @Override
    public void onStopCompress() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The map keys must match those read back in onCreateView. The photo lists are stored as
        // they are, and picFile is included so a camera result that arrives after recreation still
        // finds its file.
        SerMap serMap = new SerMap();
        Map<String,Object> map = new HashMap<String,Object>();

        map.put("orderNo", etQRCode.getText().toString().trim());
        map.put("senderIdNo", etIdCardScan.getText().toString());
        map.put("senderName", etCardName.getText().toString());
        map.put("senderPhone", etPhone.getText().toString());
        map.put("img1", images);
        map.put("img2", images1);
        map.put("receiverPhone", etReceivePhone.getText().toString());
        map.put("receiverName", etReceiveName.getText().toString());
        map.put("receiveAddress", receiveAddress.getText().toString());
        map.put("receiverDetail", getReceiveDetail.getText().toString());
        map.put("receiverProvince", receiverProvince);
        map.put("receiverCity", receiverCity);
        map.put("receiverArea", receiverArea);
        map.put("producttype", producttype);
        map.put("productName", tvType.getText().toString());
        map.put("File",picFile);
        serMap.setMap(map);

        // The whole form goes in as one serializable SerMap entry under "map".
        outState.putSerializable("map", serMap);
        super.onSaveInstanceState(outState);
    }


}
