/*
 * Hosts the capture flow: onCreate reads launch extras and, on first creation only, shows either a
 * preview of a given image or the live camera fragment. Fragments call back through the listener
 * interfaces to show or finish an OCR progress overlay and to hand over results, and
 * openTransferClick then opens TransferActivity or returns the data to the caller before closing.
 * Three flags from the intent steer this: deep-link mode, request-for-result mode and whether OCR
 * is wanted.
 */
package com.ralrovio.android.view.camera;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.ralrovio.android.R;
import com.ralrovio.android.presenter.camera.CameraActivityPresenter;
import com.ralrovio.android.view.base.BaseActivity;
import com.ralrovio.android.view.camera.base.BaseCameraFragment;
import com.ralrovio.android.view.camera.details.TransferActivity;
import com.ralrovio.android.view.camera.preview.ImagePreviewFragment;
import com.ralrovio.android.view.widgets.OCRProgressFragment;

import java.util.ArrayList;

public class CameraActivity extends BaseActivity<CameraActivityPresenter> implements ICameraActivityView, ImagePreviewFragment.OpenTransferClickListener, OCRProgressFragment.OCRProgressFragmentListener, BaseCameraFragment.CameraFragmentListener {

    /**
     * True only when the launching intent carried a requestCode extra equal to 5; in that mode
     * results go back through setResult instead of opening a new screen.
     */
    private boolean isRequestForResult = false;

    private OCRProgressFragment ocrProgressFragment;

    private Bundle deepLinkExtras;
    private boolean needOcr = false;
    private boolean isDeepLink = false;

    @Override
    public void checkMarkAnimationFinished() {
        // The preview added in onCreate is tagged with this name; when no fragment has the tag the
        // lookup yields null and the call does nothing.
        ImagePreviewFragment fragment = (ImagePreviewFragment) getFragmentManager().findFragmentByTag("ImagePreviewFragment");
        if (fragment != null){
            fragment.ocrFinished();
        }
    }

    @Override
    public void hideOCRProgressFragment() {
        // Instead of removing the overlay, this asks it to play its success animation; the field
        // keeps its value.
        if (ocrProgressFragment != null){
            ocrProgressFragment.showSuccessAnimation();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the OCR overlay exists, and nothing in this class clears the field
        // once set.
        if (ocrProgressFragment == null){
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }

        // Extras are read on every creation. The first fragment is added only on first creation.
        // On recreation, replacing here would swap the restored fragment for a fresh one.
        isDeepLink = getIntent().getBooleanExtra("deepLink", false);
        // Deep-link extras are kept whole so openTransferClick can forward them to
        // TransferActivity.
        if (isDeepLink){
            deepLinkExtras = getIntent().getExtras(); 
        }
        isRequestForResult = getIntent().getIntExtra("requestCode", -1) == 5;


        // Without the extra, OCR is assumed wanted.
        needOcr = getIntent().getBooleanExtra("extra_need_ocr", true);

        if (savedInstanceState == null){

            // Both the path and the EXIF angle must be present to open the preview; the date may
            // be absent, and then null is passed on.
            if (getIntent().hasExtra("image_path") && getIntent().hasExtra("image_exif_angle")){
                String imagePath = getIntent().getStringExtra("image_path");
                String imageDate = getIntent().getStringExtra("image_date");
                int imageExifAngle = getIntent().getIntExtra("image_exif_angle", 0);
                getFragmentManager().beginTransaction().replace(R.id.fragment_container, ImagePreviewFragment.newInstance(imagePath, imageDate, imageExifAngle),"ImagePreviewFragment").commit();
            } else{
                getFragmentManager().beginTransaction().replace(R.id.fragment_container, CameraFragment.newInstance()).commit();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Calls the superclass directly, so the toolbar home item skips the OCR guard in
                // onBackPressed, while onSupportNavigateUp goes through it.
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        String currentShownFragmentTag = getFragmentManager().findFragmentById(R.id.fragment_container).getTag();
        outState.putString("current_fragment_tag", currentShownFragmentTag);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void openFragmentWithTag(String tag) {

    }

    @Override
    public void openTransferClick(Bundle args) {
        // Deep-link mode wins over request-for-result mode; deepLinkExtras are added after args,
        // so a key present in both takes the deep-link value.
        if (isDeepLink){
            Intent intent = new Intent(CameraActivity.this, TransferActivity.class);
            intent.putExtras(args);
            intent.putExtra("editable", true);
            intent.putExtras(deepLinkExtras);
            startActivity(intent);
        } else {
            if (!isRequestForResult){
                Intent intent = new Intent(CameraActivity.this, TransferActivity.class);
                intent.putExtras(args);
                intent.putExtra("editable", true);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtras(args);
                setResult(RESULT_OK, intent);
            }
        }

        // Every branch ends the activity, so in result mode the caller receives the result set
        // just above.
        finish();
    }

    @Override
    public void showOCRProgressFragment() {
        if (ocrProgressFragment == null) {
            ocrProgressFragment = OCRProgressFragment.newInstance();
            // Adding to android.R.id.content lays the overlay over the whole content without
            // replacing the camera or preview fragment; the null check keeps a second call from
            // adding another.
            getFragmentManager().beginTransaction().add(android.R.id.content, ocrProgressFragment, "ProgressFragment").commit();
        }
    }

    @Override
    public boolean skipOCR() {
        // For example, needOcr true and no deep link gives false, so OCR runs; a deep link skips
        // OCR whatever the extra says.
        return !needOcr || isDeepLink;
    }

    @Override
    protected CameraActivityPresenter createPresenter() {
        return new CameraActivityPresenter(getApplicationContext());
    }

    @Override
    public void openTransferClick(ArrayList<Uri> imageUriList) {
        // Same routing as the Bundle overload, but only the image URI list is passed and no
        // editable flag is set.
        if (isDeepLink){
            Intent intent = new Intent(CameraActivity.this, TransferActivity.class);
            intent.putParcelableArrayListExtra("image_paths", imageUriList);
            intent.putExtras(deepLinkExtras);
            startActivity(intent);
        } else {
            if (!isRequestForResult){
                Intent intent = new Intent(CameraActivity.this, TransferActivity.class);
                intent.putParcelableArrayListExtra("image_paths", imageUriList);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("image_paths", imageUriList);
                setResult(RESULT_OK, intent);
            }
        }

        finish();
    }

    @Override
    protected String getViewTag() {
        return "CameraActivity";
    }

}
