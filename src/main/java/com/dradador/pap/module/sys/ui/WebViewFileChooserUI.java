/*
 * Lets the user get an image for upload, either by taking a photo or by picking one from the
 * gallery, then returns it to the caller as a file URI and closes. onCreate places the window at
 * the bottom and wires the three buttons. Camera and album both start an activity with the same
 * request code. onActivityResult then turns what comes back into a file URI, a failure toast or a
 * cancelled result. The picFile field carries the camera's target file from the click to the
 * result handling.
 */
package com.dradador.pap.module.sys.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.pap.R;
import com.dradador.pap.common.utils.FileUtil;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.widget.imageloader.utils.StorageUtils;

import java.io.File;

public class WebViewFileChooserUI extends BaseActivity implements View.OnClickListener{

    private File picFile;
    private File dirFile;

    private TextView camera;   //拍照
    private TextView album;   //从相册里面取
    private TextView cancle;   //取消

    /**
     * One request code serves both the camera and album paths, so onActivityResult tells them
     * apart only by whether the returned intent carries a URI.
     */
    private static final int REQUEST_UPLOAD_FILE_CODE = 12343;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_pic_layout);
        setUpView();

        dirFile = StorageUtils.getCacheDirectory(this);

        camera=(TextView) findViewById(R.id.camera);
        album=(TextView) findViewById(R.id.album);
        cancle=(TextView) findViewById(R.id.cancle);

        camera.setOnClickListener(this);
        album.setOnClickListener(this);
        cancle.setOnClickListener(this);
    }

    private void setUpView(){
        WindowManager manager = getWindowManager();
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Multiplying by 1.0 keeps the full display width, so the window spans the screen.
        params.width = (int) (display.getWidth() * 1.0);
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a result that is not OK, reports RESULT_CANCELED with a null
        // URI.
        if (requestCode == REQUEST_UPLOAD_FILE_CODE && resultCode == RESULT_OK) {
            Uri resultUri = null;
            if (data != null) {
                resultUri = data.getData();
            }
            if (resultUri != null) {
                // The gallery's URI is resolved to a filesystem path so the caller receives a
                // file: URI in every success case.
                String imgPath = FileUtil.getPicPath(this, resultUri);
                System.out.println("imgPath = " + imgPath);
                if (imgPath == null) {//获取图片存在null的情况，先做个特殊处理
                    Toast.makeText(this, "图片获取失败", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // This local shadows the field; the picFile field still refers to the last camera
                // file.
                File picFile = new File(imgPath);
                resultUri = Uri.fromFile(picFile);
                setResult(RESULT_OK, new Intent().setData(resultUri));
            } else {
                // No URI in the result is taken as the camera path, where the photo was written to
                // picFile, the file passed as EXTRA_OUTPUT.
                resultUri = Uri.fromFile(picFile);
                setResult(RESULT_OK, new Intent().setData(resultUri));
            }
        } else {
            setResult(RESULT_CANCELED, new Intent().setData(null));
        }

        super.onActivityResult(requestCode, resultCode, data);
        // The activity closes after every result it receives, whatever the outcome.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera:
                // The photo is named by the current time in milliseconds plus .jpg, inside the
                // cache directory found in onCreate.
                picFile = new File(dirFile.getAbsoluteFile(),
                        System.currentTimeMillis() + ".jpg");
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(picFile));
                startActivityForResult(cameraIntent,
                        REQUEST_UPLOAD_FILE_CODE);
                break;
            case R.id.album:
                Intent imgIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                imgIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(imgIntent, REQUEST_UPLOAD_FILE_CODE);
                break;
            case R.id.cancle:
                finish();
                break;
        }
    }
}
