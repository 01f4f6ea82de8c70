/*
 * Pages through a set of images with a ViewPager, one ImageViewFragment per image. onCreate reads
 * the path type from the intent. It either hands a list of image URLs to ImageViewPresenter or
 * asks it to build sources from a pictures id. The pager is sized from the presenter's count at
 * that moment, and updateReceipts replaces the adapter with one built from the new count.
 */
package com.ralrovio.android.view.approval;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrovio.android.R;
import com.ralrovio.android.presenter.camera.details.ImageViewPresenter;
import com.ralrovio.android.view.base.BaseActivity;
import com.ralrovio.android.view.camera.details.CaptureImage;
import com.ralrovio.android.view.camera.details.IImageShowView;
import com.ralrovio.android.view.camera.details.PathType;

import java.util.ArrayList;

public class ImagesViewerActivity extends BaseActivity<ImageViewPresenter> implements IImageShowView {

    public static final String EXTRA_IMAGES = "extra_images";
    public static final String EXTRA_REDIRECTED_URL = "extra_redirected_url";

    private static final String logTag = ImagesViewerActivity.class.getSimpleName();

    private ImagesPagerAdapter pagerAdapter;
    private PathType pathType;
    private ViewPager viewPager;

    @Override
    protected String getViewTag() {
        return logTag;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_viewer);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_delete_25dp);

        }

        // extra_path_type defaults to FILE; getExtras assumes the intent carries extras.
        pathType = PathType.valueOf(getIntent().getExtras().getString("extra_path_type", PathType.FILE.name()));
        presenter.setRedirectedUrl(getIntent().getStringExtra(EXTRA_REDIRECTED_URL));

        if (pathType == PathType.PATH) {
            ArrayList<String> images = getIntent().getStringArrayListExtra(EXTRA_IMAGES);
            presenter.setImageUrls(images);
        } else {
            // Passes -1 when the intent has no pictures_id extra.
            long picturesId = getIntent().getLongExtra("pictures_id", -1);
            presenter.generateImagesSource(picturesId);
        }
        viewPager = (ViewPager) findViewById(R.id.pager);
        // The count is read once here; later changes reach the pager only through updateReceipts.
        pagerAdapter = new ImagesPagerAdapter(getSupportFragmentManager(), presenter.getImagesCount());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected ImageViewPresenter createPresenter() {
        return new ImageViewPresenter(getApplicationContext());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the toolbar up arrow, closes the screen.
        finish();
        return true;
    }

    @Override
    public void updateReceipts() {
        pagerAdapter = new ImagesPagerAdapter(getSupportFragmentManager(), presenter.getImagesCount());
        viewPager.setAdapter(pagerAdapter);
    }

    private class ImagesPagerAdapter extends FragmentPagerAdapter {
        private int imageCount;

        public ImagesPagerAdapter(FragmentManager fm, int imageCount) {
            super(fm);
            this.imageCount = imageCount;
        }

        @Override
        public int getCount() {
            return imageCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page builds its fragment from the presenter's image at that position, passing
            // its URL, path type and file type.
            CaptureImage image = presenter.getImage(position);
            return ImageViewFragment.newInstance(image.getImageUrl(), image.getPathType(), image.getFileType());
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager to drop existing pages when its data changes instead
            // of keeping them in place.
            return POSITION_NONE;
        }
    }
}
