/*
 * Collects photos for three groups keyed by LAWYER_CERTIFICATE, INTRODUCE_LETTER and
 * ENTRUST_LETTER, each shown in a horizontal list backed by its own LawyerPictureAdapter. Every
 * list starts with one shared add item. Tapping an item with a non-zero resource id opens a
 * camera-or-gallery popup if external storage is mounted, and current_photo_position records which
 * group was tapped. The captured or picked image is compressed into a cache file on a background
 * task, decoded at reduced size and handed to that group's adapter. The adapters are built in
 * onWindowFocusChanged, once the list width is measured and the thumbnail size can be derived from
 * it.
 */
package com.dradador.pap.module.matters.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.dradador.pap.R;
import com.dradador.pap.common.utils.CompressImage;
import com.dradador.pap.common.utils.DensityUtil;
import com.dradador.pap.common.utils.DialogUtil;
import com.dradador.pap.common.utils.UiUtil;
import com.dradador.pap.module.matters.adapter.LawyerPictureAdapter;
import com.dradador.pap.module.matters.bean.PictureBean;
import com.dradador.pap.widget.WxPopWindow;
import com.dradador.pap.widget.horizontallistview.HorizontalListView;
import com.dradador.pap.widget.imageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 律师办理申请人员证书提交
 *
 */
public class LawyerCertificateUI extends Activity implements View.OnClickListener {

    private HorizontalListView lawyerListView;
    private PopupWindow popupWindow;
    private HorizontalListView introduceListView;
    private HorizontalListView entrustListView;

    private LawyerPictureAdapter lawyerAdapter;
    private LawyerPictureAdapter introduceAdapter;
    private LawyerPictureAdapter entrustAdapter;

    private ArrayList<PictureBean> lawyerPictures;
    private ArrayList<PictureBean> introducePictures;
    private ArrayList<PictureBean> entrustPictures;
    private PictureBean takePhotoBean;


    /**
     * Maps the group constants 1 to 3 to their adapters, so a finished photo reaches the adapter
     * of the group named by current_photo_position.
     */
    private SparseArray<LawyerPictureAdapter> adapterSparseArray;
    /**
     * One request code serves both camera and gallery, and onActivityResult tells them apart by
     * whether the result intent carries data.
     */
    private static final int INTENT_PHOTORESOULT = 1;
    private BitmapFactory.Options options;                 //BitmapFactory对象
    /**
     * These three sizes stay 0 until the window first gains focus, and onWindowFocusChanged
     * derives them from the lawyer list width.
     */
    public static int scrollView_width;
    public static int image_width;
    public static int image_height;
    private final int LAWYER_CERTIFICATE = 1;
    private final int INTRODUCE_LETTER = 2;
    private final int ENTRUST_LETTER = 3;

    private File dirFile;
    /**
     * The target file of the current photo, set to a new timestamped file for the camera and to
     * null for a gallery pick.
     */
    private File picFile;

    /**
     * Stays 0 until a list item is tapped, then holds one of the three group constants.
     */
    private int current_photo_position = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lawyer_certificate_layout);
        dirFile = StorageUtils.getCacheDirectory(this);
        initTakePohtoBean();
        initBitmapFactoryOpition();
        setupView();
    }


    private void initListView() {
        // Runs on every focus gain, so the adapters and this map are rebuilt each time over the
        // same three lists created once in initTakePohtoBean.
        adapterSparseArray=new SparseArray<LawyerPictureAdapter>();
        lawyerAdapter = new LawyerPictureAdapter(this, lawyerPictures, lawyerListView);
        introduceAdapter = new LawyerPictureAdapter(this, introducePictures, introduceListView);
        entrustAdapter = new LawyerPictureAdapter(this, entrustPictures, entrustListView);
        lawyerListView.setAdapter(lawyerAdapter);
        introduceListView.setAdapter(introduceAdapter);
        entrustListView.setAdapter(entrustAdapter);
        adapterSparseArray.put(LAWYER_CERTIFICATE,lawyerAdapter);
        adapterSparseArray.put(INTRODUCE_LETTER,introduceAdapter);
        adapterSparseArray.put(ENTRUST_LETTER,entrustAdapter);
        lawyerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                current_photo_position = LAWYER_CERTIFICATE;
                PictureBean pictureBean = (PictureBean) lawyerListView.getItemAtPosition(position);
                // Items whose resource id is 0 are ignored, while the add item carries a drawable
                // id and opens the popup.
                if (pictureBean.getResourceId() != 0) {
                    showPop();
                }
            }
        });
        introduceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                current_photo_position = INTRODUCE_LETTER;
                PictureBean pictureBean = (PictureBean) introduceListView.getItemAtPosition(position);
                if (pictureBean.getResourceId() != 0) {
                    showPop();
                }
            }
        });
        entrustListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                current_photo_position = ENTRUST_LETTER;
                PictureBean pictureBean = (PictureBean) entrustListView.getItemAtPosition(position);
                if (pictureBean.getResourceId() != 0) {
                    showPop();
                }
            }
        });
    }


    private void initBitmapFactoryOpition() {
        options = new BitmapFactory.Options();
        // The decoder rounds this down to a power of two, 8, so a 4000x3000 photo decodes to a
        // 500x375 bitmap.
        options.inSampleSize = 10;
        // Set to false so decodeFile returns pixels and not only the image bounds.
        options.inJustDecodeBounds = false;
    }

    private void initTakePohtoBean() {
        // The same takePhotoBean object heads all three lists and is also passed to addPhoto with
        // each new photo.
        takePhotoBean = new PictureBean();
        takePhotoBean.setResourceId(R.drawable.icon_add_gray);
        lawyerPictures = new ArrayList<PictureBean>();
        introducePictures = new ArrayList<PictureBean>();
        entrustPictures = new ArrayList<PictureBean>();
        lawyerPictures.add(takePhotoBean);
        introducePictures.add(takePhotoBean);
        entrustPictures.add(takePhotoBean);
    }

    private void setupView() {
        lawyerListView = (HorizontalListView) findViewById(R.id.lawyerListView);
        introduceListView = (HorizontalListView) findViewById(R.id.introduceListView);
        entrustListView = (HorizontalListView) findViewById(R.id.entrustListView);

    }

    /**
     * 判断sd卡是否挂载
     * 如果挂载　即可展示ＰopupWindow;
     */
    private void showPop() {
        String sdState = Environment.getExternalStorageState();
        // Only the MEDIA_MOUNTED state opens the popup, so read-only or missing storage shows a
        // toast instead.
        if (sdState.equals(Environment.MEDIA_MOUNTED)) {
            showPhotoPopUpWindow();
        } else {
            UiUtil.toast(this, getString(R.string.need_sd_card_ammount));
        }
    }

    /**
     * 显示相机ＰopupWindow
     */
    private void showPhotoPopUpWindow() {
        // The popup gets this activity as its click listener, so its buttons land in onClick
        // below.
        popupWindow = new WxPopWindow(this, this);
        popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result skips all handling, including the super call.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case INTENT_PHOTORESOULT:
                        /*
						 * 判断data是否空的 如果不为空 说明通过系统相册获取的
						 * 如果为空　说明通过相机获取的
						 */
                    if (data != null) {
                        // The gallery path always reaches here with picFile null, set in onClick,
                        // so a new timestamped target is made. If picFile already exists, the
                        // camera wrote it and it is compressed in place.
                        if (picFile == null || !picFile.exists()) {
                            picFile = new File(dirFile.getAbsoluteFile(), System.currentTimeMillis()
                                    + ".jpg");
                            makePicFile(data.getData(), picFile);
                        } else {
                            makePicFile(null, picFile);
                        }
                    } else {
                        // A camera capture with EXTRA_OUTPUT usually returns no data, and the file
                        // the camera wrote at picFile is compressed in place.
                        makePicFile(null, picFile);
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Returns false at once because the work finishes later in onPostExecute, so the return value
     * says nothing about success.
     */
    private boolean makePicFile(final Uri u, final File picFile) {
        new AsyncTask<Void, Void, Void>() {
            // Written on the worker thread and read in onPostExecute, which runs only after
            // doInBackground has returned.
            private boolean failed;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                DialogUtil.showNormalLoadDiaglog(LawyerCertificateUI.this,
                        "图片压缩中", false);
            }

            @Override
            protected Void doInBackground(Void... params) {
                CompressImage compressImage;
                // With a Uri, the picked image is read into picFile; without one, picFile is read
                // from its own path and written back to itself.
                if (u != null) {
                    compressImage = new CompressImage(LawyerCertificateUI.this, u,
                            picFile);
                    // Compression failures are printed and flagged, so onPostExecute skips the
                    // photo.
                    try {
                        compressImage.getUriBitmap();
                    } catch (Exception e) {
                        e.printStackTrace();
                        failed = true;
                    }
                } else {
                    compressImage = new CompressImage(LawyerCertificateUI.this,
                            picFile.getAbsolutePath(), picFile);
                    try {
                        compressImage.getBitmap();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        failed = true;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The file is decoded with the sampled options even after a failure, but the
                // bitmap is only used when compression succeeded.
                Bitmap bitmap = BitmapFactory.decodeFile(picFile.getAbsolutePath(),
                        options);
                if (!failed) {
                    // The group is read when the task finishes, not when it started, so it is the
                    // group tapped most recently.
                    adapterSparseArray.get(current_photo_position).addPhoto(picFile, bitmap,takePhotoBean);
                }
                DialogUtil.closeLoadDialog();
            }

        }.execute();
        return false;
    }




    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            scrollView_width = lawyerListView.getWidth();
            // For example, if the list is 1080 px wide and dip2px returns 120 for 40, the
            // thumbnail width is (1080 - 120) / 3 = 320 and its height is 320 * 4 / 5 = 256.
            image_width = (scrollView_width - DensityUtil.dip2px(this, 40)) / 3;
            image_height = image_width * 4 / 5;
            // One LayoutParams object is set on all three lists, so they share the same height.
            ViewGroup.LayoutParams layoutParams = lawyerListView.getLayoutParams();
            layoutParams.height = image_height;
            lawyerListView.setLayoutParams(layoutParams);
            introduceListView.setLayoutParams(layoutParams);
            entrustListView.setLayoutParams(layoutParams);
            // The adapters are created only now because they depend on the sizes measured above.
            initListView();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bu_take_picture:
                Intent take_picture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full image to a file named by the current milliseconds,
                // such as "<millis>.jpg", in the cache directory.
                picFile = new File(dirFile.getAbsoluteFile(), System.currentTimeMillis()
                        + ".jpg");
                take_picture.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(picFile));
                startActivityForResult(take_picture, INTENT_PHOTORESOULT);
                popupWindow.dismiss();
                break;
            case R.id.bu_check_picture:
                // A null picFile marks a gallery pick, so onActivityResult creates a fresh target
                // file.
                picFile = null;
                Intent check_picture = new Intent(Intent.ACTION_GET_CONTENT, null);
                check_picture.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(check_picture, INTENT_PHOTORESOULT);
                popupWindow.dismiss();
                break;
        }
    }
}
